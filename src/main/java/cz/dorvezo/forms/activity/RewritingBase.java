/*
 * Subclasses supply their whole layout through createContent, which onCreate sets once as the
 * content view. The always-shown save action calls saveAndClose, which only finishes, so a
 * subclass sets its result before calling super. Up navigation is turned on when there is an
 * action bar.
 */
package cz.dorvezo.forms.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.dorvezo.gui.R;

/**
 * Base of the number rewriting editors: shows {@link #createContent()}, the save button
 * calls {@link #saveAndClose()}, going back leaves without a result.
 */
public abstract class RewritingBase extends Activity
{
	protected static final int ROW_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * 14 sp converted to pixels once, when the class loads, using the system display metrics
	 * rather than an activity's.
	 */
	protected static final float TEXT_SMALL_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
			Resources.getSystem().getDisplayMetrics());

	/**
	 * Menu.FIRST is the id that onOptionsItemSelected matches to the save item.
	 */
	private static final int MENU_SAVE = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContent());
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected abstract View createContent();

	/** the subclass puts its result first */
	protected void saveAndClose() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			saveAndClose();
			return true;
		}
		// Every other item, up included, goes to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
