/*
 * Starts drags of style nodes from either a plain JTree or an ezwUIAutoScrollJTree; the
 * constructor used sets autoScroll and chooses which tree field is used. On a drag gesture it
 * collects the selected nodes that do not allow children, sends their user objects in a
 * TreeNodeTransfer, and remembers the nodes themselves. After a successful drop from the
 * auto-scroll tree those nodes are removed from its model, making the drag a move.
 * rulesWindow.bookTreeIsDragSource records which kind of tree started the drag, so the drop target
 * can tell.
 */
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ezwUITreeDragSource implements DragGestureListener, DragSourceListener {
  
  private JTree tree;
  protected ezwUIAutoScrollJTree autoScrollTree;
  private boolean autoScroll;
  /**
   * Nodes of the most recent drag, cleared whenever a gesture finds a non-null selection;
   * dragDropEnd reads them to remove moved nodes.
   */
  private Vector nodes = new Vector();
  private ezwUIStyleMappingWindow rulesWindow;

  public ezwUITreeDragSource( ezwUIStyleMappingWindow rulesWindow, 
                              JTree treeIn) {
    
    tree = treeIn;
    this.rulesWindow = rulesWindow;
    autoScroll = false;
    DragSource dragSource = DragSource.getDefaultDragSource();
    dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE ,this);
  }
  
  public ezwUITreeDragSource(  ezwUIStyleMappingWindow rulesWindow, 
                               ezwUIAutoScrollJTree autoScrollTreeIn) {
    
    autoScrollTree = autoScrollTreeIn;
    this.rulesWindow = rulesWindow;
    autoScroll = true;
    DragSource dragSource = DragSource.getDefaultDragSource();
    dragSource.createDefaultDragGestureRecognizer(autoScrollTree, DnDConstants.ACTION_COPY_OR_MOVE ,this);
  }
  
  /**
   * A drag starts only when the row under the press point is already selected. Nodes that allow
   * children are skipped, and no drag starts if none are left.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
    //Get the selected node
    
    Point ptDragOrigin = dge.getDragOrigin();
    boolean isPathSelected;
    TreePath path;
    if( autoScroll ) {
      // Set before any check, so it reflects the latest gesture even when no drag follows.
      rulesWindow.bookTreeIsDragSource = true;
      path = autoScrollTree.getPathForLocation( ptDragOrigin.x, 
                                                ptDragOrigin.y);
      isPathSelected = autoScrollTree.isPathSelected(path);
    } else {
      rulesWindow.bookTreeIsDragSource = false;
      path = tree.getPathForLocation( ptDragOrigin.x, ptDragOrigin.y);
      isPathSelected = tree.isPathSelected(path);
    }
    
    if(path == null || !isPathSelected) return;
    
    TreePath[] paths;
    if( autoScroll ) {
      paths = autoScrollTree.getSelectionPaths();
    } else {
      paths = tree.getSelectionPaths();
    }
    if( paths != null ) {
      int numPaths = paths.length;
      nodes.clear();
      if(numPaths > 0) {
        Vector treeVector = new Vector();
        for( int i = 0; i < numPaths; i++ ) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].
                                                    getLastPathComponent();
          if( !node.getAllowsChildren() ) {
            Object userObject = node.getUserObject();
            treeVector.addElement(userObject);
            nodes.addElement( node );
          }
        }
        if( treeVector.size() > 0 )
          dge.startDrag(  null,
                          new TreeNodeTransfer( treeVector ), this );
      }
    }
    
  }
  
  // Empty methods
  public void dragEnter(DragSourceDragEvent dsde) {
  
  }
  
  public void dragOver(DragSourceDragEvent dsde) {
   
  }
  
  public void dragExit(DragSourceEvent dse) {
     
  }
  
  public void dropActionChanged(DragSourceDragEvent dsde) {
    
  }
  
  /**
   * Nodes are removed only for the auto-scroll tree and only on a successful drop; a drag from the
   * plain JTree leaves that tree unchanged.
   */
  public void dragDropEnd(DragSourceDropEvent dsde) {
     
    if( autoScroll && dsde.getDropSuccess() ) {
      
      // remove the node[s] we just moved
        int size = nodes.size();
        for( int i=0; i<size; i++ ) {
          ((DefaultTreeModel)autoScrollTree.getModel()).removeNodeFromParent( 
                            (DefaultMutableTreeNode)nodes.elementAt(i) );
        }
    }
  }
}
