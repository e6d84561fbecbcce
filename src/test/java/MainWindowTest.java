import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window, started by ezwUIMainWindow.main with a configuration, under Xvfb. */
class MainWindowTest {

  @TempDir
  File directory;

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  @Test
  void openedConfigurationIsSavedUnderANewName() throws Exception {
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    ezwUIMainWindow window = Gui.start(notebook.toString());
    assertTrue(window.getTitle().startsWith(notebook.toString()), window.getTitle());

    Gui.menu(window, "Save As...");
    File copy = new File(directory, "b");
    Gui.choose(copy);
    File saved = new File(directory, "b.bcf");
    Gui.untilExists(saved);
    assertTrue(Gui.read(saved).contains("<Source>" + new File(Gui.systemDirectory()).getParent() + "/Source/sample.txt"));
  }

  @Test
  void buildWritesTheBookAndShowsItsMessages() throws Exception {
    final File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    ezwUIMainWindow window = Gui.start(notebook.toString());
    Gui.menu(window, "Build");
    final ezwUIMessagesWindow messages = Gui.window(ezwUIMessagesWindow.class, null);
    Gui.until("the build to end", new Callable<Boolean>() {
      public Boolean call() {
        return Gui.find(messages, javax.swing.JButton.class, "OK") != null;
      }
    });
    assertTrue(Gui.read(new File(directory, "a.boo")).contains(":h1 id=T0001 Chapter 1 Getting started"));
    JList list = Gui.find(messages, JList.class, null);
    assertTrue(list.getModel().getElementAt(list.getModel().getSize() - 1).toString().contains("EZW1100S"));
  }
}
