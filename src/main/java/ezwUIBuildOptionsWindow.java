/*
 * Presents a modeless dialog in which the user edits build settings that are held in the main
 * window's static user ini object. The controls are filled from the ini fields when the dialog is
 * built. Any edit sets stateChanged and enables Apply, and directory and dictionary edits also
 * raise their own flags. saveChanges checks the working directory, writes and persists the ini
 * fields, copies the values into the main window's file handler and re-applies a changed language.
 * restoreSettings reloads the controls from the ini fields and clears every flag. closeWindow asks
 * whether to save when changes are pending and records the window size before hiding the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * The dialog listens to its own buttons, checkboxes, combo boxes and help menu item. The
 * package-level key and window adapters write stateChanged, applyButton and
 * workingDirectoryChanged directly, which is why those three members are not private.
 */
public class ezwUIBuildOptionsWindow extends JDialog implements ActionListener 
{

	private JTextField buildBox;
	private JTextField readBox;
	private JButton buildBrowseButton;
	private JButton readBrowseButton;
	private JCheckBox eightDotThreeNaming;
	private JCheckBox includeGraphicsCBox;
	private JCheckBox continueCBox;
	private JCheckBox startReadCBox;
	private JCheckBox showMessagesDuringBuild;
	private ezwUIJComboBox codePageBox;
	private JComboBox  languageBox;
	private JButton okButton;
	JButton applyButton;
	private JButton cancelButton;
	private JMenuItem usersGuideItem;
	private ezwUIMainWindow mainWindow;
	/**
	 * True while the controls hold edits not yet written to the ini fields. closeWindow prompts
	 * only when it is set, and saveChanges and restoreSettings clear it.
	 */
	boolean stateChanged = false;
	/**
	 * Set by a successful checkReadDirectory; saveChanges and restoreSettings only ever clear it.
	 */
	private boolean readDirectoryChanged = false;
	/**
	 * Set when the language selection fires an action; saveChanges then calls
	 * mainWindow.setLanguage once and clears it.
	 */
	private boolean dictionaryChanged = false;
	/**
	 * Makes saveChanges check that the build directory exists. Only restoreSettings clears it, so
	 * once it is set every later save checks the directory again.
	 */
	boolean workingDirectoryChanged = false;


	public ezwUIBuildOptionsWindow( ezwUIMainWindow parentWindow )
	{
		// The false argument makes the dialog modeless, so the main window stays usable while it
		// is open.
		super( parentWindow, false );

		mainWindow = parentWindow;

		createBuildOptionsWindow();
	}

	private void createBuildOptionsWindow()
	{
		// A title-bar close does nothing by itself and is routed through WindowCloseAdapter to
		// closeWindow, so the save prompt can keep the window open.
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

		setTitle( "BookManager Build Options" );

		setJMenuBar( createMenuBar() );

		ezwUIJPanel optionsPanel = new ezwUIJPanel();

		optionsPanel.setBorder( BorderFactory.createLoweredBevelBorder() );

		GridBagConstraints c = new GridBagConstraints();

		// Equal weights on every cell let all cells share extra space when the dialog is resized.
		c.weightx = 100;
		c.weighty = 100;

		Font bold = ( new Font( null ) ).deriveFont( Font.BOLD );

		JLabel languageHeading = new JLabel( "Language" );
		languageHeading.setToolTipText( "Language Options" );
		languageHeading.setFont( bold );
		optionsPanel.add( languageHeading, c, 0, 0, 1, 1, ezwUIJPanel.NONE,
		    ezwUIJPanel.WEST, 0, 0, 10, 0 );

		JLabel dictLabel = new JLabel( "Dictionary" );
		dictLabel.setToolTipText( "Dictionary" );
		optionsPanel.add( dictLabel, c, 0, 1, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 0, 0,
		    10, 0 );

		// get the current list of available languages
		languageBox = new JComboBox( mainWindow.languages );

		// get the current language name
		languageBox.setSelectedItem( mainWindow.languageClass.getLanguageName() );
		// The tooltip shows the selected language name and is refreshed in actionPerformed and
		// restoreSettings whenever the selection changes.
		languageBox.setToolTipText( mainWindow.languageClass.getLanguageName() );

		optionsPanel.add( languageBox, c, 1, 1, 2, 1, ezwUIJPanel.HORIZONTAL,
		    ezwUIJPanel.CENTER, 0, 0, 0, 10 );
		languageBox.addActionListener( this );
		// Typing in the box marks the dialog changed but does not set dictionaryChanged; only an
		// action event from the box does that.
		languageBox.addKeyListener( new LanguageKeyAdapter( this ) );

		JLabel codePageLabel = new JLabel( "Code Page" );
		codePageLabel.setToolTipText( "Code Page" );
		optionsPanel.add( codePageLabel, c, 0, 2, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 0,
		    0, 10, 0 );

		// The code page list comes from the ini history and element 0 becomes the tooltip, so the
		// history must hold at least one entry or elementAt throws.
		codePageBox = new ezwUIJComboBox( ezwUIMainWindow.userIniClass.codePageHistory, false );
		codePageBox.setToolTipText( (String) ezwUIMainWindow.userIniClass.codePageHistory.elementAt( 0 ) );
		optionsPanel.add( codePageBox, c, 1, 2, 2, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
		    0, 0, 0, 10 );
		codePageBox.addActionListener( this );

		JLabel processingHeading = new JLabel( "Processing:" );
		processingHeading.setToolTipText( "Processing Options" );
		processingHeading.setFont( bold );
		optionsPanel.add( processingHeading, c, 0, 3, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
		    0, 0, 10, 0 );

		JLabel buildWorkingDirectoryLabel = new JLabel( "Build Working Directory" );
		buildWorkingDirectoryLabel.setToolTipText( "Build Working Directory" );
		optionsPanel.add( buildWorkingDirectoryLabel, c, 0, 4, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
		    0, 0, 10, 0 );

		JPanel panel = new JPanel( new BorderLayout() );
		buildBrowseButton = new JButton( "Browse..." );
		buildBrowseButton.setToolTipText( "Browse for Directory" );
		buildBrowseButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		buildBrowseButton.addActionListener( this );
		// Typing here sets workingDirectoryChanged through BuildBoxKeyAdapter, so the next save
		// checks that the directory exists.
		buildBox = new JTextField( ezwUIMainWindow.userIniClass.buildWorkingDirectory );
		buildBox.setToolTipText( ezwUIMainWindow.userIniClass.buildWorkingDirectory );
		buildBox.addKeyListener( new BuildBoxKeyAdapter( this ) );

		ezwUIJPanel buildBoxPanel = new ezwUIJPanel();
		buildBoxPanel.add( buildBox, c, 0, 0, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER, 0, 0, 0, 10 );

		panel.add( buildBoxPanel, BorderLayout.CENTER );
		panel.add( buildBrowseButton, BorderLayout.EAST );

		optionsPanel.add( panel, c, 0, 5, 3, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER, 0, 0, 10, 10 );

		JLabel readDirectoryLabel = new JLabel( "SoftCopy Reader System Directory" );
		readDirectoryLabel.setToolTipText( "SoftCopy Reader System Directory" );
		optionsPanel.add( readDirectoryLabel, c, 0, 6, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
		    0, 0, 10, 0 );

		panel = new JPanel( new BorderLayout() );
		readBrowseButton = new JButton( "Browse..." );
		readBrowseButton.setToolTipText( "Browse for SoftCopy Reader" );
		readBrowseButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		readBrowseButton.addActionListener( this );
		readBox = new JTextField( ezwUIMainWindow.userIniClass.readDirectory );
		readBox.setToolTipText( ezwUIMainWindow.userIniClass.readDirectory );
		// The reader directory is checked when the field loses focus, not on each keystroke, and a
		// bad entry is reverted to the saved ini value there. Focus loss also runs on an unchanged
		// valid entry, which still marks the dialog changed.
		readBox.addFocusListener( new FocusListener()
		{
			public void focusGained( FocusEvent e )
			{
			}

			public void focusLost( FocusEvent e )
			{
				checkReadDirectory();
			}
		} );

		ezwUIJPanel readBoxPanel = new ezwUIJPanel();
		readBoxPanel.add( readBox, c, 0, 0, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER, 0, 0, 0, 10 );

		panel.add( readBoxPanel, BorderLayout.CENTER );
		panel.add( readBrowseButton, BorderLayout.EAST );
		optionsPanel.add( panel, c, 0, 7, 3, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER, 0, 0,
		    10, 10 );

		// Start BookManager Read Check Box
		startReadCBox = new JCheckBox( "Start SoftCopy Reader", ezwUIMainWindow.userIniClass.startRead );
		startReadCBox.setToolTipText( "Start BookManager Read" );
		optionsPanel.add( startReadCBox, c, 0, 8, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 5,
		    0, 10, 0 );
		startReadCBox.addActionListener( this );

		// Include Graphics Check Box
		includeGraphicsCBox = new JCheckBox( "Include Graphics", ezwUIMainWindow.userIniClass.includeGraphics );
		includeGraphicsCBox.setToolTipText( "Include Graphics" );
		optionsPanel.add( includeGraphicsCBox, c, 0, 9, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
		    0, 0, 10, 0 );
		includeGraphicsCBox.addActionListener( this );

		// Continue Check Box
		continueCBox = new JCheckBox( "Continue With Missing References", ezwUIMainWindow.userIniClass.continueProcessing );
		continueCBox.setToolTipText( "Continue With Missing References" );
		optionsPanel.add( continueCBox, c, 0, 10, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 0,
		    0, 10, 0 );
		continueCBox.addActionListener( this );

		// 8.3 Naming Check Box
		eightDotThreeNaming = new JCheckBox( "Use 8.3 Naming (nnnnnnnn.ext)", ezwUIMainWindow.userIniClass.eightDotThreeNaming );
		eightDotThreeNaming.setToolTipText( "Use 8.3 Naming (nnnnnnnn.ext)" );
		optionsPanel.add( eightDotThreeNaming, c, 0, 11, 3, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
		    0, 0, 10, 10 );
		eightDotThreeNaming.addActionListener( this );

		// show messages during build CBox (not added to the panel)
		showMessagesDuringBuild = new JCheckBox( "Show Messages During Build", ezwUIMainWindow.userIniClass.showMessagesDuringBuild );
		showMessagesDuringBuild.setToolTipText( "Show Messages During Build" );

		// Build Buttons
		okButton = new JButton( "  OK  " );
		okButton.setToolTipText( "OK" );
		okButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		optionsPanel.add( okButton, c, 0, 13, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 0, 0, 0,
		    0 );
		okButton.addActionListener( this );

		applyButton = new JButton( "Apply" );
		applyButton.setToolTipText( "Apply" );
		applyButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		// Apply starts disabled, any edit enables it, and saveChanges and restoreSettings disable
		// it again.
		applyButton.setEnabled( false );
		optionsPanel.add( applyButton, c, 1, 13, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 0, 0,
		    0, 0 );
		applyButton.addActionListener( this );

		cancelButton = new JButton( "Cancel" );
		cancelButton.setToolTipText( "Cancel" );
		cancelButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		optionsPanel.add( cancelButton, c, 2, 13, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 0,
		    0, 0, 0 );
		cancelButton.addActionListener( this );

		getContentPane().add( optionsPanel );

		// Compute the coordinates of the centered window
		int width = ezwUIMainWindow.userIniClass.buildOptionsWindowSizeX;
		int height = ezwUIMainWindow.userIniClass.buildOptionsWindowSizeY;
		setSize( width, height );
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension size = toolkit.getScreenSize();
		// Example: on a 1280x1024 screen a 400x300 window gets x = 640 - 200 = 440 and y = 512 -
		// 150 = 362; a window larger than the screen gets negative coordinates.
		int x = ( size.width / 2 ) - ( width / 2 );
		int y = ( size.height / 2 ) - ( height / 2 );

		// Center the window
		setLocation( x, y );

		addWindowListener( new WindowCloseAdapter( this ) );
	}

	private JMenuBar createMenuBar()
	{
		// Create the menuBar, menus and menu items with keyboard bindings
		JMenuBar menuBar = new JMenuBar();

		menuBar.setBorderPainted( false );

		JMenu menu = menuBar.add( new JMenu( "Help" ) );
		menu.setMnemonic( 'H' );
		// This item is matched by identity in actionPerformed to open the user's guide.
		usersGuideItem = menu.add( new JMenuItem( "Help...", 'U' ) );
		usersGuideItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) );
		usersGuideItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_H, KeyEvent.CTRL_MASK ) );
		// The item holds one accelerator, so F1 is bound in its own key map as well.
		usersGuideItem.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "doClick" );
		usersGuideItem.addActionListener( this );

		return menuBar;
	}

	/**
	 * Puts into the box the directory the chooser is viewing when the user approves, not the
	 * chosen file itself, so picking a file inside a folder stores that folder. Any approval marks
	 * the dialog changed and sets workingDirectoryChanged, even when the path is the same.
	 */
	private void doFileSelection( JTextField box )
	{
		int selected = 0;
		JFileChooser fc = new JFileChooser( box.getText() );

		selected = fc.showOpenDialog( this );
		if( selected == JFileChooser.APPROVE_OPTION )
		{
			box.setText( fc.getCurrentDirectory().toString() );
			stateChanged = true;
			applyButton.setEnabled( true );
			workingDirectoryChanged = true;
		}
	}

	/**
	 * Uses the same chooser flow for the reader box, but the result goes through
	 * checkReadDirectory, which may reject it and put back the saved path instead of marking a
	 * change.
	 */
	private void doFileSelectionForRead( JTextField box )
	{
		int selected = 0;
		JFileChooser fc = new JFileChooser( box.getText() );

		selected = fc.showOpenDialog( this );

		if( selected == JFileChooser.APPROVE_OPTION )
		{
			box.setText( fc.getCurrentDirectory().toString() );

			checkReadDirectory();
		}
	}

	/**
	 * Hides the dialog rather than disposing it and stores the window size into the ini fields on
	 * every path that hides it. Yes saves first and keeps the dialog open if the save fails. No
	 * discards edits through restoreSettings. Closing or cancelling the prompt leaves everything
	 * as it is.
	 */
	final void closeWindow()
	{
		Dimension size = this.getSize();
		if( stateChanged )
		{
			int msgReply = JOptionPane.showConfirmDialog( this, "Save Changes Before Closing", "IBM - BookManager Build",
			    JOptionPane.YES_NO_CANCEL_OPTION );
			if( msgReply == JOptionPane.YES_OPTION )
			{
				// if saving fails, keep the window open so the user can try again
				if( saveChanges() )
				{
					ezwUIMainWindow.userIniClass.buildOptionsWindowSizeX = size.width;
					ezwUIMainWindow.userIniClass.buildOptionsWindowSizeY = size.height;
					setVisible( false );
					mainWindow.repaint();
				}
				else
				{
					return;
				}
			}
			else if( msgReply == JOptionPane.NO_OPTION )
			{
				// Reverting the controls matters here because the dialog is only hidden, not
				// recreated, so reopening it shows whatever the controls still hold.
				restoreSettings();
				ezwUIMainWindow.userIniClass.buildOptionsWindowSizeX = size.width;
				ezwUIMainWindow.userIniClass.buildOptionsWindowSizeY = size.height;
				setVisible( false );
				mainWindow.repaint();
			}
			else
			{
				// don't do anything in this case...
				// the dialog box was closed or cancelled
				return;
			}
		}
		else
		{
			ezwUIMainWindow.userIniClass.buildOptionsWindowSizeX = size.width;
			ezwUIMainWindow.userIniClass.buildOptionsWindowSizeY = size.height;
			setVisible( false );
			mainWindow.repaint();
		}
	}

	/**
	 * Reloads every control from the ini fields, clears all change flags and leaves Apply
	 * disabled; Cancel and the No answer in closeWindow both use it.
	 */
	private void restoreSettings()
	{
		buildBox.setText( ezwUIMainWindow.userIniClass.buildWorkingDirectory );
		buildBox.setToolTipText( ezwUIMainWindow.userIniClass.buildWorkingDirectory );
		readBox.setText( ezwUIMainWindow.userIniClass.readDirectory );
		readBox.setToolTipText( ezwUIMainWindow.userIniClass.readDirectory );
		eightDotThreeNaming.setSelected( ezwUIMainWindow.userIniClass.eightDotThreeNaming );
		// restore language without triggering the action listener
		languageBox.removeActionListener( this );
		// Here the language comes from the saved dictionary field, while the constructor uses the
		// main window's current language name.
		languageBox.setSelectedItem( ezwUIMainWindow.userIniClass.dictionary );
		languageBox.setToolTipText( ezwUIMainWindow.userIniClass.dictionary );
		languageBox.addActionListener( this );

		// As with the language box, the listener is detached so that setHistory cannot run
		// actionPerformed and mark the dialog changed during the reload.
		codePageBox.removeActionListener( this );
		codePageBox.setHistory( ezwUIMainWindow.userIniClass.codePageHistory );
		codePageBox.setToolTipText( (String) ezwUIMainWindow.userIniClass.codePageHistory.elementAt( 0 ) );
		codePageBox
		    .addActionListener( this );
		includeGraphicsCBox.setSelected( ezwUIMainWindow.userIniClass.includeGraphics );
		continueCBox.setSelected( ezwUIMainWindow.userIniClass.continueProcessing );
		startReadCBox.setSelected( ezwUIMainWindow.userIniClass.startRead );
		showMessagesDuringBuild.setSelected( ezwUIMainWindow.userIniClass.showMessagesDuringBuild );

		// The flags are cleared after the controls are reset, so nothing set during the reload
		// survives.
		readDirectoryChanged = false;
		workingDirectoryChanged = false;
		dictionaryChanged = false;

		stateChanged = false;
		applyButton.setEnabled( false );
	}

	/**
	 * Returns false only when the build directory is missing and the user declines to create it;
	 * then nothing is written and all flags stay set. Otherwise it writes and persists the ini
	 * fields, copies the same values into the main window's file handler, clears stateChanged and
	 * sets mainWindow.stateChanged.
	 */
	private boolean saveChanges()
	{
		// validate working directory - if changed
		if( workingDirectoryChanged )
		{
			File buildDir = new File( buildBox.getText() );
			if( !buildDir.exists() )
			{
				int msgReply = JOptionPane.showConfirmDialog(
				    this,
				    "Directory: " + buildDir.toString() + " does not exist.\nCreate Directory?",
				    "ERROR",
				    JOptionPane.YES_NO_OPTION,
				    JOptionPane.ERROR_MESSAGE );
				if( msgReply == JOptionPane.YES_OPTION )
				{
					buildDir.mkdirs();
				}
				else
				{
					return false;
				}
			}
		}

		// save changes to the user ini settings
		ezwUIMainWindow.userIniClass.buildWorkingDirectory = buildBox.getText();
		ezwUIMainWindow.userIniClass.eightDotThreeNaming = eightDotThreeNaming.isSelected();
		// The code page is recorded in the history through setCodePageHistoryElement, while the
		// other settings are plain field assignments.
		ezwUIMainWindow.userIniClass.setCodePageHistoryElement( (String) codePageBox.getSelectedItem() );
		ezwUIMainWindow.userIniClass.dictionary = (String) languageBox.getSelectedItem();
		ezwUIMainWindow.userIniClass.includeGraphics = includeGraphicsCBox.isSelected();
		ezwUIMainWindow.userIniClass.continueProcessing = continueCBox.isSelected();
		ezwUIMainWindow.userIniClass.startRead = startReadCBox.isSelected();
		ezwUIMainWindow.userIniClass.showMessagesDuringBuild = showMessagesDuringBuild.isSelected();

		ezwUIMainWindow.userIniClass.readDirectory = readBox.getText();
		// make sure readDirectory is a directory name...
		if( !ezwUIMainWindow.userIniClass.readDirectory.endsWith( File.separator ) )
		{
			// Example: with File.separator '/', a box holding /opt/reader is stored as
			// /opt/reader/, and /opt/reader/ is kept as it is. copySCRFile relies on this trailing
			// separator when it appends the file name.
			ezwUIMainWindow.userIniClass.readDirectory = ezwUIMainWindow.userIniClass.readDirectory +
			    File.separator;
		}

		// The ini settings are persisted before the file handler receives the same values; the
		// file handler gets no read directory.
		ezwUIMainWindow.userIniClass.saveINISettings();

		mainWindow.fileHandler.buildDirectory = buildBox.getText();
		mainWindow.fileHandler.useEightDotThreeNaming = eightDotThreeNaming.isSelected();
		mainWindow.fileHandler.codePage = (String) codePageBox.getSelectedItem();
		mainWindow.fileHandler.dictionary = (String) languageBox.getSelectedItem();
		mainWindow.fileHandler.includeGraphics = includeGraphicsCBox.isSelected();
		mainWindow.fileHandler.continueWithMissingReferences = continueCBox.isSelected();
		mainWindow.fileHandler.startRead = startReadCBox.isSelected();
		mainWindow.fileHandler.showMessagesDuringBuild = showMessagesDuringBuild.isSelected();

		if( readDirectoryChanged )
		{
			readDirectoryChanged = false;
		}

		if( dictionaryChanged )
		{
			// The language is re-applied in the main window only when the selection changed, not
			// on every save.
			mainWindow.setLanguage();
			dictionaryChanged = false;
		}

		stateChanged = false;
		// Tells the main window that its settings were altered through this dialog.
		mainWindow.stateChanged = true;
		applyButton.setEnabled( false );
		return true;
	}

	/**
	 * Copies the hlcb file from the saved read directory into the build system directory as
	 * hlcb.jar. It returns false after an error dialog if the source is missing, and false after
	 * an IOException.
	 */
	private boolean copySCRFile()
	{
		boolean rc = true;

		// check if the file exists
		File SCRFile = new File( ezwUIMainWindow.userIniClass.readDirectory + "hlcb" );
		if( !SCRFile.exists() )
		{
			// show an error
			JOptionPane.showMessageDialog( this, "Unable to Find File: hlcb", "ERROR", JOptionPane.ERROR_MESSAGE );
			return false;
		}

		// copy it to the build system directory
		try
		{
			FileInputStream in = new FileInputStream( SCRFile );
			BufferedInputStream buffIn = new BufferedInputStream( in );
			File newSCRFile = new File( ezwUIMainWindow.buildSystemDirectory + "hlcb.jar" );
			FileOutputStream out = new FileOutputStream( newSCRFile );
			BufferedOutputStream buffOut = new BufferedOutputStream( out );
			// The buffer size is the stream's available() estimate, and reading goes on while each
			// read fills the buffer. Example: with 1000 available and a 2500-byte file, two reads
			// of 1000 are written in the loop, and the read of 500 ends the loop and is written
			// below, giving 2500 bytes.
			int bytes = buffIn.available();
			byte buff[] = new byte[bytes];
			bytes = buffIn.read( buff, 0, bytes );
			while( bytes == buff.length )
			{
				buffOut.write( buff, 0, bytes );
				bytes = buffIn.read( buff, 0, bytes );
			} // once handled or EOF...
			  // if bytes not equal to -1 then write the remaining part
			if( bytes != -1 )
			{
				buffOut.write( buff, 0, bytes );
			}
			buffIn.close();
			buffOut.close();

		} // try
		catch( IOException e )
		{
			e.printStackTrace();
			rc = false;
		} // catch IOException

		return rc;
	}

	/**
	 * Appends a separator if it is missing, then accepts the path only if it exists and contains
	 * hlcb. On rejection it shows an error and puts back the saved ini path without touching any
	 * flag. On acceptance the normalized path replaces the text and the dialog is marked changed.
	 */
	private void checkReadDirectory()
	{
		// take read directory text, make sure it ends in directory separator
		String directory = readBox.getText();

		if( !directory.endsWith( File.separator ) )
		{
			directory = directory + File.separator;
		}

		File dir = new File( directory );

		// check if it exists
		if( dir.exists() )
		{
			// check for hlcb
			File hlcb = new File( directory + "hlcb" );
			if( !hlcb.exists() )
			{
				// show an error because hlcb is not in the directory
				JOptionPane.showMessageDialog( this, "Unable to locate the Softcopy Reader executable in the" +
				    "\ngiven directory: " + directory + "\n" +
				    "The original directory will be restored.", "Error",
				    JOptionPane.ERROR_MESSAGE, null );
				readBox.setText( ezwUIMainWindow.userIniClass.readDirectory );
				return;
			}
		}
		else
		{
			JOptionPane.showMessageDialog( this, "Unable to locate the Softcopy Reader executable in the" +
			    "\ngiven directory: " + directory + "\n" +
			    "The original directory will be restored.", "Error", JOptionPane.ERROR_MESSAGE,
			    null );
			readBox.setText( ezwUIMainWindow.userIniClass.readDirectory );
			return;
		}
		readBox.setText( directory );
		readBox.setToolTipText( directory );
		readDirectoryChanged = true;

		stateChanged = true;
		applyButton.setEnabled( true );
	}

	/**
	 * Dispatches on the event source by identity; every edit branch sets stateChanged and enables
	 * Apply so that closeWindow will prompt.
	 */
	public void actionPerformed( ActionEvent e )
	{
		Object target = e.getSource();

		if( target == applyButton )
		{
			// The result is ignored; on failure the flags stay set and Apply stays enabled, so the
			// user can try again.
			saveChanges();
		}
		else if( target == okButton )
		{
			// OK does not save directly; closeWindow asks whether to save when changes are
			// pending.
			closeWindow();
		}
		else if( target == cancelButton )
		{
			// restore everything, from saved User.ini settings
			restoreSettings();
			// restoreSettings has already cleared stateChanged, so closeWindow hides the dialog
			// without asking to save.
			closeWindow();
		}
		else if( target == usersGuideItem )
		{
			// check if the SCR is present
			if( ezwUIMainWindow.isSCRPresent() )
			{
				// When the reader is present but no reader object exists, nothing is shown.
				if( mainWindow.softCopyReader != null )
				{
					mainWindow.softCopyReader.showReader(
					    ezwUIMainWindow.userIniClass.usersGuide, "SPTBUILDOPTIONSWINDOW", true );
				}
			}
			else
			{
				// Without the reader, the help file is shown in an about window instead.
				new ezwUIAboutWindow( this, "Error Opening User's Guide", ezwUIMainWindow.userIniClass.helpFile,
				    ezwUIMainWindow.buildSystemDirectory ).show();
			}

		}
		else if( target == buildBrowseButton )
		{
			doFileSelection( buildBox );
		}
		else if( target == buildBox )
		{
			// selection of text, set tool tip
			String newText = buildBox.getText();
			buildBox.setToolTipText( newText );
		}
		else if( target == readBrowseButton )
		{
			doFileSelectionForRead( readBox );
		}
		else if( target == readBox )
		{
			// the read directory is checked when the field loses focus
		}
		else if( target == eightDotThreeNaming )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
		}
		else if( target == includeGraphicsCBox )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
		}
		else if( target == continueCBox )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
		}
		else if( target == startReadCBox )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
		}
		else if( target == showMessagesDuringBuild )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
		}
		else if( target == codePageBox )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
			String newText = (String) codePageBox.ezwUIGetSelectedItem();
			codePageBox.setToolTipText( newText );
		}
		else if( target == languageBox )
		{
			stateChanged = true;
			applyButton.setEnabled( true );
			// Only this action path sets dictionaryChanged, which makes saveChanges call
			// setLanguage.
			dictionaryChanged = true;
			String newText = (String) languageBox.getSelectedItem();
			languageBox.setToolTipText( newText );
		}
	} // public void actionPerformed(ActionEvent e)
}
