import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.event.HyperlinkEvent;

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
  void openedTemplateIsBuiltIntoTheBookFolder() throws Exception {
    String general = new File(Gui.systemDirectory()).getParent() + File.separator;
    File template = new File(general + "Notebook/tempmsw.bcf");
    byte[] shipped = Files.readAllBytes(template.toPath());
    try {
      ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
      Gui.menu(window, "Open...");
      Gui.choose(template);
      Gui.window(ezwUIMainWindow.class, template.toString());
      Gui.menu(window, "Build");
      Gui.untilExists(new File(general + "Book/sample.boo"));
      assertEquals(general + "Working/", window.fileHandler.buildDirectory);
    } finally {
      Files.write(template.toPath(), shipped);
    }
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
  void sourceStyleDroppedOnABookStyleAndItsColourAreSaved() throws Exception {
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
            rules.bookTree.setSelectionRow(i);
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
    Gui.menu(rules, "Edit Book Style...");
    JDialog style = Gui.window(JDialog.class, "Book Style");
    final JComboBox color = Gui.find(style, JComboBox.class, "Black");
    Gui.onEdt(new Runnable() {
      public void run() {
        color.setSelectedItem("Red");
      }
    });
    Gui.press(style, "OK");

    Gui.menu(rules, "Save As...");
    File saved = new File(directory, "c.bsm");
    Gui.choose(saved);
    Gui.untilExists(saved);
    String text = Gui.read(saved);
    assertTrue(text.indexOf("MappedSourceStyle Name=\"Quote\"") > text.indexOf("<Level3"), text);
    assertTrue(text.matches("(?s).*<Level3 [^>]*Color=\"Red\".*"), text);
  }

  @Test
  void helpOpensTheUsersGuideInTheReader() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Help...");
    javax.swing.JFrame reader = Gui.window(javax.swing.JFrame.class, ".boo");
    assertTrue(reader.getTitle().endsWith(new File(ezwUIMainWindow.userIniClass.usersGuide).getName()), reader.getTitle());
  }

  @Test
  void languageAppliedInBuildOptionsRenamesTheContents() throws Exception {
    final ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Build Options...");
    ezwUIBuildOptionsWindow options = Gui.window(ezwUIBuildOptionsWindow.class, "Build Options");
    final JComboBox language = Gui.find(options, JComboBox.class, null);
    Gui.onEdt(new Runnable() {
      public void run() {
        language.setSelectedItem("German");
      }
    });
    Gui.press(options, "Apply");
    Gui.until("German applied", new Callable<Boolean>() {
      public Boolean call() {
        return "German".equals(window.fileHandler.dictionary);
      }
    });
    assertEquals("Inhaltsverzeichnis", window.fileHandler.tocName);
    assertEquals("Abbildungsverzeichnis", window.fileHandler.figuresName);
    assertEquals("Tabellen", window.fileHandler.tablesName);
  }

  @Test
  void viewMessagesShowsTheLastBuildAndOpensAMessageInTheMessagesBook() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Build");
    final ezwUIMessagesWindow progress = Gui.window(ezwUIMessagesWindow.class, null);
    Gui.until("the build to end", new Callable<Boolean>() {
      public Boolean call() {
        return Gui.find(progress, javax.swing.JButton.class, "OK") != null;
      }
    });
    Gui.press(progress, "OK");
    Gui.until("the window to close", new Callable<Boolean>() {
      public Boolean call() {
        return !progress.isShowing();
      }
    });
    Gui.menu(window, "View Messages...");
    ezwUIMessagesWindow messages = Gui.window(ezwUIMessagesWindow.class, "Messages for");
    final JList list = Gui.find(messages, JList.class, null);
    assertTrue(list.getModel().getSize() > 1);
    Gui.onEdt(new Runnable() {
      public void run() {
        java.awt.Rectangle cell = list.getCellBounds(0, 0);
        list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
            0, 0, cell.x + 2, cell.y + 2, 2, false));
      }
    });
    Gui.window(javax.swing.JFrame.class, new File(ezwUIMainWindow.userIniClass.messagesBook).getName());
  }

  @Test
  void aboutLinkRunsItsScript() throws Exception {
    File script = new File(Gui.systemDirectory() + "docs/apache.bat");
    File ran = new File(directory, "ran");
    Files.write(script.toPath(), ("#!/bin/sh\necho \"$0\" > " + ran + "\n").getBytes());
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "About BookManager Build...");
    final JEditorPane page = Gui.find(Gui.window(ezwUIAboutWindow.class, "About"), JEditorPane.class, null);
    assertTrue(page.getText().contains("http://www.apache.org"));
    Gui.onEdt(new Runnable() {
      public void run() {
        try {
          page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, new URL("http://www.apache.org")));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    Gui.untilExists(ran);
  }

  @Test
  void olderNotebookOpensAfterAWarning() throws Exception {
    File notebook = Gui.notebook(directory, "a.nbk", "a.boo");
    Gui.launch(notebook.toString());
    Gui.press(Gui.window(JDialog.class, "WARNING"), "OK");
    ezwUIMainWindow window = Gui.window(ezwUIMainWindow.class, notebook.toString());
    assertEquals(new File(directory, "a.boo").toString(), window.fileHandler.destinationFile);
  }

  @Test
  void lastConfigurationOpensAtTheNextStart() throws Exception {
    String system = Gui.copySystem();
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    Gui.startAndClose(system, notebook.toString());
    String second = Gui.startAndClose(system);
    assertTrue(second.contains("\n" + notebook + " - "), second);
  }

  @Test
  void openedFilesStayInTheHistoryUntilItIsCleared() throws Exception {
    File second = Gui.notebook(directory, "b.bcf", "b.boo");
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open...");
    Gui.choose(second);
    Gui.window(ezwUIMainWindow.class, second.toString());
    final JComboBox book = Gui.find(window, JComboBox.class, new File(directory, "b.boo").toString());
    assertEquals(new File(directory, "a.boo").toString(), book.getItemAt(1));
    Gui.menu(window, "Clear History");
    Gui.until("one book in the history", new Callable<Boolean>() {
      public Boolean call() {
        return book.getItemCount() == 1;
      }
    });
  }

  @Test
  void cancelledBuildLeavesNoBook() throws Exception {
    File source = new File(directory, "source.txt");
    new ProcessBuilder("mkfifo", source.toString()).start().waitFor();
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    Files.write(notebook.toPath(), Gui.read(notebook).replaceAll("<Source>.*</Source>", "<Source>" + source + "</Source>").getBytes());
    ezwUIMainWindow window = Gui.start(notebook.toString());
    Gui.menu(window, "Build");
    final ezwUIMessagesWindow messages = Gui.window(ezwUIMessagesWindow.class, null);
    java.io.OutputStream text = new java.io.FileOutputStream(source);
    Gui.press(messages, "Cancel Build");
    Gui.until("the build to be cancelled", new Callable<Boolean>() {
      public Boolean call() {
        return Gui.find(messages, javax.swing.JButton.class, "OK") != null;
      }
    });
    text.write("[Heading 1] Chapter\n".getBytes());
    text.close();
    final JList list = Gui.find(messages, JList.class, null);
    Gui.until("the cancel message", new Callable<Boolean>() {
      public Boolean call() {
        return list.getModel().getSize() > 0
            && list.getModel().getElementAt(list.getModel().getSize() - 1).toString().contains("EZW1102S");
      }
    });
    assertTrue(!new File(directory, "a.boo").exists());
  }

  @Test
  void missingWorkingDirectoryIsCreatedWhenTheOptionsAreApplied() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Build Options...");
    ezwUIBuildOptionsWindow options = Gui.window(ezwUIBuildOptionsWindow.class, "Build Options");
    final javax.swing.JTextField box = Gui.find(options, javax.swing.JTextField.class,
        ezwUIMainWindow.userIniClass.buildWorkingDirectory);
    final File working = new File(directory, "working");
    Gui.onEdt(new Runnable() {
      public void run() {
        box.dispatchEvent(new java.awt.event.KeyEvent(box, java.awt.event.KeyEvent.KEY_TYPED, 0, 0,
            java.awt.event.KeyEvent.VK_UNDEFINED, 'g'));
        box.setText(working.toString());
      }
    });
    Gui.press(options, "Apply");
    Gui.press(Gui.window(JDialog.class, "ERROR"), "Yes");
    Gui.untilExists(working);
    assertEquals(working.toString(), window.fileHandler.buildDirectory);
  }

  @Test
  void builtBookOpensInTheReaderWhenTheOptionIsSet() throws Exception {
    Files.write(new File(Gui.systemDirectory() + "launcher.bat").toPath(),
        ("#!/bin/sh\necho \"$1\" > " + directory + "/opened\n").getBytes());
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Build Options...");
    ezwUIBuildOptionsWindow options = Gui.window(ezwUIBuildOptionsWindow.class, "Build Options");
    Gui.press(options, "Start SoftCopy Reader");
    Gui.press(options, "Apply");
    Gui.menu(window, "Build");
    final File opened = new File(directory, "opened");
    Gui.until("the book in the reader", new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return opened.exists() && Gui.read(opened).equals(new File(directory, "a.boo") + "\n");
      }
    });
  }

  @Test
  void buildOptionBuildsOnceTheWindowIsUp() throws Exception {
    Gui.start("-b", Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.untilExists(new File(directory, "a.boo"));
  }

  @Test
  void buildListOptionBuildsEachFileInTheListWindow() throws Exception {
    Gui.start("-bl", Gui.notebook(directory, "a.bcf", "a.boo").toString(), Gui.notebook(directory, "b.bcf", "b.boo").toString());
    Gui.window(ezwUIBuildListWindow.class, "Build List");
    Gui.untilExists(new File(directory, "a.boo"));
    Gui.untilExists(new File(directory, "b.boo"));
  }

  @Test
  void buildListTakesTheNotebooksOfADroppedDirectoryAndRemovesOne() throws Exception {
    File first = Gui.notebook(directory, "a.bcf", "a.boo");
    Gui.notebook(directory, "b.bcf", "b.boo");
    new File(directory, "c.txt").createNewFile();
    ezwUIMainWindow window = Gui.start(first.toString());
    Gui.menu(window, "Build List...");
    final ezwUIBuildListWindow list = Gui.window(ezwUIBuildListWindow.class, "Build List");
    Gui.onEdt(new Runnable() {
      public void run() {
        try {
          new ezwUIScrollPaneDropTarget(list).dropFiles(new java.awt.datatransfer.Transferable() {
            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
              return new java.awt.datatransfer.DataFlavor[] {java.awt.datatransfer.DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
              return true;
            }

            public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
              return java.util.Arrays.asList(directory);
            }
          });
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        list.getFileList().setSelectedIndex(0);
      }
    });
    assertEquals(2, list.getFileList().getModel().getSize());
    Gui.press(list, "Remove");
    Gui.until("one file left", new Callable<Boolean>() {
      public Boolean call() {
        return list.getFileList().getModel().getSize() == 1;
      }
    });
  }

  @Test
  void newNotebookIsSavedThroughSaveAs() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "New");
    Gui.window(ezwUIMainWindow.class, "Untitled.bcf");
    Gui.menu(window, "Save");
    Gui.choose(new File(directory, "c"));
    Gui.untilExists(new File(directory, "c.bcf"));
    Gui.window(ezwUIMainWindow.class, new File(directory, "c.bcf").toString());
  }

  @Test
  void missingFileOnTheCommandLineIsReported() throws Exception {
    Gui.launch(new File(directory, "none.bcf").toString());
    JDialog error = Gui.window(JDialog.class, "Error");
    assertEquals("Unable to Locate File: " + new File(directory, "none.bcf"),
        Gui.find(error, javax.swing.JOptionPane.class, null).getMessage());
  }

  @Test
  void openedStyleMappingIsSavedInPlaceAndANewOneThroughSaveAs() throws Exception {
    File mapping = new File(directory, "a.bsm");
    Files.copy(new File(new File(Gui.systemDirectory()).getParent(), "Rules/tempmsw.bsm").toPath(), mapping.toPath());
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open Other Style Mapping...");
    Gui.choose(mapping);
    ezwUIStyleMappingWindow rules = Gui.window(ezwUIStyleMappingWindow.class, mapping.toString());
    mapping.delete();
    Gui.menu(rules, "Save");
    Gui.untilExists(mapping);
    assertTrue(Gui.read(mapping).contains("MappedSourceStyle"));
    Gui.menu(rules, "New");
    Gui.window(ezwUIStyleMappingWindow.class, "Untitled.bsm");
    Gui.menu(rules, "Save");
    Gui.choose(new File(directory, "b"));
    Gui.untilExists(new File(directory, "b.bsm"));
  }
}
