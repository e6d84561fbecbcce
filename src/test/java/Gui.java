import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Starts the program on a copy of the built system directory and works its windows as a user
 * would. The copies lie under the temporary directory, whose path is lower case, because the
 * program lower-cases its arguments.
 */
final class Gui {

  private static String system;

  private Gui() { }

  /** A fresh copy of the system directory (target/buildwp), returning its bin directory. */
  static String copySystem() throws IOException {
    Path from = Paths.get(System.getProperty("system.dir")).getParent();
    Path to = Files.createTempDirectory("buildwp");
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        if (!path.getFileName().toString().equals("buildwp.lock")) {
          Files.copy(path, to.resolve(from.relativize(path).toString()),
              StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    return to.resolve("bin") + File.separator;
  }

  /** The system directory the in-process program runs on, copied once. */
  static synchronized String systemDirectory() throws IOException {
    if (system == null) {
      system = copySystem();
    }
    return system;
  }

  /** Runs ezwUIMainWindow.main with -d and the arguments and waits for its main window. */
  static ezwUIMainWindow start(String... args) throws Exception {
    launch(args);
    return window(ezwUIMainWindow.class, null);
  }

  /** Runs ezwUIMainWindow.main with -d and the arguments on a thread of its own. */
  static void launch(String... args) throws Exception {
    final List<String> all = new ArrayList<String>(Arrays.asList("-d", systemDirectory()));
    all.addAll(Arrays.asList(args));
    Thread main = new Thread(new Runnable() {
      public void run() {
        ezwUIMainWindow.main(all.toArray(new String[0]));
      }
    });
    main.setDaemon(true);
    main.start();
  }

  /** Closes every window, for the next test to start afresh; the settings file is removed too. */
  static void closeAll() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        for (Window window : Window.getWindows()) {
          window.dispose();
        }
      }
    });
    new File(systemDirectory() + "buildINI.ser").delete();
  }

  /** Waits for a showing window of the type whose title contains the text (any title for null). */
  static <T extends Window> T window(final Class<T> type, final String title) throws Exception {
    final Object[] found = new Object[1];
    until("a window " + type.getName() + " " + title, new Callable<Boolean>() {
      public Boolean call() {
        for (Window window : Window.getWindows()) {
          if (type.isInstance(window) && window.isShowing() && (title == null || title(window).contains(title))) {
            found[0] = window;
            return true;
          }
        }
        return false;
      }
    });
    return type.cast(found[0]);
  }

  private static String title(Window window) {
    String title = window instanceof JDialog ? ((JDialog) window).getTitle()
        : window instanceof JFrame ? ((JFrame) window).getTitle() : null;
    return title == null ? "" : title;
  }

  /** Waits for a file chooser dialog, selects the files in it and approves them. */
  static void choose(final File... files) throws Exception {
    JDialog dialog = window(JDialog.class, null);
    while (find(dialog, JFileChooser.class, null) == null) {
      Thread.sleep(50);
      dialog = window(JDialog.class, null);
    }
    final JFileChooser chooser = find(dialog, JFileChooser.class, null);
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        if (chooser.isMultiSelectionEnabled()) {
          chooser.setSelectedFiles(files);
        } else {
          chooser.setSelectedFile(files[0]);
        }
        chooser.approveSelection();
      }
    });
  }

  /** Clicks the menu item with the text in the frame's menu bar, without waiting for what it opens. */
  static void menu(JFrame frame, String text) throws Exception {
    JMenuBar bar = frame.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu menu = bar.getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++) {
        if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
          click(menu.getItem(j));
          return;
        }
      }
    }
    fail("no menu item " + text);
  }

  /** Clicks the button whose text or tool tip is the text, without waiting for what it opens. */
  static void press(Container container, String text) throws Exception {
    AbstractButton button = find(container, AbstractButton.class, text);
    if (button == null) {
      fail("no button " + text);
    }
    click(button);
  }

  static void click(final AbstractButton button) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        button.doClick(0);
      }
    });
  }

  /**
   * The first component of the type, with the text or tool tip, for a combo box the selected item,
   * if one is given.
   */
  static <T extends Component> T find(Container container, Class<T> type, String text) {
    for (Component component : container.getComponents()) {
      if (type.isInstance(component) && (text == null || text.equals(text(component)))) {
        return type.cast(component);
      }
      if (component instanceof Container) {
        T found = find((Container) component, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String text(Component component) {
    if (component instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) component;
      return button.getText() != null && !button.getText().isEmpty() ? button.getText() : button.getToolTipText();
    }
    if (component instanceof javax.swing.JComboBox) {
      return String.valueOf(((javax.swing.JComboBox) component).getSelectedItem());
    }
    if (component instanceof javax.swing.JTextField) {
      return ((javax.swing.JTextField) component).getText();
    }
    return null;
  }

  static void onEdt(Runnable runnable) throws Exception {
    EventQueue.invokeAndWait(runnable);
  }

  /** Polls the condition for up to 30 seconds. */
  static void until(String what, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(50);
    }
  }

  /**
   * Waits for the file, then for the event in hand to end, so a file that a window writes on the
   * event thread is read only once it is complete.
   */
  static void untilExists(final File file) throws Exception {
    until(file.toString(), new Callable<Boolean>() {
      public Boolean call() {
        return file.exists();
      }
    });
    onEdt(new Runnable() {
      public void run() { }
    });
  }

  /**
   * Writes a build configuration like the shipped template, naming the sample source, the
   * template style mapping and the book with absolute paths.
   */
  static File notebook(File directory, String name, String book) throws IOException {
    String system = new File(systemDirectory()).getParent() + File.separator;
    String text = read(new File(system + "Notebook/tempmsw.bcf"))
        .replace("Source/sample.txt", system + "Source/sample.txt")
        .replace("Rules/tempmsw.bsm", system + "Rules/tempmsw.bsm")
        .replace("Book/sample.boo", new File(directory, book).toString());
    File file = new File(directory, name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Runs build.jar of a fresh system directory copy with the arguments, after -d and the copy
   * unless they name a -d of their own; returns its output, stopping it after two minutes.
   */
  static String run(String... args) throws Exception {
    String system = copySystem();
    List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").toString(), "-jar", system + "build.jar"));
    if (!Arrays.asList(args).contains("-d")) {
      command.addAll(Arrays.asList("-d", system));
    }
    command.addAll(Arrays.asList(args));
    return output(command);
  }

  /**
   * Starts the program on the system directory with the arguments in a process of its own, through
   * main below, and returns its output: the main window's title, then what closing it printed.
   */
  static String startAndClose(String system, String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").toString(),
        "-cp", System.getProperty("java.class.path"), "Gui", "-d", system));
    command.addAll(Arrays.asList(args));
    return output(command);
  }

  /** Runs the program, prints its main window's title and closes the window as a user would. */
  public static void main(String[] args) throws Exception {
    ezwUIMainWindow.main(args);
    final ezwUIMainWindow window = window(ezwUIMainWindow.class, null);
    System.out.println(window.getTitle());
    onEdt(new Runnable() {
      public void run() {
        window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
      }
    });
  }

  private static String output(List<String> command) throws Exception {
    File output = File.createTempFile("output", ".txt");
    Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    if (!process.waitFor(120, java.util.concurrent.TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
    return read(output);
  }
}
