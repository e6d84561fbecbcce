/*
 * Asks for the name of a file to save. show runs a modal save chooser that starts in the given
 * location; a name typed without an extension takes the extension of the last filter added, a file
 * of a prohibited type is refused and the chooser is shown again, and an existing file is replaced
 * only after the user agrees. getReturnValue then holds the JFileChooser result and getSaveFile
 * the chosen file.
 */
import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ezwUISaveDialog {

    private Component owner;
    private JFileChooser chooser;
    private Vector prohibitedTypes = new Vector();
    private int returnValue = JFileChooser.CANCEL_OPTION;
    private File saveFile;
    private String extension;

    public ezwUISaveDialog(Component owner, String title, File location, String buildSystemDirectory) {
        this.owner = owner;
        chooser = new JFileChooser(location);
        chooser.setDialogTitle(title);
    }

    public void addFileFilter(String description, String extension) {
        chooser.setFileFilter(new ezwUIFileChooserFilter(extension, description));
        this.extension = extension;
    }

    public void prohibitFileOfType(String extension) {
        prohibitedTypes.add(extension.toLowerCase());
    }

    public void show() {
        returnValue = chooser.showSaveDialog(owner);
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        String name = file.getName();
        if (name.indexOf('.') == -1 && extension != null) {
            file = new File(file.getPath() + "." + extension);
        }
        for (int i = 0; i < prohibitedTypes.size(); i++) {
            if (file.getName().toLowerCase().endsWith((String) prohibitedTypes.elementAt(i))) {
                JOptionPane.showMessageDialog(owner, "Cannot Save File Type (*" + prohibitedTypes.elementAt(i) + ")",
                    "Error", JOptionPane.ERROR_MESSAGE);
                show();
                return;
            }
        }
        if (file.exists() && JOptionPane.showConfirmDialog(owner, file + " already exists.\nReplace it?",
            "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            show();
            return;
        }
        saveFile = file;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public File getSaveFile() {
        return saveFile;
    }
}
