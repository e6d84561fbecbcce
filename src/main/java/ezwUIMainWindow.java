/*
 * Provides the main Swing window of a document build tool together with its command-line entry
 * point. main parses the arguments, loads the serialized user settings and a native utility
 * library, and waits while another instance holds the instance semaphore. It then either runs
 * builds with no window or opens this frame. The frame keeps editable combo boxes in step with the
 * fields of a shared ezwUIFileHandler, which loads and saves .bcf configuration files and runs the
 * build; the static userIniClass holds settings and histories that nearly every method reads or
 * writes. Nested helpers render long paths, back up the output book around a build, check the
 * installed reader and wait on other instances.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Every menu item, toolbar button, browse button and combo box reports to the single
 * actionPerformed method below, which dispatches on the identity of the event source. Programmatic
 * changes to the combo boxes are therefore bracketed by removeComboBoxActionListener and
 * addComboBoxActionListener so they are not mistaken for user edits.
 */
public class ezwUIMainWindow extends JFrame implements ActionListener, FocusListener {

  /**
   * Start-up window that main creates before the GUI constructor runs. That constructor calls
   * dispose on it once the initial configuration has been loaded, so it must be assigned before
   * the window is built.
   */
  public static ezwUIStartUpWindow loadWindow = null;
  /**
   * Created lazily by the first style mapping menu action or by openRulesFile; later actions reuse
   * the same instance and only change its rules file or show it again.
   */
  private ezwUIStyleMappingWindow styleMappingWindow;
  /**
   * Created either by the Build List action or, with the command-line list and the overwrite flag,
   * at the end of the GUI constructor; a later Build List action only shows the existing window.
   */
  private ezwUIBuildListWindow buildListWindow;
  /**
   * Created lazily by a build or by View Messages and reused afterwards. It is also handed to
   * CursorThread as the frame whose cursor is changed after a book is launched.
   */
  public ezwUIMessagesWindow messagesWindow;
  /**
   * Holds the configuration values that the combo boxes edit and performs the build. The GUI
   * constructor creates one for the window, while performSuppressedBuild creates a fresh one for
   * each file it builds.
   */
  public ezwUIFileHandler fileHandler;
  public ezwUILanguageClass languageClass;
  /**
   * Assigned only at the end of CheckForUpdatedSCRThread.run, so it stays null until that
   * background thread finishes; the help actions check for null before using it.
   */
  public ezwUISoftCopyReaderWrapper softCopyReader;
  /**
   * Loaded once in main before any window exists, then read and changed throughout this class;
   * closeWindow writes it back to INIFILENAME on a normal exit.
   */
  public static ezwUIUserIniClass userIniClass;

  private ezwUIJPanel centerPanel;
  /**
   * One shared constraints object with both weights set to 1; every panel add call reuses it,
   * passing its own position numbers alongside.
   */
  private GridBagConstraints gbc;
  /**
   * One renderer instance shared by all combo boxes so that long entries are shortened the same
   * way in each list.
   */
  private comboBoxRenderer renderer;

  // build details
  private ezwUIJPanel buildPanel;
  private JButton sourceButton;
  private JButton destinationButton;
  private JButton ruleButton;
  private ezwUIJComboBox sourceComboBox;
  private ezwUIJComboBox destinationComboBox;
  private ezwUIJComboBox rulesComboBox;

  // content details
  private ezwUIJPanel contentsPanel;
  private ezwUIJComboBox tocComboBox;
  private ezwUIJComboBox figuresComboBox;
  private ezwUIJComboBox tablesComboBox;

  // title page details
  private ezwUIJPanel detailsPanel;
  private ezwUIJComboBox titleComboBox;
  private ezwUIJComboBox authorComboBox;
  private ezwUIJComboBox docNumComboBox;
  private ezwUIJComboBox dateComboBox;
  private ezwUIJComboBox commentsComboBox;
  private ezwUIJComboBox titlePageComboBox;
  private ezwUIJComboBox securityComboBox;
  private ezwUIJComboBox copyrightComboBox;
  // Preload title page button; created but not placed in any panel
  private JButton preloadButton;

  // menu items
  private JMenuItem openItem;
  private JMenuItem saveItem;
  private JMenuItem saveAsItem;
  private JMenuItem exitItem;
  private JMenuItem newItem;
  private JMenuItem clearHistoryItem;
  private JMenuItem buildOptionsItem;
  private JMenuItem expandItem;
  /**
   * Public so other windows can reach it; performBuild disables it while a build runs and
   * buildComplete enables it again.
   */
  public JMenuItem messagesWindowItem;
  /**
   * The build items and their toolbar buttons are disabled together by performBuild and re-enabled
   * together by buildComplete, so a new build cannot be started from them while one is running.
   */
  public JMenuItem buildItem;
  public JMenuItem buildListItem;
  private JMenuItem newRuleItem;
  private JMenuItem openRuleItem;
  /**
   * Its text always shows the current rules file path, and it is enabled only when that path ends
   * in .bsm or .rul, ignoring case.
   */
  private JMenuItem openThisRuleItem;
  private JMenuItem usersGuideItem;
  private JMenuItem aboutItem;
  private JMenuItem gettingStartedItem;

  // tool bar buttons
  protected JToolBar toolBar;
  private JButton newButton;
  private JButton openButton;
  private JButton saveButton;
  private JButton helpButton;
  private JButton expandButton;
  public JButton buildButton;
  public JButton buildListButton;

  // general
  private Border lowered = BorderFactory.createLoweredBevelBorder();
  private Font bold = (new Font(null)).deriveFont(Font.BOLD);
  private Insets insets = new Insets(1, 1, 1, 1);
  /**
   * True while the contents and details panels are shown. It is mirrored in
   * userIniClass.isExpanded so the next start-up restores the same layout and size.
   */
  private boolean isExpanded;
  /**
   * Cleared again by saveNotebook, by a successful Save As, and by answering No in promptForSave;
   * New, Open and Exit prompt to save only while it is set.
   */
  public boolean stateChanged = false; // true if something has changed
  /**
   * Stays false until the user picks a destination directly. While it is false, choosing a source
   * file derives a destination name from it; loading or starting a configuration resets it to
   * false.
   */
  private boolean destinationSelectionMade;
  /**
   * Initial frame size, taken from the expanded or the collapsed pair of settings in userIniClass
   * depending on isExpanded.
   */
  private int windowSizeX;
  private int windowSizeY;

  // command line arguments
  private static File fileFromCommandLine;
  /**
   * The file that Save writes to. It equals defaultFileName while the configuration is untitled,
   * and that value sends Save and promptForSave to Save As instead.
   */
  private static File currentNotebookFileName;
  /**
   * Set by parseArguments only when a file named on the command line exists; the GUI constructor
   * then loads that file instead of the last configuration.
   */
  private static boolean validFileFromCommandLine = false;
  /**
   * Set by both -b and -bs. With -b the window starts a build right after it appears; with -bs
   * main uses the headless constructor for one file.
   */
  private static boolean commandLineBuild = false;
  /**
   * Set by both -bl and -bls; both store the remaining arguments in buildListArgs.
   */
  private static boolean commandLineBuildList = false;
  /**
   * Set by -bs and -bls. It makes main use the headless constructor, and it makes setLanguage skip
   * the combo boxes, which do not exist in that mode.
   */
  private static boolean suppressInterface = false;
  private static boolean fileEnteredOnCommandLine = false;
  /**
   * Marks an argument problem that is not fatal; its message is shown in a dialog once the main
   * window is visible.
   */
  private static boolean commandError = false;
  private static boolean fatalError = false;
  /**
   * True while the loaded configuration came from an .nbk file. Such files cannot be saved in
   * place, so Save and promptForSave offer Save As instead.
   */
  private static boolean currentFileIsNBK = false;
  /**
   * Set by main when System.load fails. The GUI constructor then reports the error and exits, and
   * main skips the instance check, which needs the native library.
   */
  private static boolean errorLoadingLibrary = false;
  /**
   * Set by -o. In suppressed builds it allows an existing destination book to be replaced, with a
   * backup kept while the build runs.
   */
  private static boolean overwrite = false;
  /**
   * Title and file name used for an untitled configuration; comparisons against it decide whether
   * Save must ask for a name.
   */
  private static final String defaultFileName = "Untitled.bcf";
  private static final String title = " - IBM BookManager Build - Main Window";
  /**
   * parseArguments accepts the -d directory only if this file exists inside it.
   */
  private static final String buildExecutable = "build.jar";
  /**
   * The most recent argument error message. It is shown in a dialog when commandError is set and
   * is overwritten by later errors, so only the last one appears.
   */
  private static String errorMessage = "";
  /**
   * Every argument that follows -bl or -bls, each naming a .bcf file or a directory of files; the
   * arguments are lowercased by parseArguments.
   */
  private static String[] buildListArgs;
  /**
    Name of the file the user settings are serialized to
    */
  private static String INIFILENAME = "buildINI.ser";
  /**
    Location of the build system on disk
    */
  public static String systemShortDirectory;
  /**
   * Both values come from the -d argument. systemShortDirectory keeps the path as typed, minus one
   * trailing quote and plus a trailing separator, and is used to run launcher.bat;
   * buildSystemDirectory is the canonical form, also ending in a separator.
   */
  public static String buildSystemDirectory;
  /**
   * List of languages supported by IBM BookManager Build for Windows
   */
  public Vector languages;
  /**
   * Set by setLanguage when the dictionary is not in the languages list. The GUI constructor warns
   * about it, and performSuppressedBuild refuses to build while it is set.
   */
  private boolean languageError = false;
  /**
   * Verbose messages for debugging
   */
  public boolean debug = false;
  /**
   * These three statics are read by CheckForUpdatedSCRThread only after getInstalledSCRVersion
   * returns 0, so they must hold values by the time that call succeeds.
   */
  public static String SCRVersion;
  public static String SCRService;
  public static String SCRPath;
  /**
   * Keeps a temporary copy of the destination book across a build; it must be created with this
   * window because it reads fileHandler through it.
   */
  private bookFilePersistance bookPersistance = new bookFilePersistance(this);

  /**
   * Owner frame for dialogs raised from the nested thread classes, which cannot use this directly.
   */
  private JFrame parent = this;
  /**
   * Shared cursor objects that CursorThread switches between on the messages window.
   */
  public Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  public Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

  // native methods
  private static native int initInstanceSemaphore();
  /**
   * The native methods come from the library that main loads with System.load.
   * initInstanceSemaphore returning -1 keeps checkMultipleInstances waiting, and
   * closeInstanceSemaphore is called before the normal exits in closeWindow and in the headless
   * constructor.
   */
  private static native int closeInstanceSemaphore();
  private static native int getInstalledSCRVersion();
  public static native String longToShortPath(String path);

  /**
   * The main graphical user interface for IBM BookManager Build for Windows.
   * Implements <b>ActionListener</b> interface
   * Implements <b>FocusListener</b> interface
   */
  public ezwUIMainWindow() {
    // Starts the reader check before anything else so it runs in the background while the window
    // is built; its result, softCopyReader, may still be null when the window appears.
    new CheckForUpdatedSCRThread(this).start();

    // Created before the panels because setLanguage, newConfiguration and loadConfigurationFile
    // all read and write its fields.
    fileHandler = new ezwUIFileHandler(this,userIniClass.buildLibraryPath,buildSystemDirectory);
    languageClass = new ezwUILanguageClass();
    languages = languageClass.getLanguages(buildSystemDirectory);

    setIconImage(Toolkit.getDefaultToolkit().getImage(
        userIniClass.buildSystemDirectory + "images/BuildTitle.gif"));
    // Closing the window does nothing by itself; windowListener routes the close to closeWindow,
    // which can keep the window open if the user cancels the save prompt.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    stateChanged = false;
    // Read before createToolBar and createMenuBar, because both choose the expand control's icon
    // or text from this flag.
    isExpanded = userIniClass.isExpanded;
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    // Must exist before the create panel methods run, since each combo box is given this renderer
    // as it is built.
    renderer = new comboBoxRenderer(this);
    // The panels are created before createMenuBar, which reads rulesComboBox, and before the
    // configuration is loaded, which fills every combo box.
    createBuildPanel();
    createContentsPanel();
    createDetailsPanel();
    centerPanel = new ezwUIJPanel();
    // The build panel is always placed. The contents and details panels are added only in the
    // expanded layout, and showBookDetails adds them again with these same arguments.
    centerPanel.add(buildPanel, gbc, 0, 0, 1, 3, ezwUIJPanel.BOTH,
          ezwUIJPanel.CENTER, 0, 0, 0, 0);
    if (isExpanded) {
      windowSizeX = userIniClass.mainWindowExpandedSizeX;
      windowSizeY = userIniClass.mainWindowExpandedSizeY;
      centerPanel.add(contentsPanel, gbc, 0, 3, 1, 1, ezwUIJPanel.BOTH,
            ezwUIJPanel.CENTER, 0, 0, 0, 0);
      centerPanel.add(detailsPanel, gbc, 1, 0, 1, 4, ezwUIJPanel.BOTH,
            ezwUIJPanel.CENTER, 0, 0, 0, 0);
    } else {
      windowSizeX = userIniClass.mainWindowSizeX;
      windowSizeY = userIniClass.mainWindowSizeY;
    }
    getContentPane().add(createToolBar(),BorderLayout.NORTH);
    getContentPane().add(centerPanel,BorderLayout.CENTER);
    setJMenuBar(createMenuBar());
    setSize(windowSizeX,windowSizeY);
    // Expanded windows are centred on the screen, while collapsed ones are centred on the left
    // third. For example, a 1024-pixel-wide screen and a 400-pixel window give x = 512 - 200 = 312
    // expanded, or 341 - 200 = 141 collapsed.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (isExpanded) {
      setLocation((screenSize.width / 2) - (windowSizeX / 2), (screenSize.height / 2) - (windowSizeY / 2));
    } else {
      setLocation((screenSize.width / 3) - (windowSizeX / 2), (screenSize.height / 2) - (windowSizeY / 2));
    }

    // Passes this window twice: once as the target of closeWindow and once as the frame to repaint
    // on activation.
    addWindowListener(new windowListener(this,this));
    // Ctrl+Shift+D toggles debug anywhere in the window; the flag is copied into fileHandler.debug
    // each time a build starts.
    getRootPane().registerKeyboardAction(
          new ActionListener() {

            public void actionPerformed(ActionEvent event) {
              if (debug) {
                debug = false;
              } else {
                debug = true;
              }

            }

          },
          KeyStroke.getKeyStroke(KeyEvent.VK_D,
                KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),
          JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Chooses the first configuration. A valid command-line file comes first, then the last
    // configuration if it still exists, and otherwise an untitled one; a file that fails to load
    // also falls back to newConfiguration.
    if (validFileFromCommandLine) {
      // The saved histories are put into the combo boxes before loading, so the loaded values are
      // inserted into those histories rather than into empty lists.
      setComboBoxHistory();
      if (!loadConfigurationFile(fileFromCommandLine)) {
        newConfiguration();
      }
    } else {
      if (userIniClass.lastConfigurationFile != null) {
        if (userIniClass.lastConfigurationFile.exists()) {
          setComboBoxHistory();
          if (!loadConfigurationFile(userIniClass.lastConfigurationFile)) {
            newConfiguration();
          }
        } else {
          newConfiguration();
        }
      } else {
        newConfiguration();
      }
    }

    // close loadWindow
    loadWindow.dispose();
    // The window is shown before any error dialog, so each dialog has a visible owner.
    setVisible(true);
    if (commandError) {
      JOptionPane.showMessageDialog(this,
                                    errorMessage,
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }

    // A library load failure in the file handler ends the program after the dialog, because no
    // build can run without it.
    if (fileHandler.errorLoadingLibrary) {
      JOptionPane.showMessageDialog(this,
                                    "Error Loading Library: " + userIniClass.buildLibraryPath,
                                    "Load Error",
                                    JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    if (errorLoadingLibrary) {
      JOptionPane.showMessageDialog(this,
                                    "Error Loading Library: " + buildSystemDirectory + "ezwUIuti.dll",
                                    "Load Error",
                                    JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }

    // A missing dictionary only warns here. The user can still pick another language, but
    // suppressed builds stop on the same condition.
    if (languageError) {
      String dictionary = languageClass.getDictionary();
      JOptionPane.showMessageDialog(this,
                                    "The dictionary(" + dictionary + ") for language(" + fileHandler.dictionary + ") can not be found.\n" +
                                    "Either choose a new language or obtain the appropriate dictionary.\n" +
                                    "See Build Options in the User's Guide for more details.",
                                    "ERROR: Dictionary Not Found",
                                    JOptionPane.ERROR_MESSAGE);
    }

    // With -b, the build runs as soon as the window is up, using the file loaded above.
    if (commandLineBuild) {
      performBuild();
    }

    // With -bl, the list window receives the raw argument list and the overwrite flag and builds
    // from them.
    if (commandLineBuildList) {
      buildListWindow = new ezwUIBuildListWindow(this,buildListArgs,overwrite);
    }

  }

  /**
    This contructor is needed for command line build
    */
  public ezwUIMainWindow(boolean buildList) {
    languageClass = new ezwUILanguageClass();
    languages = languageClass.getLanguages(buildSystemDirectory);

    // Empty arguments are skipped. A directory is scanned only one level deep, and only its
    // non-directory entries are built; files that do not end in .bcf are ignored silently by
    // performSuppressedBuild.
    if (buildList) {
      int argCount = buildListArgs.length;
      for (int i=0; i < argCount; i++) {
        if (!buildListArgs[i].equals("")) {
          File file = new File(buildListArgs[i]);
          if (file.exists()) {
            if (file.isDirectory()) {
              File[] files = file.listFiles();
              if (files != null) {
                int fileCount = files.length;
                for (int j=0; j < fileCount; j++) {
                  if (files[j].exists()) {
                    if (!files[j].isDirectory()) {
                      performSuppressedBuild(files[j]);
                    }
                  } else {
                    System.out.println("ERROR: Unable to Locate File - " + files[j].toString());
                  }
                }
              } else {
               System.out.println("ERROR: Unable to Open Directory - " + file.toString());
              }
            } else {
              performSuppressedBuild(file);
            }
          } else {
            System.out.println("ERROR: Unable to locate file - " + file.toString());
          }
        }
      }
    } else {
      performSuppressedBuild(fileFromCommandLine);
    }
    // Reached after every listed file has been tried, whether it succeeded or not; the process
    // always ends here.
    closeInstanceSemaphore();
    System.exit(0);
  }

  /**
    This method is used when suppressing the interface from the command line
    */
  private void performSuppressedBuild(File file) {
    if (file.exists()) {
      if (file.toString().toLowerCase().endsWith(".bcf")) {
        System.out.println("\nBuilding File - " + file.toString());
        // A new handler per file keeps values from the previous file in a list from leaking into
        // this one.
        fileHandler = new ezwUIFileHandler(this,userIniClass.buildLibraryPath,buildSystemDirectory);
        if (fileHandler.loadBuildConfigurationFile(file.toString())) {
          // update template files
          if (ezwUITemplateClass.isConfigurationTemplate(file.toString(), buildSystemDirectory)) {
            ezwUITemplateClass.checkTemplate(file,
                                             fileHandler,
                                             buildSystemDirectory,
                                             systemShortDirectory);
          }

          if (fileHandler.sourceFile != null) {
            File sourceFile = new File(fileHandler.sourceFile);

            if (sourceFile.exists()) {
              if (fileHandler.rulesFile != null) {
                File mappingFile = new File(fileHandler.rulesFile);
                // check on the state of language used
                setLanguage();
                if (!languageError) {
                  if (mappingFile.exists()) {
                    if (fileHandler.loadStyleMappingFile(fileHandler.rulesFile)) {
                      // check build directory
                      if ((new File(fileHandler.buildDirectory)).exists()) {
                        // Without -o, an existing destination book stops this file with a hint to
                        // use -o; nothing is overwritten.
                        if (!overwrite) {
                          if ((new File(fileHandler.destinationFile)).exists()) {
                            System.out.println("Destination File " + fileHandler.destinationFile
                                    + " already exists.\n\t"
                                    + " Use -o option to overwrite(eg. -o -bs or -o -bls)");
                            return;
                          } else {
                            if (validateData(true)) {
                              fileHandler.messages.clear();
                              fileHandler.debug = debug;
                              // Runs the build through performSerialBuild and then writes the
                              // configuration back to the same file.
                              fileHandler.performSerialBuild(true);
                              fileHandler.saveBuildConfigurationFile(file);
                            } else {
                              return;
                            }
                          }
                        } else {
                          if (validateData(true)) {
                            // With -o, the existing book is copied aside first.
                            // checkBookFileAfterBuildSerially copies it back if the build leaves
                            // no destination file, then deletes the copy.
                            bookPersistance.checkBookFileBeforeBuild();
                            fileHandler.messages.clear();
                            fileHandler.debug = debug;
                            fileHandler.performSerialBuild(true);
                            fileHandler.saveBuildConfigurationFile(file);
                            bookPersistance.checkBookFileAfterBuildSerially();
                          } else {
                            return;
                          }
                        }
                      } else {
                        // The message names the working directory from the file, which was found
                        // missing above, even though it is the default directory that is being
                        // tested here.
                        if (!new File(userIniClass.buildWorkingDirectory).exists()) {
                          System.out.println("ERROR: Build Working Directory "
                                  + fileHandler.buildDirectory
                                  + " does not exist");
                          return;
                        } else {
                          // From here on the build uses the default working directory; the
                          // overwrite and validation steps repeat the branch above.
                          fileHandler.buildDirectory = userIniClass.buildWorkingDirectory;
                          if (!overwrite) {
                            if ((new File(fileHandler.destinationFile)).exists()) {
                              System.out.println("Destination File " + fileHandler.destinationFile
                                      + " already exists.\n\t"
                                      + " Use -o option to overwrite(eg. -o -bs or -o -bls)");
                              return;
                            } else {
                              if (validateData(true)) {
                                fileHandler.messages.clear();
                                fileHandler.debug = debug;
                                fileHandler.performSerialBuild(true);
                                fileHandler.saveBuildConfigurationFile(file);
                              } else {
                                return;
                              }
                            }
                          } else {
                            if (validateData(true)) {
                              bookPersistance.checkBookFileBeforeBuild();
                              fileHandler.messages.clear();
                              fileHandler.debug = debug;
                              fileHandler.performSerialBuild(true);
                              fileHandler.saveBuildConfigurationFile(file);
                              bookPersistance.checkBookFileAfterBuildSerially();
                            } else {
                              return;
                            }
                          }
                        }
                      }
                    } else {
                      System.out.println(fileHandler.errorMessage);
                    }
                  } else {
                    System.out.println("ERROR: Unable to Locate Style Mapping File - "
                            + fileHandler.rulesFile);
                  }
                } else {
                  System.out.println("ERROR: Dictionary " +
                          languageClass.getDictionary() +
                          " for language " +
                          languageClass.getLanguageName() +
                          " not found.");
                }

              } else {
                System.out.println("ERROR: Style Mapping File not Specified in - "
                        + file.toString());
              }
            } else {
              System.out.println("ERROR: Unable to Locate Source File - "
                      + fileHandler.sourceFile);
            }
          } else {
            System.out.println("ERROR: Source File not Specified in - " + file.toString());
          }
        } else {
          System.out.println(fileHandler.errorMessage);
        }

      }

    } else {
      System.out.println("ERROR: Unable to Locate File - " + file.toString());
    }
  }

  /**
    This method validates all the data in the main window
    */
  private boolean validateData(boolean console) {
    // Source paths ending in .lwp, ignoring case, have a tighter limit. For example, a
    // 60-character path fails because 60 > 59, while a 59-character path passes; other sources may
    // have up to 256 characters.
    if (fileHandler.sourceFile.toUpperCase().endsWith(".LWP")) {
      if (fileHandler.sourceFile.length() > 59) {
        return reportErrorMessage(console,"Source file name too long, must be < 60 characters\n" +
                "for Lotus WordPro Documents.  Use an 8.3 name\n" +
                "or shorten the name.");
      }
    } else {
      if (fileHandler.sourceFile.length() > 256) {
        return reportErrorMessage(console,"Source file name too long, must be < 256 characters");
      }
    }
    if (fileHandler.destinationFile.length() > 256) {
      return reportErrorMessage(console,"Destination file name too long, must be < 256 characters");
    }
    if (fileHandler.rulesFile.length() > 256) {
      return reportErrorMessage(console,"Style Mapping file name too long, must be < 256 characters");
    }
    if (fileHandler.buildDirectory.length() > 256) {
      return reportErrorMessage(console,"Working directory path too long, must be < 256 characters");
    }
    if (fileHandler.tocName.length() > 128) {
      return reportErrorMessage(console,"Table of Contents name too long, must be < 128 characters");
    }
    if (fileHandler.figuresName.length() > 128) {
      return reportErrorMessage(console,"List of Figures name too long, must be < 128 characters");
    }
    if (fileHandler.tablesName.length() > 128) {
      return reportErrorMessage(console,"List of Tables name too long, must be < 128 characters");
    }
    if (fileHandler.titlePageName.length() > 128) {
      return reportErrorMessage(console,"Title Page name too long, must be < 128 characters");
    }
    if (fileHandler.title.length() > 128) {
      return reportErrorMessage(console,"Title too long, must be < 128 characters");
    }
    if (fileHandler.author.length() > 128) {
      return reportErrorMessage(console,"Author too long, must be < 128 characters");
    }
    if (fileHandler.date.length() > 128) {
      return reportErrorMessage(console,"Date too long, must be < 128 characters");
    }
    if (fileHandler.documentNumber.length() > 128) {
      return reportErrorMessage(console,"Document Number too long, must be < 128 characters");
    }
    if (fileHandler.comments.length() > 128) {
      return reportErrorMessage(console,"Comments too long, must be < 128 characters");
    }
    if (fileHandler.copyright.length() > 128) {
      return reportErrorMessage(console,"Copyright too long, must be < 128 characters");
    }
    if (fileHandler.security.length() > 128) {
      return reportErrorMessage(console,"Security too long, must be < 128 characters");
    }
    // Scans the document number one character at a time. "AB12-34" passes, "AB 12" fails on the
    // space, and "AB.12" fails on the period; only the first bad character is reported.
    int length = fileHandler.documentNumber.length();
    char[] chars = fileHandler.documentNumber.toCharArray();
    for (int i = 0; i < length; i++) {
      switch (chars[i]) {
        case ' ':
        case '\n':
        case '\t':
          return reportErrorMessage(console,"Illegal whitespace in Document Number");
        case '*':
        case ':':
        case '|':
        case '"':
        case '>':
        case '<':
        case '?':
        case '\\':
        case '/':
        case '=':
        case '&':
        case '+':
        case '.':
        case '#':
          return reportErrorMessage(console,"Illegal character " + chars[i] + " in Document Number");
        default:
      }
    }

    return true;
  }

  /**
    This method is used for error messages
    */
  private boolean reportErrorMessage(boolean console, String message) {
    if (console) {
      System.out.println(message);
    } else {
      JOptionPane.showMessageDialog(this,
                                    message,
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    return false;
  }

  /**
   * This method clears all the fields and creates a new configuration file
   */
  private void newConfiguration() {
    currentNotebookFileName = new File(defaultFileName);
    setTitle(currentNotebookFileName.toString() + title);
    userIniClass.restoreMainWindowDefaults();
    setComboBoxHistory();
    // Each history Vector must hold at least one entry after restoreMainWindowDefaults, because
    // elementAt(0) throws on an empty Vector.
    fileHandler.sourceFile = (String)userIniClass.sourceHistory.elementAt(0);
    sourceComboBox.setToolTipText((String)userIniClass.sourceHistory.elementAt(0));
    fileHandler.destinationFile = (String)userIniClass.destinationHistory.elementAt(0);
    destinationComboBox.setToolTipText((String)userIniClass.destinationHistory.elementAt(0));
    fileHandler.rulesFile = (String)userIniClass.ruleHistory.elementAt(0);
    rulesComboBox.setToolTipText((String)userIniClass.ruleHistory.elementAt(0));
    // Keeps the menu item's text and enabled state in step with the rules file; the same logic
    // appears in setValuesFromFile and the rules combo branch.
    openThisRuleItem.setText("Open [" + fileHandler.rulesFile + "] ...");
    String ruleLowerCase = fileHandler.rulesFile.toLowerCase();
    if (ruleLowerCase.endsWith(".bsm") || ruleLowerCase.endsWith(".rul")) {
      openThisRuleItem.setEnabled(true);
    } else {
      openThisRuleItem.setEnabled(false);
    }
    fileHandler.tocName = (String)userIniClass.tocHistory.elementAt(0);
    tocComboBox.setToolTipText((String)userIniClass.tocHistory.elementAt(0));
    fileHandler.figuresName = (String)userIniClass.figuresHistory.elementAt(0);
    figuresComboBox.setToolTipText((String)userIniClass.figuresHistory.elementAt(0));
    fileHandler.tablesName = (String)userIniClass.tablesHistory.elementAt(0);
    tablesComboBox.setToolTipText((String)userIniClass.tablesHistory.elementAt(0));
    fileHandler.titlePageName = (String)userIniClass.titlePageNameHistory.elementAt(0);
    titlePageComboBox.setToolTipText((String)userIniClass.titlePageNameHistory.elementAt(0));
    fileHandler.title = (String)userIniClass.titleHistory.elementAt(0);
    titleComboBox.setToolTipText((String)userIniClass.titleHistory.elementAt(0));
    fileHandler.author = (String)userIniClass.authorHistory.elementAt(0);
    authorComboBox.setToolTipText((String)userIniClass.authorHistory.elementAt(0));
    fileHandler.documentNumber = (String)userIniClass.documentNumberHistory.elementAt(0);
    docNumComboBox.setToolTipText((String)userIniClass.documentNumberHistory.elementAt(0));
    fileHandler.date = (String)userIniClass.dateHistory.elementAt(0);
    dateComboBox.setToolTipText((String)userIniClass.dateHistory.elementAt(0));
    fileHandler.comments = (String)userIniClass.commentsHistory.elementAt(0);
    commentsComboBox.setToolTipText((String)userIniClass.commentsHistory.elementAt(0));
    fileHandler.security = (String)userIniClass.securityHistory.elementAt(0);
    securityComboBox.setToolTipText((String)userIniClass.securityHistory.elementAt(0));
    fileHandler.copyright = (String)userIniClass.copyrightHistory.elementAt(0);
    copyrightComboBox.setToolTipText((String)userIniClass.copyrightHistory.elementAt(0));
    // Copies the build options from userIniClass into the handler, which also reruns setLanguage
    // on the saved dictionary.
    setBuildOptions();
    fileHandler.messages.clear();
    destinationSelectionMade = false;
    // Re-adds the listeners as its last step. Callers must either have removed them first, as
    // actionPerformed does, or have never added them, because Swing keeps duplicate registrations
    // and would deliver every event twice.
    addComboBoxActionListener();
  }

  /**
   * This method sets the history lists for all combo boxes in the main window
   */
  private void setComboBoxHistory() {
    sourceComboBox.setHistory(userIniClass.sourceHistory);
    destinationComboBox.setHistory(userIniClass.destinationHistory);
    rulesComboBox.setHistory(userIniClass.ruleHistory);
    tocComboBox.setHistory(userIniClass.tocHistory);
    figuresComboBox.setHistory(userIniClass.figuresHistory);
    tablesComboBox.setHistory(userIniClass.tablesHistory);
    titlePageComboBox.setHistory(userIniClass.titlePageNameHistory);
    titleComboBox.setHistory(userIniClass.titleHistory);
    authorComboBox.setHistory(userIniClass.authorHistory);
    docNumComboBox.setHistory(userIniClass.documentNumberHistory);
    dateComboBox.setHistory(userIniClass.dateHistory);
    commentsComboBox.setHistory(userIniClass.commentsHistory);
    securityComboBox.setHistory(userIniClass.securityHistory);
    copyrightComboBox.setHistory(userIniClass.copyrightHistory);
  }

  /**
   * This method initializes all the data and fields from a saved configuration file
   * @param configurationFile The file object of an existing build configuration file
   */
  private boolean loadConfigurationFile(File configurationFile) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // This local variable shadows the static errorMessage, so load errors never change the
    // command-line error text.
    String errorMessage = "Error:";
    if (configurationFile.exists()) {
      String fileName = configurationFile.toString();
      if (fileName.toLowerCase().endsWith(".bcf")) {
        if (fileHandler.loadBuildConfigurationFile(fileName)) {
          // update template files
          if (ezwUITemplateClass.isConfigurationTemplate(fileName, buildSystemDirectory)) {
            ezwUITemplateClass.checkTemplate(configurationFile,
                                             fileHandler,
                                             buildSystemDirectory,
                                             systemShortDirectory);
          }
          setValuesFromFile(configurationFile);
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          // A .bcf load clears the .nbk flag, so Save writes in place again.
          currentFileIsNBK= false;
          return true;
        } else {
          JOptionPane.showMessageDialog(this,
                                        fileHandler.errorMessage,
                                        "Error Loading File [" + configurationFile.toString() + "]",
                                        JOptionPane.ERROR_MESSAGE,
                                        null);
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          return false;
        }
      } else if (fileName.toLowerCase().endsWith(".nbk")) {
        // conversionUtility is true only while the .nbk file is read, and is reset on both the
        // success and the failure branch.
        fileHandler.conversionUtility = true;
        if (fileHandler.readBBOFile(configurationFile)) {
          currentFileIsNBK = true;
          setValuesFromFile(configurationFile);
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          JOptionPane.showMessageDialog(this,
                                        "You have elected to open an older Build V2.2 Configuration Notebook(.nbk)\n" +
                                        "Any changes made can not be save to the original file.",
                                        "WARNING",
                                        JOptionPane.WARNING_MESSAGE);
          fileHandler.conversionUtility = false;
          return true;
        } else {
          JOptionPane.showMessageDialog(this,
                                        "Error Loading File [" + fileName + "]",
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE,
                                        null);
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          fileHandler.conversionUtility = false;
          return false;
        }
      } else {
        // An existing file with another extension, or a missing file, falls through to the single
        // dialog below.
        errorMessage = "FILE IS THE WRONG TYPE.";
      }
    } else {
      errorMessage = "FILE DOES NOT EXIST.";
    }
    JOptionPane.showMessageDialog(this,
                                  errorMessage,
                                  "Error Loading File [" + configurationFile.toString() + "]",
                                  JOptionPane.ERROR_MESSAGE,
                                  null);
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return false;
  }

  /**
   * This method sets all the fields from the currently loaded .bcf file
   * @param configurationFile The file object of an existing build configuration file
   */
  private void setValuesFromFile(File configurationFile) {
    // The listeners are removed while items are inserted, so these programmatic changes do not
    // reach actionPerformed and set stateChanged or destinationSelectionMade.
    removeComboBoxActionListener();
    userIniClass.lastConfigurationFile = configurationFile;
    currentNotebookFileName = configurationFile;
    setTitle(currentNotebookFileName.toString() + title);
    String tempString;
    // The dictionary is stored before setLanguage runs, so that call can swap the localized
    // default names in the contents combo boxes.
    userIniClass.dictionary = fileHandler.dictionary;
    setLanguage();
    sourceComboBox.ezwUIInsertItem(fileHandler.sourceFile);
    sourceComboBox.setToolTipText(fileHandler.sourceFile);
    // With 8.3 naming on, the destination shown and built is the shortened form returned by
    // enforceEightDotThree, which may also show its warning dialog.
    if (fileHandler.useEightDotThreeNaming) {
      tempString = enforceEightDotThree(fileHandler.destinationFile);
    } else {
      tempString = fileHandler.destinationFile;
    }
    destinationComboBox.ezwUIInsertItem(tempString);
    destinationComboBox.setToolTipText(tempString);
    fileHandler.destinationFile = tempString;
    rulesComboBox.ezwUIInsertItem(fileHandler.rulesFile);
    rulesComboBox.setToolTipText(fileHandler.rulesFile);
    openThisRuleItem.setText("Open [" + fileHandler.rulesFile + "] ...");
    String ruleLowerCase = fileHandler.rulesFile.toLowerCase();
    if (ruleLowerCase.endsWith(".bsm") || ruleLowerCase.endsWith(".rul")) {
      openThisRuleItem.setEnabled(true);
    } else {
      openThisRuleItem.setEnabled(false);
    }
    tocComboBox.ezwUIInsertItem(fileHandler.tocName);
    tocComboBox.setToolTipText(fileHandler.tocName);
    figuresComboBox.ezwUIInsertItem(fileHandler.figuresName);
    figuresComboBox.setToolTipText(fileHandler.figuresName);
    tablesComboBox.ezwUIInsertItem(fileHandler.tablesName);
    tablesComboBox.setToolTipText(fileHandler.tablesName);
    titlePageComboBox.ezwUIInsertItem(fileHandler.titlePageName);
    titlePageComboBox.setToolTipText(fileHandler.titlePageName);
    titleComboBox.ezwUIInsertItem(fileHandler.title);
    titleComboBox.setToolTipText(fileHandler.title);
    authorComboBox.ezwUIInsertItem(fileHandler.author);
    authorComboBox.setToolTipText(fileHandler.author);
    dateComboBox.ezwUIInsertItem(fileHandler.date);
    dateComboBox.setToolTipText(fileHandler.date);
    docNumComboBox.ezwUIInsertItem(fileHandler.documentNumber);
    docNumComboBox.setToolTipText(fileHandler.documentNumber);
    commentsComboBox.ezwUIInsertItem(fileHandler.comments);
    commentsComboBox.setToolTipText(fileHandler.comments);
    securityComboBox.ezwUIInsertItem(fileHandler.security);
    securityComboBox.setToolTipText(fileHandler.security);
    copyrightComboBox.ezwUIInsertItem(fileHandler.copyright);
    copyrightComboBox.setToolTipText(fileHandler.copyright);
    // The code page is passed to userIniClass through setCodePageHistoryElement rather than to a
    // combo box on this window.
    userIniClass.setCodePageHistoryElement(fileHandler.codePage);
    // An empty working directory in the file takes the user's default. A non-empty one becomes the
    // new default instead.
    if (fileHandler.buildDirectory.equals("")) {
      fileHandler.buildDirectory = userIniClass.buildWorkingDirectory;
    } else {
      userIniClass.buildWorkingDirectory = fileHandler.buildDirectory;
    }
    // These options go from the file into userIniClass, the reverse direction of setBuildOptions.
    userIniClass.includeGraphics = fileHandler.includeGraphics;
    userIniClass.continueProcessing = fileHandler.continueWithMissingReferences;
    userIniClass.startRead = fileHandler.startRead;
    userIniClass.eightDotThreeNaming = fileHandler.useEightDotThreeNaming;
    userIniClass.showMessagesDuringBuild = fileHandler.showMessagesDuringBuild;
    // Reset so that the next source choice derives a destination again.
    destinationSelectionMade = false;
    addComboBoxActionListener();
  }

  /**
   * This method sets all build options saved in the ini file
   */
  private void setBuildOptions() {
    fileHandler.dictionary = userIniClass.dictionary;
    fileHandler.codePage = (String)userIniClass.codePageHistory.elementAt(0);
    fileHandler.buildDirectory = userIniClass.buildWorkingDirectory;
    fileHandler.includeGraphics = userIniClass.includeGraphics;
    fileHandler.continueWithMissingReferences = userIniClass.continueProcessing;
    fileHandler.startRead = userIniClass.startRead;
    fileHandler.useEightDotThreeNaming = userIniClass.eightDotThreeNaming;
    fileHandler.showMessagesDuringBuild = userIniClass.showMessagesDuringBuild;
    setLanguage();
  }

  /**
   * This method sets the language used during the build procedure
   */
  public void setLanguage() {
    //check to see a 3 digit Language code was passed
    if(fileHandler.dictionary.length() == 3) {
      // A three-character dictionary value is treated as a code and replaced by its language name.
      // If the lookup returns null, the value stays as it is and is checked against languages like
      // any other name.
      String langStr = languageClass.getLanguageForCode(fileHandler.dictionary);
      if(langStr != null) {
        fileHandler.dictionary = langStr;
      }
    }

    // setCurrentLanguage returns the index of the chosen language; it is stored below so the next
    // call knows what to swap from.
    int newIndex = languageClass.setCurrentLanguage(fileHandler.dictionary);
    // Only the interactive window has these combo boxes; the headless constructor never creates
    // them.
    if (!suppressInterface) {
      // Entries 3 to 6 of a language's values are the default names for the table of contents,
      // figures, tables and title page. The old language's names are swapped for the new ones; if
      // no old values exist, the new names are simply added.
      String oldLanguages[] = languageClass.getLanguageValues(userIniClass.languageIndex);
      String newLanguage[] = languageClass.getLanguageValues(newIndex);
      if (newLanguage != null) {
        if (oldLanguages != null) {
          tocComboBox.swapItems(oldLanguages[3], newLanguage[3]);
          figuresComboBox.swapItems(oldLanguages[4], newLanguage[4]);
          tablesComboBox.swapItems(oldLanguages[5], newLanguage[5]);
          titlePageComboBox.swapItems(oldLanguages[6], newLanguage[6]);
        } else {
          tocComboBox.addItem(newLanguage[3]);
          figuresComboBox.addItem(newLanguage[4]);
          tablesComboBox.addItem(newLanguage[5]);
          titlePageComboBox.addItem(newLanguage[6]);
        }
      }
    }
    userIniClass.languageIndex = newIndex;
    // languageError starts true and is cleared only when the dictionary matches an entry of
    // languages, ignoring case.
    int languageCount = languages.size();
    languageError = true;
    for (int i = 0; i < languageCount; i++) {
      if (fileHandler.dictionary.equalsIgnoreCase((String)languages.elementAt(i))) {
        languageError = false;
        break;
      }
    }
  }

  /**
   * Loads the user settings from the ini file, or creates default settings
   */
  private static ezwUIUserIniClass getEzwUIUserIniClass(){
    if (new File(INIFILENAME).exists()) {
      ezwUIUserIniClass userIni;
      try{
        userIni = ezwUIUserIniClass.load(INIFILENAME);
        // A settings object of any version other than 4 is upgraded in place: the version is set
        // to 4 and both help book paths are pointed at the system directory.
        if(userIni.version != 4 ){
          userIni.version = 4;
          // pick up new help books
          userIni.usersGuide = buildSystemDirectory + "docs/ezwn2m04.boo";
          // messages book
          userIni.messagesBook = buildSystemDirectory + "docs/ezwn4m02.boo";
        }
      }catch (Exception e){
        userIni = new ezwUIUserIniClass(buildSystemDirectory);
      }
      return userIni;
    }else{
      return new ezwUIUserIniClass(buildSystemDirectory);
    }
  }

  /**
   *  This method creates the build details section in the main window
   */
  private void createBuildPanel() {
    buildPanel = new ezwUIJPanel();
    buildPanel.setBorder(lowered);
    JLabel sourceLabel = new JLabel("Source");
    sourceLabel.setFont(bold);
    sourceLabel.setToolTipText("Source File");
    buildPanel.add(sourceLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 10, 0);
    sourceComboBox = new ezwUIJComboBox(false);
    sourceComboBox.setEditable(true);
    sourceComboBox.setRenderer(renderer);
    buildPanel.add(sourceComboBox, gbc, 0, 1, 4, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 10, 10);
    sourceButton = new JButton("Browse...");
    sourceButton.setToolTipText("Browse for Source File");
    sourceButton.setMargin(insets);
    buildPanel.add(sourceButton, gbc, 3, 0, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.EAST, 0, 0, 0, 10);
    sourceButton.addActionListener(this);
    JLabel destinationLabel = new JLabel("Destination");
    destinationLabel.setFont(bold);
    destinationLabel.setToolTipText("Destination File");
    buildPanel.add(destinationLabel, gbc, 0, 2, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 10, 0);
    destinationComboBox = new ezwUIJComboBox(false);
    destinationComboBox.setEditable(true);
    destinationComboBox.setRenderer(renderer);
    buildPanel.add(destinationComboBox, gbc, 0, 3, 4, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 10, 10);
    destinationButton = new JButton("Browse...");
    destinationButton.setMargin(insets);
    destinationButton.setToolTipText("Browse for Destination File");
    buildPanel.add(destinationButton, gbc, 3, 2, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.EAST, 0, 0, 0, 10);
    destinationButton.addActionListener(this);
    JLabel rulesLabel = new JLabel("Style Mapping");
    rulesLabel.setFont(bold);
    rulesLabel.setToolTipText("Style Mapping File");
    buildPanel.add(rulesLabel, gbc, 0, 4, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 10, 0);
    rulesComboBox = new ezwUIJComboBox(false);
    rulesComboBox.setEditable(true);
    rulesComboBox.setRenderer(renderer);
    buildPanel.add(rulesComboBox, gbc, 0, 5, 4, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 10, 10);
    ruleButton = new JButton("Browse...");
    ruleButton.setToolTipText("Browse for Style Mapping File");
    ruleButton.setMargin(insets);
    buildPanel.add(ruleButton, gbc, 3, 4, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.EAST, 0, 0, 0, 10);
    ruleButton.addActionListener(this);
  }

  /**
   * This method creates the table of contents section in the main window
   */
  private void createContentsPanel() {
    contentsPanel = new ezwUIJPanel();
    contentsPanel.setBorder(lowered);
    JLabel tocLabel = new JLabel("Table of Contents");
    tocLabel.setFont(bold);
    tocLabel.setToolTipText("Table of Contents");
    contentsPanel.add(tocLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    tocComboBox = new ezwUIJComboBox();
    tocComboBox.setEditable(true);
    tocComboBox.setRenderer(renderer);
    contentsPanel.add(tocComboBox, gbc, 1, 0, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel figuresLabel = new JLabel("List of Figures");
    figuresLabel.setFont(bold);
    figuresLabel.setToolTipText("List of Figures");
    contentsPanel.add(figuresLabel, gbc, 0, 1, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    figuresComboBox = new ezwUIJComboBox();
    figuresComboBox.setEditable(true);
    figuresComboBox.setRenderer(renderer);
    contentsPanel.add(figuresComboBox, gbc, 1, 1, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel tablesLabel = new JLabel("List of Tables");
    tablesLabel.setFont(bold);
    tablesLabel.setToolTipText("List of Tables");
    contentsPanel.add(tablesLabel, gbc, 0, 2, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    tablesComboBox = new ezwUIJComboBox();
    tablesComboBox.setEditable(true);
    tablesComboBox.setRenderer(renderer);
    contentsPanel.add(tablesComboBox, gbc, 1, 2, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
  }

  /**
   * This method creates the title page details in the main window
   */
  private void createDetailsPanel() {
    detailsPanel = new ezwUIJPanel();
    detailsPanel.setBorder(lowered);
    JLabel titlePageLabel = new JLabel("Title Page");
    titlePageLabel.setFont(bold);
    titlePageLabel.setToolTipText("Title Page");
    detailsPanel.add(titlePageLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    titlePageComboBox = new ezwUIJComboBox();
    titlePageComboBox.setEditable(true);
    titlePageComboBox.setRenderer(renderer);
    detailsPanel.add(titlePageComboBox, gbc, 1, 0, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel titleLabel = new JLabel("Title");
    titleLabel.setToolTipText("Title");
    detailsPanel.add(titleLabel, gbc, 0, 1, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 25, 0);
    titleComboBox = new ezwUIJComboBox(false);
    titleComboBox.setEditable(true);
    titleComboBox.setRenderer(renderer);
    detailsPanel.add(titleComboBox, gbc, 1, 1, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel authorLabel = new JLabel("Author");
    authorLabel.setToolTipText("Author");
    detailsPanel.add(authorLabel, gbc, 0, 2, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 25, 0);
    authorComboBox = new ezwUIJComboBox(false);
    authorComboBox.setEditable(true);
    authorComboBox.setRenderer(renderer);
    detailsPanel.add(authorComboBox, gbc, 1, 2, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel docNumLabel = new JLabel("Document Number");
    docNumLabel.setToolTipText("Document Number");
    detailsPanel.add(docNumLabel, gbc, 0, 3, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 25, 0);
    docNumComboBox = new ezwUIJComboBox(false);
    docNumComboBox.setEditable(true);
    docNumComboBox.setRenderer(renderer);
    detailsPanel.add(docNumComboBox, gbc, 1, 3, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel dateLabel = new JLabel("Date");
    dateLabel.setToolTipText("Date");
    detailsPanel.add(dateLabel, gbc, 0, 4, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 25, 0);
    dateComboBox = new ezwUIJComboBox(false);
    dateComboBox.setEditable(true);
    dateComboBox.setRenderer(renderer);
    detailsPanel.add(dateComboBox, gbc, 1, 4, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel commentsLabel = new JLabel("Comments");
    commentsLabel.setToolTipText("Comments");
    detailsPanel.add(commentsLabel, gbc, 0, 5, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 25, 0);
    commentsComboBox = new ezwUIJComboBox(false);
    commentsComboBox.setEditable(true);
    commentsComboBox.setRenderer(renderer);
    detailsPanel.add(commentsComboBox, gbc, 1, 5, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel secLabel = new JLabel("Security");
    secLabel.setFont(bold);
    secLabel.setToolTipText("Security");
    detailsPanel.add(secLabel, gbc, 0, 6, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    securityComboBox = new ezwUIJComboBox();
    securityComboBox.setEditable(true);
    securityComboBox.setRenderer(renderer);
    detailsPanel.add(securityComboBox, gbc, 1, 6, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    JLabel copyrightLabel = new JLabel("Copyright");
    copyrightLabel.setFont(bold);
    copyrightLabel.setToolTipText("Copyright");
    detailsPanel.add(copyrightLabel, gbc, 0, 7, 1, 1, ezwUIJPanel.NONE,
          ezwUIJPanel.WEST, 0, 0, 5, 0);
    copyrightComboBox = new ezwUIJComboBox();
    copyrightComboBox.setEditable(true);
    copyrightComboBox.setRenderer(renderer);
    copyrightComboBox.setRenderer(new comboBoxRenderer(this));
    detailsPanel.add(copyrightComboBox, gbc, 1, 7, 2, 1, ezwUIJPanel.HORIZONTAL,
          ezwUIJPanel.CENTER, 5, 5, 0, 10);
    // Preload title page button; created but not placed in the panel
    preloadButton = new JButton("Preload");
    preloadButton.setToolTipText("Preload Title Page Information");
    preloadButton.setMargin(new Insets(1, 1, 1, 1));
  }

  /**
   * This method creates the menu bar
   * @return The menu bar for the main window
   */
  private JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    menuBar.setBorderPainted(false);
    JMenu fileMenu = menuBar.add(new JMenu("File"));
    fileMenu.setMnemonic('F');
    fileMenu.setToolTipText("File Menu");
    newItem = fileMenu.add(new JMenuItem("New", KeyEvent.VK_N));
    newItem.addActionListener(this);
    openItem = fileMenu.add(new JMenuItem("Open...", KeyEvent.VK_O));
    // Keyboard shortcuts are Ctrl+O for open, Ctrl+S for save, Ctrl+E for the expand toggle,
    // Ctrl+B to build and Ctrl+L for the build list.
    openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    openItem.addActionListener(this);
    fileMenu.addSeparator();
    saveItem = fileMenu.add(new JMenuItem("Save", KeyEvent.VK_S));
    saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    saveItem.addActionListener(this);
    saveAsItem = fileMenu.add(new JMenuItem("Save As...", KeyEvent.VK_A));
    saveAsItem.addActionListener(this);
    fileMenu.addSeparator();
    exitItem = fileMenu.add(new JMenuItem("Exit", KeyEvent.VK_E));
    exitItem.addActionListener(this);

    JMenu options = menuBar.add(new JMenu("Options"));
    options.setMnemonic('O');
    options.setToolTipText("Options Menu");
    expandItem = options.add(new JMenuItem());
    if (isExpanded) {
      expandItem.setText("Hide Book Details");
      expandItem.setMnemonic('H');
    } else {
      expandItem.setText("Show Book Details");
      expandItem.setMnemonic('S');
    }
    expandItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
    expandItem.addActionListener(this);
    buildOptionsItem = options.add(new JMenuItem("Build Options...", KeyEvent.VK_B));
    buildOptionsItem.addActionListener(this);
    messagesWindowItem = options.add(new JMenuItem("View Messages...", KeyEvent.VK_M));
    messagesWindowItem.addActionListener(this);
    options.addSeparator();
    clearHistoryItem = options.add(new JMenuItem("Clear History", KeyEvent.VK_C));
    clearHistoryItem.addActionListener(this);

    JMenu build = menuBar.add(new JMenu("Build"));
    build.setMnemonic('B');
    build.setToolTipText("Build Menu");
    buildItem = build.add(new JMenuItem("Build", KeyEvent.VK_B));
    buildItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
    buildItem.addActionListener(this);
    buildListItem = build.add(new JMenuItem("Build List...", KeyEvent.VK_L));
    buildListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
    buildListItem.addActionListener(this);

    JMenu styleMapping = menuBar.add(new JMenu("Style Mapping"));
    styleMapping.setMnemonic('S');
    styleMapping.setToolTipText("Style Mapping Menu");
    newRuleItem = styleMapping.add(new JMenuItem("New Style Mapping...", KeyEvent.VK_N));
    newRuleItem.addActionListener(this);
    // Starts with an empty placeholder; newConfiguration or setValuesFromFile fills in the rules
    // path and sets the enabled state.
    openThisRuleItem = styleMapping.add(new JMenuItem("Open [] ...", KeyEvent.VK_O));
    openThisRuleItem.addActionListener(this);
    openRuleItem = styleMapping.add(new JMenuItem("Open Other Style Mapping...", KeyEvent.VK_S));
    openRuleItem.addActionListener(this);

    JMenu help = menuBar.add(new JMenu("Help"));
    help.setMnemonic('H');
    help.setToolTipText("Help Menu");
    gettingStartedItem = help.add(new JMenuItem("Getting Started...", KeyEvent.VK_G));
    gettingStartedItem.addActionListener(this);
    usersGuideItem = help.add(new JMenuItem("Help...", KeyEvent.VK_U));
    usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    usersGuideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
    // The item holds one accelerator, so F1 is bound in its own key map as well.
    usersGuideItem.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "doClick");
    usersGuideItem.addActionListener(this);
    help.addSeparator();
    aboutItem = help.add(new JMenuItem("About BookManager Build...", KeyEvent.VK_A));
    aboutItem.addActionListener(this);

    return menuBar;
  }

  /**
    * This method creates the toolbar
    * @return The toolbar for the main window
    */
  private JToolBar createToolBar() {
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    newButton = (JButton)toolBar.add(new JButton(new ImageIcon(
        userIniClass.buildSystemDirectory + "images/Doc.gif")));
    newButton.setToolTipText("New Build Configuration");
    newButton.addActionListener(this);
    newButton.setMargin(new Insets(0, 0, 0, 0));
    openButton = (JButton)toolBar.add(new JButton(new ImageIcon(
        userIniClass.buildSystemDirectory + "images/Open.gif")));
    openButton.setToolTipText("Open Build Configuration");
    openButton.addActionListener(this);
    openButton.setMargin(new Insets(0, 0, 0, 0));
    saveButton = (JButton)toolBar.add(new JButton(new ImageIcon(
        userIniClass.buildSystemDirectory + "images/Disk.gif")));
    saveButton.setToolTipText("Save Build Configuration");
    saveButton.addActionListener(this);
    saveButton.setMargin(new Insets(0, 0, 0, 0));
    toolBar.addSeparator();
    buildButton = (JButton)toolBar.add(new JButton(new ImageIcon(
        userIniClass.buildSystemDirectory + "images/BuildButton.gif")));
    buildButton.setToolTipText("Build");
    buildButton.setMargin(insets);
    buildButton.addActionListener(this);
    buildListButton = (JButton)toolBar.add(new JButton(new ImageIcon(
        userIniClass.buildSystemDirectory + "images/BuildList.gif")));
    buildListButton.setToolTipText("Build List");
    buildListButton.setMargin(insets);
    buildListButton.addActionListener(this);
    toolBar.addSeparator();
    helpButton = (JButton)toolBar.add(new JButton());
    helpButton.setIcon(new ImageIcon(userIniClass.buildSystemDirectory + "images/help.gif"));
    helpButton.setToolTipText("Help");
    helpButton.setMargin(insets);
    helpButton.addActionListener(this);
    toolBar.addSeparator();
    toolBar.addSeparator();
    toolBar.addSeparator();
    if (isExpanded) {
      expandButton = (JButton)toolBar.add(new JButton(new ImageIcon(
          userIniClass.buildSystemDirectory + "images/HideDetails.gif")));
      expandButton.setToolTipText("Hide Book Details");
    } else {
      expandButton = (JButton)toolBar.add(new JButton(new ImageIcon(
          userIniClass.buildSystemDirectory + "images/ShowDetails.gif")));
      expandButton.setToolTipText("Show Book Details");
    }
    expandButton.setMargin(insets);
    expandButton.addActionListener(this);
    return toolBar;
  }

  /**
    * This method performs the browse for the source file
    */
  private void doBrowseForSourceFile() {
    JFileChooser chooser = new JFileChooser(userIniClass.locationOfSourceFile);
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("doc", "MS Word (*.doc)"));
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("lwp", "Lotus Word Pro(*.lwp)"));
    chooser.addChoosableFileFilter(chooser.getAcceptAllFileFilter());
    int returnValue = chooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      sourceComboBox.ezwUIInsertItem(file.toString());
      userIniClass.locationOfSourceFile = file;
    }
  }

  /**
    * This method performs the browse for the destination file
    */
  private void doBrowseForDestinationFile() {
    JFileChooser chooser = new JFileChooser(userIniClass.locationOfBookFile);
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("boo", "BookManager Books (*.boo)"));
    int returnValue = chooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      destinationComboBox.ezwUIInsertItem(file.toString());
      userIniClass.locationOfBookFile = file;
    }
  }

  /**
    * This method performs the browse for the style mapping file
    */
  private void doBrowseForRulesFile() {
    JFileChooser chooser = new JFileChooser(userIniClass.locationOfRulesFile);
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("bsm", "Build Style Mapping Files (*.bsm)"));
    int returnValue = chooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      rulesComboBox.ezwUIInsertItem(file.toString());
      userIniClass.locationOfRulesFile = file;
    }
  }

  /**
   * Stores the window size, prompts for unsaved changes, saves the settings and exits.
   */
  private void closeWindow() {
    Dimension size = getSize();
    if (isExpanded) {
      userIniClass.mainWindowExpandedSizeX = size.width;
      userIniClass.mainWindowExpandedSizeY = size.height;
    } else {
      userIniClass.mainWindowSizeX = size.width;
      userIniClass.mainWindowSizeY = size.height;
    }
    if (stateChanged) {
      if (promptForSave() != JOptionPane.CANCEL_OPTION) {
        // Histories are copied back into userIniClass before it is written, so the next start-up
        // sees the latest entries.
        saveHistory();
        userIniClass.save(INIFILENAME);
        closeInstanceSemaphore();
        System.exit(0);
      }
    } else {
      saveHistory();
      userIniClass.save(INIFILENAME);
      closeInstanceSemaphore();
      System.exit(0);
    }
  }

  /**
   * This method saves the history of all the combo boxes in the main window
   */
  private void saveHistory() {
    userIniClass.sourceHistory = sourceComboBox.getHistory();
    userIniClass.destinationHistory = destinationComboBox.getHistory();
    userIniClass.ruleHistory = rulesComboBox.getHistory();
    userIniClass.titlePageNameHistory = titlePageComboBox.getHistory();
    userIniClass.titleHistory = titleComboBox.getHistory();
    userIniClass.authorHistory = authorComboBox.getHistory();
    userIniClass.dateHistory = dateComboBox.getHistory();
    userIniClass.documentNumberHistory = docNumComboBox.getHistory();
    userIniClass.commentsHistory = commentsComboBox.getHistory();
    userIniClass.securityHistory = securityComboBox.getHistory();
    userIniClass.copyrightHistory = copyrightComboBox.getHistory();
    userIniClass.tocHistory = tocComboBox.getHistory();
    userIniClass.figuresHistory = figuresComboBox.getHistory();
    userIniClass.tablesHistory = tablesComboBox.getHistory();
  }

  /**
   * This method clears the history for all combo boxes except the code page field
   */
  private void clearHistory() {
    removeComboBoxActionListener();
    sourceComboBox.clearHistory();
    destinationComboBox.clearHistory();
    rulesComboBox.clearHistory();
    tocComboBox.clearHistory();
    figuresComboBox.clearHistory();
    tablesComboBox.clearHistory();
    titleComboBox.clearHistory();
    authorComboBox.clearHistory();
    docNumComboBox.clearHistory();
    dateComboBox.clearHistory();
    commentsComboBox.clearHistory();
    titlePageComboBox.clearHistory();
    securityComboBox.clearHistory();
    copyrightComboBox.clearHistory();
    addComboBoxActionListener();
  }

  /**
    * This method removes the action listeners from all combo boxes in the main window
    */
  private void removeComboBoxActionListener() {
    sourceComboBox.removeActionListener(this);
    destinationComboBox.removeActionListener(this);
    rulesComboBox.removeActionListener(this);
    tocComboBox.removeActionListener(this);
    figuresComboBox.removeActionListener(this);
    tablesComboBox.removeActionListener(this);
    titleComboBox.removeActionListener(this);
    authorComboBox.removeActionListener(this);
    docNumComboBox.removeActionListener(this);
    dateComboBox.removeActionListener(this);
    commentsComboBox.removeActionListener(this);
    titlePageComboBox.removeActionListener(this);
    securityComboBox.removeActionListener(this);
    copyrightComboBox.removeActionListener(this);
  }

  /**
    * This method adds the action listeners to all combo boxes in the main window
    */
  private void addComboBoxActionListener() {
    sourceComboBox.addActionListener(this);
    destinationComboBox.addActionListener(this);
    rulesComboBox.addActionListener(this);
    tocComboBox.addActionListener(this);
    figuresComboBox.addActionListener(this);
    tablesComboBox.addActionListener(this);
    titleComboBox.addActionListener(this);
    authorComboBox.addActionListener(this);
    docNumComboBox.addActionListener(this);
    dateComboBox.addActionListener(this);
    commentsComboBox.addActionListener(this);
    titlePageComboBox.addActionListener(this);
    securityComboBox.addActionListener(this);
    copyrightComboBox.addActionListener(this);
  }

  /**
    * This method saves the current notebook
    */
  private void saveNotebook() {
    fileHandler.saveBuildConfigurationFile(currentNotebookFileName);
    currentFileIsNBK = false;
    stateChanged = false;
  }

  /**
    * This method performs a save as of the current notebook
    */
  private int saveNotebookAs() {
    ezwUISaveDialog chooser = new ezwUISaveDialog(this,
        "Save Configuration File",
        userIniClass.locationOfNotebookFile,
        buildSystemDirectory);
    chooser.addFileFilter("Build Configuration(.bcf)", "bcf");
    // Stops Save As from writing an .nbk file, since those are read only through the conversion
    // path.
    chooser.prohibitFileOfType(".nbk");
    chooser.show();
    int returnValue = chooser.getReturnValue();

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSaveFile();
      userIniClass.locationOfNotebookFile = file;
      currentNotebookFileName = new File(file.toString());
      saveNotebook();
      userIniClass.lastConfigurationFile = file;
      setTitle(currentNotebookFileName.toString() + title);
      stateChanged = false;
    }
    repaint();
    return returnValue;
  }

  /**
    * This method opens a build configuration file
    */
  private void openNotebook() {
    JFileChooser chooser = new JFileChooser(userIniClass.locationOfNotebookFile);
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("bcf", "Build Configuration(*.bcf)"));
    int returnValue = chooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      userIniClass.locationOfNotebookFile = file;
      loadConfigurationFile(file);
    }
    repaint();
  }

  /**
    * This method performs the open style mapping file
    */
  private void openRulesFile() {
    JFileChooser chooser = new JFileChooser(userIniClass.locationOfRulesFile);
    chooser.addChoosableFileFilter(new ezwUIFileChooserFilter("bsm", "Build Style Mapping Files(*.bsm)"));
    int returnValue = chooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      userIniClass.locationOfRulesFile = file;
      if (styleMappingWindow == null) {
        styleMappingWindow = new ezwUIStyleMappingWindow(this,file);
      } else {
        styleMappingWindow.setRulesFile(file);
        styleMappingWindow.show();
      }
    }
    repaint();
  }

  /**
    * This method is used to hide the book details from the main window
    */
  private void hideBookDetails() {
    Dimension size = getSize();
    userIniClass.mainWindowExpandedSizeX = size.width;
    userIniClass.mainWindowExpandedSizeY = size.height;
    userIniClass.isExpanded = false;
    setSize(userIniClass.mainWindowSizeX, userIniClass.mainWindowSizeY);
    expandButton.setIcon(new ImageIcon(userIniClass.buildSystemDirectory +
        "images/ShowDetails.gif"));
    expandButton.setToolTipText("Show Book Details");
    expandItem.setText("Show Book Details");
    expandItem.setMnemonic('S');
    centerPanel.remove(detailsPanel);
    centerPanel.remove(contentsPanel);
    repaint();
  }

  /**
    * This method is used go show/expand the book details in the main window
    */
  private void showBookDetails() {
    Dimension size = getSize();
    userIniClass.mainWindowSizeX = size.width;
    userIniClass.mainWindowSizeY = size.height;
    userIniClass.isExpanded = true;
    setSize(userIniClass.mainWindowExpandedSizeX, userIniClass.mainWindowExpandedSizeY);
    expandButton.setIcon(new ImageIcon(userIniClass.buildSystemDirectory +
        "images/HideDetails.gif"));
    expandButton.setToolTipText("Hide Book Details");
    expandItem.setText("Hide Book Details");
    expandItem.setMnemonic('H');
    centerPanel.add(contentsPanel, gbc, 0, 3, 1, 1, ezwUIJPanel.BOTH,
        ezwUIJPanel.CENTER, 0, 0, 0, 0);
    centerPanel.add(detailsPanel, gbc, 1, 0, 1, 4, ezwUIJPanel.BOTH,
        ezwUIJPanel.CENTER, 0, 0, 0, 0);
    repaint();
  }

  /**
   * This method prompts the user to save any unsaved changes
   * @return A value indicating the users selection
   */
  private int promptForSave() {
    int saveNotebookFlag;
    // changes have been made to the template file
    if (ezwUITemplateClass.isConfigurationTemplate(currentNotebookFileName.toString(), buildSystemDirectory)) {
      saveNotebookFlag = JOptionPane.showConfirmDialog(this,
                                                       "Changes have been made to the template file:\n" +
                                                       currentNotebookFileName.toString() + "\n" +
                                                       "Save these changes to a new file?",
                                                       "Save Changes?",
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
      if (saveNotebookFlag == JOptionPane.YES_OPTION) {
        if (saveNotebookAs() == JFileChooser.CANCEL_OPTION) {
          return JOptionPane.CANCEL_OPTION;
        }
      }
    } else {
      saveNotebookFlag = JOptionPane.showConfirmDialog(this,
                                                       "Save Changes To " + currentNotebookFileName.toString() + "?",
                                                       "Save Changes?",
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
      if (saveNotebookFlag == JOptionPane.YES_OPTION) {
        // An untitled configuration has no file yet, so Yes leads to Save As.
        if (currentNotebookFileName.toString().equals(defaultFileName)) {
          if (saveNotebookAs() == JFileChooser.CANCEL_OPTION) {
            return JOptionPane.CANCEL_OPTION;
          }
        } else {
          // If an .nbk file is currently open, it cannot be saved.  Run
          // Save As for the user.
          if (currentFileIsNBK) {
            int returnValue = JOptionPane.showConfirmDialog(this,
                "Cannot Save File Type (*.nbk)\nSave to a New File?",
                "Error Saving " + currentNotebookFileName.toString(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE);
            if (returnValue == JOptionPane.YES_OPTION) {
              if (saveNotebookAs() == JFileChooser.CANCEL_OPTION) {
                return JOptionPane.CANCEL_OPTION;
              }
            }
          } else {
            saveNotebook();
          }
        }
      } else if (saveNotebookFlag == JOptionPane.NO_OPTION) {
        // Answering No discards the changes for this action by clearing the flag.
        stateChanged = false;
      }
    }
    return saveNotebookFlag;
  }

  /**
    * This method performs an action when an option is selected from any of the main window combo boxes
    */
  private String performComboBoxAction(ezwUIJComboBox comboBox) {
    String selection = (String)comboBox.ezwUIGetSelectedItem();
    comboBox.setToolTipText(selection);
    stateChanged = true;
    return selection;
  }

  /**
    * This method enforces an 8.3 name on new long file names selection
    */
  private String enforceEightDotThree(String string) {
    int index = string.lastIndexOf(File.separator);
    boolean nameChanged = false;
    String fileName;
    String directoryPath = "";
    String fileType = "";
    if (index != -1) {
      fileName = string.substring(index + 1);
      directoryPath = string.substring(0, index + 1);
    } else {
      fileName = string;
    }
    index = fileName.lastIndexOf(".");
    int length = fileName.length();
    if (index != -1) {
      fileType = fileName.substring(index, length);
      fileName = fileName.substring(0, index);
      // Removes one space, tab or newline per pass until none remain, so "A B\tC" becomes "ABC".
      while (true) {
        index = -1;
        if((index = fileName.indexOf(" ")) != -1 ||
           (index = fileName.indexOf("\t")) != -1 ||
           (index = fileName.indexOf("\n")) != -1) {
          fileName = fileName.substring(0, index) +
                     fileName.substring(index + 1);
          nameChanged = true;
        } else {
          break;
        }
      }
      if (fileName.length() > 8) {
        nameChanged = true;
        fileName = fileName.substring(0, 8);
      }
    } else {
      while (true) {
        index = -1;
        if((index = fileName.indexOf(" ")) != -1 ||
           (index = fileName.indexOf("\t")) != -1 ||
           (index = fileName.indexOf("\n")) != -1) {
          fileName = fileName.substring(0, index) +
                     fileName.substring(index + 1);
          nameChanged = true;
        } else {
          break;
        }
      }
      if (fileName.length() > 8) {
        nameChanged = true;
        fileName = fileName.substring(0, 8);
      }
    }
    // The extension includes its dot, so this keeps the dot plus three characters. From here on,
    // fileType holds the whole new name.
    if (fileType.length() > 4) {
      nameChanged = true;
      fileType = fileName + fileType.substring(0, 4);
    } else {
      fileType = fileName + fileType;
    }
    if (nameChanged) {
      JOptionPane.showMessageDialog(this,
                                    "The Destination File Name has been changed to an 8.3 name.\n" +
                                    "8.3 names are more portable across different computing platforms.\n" +
                                    "This option can be changed from the Build Options Window.",
                                    "Warning",
                                    JOptionPane.WARNING_MESSAGE);
    }
    return directoryPath + fileType;
  }

  /**
   * This method performs a single build from the main window
   */
  private void performBuild() {
    File sourceFile = new File(fileHandler.sourceFile);
    if (sourceFile.exists()) {
      if (!sourceFile.isDirectory()) {
        File workingDirectory = new File(fileHandler.buildDirectory);
        // Falls back to the default working directory. If that is missing too, the user may create
        // it with mkdirs or cancel the build.
        if (!workingDirectory.exists()) {
          workingDirectory = new File(userIniClass.buildWorkingDirectory);
          if (!workingDirectory.exists()) {
            if (JOptionPane.showConfirmDialog(this,
                                              "Build Working Directory " + fileHandler.buildDirectory + "\n"
                                              + "does not exist.  Create Directory?",
                                              "ERROR",
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.ERROR_MESSAGE) != JOptionPane.YES_OPTION) {
              return;
            }
            workingDirectory.mkdirs();
            fileHandler.buildDirectory = userIniClass.buildWorkingDirectory;
          } else {
            fileHandler.buildDirectory = userIniClass.buildWorkingDirectory;
          }
        }

        File mappingFile = new File(fileHandler.rulesFile);
        if (mappingFile.exists()) {
          if (!mappingFile.isDirectory()) {
            if (fileHandler.loadStyleMappingFile(mappingFile.toString())) {
              File destinationFile = new File(fileHandler.destinationFile);
              // An existing book is replaced only after the user confirms.
              if (destinationFile.exists()) {
                if (JOptionPane.showConfirmDialog(this,
                                                  "Destination File " + fileHandler.destinationFile + "\n" +
                                                  "already exists. Overwrite?",
                                                  "WARNING",
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                  return;
                }
              }
              if (validateData(false)) {
                // The existing book is copied aside before the build starts; buildComplete
                // arranges to restore it if no destination exists after the build.
                bookPersistance.checkBookFileBeforeBuild();
                messagesWindowItem.setEnabled(false);
                fileHandler.messages.clear();
                fileHandler.debug = debug;
                buildItem.setEnabled(false);
                buildButton.setEnabled(false);
                buildListItem.setEnabled(false);
                buildListButton.setEnabled(false);
                // The messages window is reused and given the handler's message list, which was
                // just cleared for this build.
                if (messagesWindow == null) {
                  messagesWindow = new ezwUIMessagesWindow(this,
                    currentNotebookFileName,fileHandler.messages,true);
                } else {
                  messagesWindow.showProgressBar(currentNotebookFileName,true);
                  messagesWindow.setMessages(fileHandler.messages);
                  messagesWindow.show();
                }
                // Starts the handler's build through start(); the controls disabled above stay off
                // until buildComplete is called.
                fileHandler.start();
              }
            } else {
              JOptionPane.showMessageDialog(this,
                                            "Unable to open file:  " +
                                            mappingFile.toString(),
                                            "Error",
                                            JOptionPane.ERROR_MESSAGE);
            }
          } else {
            JOptionPane.showMessageDialog(this,
                                          "File is a directory: " +
                                          mappingFile.toString(),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
          }
        } else {
          JOptionPane.showMessageDialog(this,
                                        "Unable to locate file:  " +
                                        mappingFile.toString(),
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);
        }
      } else {
        JOptionPane.showMessageDialog(this,
                                      "File is a directory: " +
                                      sourceFile.toString(),
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    } else {
      JOptionPane.showMessageDialog(this,
                                    "Unable to locate file:   " +
                                    sourceFile.toString(),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Called when a build has finished; saves the configuration and re-enables the build controls.
   */
  public void buildComplete() {
    // The configuration is saved automatically only when there are no unsaved edits, the file is
    // named and it did not come from an .nbk file.
    if (!stateChanged && !currentNotebookFileName.toString().equals(defaultFileName) && !currentFileIsNBK) {
      saveNotebook();
    }
    // Restores the backed-up book on a background thread after a short delay if the destination is
    // missing.
    bookPersistance.checkBookFileAfterBuild();
    messagesWindowItem.setEnabled(true);
    buildListItem.setEnabled(true);
    buildListButton.setEnabled(true);
    buildItem.setEnabled(true);
    buildButton.setEnabled(true);
  }

  /**
    * This method preforms actions for menu items, toolbar buttons, combo boxes, and buttons
    */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // FILE MENU
    if (source == newItem || source == newButton) {
      if (stateChanged) {
        if (promptForSave() != JOptionPane.CANCEL_OPTION) {
          // Listeners are removed because newConfiguration adds them again at its end.
          removeComboBoxActionListener();
          newConfiguration();
        }
      } else {
        removeComboBoxActionListener();
        newConfiguration();
      }
    } else if (source == openItem || source == openButton) {
      if (stateChanged) {
        if (promptForSave() != JOptionPane.CANCEL_OPTION) {
          openNotebook();
        }
      } else {
        openNotebook();
      }
    } else if (source == saveItem || source == saveButton) {
      // untitled configuration
      if (currentNotebookFileName.toString().equals(defaultFileName)) {
        // Save goes to Save As for untitled files, asks before Save As for .nbk files, warns and
        // uses Save As for templates, and otherwise saves in place.
        saveNotebookAs();
      // .nbk files cannot be saved
      } else if (currentFileIsNBK) {
        int returnValue = JOptionPane.showConfirmDialog(this,
            "Cannot Save File Type (*.nbk)\nSave to a New File?",
            "Error Saving " + currentNotebookFileName.toString(),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.ERROR_MESSAGE);
        if (returnValue == JOptionPane.YES_OPTION) {
          saveNotebookAs();
        }
      // template files cannot be overwritten
      } else if (ezwUITemplateClass.isConfigurationTemplate(currentNotebookFileName.toString(), buildSystemDirectory)) {
        JOptionPane.showMessageDialog(this,
                                      "Cannot save to template file.\nPlease save to a new file name.",
                                      "Warning",
                                      JOptionPane.WARNING_MESSAGE);
        saveNotebookAs();
      } else {
        saveNotebook();
      }
    } else if (source == saveAsItem) {
      saveNotebookAs();
    } else if (source == exitItem) {
      closeWindow();
    } else if (source == expandItem || source == expandButton) {
      // The flag is flipped after the call, because the hide and show methods only update
      // userIniClass.isExpanded.
      if (isExpanded) {
        hideBookDetails();
        isExpanded = false;
      } else {
        showBookDetails();
        isExpanded = true;
      }
    } // OPTIONS MENU
    else if (source == buildOptionsItem) {
      ezwUIBuildOptionsWindow buildOptionsWindow = new ezwUIBuildOptionsWindow(this);
      buildOptionsWindow.show();
    } else if (source == messagesWindowItem) {
      // The messages window is reused with its progress bar off, since this only views the
      // messages of the last build.
      if (messagesWindow == null) {
        messagesWindow = new ezwUIMessagesWindow(this,currentNotebookFileName,fileHandler.messages,false);
      } else {
        messagesWindow.showProgressBar(currentNotebookFileName,false);
        messagesWindow.setMessages(fileHandler.messages);
        messagesWindow.show();
      }
    } else if (source == clearHistoryItem) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      clearHistory();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      repaint();
    } // BUILD MENU
    else if (source == buildItem || source == buildButton) {
      performBuild();
    } else if (source == buildListItem || source == buildListButton) {
      // The build list window is created once and shown again on later requests.
      if (buildListWindow == null) {
        buildListWindow = new ezwUIBuildListWindow(this);
      } else {
        buildListWindow.show();
      }
    } else if (source == newRuleItem) {
      if (styleMappingWindow == null) {
        styleMappingWindow = new ezwUIStyleMappingWindow(this);
      } else {
        styleMappingWindow.setNewStyleMappingFile();
        styleMappingWindow.show();
      }
    } else if (source == openThisRuleItem) {
      if (styleMappingWindow == null) {
        styleMappingWindow = new ezwUIStyleMappingWindow(this,new File((String)rulesComboBox.getSelectedItem()));
      } else {
        // The result of setRulesFile is inverted and passed to showWindow, following that window's
        // own interface.
        boolean showError = !styleMappingWindow.setRulesFile(new File((String)rulesComboBox.getSelectedItem()));
        styleMappingWindow.showWindow(showError);
      }
    } else if (source == openRuleItem) {
      openRulesFile();
    } else if (source == gettingStartedItem) {
      // The help book opens in the reader only when hlcb.jar is present and the reader wrapper
      // exists; otherwise an about-style window shows the help file instead.
      if (isSCRPresent()) {
        if (softCopyReader != null) {
          softCopyReader.showReader(userIniClass.usersGuide,"SPTGUIDESCBUILD",true);
        }
      } else {
        ezwUIAboutWindow window = new ezwUIAboutWindow(this,"Error Opening User's Guide",userIniClass.helpFile,buildSystemDirectory,600,500,false);
        window.show();
      }
    } else if (source == usersGuideItem || source == helpButton) {
      if (isSCRPresent()) {
        if (softCopyReader != null) {
          softCopyReader.showReader(userIniClass.usersGuide,"SPTMAINWINDOW",true);
        }
      } else {
        ezwUIAboutWindow window = new ezwUIAboutWindow(this,"Error Opening User's Guide",userIniClass.helpFile,buildSystemDirectory,600,500,false);
        window.show();
      }
    } else if (source == aboutItem) {
      ezwUIAboutWindow window = new ezwUIAboutWindow(this,"About BookManager Build",userIniClass.aboutFile,buildSystemDirectory,500,400,true);
      window.show();
    } // BUTTONS
    else if (source == sourceButton) {
      doBrowseForSourceFile();
    } else if (source == destinationButton) {
      doBrowseForDestinationFile();
    } else if (source == ruleButton) {
      doBrowseForRulesFile();
    } // COMBO BOXES
    else if (source == sourceComboBox) {
      fileHandler.sourceFile = performComboBoxAction(sourceComboBox);
      // Until a destination is picked directly, it follows the source. With destination
      // C:\books\old.boo and source D:\src\report.doc, the directory C:\books\ is kept and the
      // name becomes report, giving C:\books\report.boo. A destination without a separator gives
      // an empty directory part.
      if (!destinationSelectionMade) {
        String destinationFile = fileHandler.destinationFile;
        String directoryPath = destinationFile.substring(0, destinationFile.lastIndexOf(File.separator) + 1);
        String newDestination;
        int index = fileHandler.sourceFile.lastIndexOf(File.separator);
        if (index >= 0) {
          newDestination = directoryPath + fileHandler.sourceFile.substring(index + 1);
        } else {
          newDestination = directoryPath + fileHandler.sourceFile;
        }
        if (fileHandler.useEightDotThreeNaming) {
          newDestination = enforceEightDotThree(newDestination);
        }
        index = newDestination.lastIndexOf(".");
        if (index >= 0) {
          newDestination = newDestination.substring(0, index) + ".boo";
        } else {
          newDestination = newDestination + ".boo";
        }
        // The destination listener is removed while inserting, so this derived value cannot
        // trigger the destination branch below and set destinationSelectionMade.
        destinationComboBox.removeActionListener(this);
        destinationComboBox.ezwUIInsertItem(newDestination);
        destinationComboBox.setToolTipText(newDestination);
        destinationComboBox.addActionListener(this);
        fileHandler.destinationFile = newDestination;
      }
    } else if (source == destinationComboBox) {
      String selection, dest, destinationFile;
      // A direct pick fixes the destination from now on. Its extension becomes .boo, for example
      // book.txt becomes book.boo and book becomes book.boo, and 8.3 naming applies first when
      // enabled.
      destinationSelectionMade = true;
      destinationComboBox.removeActionListener(this);
      selection = (String)destinationComboBox.ezwUIGetSelectedItem();
      if (fileHandler.useEightDotThreeNaming) {
        dest = enforceEightDotThree(selection);
      } else {
        dest = selection;
      }
      destinationFile = dest.toLowerCase();
      if (!destinationFile.endsWith(".boo")) {
        int index = destinationFile.lastIndexOf(".");
        if (index != -1) {
          dest = dest.substring(0, index);
        }
        dest += ".boo";
      }
      // The raw selection is replaced in the list by the corrected name, so the history holds only
      // the name that will be used.
      destinationComboBox.removeItem(selection);
      destinationComboBox.ezwUIInsertItem(dest);
      destinationComboBox.setToolTipText(dest);
      fileHandler.destinationFile = dest;
      stateChanged = true;
      destinationComboBox.addActionListener(this);
    } else if (source == rulesComboBox) {
      // Besides storing the path, this updates the Open menu item's text and enabled state in the
      // same way as newConfiguration.
      fileHandler.rulesFile = performComboBoxAction(rulesComboBox);
      openThisRuleItem.setText("Open [" + fileHandler.rulesFile + "] ...");
      String ruleLowerCase = fileHandler.rulesFile.toLowerCase();
      if (ruleLowerCase.endsWith(".bsm") || ruleLowerCase.endsWith(".rul")) {
        openThisRuleItem.setEnabled(true);
      } else {
        openThisRuleItem.setEnabled(false);
      }
    } else if (source == tocComboBox) {
      fileHandler.tocName = performComboBoxAction(tocComboBox);
    } else if (source == figuresComboBox) {
      fileHandler.figuresName = performComboBoxAction(figuresComboBox);
    } else if (source == tablesComboBox) {
      fileHandler.tablesName = performComboBoxAction(tablesComboBox);
    } else if (source == preloadButton) {
      stateChanged = true;
    } else if (source == titlePageComboBox) {
      fileHandler.titlePageName = performComboBoxAction(titlePageComboBox);
    } else if (source == titleComboBox) {
      fileHandler.title = performComboBoxAction(titleComboBox);
    } else if (source == authorComboBox) {
      fileHandler.author = performComboBoxAction(authorComboBox);
    } else if (source == docNumComboBox) {
      fileHandler.documentNumber = performComboBoxAction(docNumComboBox);
    } else if (source == dateComboBox) {
      fileHandler.date = performComboBoxAction(dateComboBox);
    } else if (source == commentsComboBox) {
      fileHandler.comments = performComboBoxAction(commentsComboBox);
    } else if (source == securityComboBox) {
      fileHandler.security = performComboBoxAction(securityComboBox);
    } else if (source == copyrightComboBox) {
      fileHandler.copyright = performComboBoxAction(copyrightComboBox);
    }
  }

  /**
   * This method returns true if the SoftCopy Reader is present on the system.
   * Otherwise, it returns false.
   */
  public static boolean isSCRPresent() {
    if ((new File(buildSystemDirectory + "hlcb.jar")).exists()) {
      return true;
    }
    return false;
  }

  /**
    * This method resets the focus on the main window when it is activated
    */
  public void focusGained(FocusEvent event) {
    setVisible(true);
  }

  public void focusLost(FocusEvent e) {
  }

  /**
    * This method starts the SoftCopy Reader
    */
  public void startSoftCopyReader() {
    if (userIniClass.startRead) {
      try {
        String[] execString = new String[2];
        execString[0] = systemShortDirectory + "launcher.bat";
        execString[1] = longToShortPath(fileHandler.destinationFile);
        Runtime.getRuntime().exec(execString);
        new CursorThread(this,3000,messagesWindow).start();
      } catch (IOException ioe) {
        JOptionPane.showMessageDialog(parent,
                                      "Error launching publication: " + fileHandler.destinationFile,
                                      "IBM Bookmanager Build",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
    * This is the main method used when running the Main Window
    */
  public static void main(String args[]) {
    try {

      // If the Windows look and feel is unavailable, the error is printed and the default look and
      // feel stays in use.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    // The flags are reset before parsing, since parseArguments only ever sets them to true.
    validFileFromCommandLine = false;
    commandLineBuild = false;
    commandLineBuildList = false;
    suppressInterface = false;
    fileEnteredOnCommandLine = false;
    currentFileIsNBK = false;
    errorLoadingLibrary = false;
    buildSystemDirectory = "";
    parseArguments(args);
    // The settings file lives in the system directory, which is known only after parsing.
    INIFILENAME = buildSystemDirectory + "buildINI.ser";
    userIniClass = getEzwUIUserIniClass();
    // System.load reports a missing or bad library with UnsatisfiedLinkError, which is an Error
    // rather than an Exception, so both are caught.
    try {
      // load the native utility library
      System.load(buildSystemDirectory + "ezwUIuti.dll");
    } catch (Exception e) {
      e.printStackTrace();
      errorLoadingLibrary = true;
    } catch (Error e) {
      e.printStackTrace();
      errorLoadingLibrary = true;
    }
    // The instance check calls native methods, so it runs only when the library loaded.
    if (!errorLoadingLibrary) {
      new checkMultipleInstances().check(buildSystemDirectory);
    }
    try {
    // With suppressInterface set, commandLineBuild means -bs, which builds one file; otherwise
    // -bls was used, which builds the list.
    if (suppressInterface) {
      if (commandLineBuild) {
        new ezwUIMainWindow(false);
      } else {
        new ezwUIMainWindow(true);
      }
    } else {
        loadWindow = new ezwUIStartUpWindow(buildSystemDirectory);
        new ezwUIMainWindow();
      }
    } catch (Error e) {
      e.printStackTrace();
    }
  }

  /**
   * Strips one trailing double quote, canonicalizes the path and adds a trailing separator. For
   * example, C:\build" becomes C:\build and then C:\build\; if canonicalization fails, the
   * stripped text is kept.
   */
  private static String validateDirectory(String string) {
    String directory = string;
    if (directory.endsWith("\"")) {
      int length = directory.length();
      if (length > 1) {
        directory = directory.substring(0, length - 1);
      }
    }
    File file = new File(directory);
    try {
      directory = file.getCanonicalPath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!directory.endsWith(File.separator)) {
      directory = directory + File.separator;
    }
    return directory;
  }

  /**
    * This method is used to parse the command line arguments
    */
  private static void parseArguments(String[] args) {
    boolean systemDir = false;
    commandError = false;
    fatalError = false;
    overwrite = false;
    if (args != null) {
      for (int i = 0, length = args.length; i < length; i++) {
        // Arguments are lowercased in place, so option and extension tests ignore case, and file
        // paths are then used in lowercase form.
        args[i] = args[i].toLowerCase();
        if (args[i].equals("-d")) {
          if ((i + 1) < length) {
            // The short directory keeps the typed form minus a trailing quote; the canonical form
            // must contain build.jar to count as valid.
            buildSystemDirectory = args[i + 1];
            systemShortDirectory = buildSystemDirectory;
            if (systemShortDirectory.endsWith("\"")) {
              systemShortDirectory = systemShortDirectory.substring(0, systemShortDirectory.length() - 1);
            }
            if (!systemShortDirectory.endsWith(File.separator)) {
              systemShortDirectory = systemShortDirectory + File.separator;
            }
            buildSystemDirectory = validateDirectory(buildSystemDirectory);
            File buildExecutableFile = new File(buildSystemDirectory + buildExecutable);
            if (buildExecutableFile.exists()) {
              systemDir = true;
            } else {
              fatalError = true;
              errorMessage = "Invalid System Directory: " + buildExecutableFile.toString();
            }
            ++i;
          } else {
            fatalError = true;
            errorMessage = "Missing System Directory";
          }
        } else if (args[i].endsWith(".bcf") || args[i].endsWith(".nbk")) {
          fileEnteredOnCommandLine = true;
          fileFromCommandLine = new File(args[i]);
          if (fileFromCommandLine.exists()) {
            validFileFromCommandLine = true;
          } else {
            commandError = true;
            errorMessage = "Unable to Locate File: " + fileFromCommandLine.toString();
          }
        } else if (args[i].equals("-h")) {
          // displayUsage always exits, so -h ends the program at once.
          displayUsage();
        } else if (args[i].equals("-o")) {
          overwrite = true;
        } else if (args[i].equals("-b")) {
          if ((i + 1) < length) {
            if (args[i+1].endsWith(".bcf")) {
              commandLineBuild = true;
              fileEnteredOnCommandLine = true;
              fileFromCommandLine = new File(args[i + 1]);
              if (fileFromCommandLine.exists()) {
                validFileFromCommandLine = true;
              } else {
                commandError = true;
                errorMessage = "Unable to Find File: " + fileFromCommandLine.toString();
              }
              ++i;
            } else {
              commandError = true;
              errorMessage = "Wrong File Type, must be (*.bcf)";
            }
          } else {
            commandError = true;
            errorMessage = "Missing Build Configuration File(*.bcf)";
          }
        } else if (args[i].equals("-bs")) {
          if ((i + 1) < length) {
            if (args[i+1].endsWith(".bcf")) {
              commandLineBuild = true;
              suppressInterface = true;
              fileEnteredOnCommandLine = true;
              fileFromCommandLine = new File(args[i + 1]);
              if (fileFromCommandLine.exists()) {
                validFileFromCommandLine = true;
              } else {
                System.out.println("Unable to Locate File: " + args[i+1]);
                System.exit(0);
              }
              ++i;
            } else {
               displayUsage();
            }
          } else {
            displayUsage();
          }
        } else if (args[i].equals("-bl")) {
          // Everything after -bl is copied into buildListArgs. For example, -bl a.bcf dir gives
          // {"a.bcf", "dir"}, and setting i to j ends the loop.
          if ((i + 1) < length) {
            int j;
            buildListArgs = new String[length - i - 1];
            for(j = i + 1; j < length; j++) {
              buildListArgs[j - i - 1] = args[j];
            }
            i = j;
            commandLineBuildList = true;
          } else {
            commandError = true;
            errorMessage = "Missing List of Build Configuration Files(*.bcf)";
          }
        } else if (args[i].equals("-bls")) {
          // Same as -bl, but also suppresses the interface.
          if ((i + 1) < length) {
            int j;
            buildListArgs = new String[length -i -1];
            for(j = i + 1; j < length; j++) {
              buildListArgs[j - i -1] = args[j];
            }
            i = j;
            commandLineBuildList = true;
            suppressInterface = true;
          } else {
            displayUsage();
          }
        }
      }
    } else {
      commandError = true;
      errorMessage = "Invalid Arguments to Application";
    }
    // Reached even after other options; a missing or invalid -d always ends the program here.
    if (!systemDir) {
      System.out.println("ERROR:  Invalid System Directory.");
      displayUsage();
    }
  }

  /**
    * This method displays the useage information for IBM BookManager Build for Windows
    */
  private static void displayUsage() {
    System.out.println("\nUsage:\n      buildwp [-options]");
    System.out.println("  or  buildwp <configuration file>");
    System.out.println("  or  buildwp");
    System.out.println("\nWhere [-options] include:");
    System.out.println("\n  -h\t\t\t\tDisplays usage information.");
    System.out.println("  -b <configuration file>\tBuild the given file.");
    System.out.println("  -bs <configuration file>\tBuild the given file,\n\t\t\t\tsuppressing the interface.");
    System.out.println("  -bl <configuration files...>\tBuild the given list of files.");
    System.out.println("  -bls <configuration files...>\tBuild the given list of files,\n\t\t\t\tsuppressing the interface.");
    System.out.println("  -o\t\t\t\tOverwite existing book files(.boo).");
    System.out.println("\nWhere <configuration file> is:\n\n  Valid Build Configuration File(*.bcf).");
    System.out.println("\nWhere <configuration files...> is:\n\n  Space separated list of valid Build");
    System.out.println("  Configuration Files(*.bcf) and/or");
    System.out.println("  directories containing valid\n  Build Configuration Files(*.bcf).");
    System.out.println("\nExamples:");
    System.out.println("  buildwp");
    System.out.println("  buildwp \"C:\\My Files\\MyConfigFile.bcf\"");
    System.out.println("  buildwp -b \"C:\\My Files\\MyConfigFile.bcf\"");
    System.out.println("  buildwp -bl \"C:\\My Files\\MyConfigFile.bcf\" \"C:\\My Config File Directory\"");
    System.out.println("  buildwp -bls \"C:\\My Files\\MyConfigFile.bcf\" \"C:\\My Config File Directory\"");
    System.out.println("  buildwp -o -b \"C:\\My Files\\MyConfigFile.bcf\"");
    System.out.println("  buildwp -o -bl \"C:\\My Files\\MyConfigFile.bcf\" \"C:\\My Config File Directory\"");
    System.out.println("  buildwp -o -bls \"C:\\My Files\\MyConfigFile.bcf\" \"C:\\My Config File Directory\"");
    System.exit(0);
  }

  /**
  * This method validates and gets the build system directory
  */
  private static void getSystemDirectory() {
    String path = System.getProperty("java.library.path");
    int index = path.indexOf(";");
    int length = path.length();
    int startIndex = 0;
    while ((index != -1) && (startIndex < length)) {
      buildSystemDirectory = path.substring(startIndex,index);
      if ((buildSystemDirectory != null) && !buildSystemDirectory.equals(".")) {
        if (!buildSystemDirectory.endsWith(File.separator)) {
          buildSystemDirectory = buildSystemDirectory + File.separator;
        }
        if ((new File(buildSystemDirectory + buildExecutable)).exists()) {
          break;
        }
      }
      startIndex = index + 1;
      index = path.indexOf(";",startIndex);
    }
    if (!buildSystemDirectory.endsWith(File.separator)) {
      buildSystemDirectory = buildSystemDirectory + File.separator;
    }
  }

  /**
   * Sends a window close to closeWindow, which may keep the window open, and repaints the frame
   * whenever it is activated.
   */
  private static class windowListener extends WindowAdapter {
    protected JFrame frame;
    private final ezwUIMainWindow mainWindow;

    public windowListener(ezwUIMainWindow mainWindow,JFrame frame) {
      this.mainWindow = mainWindow;
      this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
      mainWindow.closeWindow();
    }

    public void windowActivated(WindowEvent e) {
      frame.repaint();
    }
  }

  /**
   * Shows at most 75 characters of an entry: an 80-character path appears as its first 75
   * characters followed by "...". Null shows as empty text, and the selected row is white on blue.
   */
  private static class comboBoxRenderer extends JLabel implements ListCellRenderer {
    private final ezwUIMainWindow mainWindow;

    private comboBoxRenderer(ezwUIMainWindow mainWindow) {
      this.mainWindow = mainWindow;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
      setOpaque(true);
      String string = (String)value;
      if (string != null) {
        if (string.length() > 75) {
          setText(string.substring(0, 75) + "...");
        } else {
          setText(string);
        }
      } else {
        setText("");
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

  /**
   * Runs at minimum priority. It checks the installed reader, copies a help book into the reader's
   * sys directory, records a new version or service in the settings, and always creates
   * softCopyReader at the end.
   */
  private static class CheckForUpdatedSCRThread extends Thread {
    private final ezwUIMainWindow mainWindow;

    public CheckForUpdatedSCRThread(ezwUIMainWindow mainWindow) {
      this.mainWindow = mainWindow;
    }

    public void run() {
      setPriority(Thread.MIN_PRIORITY);
      // A result of 0 means the version, service and path fields have been filled; any other value
      // shows the not-detected warning.
      if ((getInstalledSCRVersion()) == 0) {
        // compareTo compares the version strings character by character, so any version that sorts
        // before "2.4" is refused with a warning.
        if((SCRVersion.compareTo("2.4")) < 0) {
          displayErrorMessage();
        } else {
          // Normalizes the path to end in a sys folder with a separator. For example, C:\reader\
          // becomes C:\reader, then C:\reader\sys, then C:\reader\sys\.
          if (SCRPath.endsWith(File.separator)) {
            SCRPath = SCRPath.substring(0, SCRPath.length() -1);
          }
          if (!(SCRPath.toUpperCase()).endsWith("SYS")) {
            SCRPath = SCRPath + "/sys";
          }
          if (!SCRPath.endsWith(File.separator)) {
            SCRPath = SCRPath + File.separator;
          }
          copySCRDoc(SCRPath);
          // The settings are saved only when the detected service or version differs from the
          // stored one.
          if ((!SCRService.equalsIgnoreCase(userIniClass.readService)) || (!SCRVersion.equalsIgnoreCase(userIniClass.readVersion))) {
            userIniClass.readDirectory = SCRPath;
            userIniClass.readVersion = SCRVersion;
            userIniClass.readService = SCRService;
            userIniClass.saveINISettings();
          }
        }
      } else {
        JOptionPane.showMessageDialog(mainWindow.parent,
                                      "An installation of IBM SoftCopy Reader V2.4 or later was not detected.\n" +
                                      "IBM SoftCopy Reader V2.4 or later is required to view the online help\n" +
                                      "and view recently built books.  \n\n" +
                                      "IBM SoftCopy Reader can be downloaded for free at http://downloads.example\n" +
                                      "If a problem is encountered downloading SoftCopy Reader contact BookManager\n" +
                                      "Support by e-mail at support@mail.example",
                                      "WARNING",
                                      JOptionPane.WARNING_MESSAGE);
      }
      // Created whether or not a suitable reader was found, so the help actions never see null
      // once this thread ends.
      mainWindow.softCopyReader = new ezwUISoftCopyReaderWrapper(mainWindow);
    }

    private void displayErrorMessage() {
      JOptionPane.showMessageDialog(mainWindow.parent,
                                    "IBM BookManager Build requires IBM SoftCopy Reader V2.4 or later\n" +
                                    "to view the online help and view recently built books.  These functions will not\n" +
                                    "be available unless IBM SoftCopy Reader V2.4 or later is installed.\n" +
                                    "SoftCopy Reader can be downloaded for free at http://downloads.example\n" +
                                    "If a problem is encountered downloading SoftCopy Reader contact BookManager\n" +
                                    "Support by e-mail at support@mail.example",
                                    "WARNING",
                                    JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Copies the bundled help book from the docs folder only when the target does not already
     * exist; an I/O error is printed and the copy skipped.
     */
    private void copySCRDoc(String directory) {
      File resultFile = new File(directory + "hlcrug10.boo");
      if (!resultFile.exists()) {
        try {
          File file = new File(ezwUIMainWindow.buildSystemDirectory + "docs" + File.separator + "hlcrug10.boo");
          FileInputStream fis = new FileInputStream(file);
          BufferedInputStream bis = new BufferedInputStream(fis);
          FileOutputStream fos = new FileOutputStream(resultFile);
          BufferedOutputStream bos = new BufferedOutputStream(fos);

          // The buffer size is the first available() value. Each full read is written in the loop,
          // and the final shorter read is written after it unless the stream returned -1.
          int bytesToRead = bis.available();
          byte[] buffer = new byte[bytesToRead];
          int byteCount;

          // copy in chunks the size of the initially available data
          for (byteCount = bis.read(buffer,0,bytesToRead); byteCount == bytesToRead;
               byteCount = bis.read(buffer,0,bytesToRead)) {
            bos.write(buffer,0,bytesToRead);
          }
          if (byteCount != -1) {
            bos.write(buffer,0,byteCount);
          }

          bis.close();
          bos.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
  }

  /**
   * Holds a start-up until no other instance holds the semaphore, letting the user retry, wait
   * automatically or quit.
   */
  private static class checkMultipleInstances {
    public checkMultipleInstances() { }

    /**
     * synchronized because wait(500) requires holding this object's monitor; without it the call
     * would throw IllegalMonitorStateException.
     */
    public synchronized void check(String buildSysDir) {
      int counter = 0;
      boolean auto = false;
      int returnValue;
      // Each failed attempt closes the semaphore before waiting or asking, then tries again.
      while ((returnValue = initInstanceSemaphore()) == -1) {
        closeInstanceSemaphore();
        if (auto) {
          counter++;
          // Automatic mode waits 500 ms per try for up to 600 tries, about 300 seconds, before
          // showing the dialog again.
          if (counter >= 600) {
            auto = false;
          }
          try {
            wait(500);
          } catch (Exception e) {
            auto = false;
            e.printStackTrace();
          }
        } else {
          Object[] options = {"Retry","Auto","Cancel"};
          returnValue = JOptionPane.showOptionDialog(null,
                     "IBM BookManager Build for Windows is currently running.\n" +
                     "Select from the Following options:\n\n" +
                     "Retry      - Select this option when the previous instance of Build for Windows terminates.\n" +
                     "                 This dialog will be displayed again if another instance of Build for Windows is detected.\n" +
                     "Auto       - Select this option if you want Build for Windows to automaticaly detect when the previous\n" +
                     "                 instance of Build for Windows has terminated.  If the previous instance does not terminate\n" +
                     "                 in approximately 5 minutes, this dialog will be re-displayed.\n" +
                     "Cancel  - Select this option to terminate this instance of Build for Windows.\n",
                     "IBM Bookmanager Build",
                     JOptionPane.DEFAULT_OPTION,
                     JOptionPane.WARNING_MESSAGE,
                     (new ImageIcon(Toolkit.getDefaultToolkit().getImage(ezwUIMainWindow.userIniClass.buildSystemDirectory +
                         "images/BuildTitle.gif"))),
                     options,
                     options[0]);
          // showOptionDialog returns the index of the chosen option. Retry is 0, equal to
          // YES_OPTION, and Auto is 1, equal to NO_OPTION; Cancel or closing the dialog exits.
          if (returnValue == JOptionPane.YES_OPTION) {
            continue;
          } else if (returnValue == JOptionPane.NO_OPTION) {
            auto = true;
            counter = 0;
          } else {
            System.exit(0);
          }
        }
      }
    }

  }

  /**
   * Shows the wait cursor on a frame for a fixed time, then restores the default cursor, also when
   * the sleep is interrupted.
   */
  private static class CursorThread extends Thread {
    int time = 0;
    Frame frame;
    private final ezwUIMainWindow mainWindow;

    public CursorThread(ezwUIMainWindow mainWindow,int time,Frame frame) {
      this.mainWindow = mainWindow;
      this.time = time;
      this.frame = frame;
    }

    public void run() {
      setPriority(Thread.MIN_PRIORITY);
      frame.setCursor(mainWindow.waitCursor);
      try {
        Thread.sleep(time);
        frame.setCursor(mainWindow.defaultCursor);
      } catch (Exception e) {
        frame.setCursor(mainWindow.defaultCursor);
      }
    }

  }

  /**
   * Keeps a temporary copy of the destination book during a build. checkBookFileBeforeBuild must
   * run first, because it sets tempName, which both restore methods read.
   */
  private static class bookFilePersistance {
    File destinationFile;
    File tempFile;
    String tempName;
    private final ezwUIMainWindow mainWindow;

    public bookFilePersistance(ezwUIMainWindow mainWindow) {
      this.mainWindow = mainWindow;
    }

    public void checkBookFileBeforeBuild() {
      try {
        destinationFile = new File(mainWindow.fileHandler.destinationFile);
        // The backup is named by appending the current time in milliseconds to the build directory
        // string.
        tempName = mainWindow.fileHandler.buildDirectory + String.valueOf(System.currentTimeMillis());
        tempFile = new File(tempName);
        if (destinationFile.exists()) {
          // The whole book is read into one array and written to the temporary file; nothing is
          // copied if no book exists yet.
          try (RandomAccessFile readFile = new RandomAccessFile(destinationFile,"r");
               RandomAccessFile writeFile = new RandomAccessFile(tempFile,"rw")) {
            byte[] buffer = new byte[(int)readFile.length()];
            readFile.readFully(buffer);
            writeFile.write(buffer);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * If the build left no destination, the copy is written back; the temporary file is deleted in
     * either case.
     */
    public void checkBookFileAfterBuildSerially() {
      try {
        destinationFile = new File(mainWindow.fileHandler.destinationFile);
        tempFile = new File(tempName);
        if (tempFile.exists()) {
          if (!destinationFile.exists()) {
            try (RandomAccessFile writeFile = new RandomAccessFile(destinationFile,"rw");
                 RandomAccessFile readFile = new RandomAccessFile(tempFile,"r")) {
              byte[] buffer = new byte[(int)readFile.length()];
              readFile.readFully(buffer);
              writeFile.write(buffer);
            }
          }
          tempFile.delete();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Does the same check as the serial version on a new thread, so the caller is not blocked.
     */
    public void checkBookFileAfterBuild() {
      new performCheckThread(this).start();
    }

    private static class performCheckThread extends Thread {
      /**
       * Taken when the build ends, since a build started within the two seconds makes a new backup
       * and may name another book.
       */
      private final File destinationFile, tempFile;

      public performCheckThread(bookFilePersistance persistance) {
        destinationFile = new File(persistance.mainWindow.fileHandler.destinationFile);
        tempFile = new File(persistance.tempName);
      }

      public void run() {
        setPriority(Thread.MIN_PRIORITY);
        try {
          // The check starts two seconds later; an interrupted sleep just starts it early.
          Thread.sleep(2000); // wait two seconds
        } catch (Exception e) { }
        try {
          if (tempFile.exists()) {
            if (!destinationFile.exists()) {
              try (RandomAccessFile writeFile = new RandomAccessFile(destinationFile,"rw");
                   RandomAccessFile readFile = new RandomAccessFile(tempFile,"r")) {
                byte[] buffer = new byte[(int)readFile.length()];
                readFile.readFully(buffer);
                writeFile.write(buffer);
              }
            }
            tempFile.delete();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }

  }

}
