/*
 * Makes the build list window's file list accept files dragged in from outside the application.
 * The constructor registers a DropTarget on that list with itself as listener. On drag enter the
 * offered data is checked once for a Java file list; that result then decides, on each enter, over
 * and action change, whether the drag is accepted, and the list background turns blue while it is.
 * A drop hands each file, or the plain files inside each dropped directory, to the window's
 * addFileListElement.
 */
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

public class ezwUIScrollPaneDropTarget implements DropTargetListener
{
    private JList fileList;
    protected DropTarget dropTarget;
    /**
     * Set by checkTransferType on drag enter and read by acceptOrRejectDrag for the rest of the
     * same drag.
     */
    protected boolean acceptableType;

    /**
     * The list's own colour, captured before any feedback so it can be restored when the drag ends
     * or is rejected.
     */
    protected Color backgroundColor;

    protected static final Color feedbackColor = Color.blue;

    private ezwUIBuildListWindow buildListWindow;

    public ezwUIScrollPaneDropTarget( ezwUIBuildListWindow buildListWindow )
    {
        this.buildListWindow = buildListWindow;
        fileList = this.buildListWindow.getFileList();

        backgroundColor = fileList.getBackground();
        // An active target for copy or move, with no flavor map.
        dropTarget = new DropTarget( fileList, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null );
    }

    public void dragEnter( DropTargetDragEvent event )
    {
        checkTransferType( event );

        boolean ok = acceptOrRejectDrag( event );

        dragUnderFeedback( event, ok );
    }

    public void dragExit( DropTargetEvent event )
    {
        // A null event always selects the original background, clearing the blue highlight.
        dragUnderFeedback( null, false );
    }

	public void dragOver( DropTargetDragEvent event )
    {
        boolean ok = acceptOrRejectDrag( event );

        dragUnderFeedback( event, ok );
    }

	public void dropActionChanged( DropTargetDragEvent event )
    {
        boolean ok = acceptOrRejectDrag( event );
        dragUnderFeedback( event, ok );
    }

    public void drop( DropTargetDropEvent event )
    {
        boolean dropped = false;
        // No drag exit follows a drop, so the highlight is cleared here.
        dragUnderFeedback( null, false );
        // Only copy or move drops go on to the transfer; any other action skips it.
        if( (event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0 )
        {
            event.acceptDrop( event.getDropAction() );

            Transferable transferable = event.getTransferable();

            try
            {
                // Read or flavor failures end the transfer; files already added before the failure
                // stay in the list.
                dropped = dropFiles( transferable );
            }
            catch( Exception e )
            {
                // Files that could not be read are ignored
            }
        }

        event.dropComplete( dropped );
    }

    protected boolean acceptOrRejectDrag( DropTargetDragEvent event )
    {
        int dropAction = event.getDropAction();
        int sourceActions = event.getSourceActions();

        boolean acceptedDrag = false;

        // Rejects when the data is not a file list or the source offers neither copy nor move;
        // otherwise a suggested action outside copy and move, such as LINK, is turned into COPY.
        if( !acceptableType || (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) == 0 )
        {
            // Source doesn't support a copy or move operation
            event.rejectDrag();
        }
        else if( (dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0 )
        {
            // Drag acceptable, but the suggested action is neither COPY nor MOVE
            // -> suggest COPY
            event.acceptDrag( DnDConstants.ACTION_COPY );
            // Return acceptance of the drag
            acceptedDrag = true;
        }
        else
        {
            // Drag acceptable, the suggested action is one of
            // the supported operations
            // COPY or MOVE - allow the suggestion
            event.acceptDrag( dropAction );
            // Return acceptance of the drag
            acceptedDrag = true;
        }

        return acceptedDrag;
    }

    protected void dragUnderFeedback( DropTargetDragEvent event, boolean acceptedDrag )
    {
        // Provide visual indication for drop
        Color background = (event != null) && acceptedDrag  ? feedbackColor : backgroundColor;

        // Changes and repaints only when the colour differs, since this runs on every drag-over
        // event.
        if( !background.equals( fileList.getBackground() ) )
        {
            fileList.setBackground(background);

            fileList.repaint();
        }
    }

    protected void checkTransferType( DropTargetDragEvent event )
    {
        acceptableType = false;

        if( (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ) )
        {
            acceptableType = true;
        }
    }

    protected boolean dropFiles( Transferable transferable ) throws IOException, UnsupportedFlavorException,
                                                                    MalformedURLException
    {
        List transferData = (List)transferable.getTransferData( DataFlavor.javaFileListFlavor );
        if( transferData != null )
        {
            Iterator iter = transferData.iterator();
            while( iter.hasNext() )
            {
                File file = (File)iter.next();
                // Directories are expanded one level: their plain files are added and nested
                // directories are skipped.
                if( file.isDirectory() == true )
                {
                    File[] directoryFiles = file.listFiles();

                    // A directory that cannot be listed gives null and adds nothing.
                    int listSize = directoryFiles == null ? 0 : directoryFiles.length;

                    // Add the files in the directory, skipping subdirectories
                    for( int index = 0; index < listSize; index++ )
                    {
                        if( directoryFiles[index].isDirectory() == false )
                        {
                            buildListWindow.addFileListElement( directoryFiles[index] );
                        }
                    }
                }
                else
                {
                    buildListWindow.addFileListElement( file );
                }
            }

            return true;
        }

        return true;
    }
}
