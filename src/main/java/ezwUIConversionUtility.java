/*
 * Owner window of a reader opened by the conversion utility: ezwUISoftCopyReaderWrapper reads the
 * reader directory from it and repaints it when the reader closes.
 */
import javax.swing.JFrame;

public class ezwUIConversionUtility extends JFrame {

    /**
     * Reader system directory handed to the reader with -d.
     */
    String readDirectory = "";
}
