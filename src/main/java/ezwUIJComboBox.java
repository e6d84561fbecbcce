import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
In contrast to the standard JCombobox, this class maintains a history of inputted strings.
*/
public class ezwUIJComboBox extends JComboBox {

    private int maxItems = 10;
    private boolean hasNone = true;

    public ezwUIJComboBox() {
        super();
    }

    public ezwUIJComboBox(Vector items) {

        super();
        hasNone = true;
        setMaximumRowCount(5);
        setHistory(items);
    }

    public ezwUIJComboBox(boolean hasNone) {
        super();
        this.hasNone = hasNone;
    }

    public ezwUIJComboBox(Vector items, boolean hasNone) {

        super();
        this.hasNone = hasNone;
        setMaximumRowCount(5);
        setHistory(items);
    }

    public ezwUIJComboBox(Object [] objects, boolean hasNone) {

        super(objects);
        this.hasNone = hasNone;
        setMaximumRowCount(5);
    }

    public ezwUIJComboBox(Vector items, int maxItems) {

        super();
        this.maxItems = maxItems;
        hasNone = true;
        setMaximumRowCount(5);
        setHistory(items);
    }

    public ezwUIJComboBox(Vector items, int maxItems, int maxRows) {

        super();
        this.maxItems = maxItems;
        hasNone = true;
        setMaximumRowCount(maxRows);
        setHistory(items);
    }

    /**
    Replace a string with another where associations in the history list are maintained.
    */
    public void swapItems(Object oldValue, Object newValue) {

        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        int index = defModel.getIndexOf(oldValue);
        int selIndex = getSelectedIndex();

        if (index >= 0 && index < defModel.getSize()) {
            defModel.removeElementAt(index);
            defModel.insertElementAt(newValue, index);
            // The selection moves to newValue only when the replaced entry was the selected one.
            // An oldValue not in the list makes newValue get appended at the end instead.
            if (index == selIndex) {
                defModel.setSelectedItem(newValue);
            }
        }
        else {
            defModel.addElement(newValue);
        }
    }

    /**
    Replace the history list.
    @param items A Vector containing the strings you want inserted in the list.
    */
    public void setHistory(Vector items) {

        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        int i;
        int numItems;
        defModel.removeAllElements();

        numItems = items.size();
        if ((numItems > 0 && ((String)items.elementAt(0)).equals("<none>")) || !hasNone) {
            for (i = 0; i < numItems; i++) {
                defModel.addElement(items.elementAt(i));
            }
        }
        else {
            defModel.addElement("<none>");
            for (i = 0; i < numItems; i++) {
                defModel.addElement(items.elementAt(i));
            }
            // An empty history leaves "<none>" alone, and selected.
            if (numItems > 0) {
                defModel.setSelectedItem(items.elementAt(0));
            }
        }
    }

    /**
    Poll the selected item in the history.
    @return The last selected item in the history.
    */
    public Object ezwUIGetSelectedItem() {

        Object value = null;
        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        value = defModel.getSelectedItem();

        if (value != null) {
            defModel.removeElement(value);
            ezwUIInsertItem(value);
            if (defModel.getSize() > maxItems) {
                defModel.removeElementAt(maxItems);
            }
        }

        return value;
    }

    /**
    Add an item to the history.
    @param value The program inputted string.
    */
    public void ezwUIInsertItem(Object value) {

        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        // Dropping any existing copy first keeps each value in the list once, so reselecting an
        // old entry moves it instead of duplicating it.
        removeDuplicates(value);
        if (hasNone) {
            if (value.equals("<none>")) {
                defModel.insertElementAt(value, 0);
            }
            else {
                // A box that has no history yet starts it with "<none>", as setHistory does.
                if (defModel.getSize() == 0) {
                    defModel.addElement("<none>");
                }
                defModel.insertElementAt(value, 1);
            }
            defModel.setSelectedItem(value);
        }
        else {
            defModel.insertElementAt(value, 0);
            defModel.setSelectedItem(value);
        }
        // One insert grows the list by at most one, so removing the single element at index
        // maxItems drops the oldest entry; with maxItems 10 and 11 entries, index 10 goes.
        if (defModel.getSize() > maxItems) {
            defModel.removeElementAt(maxItems);
        }
    }

    /**
    Remove any duplicates of a particular element in the history.
    @param value The value that you don't wish to have duplicates of.
    */
    private void removeDuplicates(Object value) {

        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        int numItems = defModel.getSize();

        // Only the first match is removed, and the loop stops at once because the removal shifts
        // later indexes and leaves numItems stale. Inserts keep at most one copy, so one removal
        // is enough.
        for (int i = 0; i < numItems; i++) {
            if (value.equals(defModel.getElementAt(i))) {
                defModel.removeElementAt(i);
                break;
            }
        }
    }

    /**
    Remove the entire history.
    */
    public void clearHistory() {
        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        Object value;

        if (defModel.getSize() > 1) {
            value = defModel.getSelectedItem();
            if (hasNone) {
                if (value.equals("<none>")) {
                    defModel.removeAllElements();
                    defModel.addElement(value);
                }
                else {
                    defModel.removeAllElements();
                    defModel.addElement("<none>");
                    defModel.addElement(value);
                    defModel.setSelectedItem(value);
                }
            }
            else {
                defModel.removeAllElements();
                defModel.addElement(value);
                defModel.setSelectedItem(value);
            }
        }
    }

    /**
    Get the entire history of the combobox.
    @return The history of the combobox.
    */
    public Vector getHistory() {
        DefaultComboBoxModel defModel = (DefaultComboBoxModel)getModel();
        int numItems = defModel.getSize();
        Vector values = new Vector(numItems);
        Object selVal = defModel.getSelectedItem();
        int startVal = 0;
        int i;

        if (hasNone && !"<none>".equals(selVal)) {
            startVal = 1;
        }

        for (i = startVal; i < numItems; i++) {
            values.add(defModel.getElementAt(i));
        }

        return values;
    }
}
