/*
 * Decides what a Swing file chooser lists. Directories always pass. A file passes when the text
 * after the last dot of its path, lowercased, equals one of the stored extensions. Extensions
 * build up through the constructors and addExtension. The description the chooser shows stays
 * empty until a constructor or setDescription supplies one.
 */
import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
* ezwUIFileChooserFilter is a file filter that accepts directories and
* files with one of the listed extensions.
*
*/

public class ezwUIFileChooserFilter extends FileFilter {
    private String filterDescription = "";
    private Vector extensionVector = new Vector();

    /**
    * The classic constructor.
    */    
    public ezwUIFileChooserFilter( String extension ) {
        super();
        extensionVector.add( extension );
    }

    /**
    * The full constructor.
    */    
    public ezwUIFileChooserFilter( String extension, String description ) {
        super();
        extensionVector.add( extension );
        filterDescription = description;
    }

    /**
    * Add a filter extension.
    */    
    public void addExtension( String extension ) {
        extensionVector.add( extension );
    }

    /**
    * Set a description for the filter.
    */    
    public void setDescription( String description ) {
        filterDescription = description;
    }

    /**
    * Method return a String containing filter description.
    *
    */    
    public String getDescription() {
        return filterDescription;
    }

    /**
    * Method return a String containing file extension.
    *
    */    
    private String getExtension(File f) {
        String ext = "";
        if( f != null ) {
            String s = f.toString();
            int i = s.lastIndexOf('.');
    
            // Only a dot that is neither the first nor the last character counts, so ".profile"
            // and "notes." both yield an empty extension, while "Report.DOC" yields "doc".
            if( i > 0 &&  i < s.length() - 1 )
                ext = s.substring( i + 1 ).toLowerCase();
        }
        return ext;
    }
    
    /**
    * This method is used by calling implementation to filter out files.
    *
    */    
    public boolean accept( File f ) {
        boolean accept = false;

        if( f.isDirectory() )
            accept = true;
        else {    
            String extension = getExtension( f );

            if( extension != null ) {
                // Stored extensions are compared with exact equals against the lowercased result,
                // so they must be given in lower case without the leading dot, e.g. "html" rather
                // than ".HTML".
                for( int i = 0; i < extensionVector.size(); i++ )
                    if( extension.equals( extensionVector.elementAt(i) ))
                        return true;
            }
        }
        return accept;
   }
}
