/*
 * Carries the user objects of dragged style nodes, a Vector of ezwUIStyleObject, in the one
 * flavour that ezwUITreeDropTarget accepts and reads.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

public class TreeNodeTransfer implements Transferable {

  private Vector styleObjects;

  public TreeNodeTransfer( Vector styleObjects ) {
    this.styleObjects = styleObjects;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { ezwUITreeDropTarget.ezwUIStyleObjectsFlavor };
  }

  public boolean isDataFlavorSupported( DataFlavor flavor ) {
    return ezwUITreeDropTarget.ezwUIStyleObjectsFlavor.equals( flavor );
  }

  public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException {
    if( !isDataFlavorSupported( flavor ) )
      throw new UnsupportedFlavorException( flavor );
    return styleObjects;
  }
}
