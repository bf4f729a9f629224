package cz.dorvezo.forms.activity;

import android.view.MenuItem;

import androidx.annotation.NonNull;

/** Base of the activities of the forms: the action bar's up button goes back. */
public class Activity extends cz.dorvezo.app.Activity
{
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
