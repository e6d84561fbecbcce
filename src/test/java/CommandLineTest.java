/*
 * Checks the program as a command-line tool: Gui.run starts build.jar in a separate process on a
 * fresh copy of the system directory and returns everything it printed, and each test asserts on
 * that output and on the books written into a JUnit temporary directory. The runs cover the usage
 * text, a suppressed build of one configuration, a build list mixing a file, a directory and a
 * missing path, and a build refused for a missing source.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program started from the command line as its own process, without a window. */
class CommandLineTest {

  @TempDir
  File directory;

  @Test
  void helpAndBadSystemDirectoryPrintUsage() throws Exception {
    assertTrue(Gui.run("-h").contains("Usage:"));
    // Because a -d is given here, Gui.run adds none of its own, so the empty temporary directory
    // is taken as the system directory and rejected.
    String output = Gui.run("-d", directory.toString());
    assertTrue(output.contains("Invalid System Directory"), output);
    assertTrue(output.contains("Usage:"), output);
  }

  @Test
  void suppressedBuildWritesTheBookAndOverwritesOnlyWithO() throws Exception {
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    // -bs builds without a window; EZW1100S is the status reported when a book build completes.
    String output = Gui.run("-bs", notebook.toString());
    assertTrue(output.contains("EZW1100S"), output);
    String book = Gui.read(new File(directory, "a.boo"));
    assertTrue(book.contains(":h1 id=T0001 Chapter 1 Getting started"), book);
    assertTrue(book.contains(":figcap Figure 1 The build window"), book);
    // The table of contents lists the headings in order with four leading spaces each and ends
    // with a blank line.
    assertTrue(book.contains(":contents id=CONTENTS Table of Contents\n    Chapter 1 Getting started\n"
        + "    What a build needs\n    Chapter 2 Reading the book\n\n"), book);

    // The same book path is built twice, so the second run finds a.boo already there and refuses,
    // while adding -o lets it build again.
    output = Gui.run("-bs", notebook.toString());
    assertTrue(output.contains("already exists"), output);
    assertTrue(Gui.run("-o", "-bs", notebook.toString()).contains("EZW1100S"));
  }

  @Test
  void suppressedBuildListBuildsFilesAndDirectoriesAndReportsMissingOnes() throws Exception {
    File sub = new File(directory, "list");
    sub.mkdir();
    File first = Gui.notebook(directory, "a.bcf", "a.boo");
    Gui.notebook(sub, "b.bcf", "b.boo");
    Gui.notebook(sub, "c.bcf", "c.boo");
    // -bls takes several paths: a file, a directory whose configurations are each built, and a
    // path that does not exist, which is reported while the others still build.
    String output = Gui.run("-bls", first.toString(), sub.toString(), directory + "/missing.bcf");
    assertTrue(new File(directory, "a.boo").exists(), output);
    assertTrue(new File(sub, "b.boo").exists(), output);
    assertTrue(new File(sub, "c.boo").exists(), output);
    assertTrue(output.contains("ERROR: Unable to locate file - " + directory + "/missing.bcf"), output);
  }

  @Test
  void suppressedBuildStopsOnAMissingSource() throws Exception {
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    // The pattern replaces the text of each Source element, up to the next tag, with a path that
    // is never created.
    java.nio.file.Files.write(notebook.toPath(),
        Gui.read(notebook).replaceAll("<Source>[^<]*", "<Source>" + directory + "/none.txt").getBytes("UTF-8"));
    String output = Gui.run("-bs", notebook.toString());
    assertTrue(output.contains("Unable to Locate Source File"), output);
    assertFalse(new File(directory, "a.boo").exists());
  }
}
