/*
 * Keeps a Swing list model of File objects in sorted order by inserting each new file at the
 * position found by a recursive binary search. getFileArray returns the contents as an array in
 * that same order.
 */
import java.io.File;

import javax.swing.DefaultListModel;

/**
Modified Swing Listmodel to add in listed files into list already sorted.
*/
public class ezwUIListModel extends DefaultListModel {

    /**
    This method is used to add elements into the sorted list, finding the position by binary search.
    @param value A File object to add to the list.
    */
    public void insertElement(File value) {
        // The whole list is searched as the half-open range [0, size). This works only if every
        // element was added through this method, since addElement would break the ordering.
        insert(value, 0, getSize());
    }

    /**
    Private recursive called method.
    @param value A File object to add to the list.
    */
    private void insert(File value, int a, int b) {

        int n = b - a;
        File fileTemp = null;
        int middle = 0;
        int testVal;

        // Example with [a, c, e] and d: the middle index 1 holds c, which is less than d, so the
        // search moves to [1, 3). Index 2 holds e, which is greater, so the range becomes [1, 2).
        // c is less than d, so d goes in at 2.
        if (n == 0) {
            insertElementAt(value, a);
        }
        else if (n == 1) {
            fileTemp = (File)elementAt(a);
            // A compareTo result of 0 means an equal path is already present, and no branch
            // inserts the new file, so duplicates are dropped. File.compareTo orders by path name,
            // with case sensitivity that depends on the platform.
            testVal = fileTemp.compareTo(value);
            if (testVal < 0) {
                insertElementAt(value, b);
            }
            else if (testVal > 0) {
                insertElementAt(value, a);
            }
        }
        else {
            middle = (a + b) / 2;
            fileTemp = (File)elementAt(middle);
            testVal = fileTemp.compareTo(value);
            if (testVal < 0) {
                insert(value, middle, b);
            }
            else if (testVal > 0) {
                insert(value, a, middle);
            }
        }
    }

    /**
    Get the fullpathnames of all of the files in the list.
    @return A File array of the elements of this list.
    */
    public File [] getFileArray() {

        int size = getSize();
        File [] files = new File[size];
        for (int i = 0; i < size; i++) {
            files[i] = (File)elementAt(i);
        }

        return files;
    }
}
