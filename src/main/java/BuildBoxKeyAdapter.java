/*
 * Marks the build options dialog changed on each key typed in its build directory box, and flags
 * the working directory so that saving checks it exists.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BuildBoxKeyAdapter extends KeyAdapter
{
	private ezwUIBuildOptionsWindow buildOptionsWindow;

	BuildBoxKeyAdapter( ezwUIBuildOptionsWindow buildOptions )
	{
		buildOptionsWindow = buildOptions;
	}

	public void keyTyped( KeyEvent e )
	{
		buildOptionsWindow.stateChanged = true;
		buildOptionsWindow.applyButton.setEnabled( true );
		buildOptionsWindow.workingDirectoryChanged = true;
	}
};
