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

  @Test
  void buildListBuildsTheFilesAdded() throws Exception {
    File first = Gui.notebook(directory, "a.bcf", "a.boo");
    File second = Gui.notebook(directory, "b.bcf", "b.boo");
    ezwUIMainWindow window = Gui.start(first.toString());
    Gui.menu(window, "Build List...");
    final ezwUIBuildListWindow list = Gui.window(ezwUIBuildListWindow.class, "Build List");
    Gui.press(list, "Add...");
    Gui.choose(first, second);
    Gui.until("two files in the list", new Callable<Boolean>() {
      public Boolean call() {
        return list.getFileList().getModel().getSize() == 2;
      }
    });
    Gui.onEdt(new Runnable() {
      public void run() {
        list.getFileList().setSelectionInterval(0, 1);
      }
    });
    Gui.press(list, "Build");
    Gui.untilExists(new File(directory, "a.boo"));
    Gui.untilExists(new File(directory, "b.boo"));
  }

  @Test
  void sourceStyleDroppedOnABookStyleIsMappedAndSaved() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open [" + window.fileHandler.rulesFile + "] ...");
    final ezwUIStyleMappingWindow rules = Gui.window(ezwUIStyleMappingWindow.class, null);
    final java.util.Vector dragged = new java.util.Vector();
    dragged.add(new ezwUIStyleObject("Quote", "", ""));
    Gui.onEdt(new Runnable() {
      public void run() {
        java.awt.Rectangle row = null;
        for (int i = 0; row == null; i++) {
          rules.bookTree.expandRow(i);
          Object node = ((javax.swing.tree.DefaultMutableTreeNode) rules.bookTree.getPathForRow(i).getLastPathComponent()).getUserObject();
          if (node instanceof ezwUIStyleObject && ((ezwUIStyleObject) node).getStyleName().equals("Level3")) {
            row = rules.bookTree.getRowBounds(i);
          }
        }
        try {
          new ezwUITreeDropTarget(rules, rules.bookTree).performDrop(new TreeNodeTransfer(dragged),
              new java.awt.Point(row.x + 2, row.y + 2));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    assertEquals("Level3", rules.styleMapping.getBookStyleName("Quote"));

    Gui.menu(rules, "Save As...");
    File saved = new File(directory, "c.bsm");
    Gui.choose(saved);
    Gui.untilExists(saved);
    String text = Gui.read(saved);
    assertTrue(text.indexOf("MappedSourceStyle Name=\"Quote\"") > text.indexOf("<Level3"), text);
  }

  @Test
  void helpOpensTheUsersGuideInTheReader() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Help...");
    javax.swing.JFrame reader = Gui.window(javax.swing.JFrame.class, ".boo");
    assertTrue(reader.getTitle().endsWith(new File(ezwUIMainWindow.userIniClass.usersGuide).getName()), reader.getTitle());
  }
}
