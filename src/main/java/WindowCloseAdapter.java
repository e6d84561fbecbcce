/*
 * Routes a title-bar close of the build options dialog to closeWindow, whose save prompt may keep
 * the window open.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
	private ezwUIBuildOptionsWindow buildOptionsWindow;

	WindowCloseAdapter( ezwUIBuildOptionsWindow buildOptions )
	{
		buildOptionsWindow = buildOptions;
	}

	public void windowClosing( WindowEvent e )
	{
		buildOptionsWindow.closeWindow();
	}

};
