/*
 * Builds ezwUIJComboBox objects directly, with no window shown, and compares their entries after
 * each step.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The history kept by the main window's drop-down lists, from an empty start. */
class HistoryBoxTest {

  private static Vector items(ezwUIJComboBox box) {
    Vector items = new Vector();
    for (int i = 0; i < box.getItemCount(); i++) {
      items.add(box.getItemAt(i));
    }
    return items;
  }

  @Test
  void emptyHistoryKeepsNoneAndTakesANewItem() {
    ezwUIJComboBox box = new ezwUIJComboBox();
    assertEquals(new Vector(), box.getHistory());
    box.ezwUIInsertItem("a.bcf");
    assertEquals(Arrays.asList("<none>", "a.bcf"), items(box));

    ezwUIJComboBox emptied = new ezwUIJComboBox(new Vector());
    assertEquals(Arrays.asList("<none>"), items(emptied));
    assertEquals("<none>", emptied.getSelectedItem());
  }
}
