/*
 * Shows a fixed-size splash frame centred on screen while the application loads, painting a
 * startup image that is fully loaded before the frame appears. Closing is disabled, so the owner
 * must dispose of it.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * <p>Title: ezwUIStartUpWindow</p>
 * <p>Description: Creates the startup window so the user knows the application is running.</p>
 *
 */

public class ezwUIStartUpWindow extends JFrame
{
    private String systemDirectory;

    public ezwUIStartUpWindow( String systemDirectory )
    {
        this.systemDirectory = systemDirectory;

        Image iconImage = Toolkit.getDefaultToolkit().getImage( this.systemDirectory + "images/BuildTitle.gif" );
        setIconImage( iconImage );

        // Must dispose of the window yourself.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        setTitle( "Loading..." );
        setSize( 500, 290 );

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // 250 and 145 are half of the 500 x 290 frame size, so the frame's centre sits at the
        // screen's centre.
        setLocation( (d.width/2)-250, (d.height/2)-145 );

        getContentPane().add( new loadPanel( this ) );

        setVisible( true );
    }

    private static class loadPanel extends JPanel
    {
        private Image image;
        private final ezwUIStartUpWindow owner;

        public loadPanel( ezwUIStartUpWindow parent )
        {
            this.owner = parent;
            image = Toolkit.getDefaultToolkit().getImage( owner.systemDirectory + "images/startup.gif" );

            // Blocks until the image finishes loading so the first paint draws the full picture;
            // an interrupt just ends the wait.
            MediaTracker tracker = new MediaTracker( this );
            tracker.addImage( image, 0 );
            try
            {
                tracker.waitForID( 0 );
            }
            catch( InterruptedException e )
            {
            }
        }

        public void paintComponent( Graphics g )
        {
            // Draws the image at its natural size from the top-left corner.
            g.drawImage( image, 0, 0, this );
        }
    }
}
