/*
 * A JTree that can insert style nodes at the end of a parent or in name order, and that scrolls
 * its enclosing scroll pane during drag and drop. addStyleMapping does a recursive binary search
 * over the parent's children, comparing style names without regard to case, and inserts through
 * the tree model so the view is notified. The drag-and-drop system reads getAutoscrollInsets to
 * find the edge bands, then calls autoscroll with the pointer location, which moves the scroll
 * bars by one unit.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ezwUIAutoScrollJTree extends JTree implements Autoscroll {

    public static final Insets defaultScrollInsets=new Insets(8,8,8,8);

    /**
     * Starts as the shared static object, so changing its fields in place affects every tree still
     * using the default.
     */
    protected Insets scrollInsets=defaultScrollInsets;

    private DefaultTreeModel treeModel;

    /*--indicates whether or not the tree node has been changed*/
    public boolean stateChanged=false;

    public ezwUIAutoScrollJTree(DefaultTreeModel model) {
        super(model);
        treeModel=model;
    }

    /*--Add a node to the end of the given parent node--*/
    public void addNode(ezwUIStyleObject styleObject,DefaultMutableTreeNode parentNode) {
        // Created with children disallowed, so the new node is always a leaf.
        DefaultMutableTreeNode styleNode=new DefaultMutableTreeNode(styleObject,false);
        treeModel.insertNodeInto(styleNode,parentNode,parentNode.getChildCount());
    }

    /*--Inserts a node into JTree(alphabetically sorted)--*/
    public void addStyleMapping(DefaultMutableTreeNode parentNode,DefaultMutableTreeNode childNode,int startIndex,int endIndex) {
        if(startIndex==endIndex) {
            treeModel.insertNodeInto(childNode,parentNode,startIndex);
        }
        else if(startIndex+1==endIndex) {
            String startString=((ezwUIStyleObject)((DefaultMutableTreeNode)(parentNode.getChildAt(startIndex))).getUserObject()).getStyleName();
            String childString=((ezwUIStyleObject)childNode.getUserObject()).getStyleName();
            if(startString.compareToIgnoreCase(childString)<0) {
                treeModel.insertNodeInto(childNode,parentNode,endIndex);
            }
            else {
                treeModel.insertNodeInto(childNode,parentNode,startIndex);
            }
        }
        else {
            // Example: for children Alpha, Delta, Kilo, inserting Echo over 0 to 3 checks Delta at
            // 1, then Kilo at 2 over 1 to 3, then 1 to 2 puts Echo at 2.
            int midIndex=(startIndex+endIndex)/2;
            String midString=((ezwUIStyleObject)((DefaultMutableTreeNode)(parentNode.getChildAt(midIndex))).getUserObject()).getStyleName();
            String childString=((ezwUIStyleObject)childNode.getUserObject()).getStyleName();
            if(midString.compareToIgnoreCase(childString)<0) {
                addStyleMapping(parentNode,childNode,midIndex,endIndex);
            }
            else if(midString.compareToIgnoreCase(childString)>0) {
                addStyleMapping(parentNode,childNode,startIndex,midIndex);
            }
            else {
                // An equal name is inserted before the existing one.
                treeModel.insertNodeInto(childNode,parentNode,midIndex);
            }
        }
    }

    /*--Setters and getters for ScrollInsets*/
    public void setScrollInsets(Insets newInsets) {
        scrollInsets=newInsets;
    }

    public Insets getScrollInsets() {
        return scrollInsets;
    }

    /*--Auto scroll implementation--*/
    public Insets getAutoscrollInsets() {
        Rectangle rect=getVisibleRect();
        Dimension size=getSize();
        // Each inset is the distance from the tree's edge to the visible area plus a margin.
        // Example: tree height 1000, visible y 200, height 300, margin 8 give top 208 and bottom
        // 508.
        Insets insets=new Insets(rect.y+scrollInsets.top,rect.x+scrollInsets.left,
                                 size.height-rect.y-rect.height+scrollInsets.bottom,size.width-rect.x-rect.width+scrollInsets.right);
        return insets;
    }

    /*--Actual scroll takes place here--*/
    public void autoscroll(Point location) {
        JScrollPane scroller=(JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class,this);
        // Does nothing when the tree is not inside a scroll pane.
        if(scroller!=null) {
            JScrollBar hBar=scroller.getHorizontalScrollBar();
            JScrollBar vBar=scroller.getVerticalScrollBar();
            Rectangle viewRect=getVisibleRect();

            if(location.x<=viewRect.x+scrollInsets.left)
                hBar.setValue(hBar.getValue()-hBar.getUnitIncrement(-1));

            if(location.y<=viewRect.y+scrollInsets.top)
                vBar.setValue(vBar.getValue()-vBar.getUnitIncrement(-1));

            if(location.x>=viewRect.x+viewRect.width-scrollInsets.right)
                hBar.setValue(hBar.getValue()+hBar.getUnitIncrement(1));

            if(location.y>=viewRect.y+viewRect.height-scrollInsets.bottom)
                vBar.setValue(vBar.getValue()+vBar.getUnitIncrement(1));
        }
    }
}
