/*
 * Accepts drops of a Vector of ezwUIStyleObject onto an ezwUIAutoScrollJTree and turns each into a
 * mapping from source style to book style. During a drag, dragEnter checks the flavor, and each
 * event checks the location and whether the tree is editable, then highlights or clears the target
 * row. The tree selection is saved on entry and restored on exit or after a drop. A drop records
 * each style in rulesWindow.styleMapping with its new child node, asking the user first when a
 * style dragged from the other tree is already mapped. A valid target allows children and has
 * either no children or a first child that does not allow children.
 */
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ezwUITreeDropTarget implements DropTargetListener {

  private ezwUIAutoScrollJTree tree;
  private ezwUIStyleMappingWindow rulesWindow;
  protected DropTarget dropTarget;
  /**
   * Set only by checkDataFlavor on dragEnter; later dragOver and dropActionChanged calls rely on
   * that value.
   */
  protected boolean acceptableType;
  TreePath[] selections;
  TreePath leadSelection;

   
  public static final DataFlavor ezwUIStyleObjectFlavor =
                      new DataFlavor(ezwUIStyleObject.class, "Style Object");

  /**
   * The flavor checked in checkDataFlavor and read in performDrop; its representation class is
   * Vector.
   */
  public static final DataFlavor ezwUIStyleObjectsFlavor =
                      new DataFlavor(Vector.class, "Style Objects");
  
  public ezwUITreeDropTarget( ezwUIStyleMappingWindow rulesWindow, 
                              ezwUIAutoScrollJTree tree) {

    this.tree = tree;
    this.rulesWindow = rulesWindow;
    // Registers as an active drop target for copy or move with no flavor map.
    dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE,
                                this, true, null);
  }

  /**
   * The selection is saved before feedback changes it, and the flavor is checked before
   * acceptOrRejectDrag, which reads acceptableType.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
    saveTreeSelection();
    checkDataFlavor(dtde);
    boolean accepted = acceptOrRejectDrag(dtde);
    dragUnderFeedback(dtde, accepted, false);
  }

  public void dragExit(DropTargetEvent dte) {
    // Restore selection as of dragEnter
    dragUnderFeedback(null, false, false);
    restoreTreeSelection();
  }

  /**
   * Passing true makes a rejected hover expand the row under the pointer, so the user can open a
   * folder to reach a valid target.
   */
  public void dragOver(DropTargetDragEvent dtde) {
    boolean accepted = acceptOrRejectDrag(dtde);
    dragUnderFeedback(dtde, accepted, true);
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
    boolean accepted = acceptOrRejectDrag(dtde);
    dragUnderFeedback(dtde, accepted, false);
  }

////////////////////////////////////////////////////////////
//  drop
////////////////////////////////////////////////////////////
  public void drop(DropTargetDropEvent dtde) {
    int dropAction = dtde.getDropAction();
    if ( (dropAction & ( DnDConstants.ACTION_MOVE |
            DnDConstants.ACTION_COPY) ) != 0) {
      dtde.acceptDrop(dtde.getDropAction());
    }
    else {
      dtde.dropComplete(false);
      return;
    }
    Transferable transferable = dtde.getTransferable();
    boolean dropSucceeded = false;
    try {
      dropSucceeded = performDrop(  transferable,
                                      dtde.getLocation() );
    } catch (Exception e) {
      e.printStackTrace();
    }
    restoreTreeSelection();
    dtde.dropComplete(dropSucceeded);
    rulesWindow.sourcePanel.paintAll( rulesWindow.sourcePanel.getGraphics() );
  }

  /**
   * Rejects when the location is invalid, the flavor or source actions do not fit, or the tree is
   * not editable; a drop action without copy or move bits is accepted as a copy.
   */
  protected boolean acceptOrRejectDrag(DropTargetDragEvent dtde) {
    int dragAction = dtde.getDropAction();
    int srcActions = dtde.getSourceActions();

    boolean acceptedDrag = false;
    if( !isAcceptableDropLocation( dtde.getLocation() ) ) {
      dtde.rejectDrag();
    } else {
      if (acceptableType && (srcActions & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
        if (!tree.isEditable()) {
          dtde.rejectDrag();
        }
        else {
          if ( (dragAction & (DnDConstants.ACTION_COPY_OR_MOVE)) == 0) {
            // no action given - use copy
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
            acceptedDrag = true;
          }
          else {
            dtde.acceptDrag(dragAction);
            acceptedDrag = true;
          }
        }
      }
      else {
        dtde.rejectDrag();
      }
    }
    return acceptedDrag;
  }

  /**
   * Accepted over a valid location selects the row under the pointer; otherwise the selection is
   * cleared. A null event, as from dragExit, just clears it.
   */
  protected void dragUnderFeedback(DropTargetDragEvent dtde,
                                   boolean acceptedDrag, boolean setselection) {
    if (dtde != null) {
      Point location = dtde.getLocation();
      if (acceptedDrag) {
        if (isAcceptableDropLocation(location)) {
          tree.setSelectionRow(tree.getRowForLocation(location.x, location.y));
        }
        else {
          tree.clearSelection();
        }
      }
      else {
        tree.clearSelection();
        if (setselection) {
          tree.expandRow(tree.getRowForLocation(location.x, location.y));
        }
      }
    }
    else {
      tree.clearSelection();
    }
  }
  
  protected void checkDataFlavor(DropTargetDragEvent dtde) {
      acceptableType = false;
      if (dtde.isDataFlavorSupported(ezwUIStyleObjectsFlavor)) {
        acceptableType = true;
      }
  }

  /**
   * Returns false only when nothing lies under the drop point. Otherwise it returns true even if
   * the user declined some remaps. The target node's user object must be an ezwUIStyleObject,
   * since its name becomes the book style name of each mapping.
   */
  protected boolean performDrop(Transferable transferable, 
                                Point location
  ) throws IOException, UnsupportedFlavorException {
      Vector data = (Vector)transferable.getTransferData(ezwUIStyleObjectsFlavor);
    
    // Get target path at drop
    TreePath targetPath = tree.getPathForLocation(location.x, location.y);
    if( targetPath != null ) {
      DefaultMutableTreeNode bookStyleTarget = 
                    (DefaultMutableTreeNode)targetPath.getLastPathComponent();
      ezwUIStyleObject bookStyleObj = (ezwUIStyleObject)
                                              bookStyleTarget.getUserObject();
    
      int dataSize = data.size();
      for( int i=0; i<dataSize; i++ ) {
        ezwUIStyleObject styleObject = (ezwUIStyleObject)data.elementAt(i);

        String newKey = styleObject.getStyleName();
        String keywordTemplate = styleObject.getKeywordTemplate();
        String numberTemplate = styleObject.getNumberTemplate();
        
        String targetStyleName = bookStyleObj.getStyleName();
        String bookStyleName= "";
        // Stays empty when the source style is unmapped, or holds only keyword and number after
        // removeMapping.
        if ( rulesWindow.styleMapping.containsKey( newKey ) )
          bookStyleName = rulesWindow.styleMapping.getBookStyleName( newKey );

        // The confirm dialog appears only for drags from the plain tree; a move within the book
        // tree goes to the else branch and remaps without asking.
        if ( !bookStyleName.equals("")
              && !rulesWindow.bookTreeIsDragSource  ) { // warn user

          String message = "Source Style \"" + newKey + "\" is already\n"
                            + "mapped to Book Style \""
                            + bookStyleName + "\".\nChange mapping to Book Style \""
                            + targetStyleName + "\"?";

          if ( JOptionPane.showConfirmDialog(
                rulesWindow,
                message,
                "Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION )  {

            // remove the existing mapping from the tree
            DefaultMutableTreeNode defaultNode = 
                         rulesWindow.styleMapping.getMappedNode(newKey);
            // The old node is removed only if the entry held one; getMappedNode gives null for a
            // trimmed entry.
            if( defaultNode != null )
              ((DefaultTreeModel)tree.getModel()).removeNodeFromParent( 
                                                                  defaultNode );
            // add to tree
            ezwUIStyleObject newStyleObject = new ezwUIStyleObject(newKey, keywordTemplate, numberTemplate);
            DefaultMutableTreeNode newNode = 
                                new DefaultMutableTreeNode(newStyleObject, false);

            // The four-element entry replaces the previous one, pointing the source style at the
            // new book style and its node.
            rulesWindow.styleMapping.addMapping( newKey, keywordTemplate, numberTemplate, targetStyleName, newNode);

            tree.addStyleMapping( bookStyleTarget, newNode, 0, 
                                  bookStyleTarget.getChildCount() );
            tree.stateChanged = true;
          }
        }
        else {
          ezwUIStyleObject newStyleObject = new ezwUIStyleObject(newKey, keywordTemplate, numberTemplate);
          DefaultMutableTreeNode newNode = 
                              new DefaultMutableTreeNode(newStyleObject, false);

          rulesWindow.styleMapping.addMapping( newKey, keywordTemplate, numberTemplate, targetStyleName, newNode);

          tree.addStyleMapping( bookStyleTarget, newNode, 0, 
                                bookStyleTarget.getChildCount() );
          tree.stateChanged = true;          
        }
      }
      return true;
    }
    return false;
  }

  /**
   * A leaf target gives false, a node with no children gives true, and a node whose first child
   * allows children (a folder of folders) gives false.
   */
  protected boolean isAcceptableDropLocation(Point loc) {
    TreePath target = tree.getPathForLocation(loc.x, loc.y);
    if (target != null) {
      DefaultMutableTreeNode node = 
                    (DefaultMutableTreeNode)target.getLastPathComponent();
      if( !node.getAllowsChildren() ) return false;

      if( node.getChildCount() == 0 ) return true;
      else {
        DefaultMutableTreeNode child = 
                (DefaultMutableTreeNode)node.getChildAt(0);
        if( child.getAllowsChildren() ) return false;
        else return true;
      }
    }
    return false;
  }

  /**
   * Clearing after saving lets the drag feedback show only the current target row.
   */
  protected void saveTreeSelection() {
    selections = tree.getSelectionPaths();
    leadSelection = tree.getLeadSelectionPath();
    tree.clearSelection();
  }

  /**
   * Removing and re-adding the lead path makes it the lead again after setSelectionPaths.
   */
  protected void restoreTreeSelection() {
    tree.setSelectionPaths(selections);
    if (leadSelection != null) {
      tree.removeSelectionPath(leadSelection);
      tree.addSelectionPath(leadSelection);
    }
  }
  


}
