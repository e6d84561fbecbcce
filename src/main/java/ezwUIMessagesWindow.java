/*
 * Shows build messages for one file in a list and, while a build runs, a progress panel with a
 * cancel button. The constructor reads the window size from the main window's settings, builds the
 * menu, list and progress panel, then shows the frame. Callers fill the window through setMessages
 * for a whole list, updateMessages for one new message and updateProgressBar for percentages; when
 * the bar reaches its maximum a change listener marks the build finished. buildInProgress gates
 * closing: closeWindow disposes the frame and saves its size only once no build is running.
 * showProgressBar reuses the same window for a later file by attaching or detaching the progress
 * panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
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

public class ezwUIMessagesWindow extends JFrame implements ActionListener
{
    /**
     * Kept package-visible; the list's double-click handler and the menu handler reach the soft
     * copy reader, the settings and the file handler through it.
     */
    ezwUIMainWindow mainWindow;
    /**
     * Tracks whether the south progress panel is currently attached to the content pane, so
     * showProgressBar adds or removes it only once.
     */
    private boolean showProgress;
    /**
     * True while a build runs, and closeWindow refuses to close while it is set; it is cleared
     * when the bar reaches its maximum, on cancel, or by showProgressBar with false.
     */
    private boolean buildInProgress;
    private ezwUIJPanel northPanel, centerPanel, southPanel;
    private JPanel bevelPanel;
    private JScrollPane scrollPane;
    private JList messagesList;
    private DefaultListModel listModel;
    private Vector messagesVector;
    private GridBagConstraints gbc;
    private JProgressBar progressBar;
    private JButton cancelButton;
    private JLabel messagesLabel;
    private JLabel progressLabel;
    private JMenuBar menuBar;
    private JMenu helpMenu;
    private JMenu viewMenu;
    private JMenuItem usersGuideItem;
    private JMenuItem progressBarItem;
    /**
     * Window size read from the user settings at construction; closeWindow writes the final size
     * back for the next window.
     */
    private int sizeX;
    private int sizeY;
    /**
     * Kept as text for the title bar, which reads for example "42% - [path]" during a build.
     */
    private String fileName;

    public ezwUIMessagesWindow( ezwUIMainWindow mainWindow, File fileName, Vector messagesVector, boolean showProgress )
    {
        this.mainWindow = mainWindow;

        this.showProgress = showProgress;
        // A window opened with the progress panel starts with a build running, so it cannot be
        // closed until the build ends or is cancelled.
        buildInProgress = showProgress;
        this.fileName = fileName.toString();

        if( buildInProgress == true )
        {
            setTitle( "0% - [" + this.fileName + "]");
        }
        else
        {
            setTitle( "Messages for " + this.fileName );
        }

        sizeX = mainWindow.userIniClass.messagesWindowSizeX;
        sizeY = mainWindow.userIniClass.messagesWindowSizeY;

        createMessagesWindow( messagesVector );

        setVisible(true);
    }

    private void createMessagesWindow( Vector messagesVector )
    {
        setIconImage( Toolkit.getDefaultToolkit().getImage( mainWindow.userIniClass.buildSystemDirectory
                                                    + "images/BuildTitle.gif" ) );

        // Closing is routed through the window listener to closeWindow, which ignores the request
        // while a build runs.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        this.setJMenuBar( createMenuBar() );

        // Create constraints object
        gbc = new GridBagConstraints();
        // One constraints object with equal weights is shared by every ezwUIJPanel.add call below,
        // so spare space is spread across the components.
        gbc.weightx = 100;
        gbc.weighty = 100;

        northPanel = new ezwUIJPanel();

        messagesLabel = new JLabel( "Messages" );
        messagesLabel.setFont( messagesLabel.getFont().deriveFont( java.awt.Font.BOLD ) );
        northPanel.add( messagesLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 5, 5, 5, 5 );

        bevelPanel = new JPanel( new BorderLayout() );
        bevelPanel.setBorder( BorderFactory.createLoweredBevelBorder() );

        bevelPanel.add( northPanel, BorderLayout.NORTH );

        centerPanel = new ezwUIJPanel();

        listModel = new DefaultListModel();

        messagesList = new JList(listModel);

        // Each list element is itself a Vector of type, message ID and text, so a custom renderer
        // formats it instead of the default toString.
        messagesList.setCellRenderer( new messageListRenderer( this ) );

        // Must run after the model exists, since setMessages clears and fills listModel.
        setMessages( messagesVector );

		MouseListener mouseListener = new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                if( e.getClickCount() == 2 )
                {
                    JList theList = (JList)e.getSource();

					// Returns -1 only on an empty list; a click below the last row maps to the
					// nearest row.
					int index = theList.locationToIndex(e.getPoint());

                    if( index >= 0 )
                    {
                        // The topic id is "HDR" plus the first seven characters of the message's
                        // second element, so that element must hold at least seven characters; for
                        // "ABC1234 extra" the topic becomes "HDRABC1234".
                        Vector messageVector = (Vector)theList.getModel().getElementAt( index );

                        // The double click does nothing when the main window holds no soft copy
                        // reader.
                        if( mainWindow.softCopyReader != null )
                        {
                            // Put up SCR - use Id of message and book of messages
                            mainWindow.softCopyReader.showReader( mainWindow.userIniClass.messagesBook,
                            "HDR" + ((String)messageVector.elementAt(1)).substring(0,7), true );
                        }
                    }
				}
            }
		};
		messagesList.addMouseListener( mouseListener );
        scrollPane = new JScrollPane(messagesList);

        // Add list in first row, take up 1 units x 1 units
        centerPanel.add( scrollPane, gbc, 0, 0, 1, 1, ezwUIJPanel.BOTH, ezwUIJPanel.CENTER, 5, 5, 5, 5 );

        bevelPanel.add( centerPanel, BorderLayout.CENTER );

        southPanel = new ezwUIJPanel();
        southPanel.setBorder( BorderFactory.createLoweredBevelBorder() );

        progressLabel = new JLabel( "Build Progress" );
        progressLabel.setFont( progressLabel.getFont().deriveFont( java.awt.Font.BOLD ) );
        southPanel.add( progressLabel, gbc, 0, 0, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.WEST, 5, 5, 20, 20 );

        progressBar = new JProgressBar();
        // Percent values map straight onto a 0 to 100 range.
        progressBar.setMaximum( 100 );
        progressBar.setStringPainted( true );
        progressBar.setValue( 0 );
        // Add progress bar in second row, take up 1 units x 1 units
        southPanel.add( progressBar, gbc, 0, 1, 1, 1, ezwUIJPanel.HORIZONTAL, ezwUIJPanel.CENTER, 5, 5, 20, 20 );

		ChangeListener changeListener = new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                // Fires on every value change, but only reaching 100 turns the button to OK and
                // ends the build, so updateProgressBar(100) is what signals completion.
                if( progressBar.getValue() == progressBar.getMaximum() )
                {
                    cancelButton.setText("OK");

                    progressLabel.setText( "Build Progress - Build Finished" );

                    buildInProgress = false;
                }
            }
        };
        progressBar.addChangeListener( changeListener );

        // The same button cancels a running build and, once its text reads OK, closes the window;
        // actionPerformed branches on its label.
        cancelButton = new JButton( "Cancel Build" );
        cancelButton.addActionListener( this );
        // Add button in third row, take up 1 units x 1 units
        southPanel.add( cancelButton, gbc, 0, 2, 1, 1, ezwUIJPanel.NONE, ezwUIJPanel.CENTER, 5, 5, 0, 0 );

        getContentPane().add( bevelPanel, BorderLayout.CENTER );

        // The south panel is built either way so showProgressBar can attach it later.
        if( showProgress == true )
        {
            getContentPane().add( southPanel, BorderLayout.SOUTH );
        }

        setSize( sizeX, sizeY );

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame: a 1024 x 768 screen and a 600 x 400 window give the location (212,
        // 184).
        setLocation( (d.width/2)-(sizeX/2), (d.height/2)-(sizeY/2) );

        WindowAdapter wl = new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                closeWindow();
            }
        };
        addWindowListener( wl );
    }

    private JMenuBar createMenuBar()
    {
        menuBar = new JMenuBar();
        menuBar.setBorderPainted( false );

        helpMenu = menuBar.add( new JMenu("Help") );
        helpMenu.setMnemonic( 'H' );
        usersGuideItem = helpMenu.add( new JMenuItem("Help...",KeyEvent.VK_U) );
        usersGuideItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) );
        // This second call replaces the F1 accelerator set just above, so F1 is bound again in the
        // item's own key map and both keys trigger the item.
        usersGuideItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_H, KeyEvent.CTRL_MASK ));
        usersGuideItem.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "doClick" );
        usersGuideItem.addActionListener( this );

        return menuBar;
    }

    /**
     * Switches the window between progress mode and plain message mode for a new file, leaving the
     * list contents untouched. In progress mode it resets the bar to 0, the button to Cancel Build
     * and the label text, and marks a build running; the south panel is added only if not yet
     * attached and removed only if it is.
     */
    public void showProgressBar( File file, boolean showProgress )
    {
        this.fileName = file.toString();

        if( showProgress == true )
        {
            cancelButton.setEnabled( true );
            progressBar.setValue( 0 );

            setTitle( "0% - [" + this.fileName + "]" );

            buildInProgress = true;

            progressLabel.setText( "Build Progress" );

            cancelButton.setText( "Cancel Build" );

            if( this.showProgress == false )
            {
                getContentPane().add( southPanel, BorderLayout.SOUTH );
            }

            this.showProgress = true;
        }
        else
        {
            setTitle( "Messages for " + this.fileName );

            buildInProgress = false;

            if( this.showProgress == true )
            {
                getContentPane().remove( southPanel );
            }

            this.showProgress = false;
        }
    }

    /**
     * Synchronized on the window, like updateMessages. For 42 the title becomes "42% - [file]"; a
     * value of 100 ends the build through the bar's change listener.
     */
    public synchronized void updateProgressBar( int percent )
    {
        setTitle( percent + "% - [" + this.fileName + "]" );
        progressBar.setValue( percent );
    }

    public synchronized void updateMessages( Vector messageVector )
    {
        // Entries with one element or none are dropped, matching the filter in setMessages.
        if( messageVector.size() > 1 )
        {
            listModel.addElement( messageVector );
        }
    }

    /**
     * Replaces the list: the model is cleared first, so a null argument leaves it empty, and then
     * each inner Vector with more than one element is added in order.
     */
    public void setMessages( Vector messagesVector )
    {
        Vector messageVector;

        listModel.clear();

        if( messagesVector == null )
        {
            return;
        }

        for( int index = 0; index < messagesVector.size(); index++ )
        {
            messageVector = (Vector)messagesVector.elementAt(index);

            if( messageVector.size() > 1 )
            {
                listModel.addElement( messageVector );
            }
        }
    }

    /**
     * Does nothing while buildInProgress is set, so a running build must finish or be cancelled
     * first. Otherwise it stores the current size in the shared settings for the next window,
     * disposes this frame and repaints the main window.
     */
    final void closeWindow()
    {
        if( buildInProgress == false )
        {
            Dimension size = getSize();

            mainWindow.userIniClass.messagesWindowSizeX = size.width;
            mainWindow.userIniClass.messagesWindowSizeY = size.height;

            dispose();

            mainWindow.repaint();
        }
    }

    public void actionPerformed( ActionEvent e )
    {
        Object eventObject = e.getSource();

        if( eventObject == cancelButton )
        {
            // Text OK means the build already ended, either by reaching 100 percent or by an
            // earlier cancel.
            if( cancelButton.getText().equals("OK") == true )
            {
                closeWindow();
            }
            else
            {
                // Stops the build through the main window's file handler; the window stays open so
                // the messages can still be read, and the next click closes it.
                mainWindow.fileHandler.stop();

                cancelButton.setText("OK");

                buildInProgress = false;
            }
        }
        else if( eventObject == usersGuideItem )
        {
            // Help opens the user's guide at the progress-window topic or the messages-window
            // topic depending on the mode; when no reader is present an about window is shown
            // instead.
            if( ezwUIMainWindow.isSCRPresent() == true )
            {
                if( mainWindow.softCopyReader != null )
                {
                    if( showProgress == true )
                    {
                        mainWindow.softCopyReader.showReader( mainWindow.userIniClass.usersGuide, "SPTBUILDPROGRESSWINDOW", true );
                    }
                    else
                    {
                        mainWindow.softCopyReader.showReader( mainWindow.userIniClass.usersGuide, "SPTMESSAGESWINDOW", true );
                    }
                }
            }
            else
            {
                ezwUIAboutWindow aboutWindow = new ezwUIAboutWindow( this, "Error Opening User's Guide",
                    mainWindow.userIniClass.helpFile, mainWindow.buildSystemDirectory );
                aboutWindow.show();
            }
        }
    }

    /**
     * A single label renders every cell, so each call resets its text and colours for the row
     * being painted.
     */
    private static class messageListRenderer extends JLabel implements ListCellRenderer
    {
        private ezwUIMessagesWindow parent;

        private messageListRenderer( ezwUIMessagesWindow messagesWindow )
        {
            this.parent = messagesWindow;
        }

        public Component getListCellRendererComponent( JList list, Object value, int index,
                                                       boolean isSelected, boolean cellHasFocus )
        {
            // A JLabel is transparent by default; without this the selection background would not
            // show.
            setOpaque( true );

            Vector messageVector = (Vector)value;

            if( messageVector != null )
            {
                String messageType = (String)messageVector.elementAt(0);        // Status, Warning or Error
                String messageID = (String)messageVector.elementAt(1);
                String message = (String)messageVector.elementAt(2);            // Message from build

                // The spacing after each type makes every prefix nine characters long: "Status:"
                // plus two spaces, "Warning:" plus one, "Error:" plus three, so the message IDs
                // line up.
                if( messageType.equalsIgnoreCase( "Status" ) == true )
                {
                    setText( messageType + ":  " + messageID + ": " + message );
                }
                else if( messageType.equalsIgnoreCase( "Warning" ) == true )
                {
                    setText( messageType + ": " + messageID + ": " + message );
                }
                else if( messageType.equalsIgnoreCase( "Error" ) == true )
                {
                    setText( messageType + ":   " + messageID + ": " + message );
                }
            }

            if( isSelected == true )
            {
                setBackground( Color.blue );
                setForeground( Color.white );
            }
            else
            {
                setBackground( Color.white );
                setForeground( Color.black );
            }

            return this;
        }
    }
}
