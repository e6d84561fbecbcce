/*
 * Marks the build options dialog changed and enables Apply whenever a key is typed in its language
 * box, without setting dictionaryChanged.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LanguageKeyAdapter extends KeyAdapter
{
	private ezwUIBuildOptionsWindow buildOptionsWindow;

	LanguageKeyAdapter( ezwUIBuildOptionsWindow buildOptions )
	{
		buildOptionsWindow = buildOptions;
	}

	public void keyTyped( KeyEvent e )
	{
		buildOptionsWindow.stateChanged = true;
		buildOptionsWindow.applyButton.setEnabled( true );
	}
};
