/*
 * Holds the settings of one book build and the style rules it uses, loads and saves both as
 * DTD-validated XML, hands them to a native library for the build, and routes the library's
 * messages and progress to the Swing windows. Build-configuration XML is read into the String and
 * boolean fields, and style-mapping XML into one Vector per keyword, by walking the DOM from a
 * Xerces parser; saving rebuilds a Xerces DOM and serializes it. Before each parse, testXMLFile
 * points the DOCTYPE system identifier at the DTD under buildSystemDirectory when it differs, so
 * validation finds it. A build runs on a low-priority thread via start or on the caller's thread
 * via performSerialBuild. It pushes every style vector to the native side with setVectorElement,
 * then calls the native performBuild, while reportMessage and updateProgressBar turn codes into
 * text and post them to the event thread unless output is suppressed.
 */
import java.awt.EventQueue;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Runnable so start can run a build on its own thread; one instance holds one configuration, one
 * style mapping and one message list at a time.
 */
public class ezwUIFileHandler implements Runnable
{
	/**
	 * Only file names: the save methods and testXMLFile append them directly to
	 * buildSystemDirectory, so that directory must already end with a separator for the paths to
	 * join, e.g. "/opt/bld/" + "BkMgrBld.dtd".
	 */
	private static final String configurationDTDName = "BkMgrBld.dtd";
	private static final String styleMappingDTDName = "BkMgrMap.dtd";

	/**
	 * Settings of the current build, filled by parseBuildConfiguration or set from outside,
	 * written back by performSave and passed to the native build; these start as empty strings
	 * rather than null, so text nodes and string calls get a value.
	 */
	String buildConfigurationFile = "";
	String buildConfigurationDirectory = "";
	String styleMappingFile = "";
	String styleMappingDirectory = "";
	/**
	 * No initializer; every constructor sets it.
	 */
	String buildSystemDirectory;
	String sourceDirectory = "";
	String destinationDirectory = "";
	String sourceFile = "";
	String destinationFile = "";
	String rulesFile = "";
	String tocName = "";
	String figuresName = "";
	String tablesName = "";
	String titlePageName = "";
	String title = "";
	String author = "";
	String documentNumber = "";
	String date = "";
	String comments = "";
	String security = "";
	String copyright = "";
	String dictionary = "";
	/**
	 * Kept as text so it is saved exactly as loaded; getCodePage parses it, so it must hold a
	 * decimal integer before a build starts.
	 */
	String codePage = "";
	String buildDirectory = "";

	boolean includeGraphics = false;
	boolean continueWithMissingReferences = false;
	/**
	 * Only saved and loaded with the configuration; nothing else here reads it.
	 */
	boolean startRead = false;
	boolean useEightDotThreeNaming = true;
	boolean showMessagesDuringBuild = true;

	/**
	 * Each entry is itself a Vector of type, message ID and text, plus a fourth source-line entry
	 * on messages loaded from a saved configuration; performSave writes them out and
	 * parseMessageList replaces them.
	 */
	Vector messages = new Vector(10,10);

	/**
	 * One Vector per style keyword. Index 0 holds the book style (font, weight, size, colour) and
	 * each later index one mapped source style with its keyword and number templates;
	 * setVectorArray and setBookStyleChildren both skip index 0, so that placeholder must be in
	 * place before mapped styles are added.
	 */
	Vector level1 = new Vector();
	Vector level2 = new Vector();
	Vector level3 = new Vector();
	Vector level4 = new Vector();
	Vector level5 = new Vector();
	Vector level6 = new Vector();
	Vector level7 = new Vector();
	Vector synopsis = new Vector();
	Vector preface = new Vector();
	Vector appendix = new Vector();
	Vector glossary = new Vector();
	Vector headingAbstract = new Vector();
	Vector examples = new Vector();
	Vector links = new Vector();
	Vector tables = new Vector();
	Vector figures = new Vector();
	Vector danger = new Vector();
	Vector warning = new Vector();
	Vector caution = new Vector();
	Vector note = new Vector();
	Vector definition = new Vector();
	Vector listGlossary = new Vector();
	Vector hiddenText = new Vector();

	/**
	 * Last problem recorded by XMLValidatingParser during a load; not cleared between loads.
	 */
	String errorMessage;

	private Thread runner;
	private ezwUIMainWindow mainWindow;
	private ezwUIBuildListWindow buildListWindow;
	private ezwUIMessageMap messageMap;

	/**
	 * True only for the build-list constructor; picks which window receives messages and progress,
	 * and stops run from posting the completion callbacks.
	 */
	boolean buildList = false;
	/**
	 * Set by loadBuildLibrary when System.load fails; the native methods cannot be used then.
	 */
	boolean errorLoadingLibrary = false;
	boolean replaceBooks = false;
	/**
	 * While true, reportMessage prints to standard output and updateProgressBar does nothing
	 * instead of updating a window.
	 */
	boolean suppressedBuild = false;
	/**
	 * Set only by the one-argument constructor; reportMessage then just collects into messages,
	 * with no window and no native library loaded.
	 */
	boolean conversionUtility = false;
	/**
	 * Passed to the native build and, when true, lets every 7022 message through in reportMessage.
	 */
	boolean debug = false;
	/**
	 * Reset at the start of each performBuild so at most one 7022 message is reported per build
	 * unless debug is set.
	 */
	boolean duplicateGraphicsMessage = false;

	/**
	 * Used without a native library or windows; reportMessage only appends to messages.
	 */
	public ezwUIFileHandler( String buildSystemDirectory)
	{
		this.buildSystemDirectory = buildSystemDirectory;
		messageMap = new ezwUIMessageMap();
		conversionUtility = true;
	}

	/**
	 * Records the configuration file and its directory first, then loads the native library; a
	 * failed load is only flagged in errorLoadingLibrary, so callers have to check that flag.
	 */
	public ezwUIFileHandler( ezwUIMainWindow mainWindow , String buildConfigurationFile ,
																				 String libraryPath, String buildSystemDirectory)
	{
		this.mainWindow = mainWindow;
		setBuildConfigurationFile(buildConfigurationFile);
		buildList = false;
		suppressedBuild = false;
		loadBuildLibrary(libraryPath);
		this.buildSystemDirectory = buildSystemDirectory;
		messageMap = new ezwUIMessageMap();
	}

	public ezwUIFileHandler( ezwUIMainWindow mainWindow,String libraryPath,
																				 String buildSystemDirectory)
	{
		this.mainWindow = mainWindow;
		buildList = false;
		suppressedBuild = false;
		loadBuildLibrary(libraryPath);
		this.buildSystemDirectory = buildSystemDirectory;
		messageMap = new ezwUIMessageMap();
	}

	/**
	 * Leaves mainWindow unset, while performBuild reads the language name through mainWindow.
	 */
	public ezwUIFileHandler( String libraryPath, String buildSystemDirectory)
	{
		loadBuildLibrary(libraryPath);
		this.buildSystemDirectory = buildSystemDirectory;
		suppressedBuild = false;
		messageMap = new ezwUIMessageMap();
	}

	/**
	 * Build-list mode: messages and progress go to buildListWindow instead of the main window's
	 * messages window.
	 */
	public ezwUIFileHandler(ezwUIBuildListWindow buildListWindow , ezwUIMainWindow
										 mainWindow, String libraryPath, String buildSystemDirectory)
	{
		this.buildListWindow = buildListWindow;
		this.mainWindow = mainWindow;
		buildList = true;
		suppressedBuild = false;
		loadBuildLibrary(libraryPath);
		this.buildSystemDirectory = buildSystemDirectory;
		messageMap = new ezwUIMessageMap();
	}

	/**
	 * Empties every style vector, including the index-0 book styles; initStyleObjects must follow
	 * before the vectors are saved or filled, because saveStyleMappingFile reads elementAt(0) of
	 * each.
	 */
	public void clearRules()
	{
		level1.clear();
		level2.clear();
		level3.clear();
		level4.clear();
		level5.clear();
		level6.clear();
		level7.clear();
		synopsis.clear();
		preface.clear();
		appendix.clear();
		glossary.clear();
		headingAbstract.clear();
		examples.clear();
		links.clear();
		tables.clear();
		figures.clear();
		danger.clear();
		warning.clear();
		caution.clear();
		note.clear();
		definition.clear();
		listGlossary.clear();
		hiddenText.clear();
	}

	/**
	 * Parses the stored text on each call; an empty or non-numeric codePage, such as the initial
	 * "", throws NumberFormatException, which performBuild does not catch because it calls this
	 * before its try block.
	 */
	public synchronized long getCodePage()
	{
		return((Integer.valueOf(codePage)).longValue());
	}

	public synchronized void setCodePage(int newCodePage)
	{
		codePage=String.valueOf(newCodePage);
	}

	/**
	 * Takes everything before the last File.separator; with "/" as separator, "/docs/book.rtf"
	 * gives "/docs". A name with no separator becomes the directory itself, and a null sourceFile
	 * leaves the old value.
	 */
	public synchronized void setSourceDirectory()
	{
		if(sourceFile != null)
		{
			int separatorIndex = sourceFile.lastIndexOf(File.separator);
			if(separatorIndex != -1)
				sourceDirectory = sourceFile.substring(0,separatorIndex);
			else
				sourceDirectory = sourceFile;
		}
	}

	/**
	 * Same derivation as setSourceDirectory, applied to destinationFile.
	 */
	public synchronized void setDestinationDirectory()
	{
		if(destinationFile != null)
		{
			int separatorIndex = destinationFile.lastIndexOf(File.separator);
			if(separatorIndex != -1)
				destinationDirectory = destinationFile.substring(0,separatorIndex);
			else
				destinationDirectory = destinationFile;
		}
	}

	/**
	 * Unlike setSourceDirectory, a name with no separator leaves buildConfigurationDirectory at
	 * its previous value.
	 */
	private void setBuildConfigurationFile(String newFileName)
	{
		if(newFileName != null)
		{
			buildConfigurationFile = newFileName;
			int separatorIndex = newFileName.lastIndexOf(File.separator);
			if(separatorIndex != -1)
				buildConfigurationDirectory = newFileName.substring(0,separatorIndex);
		}
	}

	/**
	 * Mirrors setBuildConfigurationFile for the style-mapping file and its directory.
	 */
	private void setStyleMappingFile(String newFileName)
	{
		if(newFileName != null)
		{
			styleMappingFile = newFileName;
			int separatorIndex = newFileName.lastIndexOf(File.separator);
			if(separatorIndex != -1)
				styleMappingDirectory = newFileName.substring(0,separatorIndex);
		}
	}

	/**
	 * System.load needs an absolute path. Clearing the flag first leaves it false on success; link
	 * failures such as UnsatisfiedLinkError are Errors rather than Exceptions, hence the second
	 * catch.
	 */
	private void loadBuildLibrary(String libraryPath)
	{
		try
		{
			errorLoadingLibrary = false;
			System.load(libraryPath);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			errorLoadingLibrary = true;
		}
		catch(Error err)
		{
			err.printStackTrace();
			errorLoadingLibrary = true;
		}
	}

	/**
	 * Adds a mapped style with empty keyword and number templates.
	 */
	public void setMappedStyle( int keywordCode, String styleName)
	{
		setMappedStyle( keywordCode, styleName, "", "");
	}

	/**
	 * Appends one mapped source style to the vector for keywordCode 1 to 23, e.g. 12 goes to
	 * headingAbstract; any other code is ignored silently. These codes are one higher than the
	 * ones setRulesData sends to the native side, where level1 is 0.
	 */
	public void setMappedStyle( int keywordCode, String styleName,	String keywordTemplate,
														String numberTemplate)
	{
		ezwUIStyleObject styleObject = new ezwUIStyleObject(styleName, keywordTemplate,
																												numberTemplate);
		switch (keywordCode)
		{
			case 1: level1.add(styleObject); break;
			case 2: level2.add(styleObject); break;
			case 3: level3.add(styleObject); break;
			case 4: level4.add(styleObject); break;
			case 5: level5.add(styleObject); break;
			case 6: level6.add(styleObject); break;
			case 7: level7.add(styleObject); break;
			case 8: synopsis.add(styleObject); break;
			case 9: preface.add(styleObject); break;
			case 10: appendix.add(styleObject); break;
			case 11: glossary.add(styleObject); break;
			case 12:
				headingAbstract.add(styleObject); break;
			case 13: examples.add(styleObject); break;
			case 14: links.add(styleObject); break;
			case 15: tables.add(styleObject); break;
			case 16: figures.add(styleObject); break;
			case 17: danger.add(styleObject); break;
			case 18: warning.add(styleObject); break;
			case 19: caution.add(styleObject); break;
			case 20: note.add(styleObject); break;
			case 21: definition.add(styleObject); break;
			case 22:
				listGlossary.add(styleObject); break;
			case 23: hiddenText.add(styleObject); break;
		}
	}

	/**
	 * Appends a default object to every style vector for the index-0 book-style slot; it lands at
	 * index 0 only when the vector is empty, which is why loadStyleMappingFile calls clearRules
	 * first.
	 */
	public void initStyleObjects()
	{
		level1.add(new ezwUIStyleObject());
		level2.add(new ezwUIStyleObject());
		level3.add(new ezwUIStyleObject());
		level4.add(new ezwUIStyleObject());
		level5.add(new ezwUIStyleObject());
		level6.add(new ezwUIStyleObject());
		level7.add(new ezwUIStyleObject());
		synopsis.add(new ezwUIStyleObject());
		preface.add(new ezwUIStyleObject());
		appendix.add(new ezwUIStyleObject());
		glossary.add(new ezwUIStyleObject());
		headingAbstract.add(new ezwUIStyleObject());
		examples.add(new ezwUIStyleObject());
		links.add(new ezwUIStyleObject());
		tables.add(new ezwUIStyleObject());
		figures.add(new ezwUIStyleObject());
		danger.add(new ezwUIStyleObject());
		warning.add(new ezwUIStyleObject());
		caution.add(new ezwUIStyleObject());
		note.add(new ezwUIStyleObject());
		definition.add(new ezwUIStyleObject());
		listGlossary.add(new ezwUIStyleObject());
		hiddenText.add(new ezwUIStyleObject());
	}

	/**
	 * Wraps the native reader; a native return of 0 counts as success.
	 */
	public boolean readBBOFile( File bboFile)
	{
		if(readBBOFile(bboFile.toString()) == 0)
			return(true);
		else
			return(false);
	}

	/**
	 * Adds the index-0 placeholders before the native read, so mapped styles added afterwards
	 * start at index 1; the vectors are not cleared here.
	 */
	public boolean readRULFile( File rulFile)
	{
		initStyleObjects();
		if(readRULFile(rulFile.toString()) == 0)
			return(true);
		else
			return(false);
	}

	/**
	 * Native entry points in the library loaded by loadBuildLibrary; callers here treat an int
	 * result of 0 as success.
	 */
	public native int readBBOFile(String bboFileName);
	public native int readRULFile(String rulFileName);
	/**
	 * Receives every build setting as a separate argument; performBuild() supplies them from the
	 * fields in this order.
	 */
	public native int performBuild(	String sourceFile, String destinationFile,
									String rulesFile, String tocName, String figuresName,
									String tablesName, String titlePageName,
									String title,	String author, String documentNumber,
									String date,	String comments, String security,
									String copyright, String languageShortName,
									long codePage, String buildDirectory, boolean includeGraphics,
									boolean continueWithMissingReferences, boolean replaceBooks,
									String buildConfigurationFile,
									String buildConfigurationDirectory,
									String styleMappingFile,
									String styleMappingDirectory,
									String buildSystemDirectory,
									String sourceDirectory,
									String destinationDirectory,
									boolean debug );
	/**
	 * Called by stop to end a running build from another thread.
	 */
	public native void abortBuild();
	/**
	 * Hands one mapped source style to the native side; the last argument receives the 0-based
	 * keyword code from setRulesData.
	 */
	public native int setVectorElement(	String styleName, String keywordTemplate,
																			String numberTemplate, int messageType);

	/**
	 * Runs the build on the calling thread. suppressedBuild holds only for this build, so its
	 * messages print to standard output and progress is dropped, then it returns to false; the
	 * build status is not passed back.
	 */
	public void performSerialBuild( boolean suppressedBuild)
	{
		this.suppressedBuild = suppressedBuild;
		performBuild();
		this.suppressedBuild = false;
	}

	/**
	 * Turns a numeric code plus separator-delimited parameters into a [type, "EZW"+ID+letter,
	 * text] Vector, then keeps it, prints it, or hands it to a window on the event thread.
	 */
	public void reportMessage(int messageCode, String messagePrefix, String parameters)
	{
		Vector message = new Vector(3);
		String type = "Status";
		Vector paramVector = new Vector();
		int numberOfParameters,i;
		int startOffset = 0;
		int endOffset;

		// Parameters are separated by the ASCII record separator character
		if(parameters != null)
		{
			endOffset = parameters.indexOf('\u001e',startOffset);
			while(endOffset != -1)
			{
				paramVector.add(parameters.substring(startOffset,endOffset));
				startOffset = endOffset + 1;
				endOffset = parameters.indexOf('\u001e',startOffset);
			}
			// Adds the text after the last separator; when the string ends with a separator,
			// startOffset equals its length and no empty trailing parameter is added.
			if(startOffset < parameters.length())
				paramVector.add(parameters.substring(startOffset));
		}
		// Negative codes are errors, odd codes are status, even codes are warnings
		if(messageCode < 0)
		{
			// Errors keep their absolute code undecremented, so -7023 becomes Error 7023, while
			// +7023 becomes Status 7022 and +7022 becomes Warning 7022.
			messageCode*=-1;
			type = "Error";
		}
		else if((messageCode % 2) != 0)
			messageCode--;
		else
			type = "Warning";

		// Runs after the code is normalized, so Status +7023 and Error -7022 both count as 7022
		// here; the first one in a build sets the flag and later ones are dropped.
		if (!debug && messageCode == 7022)
		{
			if (duplicateGraphicsMessage)
				return;
			else
				duplicateGraphicsMessage = true;
		}

		// Padded to four digits only when the code has three, e.g. 512 becomes "0512"; other
		// lengths are used as they are.
		String messageID = String.valueOf(messageCode);
		if(messageID.length() == 3)
			messageID = "0" + messageID;
		String messageTemplate = messageMap.getMessageForID(messageID);
		// A template ending in ":S" is shown as Status whatever the code's sign or parity; the
		// suffix is removed before substitution.
		if(messageTemplate.endsWith(":S"))
		{
			type = "Status";
			messageTemplate = messageTemplate.substring(0,messageTemplate.length()-2);
		}

		numberOfParameters = paramVector.size();
		// Replaces "%1" with the first parameter, "%2" with the second and so on, first occurrence
		// only; the loop stops at the first number missing from the template, so later parameters
		// are dropped even when their placeholders exist.
		for(i=0;i<numberOfParameters;i++)
		{
			startOffset = messageTemplate.indexOf("%" + (i+1));
			if(startOffset != -1)
			{
				StringBuffer newTemplate = new StringBuffer(messageTemplate);
				newTemplate.delete(startOffset,startOffset+2);
				newTemplate.insert(startOffset,(String)paramVector.elementAt(i));
				messageTemplate = newTemplate.toString();
			}
			else
				break;
		}

		message.add(type);
		// The ID carries the type's first letter, e.g. "EZW0512W" for Warning 512 or "EZW7023E"
		// for Error 7023.
		message.add("EZW" + messageID + type.substring(0,1));
		if(messagePrefix == null)
			message.add( messageTemplate );
		else
			message.add( messagePrefix + " " + messageTemplate );

		// The anonymous Runnable below can only capture a final local.
		final Vector finalMessage = message;
		if (conversionUtility)
			messages.add(message);
		else
		{
			if(!suppressedBuild)
			{
				// Window updates are deferred to the event dispatch thread; the message is also
				// added to messages there, so stored order follows the event queue.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						if(buildList)
						{
							messages.add(finalMessage);
							buildListWindow.updateMessages( finalMessage );
						}
						else
						{
							messages.add(finalMessage);
							mainWindow.messagesWindow.updateMessages( finalMessage );
						}
					}
				});
			}
			else
			{
				// Suppressed builds still record the message so a later performSave can write it.
				messages.add(message);
				System.out.println(message.elementAt(0) + " " +
													 message.elementAt(1) + " " +
													 message.elementAt(2));
			}
		}
	}

	/**
	 * Clamps to 0..100, e.g. 130 becomes 100 and -5 becomes 0, before posting to the event thread;
	 * nothing is posted while suppressedBuild is set.
	 */
	public void updateProgressBar(int percent)
	{
		final int value;
		if(percent < 0)
			value = 0;
		else if(percent > 100)
			value = 100;
		else
			value = percent;
		if(!suppressedBuild)
		{
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					if(buildList)
						buildListWindow.updateProgressBar(value);
					else
						mainWindow.messagesWindow.updateProgressBar( value );
				}
			});
		}
	}

	/**
	 * Runs run on a new minimum-priority thread so performBuild executes off the event thread.
	 */
	public void start()
	{
		runner = new Thread( this );
		runner.setPriority(Thread.MIN_PRIORITY);
		runner.start();
	}

	/**
	 * Asks the native build to abort, then interrupts the thread; start must have been called
	 * first because runner is dereferenced here.
	 */
	public void stop()
	{
		abortBuild();
		runner.interrupt();
		runner = null;
	}

	/**
	 * Synchronized, so a threaded and a serial build cannot run at once on one handler. In order:
	 * parse the code page, drop old messages, derive directories, reset the duplicate flag, push
	 * every style vector via setRulesData, and only if that returns 0 call the native build.
	 * Returns 1 when the push fails or the native call throws.
	 */
	public synchronized int performBuild()
	{
		int status = 1;
		// Evaluated before the try block, so a NumberFormatException from an unparsable code page
		// reaches the caller.
		long codePageToUse = getCodePage();
		messages.clear();

		// The native call takes the directories as separate arguments, so they are recomputed from
		// the current file names on every build.
		setSourceDirectory();
		setDestinationDirectory();
		duplicateGraphicsMessage = false;

		if(setRulesData() == 0)
		{
			try
			{
				// mainWindow is dereferenced inside the try, so on a handler built without a
				// window the resulting exception is printed and status stays 1.
				status = performBuild (	sourceFile,
										destinationFile,
										rulesFile,
										tocName,
										figuresName,
										tablesName,
										titlePageName,
										title,
										author,
										documentNumber,
										date,
										comments,
										security,
										copyright,
										mainWindow.languageClass.getLanguageShortName(),
										codePageToUse,
										buildDirectory,
										includeGraphics,
										continueWithMissingReferences,
										replaceBooks,
										buildConfigurationFile,
										buildConfigurationDirectory,
										styleMappingFile,
										styleMappingDirectory,
										buildSystemDirectory,
										sourceDirectory,
										destinationDirectory,
										debug);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Error err)
			{
				err.printStackTrace();
			}
		}
		return(status);
	}

	/**
	 * Thread body for start. Only a successful build (status 0) outside build-list mode posts
	 * buildComplete followed by startSoftCopyReader to the event thread.
	 */
	public void run()
	{
		int status = performBuild();
		if((status == 0) && !buildList)
		{
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					mainWindow.buildComplete();
					mainWindow.startSoftCopyReader();
				}
			});
		}
	}

	/**
	 * Sends the style vectors to the native side in a fixed order with codes 0 to 22 and stops at
	 * the first failure, returning 1; vectors after the failing one are not sent.
	 */
	private synchronized int setRulesData()
	{
		if ( setVectorArray (level1, 0) != 0 )
			return(1);
		else if ( setVectorArray (level2, 1) != 0 )
			return(1);
		else if ( setVectorArray (level3, 2) != 0 )
			return(1);
		else if ( setVectorArray (level4, 3) != 0 )
			return(1);
		else if ( setVectorArray (level5, 4) != 0 )
			return(1);
		else if ( setVectorArray (level6, 5) != 0 )
			return(1);
		else if ( setVectorArray (level7, 6) != 0 )
			return(1);
		else if ( setVectorArray (synopsis, 7) != 0 )
			return(1);
		else if ( setVectorArray (preface, 8) != 0 )
			return(1);
		else if ( setVectorArray (appendix, 9) != 0 )
			return(1);
		else if ( setVectorArray (glossary, 10) != 0 )
			return(1);
		else if ( setVectorArray (headingAbstract, 11) != 0 )
			return(1);
		else if ( setVectorArray (examples, 12) != 0 )
			return(1);
		else if ( setVectorArray (links, 13) != 0 )
			return(1);
		else if ( setVectorArray (tables, 14) != 0 )
			return(1);
		else if ( setVectorArray (figures, 15) != 0 )
			return(1);
		else if ( setVectorArray (danger, 16) != 0 )
			return(1);
		else if ( setVectorArray (warning, 17) != 0 )
			return(1);
		else if ( setVectorArray (caution, 18) != 0 )
			return(1);
		else if ( setVectorArray (note, 19) != 0 )
			return(1);
		else if ( setVectorArray (definition, 20) != 0 )
			return(1);
		else if ( setVectorArray (listGlossary, 21) != 0 )
			return(1);
		else if ( setVectorArray (hiddenText, 22) != 0 )
			return(1);
		else
			return(0);
	}

	/**
	 * Sends indexes 1 onward; an empty vector or one holding only the placeholder sends nothing
	 * and returns 0. The first non-zero native status ends the loop with 1.
	 */
	public synchronized int setVectorArray (Vector styleArray, int keywordCode)
	{
		int arraySize = styleArray.size();
		ezwUIStyleObject styleObject;
		int status = 0;

		// Element 0 holds the book style itself; mapped source styles follow it
		for (int count = 1; count < arraySize; count++)
		{
			styleObject = (ezwUIStyleObject) styleArray.elementAt(count);
			status = setVectorElement(	styleObject.styleName,
																	styleObject.keywordTemplate,
																	styleObject.numberTemplate,
																	keywordCode);
			if(status != 0)
				return(1);
		}
		return(0);
	}

	public synchronized int getVectorSize (Vector styleArray)
	{
		return ( styleArray.size() );
	}

	// Rewrites the DOCTYPE system ID to point to the DTD in the build system directory
	private void testXMLFile(String fileName, boolean isBuildConfiguration)
	{
		// Lines before the DOCTYPE line are kept with "\n" endings. Only the first quoted string
		// after DOCTYPE on that same line is checked, compared case-insensitively to
		// buildSystemDirectory plus the DTD name; the file is rewritten only when they differ,
		// e.g. "BkMgrBld.dtd" becomes "/opt/bld/BkMgrBld.dtd". Errors are printed and swallowed,
		// so parsing goes on with the file as found.
		String frontPart,systemID;
		StringBuffer XMLText;
		int doctypeOffset,startQuoteOffset,endQuoteOffset;
		boolean replacedSystemID = false;
		try	(BufferedReader input = new BufferedReader(new FileReader(fileName))) {
			XMLText = new StringBuffer(2048);

			frontPart = input.readLine();
			// Copies header lines, such as the XML declaration, until the first line containing
			// DOCTYPE in any letter case.
			while( (frontPart != null) &&
		    	(frontPart.toUpperCase().indexOf("DOCTYPE") == -1))
			{
				XMLText.append(frontPart);
				XMLText.append("\n");
				frontPart = input.readLine();
			}
			if (frontPart != null)
			{
				String upperCaseLine = frontPart.toUpperCase();
				doctypeOffset = upperCaseLine.indexOf("DOCTYPE");
				if (doctypeOffset != -1)
				{
					// Offsets come from the upper-cased copy but are applied to the original line
					// below.
					startQuoteOffset = upperCaseLine.indexOf("\"", doctypeOffset);
					if (startQuoteOffset != -1)
					{
						endQuoteOffset = upperCaseLine.indexOf("\"", startQuoteOffset + 1);
						if (endQuoteOffset != -1)
						{
							systemID = upperCaseLine.substring(startQuoteOffset + 1, endQuoteOffset);
							if (isBuildConfiguration)
							{
								if (!systemID.equalsIgnoreCase
								 	(buildSystemDirectory + ezwUIFileHandler.configurationDTDName))
									replacedSystemID = true;
							}
							else
							{
								if (!systemID.equalsIgnoreCase
										(buildSystemDirectory + ezwUIFileHandler.styleMappingDTDName))
									replacedSystemID = true;
							}
							if (replacedSystemID)
							{
								// Keeps the line up to and including the opening quote, and from
								// the closing quote on.
								XMLText.append(frontPart.substring(0, startQuoteOffset + 1));
								if (isBuildConfiguration)
									XMLText.append(buildSystemDirectory +
												ezwUIFileHandler.configurationDTDName);
								else
									XMLText.append(buildSystemDirectory +
												ezwUIFileHandler.styleMappingDTDName);
								XMLText.append(frontPart.substring(endQuoteOffset));
								// Reads the rest so the whole file is in memory before the
								// rewrite; all line endings become "\n" and a final "\n" is added.
								frontPart = input.readLine();
								while( frontPart != null )
								{
									XMLText.append("\n");
									XMLText.append(frontPart);
									frontPart = input.readLine();
								}
								XMLText.append("\n");
								// The reader is closed before the FileWriter truncates the same
								// file.
								input.close();
								try (BufferedWriter output = new BufferedWriter(new FileWriter(fileName))) {
									output.write(XMLText.toString());
								}
							}
						}
					}
				}
			}
			// Covers every path that did not close the reader above.
			if (!replacedSystemID)
				input.close();
		}
		catch(Exception ex)	{
				ex.printStackTrace();
		}
	}

	/**
	 * Records the file name and directory before anything else, so they change even when the load
	 * fails. Returns false on any exception, including validation errors rethrown by
	 * XMLValidatingParser, whose text is then in errorMessage. Settings not present in the file
	 * keep their earlier values.
	 */
	public boolean loadBuildConfigurationFile( String buildConfigurationFileName )
	{
		setBuildConfigurationFile(buildConfigurationFileName);
		try
		{
			// Points the DOCTYPE at the local DTD first so the validating parse can find it.
			testXMLFile( buildConfigurationFileName, true);
			XMLValidatingParser parser = new XMLValidatingParser(this);
			// Validation problems end the parse because the parser's error handler rethrows them.
			parser.setFeature("http://xml.org/sax/features/validation" , true);
			parser.parse(buildConfigurationFileName);
			Node rootNode = parser.getDocument().getDocumentElement();
			parseBuildConfiguration(rootNode);
			return(true );
		}
		catch(Exception e)
		{
			return(false);
		}
	}

	/**
	 * Rules are cleared and re-seeded only after a successful parse, so a failed load leaves the
	 * previous mapping intact; keywords absent from the file end up with just a default book
	 * style.
	 */
	public boolean loadStyleMappingFile( String styleMappingFileName )
	{
		setStyleMappingFile(styleMappingFileName);
		try
		{
			testXMLFile(styleMappingFileName, false);
			XMLValidatingParser parser = new XMLValidatingParser(this);
			parser.setFeature("http://xml.org/sax/features/validation" , true);
			parser.parse(styleMappingFileName);
			Document document = parser.getDocument();
			Node rootNode = document.getDocumentElement();
			clearRules();
			initStyleObjects();
			// parseStyleMapping assigns new Vector objects to the style fields, so references to
			// the old vectors held elsewhere no longer reflect the current mapping.
			parseStyleMapping(rootNode);
			return(true );
		}
		catch(Exception e)
		{
			return(false);
		}
	}

	/**
	 * Builds the style-mapping DOM from the vectors and writes it as indented UTF-8. Every vector
	 * needs an element 0; an empty one makes elementAt throw, which is caught and gives false. The
	 * element names used are the ones parseStyleMapping reads back.
	 */
	public boolean saveStyleMappingFile( File newStyleMap)
	{
		try
		{
			DocumentImpl document = new DocumentImpl();

			// The Version text is fixed and parseStyleMapping does not read it.
			Node rootElement = document.createElement("StyleMapping");
			Node versionElement = document.createElement("Version");
			Node textNode = document.createTextNode(	"1.0 - " +
				"The Version Number is Computer Generated, Do Not Modify." );
			versionElement.appendChild(textNode);
			rootElement.appendChild(versionElement);

			Node headings = document.createElement("Headings");
			Element bookStyleNode = document.createElement("Level1");
			setBookStyleAttributes(document,bookStyleNode,
															(ezwUIStyleObject)level1.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,level1);
			Element bookStyleNode2 = document.createElement("Level2");
			setBookStyleAttributes(document,bookStyleNode2,
															(ezwUIStyleObject)level2.elementAt(0));
			setBookStyleChildren(document,bookStyleNode2,level2);
			Element bookStyleNode3 = document.createElement("Level3");
			setBookStyleAttributes(document,bookStyleNode3,
															(ezwUIStyleObject)level3.elementAt(0));
			setBookStyleChildren(document,bookStyleNode3,level3);
			Element bookStyleNode4 = document.createElement("Level4");
			setBookStyleAttributes(document,bookStyleNode4,
															(ezwUIStyleObject)level4.elementAt(0));
			setBookStyleChildren(document,bookStyleNode4,level4);
			Element bookStyleNode5 = document.createElement("Level5");
			setBookStyleAttributes(document,bookStyleNode5,
															(ezwUIStyleObject)level5.elementAt(0));
			setBookStyleChildren(document,bookStyleNode5,level5);
			Element bookStyleNode6 = document.createElement("Level6");
			setBookStyleAttributes(document,bookStyleNode6,
															(ezwUIStyleObject)level6.elementAt(0));
			setBookStyleChildren(document,bookStyleNode6,level6);
			Element bookStyleNode7 = document.createElement("Level7");
			setBookStyleAttributes(document,bookStyleNode7,
															(ezwUIStyleObject)level7.elementAt(0));
			setBookStyleChildren(document,bookStyleNode7,level7);
			Element bookStyleNode8 = document.createElement("Synopsis");
			setBookStyleAttributes(document,bookStyleNode8,
															(ezwUIStyleObject)synopsis.elementAt(0));
			setBookStyleChildren(document,bookStyleNode8,synopsis);
			Element bookStyleNode9 = document.createElement("Preface");
			setBookStyleAttributes(document,bookStyleNode9,
															(ezwUIStyleObject)preface.elementAt(0));
			setBookStyleChildren(document,bookStyleNode9,preface);
			Element bookStyleNode10 = document.createElement("Appendix");
			setBookStyleAttributes(document,bookStyleNode10,
															(ezwUIStyleObject)appendix.elementAt(0));
			setBookStyleChildren(document,bookStyleNode10,appendix);
			Element bookStyleNode11 = document.createElement("Glossary");
			setBookStyleAttributes(document,bookStyleNode11,
															(ezwUIStyleObject)glossary.elementAt(0));
			setBookStyleChildren(document,bookStyleNode11,glossary);
			Element bookStyleNode12 = document.createElement("Abstract");
			setBookStyleAttributes(document,bookStyleNode12,
															(ezwUIStyleObject)headingAbstract.elementAt(0));
			setBookStyleChildren(document,bookStyleNode12,headingAbstract);
			// Headings go in the order Level1 to Level7, Synopsis, Preface, Appendix, Glossary,
			// Abstract; the reader matches them by name, not position.
			headings.appendChild(bookStyleNode);
			headings.appendChild(bookStyleNode2);
			headings.appendChild(bookStyleNode3);
			headings.appendChild(bookStyleNode4);
			headings.appendChild(bookStyleNode5);
			headings.appendChild(bookStyleNode6);
			headings.appendChild(bookStyleNode7);
			headings.appendChild(bookStyleNode8);
			headings.appendChild(bookStyleNode9);
			headings.appendChild(bookStyleNode10);
			headings.appendChild(bookStyleNode11);
			headings.appendChild(bookStyleNode12);
			rootElement.appendChild(headings);

			bookStyleNode = document.createElement("Examples");
			setBookStyleAttributes(document,bookStyleNode,
															(ezwUIStyleObject)examples.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,examples);
			rootElement.appendChild(bookStyleNode);

			// headings and the bookStyleNode variables are reused for each later group once the
			// previous ones are appended.
			headings = document.createElement("Captions");
			bookStyleNode = document.createElement("Figures");
			setBookStyleAttributes(document,bookStyleNode,
															 (ezwUIStyleObject)figures.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,figures);
			bookStyleNode2 = document.createElement("Tables");
			setBookStyleAttributes(document,bookStyleNode2,
															 (ezwUIStyleObject)tables.elementAt(0));
			setBookStyleChildren(document,bookStyleNode2,tables);
			headings.appendChild(bookStyleNode);
			headings.appendChild(bookStyleNode2);
			rootElement.appendChild(headings);

			headings = document.createElement("Alerts");
			bookStyleNode = document.createElement("Danger");
			setBookStyleAttributes(document,bookStyleNode,
															 (ezwUIStyleObject)danger.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,danger);
			bookStyleNode2 = document.createElement("Warning");
			setBookStyleAttributes(document,bookStyleNode2,
															 (ezwUIStyleObject)warning.elementAt(0));
			setBookStyleChildren(document,bookStyleNode2,warning);
			bookStyleNode3 = document.createElement("Caution");
			setBookStyleAttributes(document,bookStyleNode3,
															 (ezwUIStyleObject)caution.elementAt(0));
			setBookStyleChildren(document,bookStyleNode3,caution);
			bookStyleNode4 = document.createElement("Note");
			setBookStyleAttributes(document,bookStyleNode4,
															 (ezwUIStyleObject)note.elementAt(0));
			setBookStyleChildren(document,bookStyleNode4,note);
			headings.appendChild(bookStyleNode);
			headings.appendChild(bookStyleNode2);
			headings.appendChild(bookStyleNode3);
			headings.appendChild(bookStyleNode4);
			rootElement.appendChild(headings);

			headings = document.createElement("Lists");
			bookStyleNode = document.createElement("Definition");
			setBookStyleAttributes(document,bookStyleNode,
															 (ezwUIStyleObject)definition.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,definition);
			bookStyleNode2 = document.createElement("ListGlossary");
			setBookStyleAttributes(document,bookStyleNode2,
															 (ezwUIStyleObject)listGlossary.elementAt(0));
			setBookStyleChildren(document,bookStyleNode2,listGlossary);
			headings.appendChild(bookStyleNode);
			headings.appendChild(bookStyleNode2);
			rootElement.appendChild(headings);

			bookStyleNode = document.createElement("Links");
			setBookStyleAttributes(document,bookStyleNode,
															 (ezwUIStyleObject)links.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,links);
			rootElement.appendChild(bookStyleNode);

			bookStyleNode = document.createElement("HiddenText");
			setBookStyleAttributes(document,bookStyleNode,
															 (ezwUIStyleObject)hiddenText.elementAt(0));
			setBookStyleChildren(document,bookStyleNode,hiddenText);
			rootElement.appendChild(bookStyleNode);

			// Points the DOCTYPE at the DTD under buildSystemDirectory, the same path testXMLFile
			// checks for.
			Node documentType = document.createDocumentType("StyleMapping",null,
			buildSystemDirectory + ezwUIFileHandler.styleMappingDTDName);
			document.appendChild(documentType);
			document.appendChild(rootElement);

			OutputFormat format = new OutputFormat(document,"UTF-8", true);
			// A line width of 0 turns off line wrapping in the serializer.
			format.setLineWidth(0);
			try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newStyleMap))) {
				BaseMarkupSerializer serializer = new XMLSerializer(out, format);
				serializer.asDOMSerializer();
				serializer.serialize(document.getDocumentElement());
				out.flush();
			}

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * Writes all four book-style attributes unconditionally, even when their values are empty
	 * strings.
	 */
	private void setBookStyleAttributes(	DocumentImpl document, Element bookStyleNode,
																			ezwUIStyleObject styleObject )
	{
		Attr font = document.createAttribute("Font");
		font.setValue(styleObject.getFontName());
		Attr weight = document.createAttribute("Weight");
		weight.setValue(styleObject.getFontWeight());
		Attr size = document.createAttribute("Size");
		size.setValue(styleObject.getFontSizeString());
		Attr color = document.createAttribute("Color");
		color.setValue(styleObject.getColorName());
		bookStyleNode.setAttributeNode(font);
		bookStyleNode.setAttributeNode(weight);
		bookStyleNode.setAttributeNode(size);
		bookStyleNode.setAttributeNode(color);
	}

	/**
	 * For each mapped source style from index 1: Name always, font attributes only when a font
	 * name is set, then KeywordTemplate and NumberTemplate even when empty. parseMappedSourceStyle
	 * mirrors this by reading font attributes only when more than the Name attribute is present.
	 */
	private void setBookStyleChildren(	DocumentImpl document, Element bookStyleNode,
																			Vector currentInfoVector)
	{
		int currentInfoVectorSize = currentInfoVector.size();
		for ( int current = 1; current < currentInfoVectorSize; current++)
		{
			ezwUIStyleObject styleObject = (ezwUIStyleObject)currentInfoVector.elementAt(current);
			Element mappedSourceStyleNode = document.createElement("MappedSourceStyle");
			Attr name = document.createAttribute("Name");
			name.setValue(styleObject.getStyleName());
			mappedSourceStyleNode.setAttributeNode(name);
			if ( ! styleObject.getFontName().equals("") )
			{
				Attr font = document.createAttribute("Font");
				font.setValue(styleObject.getFontName());
				Attr weight = document.createAttribute("Weight");
				weight.setValue(styleObject.getFontWeight());
				Attr size = document.createAttribute("Size");
				size.setValue(styleObject.getFontSizeString());
				Attr color = document.createAttribute("Color");
				color.setValue(styleObject.getColorName());
				mappedSourceStyleNode.setAttributeNode(font);
				mappedSourceStyleNode.setAttributeNode(weight);
				mappedSourceStyleNode.setAttributeNode(size);
				mappedSourceStyleNode.setAttributeNode(color);
			}
			Node keywordTemplate = document.createElement("KeywordTemplate");
			Node textNode = document.createTextNode(styleObject.getKeywordTemplate());
			keywordTemplate.appendChild(textNode);
			Node numberTemplate = document.createElement("NumberTemplate");
			textNode = document.createTextNode(styleObject.getNumberTemplate());
			numberTemplate.appendChild(textNode);
			mappedSourceStyleNode.appendChild(keywordTemplate);
			mappedSourceStyleNode.appendChild(numberTemplate);
			bookStyleNode.appendChild(mappedSourceStyleNode);
		}
	}

	/**
	 * Updates only the file name; buildConfigurationDirectory keeps its old value.
	 */
	public boolean saveBuildConfigurationFile(File newBuildConfiguration)
	{
		buildConfigurationFile = newBuildConfiguration.toString();
		return(performSave(newBuildConfiguration));
	}

	/**
	 * Rewrites the file last set by a load or save; with the initial empty name the output stream
	 * cannot be opened and performSave returns false.
	 */
	public boolean saveBuildConfigurationFile()
	{
		return(performSave(new File(buildConfigurationFile)));
	}

	/**
	 * Serializes every setting and the current messages to the given file as indented UTF-8; any
	 * exception is printed and gives false. Element names and nesting match what
	 * parseBuildConfiguration and its helpers read.
	 */
	public boolean performSave( File newBuildConfiguration)
	{
		try
		{
			DocumentImpl document = new DocumentImpl();

			Node rootElement = document.createElement("BuildConfiguration");
			Node versionElement = document.createElement("Version");
			Node textNode = document.createTextNode(	"1.0 - " +
				"The Version Number is Computer Generated, Do Not Modify." );
			versionElement.appendChild(textNode);
			rootElement.appendChild(versionElement);

			Node buildFiles = document.createElement("BuildFiles");
			Node source = document.createElement("Source");
			textNode = document.createTextNode(sourceFile);
			source.appendChild(textNode);
			Node destination = document.createElement("Destination");
			textNode = document.createTextNode(destinationFile);
			destination.appendChild(textNode);
			// The rules file is stored under StyleMapping; parseBuildFiles accepts both
			// StyleMapping and Rules for it.
			Node mapping = document.createElement("StyleMapping");
			textNode = document.createTextNode(rulesFile);
			mapping.appendChild(textNode);
			buildFiles.appendChild(source);
			buildFiles.appendChild(destination);
			buildFiles.appendChild(mapping);
			rootElement.appendChild(buildFiles);

			Node titlePage = document.createElement("TitlePage");
			Node titlePageName = document.createElement("TitlePageName");
			textNode = document.createTextNode(this.titlePageName);
			titlePageName.appendChild(textNode);
			Node title = document.createElement("Title");
			textNode = document.createTextNode(this.title);
			title.appendChild(textNode);
			Node author = document.createElement("Author");
			textNode = document.createTextNode(this.author);
			author.appendChild(textNode);
			Node documentNumber = document.createElement("DocumentNumber");
			textNode = document.createTextNode(this.documentNumber);
			documentNumber.appendChild(textNode);
			Node date = document.createElement("Date");
			textNode = document.createTextNode(this.date);
			date.appendChild(textNode);
			Node comments = document.createElement("Comments");
			textNode = document.createTextNode(this.comments);
			comments.appendChild(textNode);
			titlePage.appendChild(titlePageName);
			titlePage.appendChild(title);
			titlePage.appendChild(author);
			titlePage.appendChild(documentNumber);
			titlePage.appendChild(date);
			titlePage.appendChild(comments);
			rootElement.appendChild(titlePage);

			Node include = document.createElement("Include");
			Node security = document.createElement("Security");
			textNode = document.createTextNode(this.security);
			security.appendChild(textNode);
			Node copyright = document.createElement("Copyright");
			textNode = document.createTextNode(this.copyright);
			copyright.appendChild(textNode);
			Node contents = document.createElement("Contents");
			textNode = document.createTextNode(tocName);
			contents.appendChild(textNode);
			Node figures = document.createElement("Figures");
			textNode = document.createTextNode(figuresName);
			figures.appendChild(textNode);
			Node tables = document.createElement("Tables");
			textNode = document.createTextNode(tablesName);
			tables.appendChild(textNode);
			include.appendChild(security);
			include.appendChild(copyright);
			include.appendChild(contents);
			include.appendChild(figures);
			include.appendChild(tables);
			rootElement.appendChild(include);

			Node language = document.createElement("Language");
			Node dictionary = document.createElement("Dictionary");
			textNode = document.createTextNode(this.dictionary);
			dictionary.appendChild(textNode);
			Node codePage = document.createElement("CodePage");
			textNode = document.createTextNode(this.codePage);
			codePage.appendChild(textNode);
			language.appendChild(dictionary);
			language.appendChild(codePage);
			rootElement.appendChild(language);

			Node processing = document.createElement("Processing");
			Node buildWorkingDirectory = document.createElement("BuildWorkingDirectory");
			textNode = document.createTextNode(buildDirectory);
			buildWorkingDirectory.appendChild(textNode);
			Element includeGraphics = document.createElement("IncludeGraphics");
			Attr value = document.createAttribute("Value");
			// Flags are written as Value="Yes" or "No"; parseBooleanElement treats only the exact
			// "Yes" as true.
			if(this.includeGraphics)
				value.setValue("Yes");
			else
				value.setValue("No");
			includeGraphics.setAttributeNode(value);
			Element continueWithMissingReferences =
				document.createElement("ContinueWithMissingReferences");
			value = document.createAttribute("Value");
			if(this.continueWithMissingReferences)
				value.setValue("Yes");
			else
				value.setValue("No");
			continueWithMissingReferences.setAttributeNode(value);
			Element startRead = document.createElement("StartRead");
			value = document.createAttribute("Value");
			if(this.startRead)
				value.setValue("Yes");
			else
				value.setValue("No");
			startRead.setAttributeNode(value);
			Element eightDotThreeNaming = document.createElement("EightDotThreeNaming");
			value = document.createAttribute("Value");
			if(this.useEightDotThreeNaming)
				value.setValue("Yes");
			else
				value.setValue("No");
			eightDotThreeNaming.setAttributeNode(value);
			Element showMessagesDuringBuild = document.createElement("ShowMessagesDuringBuild");
			value = document.createAttribute("Value");
			if(this.showMessagesDuringBuild)
				value.setValue("Yes");
			else
				value.setValue("No");
			showMessagesDuringBuild.setAttributeNode(value);
			processing.appendChild(buildWorkingDirectory);
			processing.appendChild(includeGraphics);
			processing.appendChild(continueWithMissingReferences);
			processing.appendChild(startRead);
			processing.appendChild(eightDotThreeNaming);
			processing.appendChild(showMessagesDuringBuild);
			rootElement.appendChild(processing);

			Vector message;
			Node currentMessage;
			Node messageList = document.createElement("MessageList");
			int totalMessages = messages.size();
			// Each message Vector must hold Strings at indexes 0 to 2; a fourth element, present
			// on messages loaded by parseMessage, becomes SourceLine.
			for(int i = 0; i < totalMessages; i++)
			{
				message = (Vector)messages.elementAt(i);
				currentMessage = document.createElement("Message");
				Node type = document.createElement("Type");
				textNode = document.createTextNode((String)message.elementAt(0));
				type.appendChild(textNode);
				Node id = document.createElement("ID");
				textNode = document.createTextNode((String)message.elementAt(1));
				id.appendChild(textNode);
				Node messageText  = document.createElement("MessageText");
				textNode = document.createTextNode((String)message.elementAt(2));
				messageText.appendChild(textNode);
				currentMessage.appendChild(type);
				currentMessage.appendChild(id);
				currentMessage.appendChild(messageText);
				if(message.size() == 4)
				{
					Node sourceLine = document.createElement("SourceLine");
					textNode = document.createTextNode((String)message.elementAt(3));
					sourceLine.appendChild(textNode);
					currentMessage.appendChild(sourceLine);
				}
				messageList.appendChild(currentMessage);
			}
			rootElement.appendChild(messageList);

			Node documentType = document.createDocumentType("BuildConfiguration",null,
			buildSystemDirectory + ezwUIFileHandler.configurationDTDName);
			document.appendChild(documentType);
			document.appendChild(rootElement);

			OutputFormat format = new OutputFormat(document,"UTF-8", true);
			format.setLineWidth(0);
			try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newBuildConfiguration))) {
				BaseMarkupSerializer serializer = new XMLSerializer(out, format);
				serializer.asDOMSerializer();
				serializer.serialize(document.getDocumentElement());
				out.flush();
			}

			return(true);
		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * Dispatches each known child element to its parser; text, comments and unknown elements are
	 * skipped. Nothing is reset first, so settings missing from the file keep their current
	 * values.
	 */
	private void parseBuildConfiguration(Node buildConfigurationNode)
	{
		NodeList children = buildConfigurationNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++)
		{
			currentChild = children.item(i);
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if(currentName.equals("BuildFiles"))
					parseBuildFiles(currentChild);
				else if(currentName.equals("TitlePage"))
					parseTitlePage(currentChild);
				else if(currentName.equals("Include"))
					parseInclude(currentChild);
				else if(currentName.equals("Language"))
					parseLanguage(currentChild);
				else if(currentName.equals("Processing"))
					parseProcessing(currentChild);
				else if(currentName.equals("MessageList"))
					parseMessageList(currentChild);
			}
		}
	}

	private void parseBuildFiles(Node buildFilesNode)
	{
		NodeList children = buildFilesNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			// Only elements are considered, so whitespace text between them is ignored.
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if ( currentName.equals("Source"))
					sourceFile = parseStringElement(currentChild);
				else if ( currentName.equals("Destination"))
					destinationFile	= parseStringElement(currentChild);
				else if ( currentName.equals("Rules"))
					rulesFile = parseStringElement(currentChild);
				else if ( currentName.equals("StyleMapping"))
					rulesFile = parseStringElement(currentChild);
			}
		}
	}

	private void parseTitlePage( Node titlePageNode)
	{
		NodeList children = titlePageNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if ( currentName.equals("TitlePageName"))
					titlePageName = parseStringElement(currentChild);
				else if ( currentName.equals("Title"))
					title = parseStringElement(currentChild);
				else if ( currentName.equals("Author"))
					author = parseStringElement(currentChild);
				else if ( currentName.equals("DocumentNumber"))
					documentNumber = parseStringElement(currentChild);
				else if ( currentName.equals("Date"))
					date = parseStringElement(currentChild);
				else if ( currentName.equals("Comments"))
					comments = parseStringElement(currentChild);
			}
		}
	}

	private void parseInclude(Node includeNode)
	{
		NodeList children = includeNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if ( currentName.equals("Security"))
					security = parseStringElement(currentChild);
				else if ( currentName.equals("Copyright"))
					copyright = parseStringElement(currentChild);
				else if ( currentName.equals("Contents"))
					tocName = parseStringElement(currentChild);
				else if ( currentName.equals("Figures"))
					figuresName = parseStringElement(currentChild);
				else if ( currentName.equals("Tables"))
					tablesName = parseStringElement(currentChild);
			}
		}
	}

	private void parseLanguage( Node languageNode)
	{
		NodeList children = languageNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				// Stored upper-cased, so "abc" and "ABC" in the file load the same.
				if ( currentName.equals("Dictionary"))
					dictionary = parseStringElement(currentChild).toUpperCase();
				else if ( currentName.equals("CodePage"))
					codePage = parseStringElement(currentChild);
			}
		}
	}

	/**
	 * Flags missing from the file keep their current value; a flag element present without a Value
	 * attribute reads as false.
	 */
	private void parseProcessing( Node processingNode)
	{
		NodeList children = processingNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if ( currentName.equals("BuildWorkingDirectory"))
					buildDirectory = parseStringElement(currentChild);
				else if ( currentName.equals("IncludeGraphics"))
					includeGraphics = parseBooleanElement(currentChild);
				else if ( currentName.equals("ContinueWithMissingReferences"))
					continueWithMissingReferences =
						parseBooleanElement(currentChild);
				else if ( currentName.equals("StartRead"))
					startRead = parseBooleanElement(currentChild);
				else if ( currentName.equals("EightDotThreeNaming"))
					useEightDotThreeNaming =
						parseBooleanElement(currentChild);
				else if ( currentName.equals("ShowMessagesDuringBuild"))
					showMessagesDuringBuild =
						parseBooleanElement(currentChild);
			}
		}
	}

	private void parseMessageList( Node messageListNode)
	{
		// Replaces, rather than appends to, messages left from an earlier build or load.
		messages.clear();
		NodeList children = messageListNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if(currentName.equals("Message"))
					parseMessage(currentChild);
			}
		}
	}

	/**
	 * Missing Type, ID or MessageText become empty strings so indexes 0 to 2 exist; SourceLine is
	 * added only when present, giving a 3- or 4-element Vector that performSave tells apart by
	 * size.
	 */
	private void parseMessage( Node messageNode)
	{
		NodeList children = messageNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;
		String id = null;
		String text = null;
		String sourceLine = null;
		String type = null;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if ( currentName.equals("Type"))
					type = parseStringElement(currentChild);
				else if ( currentName.equals("ID"))
					id = parseStringElement(currentChild);
				else if ( currentName.equals("MessageText"))
					text = parseStringElement(currentChild);
				else if ( currentName.equals("SourceLine"))
					sourceLine = parseStringElement(currentChild);
			}
		}
		Vector newMessage = new Vector(4);
		if ( type != null )
			newMessage.add(type);
		else
			newMessage.add("");
		if ( id != null )
			newMessage.add(id);
		else
			newMessage.add("");
		if ( text != null )
			newMessage.add(text);
		else
			newMessage.add("");
		if(sourceLine != null)
			newMessage.add(sourceLine);
		messages.add(newMessage);
	}

	/**
	 * Returns the trimmed value of the first text child, or "" when there is none; CDATA sections,
	 * comments and any text after the first text node are ignored, e.g. "  a.doc  " gives "a.doc".
	 */
	private String parseStringElement( Node parentNode)
	{
		NodeList children = parentNode.getChildNodes();
		int totalChildren = children.getLength();
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			if(currentChild.getNodeType() == Node.TEXT_NODE)
			{
				String result = currentChild.getNodeValue();
				if ( result != null)
					return(result.trim());
			}
		}
		return("");
	}

	/**
	 * True only for a Value attribute exactly equal to "Yes", case-sensitive; a missing attribute,
	 * "yes" or "No" all give false.
	 */
	private boolean parseBooleanElement(Node parentNode)
	{
		NamedNodeMap attributes = parentNode.getAttributes();
		String result;
		if(attributes != null)
		{
			Node value = attributes.getNamedItem("Value");
			if(value != null)
			{
				result = value.getNodeValue();
				if(result != null)
				{
					if(result.equals("Yes"))
						return(true);
					else
						return(false);
				}
			}
		}
		return(false);
	}

	/**
	 * Each recognised keyword element replaces its field with a new Vector; keywords not in the
	 * file keep what their fields held before, which after loadStyleMappingFile is a single
	 * default book style.
	 */
	private void parseStyleMapping
	(
		Node styleMappingNode
	)
	{
		NodeList children = styleMappingNode.getChildNodes();
		int totalChildren = children.getLength();
		Node currentChild;
		String currentName;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if(currentName.equals("Headings"))
					parseHeadings(currentChild);
				else if (	currentName.equals("Captions") ||
									currentName.equals("Alerts") ||
									currentName.equals("Lists"))
					parseOthers(currentChild);
				else if (currentName.equals("Examples"))
					examples = parseBookStyle(currentChild);
				else if (currentName.equals("Links"))
					links = parseBookStyle(currentChild);
				else if (currentName.equals("HiddenText"))
					hiddenText = parseBookStyle(currentChild);
			}
		}
	}

	/**
	 * Twelve heading keywords are recognised; other children are ignored, and a repeated keyword
	 * replaces the earlier one's vector.
	 */
	private void parseHeadings
	(
		Node headingsNode
	)
	{
		NodeList children = headingsNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if (currentName.equals("Level1"))
					level1 = parseBookStyle(currentChild);
				else if (currentName.equals("Level2"))
					level2 = parseBookStyle(currentChild);
				else if (currentName.equals("Level3"))
					level3 = parseBookStyle(currentChild);
				else if (currentName.equals("Level4"))
					level4 = parseBookStyle(currentChild);
				else if (currentName.equals("Level5"))
					level5 = parseBookStyle(currentChild);
				else if (currentName.equals("Level6"))
					level6 = parseBookStyle(currentChild);
				else if (currentName.equals("Level7"))
					level7 = parseBookStyle(currentChild);
				else if (currentName.equals("Synopsis"))
					synopsis = parseBookStyle(currentChild);
				else if (currentName.equals("Preface"))
					preface = parseBookStyle(currentChild);
				else if (currentName.equals("Appendix"))
					appendix = parseBookStyle(currentChild);
				else if (currentName.equals("Glossary"))
					glossary = parseBookStyle(currentChild);
				else if (currentName.equals("Abstract"))
					headingAbstract = parseBookStyle(currentChild);
			}
		}
	}

	private void parseOthers
	(
		Node othersNode
	)
	{
		NodeList children = othersNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if (currentName.equals("Tables"))
					tables = parseBookStyle(currentChild);
				else if (currentName.equals("Figures"))
					figures = parseBookStyle(currentChild);
				else if (currentName.equals("Danger"))
					danger = parseBookStyle(currentChild);
				else if (currentName.equals("Warning"))
					warning = parseBookStyle(currentChild);
				else if (currentName.equals("Caution"))
					caution = parseBookStyle(currentChild);
				else if (currentName.equals("Note"))
					note = parseBookStyle(currentChild);
				else if (currentName.equals("Definition"))
					definition = parseBookStyle(currentChild);
				else if (currentName.equals("ListGlossary"))
					listGlossary = parseBookStyle(currentChild);
			}
		}
	}

	/**
	 * Element 0 comes from the keyword element's own attributes; each MappedSourceStyle child then
	 * follows in document order, e.g. a Level2 with two mapped styles gives a three-element
	 * vector.
	 */
	private Vector parseBookStyle ( Node bookStyleNode )
	{
		Vector bookStyleVector = new Vector();
		ezwUIStyleObject styleObject = new ezwUIStyleObject();
		parseStyleAttributes(bookStyleNode, styleObject);
		bookStyleVector.add ( styleObject );
		NodeList children = bookStyleNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if(currentName.equals("MappedSourceStyle"))
					bookStyleVector.add(parseMappedSourceStyle(currentChild));
			}
		}
		return(bookStyleVector);
	}

	/**
	 * Templates come from child elements and stay at the object's defaults when absent. The Name
	 * attribute is required: without it getNamedItem returns null, and the resulting
	 * NullPointerException makes loadStyleMappingFile return false.
	 */
	private ezwUIStyleObject parseMappedSourceStyle
	(
		Node mappedSourceStyleNode
	)
	{
		ezwUIStyleObject styleObject = new ezwUIStyleObject();
		NodeList children = mappedSourceStyleNode.getChildNodes();
		int totalChildren = children.getLength();
		String currentName;
		Node currentChild;

		for ( int i = 0; i < totalChildren; i++ )
		{
			currentChild = children.item(i);
			currentName = currentChild.getNodeName();
			if(currentChild.getNodeType() == Node.ELEMENT_NODE)
			{
				currentName = currentChild.getNodeName();
				if(currentName.equals("KeywordTemplate"))
					styleObject.setKeywordTemplate(parseStringElement(currentChild));
				else if(currentName.equals("NumberTemplate"))
					styleObject.setNumberTemplate(parseStringElement(currentChild));
			}
		}
		NamedNodeMap attributes = mappedSourceStyleNode.getAttributes();
		styleObject.setStyleName(attributes.getNamedItem("Name").getNodeValue());
		// Font attributes are read only when something besides Name is present, matching
		// setBookStyleChildren, which writes them only for a non-empty font name.
		if(attributes.getLength() > 1)
			parseStyleAttributes(mappedSourceStyleNode, styleObject);
		return(styleObject);
	}

	/**
	 * Font, Weight, Size and Color are each optional; a missing one leaves that property of
	 * styleObject as it was.
	 */
	private void parseStyleAttributes
	(
		Node node, ezwUIStyleObject styleObject
	)
	{
		NamedNodeMap attributes = node.getAttributes();
		String result;
		if(attributes != null)
		{
			Node attributeNode = attributes.getNamedItem("Font");
			if(attributeNode != null)
			{
				result = attributeNode.getNodeValue();
				if ( result != null)
					styleObject.setFontName(result);
			}
			attributeNode = attributes.getNamedItem("Weight");
			if(attributeNode != null)
			{
				result = attributeNode.getNodeValue();
				if ( result != null)
					styleObject.setFontWeight(result);
			}
			attributeNode = attributes.getNamedItem("Size");
			if(attributeNode != null)
			{
				result = attributeNode.getNodeValue();
				if ( result != null)
					styleObject.setFontSize(result);
			}
			attributeNode = attributes.getNamedItem("Color");
			if(attributeNode != null)
			{
				result = attributeNode.getNodeValue();
				if ( result != null)
					styleObject.setFontColor(result);
			}
		}
	}

	/**
	 * Xerces DOM parser that is its own error handler: each problem is printed to standard error
	 * and recorded in the owning handler's errorMessage. Warnings let parsing continue; errors and
	 * fatal errors are rethrown, which ends parse and makes the calling load method return false.
	 */
	private static class XMLValidatingParser extends
		DOMParser implements ErrorHandler
	{
		private final ezwUIFileHandler	fileHandler;

		public XMLValidatingParser(ezwUIFileHandler fileHandler)
		{
			this.fileHandler = fileHandler;
			// Installed in the constructor so it is in place before parse is called.
			super.setErrorHandler(this);
		}

		public void warning(SAXParseException e)
		{
			System.err.println("[Warning] " + getLocationString(e) + ": " + e.getMessage());
			// The stored text puts the message on its own line after the location, unlike the
			// console line.
			fileHandler.errorMessage = 	"[Warning] " +
																getLocationString(e) +
																":\n" +
																e.getMessage();
			return;
		}

		public void error(SAXParseException e) throws SAXException
		{
			System.err.println("[Error] " + getLocationString(e) + ": " + e.getMessage());
			fileHandler.errorMessage = "[Error] " +
																getLocationString(e) +
																":\n" +
																e.getMessage();
			// Rethrowing turns recoverable validation errors into a failed load.
			throw e;
		}

		public void fatalError(SAXParseException e) throws SAXException
		{
			System.err.println("[Fatal Error] " + getLocationString(e) + ": " + e.getMessage());
			fileHandler.errorMessage = "[Fatal Error] " +
																getLocationString(e) +
																":\n" +
																e.getMessage();
			throw e;
		}

		public String getLocationString(SAXParseException ex)
		{
			StringBuffer str = new StringBuffer();

			String systemId = ex.getSystemId();
			if (systemId != null)
			{
			  int index = systemId.lastIndexOf('/');
			  if (index != -1)
			  {
				systemId = systemId.substring(index + 1);
			    }
				str.append(systemId);
			}
			str.append(':');
			str.append(ex.getLineNumber());
			str.append(':');
			str.append(ex.getColumnNumber());

			return(str.toString());
		}
	}
}
