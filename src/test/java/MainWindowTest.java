/*
 * Drives the program's windows in this JVM through Gui: each test writes configurations into a
 * JUnit temporary directory, starts ezwUIMainWindow.main on the shared system directory copy and
 * works menus, file choosers, buttons and synthetic events as a user would, waiting on window
 * titles, files or list contents. Several tests change files inside that shared copy, such as a
 * script, the launcher or the shipped template, which alone is written back afterwards. Builds
 * that must stay in progress read their source from a named pipe, so a cancel or a second build
 * can be pressed while the first is held.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
    // All tests share one system directory, so without this the windows and saved settings of one
    // test would still be there when the next starts.
    Gui.closeAll();
  }

  @Test
  void openedConfigurationIsSavedUnderANewName() throws Exception {
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    ezwUIMainWindow window = Gui.start(notebook.toString());
    // The title begins with the configuration's path; later tests wait on a main window with this
    // title to know an open has finished.
    assertTrue(window.getTitle().startsWith(notebook.toString()), window.getTitle());

    Gui.menu(window, "Save As...");
    // The name has no extension, yet b.bcf is awaited, so saving adds .bcf.
    File copy = new File(directory, "b");
    Gui.choose(copy);
    File saved = new File(directory, "b.bcf");
    Gui.untilExists(saved);
    // The Source path stays the absolute one Gui.notebook wrote.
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
        // The appearance of an OK button in the messages window is taken as the end of the build.
        return Gui.find(messages, javax.swing.JButton.class, "OK") != null;
      }
    });
    assertTrue(Gui.read(new File(directory, "a.boo")).contains(":h1 id=T0001 Chapter 1 Getting started"));
    JList list = Gui.find(messages, JList.class, null);
    // The last message listed must be the completion status EZW1100S.
    assertTrue(list.getModel().getElementAt(list.getModel().getSize() - 1).toString().contains("EZW1100S"));
  }

  @Test
  void openedTemplateIsBuiltIntoTheBookFolder() throws Exception {
    // general is the parent of bin, the root holding Notebook, Book and Working.
    String general = new File(Gui.systemDirectory()).getParent() + File.separator;
    File template = new File(general + "Notebook/tempmsw.bcf");
    // The shipped template is what Gui.notebook copies for every test, so its bytes are kept and
    // written back in finally, even when an assertion fails.
    byte[] shipped = Files.readAllBytes(template.toPath());
    try {
      ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
      Gui.menu(window, "Open...");
      Gui.choose(template);
      // Waiting for the main window titled with the template path makes sure the open has finished
      // before Build is chosen.
      Gui.window(ezwUIMainWindow.class, template.toString());
      Gui.menu(window, "Build");
      // The template names Book/sample.boo relative to the root, so the book lands in the root's
      // Book folder and the build directory is expected to be its Working folder.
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
    ezwUIBuildListWindow list = Gui.window(ezwUIBuildListWindow.class, "Build List");
    add(list, first, second);
    // Rows 0 and 1 are the two files in the order added, so Build covers both.
    select(list, 0, 1);
    Gui.press(list, "Build");
    Gui.untilExists(new File(directory, "a.boo"));
    Gui.untilExists(new File(directory, "b.boo"));
  }

  @Test
  void sourceStyleDroppedOnABookStyleAndItsColourAreSaved() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    // The menu item's text contains the current rules file path, so it is rebuilt from
    // fileHandler.rulesFile to match exactly.
    Gui.menu(window, "Open [" + window.fileHandler.rulesFile + "] ...");
    final ezwUIStyleMappingWindow rules = Gui.window(ezwUIStyleMappingWindow.class, null);
    assertTrue(Gui.find(rules, javax.swing.JTextField.class, "Book Style").isShowing());
    // A Vector of style objects is what a drag from the source tree carries; here it holds one
    // source style, Quote.
    final java.util.Vector dragged = new java.util.Vector();
    dragged.add(new ezwUIStyleObject("Quote", "", ""));
    Gui.onEdt(new Runnable() {
      public void run() {
        java.awt.Rectangle row = null;
        // Each row is expanded as it is reached, so its children become the following rows and a
        // nested Level3 is found; the loop stops at the first such row, keeping its bounds and
        // selecting it.
        for (int i = 0; row == null; i++) {
          rules.bookTree.expandRow(i);
          Object node = ((javax.swing.tree.DefaultMutableTreeNode) rules.bookTree.getPathForRow(i).getLastPathComponent()).getUserObject();
          if (node instanceof ezwUIStyleObject && ((ezwUIStyleObject) node).getStyleName().equals("Level3")) {
            row = rules.bookTree.getRowBounds(i);
            rules.bookTree.setSelectionRow(i);
          }
        }
        try {
          // performDrop is called directly with a TreeNodeTransfer instead of a real drag, at a
          // point two pixels inside the Level3 row so the drop lands on it.
          new ezwUITreeDropTarget(rules, rules.bookTree).performDrop(new TreeNodeTransfer(dragged),
              new java.awt.Point(row.x + 2, row.y + 2));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    // After the drop, source style Quote maps to book style Level3.
    assertEquals("Level3", rules.styleMapping.getBookStyleName("Quote"));
    Gui.menu(rules, "Edit Book Style...");
    JDialog style = Gui.window(JDialog.class, "Book Style");
    // The colour box is found by its selected item, so Level3 is expected to start as Black.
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
    // The Quote mapping must follow the opening of the Level3 element in the saved text; (?s) lets
    // .* span lines so the second pattern checks the Level3 tag itself carries Color="Red".
    assertTrue(text.indexOf("MappedSourceStyle Name=\"Quote\"") > text.indexOf("<Level3"), text);
    assertTrue(text.matches("(?s).*<Level3 [^>]*Color=\"Red\".*"), text);
  }

  @Test
  void helpOpensTheUsersGuideInTheReader() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Help...");
    javax.swing.JFrame reader = Gui.window(javax.swing.JFrame.class, ".boo");
    // The reader frame is found by a title containing .boo, and its title must end with the file
    // name of the users guide from the settings.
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
    // The click is queued on the event thread, so the test polls the handler's dictionary before
    // reading the headings it renamed.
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
    // The progress window is closed first, so View Messages opens a fresh window titled Messages
    // for.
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
        // A MOUSE_CLICKED with a click count of 2, two pixels inside the first cell, stands for a
        // double-click; the frame then awaited has the messages book's name in its title.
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
    // The docs script in the system directory is replaced by a shell script that writes its own
    // path into ran, so the file appearing shows that activating the link ran it.
    Files.write(script.toPath(), ("#!/bin/sh\necho \"$0\" > " + ran + "\n").getBytes());
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "About BookManager Build...");
    final JEditorPane page = Gui.find(Gui.window(ezwUIAboutWindow.class, "About"), JEditorPane.class, null);
    assertTrue(page.getText().contains("http://www.apache.org"));
    Gui.onEdt(new Runnable() {
      public void run() {
        try {
          // The ACTIVATED event is fired straight at the editor pane's listeners, as a click on
          // the link would.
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
    // A .nbk file is handled as an older notebook; launch returns at once, so the test can confirm
    // the WARNING dialog before waiting for the main window.
    File notebook = Gui.notebook(directory, "a.nbk", "a.boo");
    Gui.launch(notebook.toString());
    Gui.press(Gui.window(JDialog.class, "WARNING"), "OK");
    ezwUIMainWindow window = Gui.window(ezwUIMainWindow.class, notebook.toString());
    // The destination is still read from the older file.
    assertEquals(new File(directory, "a.boo").toString(), window.fileHandler.destinationFile);
  }

  @Test
  void lastConfigurationOpensAtTheNextStart() throws Exception {
    // A system copy of its own is used because the two separate processes share the settings that
    // the first writes when its window is closed.
    String system = Gui.copySystem();
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    Gui.startAndClose(system, notebook.toString());
    String second = Gui.startAndClose(system);
    // Gui.main prints the title on a line of its own, so the second start, given no file, must
    // show the last configuration's path followed by " - ".
    assertTrue(second.contains("\n" + notebook + " - "), second);
  }

  @Test
  void openedFilesStayInTheHistoryUntilItIsCleared() throws Exception {
    File second = Gui.notebook(directory, "b.bcf", "b.boo");
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open...");
    Gui.choose(second);
    Gui.window(ezwUIMainWindow.class, second.toString());
    // The book box is found by its selected item, the newly opened b.boo; the book of the
    // configuration open before, a.boo, is second in its history.
    final JComboBox book = Gui.find(window, JComboBox.class, new File(directory, "b.boo").toString());
    assertEquals(new File(directory, "a.boo").toString(), book.getItemAt(1));
    Gui.menu(window, "Clear History");
    Gui.until("one book in the history", new Callable<Boolean>() {
      public Boolean call() {
        // Clear History is queued on the event thread, so the test polls until only one item is
        // left.
        return book.getItemCount() == 1;
      }
    });
  }

  /**
   * A notebook whose source is a named pipe, so its build waits until feed writes the source.
   * With a working directory it builds there, else in the one the settings name.
   */
  private File pipedNotebook(String name, String book, boolean working) throws Exception {
    File source = new File(directory, name + ".txt");
    // mkfifo makes the source a named pipe: a build opening it for reading waits until a writer
    // opens it.
    new ProcessBuilder("mkfifo", source.toString()).start().waitFor();
    File notebook = Gui.notebook(directory, name, book);
    // The greedy pattern stays on one line, so it replaces the whole Source element there with the
    // pipe's path.
    String text = Gui.read(notebook).replaceAll("<Source>.*</Source>", "<Source>" + source + "</Source>");
    // With working set, the notebook names the temporary directory as its working directory;
    // otherwise the element stays empty and the settings decide.
    Files.write(notebook.toPath(), (working ? workingInDirectory(text) : text).getBytes());
    return notebook;
  }

  private String workingInDirectory(String notebook) {
    // Only an empty BuildWorkingDirectory element is matched; any other text leaves the notebook
    // unchanged.
    return notebook.replace("<BuildWorkingDirectory></BuildWorkingDirectory>",
        "<BuildWorkingDirectory>" + directory + "/</BuildWorkingDirectory>");
  }

  /** Writes a source into the pipe of a notebook that pipedNotebook made, once its build opens it. */
  private void feed(File notebook) throws Exception {
    // The pipe was named after the notebook plus .txt, as in x.bcf.txt; opening it for writing
    // waits for the build to open it, and closing it ends the source.
    java.io.OutputStream text = new java.io.FileOutputStream(notebook + ".txt");
    text.write("[Heading 1] Chapter\n".getBytes());
    text.close();
  }

  /** Adds the files to the build list window through Add and waits for them in the list. */
  private void add(final ezwUIBuildListWindow list, File... files) throws Exception {
    Gui.press(list, "Add...");
    Gui.choose(files);
    final int size = files.length;
    // The count equals the number of files chosen only if the list started empty.
    Gui.until(size + " files in the list", new Callable<Boolean>() {
      public Boolean call() {
        return list.getFileList().getModel().getSize() == size;
      }
    });
  }

  private void select(final ezwUIBuildListWindow list, final int... rows) throws Exception {
    Gui.onEdt(new Runnable() {
      public void run() {
        // Rows are indices in the order the files were added; selecting off the event thread is
        // avoided by running it through onEdt.
        list.getFileList().setSelectedIndices(rows);
      }
    });
  }

  @Test
  void buildPressedAgainAfterACancelIsTheOnlyOneToGoOn() throws Exception {
    File first = pipedNotebook("x.bcf", "x.boo", false);
    File second = pipedNotebook("y.bcf", "y.boo", false);
    File last = Gui.notebook(directory, "z.bcf", "z.boo");
    ezwUIMainWindow window = Gui.start(last.toString());
    Gui.menu(window, "Build List...");
    ezwUIBuildListWindow list = Gui.window(ezwUIBuildListWindow.class, "Build List");
    add(list, first, second, last);
    select(list, 0, 2);
    // Rows 0 and 2 are x and z; the build waits on x's pipe and is cancelled there.
    Gui.press(list, "Build");
    final JDialog cancelled = Gui.window(JDialog.class, "Build List Progress");
    Gui.press(cancelled, "Cancel Build");
    Gui.until("the build to be cancelled", new Callable<Boolean>() {
      public Boolean call() {
        return Gui.find(cancelled, javax.swing.JButton.class, "OK") != null;
      }
    });
    Gui.press(cancelled, "OK");
    select(list, 1, 2);
    // Rows 1 and 2 are y and z; this build waits on y's pipe.
    Gui.press(list, "Build");
    final JList messages = Gui.find(Gui.window(JDialog.class, "Build List Progress"), JList.class, null);
    // Feeding x lets the cancelled build read its source and end with EZW1102S.
    feed(first);
    Gui.until("the cancelled book to end", new Callable<Boolean>() {
      public Boolean call() {
        return messages.getModel().toString().contains("EZW1102S");
      }
    });
    // The pause gives the cancelled build time to reach z, if it went on, before asserting that it
    // did not.
    Thread.sleep(1000);
    assertFalse(messages.getModel().toString().contains("Current File - " + last), messages.getModel().toString());
    feed(second);
    // Feeding y lets the second build go on to write z.boo.
    Gui.untilExists(new File(directory, "z.boo"));
  }

  @Test
  void buildListReportsAFailedFileOnTheSwingThreadAndGoesOnPastAMissingWorkingDirectory() throws Exception {
    // Four notebooks: a is held on a pipe, b names a missing source, c leaves its working
    // directory to the settings and d names the temporary directory.
    File piped = pipedNotebook("a.bcf", "a.boo", true);
    File missingSource = Gui.notebook(directory, "b.bcf", "b.boo");
    Files.write(missingSource.toPath(), Gui.read(missingSource)
        .replaceAll("<Source>.*</Source>", "<Source>" + directory + "/none.txt</Source>").getBytes());
    File noWorkingDirectory = Gui.notebook(directory, "c.bcf", "c.boo");
    File last = Gui.notebook(directory, "d.bcf", "d.boo");
    Files.write(last.toPath(), workingInDirectory(Gui.read(last)).getBytes());
    ezwUIMainWindow window = Gui.start(last.toString());
    Gui.onEdt(new Runnable() {
      public void run() {
        // Set on the event thread after the main window is up, so the working directory c takes
        // from the settings does not exist.
        ezwUIMainWindow.userIniClass.buildWorkingDirectory = directory + "/gone/";
      }
    });
    Gui.menu(window, "Build List...");
    ezwUIBuildListWindow list = Gui.window(ezwUIBuildListWindow.class, "Build List");
    add(list, piped, missingSource, noWorkingDirectory, last);
    select(list, 0, 1, 2, 3);
    Gui.press(list, "Build");
    final JList messages = Gui.find(Gui.window(JDialog.class, "Build List Progress"), JList.class, null);
    final java.util.concurrent.atomic.AtomicBoolean offTheSwingThread = new java.util.concurrent.atomic.AtomicBoolean();
    Gui.onEdt(new Runnable() {
      public void run() {
        // The build is held on a's pipe, so the listener is in place before the build gets further
        // and adds its messages.
        messages.getModel().addListDataListener(new javax.swing.event.ListDataListener() {
          public void intervalAdded(javax.swing.event.ListDataEvent e) {
            // compareAndSet from false keeps the first true, recording any addition made off the
            // event thread.
            offTheSwingThread.compareAndSet(false, !java.awt.EventQueue.isDispatchThread());
          }

          public void intervalRemoved(javax.swing.event.ListDataEvent e) { }

          public void contentsChanged(javax.swing.event.ListDataEvent e) { }
        });
      }
    });
    feed(piped);
    Gui.untilExists(new File(directory, "d.boo"));
    assertTrue(new File(directory, "a.boo").exists());
    assertFalse(new File(directory, "c.boo").exists());
    // d.boo awaited and a.boo present while c.boo is absent show the list went past the failures
    // of b and c.
    assertFalse(offTheSwingThread.get());
  }

  @Test
  void cancelledBuildLeavesNoBook() throws Exception {
    File notebook = pipedNotebook("a.bcf", "a.boo", false);
    ezwUIMainWindow window = Gui.start(notebook.toString());
    Gui.menu(window, "Build");
    final ezwUIMessagesWindow messages = Gui.window(ezwUIMessagesWindow.class, null);
    // Opening the writer waits until the build has opened the pipe for reading, so Cancel is
    // pressed while the build waits for data.
    java.io.OutputStream text = new java.io.FileOutputStream(notebook + ".txt");
    Gui.press(messages, "Cancel Build");
    Gui.until("the build to be cancelled", new Callable<Boolean>() {
      public Boolean call() {
        return Gui.find(messages, javax.swing.JButton.class, "OK") != null;
      }
    });
    // The source is written only after the cancel, letting the build read it and end with EZW1102S
    // instead of a book.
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
    // The working directory field is found by its text, the directory the settings currently hold.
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
    // Applying a missing directory raises an ERROR question; Yes creates it, and the handler's
    // build directory becomes that exact path.
    Gui.press(Gui.window(JDialog.class, "ERROR"), "Yes");
    Gui.untilExists(working);
    assertEquals(working.toString(), window.fileHandler.buildDirectory);
  }

  @Test
  void builtBookOpensInTheReaderWhenTheOptionIsSet() throws Exception {
    // The launcher in bin is replaced by a shell script writing its first argument into opened, so
    // the reader start is seen as the book path followed by a newline.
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
    // -b builds the configuration once the window is up, with no menu used.
    Gui.start("-b", Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.untilExists(new File(directory, "a.boo"));
  }

  @Test
  void buildListOptionBuildsEachFileInTheListWindow() throws Exception {
    // -bl puts both paths in the Build List window and builds each.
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
          // dropFiles is called directly with the temporary directory as a file list; it holds
          // a.bcf, b.bcf and c.txt, and only the two configurations enter the list.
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
        // Selecting the first row lets Remove leave one.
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
    // New titles the window Untitled.bcf; Save on it goes through the chooser, where c without an
    // extension becomes c.bcf and the title then changes to that path.
    Gui.window(ezwUIMainWindow.class, "Untitled.bcf");
    Gui.menu(window, "Save");
    Gui.choose(new File(directory, "c"));
    Gui.untilExists(new File(directory, "c.bcf"));
    Gui.window(ezwUIMainWindow.class, new File(directory, "c.bcf").toString());
  }

  @Test
  void missingFileOnTheCommandLineIsReported() throws Exception {
    // launch is used because the error dialog, not a main window, is awaited; its message must be
    // exactly this text.
    Gui.launch(new File(directory, "none.bcf").toString());
    JDialog error = Gui.window(JDialog.class, "Error");
    assertEquals("Unable to Locate File: " + new File(directory, "none.bcf"),
        Gui.find(error, javax.swing.JOptionPane.class, null).getMessage());
  }

  @Test
  void openedStyleMappingIsSavedInPlaceAndANewOneThroughSaveAs() throws Exception {
    // The mapping is copied into the temporary directory so it can be deleted; its reappearance
    // after Save shows Save writes to the opened path without a chooser.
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
    // A new mapping is untitled, so its Save asks for a name and adds .bsm.
    Gui.window(ezwUIStyleMappingWindow.class, "Untitled.bsm");
    Gui.menu(rules, "Save");
    Gui.choose(new File(directory, "b"));
    Gui.untilExists(new File(directory, "b.bsm"));
  }

  @Test
  void styleMappingThatFailsToLoadIsNotSavedOver() throws Exception {
    File mapping = new File(directory, "a.bsm");
    Files.copy(new File(new File(Gui.systemDirectory()).getParent(), "Rules/tempmsw.bsm").toPath(), mapping.toPath());
    File broken = new File(directory, "b.bsm");
    Files.write(broken.toPath(), "no mapping".getBytes());
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open Other Style Mapping...");
    Gui.choose(mapping);
    ezwUIStyleMappingWindow rules = Gui.window(ezwUIStyleMappingWindow.class, mapping.toString());
    Gui.menu(rules, "Open...");
    Gui.choose(broken);
    // After the failed open the window still holds a.bsm, so Save recreates it and leaves the
    // broken file as it was.
    Gui.press(Gui.window(JDialog.class, "Error"), "OK");
    mapping.delete();
    Gui.menu(rules, "Save");
    Gui.untilExists(mapping);
    assertEquals("no mapping", Gui.read(broken));
  }

  @Test
  void sourceStyleStaysWhenTheDeleteQuestionIsClosed() throws Exception {
    ezwUIMainWindow window = Gui.start(Gui.notebook(directory, "a.bcf", "a.boo").toString());
    Gui.menu(window, "Open [" + window.fileHandler.rulesFile + "] ...");
    final ezwUIStyleMappingWindow rules = Gui.window(ezwUIStyleMappingWindow.class, null);
    final javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) rules.sourceTree.getModel().getRoot();
    final int styles = root.getChildCount();
    // invokeLater, not onEdt, because the Delete key opens a modal question that would keep
    // invokeAndWait from returning.
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        rules.sourceTree.setSelectionRow(rules.sourceTree.getRowCount() - 1);
        rules.sourceTree.dispatchEvent(new java.awt.event.KeyEvent(rules.sourceTree, java.awt.event.KeyEvent.KEY_PRESSED,
            0, 0, java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
      }
    });
    final JDialog question = Gui.window(JDialog.class, "Warning");
    Gui.onEdt(new Runnable() {
      public void run() {
        // Closing the question through its window event, neither answer pressed, must leave the
        // source tree's style count unchanged.
        question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING));
      }
    });
    Gui.onEdt(new Runnable() {
      public void run() {
        assertEquals(styles, root.getChildCount());
      }
    });
  }

  @Test
  void shortenedDestinationIsTheBookBuilt() throws Exception {
    File notebook = Gui.notebook(directory, "a.bcf", "longbookname.boo");
    // With 8.3 naming on, longbookname.boo is cut to its first eight characters, longbook.boo,
    // after a Warning that must be confirmed.
    Files.write(notebook.toPath(), Gui.read(notebook)
        .replace("<EightDotThreeNaming Value=\"No\"/>", "<EightDotThreeNaming Value=\"Yes\"/>").getBytes());
    Gui.launch("-b", notebook.toString());
    Gui.press(Gui.window(JDialog.class, "Warning"), "OK");
    Gui.untilExists(new File(directory, "longbook.boo"));
  }
}
