package cz.dorvezo.forms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Util;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.SipLogProvider;
import cz.dorvezo.forms.activity.mvxview.LogPresenter;
import cz.dorvezo.forms.activity.mvxview.SipLogViewMvxImpl;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.DeviceLogUtilKt;
import cz.dorvezo.util.ReportLog;
import cz.dorvezo.util.SaveLog;

/**
 * Base of the activities of the forms: the action bar's up button goes back.
 * Started with {@link #SHOW_SIP_LOG_ACTION}, it shows the logs, which its menu shares;
 * with {@link #SHOW_SETTINGS_ACTION}, the settings form of the assets' settings.json.
 */
public class Activity extends cz.dorvezo.app.Activity
{
	private static final Log LOG = new Log(Activity.class);

	public static final String SHOW_SIP_LOG_ACTION = "cz.dorvezo.forms.SHOW_SIP_LOG";
	public static final String SHOW_SETTINGS_ACTION = "cz.dorvezo.forms.SHOW_SETTINGS";
	private static final String SHOW_LOGS_ACTION = "cz.dorvezo.forms.SHOW_LOGS";

	/** the provider of the logs {@link #showLogs(Context, LogPresenter.LogProvider)} last opened */
	private static LogPresenter.LogProvider sLogProvider;

	/**
	 * Set only when this activity shows logs; the menu offers sharing only then.
	 */
	private LogPresenter mLogPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent with none of the three actions sets no content.
		if (SHOW_SIP_LOG_ACTION.equals(getIntent().getAction()))
			showLogs(new SipLogProvider());
		else if (SHOW_LOGS_ACTION.equals(getIntent().getAction()) && sLogProvider != null)
			showLogs(sLogProvider);
		else if (SHOW_SETTINGS_ACTION.equals(getIntent().getAction())) {
			setTitle(R.string.settings);
			showForm("settings.json");
		}
	}

	/** opens the log screen on the logs of the provider */
	public static void showLogs(Context context, LogPresenter.LogProvider provider) {
		// The provider is an arbitrary object, so it goes through this static field instead of the
		// intent. A later call replaces it. When the field is null, onCreate shows nothing for
		// SHOW_LOGS_ACTION.
		sLogProvider = provider;
		context.startActivity(new Intent(context, Activity.class).setAction(SHOW_LOGS_ACTION));
	}

	/** shows the form the asset defines; its values are kept in the app's settings */
	protected void showForm(String asset) {
		Widget form;
		try {
			form = Widget.inflate(Json.parse(Util.readString(getAssets().open(asset))));
		} catch (IOException e) {
			LOG.error("Cannot read %s: %s", asset, e);
			form = null;
		}
		// A missing asset, or JSON that does not inflate to a widget, closes the activity instead
		// of showing an empty screen.
		if (form == null) {
			finish();
			return;
		}
		// The controller binds the form's items to each other and loads and saves their values
		// through the storage.
		new FormController(new Storage(), Collections.singletonList(form));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(form.getView(this));
		setContentView(scroll);
	}

	/** shows the logs of the provider in this activity */
	protected void showLogs(LogPresenter.LogProvider provider) {
		SipLogViewMvxImpl view = new SipLogViewMvxImpl(getLayoutInflater(), this, getSupportFragmentManager());
		setContentView(view.getRootView());
		mLogPresenter = new LogPresenter(this, view, provider);
		// Canceling the loading closes the activity.
		mLogPresenter.registerListener(this::finish);
		mLogPresenter.loadLogs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mLogPresenter != null)
			menu.add(Menu.NONE, R.string.sip_log_share, Menu.NONE, R.string.sip_log_share);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The up button of the action bar behaves like back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (mLogPresenter != null && item.getItemId() == R.string.sip_log_share) {
			DeviceLogUtilKt.shareDeviceLog(mLogPresenter.getLogs(), this, Arrays.asList(SaveLog.INSTANCE, ReportLog.INSTANCE));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
