/*
 * Keeps one user's settings for a document-build tool: file paths derived from a system directory,
 * window sizes, build option flags and most-recent-first history lists. The constructor builds the
 * path strings first and then calls the default setters, which read buildGeneralDirectory, so that
 * field must be set before them. load and save move the whole object through Java serialization,
 * while saveINISettings writes only a READER line to a plain text file. addItem keeps each history
 * Vector newest-first, and clearHistory trims a list down to its first entry.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the user's specific data from the most recent session that is 
 * resolved against or written to.
 */
 
public class ezwUIUserIniClass implements Serializable {

	/**
	 * Fixed so that files written by save still load; changing it makes load fail with
	 * InvalidClassException on files saved earlier.
	 */
	private static final long serialVersionUID = -8293484173720295686L;

	/**
	 * Set by the constructor; deserialization restores the saved value instead of running the
	 * constructor.
	 */
	public int version;
	
    public final static String buildINIFileName = "build.ini";
  
    /**
     * Relative paths with "/" separators that are appended straight to buildSystemDirectory, so that
     * directory must already end with a separator.
     */
    public final static String helpFileName = "docs/ezwn2m04.boo";
    public final static String messagesBookName = "docs/ezwn4m02.boo";
    public final static String aboutFileName = "docs/about.html";
	public final static String scrHelpFileName = "docs/help.html";
	
    public final static String buildLibrary = "ezwUIjav.dll";
    
    public final String aboutTitle = "About BookManager Build";
    public final String helpTitle = "Error Opening User's Guide";
    
    public final static String utilitiesLibrary = "ezwUIuti.dll";
	public final String scrJarFileName = "hlcb.jar";
	public final String scrFileName = "hlcb";

    // Paths derived from the system directory
    public String buildINIFile;
    public String usersGuide;
    public String messagesBook;
    public String aboutFile;
    public String helpFile;
    /**
     * Used as a raw prefix for the derived paths without adding a separator.
     */
    public String buildSystemDirectory;
    public String buildLibraryPath;
    /**
     * The system directory with a trailing "BIN" plus separator removed, or the system directory
     * itself; every default folder below is built under it.
     */
    public String buildGeneralDirectory;
    
    // Main Window
    
    public File locationOfNotebookFile;
	public File locationOfRulesFile;
    public File locationOfBookFile;
    public File locationOfSourceFile;
    public File lastConfigurationFile;
  
    public int mainWindowSizeX;
    public int mainWindowSizeY;
    public int mainWindowExpandedSizeX;
    public int mainWindowExpandedSizeY;
    public boolean isExpanded;
    
    /**
     * These lists hold Strings, newest first, because addItem inserts at index 0 and clearHistory
     * casts element 0 to String.
     */
    public Vector sourceHistory = new Vector();
    public Vector ruleHistory = new Vector();
    public Vector destinationHistory = new Vector();
  
    public Vector titlePageNameHistory = new Vector();
    public Vector titleHistory = new Vector();
    public Vector authorHistory = new Vector();
    public Vector documentNumberHistory = new Vector();
    public Vector dateHistory = new Vector();
    public Vector commentsHistory = new Vector();
    public Vector securityHistory = new Vector();
    public Vector copyrightHistory = new Vector();
    public Vector tocHistory = new Vector();
    public Vector figuresHistory = new Vector();
    public Vector tablesHistory = new Vector();
  
    // Build Options Window
    
    public String dictionary;  										// U.S. English
    public int languageIndex;  										// 0 = U.S. English
    public Vector codePageHistory = new Vector();
    
    /**
     * Replaced by setBuildOptionsWindowDefaults during construction.
     */
    public String buildWorkingDirectory = "";		              	// base working directory
    /**
     * saveINISettings writes this value; the class itself only ever gives it the empty string.
     */
    public String readDirectory = ""; 
    public String readVersion = ""; 
    public String readService = ""; 
    public boolean includeGraphics;
    public boolean continueProcessing;
    public boolean startRead;
    public boolean eightDotThreeNaming;
    public boolean showMessagesDuringBuild;
    public int buildOptionsWindowSizeX;
    public int buildOptionsWindowSizeY;

    // Messages Window

    public int messagesWindowSizeX;
    public int messagesWindowSizeY;

    // Builds Window

    public int buildListWindowSizeX;
    public int buildListWindowSizeY;

    // Builds Message Window

    public int buildListMessageWindowSizeX;
    public int buildListMessageWindowSizeY;

    // Rules Window

    public int rulesWindowSizeX;
    public int rulesWindowSizeY;

    // Styles Window
    
	public Vector sourceStyles = new Vector();

	
    /**
     * A null argument fails with NullPointerException at the toUpperCase call, after the path
     * strings have been built with the text "null" in them.
     */
    public ezwUIUserIniClass(String buildSystemDir)
    {
    	version = 4;
    	
    	//  This will reflect the current system directory
    	
    	buildSystemDirectory = buildSystemDir;

        usersGuide = buildSystemDirectory + helpFileName;
        messagesBook = buildSystemDirectory + messagesBookName;
        aboutFile = "file:///" + buildSystemDirectory + aboutFileName;
        helpFile = "file:///" + buildSystemDirectory + scrHelpFileName;
        buildLibraryPath = buildSystemDirectory + buildLibrary;
    	buildINIFile = buildSystemDirectory + buildINIFileName; 
    	
		// The match ignores case but the substring keeps the original case: with "\" as separator,
		// "C:\Tool\bin\" matches "BIN\", and dropping 4 characters gives "C:\Tool\".
		if ( buildSystemDir.toUpperCase().endsWith("BIN" + java.io.File.separator) ) {
			buildGeneralDirectory = buildSystemDir.substring(0, buildSystemDir.length()-4);
		} else {
			buildGeneralDirectory = buildSystemDir;
		}

    	// Each setter below reads buildGeneralDirectory or fixed values only, so they run after it
    	// is computed.
    	setBuildOptionsWindowDefaults();
    	setMainWindowDefaults();
        setMainWindowSizeDefaults();

        setMessagesWindowDefaults();
        setBuildListWindowDefaults();
        setRulesWindowDefaults();
    }

	// Utility Methods
	
	public static ezwUIUserIniClass load(String fileName) throws IOException, ClassNotFoundException {
		ezwUIUserIniClass iniData = null;
		
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName))) {
			// Exceptions from opening or reading the file reach the caller, and a file holding some
			// other type fails this cast with ClassCastException.
			iniData = (ezwUIUserIniClass) in.readObject();
		}
		
		return iniData;
	}

	/**
	 * Any failure, such as a missing folder, is caught and ignored, so a caller cannot tell
	 * whether the file was written.
	 */
	public void save(String fileName) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(this);
		} catch (Exception ex) {
		}
	}
 
	//  METHOD: setMainWindowDefaults
	
	public void setMainWindowDefaults() {

        // Each folder path ends with the platform separator, matching the strings put into the
        // histories below.
        locationOfNotebookFile = new File(buildGeneralDirectory + "Notebook" + java.io.File.separator);
        locationOfRulesFile = new File(buildGeneralDirectory + "Rules" + java.io.File.separator);
        locationOfBookFile = new File(buildGeneralDirectory + "Book" + java.io.File.separator);
        locationOfSourceFile = new File(buildGeneralDirectory + "Source" + java.io.File.separator);
      
        // Each list is cleared before its defaults are added, so calling this again replaces
        // entries instead of adding duplicates.
        sourceHistory.clear();
  		sourceHistory.add(buildGeneralDirectory + "Source" + java.io.File.separator);
  		
        ruleHistory.clear();
  		ruleHistory.add(buildGeneralDirectory + "Rules" + java.io.File.separator);

        destinationHistory.clear();
  		destinationHistory.add(buildGeneralDirectory + "Book" + java.io.File.separator);

  		titlePageNameHistory.clear();
  		titlePageNameHistory.add("<none>");
  		titlePageNameHistory.add("Title Page");
  		
      	titleHistory.clear();
        titleHistory.add("");
      	authorHistory.clear();
        authorHistory.add("");
      	documentNumberHistory.clear();
        documentNumberHistory.add("");
      	dateHistory.clear();
        dateHistory.add("");
      	commentsHistory.clear();
        commentsHistory.add("");
      	securityHistory.clear();
        securityHistory.add("<none>");
      	copyrightHistory.clear();
        copyrightHistory.add("<none>");
		tocHistory.clear();
        tocHistory.add("Table of Contents");
      	figuresHistory.clear();
        figuresHistory.add("<none>");
        figuresHistory.add("Figures");
      	tablesHistory.clear();
        tablesHistory.add("<none>");
        tablesHistory.add("Tables");
	}
	
	public void restoreMainWindowDefaults() {
		addSourceHistoryElement(buildGeneralDirectory + "Source" + java.io.File.separator);
		addRuleHistoryElement(buildGeneralDirectory + "Rules" + java.io.File.separator);
		addDestinationHistoryElement(buildGeneralDirectory + "Book" + java.io.File.separator);

		addTitlePageNameHistoryElement("<none>");
		addTitleHistoryElement("");
		addAuthorHistoryElement("");
		addDocumentNumberHistoryElement("");
		addDateHistoryElement("");
		addCommentsHistoryElement("");
		addSecurityHistoryElement("<none>");
		addCopyrightHistoryElement("<none>");
		addTocHistoryElement("Table of Contents");
		addFiguresHistoryElement("<none>");
		addTablesHistoryElement("<none>");
	}
		
	public void setMainWindowSizeDefaults() {
		// Default sizes; isExpanded false means the window starts in its non-expanded state.
		mainWindowSizeX = 500;
		mainWindowSizeY = 340;
		
		mainWindowExpandedSizeX = 750;
		mainWindowExpandedSizeY = 470;		
		
		isExpanded = false;		
	}
	
	public void setBuildOptionsWindowDefaults() {
		
		dictionary = "U.S. English";
		languageIndex = 0;
		
		codePageHistory.clear();
		// "850" is element 0, so it is the entry clearHistory would keep.
		codePageHistory.add("850");  
        codePageHistory.add("437"); 
		
		buildWorkingDirectory = buildGeneralDirectory + "Working/";

		includeGraphics = true;
		continueProcessing = true;
        startRead = false;
		eightDotThreeNaming = true;
		showMessagesDuringBuild = true;
		buildOptionsWindowSizeX = 480;
		buildOptionsWindowSizeY = 420;
	}
	
	public void setMessagesWindowDefaults() {
		messagesWindowSizeX = 480;
		messagesWindowSizeY = 350;
	}
	
	public void setBuildListWindowDefaults() {
		buildListWindowSizeX = 480;
		buildListWindowSizeY = 300;

		buildListMessageWindowSizeX = 480;
		buildListMessageWindowSizeY = 350;
	}
	
	public void setRulesWindowDefaults() {
		rulesWindowSizeX = 525;
		rulesWindowSizeY = 400;
	}
	
// Write the reader directory to the BUILD.INI
	public void saveINISettings() {
		
		// Replaces the whole file with one line, "READER=" plus readDirectory, encoded in the
		// platform default charset; an empty readDirectory writes just "READER=". Errors are
		// ignored, as in save.
		File file = new File(buildINIFile);
		         
		try (FileOutputStream fs = new FileOutputStream(file)) {
            fs.write(("READER=" + readDirectory + "\n").getBytes());
		} catch (Exception e) {
		}
	}

	// Histories
	
	public void clearMainWindowHistory() {
		// codePageHistory and sourceStyles are not trimmed here.
		clearHistory(sourceHistory);
		clearHistory(ruleHistory);
		clearHistory(destinationHistory);
		clearHistory(titlePageNameHistory);
		clearHistory(titleHistory);
		clearHistory(authorHistory);
		clearHistory(documentNumberHistory);
		clearHistory(dateHistory);
		clearHistory(commentsHistory);
		clearHistory(securityHistory);
		clearHistory(copyrightHistory);
		clearHistory(tocHistory);
		clearHistory(figuresHistory);
		clearHistory(tablesHistory);
  	}
	
	private void clearHistory(Vector history) {
		if ( history.size() > 1 ) {
			String newElement = (String)history.elementAt(0);
			history.clear(); 
			history.addElement(newElement);
		}
	}

    public void addItem(Vector v, String newElement) {
    	if (v.contains(newElement))
    		v.remove(newElement);
    		
    	v.remove("<none>");
		v.add(0, newElement);
	}
	
	/**
	 * This method and each add…HistoryElement method below only pass their own list to addItem.
	 */
	public void addSourceHistoryElement(String newElement) {
		addItem(sourceHistory, newElement);
	}

	public void addRuleHistoryElement(String newElement) {
		addItem(ruleHistory, newElement);
	}
	
	public void addDestinationHistoryElement(String newElement) {
		addItem(destinationHistory, newElement);
	}

	public void addTitlePageNameHistoryElement(String newElement) {
		addItem(titlePageNameHistory, newElement);
	}

	public void addTitleHistoryElement(String newElement) {
		addItem(titleHistory, newElement);
	}

	public void addAuthorHistoryElement(String newElement) {
		addItem(authorHistory, newElement);
	}
	
	public void addDocumentNumberHistoryElement(String newElement) {
		addItem(documentNumberHistory, newElement);
	}
	
	public void addDateHistoryElement(String newElement) {
		addItem(dateHistory, newElement);
	}

	public void addCommentsHistoryElement(String newElement) {
		addItem(commentsHistory, newElement);
	}

	public void addSecurityHistoryElement(String newElement) {
		addItem(securityHistory, newElement);
	}

	public void addCopyrightHistoryElement(String newElement) {
		addItem(copyrightHistory, newElement);
	}

	public void addTocHistoryElement(String newElement) {
		addItem(tocHistory, newElement);
	}
	
	public void addFiguresHistoryElement(String newElement) {
		addItem(figuresHistory, newElement);
	}

	public void addTablesHistoryElement(String newElement) {
		addItem(tablesHistory, newElement);
	}
	
	/**
	 * Uses the same move-to-front rule as the history lists, so the chosen code page becomes
	 * element 0.
	 */
	public void setCodePageHistoryElement(String aString) {
		addItem(codePageHistory, aString);
	}
	
}
