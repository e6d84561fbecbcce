/*
 * Wraps a JPanel that uses a GridBagLayout and adds one convenience add method. That method writes
 * grid position, span, insets, fill and anchor into a GridBagConstraints supplied by the caller,
 * then hands the component to the layout. Fill and alignment arrive as this class's own short
 * codes and are translated into the matching GridBagConstraints values.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
GUI panel tool for easing the construction of Swing panels.  It is easier to position
objects by their (x, y) location and the connecting edges than by GridBagConstraints actions
in a straight Swing application.
*/
public class ezwUIJPanel extends JPanel {

    /*
    Fill and alignment values accepted by add().
    */
    public static final short BOTH = 0;
    /**
     * Fill and alignment share these numbers and are compared only by value, so passing an
     * alignment code such as EAST as the fill argument matches none of the fill branches.
     */
    public static final short NONE = 1;
    public static final short HORIZONTAL = 2;
    public static final short EAST = 3;
    public static final short WEST = 4;
    public static final short CENTER = 5;

    /**
    Constructor.
    */
    public ezwUIJPanel() {
        super(new GridBagLayout());
    }

    /**
    Add a GUI component into this panel.
    @param component The particular component to add.
    @param constraints The static grid constraints for all of the elements in this panel.
    @param x The horizontal grid position to put this component.<BR>
    Valid values are 0 - (number of columns - 1).
    @param y The vertical grid position to put this component.<BR>
    Valid values are 0 - (number of rows - 1).
    @param width The horizontal width of the component in grid spaces.<BR>
    Valid values are 1 to (number of columns).
    @param height The vertical height of the component in grid spaces.<BR>
    Valid values are 1 to (number of rows).
    @param fill How to fill in components into available grid spaces.<BR>
    Valid values are BOTH, NONE, or HORIZONTAL.
    @param alignment How to align the component in the grid.<BR>
    Valid values are EAST, WEST or CENTER.
    @param top Amount of space between top of this component to the top of the
    component edge directly above it or the edge of the panel container.
    @param bottom Amount of space between bottom of this component to the bottom of the
    component edge directly beneath it or the edge of the panel container.
    @param left Amount of space between left edge of this component to the right of the
    component edge directly to the left of it or the edge of the panel container.
    @param right Amount of space between right edge of this component to the left of the
    component edge directly to the right of it or the edge of the panel container.
    */
    public void add(Component component,
             GridBagConstraints constraints,
             int x,
             int y,
             int width,
             int height,
             short fill,
             short alignment,
             int top,
             int bottom,
             int left,
             int right) {

        // The constraints object is modified in place, so fields not set here, such as weightx,
        // weighty and ipadx, keep whatever value the caller last gave them. For example, x 1, y 0
        // and width 2 place the component across columns 1 and 2 of the first row.
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;

        constraints.insets.top = top;
        constraints.insets.bottom = bottom;
        constraints.insets.left = left;
        constraints.insets.right = right;

        // A fill code other than NONE, HORIZONTAL or BOTH leaves constraints.fill at its previous
        // value, which may come from an earlier call when one constraints object is reused.
        if (fill == NONE) {
            constraints.fill = GridBagConstraints.NONE;
        }
        else if (fill == HORIZONTAL) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
        }
        else if (fill == BOTH) {
            constraints.fill = GridBagConstraints.BOTH;
        }

        // Likewise, an alignment other than WEST, CENTER or EAST keeps the previous anchor.
        if (alignment == WEST) {
            constraints.anchor = GridBagConstraints.WEST;
        }
        else if (alignment == CENTER) {
            constraints.anchor = GridBagConstraints.CENTER;
        }
        else if (alignment == EAST) {
            constraints.anchor = GridBagConstraints.EAST;
        }

        // This calls the inherited Container.add(Component, Object), not this method again,
        // because the argument list differs.
        add(component,constraints);
    }
}
