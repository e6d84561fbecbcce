/*
 * Recognises whether a configuration (.bcf) or style mapping (.bsm) path names one of the fixed
 * template files in the Notebook or Rules folder beside the book folder. checkTemplate prefixes a
 * file handler's relative source, destination and rules paths with a parent folder, and saves the
 * configuration when any path changed. Each method finds a parent folder with
 * lastIndexOf(separator, length-2), which skips a trailing separator so the last directory is cut
 * off.
 */
import java.io.File;

/**
 *
 * This class determines if the user has
 * opened a template file for a specified format.  If
 * the user has a template file open, the program
 * prefixes the relative paths in the newly created
 * build configuration with the new location.
 *
 */
public class ezwUITemplateClass {                              

  /**
   * Matched ignoring case, and only inside the Notebook folder.
   */
  private static String[] configurationFiles = 
  {  "tempami.bcf",
     "templwp.bcf",
     "tempmkr.bcf",
     "tempms6.bcf",
     "tempmsw.bcf",
     "tempwp6.bcf",
     "tempwpt.bcf"
  };                                   
       
  private static String[] styleMappingFiles =
  {  "tempami.bsm",
     "templwp.bsm",
     "tempmkr.bsm",
     "tempms6.bsm",
     "tempmsw.bsm",
     "tempwp6.bsm",
     "tempwpt.bsm"
  };                                   

  /**
   * Example with "\" as separator: bookPath "C:\books\mine\" is searched from its second-to-last
   * character, which skips the trailing "\". That finds the "\" before "mine" and gives
   * "C:\books\", so configFile is compared with "C:\books\Notebook\tempami.bcf" and the rest.
   * Without a separator the whole bookPath is used.
   */
  public static boolean isConfigurationTemplate( String configFile,
      String bookPath ) {

    boolean retVal = false;
    int i = 0;
    int length = configurationFiles.length;
    int bookPathEnd = bookPath.lastIndexOf( File.separator,
        bookPath.length()-2);
    if( bookPathEnd != -1 )
      bookPath = bookPath.substring( 0, bookPathEnd + 1 );

    // A name without "temp" anywhere cannot match any template, so the loop is skipped; the loop
    // ends at the first match.
    if( configFile.toLowerCase().indexOf("temp") != -1 ) {
      while( !retVal && i<length ) {
        if( configFile.equalsIgnoreCase
           ( bookPath + "Notebook" + File.separator +
             configurationFiles[i] ) )
          retVal = true;
        i++;
      }
    }

    return retVal;
  }

  /**
   * Same rule as isConfigurationTemplate, but for the .bsm names under the Rules folder.
   */
  public static boolean isStyleMappingTemplate( String configFile,
      String bookPath ) {

    boolean retVal = false;
    int i = 0;
    int length = styleMappingFiles.length;
    int bookPathEnd = bookPath.lastIndexOf( File.separator,
        bookPath.length()-2); 
    if( bookPathEnd != -1 ) 
      bookPath = bookPath.substring( 0, bookPathEnd + 1 );

    if( configFile.toLowerCase().indexOf("temp") != -1 ) {
      while( !retVal && i<length ) {
        if( configFile.equalsIgnoreCase
           ( bookPath + "Rules" + File.separator +
             styleMappingFiles[i] ) )
          retVal = true;
        i++;
      }
    }

    return retVal;
  }

// Checks to see if the user was using a template file.
  public static void checkTemplate( File newFile,
         ezwUIFileHandler myFileHandler,
         String newBookPath, String newDocPath
    ) {

    boolean isWPTemplate = false;
    boolean changedAtLeastOne = false;
    String sourcePath = "";
    // Parent of the book path, or the whole book path when it has no separator.
    int sourcePathEnd = newBookPath.lastIndexOf(File.separator,
        newBookPath.length()-2);
    if( sourcePathEnd != -1 ) 
      sourcePath = newBookPath.substring( 0, sourcePathEnd + 1 );
    else sourcePath = newBookPath;

    // Only templwp.bcf takes its source prefix from the document path's parent; every other file
    // takes it from the book path's parent.
    if( newFile.getName().equalsIgnoreCase( "templwp.bcf" ) )
      isWPTemplate = true;

    if( isWPTemplate ) {
      int sourceDocPath = newDocPath.lastIndexOf(File.separator,
          newDocPath.length()-2);
      if( sourceDocPath != -1 )
        newDocPath = newDocPath.substring( 0, sourceDocPath + 1 );

      // Only values starting with SOURCE, ignoring case, are taken as relative and prefixed; the
      // destination and rules checks below use BOOK and RULES the same way.
      if( myFileHandler.sourceFile.toUpperCase().startsWith("SOURCE") ) {
        myFileHandler.sourceFile = newDocPath + myFileHandler.sourceFile;
        changedAtLeastOne = true;
      }
    } else {
      if( myFileHandler.sourceFile.toUpperCase().startsWith("SOURCE") ) {
        myFileHandler.sourceFile = sourcePath + myFileHandler.sourceFile;
        changedAtLeastOne = true;
      }
    }

    if( myFileHandler.destinationFile.toUpperCase().startsWith("BOOK") ) {
      myFileHandler.destinationFile = sourcePath + myFileHandler.destinationFile;
      changedAtLeastOne = true;
    }

    if( myFileHandler.rulesFile.toUpperCase().startsWith("RULES") ) {
      myFileHandler.rulesFile = sourcePath + myFileHandler.rulesFile;
      changedAtLeastOne = true;
    }

    // Rewrites newFile only when at least one path was prefixed.
    if( changedAtLeastOne ) {
      myFileHandler.saveBuildConfigurationFile( newFile );
    }

  }

}
