/*
 * Builds and runs a window that maps styles found in source documents onto a fixed set of book
 * style slots, shown as two trees side by side. The left tree holds one node per book style slot,
 * carrying that slot's book style object, and each slot's leaf children are the source styles
 * mapped to it; the right tree is a flat list of source styles sorted by name without regard to
 * case. styleMapping, keyed by source style name, records each source style's templates and its
 * mapped book style and node, and the trees, delete keys, drag and drop helpers and dialogs all
 * read and change it. Loading copies the per-slot Vectors of fileHandler into the book tree, and
 * saving copies the tree back into those same Vectors before fileHandler writes the file, with
 * bookTree.stateChanged marking unsaved changes. Closing stores the window size and the source
 * style list in ezwUIMainWindow.userIniClass, which the constructors read back the next time.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * the Style Sheet mapping window
 */
public class ezwUIStyleMappingWindow 	extends JFrame 
				implements ActionListener {
	/**
	 * Owner window, repainted after this window is disposed and asked for its reader when Help is
	 * chosen.
	 */
	private ezwUIMainWindow mainWindow;
	/**
	 * Holds one Vector per book style slot, filled by loading a .bsm or .rul file or by
	 * initStyleObjects, read by setStyleMapping and refilled by saveRules before
	 * saveStyleMappingFile writes it.
	 */
	private ezwUIFileHandler fileHandler;	

	
	private JPanel bookPanel;
	/**
	 * Book style tree; its stateChanged flag is the unsaved-changes marker checked by closeWindow
	 * and by New and Open, set by the delete keys and cleared by saveRules or by a No answer to
	 * the save prompt.
	 */
	ezwUIAutoScrollJTree bookTree;
	private DefaultTreeModel bookModel;

	/**
	 * Hidden root of the book tree; only its group and slot children are shown.
	 */
	private DefaultMutableTreeNode root;
	/**
	 * Slot nodes, one per book style: each user object is the slot's book style object and each
	 * child is a leaf whose user object is a source style mapped to that slot. createBookTagTree,
	 * newRulesFile, setStyleMapping and saveRules each walk these same 23 fields, so a new slot
	 * has to be added in all four places.
	 */
	private DefaultMutableTreeNode level1, level2, level3, level4, 
				       level5, level6, level7, 
				       synopsis, preface, appendix, glossary,
				       headingsAbstract,
				       examples,
				       figures, tables,
				       danger, warning, caution, note, 
				       definition, listsGlossary, links,
				       hiddenText;
	
	/**
	 * Right-hand panel, redrawn at once with paintAll after a source style preview changes.
	 */
	public JPanel sourcePanel;
	/**
	 * Flat tree of source styles under sourceRoot, kept in sorted order by addSourceStyle.
	 */
	JTree sourceTree;
	private DefaultMutableTreeNode sourceRoot;
	private DefaultTreeModel sourceModel; 
	/**
	 * Preview field that takes the font and colour of the selected source style, or of a selected
	 * mapped leaf in the book tree.
	 */
	private JTextField exampleBox;
	/**
	 * Preview field that takes the name, font and colour of the selected book style slot.
	 */
	private JTextField bookExampleBox;

	private JMenuItem openItem, newItem, saveAsItem, saveItem, closeItem, 
			  usersGuideItem;

	/**
	 * Enabled only while a source style leaf is selected; the source tree's selection listener and
	 * the Delete handlers of both trees turn it off.
	 */
	JMenuItem editStyleItem;
	private JMenuItem newStyleItem, editBookStyleItem;
	private JMenuItem loadStyleItem;
	
	/**
	 * Initial window size, read from userIniClass and written back when the window closes.
	 */
	private int windowSizeX, windowSizeY;
	
	/**
	 * Constraints shared with the nested dialogs, which lay out through mappingWindow.gbc; weights
	 * of 100 let every cell take spare space.
	 */
	GridBagConstraints gbc;

	/**
	 * Font of the preview fields, used to restore a preview when a style has no font and as the
	 * base for the dialogs' bold labels; it is only set while createRulesWindow runs, so no dialog
	 * may be built before that.
	 */
	private Font defaultFont;
	
	/**
	 * File shown in the title and written by Save; the default Untitled.bsm marks a mapping that
	 * has never been saved, which performSave detects by comparing its path string.
	 */
	private File currentRulesFile;
	private final static String title = "Build Style Mapping";
	private final static File defaultRulesFile = new File("Untitled.bsm");
	/**
	 * Message from the last failed setRulesFile call, shown by the second constructor,
	 * openRulesFile and showWindow.
	 */
	private String openFileError = "";
	/**
	 * True after a .rul file was loaded; performSave will not write back to such a file, and
	 * saveRules clears the flag.
	 */
	private boolean currentFileIsRUL = false;
	public boolean bookTreeIsDragSource = false;


	/**
	 * Map from source style name to its templates and mapped book style, shared with the tree
	 * renderer and the style dialogs.
	 */
	public ezwUIStyleMapping styleMapping;

	/**
	 * Builds an empty mapping: the window and both trees must exist before setSourceStyles inserts
	 * the remembered source styles, and newRulesFile then sets the untitled title and empties
	 * every slot.
	 */
	public ezwUIStyleMappingWindow(ezwUIMainWindow mainWindow) {
		super();
		this.mainWindow = mainWindow;
		styleMapping = new ezwUIStyleMapping();
		windowSizeX = ezwUIMainWindow.userIniClass.rulesWindowSizeX;
		windowSizeY = ezwUIMainWindow.userIniClass.rulesWindowSizeY;
		fileHandler = new ezwUIFileHandler(ezwUIMainWindow.userIniClass.buildLibraryPath, ezwUIMainWindow.buildSystemDirectory);
		createRulesWindow();
		setSourceStyles(ezwUIMainWindow.userIniClass.sourceStyles);
		newRulesFile();
		setVisible(true);	
	}

	/**
	 * Opens the window on a given file; if setRulesFile fails, the title falls back to the
	 * untitled default and the error box is shown only after setVisible, so it has a visible
	 * parent.
	 */
	public ezwUIStyleMappingWindow(ezwUIMainWindow mainWindow, File currentRulesFile) {
		super();
		this.mainWindow = mainWindow;
		styleMapping = new ezwUIStyleMapping();
		this.currentRulesFile = currentRulesFile;
		windowSizeX = ezwUIMainWindow.userIniClass.rulesWindowSizeX;
		windowSizeY = ezwUIMainWindow.userIniClass.rulesWindowSizeY;
		fileHandler = new ezwUIFileHandler(ezwUIMainWindow.userIniClass.buildLibraryPath, ezwUIMainWindow.buildSystemDirectory);
		createRulesWindow();
		setSourceStyles(ezwUIMainWindow.userIniClass.sourceStyles);
		if (setRulesFile(currentRulesFile) == false) {
		    this.currentRulesFile = defaultRulesFile;
		    setTitle(this.currentRulesFile.toString() + " - " + title);
		    setVisible(true);
		    JOptionPane.showMessageDialog(this, openFileError, "Error",
			JOptionPane.ERROR_MESSAGE, null);
		} else {
		    setVisible(true);
		}
	}

	/**
	 * Rebuilds the source tree from the list kept in userIniClass, whose elements are Vectors of
	 * style name, keyword template and number template, the same shape getSourceStyles writes.
	 * Each style is inserted in sorted order and registered in styleMapping with its templates and
	 * no book style. A null list leaves the tree as it is.
	 */
	private void setSourceStyles(Vector sourceStyles) {
	    if (sourceStyles != null) {
		int max = sourceStyles.size();
		for (int n = 0; n < max; n++) {
		    Vector v = (Vector) sourceStyles.elementAt(n);
		    ezwUIStyleObject so = new ezwUIStyleObject((String) v.elementAt(0),
									(String) v.elementAt(1),
									(String) v.elementAt(2));
		    addSourceStyle(so, 0, sourceRoot.getChildCount());
		    styleMapping.addMapping(so.getStyleName(), (String) v.elementAt(1), (String) v.elementAt(2));
		}
		repaint();
	    }
	}

	/**
	 * Inserts a source style under sourceRoot in case-insensitive name order, by binary search
	 * over the child range from loPos to hiPos; callers pass 0 and the current child count. Adding
	 * Caption to Body, Code, Head: range 0..3 probes index 1, Code sorts after Caption, so the
	 * range becomes 0..1; Body sorts before it, so the node goes in at 1. An empty tree inserts at
	 * 0, and an equal name is placed beside its match, so duplicates are not rejected here.
	 */
	public void addSourceStyle(ezwUIStyleObject so, int loPos, int hiPos) {
	    int pos;
	    if (loPos == hiPos) {
		((DefaultTreeModel) sourceTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(so, false), sourceRoot, loPos);			
	    } else if (loPos + 1 == hiPos) {
		ezwUIStyleObject so2 = (ezwUIStyleObject) ((DefaultMutableTreeNode) sourceRoot.getChildAt(loPos)).getUserObject();
		if (so2.getStyleName().compareToIgnoreCase(so.getStyleName()) < 0) {
		 ((DefaultTreeModel) sourceTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(so, false), sourceRoot, hiPos);				
		} else {
		    ((DefaultTreeModel) sourceTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(so, false), sourceRoot, loPos);
		}
	    } else {
		pos = (loPos + hiPos) / 2;
		ezwUIStyleObject so2 = (ezwUIStyleObject) ((DefaultMutableTreeNode) sourceRoot.getChildAt(pos)).getUserObject();
		int test = so2.getStyleName().compareToIgnoreCase(so.getStyleName());
		if (test < 0) {
		    addSourceStyle(so, pos, hiPos);
		} else if (test > 0) {
		  addSourceStyle(so, loPos, pos);			   
		} else {
		    ((DefaultTreeModel) sourceTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(so, false), sourceRoot, pos);
		}	
	    }
	}

	/**
	 * Resets to an untitled mapping: every slot loses its mapped children and every styleMapping
	 * key is passed to removeMapping, while the source tree and the slots' own book style objects
	 * stay.
	 */
	public void newRulesFile () {
		currentRulesFile = defaultRulesFile;
		setTitle(currentRulesFile.toString() + " - " + title);

		// remove all child nodes 
		removeAllChildren(level1, true);
		removeAllChildren(level2, true);
		removeAllChildren(level3, true);
		removeAllChildren(level4, true);
		removeAllChildren(level5, true);
		removeAllChildren(level6, true);
		removeAllChildren(level7, true);
		removeAllChildren(synopsis, true);
		removeAllChildren(preface, true);
		removeAllChildren(appendix, true);
		removeAllChildren(glossary, true);
		removeAllChildren(headingsAbstract, true);
		removeAllChildren(examples, true);
		removeAllChildren(figures, true);
		removeAllChildren(tables, true);
		removeAllChildren(warning, true);
		removeAllChildren(note, true);
		removeAllChildren(caution, true);
		removeAllChildren(danger, true);
		removeAllChildren(links, true);
		removeAllChildren(definition, true);
		removeAllChildren(listsGlossary, true);
		removeAllChildren(hiddenText, true);
		removeAllStyleMappings();
	    }
    
	/**
	 * Passes every source style name held in styleMapping to removeMapping, before a reset or a
	 * reload of the slots.
	 */
	private void removeAllStyleMappings() {
		Set s = styleMapping.keySet();
		Iterator iter = s.iterator();
		while(iter.hasNext()) {
			Object name = iter.next();
			styleMapping.removeMapping(name);
		}
	}
	/**
	 * Removes all children of a node through the book or source tree model so the tree view is
	 * told of each removal. The count is read first and the first child is removed each time,
	 * because the remaining children shift down after every removal.
	 */
	private void removeAllChildren(DefaultMutableTreeNode dmtn, boolean isBook) {
	    int n = dmtn.getChildCount();
	    for (int i = 0; i < n; i++) {
		if (isBook) {
		    bookModel.removeNodeFromParent((DefaultMutableTreeNode) dmtn.getFirstChild());
		} else {
		    sourceModel.removeNodeFromParent((DefaultMutableTreeNode) dmtn.getFirstChild());
		}
	    }
	}
	/**
	 * Loads a .bsm or .rul file, chosen by a case-insensitive extension test, and rebuilds the
	 * slots from it. The remembered location in userIniClass is updated before the load, the title
	 * and current file only once it has loaded, so a later Save never writes the mapping shown
	 * over a file that failed to load. Returns false with openFileError set for a null, missing,
	 * unreadable or unrecognised file.
	 */
	public boolean setRulesFile(File rulesFile) {
		if(rulesFile == null) {
			openFileError = "No file specified.";
		} else if (rulesFile.exists() == false) {
				openFileError = "Unable to locate file:\n" + rulesFile.toString();
		} else if (rulesFile.toString().toLowerCase().endsWith(".bsm")) {
			ezwUIMainWindow.userIniClass.locationOfRulesFile = rulesFile;
			if (fileHandler.loadStyleMappingFile((rulesFile.toString())) == false) {
				openFileError = fileHandler.errorMessage;
				return false;
			}
			currentRulesFile = rulesFile;
			setTitle(currentRulesFile.toString() + " - " + title);
			setStyleMapping();
			currentFileIsRUL = false;
			return true;
		} else if (rulesFile.toString().toLowerCase().endsWith(".rul")) {
			ezwUIMainWindow.userIniClass.locationOfRulesFile = rulesFile;
			if (fileHandler.readRULFile(rulesFile) == false) {
				openFileError = "Error Reading " + rulesFile.toString();
				return false;
			}
			currentRulesFile = rulesFile;
			setTitle(currentRulesFile.toString() + " - " + title);
			setStyleMapping();
			// Marks the mapping as loaded from a .rul file, so a later Save asks for a new .bsm
			// file instead.
			currentFileIsRUL = true;
			return true;
		} else {
			openFileError = "Unknown file type for file:\n" + rulesFile.toString();
		}
		return false;
	}

	/**
	 * Builds the frame: menu bar, then the book panel on the left and the source panel on the
	 * right of a one-row grid, sized from userIniClass and centred on screen.
	 */
	private void createRulesWindow() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(ezwUIMainWindow.userIniClass.buildSystemDirectory + "images/BuildTitle.gif"));
		// The close box does nothing by itself; the listener added below sends it through
		// closeWindow, which may ask to save and can cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		gbc = new GridBagConstraints();
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;
		
		JPanel splitPanel = new JPanel(new GridLayout(1, 2));
		Font font = new Font(null).deriveFont(Font.BOLD);
		setJMenuBar(createMenuBar());

		// book title panel
		JScrollPane treeView = new JScrollPane(createBookTagTree());
		treeView.setBorder(BorderFactory.createLoweredBevelBorder());
		bookPanel = new JPanel(new BorderLayout());
		bookPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		ezwUIJPanel bookTitlePanel = new ezwUIJPanel();
		JLabel bookTitleLabel = new JLabel("Source Style to Book Style Mapping");
		bookTitleLabel.setFont(font);
		bookTitlePanel.add(bookTitleLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
			    5, 5, 5, 5);
		bookPanel.add(bookTitlePanel, BorderLayout.NORTH);
		ezwUIJPanel bookTreePanel = new ezwUIJPanel();
		bookTreePanel.add(treeView, gbc, 0, 0, 1, 1, ezwUIJPanel.BOTH, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
		ezwUIJPanel exampleBookPanel = new ezwUIJPanel();
		bookExampleBox = new JTextField("Book Style");
		bookExampleBox.setMargin(new Insets(1,1,1,1));
		defaultFont = bookExampleBox.getFont();
		exampleBookPanel.add(bookExampleBox, gbc, 0, 0, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
		bookPanel.add(exampleBookPanel, BorderLayout.SOUTH);
		bookPanel.add(bookTreePanel, BorderLayout.CENTER);
		splitPanel.add(bookPanel);
		// source style panel
		sourcePanel = new JPanel();
		sourcePanel.setLayout(new BorderLayout());
		sourcePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		ezwUIJPanel sourceTitlePanel = new ezwUIJPanel();
		JLabel sourceTitleLabel = new JLabel("Source Styles");
		sourceTitleLabel.setFont(font);
		sourceTitlePanel.add(sourceTitleLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
			    5, 5, 5, 5);
		sourcePanel.add(sourceTitlePanel, BorderLayout.NORTH);
		createSourceTree();
		JScrollPane sourceScrollPane = new JScrollPane(sourceTree);
		sourceScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		ezwUIJPanel sourceTreePanel = new ezwUIJPanel();
		sourceTreePanel.add(sourceScrollPane, gbc, 0, 0, 1, 1, ezwUIJPanel.BOTH, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
		sourcePanel.add(sourceTreePanel, BorderLayout.CENTER);
		ezwUIJPanel exampleSourcePanel = new ezwUIJPanel();
		exampleBox = new JTextField("Source Style");
		exampleBox.setMargin(new Insets(1,1,1,1));
		// defaultFont ends up as the source preview field's font.
		defaultFont = exampleBox.getFont();
		exampleSourcePanel.add(exampleBox, gbc, 0, 0, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
		sourcePanel.add(exampleSourcePanel, BorderLayout.SOUTH);

		splitPanel.add(sourcePanel);
		getContentPane().add(splitPanel);
		setSize(windowSizeX, windowSizeY);

		// center on screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a 1280 by 1024 screen, a 600 by 400 window is placed at 340, 312.
		setLocation(screenSize.width / 2 - windowSizeX / 2, screenSize.height / 2 - windowSizeY / 2);
		// Routes the close box to the same save prompt as File, Close.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					closeWindow();
				}
			}
		);
	}
	
	/**
	 * Builds the fixed book style tree. Group nodes (Headings, Captions, Alerts, Lists) carry
	 * plain String labels, while slot nodes carry ezwUIStyleObject values; Examples, Links and
	 * Hidden Text are slots directly under the root. Slots allow children, so with
	 * setAsksAllowsChildren an empty slot still counts as a folder, while mapped source styles are
	 * added later as nodes that disallow children.
	 */
	private JTree createBookTagTree() {
		root =  new DefaultMutableTreeNode("");

		DefaultMutableTreeNode headingsBranch = new DefaultMutableTreeNode("Headings");
		headingsBranch.add(level1 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level1")));
		headingsBranch.add(level2 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level2")));
		headingsBranch.add(level3 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level3")));
		headingsBranch.add(level4 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level4")));
		headingsBranch.add(level5 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level5")));
		headingsBranch.add(level6 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level6")));
		headingsBranch.add(level7 = new DefaultMutableTreeNode(new ezwUIStyleObject("Level7")));
		headingsBranch.add(synopsis = new DefaultMutableTreeNode(new ezwUIStyleObject("Synopsis")));
		headingsBranch.add(preface = new DefaultMutableTreeNode(new ezwUIStyleObject("Preface")));
		headingsBranch.add(appendix = new DefaultMutableTreeNode(new ezwUIStyleObject("Appendix")));
		headingsBranch.add(glossary = new DefaultMutableTreeNode(new ezwUIStyleObject("Glossary(Heading)")));
		headingsBranch.add(headingsAbstract = new DefaultMutableTreeNode(new ezwUIStyleObject("Abstract")));
		root.add(headingsBranch);

		examples = new DefaultMutableTreeNode(new ezwUIStyleObject("Examples"));
		root.add(examples);
		DefaultMutableTreeNode captionsBranch = new DefaultMutableTreeNode("Captions");
		captionsBranch.add(tables = new DefaultMutableTreeNode(new ezwUIStyleObject("Table")));
		captionsBranch.add(figures = new DefaultMutableTreeNode(new ezwUIStyleObject("Figure")));
		root.add(captionsBranch);

		DefaultMutableTreeNode alertBox = new DefaultMutableTreeNode("Alerts");
		alertBox.add(danger = new DefaultMutableTreeNode(new ezwUIStyleObject("Danger")));
		alertBox.add(warning = new DefaultMutableTreeNode(new ezwUIStyleObject("Warning")));
		alertBox.add(caution = new DefaultMutableTreeNode(new ezwUIStyleObject("Caution")));
		alertBox.add(note = new DefaultMutableTreeNode(new ezwUIStyleObject("Note")));
		root.add(alertBox);

		DefaultMutableTreeNode listBox = new DefaultMutableTreeNode("Lists");
		listBox.add(definition = new DefaultMutableTreeNode(new ezwUIStyleObject("Definition")));
		listBox.add(listsGlossary = new DefaultMutableTreeNode(new ezwUIStyleObject("Glossary(List)")));
		root.add(listBox);

		links = new DefaultMutableTreeNode(new ezwUIStyleObject("Links"));
		root.add(links);

		hiddenText = new DefaultMutableTreeNode(new ezwUIStyleObject("Hidden Text"));
		root.add(hiddenText);

		
		bookModel = new DefaultTreeModel(root);
		bookModel.setAsksAllowsChildren(true);
		bookTree = new ezwUIAutoScrollJTree(bookModel);
		// The root is hidden but handles are shown, so the groups and top-level slots look like
		// separate top entries that can be opened.
		bookTree.setRootVisible(false);
		bookTree.setShowsRootHandles(true);
		bookTree.setEditable(true);

		bookTree.setCellRenderer(new styleTreeNodeRenderer(this));

		// Three clicks are needed to open or close a node, so a double click does not toggle it.
		bookTree.setToggleClickCount(3);
		// Updates a preview from the selected node. A mapped source leaf, which disallows
		// children, previews in exampleBox; a slot whose first child is a mapped leaf, or a slot
		// with no children, previews its book style in bookExampleBox. A group node, whose first
		// child is a slot, changes nothing. A style without a font falls back to defaultFont and a
		// missing colour to black.
		bookTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					TreePath treePath;
					treePath = bookTree.getSelectionPath();
					if (treePath == null) {
						return;
					}
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath.getLastPathComponent();
					if (dmtn.getAllowsChildren() == false) {
						ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
						if (so != null) {
							Font tempFont = so.getFont();
							if (tempFont != null) {
								exampleBox.setFont(tempFont);
								Color tempColor = so.getColor();
								if (tempColor != null) {
									exampleBox.setForeground(tempColor);
								} else {
									exampleBox.setForeground(Color.black);
								}	
							} else {
								exampleBox.setFont(defaultFont);
								exampleBox.setForeground(Color.black);
							}
							// paintAll with the panel's own Graphics redraws the panel immediately
							// instead of waiting for a queued repaint.
							sourcePanel.paintAll(sourcePanel.getGraphics());
						}
					} else if (dmtn.getChildCount() > 0) {
						if (((DefaultMutableTreeNode) dmtn.getFirstChild()).getAllowsChildren() == false) {
     							ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
							if (so != null) {
								Font tempFont = so.getFont();
								bookExampleBox.setText(so.getStyleName());
								if (tempFont != null) {
									bookExampleBox.setFont(tempFont);
									Color tempColor = so.getColor();
									if (tempColor != null) {
										bookExampleBox.setForeground(tempColor);
									} else {
										bookExampleBox.setForeground(Color.black);
									}	
								} else {
									bookExampleBox.setFont(defaultFont);
									bookExampleBox.setForeground(Color.black);
								}
								bookPanel.paintAll(bookPanel.getGraphics());
							}
						}
					} else {
						ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
						if (so != null) {
							Font tempFont = so.getFont();
							bookExampleBox.setText(so.getStyleName());
							if (tempFont != null) {
								bookExampleBox.setFont(tempFont);
								Color tempColor = so.getColor();
								if (tempColor != null) {
									bookExampleBox.setForeground(tempColor);
								} else {
									bookExampleBox.setForeground(Color.black);
								}	
							} else {
								bookExampleBox.setFont(defaultFont);
								bookExampleBox.setForeground(Color.black);
							}
							bookPanel.paintAll(bookPanel.getGraphics());
						}
					}
				}
			}
		);

		// Focus on either tree clears the other tree's selection, so only one tree holds a
		// selection at a time and the Edit item follows the source tree alone.
		bookTree.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				sourceTree.clearSelection();
			}
			public void focusLost(FocusEvent e) {
			}
		});
		// Delete removes each selected mapped source leaf from its slot and its mapping from
		// styleMapping, without asking; slots and groups are skipped because they allow children.
		// The source tree is repainted so its labels lose the arrow to the old book style.
		bookTree.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				switch (ke.getKeyCode()) {
					case KeyEvent.VK_DELETE:
						TreePath[] treePaths = bookTree.getSelectionPaths();
						if (treePaths != null) {
							for (TreePath path:treePaths ) {
								DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) path.getLastPathComponent();
								if (dmtn.isLeaf() == true && dmtn.getAllowsChildren() == false) {
									ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
									styleMapping.removeMapping(so.getStyleName());
									((DefaultTreeModel) bookTree.getModel()).removeNodeFromParent(dmtn);
									// Marks the mapping as changed so that Close, New and Open
									// offer to save.
									bookTree.stateChanged = true;
									sourceTree.repaint();
								}
							}
							editStyleItem.setEnabled(false);
						}
				}
			}
			public void keyTyped(KeyEvent ke) {
			}
			public void keyReleased(KeyEvent ke) {
			}
		});

		//Link the main window to the drop target.
		new ezwUITreeDropTarget(this, bookTree);
		// The drop target and drag source are constructed with this window and the book tree and
		// are not kept in any field.
		new ezwUITreeDragSource(this, bookTree);

		return(bookTree);
	}
		
	/**
	 * Builds the source tree: a visible root whose children are source style leaves, drawn by the
	 * renderer in source mode so mapped styles also show their book style.
	 */
	private void createSourceTree() {
		sourceRoot =  new DefaultMutableTreeNode("Source Styles");

		sourceModel = new DefaultTreeModel(sourceRoot);
		sourceModel.setAsksAllowsChildren(true);
		sourceTree = new JTree(sourceModel);
		sourceTree.setShowsRootHandles(true);

		sourceTree.setCellRenderer(new styleTreeNodeRenderer(this, true));

		sourceTree.setToggleClickCount(3);
		sourceTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					TreePath treePath;
					treePath = sourceTree.getSelectionPath();
					// The Edit item is disabled on every selection change and enabled again only
					// when a style leaf is selected.
					editStyleItem.setEnabled(false);
					if (treePath == null) {
						editStyleItem.setEnabled(false);
						return;
					}
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath.getLastPathComponent();
					if (dmtn.getAllowsChildren() == false) {
						ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
						editStyleItem.setEnabled(true);
						if (so != null) {
							Font tempFont = so.getFont();
							if (tempFont != null) {
								exampleBox.setFont(tempFont);
								Color tempColor = so.getColor();
								if (tempColor != null) {
									exampleBox.setForeground(tempColor);
								} else {
									exampleBox.setForeground(Color.black);
								}	
							} else {
								exampleBox.setFont(defaultFont);
								exampleBox.setForeground(Color.black);
							}
							sourcePanel.paintAll(sourcePanel.getGraphics());
						}
					}
				}
			});
			// A double click on the root opens the new style dialog and one on a style leaf opens
			// the edit dialog; a click on empty space gives a null path and is ignored.
			sourceTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int x = e.getX();
						int y = e.getY();
						TreePath treePath = sourceTree.getPathForLocation(x, y);
						if (treePath != null) {
							DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath.getLastPathComponent();
							if (dmtn.getAllowsChildren()) {
								createNewStyle();
							} else {
								editStyle();
							}
						}
					}
				}
			});

			sourceTree.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				bookTree.clearSelection();
			}
			public void focusLost(FocusEvent e) {
			}
			});
		// Delete asks for confirmation, then removes each selected style leaf together with its
		// mapped node in the book tree and its styleMapping entry, and marks the mapping changed.
		// The root is skipped because it allows children.
		sourceTree.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent ke) {
					switch (ke.getKeyCode()) {
						case KeyEvent.VK_DELETE:
							int choice = JOptionPane.showConfirmDialog(ezwUIStyleMappingWindow.this,
										      "Delete Selected Source Style(s)?",
										      "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if (choice != JOptionPane.YES_OPTION) {
								return;
							}
							TreePath[] treePaths = sourceTree.getSelectionPaths();
							if (treePaths != null) {
								for (TreePath path:treePaths ) {
									DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) path.getLastPathComponent();
									if (dmtn.isLeaf() == true && dmtn.getAllowsChildren() == false) {
										ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
										// Remove the map
										DefaultMutableTreeNode mappedNode = styleMapping.getMappedNode(so.getStyleName());
										// The mapped book node is read before styleMapping.remove
										// below drops the entry that refers to it; a style with no
										// book mapping gives null here.
										if (mappedNode != null) {
											((DefaultTreeModel) bookTree.getModel()).removeNodeFromParent(mappedNode);
										}
										styleMapping.remove(so.getStyleName());
										((DefaultTreeModel) sourceTree.getModel()).removeNodeFromParent(dmtn);
										bookTree.stateChanged = true;
									} 
								}
							editStyleItem.setEnabled(false);
							}
							break;
							
					}
				}
			});
		
		//Link the main window to the drag source.
		
		new ezwUITreeDragSource(this, sourceTree);
	}
	
	/**
	 * Builds the File, Style and Help menus with this window as listener for every item. Ctrl+N
	 * belongs to New Source Style, while File, New has only its mnemonic.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = menuBar.add(new JMenu("File"));
		fileMenu.setMnemonic('F');
		int shortcutKey = InputEvent.CTRL_MASK;
		
		newItem = fileMenu.add(new JMenuItem("New", KeyEvent.VK_N));
		newItem.addActionListener(this);
		openItem = fileMenu.add(new JMenuItem("Open...", KeyEvent.VK_O));
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutKey));
		openItem.addActionListener(this);
		fileMenu.addSeparator();
		saveItem = fileMenu.add(new JMenuItem("Save", KeyEvent.VK_S));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutKey));
		saveItem.addActionListener(this);
		saveAsItem = fileMenu.add(new JMenuItem("Save As...", KeyEvent.VK_A));
		saveAsItem.addActionListener(this);
		fileMenu.addSeparator();
		closeItem = fileMenu.add(new JMenuItem("Close", KeyEvent.VK_C));
		closeItem.addActionListener(this);

		JMenu styleMenu = menuBar.add(new JMenu("Style"));
		styleMenu.setMnemonic('S');
	
		JMenu sourceStyleMenu = (JMenu) styleMenu.add(new JMenu("Source Style"));
		styleMenu.setMnemonic('S');
		newStyleItem = sourceStyleMenu.add(new JMenuItem("New Source Style...", KeyEvent.VK_N));
		newStyleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutKey));
		newStyleItem.addActionListener(this);
		editStyleItem = sourceStyleMenu.add(new JMenuItem("Edit Source Style...", KeyEvent.VK_S));
		editStyleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, shortcutKey));
		editStyleItem.addActionListener(this);
		editStyleItem.setEnabled(false);
		editBookStyleItem = styleMenu.add(new JMenuItem("Edit Book Style...", KeyEvent.VK_B));
		editBookStyleItem.addActionListener(this);

		JMenu helpMenu = menuBar.add(new JMenu("Help"));
		helpMenu.setMnemonic('H');

		usersGuideItem = helpMenu.add(new JMenuItem("Help...", KeyEvent.VK_U));
		usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, shortcutKey));
		// The item holds one accelerator, so F1 is bound in its own key map as well.
		usersGuideItem.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "doClick");
		usersGuideItem.addActionListener(this);

		return(menuBar);
	}
		
	/**
	 * Builds a node that cannot take children, whose user object is a five-element Vector of
	 * source name, book name, count, level and colour.
	 */
	private DefaultMutableTreeNode createTreeNode(String source, String book, int count, int level, Color color) {
		Vector v = new Vector();
		v.add(source);
		v.add(book);
		v.add(new Integer(count));
		v.add(new Integer(level));
		v.add(color);
		return(new DefaultMutableTreeNode(v, false));
	}
	
	/**
	 * Closes after an optional save prompt when there are unsaved changes. Yes closes only if
	 * performSave succeeds, No discards the changes, and Cancel or a failed save leaves the window
	 * open. Whenever it closes, the current size and the source style list go into userIniClass so
	 * the next window opens the same way.
	 */
	final void closeWindow () {
	    Dimension dim = ezwUIStyleMappingWindow.this.getSize();
	    if (bookTree.stateChanged) {
		int choice = JOptionPane.showConfirmDialog(this, "Save Changes Before Closing",
							   "IBM - BookManager Build", JOptionPane.YES_NO_CANCEL_OPTION);
			
		if (choice == JOptionPane.YES_OPTION) {
		    if (performSave()) {
			ezwUIMainWindow.userIniClass.rulesWindowSizeX = dim.width;
			ezwUIMainWindow.userIniClass.rulesWindowSizeY = dim.height;
			ezwUIMainWindow.userIniClass.sourceStyles = getSourceStyles();
			dispose();	
			mainWindow.repaint();
		    }
		}
		if (choice == JOptionPane.NO_OPTION) {
		    bookTree.stateChanged = false;
		    ezwUIMainWindow.userIniClass.rulesWindowSizeX = dim.width;
		    ezwUIMainWindow.userIniClass.rulesWindowSizeY = dim.height;
		    ezwUIMainWindow.userIniClass.sourceStyles = getSourceStyles();		    
		    dispose();
		    mainWindow.repaint();
		}
	    } else { 
		ezwUIMainWindow.userIniClass.rulesWindowSizeX = dim.width;
		ezwUIMainWindow.userIniClass.rulesWindowSizeY = dim.height;
		ezwUIMainWindow.userIniClass.sourceStyles = getSourceStyles();
		dispose();
		mainWindow.repaint();
	    }
	}

    /**
     * Lists every source style in tree order, which is sorted, as Vectors of name, keyword
     * template and number template, the form setSourceStyles reads back.
     */
    private Vector getSourceStyles() {
	Vector rVec = new Vector(10, 5);
	Enumeration temps = sourceRoot.children();
	while (temps.hasMoreElements()) {
	    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) temps.nextElement();
	    ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
	    Vector v = new Vector(3);
	    v.add(so.getStyleName());
	    v.add(so.getKeywordTemplate());
	    v.add(so.getNumberTemplate());
	    rVec.add(v);
	}
	return rVec;
    }
    
	/**
	 * Lets the user pick a file, starting in the last used location; the .bsm filter is added
	 * beside the chooser's default one, and setRulesFile also takes .rul files. A cancelled
	 * chooser only repaints.
	 */
	private void openRulesFile() {
		JFileChooser fc = new JFileChooser(ezwUIMainWindow.userIniClass.locationOfRulesFile);
		ezwUIFileChooserFilter cf = new ezwUIFileChooserFilter("bsm", "Build Style Mapping Files(*.bsm)");
		fc.addChoosableFileFilter(cf);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			if (setRulesFile(fc.getSelectedFile()) == false) {
				JOptionPane.showMessageDialog(this, openFileError, "Error",
										JOptionPane.ERROR_MESSAGE);
			}
		}
		repaint();
	}

	// Get the information from fileHandler and set the style mapping
	// in the tree
	
	private void setStyleMapping() {
		// Slots load in the fixed order below, so a source style listed under two slots is first
		// added at the earlier slot and then checked against that entry at the later one.
		removeAllStyleMappings();
		
		setNodeMapping(level1, fileHandler.level1);
		setNodeMapping(level2, fileHandler.level2);
		setNodeMapping(level3, fileHandler.level3);
		setNodeMapping(level4, fileHandler.level4);
		setNodeMapping(level5, fileHandler.level5);
		setNodeMapping(level6, fileHandler.level6);
		setNodeMapping(level7, fileHandler.level7);
		setNodeMapping(synopsis, fileHandler.synopsis);
		setNodeMapping(preface, fileHandler.preface);
		setNodeMapping(appendix, fileHandler.appendix);
		setNodeMapping(glossary, fileHandler.glossary);
		setNodeMapping(headingsAbstract, fileHandler.headingAbstract);
		setNodeMapping(examples, fileHandler.examples);
		setNodeMapping(figures, fileHandler.figures);
		setNodeMapping(tables, fileHandler.tables);
		setNodeMapping(warning, fileHandler.warning);
		setNodeMapping(note, fileHandler.note);
		setNodeMapping(caution, fileHandler.caution);
		setNodeMapping(danger, fileHandler.danger);
		setNodeMapping(links, fileHandler.links);
		setNodeMapping(definition, fileHandler.definition);
		setNodeMapping(listsGlossary, fileHandler.listGlossary);
		setNodeMapping(hiddenText, fileHandler.hiddenText);
	}
	/**
	 * Loads one slot from its fileHandler Vector: element 0 is the slot's book style object and
	 * each later element a source style mapped to that slot. Element 0 is removed from the Vector,
	 * so each Vector must be freshly filled before this runs. The book style keeps the slot's own
	 * display name and gets its font from setFont before replacing the slot's user object.
	 */
	private void setNodeMapping(DefaultMutableTreeNode dmtn, Vector list) {
		ezwUIStyleObject so = (ezwUIStyleObject) list.remove(0);
		so.setStyleName(((ezwUIStyleObject) dmtn.getUserObject()).getStyleName());
		so.setFont();
		dmtn.setUserObject(so);
		removeAllChildren(dmtn, true);
		int s = list.size();
		
		for (int pos = 0; pos < s; pos++) {
			ezwUIStyleObject tempStyle = (ezwUIStyleObject) list.elementAt(pos);
			tempStyle.setFont();
			String styleName = tempStyle.getStyleName();
			String keywordTemplate = tempStyle.getKeywordTemplate();
			String numberTemplate = tempStyle.getNumberTemplate();
			boolean insertNode = false;
			boolean joinStyles = true;
			// A name already held in styleMapping is not added to the source tree again, and it
			// goes to the conflict dialog only when hasConflictingMapping returns true.
			if (styleMapping.containsKey(styleName)) {
				if (styleMapping.hasConflictingMapping(styleName, keywordTemplate, numberTemplate)){
					insertNode = true;
				}
				joinStyles = false;
			}
			// We are to insert the node, find out which one they want to use.
			if (insertNode == true) {
				// The conflict dialog is modal, so show returns after a choice. Keeping the mapped
				// side uses the templates from the file; the other side keeps the templates
				// already recorded, read as elements 0 and 1 of the existing entry, or empty ones
				// if there is none. Either way a leaf is added under this slot and mapped to it.
				Vector conflict = (Vector) styleMapping.get(styleName);
				ezwUIConflictDialog dialog = new ezwUIConflictDialog(this, this, so.getStyleName(), tempStyle, conflict);
				dialog.show();
				if (dialog.useMappedStyle == true) {
					DefaultMutableTreeNode newTree =new DefaultMutableTreeNode(tempStyle, false);
					styleMapping.addMapping(styleName, keywordTemplate, numberTemplate, so.getStyleName(), newTree);
					bookTree.addStyleMapping(dmtn, newTree, 0, dmtn.getChildCount());
				} else {
					ezwUIStyleObject newStyleObject;
					if (conflict != null) {
						newStyleObject = new ezwUIStyleObject(styleName, (String) conflict.elementAt(0), (String) conflict.elementAt(1));
					} else {
						newStyleObject = new ezwUIStyleObject(styleName, "", "");
					}
					DefaultMutableTreeNode newTree =new DefaultMutableTreeNode(newStyleObject, false);
					styleMapping.addMapping(newStyleObject.getStyleName(), newStyleObject.getKeywordTemplate(), newStyleObject.getNumberTemplate(), so.getStyleName(), newTree);
					bookTree.addStyleMapping(dmtn, newTree, 0, dmtn.getChildCount());
				}
			} else {
				// Without a conflict the file's style is mapped to this slot as read, and a style
				// new to styleMapping also joins the sorted source tree.
				DefaultMutableTreeNode newTree =new DefaultMutableTreeNode(tempStyle, false);
				styleMapping.addMapping(styleName, keywordTemplate, numberTemplate, so.getStyleName(), newTree);
				bookTree.addStyleMapping(dmtn, newTree, 0, dmtn.getChildCount());
				if (joinStyles) {
				    addSourceStyle(new ezwUIStyleObject(styleName, keywordTemplate, numberTemplate), 0, sourceRoot.getChildCount());							   
				}
			}
		}
		sourcePanel.paintAll(sourcePanel.getGraphics());
	}
	
	/**
	 * Modal choice between two sets of templates for one source style name. The left side shows
	 * the templates from the file being loaded, the right side those already recorded;
	 * useMappedStyle starts true, so closing the window counts as choosing the left side. The
	 * caller passes the mapping window twice, as data source and as owner frame.
	 */
	static class ezwUIConflictDialog extends JDialog implements ActionListener {
		private ezwUIStyleMappingWindow mappingWindow;
		public boolean useMappedStyle;
		private String styleName;
		private String mappedKeyword;
		private String mappedNumber;
		private String sourceKeyword;
		private String sourceNumber;
		private String bookStyleName;
		private JButton mappedButton;
		private JButton sourceButton;
		
		public ezwUIConflictDialog(ezwUIStyleMappingWindow mappingWindow, ezwUIStyleMappingWindow frame, String bookStyleName, ezwUIStyleObject styleObject, Vector v) {
			super(frame, "WARNING", true);
			this.mappingWindow = mappingWindow;
			useMappedStyle = true;
			sourceKeyword = "";
			sourceNumber = "";
			this.bookStyleName = bookStyleName;
			styleName = styleObject.getStyleName();
			mappedKeyword = styleObject.getKeywordTemplate();
			mappedNumber = styleObject.getNumberTemplate();
			// An entry that is null or has fewer than two elements leaves the right side's
			// templates empty.
			if (v != null && v.size() > 1) {
				sourceKeyword = (String) v.elementAt(0);
				sourceNumber = (String) v.elementAt(1);
			}
			createDialog();
		}
		
		/**
		 * Lays out both sides with the owner's shared gbc and defaultFont, then sizes the dialog
		 * to 500 by 400, centred on screen.
		 */
		private void createDialog() {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			ezwUIJPanel augPanel = new ezwUIJPanel();
			// Mapped Side
			ezwUIJPanel mappedInfoPanel = new ezwUIJPanel();
			ezwUIJPanel mappedButtonPanel = new ezwUIJPanel();
			// Source Side
			ezwUIJPanel sourceInfoPanel = new ezwUIJPanel();
			ezwUIJPanel sourceButtonPanel = new ezwUIJPanel();
			JPanel mappedPanel = new JPanel(new BorderLayout());
			JPanel sourcePanel = new JPanel(new BorderLayout());
			mappedPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			sourcePanel.setBorder(BorderFactory.createLoweredBevelBorder());
			//mapped Side
			JLabel headingLabel = new JLabel("Mapped Source Style");
			headingLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			mappedInfoPanel.add(headingLabel, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
				10, 5, 5, 5);
				
			JLabel nameLabel = new JLabel("Style Name in Source Document:");
			nameLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			mappedInfoPanel.add(nameLabel, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
							5, 5, 10, 0);
			JTextField meTextField = new JTextField(styleName);
			meTextField.setEditable(false);
			mappedInfoPanel.add(meTextField, mappingWindow.gbc, 0, 2, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			JLabel mappLabel = new JLabel("Mapping in source Document:");
			mappLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			mappedInfoPanel.add(mappLabel, mappingWindow.gbc, 0, 3, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 10, 0);
			mappedInfoPanel.add(new JLabel("Keyword Template"), mappingWindow.gbc, 0, 4, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    0, 5, 15, 0);
			JTextField moTextField = new JTextField(mappedKeyword);
			moTextField.setEditable(false);
			mappedInfoPanel.add(moTextField, mappingWindow.gbc, 0, 5, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			
			mappedInfoPanel.add(new JLabel("Number Template"), mappingWindow.gbc, 0, 6, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 15, 0);
			JTextField mnTextField = new JTextField(mappedNumber);
			mnTextField.setEditable(false);
			mappedInfoPanel.add(mnTextField, mappingWindow.gbc, 0, 7, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			// Button
			mappedButton = new JButton("Use This Style");
			mappedButton.setMargin(new Insets(1,1,1,1));
			mappedButtonPanel.add(mappedButton, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 	5, 5, 0, 0);
			mappedButton.addActionListener(this);
			mappedPanel.add(mappedInfoPanel, BorderLayout.CENTER);
			mappedPanel.add(mappedButtonPanel, BorderLayout.SOUTH);
			augPanel.add(mappedPanel, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.BOTH, ezwUIJPanel.CENTER, 0, 0, 0, 0);
			//sourceSide
			headingLabel = new JLabel("Unmapped Source Style");
			headingLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			sourceInfoPanel.add(headingLabel, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
						    10, 5, 5, 5);
			
			nameLabel = new JLabel("Style Name in Source Document:");
			nameLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			sourceInfoPanel.add(nameLabel, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 10, 0);

			JTextField seTextField = new JTextField(styleName);
			seTextField.setEditable(false);
			sourceInfoPanel.add(seTextField, mappingWindow.gbc, 0, 2, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			mappLabel = new JLabel("Mapping in source Document:");
			mappLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			sourceInfoPanel.add(mappLabel, mappingWindow.gbc, 0, 3, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 10, 0);
			sourceInfoPanel.add(new JLabel("Keyword Template"), mappingWindow.gbc, 0, 4, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    0, 5, 15, 0);
			JTextField soTextField = new JTextField(sourceKeyword);
			soTextField.setEditable(false);
			sourceInfoPanel.add(soTextField, mappingWindow.gbc, 0, 5, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			sourceInfoPanel.add(new JLabel("Number Template"), mappingWindow.gbc, 0, 6, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 15, 0);
			JTextField snTextField = new JTextField(sourceNumber);
			snTextField.setEditable(false);
			sourceInfoPanel.add(snTextField, mappingWindow.gbc, 0, 7, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			// button panel
			sourceButton = new JButton("Use This Style");
			sourceButton.setMargin(new Insets(1,1,1,1));
			sourceButtonPanel.add(sourceButton, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 	5, 5, 0, 0);
			sourceButton.addActionListener(this);
			sourcePanel.add(sourceInfoPanel, BorderLayout.CENTER);
			sourcePanel.add(sourceButtonPanel, BorderLayout.SOUTH);
			augPanel.add(sourcePanel, mappingWindow.gbc, 1, 0, 1, 1, ezwUIJPanel.BOTH, ezwUIJPanel.CENTER,
			    0, 0, 0, 0);

			getContentPane().add(augPanel, BorderLayout.CENTER);	
	
			int sizeX = 500, sizeY = 400;
			setSize(sizeX, sizeY);
			// center on screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width / 2 - sizeX / 2, screenSize.height / 2 - sizeY / 2);
			addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						closeDialog();
					}
				}
			);
		}
		
		/**
		 * Hiding the modal dialog hands control back to the code that called show.
		 */
		final void closeDialog () {
			setVisible(false);
		}
		/**
		 * Either button records the chosen side in useMappedStyle and hides the dialog.
		 */
		public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();
			if (source == mappedButton) {
				useMappedStyle = true;
				closeDialog();
			} else if (source == sourceButton) {
				useMappedStyle = false;
				closeDialog();
			}
		}
	}
	
	/**
	 * Saves to the current file when allowed and returns whether anything was written. An untitled
	 * mapping goes to Save As; a .rul file can only be saved to a new file, and a No answer
	 * returns false; a file that ezwUITemplateClass reports as a template gets a warning and then
	 * Save As. A false result stops closeWindow and the New and Open actions.
	 */
	private boolean performSave() {
		if (currentRulesFile.toString().equals(defaultRulesFile.toString())) {
			// New style mapping file prompt user for name;
			return saveRulesAs();
		} else if (currentFileIsRUL == true) {
			int choice = JOptionPane.showConfirmDialog(this, // parent component
						   "Cannot Save File Type (*.rul)\nSave to a New File?",
						   "Error Saving " + currentRulesFile.toString(),
						   JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			
			if (choice == JOptionPane.YES_OPTION) {
				return saveRulesAs();
			}
			return false;
		} else if (ezwUITemplateClass.isStyleMappingTemplate(currentRulesFile.toString(), ezwUIMainWindow.buildSystemDirectory)) {
			JOptionPane.showMessageDialog(this, // parent component
						   "Cannot save to template file.\nPlease save to a new file name.",
						   "Warning",
						   JOptionPane.WARNING_MESSAGE);
			return saveRulesAs();
		}
		else {
			saveRules();
			return true;
		}
	}

	/**
	 * Copies every slot back into its fileHandler Vector, writes the current file, then clears
	 * both the .rul flag and the changed flag.
	 */
	private void saveRules() {
		setfileHandlerValues(level1, fileHandler.level1);	
		setfileHandlerValues(level2, fileHandler.level2);	
		setfileHandlerValues(level3, fileHandler.level3);	
		setfileHandlerValues(level4, fileHandler.level4);	
		setfileHandlerValues(level5, fileHandler.level5);	
		setfileHandlerValues(level6, fileHandler.level6);	
		setfileHandlerValues(level7, fileHandler.level7);	
		setfileHandlerValues(synopsis, fileHandler.synopsis);	
		setfileHandlerValues(preface, fileHandler.preface);	
		setfileHandlerValues(appendix, fileHandler.appendix);	
		setfileHandlerValues(glossary, fileHandler.glossary);	
		setfileHandlerValues(headingsAbstract, fileHandler.headingAbstract);	
		setfileHandlerValues(examples, fileHandler.examples);	
		setfileHandlerValues(figures, fileHandler.figures);	
		setfileHandlerValues(tables, fileHandler.tables);	
		setfileHandlerValues(danger, fileHandler.danger);	
		setfileHandlerValues(warning, fileHandler.warning);	
		setfileHandlerValues(caution, fileHandler.caution);	
		setfileHandlerValues(note, fileHandler.note);	
		setfileHandlerValues(definition, fileHandler.definition);	
		setfileHandlerValues(listsGlossary, fileHandler.listGlossary);	
		setfileHandlerValues(links, fileHandler.links);	
		setfileHandlerValues(hiddenText, fileHandler.hiddenText);
		fileHandler.saveStyleMappingFile(currentRulesFile);
		currentFileIsRUL = false;
		bookTree.stateChanged = false;
	}
	/**
	 * Refills a fileHandler Vector in the layout setNodeMapping reads: the slot's book style
	 * object first, then each mapped child's user object in tree order. The Vector holds the same
	 * objects as the tree nodes.
	 */
	private void setfileHandlerValues(DefaultMutableTreeNode dmtn, Vector list) {
		list.clear();		
		list.add(dmtn.getUserObject());
		
		int s = dmtn.getChildCount();
		for (int pos = 0; pos < s; pos++) {
			Object so = ((DefaultMutableTreeNode) dmtn.getChildAt(pos)).getUserObject();
			list.add(so);
		}
	}		
	
	/**
	 * Asks for a .bsm name; only a chosen file updates the remembered location, the current file
	 * and the title before saving. Returns false if the dialog ends any other way.
	 */
	private boolean saveRulesAs() {				
		ezwUISaveDialog saveDialog = new ezwUISaveDialog(this, "Save Style Mapping File", ezwUIMainWindow.userIniClass.locationOfRulesFile, ezwUIMainWindow.buildSystemDirectory);
		saveDialog.addFileFilter("Style Mapping Files(.bsm)", "bsm");
		saveDialog.show();
		if (saveDialog.getReturnValue() == JFileChooser.APPROVE_OPTION) {
		    File saveFile = saveDialog.getSaveFile();
		    ezwUIMainWindow.userIniClass.locationOfRulesFile = saveFile;
		    currentRulesFile = new File(saveFile.toString());
		    setTitle(currentRulesFile.toString() + " - " + title);
		    saveRules();
		    repaint();
		    return true;
		}
		return false;
	}
	/**
	 * Edits the selected source style. The dialog changes the style object passed to it and moves
	 * the styleMapping entry on a rename, so the mapped book node is found by the new name.
	 * Nothing happens without a selection or when the selected node has children.
	 */
	final void editStyle() {
		TreePath treePath;
		treePath = sourceTree.getSelectionPath();
			if (treePath == null) {
				return;
			}
	
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (dmtn.isLeaf()) {
			ezwUIStyleObject so = (ezwUIStyleObject) dmtn.getUserObject();
			if (so != null) {
				styleInformationDialog dialog = new styleInformationDialog(this, this, "Edit Style", so);
				dialog.show();
				if (dialog.getReturnValue() == true) {
					ezwUIStyleObject newSo = dialog.getStyleObject();
					dmtn.setUserObject(newSo);
					// A new name may sort elsewhere, so the node moves to its place in the list.
					((DefaultTreeModel) sourceTree.getModel()).removeNodeFromParent(dmtn);
					addSourceStyle(newSo, 0, sourceRoot.getChildCount());
					// set the mapping
					DefaultMutableTreeNode mapNode = styleMapping.getMappedNode(newSo.getStyleName());
					if (mapNode != null) {
					    // The book node's style object is updated field by field, so the book tree
					    // shows the new name and templates.
					    ezwUIStyleObject mappedStyle = (ezwUIStyleObject) mapNode.getUserObject();
					    mappedStyle.setStyleName(newSo.getStyleName());
					    mappedStyle.setKeywordTemplate(newSo.getKeywordTemplate());
					    mappedStyle.setNumberTemplate(newSo.getNumberTemplate());
					    mapNode.setUserObject(mappedStyle);
					}
				}
			}
		}
		sourcePanel.paintAll(sourcePanel.getGraphics());
	}
	
	/**
	 * Opens the new style dialog, which rejects a name already in styleMapping and registers the
	 * new one itself; on OK the style is inserted into the source tree in sorted order.
	 */
	final void createNewStyle () {
	    styleInformationDialog dialog = new styleInformationDialog(ezwUIStyleMappingWindow.this, ezwUIStyleMappingWindow.this, "New Style");
	    dialog.show();
	    if (dialog.getReturnValue() == true) {
		ezwUIStyleObject tempSO = dialog.getStyleObject();
		addSourceStyle(tempSO, 0, sourceRoot.getChildCount());
	    }
	    repaint();
	}
	/**
	 * Opens the book style dialog on the selected book node and, when the dialog reports success,
	 * stores the returned style in the node and copies its font and colour to the book preview
	 * when they are set.
	 */
	private void editBookStyle() {
		TreePath treePath;
		treePath = bookTree.getSelectionPath();
			if (treePath == null) {
				return;
			}
	
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (dmtn != null) {
			bookStyleEditDialog dialog = new bookStyleEditDialog(this, this, (ezwUIStyleObject) dmtn.getUserObject());
			dialog.show();
			if (dialog.getReturnValue() == true) {
				ezwUIStyleObject newSo = dialog.getStyleObject();
				dmtn.setUserObject(newSo);
				Font tempFont = newSo.getFont();
				if (tempFont != null) {
					bookExampleBox.setFont(tempFont);
				}
				Color tempColor = newSo.getColor();
				if (tempColor != null) {
					bookExampleBox.setForeground(tempColor);
				}
			}
		}
		repaint();
	}

	/**
	 * Starts a fresh mapping from fileHandler's initial style objects; setStyleMapping needs each
	 * slot Vector to begin with a book style object, which initStyleObjects is expected to supply.
	 */
	public void setNewStyleMappingFile() {
		fileHandler.clearRules();
		fileHandler.initStyleObjects();
		setStyleMapping();
		// The default name means the next Save goes to Save As.
		currentRulesFile = defaultRulesFile;
		setTitle(currentRulesFile.toString() + " - " + title);
		repaint();
	}

	/**
	 * Shows the window and, if asked, the message left by the last failed setRulesFile call.
	 */
	public void showWindow(boolean showError) {
		super.show();
		if (showError) {
			JOptionPane.showMessageDialog(this, openFileError, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Handles every menu item. New and Open first offer to save unsaved changes: Yes goes on only
	 * if the save succeeds, No drops the changes, and Cancel or closing the prompt stops. Help
	 * opens the user's guide in the main window's reader when isSCRPresent is true and a reader
	 * exists, and otherwise shows an ezwUIAboutWindow with the help file.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == newItem) {
			if (bookTree.stateChanged) {
				int choice = JOptionPane.showConfirmDialog(this, "Save Changes To: " + currentRulesFile.toString(),
									   "IBM - BookManager Build", JOptionPane.YES_NO_CANCEL_OPTION);
				if (choice == JOptionPane.YES_OPTION) {
					if (performSave() == false) {
						return;
					}
				} else if (choice == JOptionPane.NO_OPTION) {
					bookTree.stateChanged = false;
				} else {
					return;
				}
			}
			setNewStyleMappingFile();
		} else if (source == openItem) {
			if (bookTree.stateChanged) {
				int choice = JOptionPane.showConfirmDialog(this, "Save Changes To: " + currentRulesFile.toString(),
									   "IBM - BookManager Build", JOptionPane.YES_NO_CANCEL_OPTION);
				if (choice == JOptionPane.YES_OPTION) {
					if (performSave() == false) {
						return;
					}
				} else if (choice == JOptionPane.NO_OPTION) {
					bookTree.stateChanged = false;
				} else {
					return;
				}
			}
			openRulesFile();
		} else if (source == saveItem) {
			performSave();
		} else if (source == saveAsItem) {
			saveRulesAs();
		} else if (source == closeItem) {
			closeWindow();
		} else if (source == newStyleItem) {
			createNewStyle();
		} else if (source == editStyleItem) {
			editStyle();
		} else if (source == editBookStyleItem) {
			editBookStyle();
		} else if (source == usersGuideItem) {
			if (ezwUIMainWindow.isSCRPresent()) {
				if (mainWindow.softCopyReader != null) {
					mainWindow.softCopyReader.showReader(ezwUIMainWindow.userIniClass.usersGuide, "SPTRULES", true);
				}
			} else {
				new ezwUIAboutWindow(this, "Error Opening User's Guide", ezwUIMainWindow.userIniClass.helpFile,
						     ezwUIMainWindow.userIniClass.buildSystemDirectory).show();
			}
		}
	}

	/**
	 * Modal dialog for a source style's name, keyword template and number template. The two
	 * constructors differ in newStyle: editing works on the object passed in, creating starts from
	 * a blank one. OK starts disabled and is enabled by a key press in either text field or an
	 * action from the keyword box; getReturnValue is true only after OK passes validation.
	 */
	static class styleInformationDialog extends JDialog implements ActionListener, KeyListener{
		private ezwUIStyleObject sourceStyleObject;
		private boolean returnValue;
		private ezwUIJComboBox keywordComboBox;
		/**
		 * Preset keyword templates offered in the keyword box; the first choice is an empty
		 * string.
		 */
		private final String keywords[] = { "", "Chapter", "Paragraph", "Part", "Section", "Topic"};
		private JTextField styleNameTextField, numberTextField;
		private JButton okButton, cancelButton;
		private boolean newStyle = false;
		private ezwUIStyleMappingWindow mappingWindow;

		public styleInformationDialog(ezwUIStyleMappingWindow mappingWindow, JFrame frame, String title, ezwUIStyleObject styleObject) {
			super(frame, title, true);
			this.mappingWindow = mappingWindow;
			newStyle = false;
			sourceStyleObject = styleObject;
			returnValue = false;
			createDialog();
		}
		public styleInformationDialog(ezwUIStyleMappingWindow mappingWindow, JFrame frame, String title) {
			super(frame, title, true);
			this.mappingWindow = mappingWindow;
			newStyle = true;
			sourceStyleObject = new ezwUIStyleObject("");
			returnValue = false;
			createDialog();
		}
		/**
		 * Builds the form with the owner's gbc and defaultFont. The style's current keyword
		 * template is added to the preset choices, and the box is editable, so any text can be
		 * entered.
		 */
		private void createDialog() {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			ezwUIJPanel fontInfoPanel = new ezwUIJPanel();
			JLabel nameLabel = new JLabel("Style Name in Source Document:");
			nameLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			fontInfoPanel.add(nameLabel, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 0);
			styleNameTextField = new JTextField(sourceStyleObject.getStyleName());
			styleNameTextField.addKeyListener(this);
			fontInfoPanel.add(styleNameTextField, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			
			JLabel mappingLabel = new JLabel("Mapping in source Document:");
			mappingLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			fontInfoPanel.add(mappingLabel, mappingWindow.gbc, 0, 2, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 0);

			fontInfoPanel.add(new JLabel("Keyword Template"), mappingWindow.gbc, 0, 3, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    0, 5, 10, 0);
			keywordComboBox = new ezwUIJComboBox(keywords, false);
			
			keywordComboBox.ezwUIInsertItem(sourceStyleObject.getKeywordTemplate());
			keywordComboBox.setEditable(true); 
			fontInfoPanel.add(keywordComboBox, mappingWindow.gbc, 0, 4, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					   0, 5, 15, 15);
			keywordComboBox.addActionListener(this);
			
			fontInfoPanel.add(new JLabel("Number Template"), mappingWindow.gbc, 0, 5, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 10, 0);
			numberTextField = new JTextField(sourceStyleObject.getNumberTemplate());
			numberTextField.addKeyListener(this);
			fontInfoPanel.add(numberTextField, mappingWindow.gbc, 0, 6, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
					    0, 5, 15, 15);
			// Buttons
			ezwUIJPanel buttonPanel = new ezwUIJPanel();
			// ok Button
			okButton = new JButton("OK");
			okButton.setMargin(new Insets(1,4,1,4));
			okButton.setEnabled(false);
			buttonPanel.add(okButton, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 5, 5, 0, 0);
			okButton.addActionListener(this);
			// cancel Button
			cancelButton = new JButton("Cancel");
			cancelButton.setMargin(new Insets(1,1,1,1));
			buttonPanel.add(cancelButton, mappingWindow.gbc, 1, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 5, 5, 0, 0);
			cancelButton.addActionListener(this);

			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			contentPanel.add(fontInfoPanel, BorderLayout.CENTER);
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
			getContentPane().add(contentPanel, BorderLayout.CENTER);

			int sizeX = 300, sizeY = 300;
			setSize(sizeX, sizeY);

			// center on screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width / 2 - sizeX / 2, screenSize.height / 2 - sizeY / 2);
			addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						closeDialog();
					}
				}
			);
		}
		
		final void closeDialog() {
			setVisible(false);
		}
		public boolean getReturnValue() {
			return(returnValue);
		}
		public ezwUIStyleObject getStyleObject() {
			return sourceStyleObject;
		}
		/**
		 * Validates and applies on OK. Lengths are checked first: a name of 32 characters passes
		 * and one of 33 fails, and each template passes up to 119. Then a new style needs an
		 * unused name, an edit that keeps the name only updates templates, an edit to another name
		 * already in use is rejected, and a rename moves the styleMapping entry to the new name.
		 */
		public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();
			if (source == okButton) {
				String nameString = styleNameTextField.getText();
				String keywordString = (String) keywordComboBox.ezwUIGetSelectedItem();
				String numberString = numberTextField.getText();
				// check field lengths
				if (nameString.length() > 32) {
					JOptionPane.showMessageDialog(this, "Style Name too long, must be < 32 characters.", "Error", JOptionPane.ERROR_MESSAGE);
				} else if (keywordString.length() > 119) {
					JOptionPane.showMessageDialog(this, "Keyword Template too long, must be < 119 characters.", "Error", JOptionPane.ERROR_MESSAGE);
				} else if (numberString.length() > 119) {
					JOptionPane.showMessageDialog(this, "Number Template too long, must be < 119 characters.", "Error", JOptionPane.ERROR_MESSAGE);	
				} else { 
					if (newStyle) {
						if (mappingWindow.styleMapping.containsKey(nameString)) {
							JOptionPane.showMessageDialog(this, "Style " + nameString + " already exists.", "ERROR", JOptionPane.ERROR_MESSAGE);
						} else {
							mappingWindow.styleMapping.addMapping(nameString, keywordString, numberString);
							sourceStyleObject.setStyleName(nameString);
							sourceStyleObject.setKeywordTemplate(keywordString);
							sourceStyleObject.setNumberTemplate(numberString);
							returnValue = true;
							closeDialog();
						}
					} else if (nameString.equals(sourceStyleObject.getStyleName())) {
						sourceStyleObject.setKeywordTemplate(keywordString);
						sourceStyleObject.setNumberTemplate(numberString);
						returnValue = true;
						mappingWindow.styleMapping.setValues(nameString, keywordString, numberString);					
						closeDialog();
					} else if (mappingWindow.styleMapping.containsKey(nameString)) {
						JOptionPane.showMessageDialog(this, "Style \"" + nameString + "\" already exists.", "ERROR", JOptionPane.ERROR_MESSAGE);
					} else {
							// When the removed entry has four elements, elements 2 and 3 hold the
							// book style name and the mapped book node, so the rename keeps the
							// book mapping; otherwise the style is added again with templates
							// only.
							Vector v = (Vector) mappingWindow.styleMapping.remove(sourceStyleObject.getStyleName());
							
							if (v.size() == 4) {
							    mappingWindow.styleMapping.addMapping(nameString,	 	// String source 
										  keywordString,      // String keywordTemplate, 
										  numberString, 	// String numberTemplate, 
										  (String) v.elementAt(2), 	// String bookStyle 
										  (DefaultMutableTreeNode) v.elementAt(3));
							} else {
							    mappingWindow.styleMapping.addMapping(nameString,	 	// String source 
												  keywordString,      // String keywordTemplate, 
												  numberString); 	// String numberTemplate, 
							}
							sourceStyleObject.setStyleName(nameString);
							sourceStyleObject.setKeywordTemplate(keywordString);
							sourceStyleObject.setNumberTemplate(numberString);
							returnValue = true;
							closeDialog();
						}
					}
				} else if (source == cancelButton) {
					closeDialog();
				} else if (source == keywordComboBox) {
					keywordComboBox.ezwUIGetSelectedItem();
					okButton.setEnabled(true);
				}
		}
		/**
		 * Any key pressed in the name or number field enables OK.
		 */
		public void keyPressed (KeyEvent ke) {
			okButton.setEnabled(true);
		}
		public void keyTyped (KeyEvent ke) {
		}
		public void keyReleased (KeyEvent ke) {
		}
	}
	/**
	 * Modal dialog showing a book style's font name, size, weight and colour, each in a combo box
	 * seeded with the style's current value. fontNames comes from the local graphics environment's
	 * font families and fontColors from ezwUIColorMap.colorNames.
	 */
	static class bookStyleEditDialog extends JDialog implements ActionListener, KeyListener{
		private ezwUIStyleObject bookStyleObject;
		private boolean returnValue;
		private final String fontNames[];	
		private final Integer fontSizes[] = { new Integer(4), new Integer(6), new Integer(8), new Integer(9), new Integer(10),
						      new Integer(11), new Integer(12), new Integer(14), new Integer(16), new Integer(18), 
						      new Integer(20), new Integer(22), new Integer(24), new Integer(28), new Integer(36),
						      new Integer(42), new Integer(48), new Integer(60), new Integer(72)};
		private final String fontColors[]; 
		private final String fontWeights[] = {"Bold", "BoldItalic", "Italic", "Plain"};
		private styleComboBox fontNameComboBox, fontWeightComboBox, fontSizeComboBox, fontColorComboBox;
		private JButton okButton, cancelButton;
		private ezwUIStyleMappingWindow mappingWindow;
		
		public bookStyleEditDialog(ezwUIStyleMappingWindow mappingWindow, JFrame frame, ezwUIStyleObject styleObject) {
			super(frame, "View Book Style", true);
			fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			fontColors = ezwUIColorMap.colorNames;
			this.mappingWindow = mappingWindow;
			bookStyleObject = styleObject;
			returnValue = false;
			createDialog();
		}
		
		private void createDialog() {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			ezwUIJPanel borderPanel = new ezwUIJPanel();
			
			JLabel headingLabel = new JLabel("Book Style:  " + bookStyleObject.getStyleName());
			headingLabel.setFont(mappingWindow.defaultFont.deriveFont(Font.BOLD));
			borderPanel.add(headingLabel, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
			    10, 10, 5, 5);

			// font info Panel
			JPanel fontInfoPair = new JPanel(new BorderLayout());
			// Name
			ezwUIJPanel fontInfoPanel = new ezwUIJPanel();		
			JLabel label = new JLabel("Font Name");
			label.setToolTipText("Font Name");
			fontInfoPanel.add(label, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 5);
			fontNameComboBox = new styleComboBox(mappingWindow, fontNames);
			fontNameComboBox.setSelectedStyleItem(bookStyleObject.getFontName());
			fontNameComboBox.setMaximumRowCount(5);
			fontInfoPanel.add(fontNameComboBox, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
			fontInfoPair.add(fontInfoPanel, BorderLayout.CENTER);
			// Size
			fontInfoPanel = new ezwUIJPanel();		
			label = new JLabel("Size");
			label.setToolTipText("Font Size");
			fontInfoPanel.add(label, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 5);
			fontSizeComboBox = new styleComboBox(mappingWindow, fontSizes, true);
			fontSizeComboBox.setSelectedStyleItem(new Integer(bookStyleObject.getFontSize()));
			fontSizeComboBox.setMaximumRowCount(5);
			fontInfoPanel.add(fontSizeComboBox, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
			fontInfoPair.add(fontInfoPanel, BorderLayout.EAST);
			borderPanel.add(fontInfoPair, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 0, 0, 0);
			// Style
			JPanel styleInfoPair = new JPanel(new GridLayout(1,2));
			fontInfoPanel = new ezwUIJPanel();		
			label = new JLabel("Style");
			label.setToolTipText("Font Style");
			fontInfoPanel.add(label, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 5);
			fontWeightComboBox = new styleComboBox(mappingWindow, fontWeights);
			fontWeightComboBox.setSelectedStyleItem(bookStyleObject.getFontWeight());
			fontWeightComboBox.setMaximumRowCount(5);
			fontInfoPanel.add(fontWeightComboBox, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
			styleInfoPair.add(fontInfoPanel);
			// Color
			fontInfoPanel = new ezwUIJPanel();		
			label = new JLabel("Color");
			label.setToolTipText("Font color");
			fontInfoPanel.add(label, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST,
					    5, 5, 5, 5);
			fontColorComboBox = new styleComboBox(mappingWindow, fontColors);
			fontColorComboBox.setSelectedStyleItem(bookStyleObject.getColorName());
			fontColorComboBox.setMaximumRowCount(5);
			fontInfoPanel.add(fontColorComboBox, mappingWindow.gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 5, 5, 5);
			styleInfoPair.add(fontInfoPanel);
			borderPanel.add(styleInfoPair, mappingWindow.gbc, 0, 2, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER,
			    0, 0, 0, 0);

			// Buttons
			ezwUIJPanel buttonPanel = new ezwUIJPanel();
			// ok Button
			okButton = new JButton("OK");
			okButton.setMargin(new Insets(1,4,1,4));
			buttonPanel.add(okButton, mappingWindow.gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 5, 5, 0, 0);
			okButton.addActionListener(this);
			// cancel Button, not placed on the panel
			cancelButton = new JButton("Cancel");
			cancelButton.setMargin(new Insets(1,1,1,1));
			cancelButton.addActionListener(this);
			
			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			contentPanel.add(borderPanel, BorderLayout.CENTER);
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
			getContentPane().add(contentPanel, BorderLayout.CENTER);

			int sizeX = 300, sizeY = 200;
			setSize(sizeX, sizeY);

			// center on screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width / 2 - sizeX / 2, screenSize.height / 2 - sizeY / 2);
			addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						closeDialog();
					}
				}
			);
		}
		final void closeDialog() {
			setVisible(false);
		}
		/**
		 * OK sets the chosen font name, weight, size and colour on the style and reports success;
		 * Cancel just hides the dialog. An action from any of the four combo boxes enables OK.
		 */
		public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();
			if (source == okButton) {
				bookStyleObject.setFontName((String) fontNameComboBox.getSelectedItem());
				bookStyleObject.setFontWeight((String) fontWeightComboBox.getSelectedItem());
				bookStyleObject.setFontSize(String.valueOf(fontSizeComboBox.getSelectedItem()));
				bookStyleObject.setFontColor((String) fontColorComboBox.getSelectedItem());
				bookStyleObject.setFont();
				returnValue = true;
				closeDialog();
			} else if (source == cancelButton) {
				
				closeDialog();
			} else if (source == fontNameComboBox || source == fontWeightComboBox || source == fontSizeComboBox || source == fontColorComboBox) {
				okButton.setEnabled(true);
			}
		}
		public boolean getReturnValue() {
			return(returnValue);
		}
		public ezwUIStyleObject getStyleObject() {
			return bookStyleObject;
		}
		public void keyPressed (KeyEvent ke) {
		}
		/**
		 * A typed key enables OK; the other key events do nothing.
		 */
		public void keyTyped (KeyEvent ke) {
			okButton.setEnabled(true);
		}
		public void keyReleased (KeyEvent ke) {
		}
	}
	
	/**
	 * Draws both trees with one reused JLabel, so every call resets background, foreground and
	 * border before setting text. In source mode a style leaf reads as its name, an arrow and its
	 * book style name when styleMapping has one; otherwise leaves show the style name, and group
	 * nodes show their String label.
	 */
	private static class styleTreeNodeRenderer extends JLabel implements TreeCellRenderer {
		private boolean sourceTree = false;
		private ezwUIStyleMappingWindow mappingWindow;
		
		public styleTreeNodeRenderer(ezwUIStyleMappingWindow mappingWindow, boolean sourceTree) {
		    this.mappingWindow = mappingWindow;
			this.sourceTree = sourceTree;
		}
		public styleTreeNodeRenderer(ezwUIStyleMappingWindow mappingWindow) {
		  this.mappingWindow = mappingWindow;
			sourceTree = false;
		}
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			setOpaque(true);
			// A fixed 200 by 10 preferred size is set on every call.
			setPreferredSize(new Dimension(200, 10));
			// fetch the object from this box
			Object obj = node.getUserObject();
			
			if(selected) {
			// this element is selected
					setBackground(Color.blue);
					setForeground(Color.white);
					if (hasFocus) {
						setBorder(BorderFactory.createLineBorder(Color.yellow));
					} else {
						setBorder(BorderFactory.createLineBorder(Color.blue));
					}
			} else {
				// this element is not selected				
				setBackground(Color.white);
				setForeground(Color.black);
				setBorder(BorderFactory.createLineBorder(Color.white));
			}
			// Both models ask allowsChildren, so leaf is false for every slot, even an empty one,
			// and for the source root; only mapped and source style nodes get the leaf icon. Icons
			// are loaded from an images folder relative to the working directory on each call.
			if (leaf) {
				setIcon(new ImageIcon("images/TreeLeaf.gif"));	
				if (sourceTree) {
					String sourceStyle = ((ezwUIStyleObject)obj).getStyleName(); 
					String bookStyle = mappingWindow.styleMapping.getBookStyleName(sourceStyle);
					if (bookStyle != null && !bookStyle.equals("")) {
						this.setText(sourceStyle + " -> " + bookStyle);			
					} else {
						this.setText(sourceStyle);			
					}
				} else {
					this.setText(((ezwUIStyleObject)obj).getStyleName());			
				}
			} else {
				if (expanded) {
					setIcon(new ImageIcon("images/TreeOpen.gif"));
				} else {
					setIcon(new ImageIcon("images/TreeClosed.gif"));
				}
				if (obj instanceof ezwUIStyleObject) {
					this.setText(((ezwUIStyleObject)obj).getStyleName());			
				} else {
					this.setText((String) node.getUserObject());
				}
			}
			return(this);
		}
	}
	/**
	 * Combo box used by the book style dialog; isInteger picks Integer or case-insensitive String
	 * comparison in setSelectedStyleItem.
	 */
	private static class styleComboBox extends JComboBox {		
		boolean isInteger;
		private ezwUIStyleMappingWindow mappingWindow;
		public styleComboBox(ezwUIStyleMappingWindow mappingWindow, Object [] objArray) {
			super(objArray);
			this.mappingWindow = mappingWindow;
			isInteger = false;
		}
		public styleComboBox(ezwUIStyleMappingWindow mappingWindow, Object obj) {
			this.mappingWindow = mappingWindow;
			addItem(obj);
			isInteger = false;
		}
		public styleComboBox(ezwUIStyleMappingWindow mappingWindow, Object [] objArray, boolean isInteger) {
			super(objArray);
			this.mappingWindow = mappingWindow;
			this.isInteger = isInteger;
		}
		
		/**
		 * Selects obj in a list kept in sorted order, inserting it before the first larger item.
		 * With items 8, 10, 12 and obj 11, the scan passes 8 and 10 and inserts at 2, giving 8,
		 * 10, 11, 12 with 11 selected; an equal item is simply selected. An obj larger than every
		 * item is neither added nor selected.
		 */
		public void setSelectedStyleItem(Object obj) {
			int comparison;
			int max = getItemCount();
			int pos = 0;
			boolean placed = false;
			
			while (pos < max && placed == false) {
				if (isInteger) {
					comparison = ((Integer) obj).compareTo((Integer) getItemAt(pos));
					if (comparison < 0) {
						// obj sorts before the item at pos, insert it here
						insertItemAt(obj, pos);
						setSelectedIndex(pos);
						placed = true;
					} else if (comparison == 0) {
						setSelectedIndex(pos);
						placed = true;
					} 
				} else {
					comparison = ((String) obj).compareToIgnoreCase((String) getItemAt(pos));
					if (comparison < 0) {
						insertItemAt(obj, pos);
						setSelectedIndex(pos);
						placed = true;
					} else if (comparison == 0) {
						setSelectedIndex(pos);
						placed = true;
					}
				}
				pos++;
			}
		}
	}
}
