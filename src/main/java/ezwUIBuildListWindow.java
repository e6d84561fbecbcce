/*
 * Lists build configuration (.bcf) files, lets the user add, remove and select them, and builds
 * the selected ones one after another on a background thread while a progress dialog shows
 * messages and a percentage. performBuildList snapshots the selection and the model's file array,
 * opens a progressWindow and starts a thread that runs performBuild. For each file, performBuild
 * loads the configuration through fileHandler, checks the source, destination, style mapping file
 * and working directory, validates field lengths, backs up any existing book with
 * bookFilePersistance and runs the serial build. The buildInProgress flag, currentFileIndex and
 * percentage are shared between the worker thread and the event handlers, and they decide whether
 * the window may close and how far the progress bar has moved.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own action listener for every button, menu item and the checkbox, and as the
 * Runnable the build thread executes.
 */
public class ezwUIBuildListWindow extends JFrame implements ActionListener, Runnable {
	/**
	 * Owner window, used for its debug flag, its soft copy reader and a repaint after this window
	 * closes.
	 */
	ezwUIMainWindow 		mainWindow;
	
	private JList 			fileList;
	private ezwUIListModel 	fileListModel;
	private JButton 		buildButton, removeButton, addButton, cancelButton;
	private JCheckBox 		replaceFiles;
	private ezwUIScrollPaneDropTarget dropTarget;
	
	private JMenuItem 		closeItem, buildItem, viewResultsItem, selectAllItem, removeItem, addItem, usersGuideItem; 
	
	private Vector 			listContents;
	private progressWindow	progressBar;
	private ezwUIFileHandler fileHandler;
	/**
	 * Snapshot of the list's selected rows, taken when a build starts, so later selection changes
	 * do not alter which files the running build processes.
	 */
	private int[]			selectedIndices;
	/**
	 * Snapshot of every file in the list model; selectedIndices index into this array, not into
	 * the live model.
	 */
	private File[] 			fileArray;
	private int 			numberOfFilesSelected;
	/**
	 * Count of files already started: it is raised before each file is processed, so while a file
	 * builds it holds that file's one-based position, which updateProgressBar relies on.
	 */
	private int 			currentFileIndex;
	/**
	 * Share of the whole bar that one file represents, 100 divided by the number of selected
	 * files; for 4 files each file is worth 25.0.
	 */
	private double 			percentage;
	private int				offset = 0;
	/**
	 * True from the start of a build until performBuild finishes or abortBuild runs; while it is
	 * set, closeWindow refuses to close and the selection listener keeps Build disabled.
	 */
	private boolean 		buildInProgress = false;
	/**
	 * Worker thread of the current build; stop interrupts it, and performBuild checks for that
	 * interrupt only between files.
	 */
	private Thread 			runner;
	/**
	 * Copy of the checkbox state, taken when a build starts and on each checkbox click;
	 * performBuild reads this field rather than the checkbox.
	 */
	boolean replaceBooks = false;
	private bookFilePersistance bookPersistance = new bookFilePersistance();
	
	/**
	 * Opens an empty list window and waits for the user to add and select files.
	 */
	public ezwUIBuildListWindow(ezwUIMainWindow mainWindow) { 
		this.mainWindow = mainWindow;
		createBuildListWindow(); 
		this.setVisible(true);
	}
	
	/**
	 * Fills the list from path arguments, selects every entry and starts a build at once, applying
	 * the given replace setting before the build reads it.
	 */
	public ezwUIBuildListWindow(ezwUIMainWindow mainWindow, String[] fileList, boolean bReplaceFiles) {
		this.mainWindow = mainWindow;
		createBuildListWindow(); 
		replaceFiles.setSelected(bReplaceFiles);
		setFileListFromArgs(fileList);
		this.setVisible(true);
		performBuildList();
	}
	
	/**
	 * Builds the menu bar, file list, buttons and checkbox, restores the saved window size and
	 * installs close and Delete key handling; it runs before setVisible in both constructors.
	 */
	private void createBuildListWindow() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ezwUIMainWindow.userIniClass.buildSystemDirectory+"images/BuildTitle.gif"));
		// Closing is handled by closeWindow through the window listener below, so the frame can
		// stay open while a build runs.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
		this.setTitle("Build List");
		this.setJMenuBar( createMenuBar() );
		// The file handler receives this window along with the library path and system directory;
		// performBuild later uses it to load each configuration and run the build.
		fileHandler = new ezwUIFileHandler(this, mainWindow, ezwUIMainWindow.userIniClass.buildLibraryPath, ezwUIMainWindow.buildSystemDirectory);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;
		
		JPanel bevelPanel = new JPanel(new BorderLayout());
		bevelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		//listPanel contains the list
		ezwUIJPanel listPanel = new ezwUIJPanel();
		ezwUIJPanel buttonPanel = new ezwUIJPanel();
		
		// The custom model supplies getFileArray and insertElement, which the build and add paths
		// use instead of the plain ListModel methods.
		fileListModel = new ezwUIListModel();
		fileList = new JList(fileListModel);
		fileList.setCellRenderer( new fileListRenderer(this));
		// Keeps Build and Remove in step with the selection: both are enabled when rows are
		// selected, but Build stays off while a build is running.
		fileList.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!fileList.isSelectionEmpty()) {
						if (!buildInProgress) {
							buildButton.setEnabled(true);
							buildItem.setEnabled(true);
						}
						removeButton.setEnabled(true);
						removeItem.setEnabled(true);
					} else {
						buildButton.setEnabled(false);
						buildItem.setEnabled(false);
						removeButton.setEnabled(false);
						removeItem.setEnabled(false);
					}
				} 
			} 
		);

		// The drop target is given this window, which it can use to add dropped files through
		// addFileListElement.
		JScrollPane scrollPane = new JScrollPane(fileList);
		dropTarget = new ezwUIScrollPaneDropTarget(this);
		//Add listPanel to bevelPanel		
		listPanel.add(scrollPane,gbc,0,0,1,1,ezwUIJPanel.BOTH,ezwUIJPanel.CENTER,10,0,10,10);
		bevelPanel.add(listPanel,BorderLayout.CENTER);

		//buttonPanel contains the buttons and replace checkbox
		buildButton = new JButton("Build");
		buildButton.setMargin(new Insets(1,1,1,1));
		buildButton.addActionListener(this);
		buildButton.setEnabled(false);
		buildButton.setToolTipText("Build Selected Items");
		buttonPanel.add(buildButton,gbc,0,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,10,10,0,0);
		
		addButton = new JButton("Add...");
		addButton.setMargin(new Insets(1,3,1,3));
		addButton.addActionListener(this);
		addButton.setToolTipText("Add Items");
		buttonPanel.add(addButton,gbc,1,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,10,10,0,0);
		
		removeButton = new JButton("Remove");
		removeButton.setMargin(new Insets(1,1,1,1));
		removeButton.addActionListener(this);
		removeButton.setEnabled(false);
		removeButton.setToolTipText("Remove Selected Items");
		buttonPanel.add(removeButton,gbc,2,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,10,10,0,0);
			
		cancelButton = new JButton("Cancel");
		cancelButton.setMargin(new Insets(1,1,1,1));
		cancelButton.addActionListener(this);
		cancelButton.setToolTipText("Cancel");
		buttonPanel.add(cancelButton,gbc,3,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,10,10,0,0);

		// Only read when a build starts; changing it mid-build has no effect on the files being
		// built because the checkbox is disabled while building.
		replaceFiles = new JCheckBox("Replace Existing Book Files");
		
		replaceFiles.setToolTipText("Replace Existing Book Files");
		replaceFiles.setEnabled(true);
		buttonPanel.add(replaceFiles,gbc,0,1,4,1,ezwUIJPanel.NONE,ezwUIJPanel.WEST,0,10,10,10);
		replaceFiles.addActionListener(this);
		//Add buttonPanel to bevelPanel
		bevelPanel.add(buttonPanel,BorderLayout.SOUTH);
		//Add bevelPanel to ContentPane
		getContentPane().add(bevelPanel);
				
		// The window size is read from the ini settings and written back in closeWindow; the
		// window is centered on the screen by subtracting half its size from the screen's
		// midpoint.
		int sizeX = ezwUIMainWindow.userIniClass.buildListWindowSizeX;
		int sizeY = ezwUIMainWindow.userIniClass.buildListWindowSizeY;
		setSize(sizeX,sizeY);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/2-sizeX/2,screenSize.height/2-sizeY/2);

		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeWindow();
				}
			} 
		);

		fileList.addKeyListener(
			new java.awt.event.KeyListener() {
				public void keyTyped(java.awt.event.KeyEvent evt) {
				}

				// Delete removes the selected rows from the highest index down, so each removal
				// leaves the indices still to be removed unchanged; removing upward would shift
				// later rows and delete the wrong entries.
				public void keyPressed(java.awt.event.KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
						int[] removeIndices = fileList.getSelectedIndices();
						if (removeIndices != null) {
							for(int i = removeIndices.length-1; i >= 0; i--) {
								fileListModel.removeElementAt(removeIndices[i]);
							}
						}
						// With no rows left Select All has nothing to act on; Build and Remove are
						// turned off in every case because the selection is gone.
						if (fileListModel.getSize() == 0) {
							selectAllItem.setEnabled(false);
						}
						buildItem.setEnabled(false);
						buildButton.setEnabled(false);
						removeButton.setEnabled(false);
						removeItem.setEnabled(false);
					}
				}

				public void keyReleased(java.awt.event.KeyEvent evt) {
				}
			}
		);
	}
	
	/**
	 * Builds the File, Edit, Build and Help menus; the items are stored in fields so
	 * actionPerformed can compare event sources against them and the handlers can enable or
	 * disable them.
	 */
	private JMenuBar createMenuBar() {
		
		//Create menu bar
		JMenuBar menuBar = new JMenuBar();
		
		//Create File menu and add to menu bar
		JMenu fileMenu = menuBar.add(new JMenu("File"));
		fileMenu.setToolTipText("File Menu");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		closeItem = fileMenu.add(new JMenuItem("Close", KeyEvent.VK_C));
		closeItem.addActionListener(this);

		//Create Edit Menu and add to menu bar
		JMenu editMenu = menuBar.add(new JMenu("Edit"));
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setToolTipText("Edit Menu");
		addItem = editMenu.add(new JMenuItem("Add...", KeyEvent.VK_A));
		addItem.addActionListener(this);
		removeItem = editMenu.add(new JMenuItem("Remove", KeyEvent.VK_R));
		removeItem.setEnabled(false);
		removeItem.addActionListener(this);
		editMenu.addSeparator();
		selectAllItem = editMenu.add(new JMenuItem("Select All", KeyEvent.VK_S));
		// Select All starts disabled and is turned on by addFileListElement once the first file is
		// added.
		selectAllItem.setEnabled(false);
		selectAllItem.addActionListener(this);
		
		//Create Build menu and add to menu bar
		JMenu toolsMenu = menuBar.add(new JMenu("Build"));
		toolsMenu.setMnemonic(KeyEvent.VK_B);
		toolsMenu.setToolTipText("Build Menu");
		// Ctrl+B triggers the same build as the Build button; it starts disabled until rows are
		// selected.
		buildItem = toolsMenu.add(new JMenuItem("Build", KeyEvent.VK_B));
		buildItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));
		buildItem.setEnabled(false);
		buildItem.addActionListener(this);
		
		//Create Help menu and add to menu bar
		JMenu helpMenu = menuBar.add(new JMenu("Help"));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.setToolTipText("Help Menu");
		usersGuideItem = helpMenu.add(new JMenuItem("Help...", KeyEvent.VK_U));
		usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		// A menu item holds a single accelerator, so this call replaces the F1 binding set just
		// above; F1 is bound again in the item's own key map, so it answers to both keys.
		usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
		usersGuideItem.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "doClick");
		usersGuideItem.addActionListener(this);
		
		return menuBar;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
///							ListModel, set and get methods
///////////////////////////////////////////////////////////////////////////////////////////////////
	public JList getFileList() {
		// Gives collaborators such as the drop target direct access to the list component.
		return this.fileList;
	}
///////////////////////////////////////////////////////////////////////////////////////////////////
///								Generic Controls Events										///
///////////////////////////////////////////////////////////////////////////////////////////////////
	final void closeWindow() {
		// Only closes when no build is running; it saves the current size to the ini settings,
		// empties the list and resets the controls before disposing, so a new window starts from
		// the defaults.
		if (!buildInProgress) {
			Dimension d = this.getSize();
			ezwUIMainWindow.userIniClass.buildListWindowSizeX = d.width;
			ezwUIMainWindow.userIniClass.buildListWindowSizeY = d.height;
			fileListModel.clear();
			
			buildButton.setEnabled(false);
			buildItem.setEnabled(false);
			removeButton.setEnabled(false);
			removeItem.setEnabled(false);
			replaceFiles.setEnabled(true);
			
			this.dispose();
			mainWindow.repaint();
		}
	}
	
	/**
	 * Opens a multi-select chooser and passes each chosen file to addFileListElement, which drops
	 * anything not ending in .bcf.
	 */
	private void doFileSelection() {
		JFileChooser fc;
		
		// Starts the chooser from the first listed file when the list has entries, otherwise from
		// the configured notebook file location.
		if ( fileListModel.getSize() > 0) {
			fc = new JFileChooser((File)fileListModel.getElementAt(0));
		} else { 
			fc = new JFileChooser(ezwUIMainWindow.userIniClass.locationOfNotebookFile);
		}

		fc.setMultiSelectionEnabled(true);
		ezwUIFileChooserFilter buildFilter = new ezwUIFileChooserFilter("bcf","Build Configuration File(*.bcf)");
		fc.addChoosableFileFilter(buildFilter);
		
		int confirm = fc.showOpenDialog(this);
		if ( confirm == JFileChooser.APPROVE_OPTION) {
			File[] files = fc.getSelectedFiles();
			for (File selected : files) {
				addFileListElement(selected);
			}
		}	
	}

	/**
	 * Each existing argument is added directly if it is a file; a directory contributes its
	 * immediate regular files only, with no recursion into subdirectories, and paths that do not
	 * exist are skipped.
	 */
	private void setFileListFromArgs(String[] list) {
		File[] files;
		int length = list.length;
		
		for( int i = 0; i < length; i++ ) {
			File f = new File(list[i]);
			if (f.exists()) {
				if (f.isDirectory()) {
					files = f.listFiles();
					// A directory that cannot be listed gives null and adds nothing.
					int numFiles = files == null ? 0 : files.length;
					for(int j = 0; j < numFiles; j++) {
						if( files[j].exists() && !files[j].isDirectory()) {
							addFileListElement(files[j]);
						}
					}
				} else {
					addFileListElement(f);
				}
			}
		}
		// Selects every entry so that the build started by the constructor covers all loaded
		// files.
		fileList.setSelectionInterval(0,fileListModel.getSize()-1);
	}
	
	/**
	 * Select All is enabled before the extension check runs, then only names ending in .bcf,
	 * compared in lower case so ".BCF" also matches, are inserted as a new File built from the
	 * path.
	 */
	public void addFileListElement(File f) {
		selectAllItem.setEnabled(true);
		String lowerCaseName = f.toString().toLowerCase();
		if(lowerCaseName.endsWith(".bcf")) {
			fileListModel.insertElement(new File(f.toString()));
		}
	}
	
	/**
	 * Starts a build of the selected rows; with no selection nothing happens and no thread is
	 * started.
	 */
	private void performBuildList() {
		
		// The selection, the file array and the replace flag are captured here on the event thread
		// before the worker starts, so the worker never reads the live list.
		selectedIndices = fileList.getSelectedIndices();
		fileArray = fileListModel.getFileArray();
		replaceBooks = replaceFiles.isSelected();
		
		if (selectedIndices != null && selectedIndices.length > 0) {
			buildButton.setEnabled(false);
			buildItem.setEnabled(false);
			replaceFiles.setEnabled(false);
			buildInProgress = true;
			numberOfFilesSelected = selectedIndices.length;
			offset = 100 % numberOfFilesSelected;
			// For 3 files percentage is 33.33, so each finished file moves the bar by about 33
			// points.
			percentage = 100.0/numberOfFilesSelected;
			currentFileIndex = 0;
			// The dialog is created with the selected file count so it can show "n of total" as
			// each file starts.
			progressBar = new progressWindow(this, this, numberOfFilesSelected);
			progressBar.show();
			// The worker is started only after all shared state above is set, because performBuild
			// reads it immediately.
			start();
		}
	}

	/**
	 * Creates a fresh thread for each build; a Thread cannot be restarted after it ends.
	 */
	public void start() {
		runner = new Thread(this);
		runner.setPriority(Thread.MIN_PRIORITY);
		runner.start();
	}
	
	/**
	 * Only sets the interrupt flag; the file currently building continues until performBuild
	 * checks the flag at the top of its next loop pass.
	 */
	public void stop() {
		runner.interrupt();
	}
	
	public void run() {
		performBuild();
	}
	
	/**
	 * Runs on the worker thread and processes the snapshot of selected files in order; each failed
	 * check posts one error message and moves on to the next file.
	 */
	private void performBuild() {
		boolean aborted = false;
		File file;
		Vector message;
		boolean buildError = false;
		while (currentFileIndex < numberOfFilesSelected) {
			// An interrupt from stop ends the loop before the next file starts. Each worker checks
			// its own thread, since Build may already have put a newer one in runner.
			if (Thread.currentThread().isInterrupted()) {
				aborted = true;
				break;
			}
			// Assumed to fail until the serial build completes, so every early exit below counts
			// as an error for the progress step after the nested checks.
			buildError = true;
			file = fileArray[selectedIndices[currentFileIndex]];
			progressBar.setFileBeingBuilt(file,currentFileIndex);
			// Raised before the build so updateProgressBar, called during this file's build, sees
			// this file's one-based position.
			currentFileIndex++;
			if (file != null) {
				updateMessages("Status: Current File - " + file.toString());
				if (file.exists()) {
					// loadBuildConfigurationFile fills the handler's sourceFile, destinationFile,
					// rulesFile, buildDirectory and the text fields that later checks and
					// validateData read.
					if (fileHandler.loadBuildConfigurationFile(file.toString())) {
						
						// Configuration templates get an extra check by the template class before
						// their source file is looked at.
						if (ezwUITemplateClass.isConfigurationTemplate(file.toString(), ezwUIMainWindow.buildSystemDirectory)) {
							ezwUITemplateClass.checkTemplate(file,fileHandler,ezwUIMainWindow.buildSystemDirectory, ezwUIMainWindow.systemShortDirectory);
						}
						
						if (fileHandler.sourceFile != null) {
							if ((new File(fileHandler.sourceFile)).exists()) {
								// An existing destination is an error unless replace was chosen;
								// without this check an existing book would be overwritten.
								boolean destinationExists = false;
								
								//Refuse to overwrite an existing destination file unless replace books is set
								if (!replaceBooks && (fileHandler.destinationFile != null) && (new File(fileHandler.destinationFile)).exists()) {
									destinationExists = true;
									message = new Vector(3);
									message.add("Error");
									message.add("EZW1094E");
									message.add("Destination File " + fileHandler.destinationFile + " already exists.");
									updateMessages(message);
								}
								if (!destinationExists) {
									if (fileHandler.rulesFile != null) {
										if ((new File(fileHandler.rulesFile)).exists()) {
											// The style mapping file has to load before the build;
											// on failure the handler's own error message is shown.
											if (fileHandler.loadStyleMappingFile(fileHandler.rulesFile)) {

												// A missing build directory from the configuration
												// falls back to the ini working directory; if that
												// is also missing this file is skipped and the list
												// goes on with the next one.
												if (!(new File(fileHandler.buildDirectory)).exists()) {
													if (!(new File(ezwUIMainWindow.userIniClass.buildWorkingDirectory)).exists()) {
														updateMessages("Error:   Build Working Directory " + fileHandler.buildDirectory + " does not exist");
														updateProgressBar(100);
														continue;
													} else {
														fileHandler.buildDirectory = ezwUIMainWindow.userIniClass.buildWorkingDirectory;
													}
												}

												// validateData reports its own message, so a false
												// result needs no extra output here.
												if (validateData()) {
													// The existing book is copied aside before the build
													// so checkBookFileAfterBuild can restore it if the
													// build leaves no destination file.
													bookPersistance.checkBookFileBeforeBuild();
													// Clears messages from any earlier file so this
													// build's messages start empty, and copies the
													// owner's debug setting into the handler.
													fileHandler.messages.clear();
													fileHandler.debug = mainWindow.debug;
													fileHandler.performSerialBuild(false);
													// The configuration is written back after a
													// successful build, and buildError is cleared so the
													// progress step below is skipped.
													fileHandler.saveBuildConfigurationFile();
													buildError = false;
													
													bookPersistance.checkBookFileAfterBuild();
												}
											} else {
												updateMessages(fileHandler.errorMessage);
											}
										} else {
											message = new Vector(3);
											message.add("Error");
											message.add("EZW1038E");
											message.add("Style Mapping file " + fileHandler.rulesFile + " not found.");
											updateMessages(message);
										}
									} else {
										message = new Vector(3);
										message.add("Error");
										message.add("EZW1038E");
										message.add("Style Mapping file null not found.");
										updateMessages(message);
									}
								}
							} else {
								message = new Vector(3);
								message.add("Error");
								message.add("EZW1028E");
								message.add("Source document file " + fileHandler.sourceFile + " not found.");
								updateMessages(message);
							}	
						} else {
							updateMessages("Error:    Source File not Specified in - " + file.toString());
						}
					} else {
						updateMessages("Error:    " + fileHandler.errorMessage);
					}
				} else {
					message = new Vector(3);
					message.add("Error");
					message.add("EZW0516E");
					message.add("File " + file.toString() + " not found.");
					updateMessages(message);
				}
			}
			
			// advance the progress bar past this file when no build was performed
			if (buildError) {
				// When the build was skipped, 100 fills this file's share; for the second of 3
				// files that gives (int)(33.33*1) + (int)(33.33) = 66.
				updateProgressBar(100);
			}
		}	
		// Runs on normal completion only: after an abort, abortBuild has already reset the window,
		// which a newer build may be using by now. It reenables Build and the checkbox only when a
		// row is still selected.
		if (!aborted) {
			this.setTitle("Build List");
			buildInProgress = false;
			if( fileList.getSelectedIndex() != -1 ) {
				buildItem.setEnabled(true);
				buildButton.setEnabled(true);
				replaceFiles.setEnabled(true);
			}
			// Because each share is truncated, the last file can end at 99 (66 + 33 for 3 files),
			// so the bar is set straight to 100, which lets the dialog's change listener switch to OK.
			progressBar.updateProgressBar(100);
		}
	}
	
	/**
	 * Checks the loaded configuration's field lengths and document number characters in a fixed
	 * order and stops at the first failure, reporting it and returning false.
	 */
	private boolean validateData() {
		
		//Lotus WordPro source file names are limited to 59 characters including the '.lwp' extension.
		if (fileHandler.sourceFile.toUpperCase().endsWith(".LWP")) {
			// A source name ending in .LWP in any case is held to 59 characters; any other source
			// is allowed up to 256.
			if (fileHandler.sourceFile.length() > 59) {
				return reportErrorMessage("Error:  Source file name too long, must be < 60 characters for Lotus WordPro Documents.  Use an 8.3 name or shorten the name.");
			}
		} else {
			if (fileHandler.sourceFile.length() > 256) {
				return reportErrorMessage("Error:   Source file name too long, must be < 256 characters");
			}
		}
		if (fileHandler.destinationFile.length() > 256) {
			return reportErrorMessage("Error:   Destination file name too long, must be < 256 characters");
		}
		if (fileHandler.rulesFile.length() > 256) {
			return reportErrorMessage("Error:   Style Mapping file name too long, must be < 256 characters");
		}
		if (fileHandler.buildDirectory.length() > 256) {
			return reportErrorMessage("Error:   Working directory path too long, must be < 256 characters");
		}
		if (fileHandler.tocName.length() > 128) {
			return reportErrorMessage("Error:   Table of Contents name too long, must be < 128 characters");
		}
		if (fileHandler.figuresName.length() > 128) {
			return reportErrorMessage("Error:   List of Figures name too long, must be < 128 characters");
		}
		if (fileHandler.tablesName.length() > 128) {
			return reportErrorMessage("Error:   List of Tables name too long, must be < 128 characters");
		}
		if (fileHandler.titlePageName.length() > 128) {
			return reportErrorMessage("Error:   Title Page name too long, must be < 128 characters");
		}
		if (fileHandler.title.length() > 128) {
			return reportErrorMessage("Error:   Title too long, must be < 128 characters");
		}
		if (fileHandler.author.length() > 128) { 
			return reportErrorMessage("Error:   Author too long, must be < 128 characters");
		}
		if (fileHandler.date.length() > 128) {
			return reportErrorMessage("Error:   Date too long, must be < 128 characters");
		}
		if (fileHandler.documentNumber.length() > 128) {
			return reportErrorMessage("Error:   Document Number too long, must be < 128 characters");
		}
		if (fileHandler.comments.length() > 128) {
			return reportErrorMessage("Error:   Comments too long, must be < 128 characters");
		}
		if (fileHandler.copyright.length() > 128) {
			return reportErrorMessage("Error:  Copyright too long, must be < 128 characters");
		}
		if (fileHandler.security.length() > 128) {
			return reportErrorMessage("Error:  Security too long, must be < 128 characters");
		}
		
		// Scans the document number and rejects the first whitespace or listed punctuation
		// character; for "AB-12.3" the '-' passes and the '.' fails with its own character in the
		// message.
		int length = fileHandler.documentNumber.length();
		char[] array = fileHandler.documentNumber.toCharArray();
		for(int i = 0; i < length; i++) {
			switch (array[i]) {
			case ' ': 
			case '\n':
			case '\t': return reportErrorMessage("Error:   Illegal whitespace in Document Number");
			case '*': 
			case '?':
			case ':':
			case '<':
			case '>':
			case '\"':
			case '|':
			case '/':
			case '&':
			case '#':
			case '\\':
			case '.':
			case '+':
			case '=': return reportErrorMessage("Error:   Illegal character " + array[i] + " in Document Number");
			default:
			}
		}
		return true;
	}
	
	/**
	 * Posting the message and returning false lets validateData report and fail in a single return
	 * statement.
	 */
	private boolean reportErrorMessage(String errorMessage) {
		updateMessages(errorMessage);
		return false;
	}
	
	/**
	 * Takes progress within the current file, 0 to 100, and converts it to an overall percentage
	 * from the file's position; it is synchronized so calls from different threads do not
	 * interleave.
	 */
	public synchronized void updateProgressBar(int value) {
		if (value > 100) { value = 100; } //Clamp the per-file progress to 100
		// For the third of 4 files at 50: (int)(25.0*2) = 50 plus (int)(25.0*50/100) = 12 gives
		// 62, which becomes both the title and the bar value.
		int total = ((int)(percentage * (currentFileIndex -1)) + (int)((percentage * value)/100));
		this.setTitle(total + "% - Build List In Progress");
		
		progressBar.updateProgressBar(total);
	}

	/**
	 * Called from the progress dialog's Cancel button; it interrupts the worker, asks the handler
	 * to abort its build and resets the window state right away, without waiting for the thread to
	 * end.
	 */
	public void abortBuild() {
		this.stop();
		fileHandler.abortBuild();
		buildInProgress = false;
		this.setTitle("Build List");
		
		if (fileList.getSelectedIndex() != -1) {
			buildItem.setEnabled(true);
			buildButton.setEnabled(true);
		}
		
		replaceFiles.setEnabled(true);
		this.repaint();
	}

	/**
	 * Text messages are posted to the event queue, so the progress list model is changed on the
	 * Swing thread even when the worker calls this.
	 */
	private synchronized void updateMessages(final String message) {
		Runnable addText = new Runnable() {
			public void run() {
				progressBar.updateMessages(message);
			}
		};
		EventQueue.invokeLater(addText);
	}
	
	/**
	 * Vector messages from the worker are posted to the event queue too, so they keep their order
	 * with the text messages and the list model is changed on the Swing thread; the handler's
	 * messages already arrive on that thread and are added at once.
	 */
	public synchronized void updateMessages(final Vector message) {
		Runnable addMessage = new Runnable() {
			public void run() {
				progressBar.updateMessages(message);
			}
		};
		if (EventQueue.isDispatchThread()) {
			addMessage.run();
		} else {
			EventQueue.invokeLater(addMessage);
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
///						Event Handlers for Buttons and MenuItems							///
///////////////////////////////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		
		// Dispatches on the event source, comparing it with the stored controls by identity;
		// Cancel and Close both go through closeWindow, so neither closes the window during a
		// build.
		Object object = e.getSource(); 
		
		if (object == cancelButton) {
			closeWindow();
		} else if (object == closeItem) {
			closeWindow();
		} else if (object == addItem || object == addButton) {
			doFileSelection();
			this.repaint();
		} else if (object == removeItem || object == removeButton) {
			// Same reverse-order removal as the Delete key, so the remaining indices stay valid as
			// rows are removed.
			int[] removeIndices = fileList.getSelectedIndices();
			if (removeIndices != null) {
				for(int i = removeIndices.length-1; i >= 0; i--) {
					fileListModel.removeElementAt(removeIndices[i]);
				}
				
				if (fileListModel.getSize() == 0) {
					selectAllItem.setEnabled(false);
				}
			}
			buildItem.setEnabled(false);
			buildButton.setEnabled(false);
			removeButton.setEnabled(false);
			removeItem.setEnabled(false);
		} else if (object == selectAllItem) {
			// On an empty list the interval is 0 to -1.
			fileList.setSelectionInterval(0,fileListModel.getSize()-1);
		} else if (object == buildItem || object == buildButton) {
			performBuildList();
		} else if (object == usersGuideItem) {
			// Help opens the users' guide in the soft copy reader when it is present, and
			// otherwise shows an about window with the help file.
			if (ezwUIMainWindow.isSCRPresent()) {
				if (mainWindow.softCopyReader != null ) {
					mainWindow.softCopyReader.showReader(ezwUIMainWindow.userIniClass.usersGuide, "SPTLIST",true);
				}
			} else {
				ezwUIAboutWindow helpWindow = new ezwUIAboutWindow(this, "Error Opening User's Guide", ezwUIMainWindow.userIniClass.helpFile, ezwUIMainWindow.buildSystemDirectory);
				helpWindow.show();
			}
		} else if (object == replaceFiles) {
			replaceBooks = replaceFiles.isSelected();
		}
	}
	
	/**
	 * Renders each File as one label with a file icon and its path, reusing the same label for
	 * every row.
	 */
	private static class fileListRenderer extends JLabel implements ListCellRenderer {
		private final ezwUIBuildListWindow buildListWindow;

		private fileListRenderer(final ezwUIBuildListWindow buildListWindow) {
			this.buildListWindow = buildListWindow;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setOpaque(true);
			// The icon is loaded from a relative path on every render call.
			setIcon(new ImageIcon("images/File.gif"));
			setText(((File)value).toString());
				
			if (isSelected) {
				setBackground(Color.blue);
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}
			return this;
		}
	}
	
	/**
	 * Non-modal dialog that shows build messages, a progress bar and a Cancel button that becomes
	 * OK once the bar reaches its maximum.
	 */
	static class progressWindow extends JDialog implements ActionListener {
	
		/**
		 * Both references are passed the same build list window by performBuildList;
		 * buildListWindow is the one the handlers use.
		 */
		ezwUIBuildListWindow myParent, buildListWindow;
		/**
		 * Dialog-side copy of the building state; it blocks closeDialog until the bar reaches 100
		 * or the build is cancelled.
		 */
		boolean buildInProgress;
		private ezwUIJPanel northPanel, centerPanel, southPanel;
		private JPanel bevelPanel;
		private JScrollPane scrollPane;
		private JList messagesList;
		private DefaultListModel listModel;
		private Vector messagesVector;
		private GridBagConstraints gbc;
		JProgressBar progressBar;
		JButton cancelButton;
		private JLabel messagesLabel;
		JLabel progressLabel;
		private JMenuItem helpItem, closeItem;
		private int sizeX, sizeY;
		private String fileName;
	
		/**
		 * Total number of files in this build, shown in the "n of total" label.
		 */
		private int numberOfBooks;
		
		public progressWindow(ezwUIBuildListWindow myParent, ezwUIBuildListWindow buildListWindow, int numberOfBooks) {
			// Non-modal, so the build list window stays usable while the dialog is open.
			super(buildListWindow, "Build List Progress", false);
			
			this.myParent = myParent;
			this.buildListWindow = buildListWindow;
			this.numberOfBooks = numberOfBooks;
			
			this.buildInProgress = true;
			sizeX = ezwUIMainWindow.userIniClass.buildListMessageWindowSizeX;
			sizeY = ezwUIMainWindow.userIniClass.buildListMessageWindowSizeY; 
			
			createDialog();
		}
		
		private void createDialog() {
			// The close box calls closeDialog, which refuses while a build is running.
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			
			/////////////////////// Create Menu Bar ////////////////////////////
			//Create menu bar
			JMenuBar menuBar = new JMenuBar();
			
			//Create Help menu and add to menu bar
			JMenu helpMenu = menuBar.add(new JMenu("Help"));
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.setToolTipText("Help Menu");
			helpItem = helpMenu.add(new JMenuItem("Help...", KeyEvent.VK_U));
			helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
			helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
			helpItem.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "doClick");
			helpItem.addActionListener(this);
			setJMenuBar(menuBar);
			
			gbc = new GridBagConstraints();
			gbc.weightx = 100.0;
			gbc.weighty = 100.0;
			
			//Create message header panel and add to bevel panel
			//northPanel contains the label Messages:	
			northPanel = new ezwUIJPanel();	
			messagesLabel = new JLabel("Messages");
			messagesLabel.setFont(messagesLabel.getFont().deriveFont(Font.BOLD));
			northPanel.add(messagesLabel,gbc,0,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.WEST,5,5,5,5);
			bevelPanel = new JPanel(new BorderLayout());
			bevelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			bevelPanel.add(northPanel,BorderLayout.NORTH);
			
			// center Panel
			centerPanel = new ezwUIJPanel();
			listModel = new DefaultListModel();
			messagesList = new JList(listModel);
			messagesList.setCellRenderer( new messageListRenderer(this));
			// Double-clicking a message row after the first opens the messages book at a topic
			// made from "HDR" and the first seven characters of the message number; plain text
			// rows, which have one element, are ignored.
			messagesList.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() == 2) {
							JList list = (JList) e.getSource();
							int index = list.locationToIndex(e.getPoint());
							if (index > 0) {
								Vector message = (Vector)list.getModel().getElementAt(index);
								if (message.size() > 1 && buildListWindow.mainWindow.softCopyReader != null) { 
									buildListWindow.mainWindow.softCopyReader.showReader(ezwUIMainWindow.userIniClass.messagesBook, "HDR"+((String)message.elementAt(1)).substring(0,7), true);
								}
							}
						}
					}
				}
			);
			
			scrollPane = new JScrollPane(messagesList);
			centerPanel.add(scrollPane,gbc,0,0,1,1,ezwUIJPanel.BOTH,ezwUIJPanel.CENTER,5,5,5,5);
			bevelPanel.add(centerPanel,BorderLayout.CENTER);
			
			// southPanel contains progress bar and progress label
			southPanel = new ezwUIJPanel();
			southPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			progressLabel = new JLabel("Build Progress");
			progressLabel.setFont(progressLabel.getFont().deriveFont(Font.BOLD));
			southPanel.add(progressLabel,gbc,0,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.WEST,5,5,20,20);
			progressBar = new JProgressBar();
			progressBar.setMaximum(100);
			progressBar.setStringPainted(true);
			progressBar.setValue(0);
			southPanel.add(progressBar,gbc,0,1,1,1,ezwUIJPanel.HORIZONTAL,ezwUIJPanel.CENTER,5,5,20,20);
			// Reaching the maximum is how the dialog learns the build is done: the button becomes
			// OK, the label changes and the dialog may be closed.
			progressBar.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (progressBar.getValue() == progressBar.getMaximum()) {
							cancelButton.setText("OK");
							buildInProgress = false;
							progressLabel.setText("Build Progress - Build Finished");
						}
					}
				}
			);
	
			// Holds two roles: while building it cancels, and once its text is "OK" it closes the
			// dialog.
			cancelButton = new JButton("Cancel Build");
			cancelButton.addActionListener(this);
			southPanel.add(cancelButton,gbc,0,2,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,5,5,0,0);
			
			getContentPane().add(bevelPanel,BorderLayout.CENTER);
			getContentPane().add(southPanel,BorderLayout.SOUTH);
			
			setSize(sizeX, sizeY);
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width/2-sizeX/2,screenSize.height/2-sizeY/2);
			
			addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						closeDialog();
					}
				} 
			);
		}
		
///////////////////////////////////////////////////////////////////////////////////////////////////
///							ListModel, set and get methods
///////////////////////////////////////////////////////////////////////////////////////////////////
		public synchronized void updateProgressBar(int value) {
			// Value is already an overall percentage, computed by the build list window or set
			// straight to 100 at the end.
			progressBar.setValue(value);
		}
	
		/**
		 * Null or empty vectors are dropped; others are added whole for the renderer to format.
		 */
		public synchronized void updateMessages(Vector message){
			if (message != null && message.size() > 0) {
				addMessageToList(message);
			}
		}
	
		/**
		 * Wraps plain text in a one-element vector, which the renderer shows as the text alone.
		 */
		private synchronized void updateMessages(String message) {
			if (message != null) {
				Vector msg = new Vector(1);
				msg.add(message);
				addMessageToList(msg);
			}
		}
	
		private synchronized void addMessageToList(final Object message) {
			listModel.addElement(message);
		}
		
		/**
		 * buildCount is zero-based, so the first of 3 files reads "(1 of 3)"; the tooltip repeats
		 * the text in case the label is cut off.
		 */
		public void setFileBeingBuilt(File file, int buildCount) {
			progressLabel.setText("Building " + file + " (" + (buildCount + 1) + " of " + this.numberOfBooks +")");
			progressLabel.setToolTipText(progressLabel.getText());
		}	
		
		/**
		 * Replaces the whole list, keeping only entries with more than one element, so plain text
		 * lines are left out.
		 */
		public void setMessages(Vector messageVector) {
			listModel.clear();
			Vector message;
			if (messageVector != null) {
				int length = messageVector.size();
				for (int i = 0; i < length; i++) {
					message = (Vector)messageVector.elementAt(i);
					if (message.size() > 1) {
						listModel.addElement(message);
					}
				}
			}
		}
	
///////////////////////////////////////////////////////////////////////////////////////////////////
///				Generic Controls Events										///
///////////////////////////////////////////////////////////////////////////////////////////////////
		final void closeDialog() {
			// Saves the dialog size to the ini settings and disposes the dialog, since each build
			// makes a new one; the title reset undoes the percentage shown during the build.
			if (!buildInProgress) {
				Dimension d = this.getSize();
				ezwUIMainWindow.userIniClass.buildListMessageWindowSizeX = d.width;
				ezwUIMainWindow.userIniClass.buildListMessageWindowSizeY = d.height;
				this.dispose();
				
				buildListWindow.setTitle("Build List");
				
				buildListWindow.repaint();
			}
		}
	
///////////////////////////////////////////////////////////////////////////////////////////////////
///						Event Handlers for Buttons and MenuItems							///
///////////////////////////////////////////////////////////////////////////////////////////////////
		public void actionPerformed(ActionEvent e) {
			Object object = e.getSource(); 
			
			if (object == cancelButton) {
				// After the build ends the same button just closes; before that it marks the
				// dialog idle, aborts the build and switches to OK so a second press closes.
				if ( cancelButton.getText().equals("OK")) {
					closeDialog();
				} else {
					buildInProgress = false;
					buildListWindow.abortBuild();
					cancelButton.setText("OK");
					progressLabel.setText("Build List Progress - Build Finished");
				}
			} else if(object == helpItem) {
				if (ezwUIMainWindow.isSCRPresent()) {
					if ( buildListWindow.mainWindow.softCopyReader != null ) {
						buildListWindow.mainWindow.softCopyReader.showReader(ezwUIMainWindow.userIniClass.usersGuide, "SPTBUILDLISTPROGRESSWINDOW", true);
					}
				} else {
					ezwUIAboutWindow helpWindow = new ezwUIAboutWindow(this, "Error Opening User's Guide", ezwUIMainWindow.userIniClass.helpFile, ezwUIMainWindow.buildSystemDirectory);
					helpWindow.show();
				}
			}
		}
		
		/**
		 * Formats structured messages as severity, number and description, and one-element
		 * messages as plain text.
		 */
		private static class messageListRenderer extends JLabel 
			implements ListCellRenderer {
			private final progressWindow progressDialog;

				private messageListRenderer(final progressWindow progressDialog) {
					this.progressDialog = progressDialog;
			}

			public Component getListCellRendererComponent(
				JList list,
				Object value, // value to display
				int index,    // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) {     // the list and the cell have the focus
  			
				setOpaque(true);
				
				// Messages with more than one element are read as severity, number and
				// description, so they must hold at least three elements.
				Vector message = (Vector)value;
				String severity = "";
				String msgNumber = "";
				String description = "";
				if (message != null) {
					if (message.size() > 1) {
							severity = (String)message.elementAt(0);
							msgNumber = (String)message.elementAt(1);
							description = (String)message.elementAt(2);
							// The spacing after each severity differs so the message numbers line
							// up across Status, Warning and Error rows.
							if (severity.equalsIgnoreCase("Status")) {
								setText(severity + ":  " + msgNumber + ": " + description);
							} else if (severity.equalsIgnoreCase("Warning")) {
								setText(severity + ": " + msgNumber + ": " + description);
							} else if (severity.equalsIgnoreCase("Error")) {
								setText(severity + ":   " + msgNumber + ": " + description);
							}
					} else {
						setText((String)message.elementAt(0)); 
					}
				}
				
				if (isSelected) {
					setBackground(Color.blue);
					setForeground(Color.white);
				} else {
					setBackground(Color.white);
					setForeground(Color.black);
				}
				return this;
			}
		}
	}
	
	// Keeps a copy of an existing book file during a build and restores it if the build removed it.
	private class bookFilePersistance {
		/**
		 * State shared between the before and after calls for a single file: the backup name is
		 * made in the first call and read back in the second.
		 */
		File destinationFile, tempFile;
		String tempName;
		
		public bookFilePersistance() {}
		
		/**
		 * Copies an existing destination book to a temporary file; if the destination does not
		 * exist nothing is copied and no backup file is made.
		 */
		public void checkBookFileBeforeBuild() {
			try {
				destinationFile = new File(fileHandler.destinationFile);
				// The backup name is the build directory followed directly by the current time in
				// milliseconds, with nothing added between them.
				tempName = fileHandler.buildDirectory + String.valueOf(System.currentTimeMillis());
				tempFile = new File(tempName);
				if (destinationFile.exists()) {
					try (RandomAccessFile source = new RandomAccessFile(destinationFile, "r");
							RandomAccessFile dest = new RandomAccessFile(tempFile, "rw")) {
						// The whole file is read into memory in one array whose size comes from the
						// file length cast to int.
						byte[] bytes = new byte[(int)source.length()];
						source.readFully(bytes);
						dest.write(bytes);
					}
				}
			} catch (Exception ioe) {
				ioe.printStackTrace();
			}
		}
	
		/**
		 * Called after a successful build; the backup is copied back only when the destination no
		 * longer exists, and is deleted in both cases.
		 */
		public void checkBookFileAfterBuild() {
			File destinationFile, tempFile;
			
			destinationFile = new File(fileHandler.destinationFile);
			tempFile = new File(tempName);
			try {
				if (tempFile.exists()) {
					// An existing destination is taken to be the new book from this build and is
					// left as it is.
					if (!destinationFile.exists()) {
						try (RandomAccessFile dest = new RandomAccessFile(destinationFile, "rw");
								RandomAccessFile source = new RandomAccessFile(tempFile, "r")) {
							byte[] bytes = new byte[(int)source.length()];
							source.readFully(bytes);
							dest.write(bytes);
						}
					}
					// Deleted even when no restore was needed, so each backup lasts for a single
					// build only.
					tempFile.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
