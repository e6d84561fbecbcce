/*
 * Stand-in for the book reader (hlcb.jar in the system directory), which cannot be had here. It
 * is a plain window that shows the text of a book file written by the build engine stand-in:
 * args are the book file, -d and the reader directory, and optionally -r and a topic id. Topics
 * are the lines that hold "id=<topic id>"; displayTopicRef moves to and selects such a line.
 */
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class hlcBFrame extends JFrame {

  protected JTextArea text = new JTextArea();
  protected String readDirectory = "";

  public hlcBFrame(String[] args) {
    text.setEditable(false);
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    getContentPane().add(new JScrollPane(text));
    setSize(600, 500);
    String topic = null;
    for (int i = 1; i + 1 < args.length; i += 2) {
      if (args[i].equals("-d")) {
        readDirectory = args[i + 1];
      } else if (args[i].equals("-r")) {
        topic = args[i + 1];
      }
    }
    openBook(args[0]);
    if (topic != null) {
      displayTopicRef(topic);
    }
    setVisible(true);
  }

  /**
   * Returns 0 once the book is shown, or -1 when it cannot be read.
   */
  public int openBook(String bookFile) {
    setTitle(bookFile);
    try {
      text.setText(new String(Files.readAllBytes(new File(bookFile).toPath()), "UTF-8"));
      text.setCaretPosition(0);
      return 0;
    } catch (Exception e) {
      text.setText("Unable to open book " + bookFile);
      return -1;
    }
  }

  /**
   * Returns 0 when the topic was found, or -1 when the open book has no such topic.
   */
  public int displayTopicRef(String topicId) {
    String content = text.getText();
    int index = content.toUpperCase().indexOf("ID=" + topicId.toUpperCase());
    if (index == -1) {
      return -1;
    }
    int start = content.lastIndexOf('\n', index) + 1;
    int end = content.indexOf('\n', index);
    text.setCaretPosition(end == -1 ? content.length() : end);
    text.moveCaretPosition(start);
    return 0;
  }

  /**
   * Started by launcher.bat to view a built book.
   */
  public static void main(String[] args) {
    new hlcBFrame(args).setDefaultCloseOperation(EXIT_ON_CLOSE);
  }
}
