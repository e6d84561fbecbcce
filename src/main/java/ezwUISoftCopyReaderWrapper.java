/*
 * Opens a help book viewer for either the main window or the conversion utility, whichever
 * constructor was used, and reuses one viewer instance across calls. showReader builds the viewer
 * on first use from a command-style argument array, or else opens the book and topic in the
 * existing one, switching the Swing look and feel to Metal around that work and back to the
 * system look afterwards. killReader disposes the viewer so the next showReader call creates a
 * new one, and cleanUpCache deletes files from the cache folder under the main window's read
 * directory.
 */
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.UIManager;

public class ezwUISoftCopyReaderWrapper
{
    scrReader reader;
    ezwUIMainWindow mainWindow;
    ezwUIConversionUtility utility;
    /**
     * Chooses which owner supplies the read directory and receives the repaint when the viewer
     * closes; true only for the conversion utility constructor.
     */
    boolean conversionUtility = false;

    /**
     * Constructor
     *
     * @param parent Parent main window
     */
    public ezwUISoftCopyReaderWrapper( ezwUIMainWindow parent )
    {
        mainWindow = parent;
        conversionUtility = false;
    }

    public ezwUISoftCopyReaderWrapper( ezwUIConversionUtility parent )
    {
        utility = parent;
        conversionUtility = true;
    }

    /**
     * Method to display the Soft Copy Reader, creating it if it is not present,
     * otherwise opening the book (and topic) in the existing reader.
     *
     */
    public boolean showReader( String bookFile, String nodeId, boolean nodePresent )
    {
        // Returns true once the viewer is created or updated and false when any exception or error
        // is thrown; the finally block restores the system look in every case.
        try
        {
            // The viewer is built under the Metal look, so its components take Metal UI delegates
            // while components created after the switch back take the system look.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

            if( reader == null )
            {
                if( nodePresent == true )
                {
                    if( conversionUtility == true )
                    {
                        // The argument array is the book file, then -d and the read directory,
                        // then -r and the topic id only when a node is given.
                        String[] parms = { bookFile, "-d",
                                           utility.readDirectory,
                                           "-r",
                                           nodeId
                                         };
                        reader = new scrReader( this, parms );
                    }
                    else
                    {
                        String[] parms = { bookFile, "-d",
                                           mainWindow.userIniClass.readDirectory,
                                           "-r",
                                           nodeId
                                         };
                        reader = new scrReader( this, parms );
                    }
                }
                else
                {
                    if( conversionUtility == true )
                    {
                        String[] parms = { bookFile, "-d",
                                           utility.readDirectory
                                         };
                        reader = new scrReader( this, parms );
                    }
                    else
                    {
                        String[] parms = { bookFile, "-d",
                                           mainWindow.userIniClass.readDirectory
                                         };
                        reader = new scrReader( this, parms );
                    }
                }
            }
            else
            {
                // With a viewer already open, the book is reopened on each call before the
                // optional topic is shown and the window is brought up.
                reader.openBook( bookFile );

                if( nodePresent == true )
                {
                    reader.displayTopic( nodeId );
                }

                reader.show();
            }

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();

            return false;
        }
        catch( Error err )
        {
            err.printStackTrace();

            return false;
        }
        finally
        {
            try
            {
                // Runs even after a thrown exception, so a failure never leaves the Metal look
                // active.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        }
    }

    public void killReader()
    {
        if( reader != null )
        {
            ((Window)reader).dispose();
            // Clearing the field makes the next showReader build a new viewer.
            reader = null;
        }
    }

    public void cleanUpCache( String fileExtension )
    {
        // Uses the main window's settings, so it relies on a wrapper built with a main window. An
        // argument of * deletes every entry in the cache folder; any other argument deletes only
        // entries whose path ends in html.
        File dirFile = new File( mainWindow.userIniClass.readDirectory + "cache" );

        if( dirFile.exists() == true )
        {
            if( fileExtension.equals("*") == true )
            {
                File[] fileList = dirFile.listFiles();
                for( int index = 0; index < fileList.length; index++ )
                {
                    fileList[index].delete();
                }
            }
            else
            {
                File[] fileList = dirFile.listFiles();
                for( int index  = 0; index < fileList.length; index++ )
                {
                    String file = fileList[index].toString();
                    if( file.endsWith( "html" ) == true )
                    {
                        fileList[index].delete();
                    }
                }
            }
        }
    }

    static class scrReader extends hlcBFrame
    {
        final ezwUISoftCopyReaderWrapper wrapper;

        public scrReader( ezwUISoftCopyReaderWrapper parent, String[] args )
        {
            super( args );

            wrapper = parent;

            WindowAdapter wl = new WindowAdapter()
            {
                public void windowClosing( WindowEvent e )
                {
                    // Repaints whichever owner opened the viewer when the viewer window is
                    // closing.
                    if( parent.conversionUtility == true )
                    {
                        parent.utility.repaint();
                    }
                    else
                    {
                        parent.mainWindow.repaint();
                    }
                }
            };

            addWindowListener( wl );
        }

        public int openBook( String name )
        {
            return super.openBook( name );
        }

        public void displayTopic( String id )
        {
            // Delegates to displayTopicRef of the superclass.
            super.displayTopicRef( id );
        }

        public void show()
        {
            super.show();
        }

    }
}
