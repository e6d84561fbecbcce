/*
 * Shows an HTML page, loaded from the URL string in fileName, in a read-only scrolling editor pane
 * above an OK button, sized to sizeX by sizeY and centred on the screen. Each constructor stores
 * its arguments and then calls createWindow, which builds every component and so needs those
 * fields set first. Clicking one of two known links runs a matching batch script under
 * buildSystemDirectory; other links do nothing. The OK button and the window's close box both hide
 * the dialog and repaint the owner window.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ezwUIAboutWindow extends JDialog implements ActionListener {

    /**
     * Owner window, repainted whenever this dialog is hidden.
     */
    Component mainWindow;

    private JButton okButton;

    private String fileName;

    /**
     * Default size, kept by the constructors that take no size.
     */
    private int sizeX=400;

    private int sizeY=400;

    /**
     * Relative script paths, joined straight onto buildSystemDirectory with no separator added, so
     * that directory string must end with one.
     */
    private static final String booksrv2Redirect =
        "docs/booksrv2.bat";
    private static final String apacheRedirect =
        "docs/apache.bat";

    /**
     * Link targets, matched without regard to case against the address of a clicked link.
     */
    private static final String booksrv2 =
        "http://www.ibm.com/software/office/bkmgr";
    private static final String apache =
        "http://www.apache.org";

    private static final String command="start ";

    private String buildSystemDirectory;

    /**
     * Size and modality are set before createWindow because it reads both fields for setSize and
     * centring.
     */
    public ezwUIAboutWindow(JFrame parentWindow,String title,String fileName,String buildSystemDirectory, int sizeX, int sizeY, boolean modal) {
        super(parentWindow,modal);
        this.mainWindow=parentWindow;
        this.buildSystemDirectory=buildSystemDirectory;
        setTitle(title);
        this.fileName=fileName;

	this.sizeX=sizeX;
	this.sizeY=sizeY;
        createWindow();
    }

    public ezwUIAboutWindow(JDialog parentWindow,String title,String fileName,String buildSystemDirectory, int sizeX, int sizeY, boolean modal) {
        super(parentWindow,modal);
        this.mainWindow=parentWindow;
        this.buildSystemDirectory=buildSystemDirectory;
        setTitle(title);
        this.fileName=fileName;

        this.sizeX=sizeX;
        this.sizeY=sizeY;
        createWindow();
    }

    /**
     * Modal, with the default 400 by 400 size.
     */
    public ezwUIAboutWindow(JFrame parentWindow,String title,String fileName,String buildSystemDirectory) {
        super(parentWindow,true);
        this.mainWindow=parentWindow;
        this.buildSystemDirectory=buildSystemDirectory;
        setTitle(title);
        this.fileName=fileName;
        createWindow();
    }

    public ezwUIAboutWindow(JDialog parentWindow,String title,String fileName,String buildSystemDirectory) {
        super(parentWindow,true);
        this.mainWindow=parentWindow;
        this.buildSystemDirectory=buildSystemDirectory;
        setTitle(title);
        this.fileName=fileName;
        createWindow();
    }

    /**
     * Leaves buildSystemDirectory null, and the link handler joins it into the script path as it
     * stands.
     */
    public ezwUIAboutWindow(JFrame parentWindow,String title,String fileName) {
        super(parentWindow,true);
        this.mainWindow=parentWindow;
        setTitle(title);
        this.fileName=fileName;
        createWindow();
    }

    public ezwUIAboutWindow(JDialog parentWindow,String title,String fileName) {
        super(parentWindow,true);
        this.mainWindow=parentWindow;
        setTitle(title);
        this.fileName=fileName;
        createWindow();
    }

    private void createWindow() {
        JPanel inputPanel=new JPanel(new BorderLayout());
        inputPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // One constraints object with large weights is passed to both panels' add calls.
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.weightx=100;
        gbc.weighty=100;
        ezwUIJPanel pagePanel=new ezwUIJPanel();

        JEditorPane htmlPane=new JEditorPane();
        try {
            // fileName must parse as a URL; if parsing or loading fails, the stack trace is
            // printed and the dialog is still built with an empty pane.
            htmlPane.setPage(new URL(fileName));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks are handled; hover enter and exit events fall through.
                if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    try {
                        // A link that cannot form a URL gives a null here, and the resulting
                        // exception is caught below.
                        String inputText=e.getURL().toString();
                        Runtime runtime=Runtime.getRuntime();
                        if(inputText.equalsIgnoreCase(booksrv2)) {
                            runtime.exec(new String[] {buildSystemDirectory + booksrv2Redirect});
                        }
                        else if(inputText.equalsIgnoreCase(apache)) {
                            runtime.exec(new String[] {buildSystemDirectory + apacheRedirect});
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        pagePanel.add(new JScrollPane(htmlPane),gbc,0,0,1,1,ezwUIJPanel.BOTH,ezwUIJPanel.CENTER,5,5,5,5);

        ezwUIJPanel buttonPanel=new ezwUIJPanel();

        okButton=new JButton("OK");
        buttonPanel.add(okButton,gbc,0,0,1,1,ezwUIJPanel.NONE,ezwUIJPanel.CENTER,5,5,0,0);
        okButton.addActionListener(this);

        // The page takes all space left over in the centre, and the button row sits at the bottom.
        inputPanel.add(pagePanel,BorderLayout.CENTER);
        inputPanel.add(buttonPanel,BorderLayout.SOUTH);

        getContentPane().add(inputPanel);

        setSize(sizeX,sizeY);

	Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	int sizeScreenX=screenSize.width;
	int sizeScreenY=screenSize.height;
	// Example: a 1280 by 1024 screen with a 400 by 400 dialog puts the top-left corner at (440,
	// 312).
	int centerX=sizeScreenX/2;
	int centerY=sizeScreenY/2;
	setLocation(centerX-sizeX/2,centerY-sizeY/2);

        addWindowListener(new WindowAdapter() {
                              public void windowClosing(WindowEvent ae) {
                                  // Hiding rather than disposing lets the same dialog be shown
                                  // again.
                                  setVisible(false);
                                  mainWindow.repaint();
                              }
                          }
                         );
    }

    public void actionPerformed(ActionEvent ae) {
        // Only okButton is registered, but the source check keeps other senders from closing the
        // dialog.
        if(ae.getSource()==okButton) {
            setVisible(false);
            mainWindow.repaint();
        }
    }
}
