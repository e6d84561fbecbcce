import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the builds rest on: build message codes and the validation of configuration files. */
class FileHandlerTest {

  @TempDir
  File directory;

  @Test
  void messageCodesGiveTheTypeIdAndText() throws Exception {
    ezwUIFileHandler handler = new ezwUIFileHandler(Gui.systemDirectory());
    handler.conversionUtility = true;
    // -542 with three fields gives an Error, id EZW0542E, with a.txt, mod and 7 placed as file,
    // module and line.
    handler.reportMessage(-542, null, "a.txt\u001emod\u001e7");
    // With only one field before the separator, the second placeholder %2 stays in the text
    // unfilled.
    handler.reportMessage(552, null, "f\u001e");
    // 1101 with the file name a.boo and no arguments becomes the status EZW1100S.
    handler.reportMessage(1101, "a.boo", null);
    handler.reportMessage(7023, null, null);
    handler.reportMessage(-7022, null, null);
    assertEquals(Arrays.asList(
        Arrays.asList("Error", "EZW0542E", "An error occurred writing to file a.txt module: mod line: 7"),
        Arrays.asList("Warning", "EZW0552W", "The filter f failed with return code %2"),
        Arrays.asList("Status", "EZW1100S", "a.boo Build Book complete")),
        handler.messages.subList(0, 3));
    // Five calls leave four entries, so one of 7023 and -7022 adds nothing; which one is not
    // checked.
    assertEquals(4, handler.messages.size());
  }

  @Test
  void configurationMustMatchItsDocumentType() throws Exception {
    ezwUIFileHandler handler = new ezwUIFileHandler(Gui.systemDirectory());
    File notebook = Gui.notebook(directory, "a.bcf", "a.boo");
    assertTrue(handler.loadBuildConfigurationFile(notebook.toString()));
    assertEquals(new File(directory, "a.boo").toString(), handler.destinationFile);

    File invalid = new File(directory, "b.bcf");
    // Renaming Title to Name keeps the XML well formed but breaks its document type, giving an
    // [Error]; removing a closing tag below makes it unparsable, giving a [Fatal Error].
    Files.write(invalid.toPath(), Gui.read(notebook).replace("<Title>", "<Name>").replace("</Title>", "</Name>")
        .getBytes(StandardCharsets.UTF_8));
    assertFalse(handler.loadBuildConfigurationFile(invalid.toString()));
    assertTrue(handler.errorMessage.startsWith("[Error] b.bcf:"), handler.errorMessage);

    File broken = new File(directory, "c.bcf");
    Files.write(broken.toPath(), Gui.read(notebook).replace("</Title>", "").getBytes(StandardCharsets.UTF_8));
    assertFalse(handler.loadBuildConfigurationFile(broken.toString()));
    assertTrue(handler.errorMessage.startsWith("[Fatal Error] c.bcf:"), handler.errorMessage);
  }
}
