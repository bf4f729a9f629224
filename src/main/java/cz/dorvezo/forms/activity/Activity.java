package cz.dorvezo.forms.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import java.util.Arrays;

import cz.dorvezo.forms.SipLogProvider;
import cz.dorvezo.forms.activity.mvxview.LogPresenter;
import cz.dorvezo.forms.activity.mvxview.SipLogViewMvxImpl;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.DeviceLogUtilKt;
import cz.dorvezo.util.ReportLog;
import cz.dorvezo.util.SaveLog;

/**
 * Base of the activities of the forms: the action bar's up button goes back.
 * Started with {@link #SHOW_SIP_LOG_ACTION}, it shows the logs, which its menu shares.
 */
public class Activity extends cz.dorvezo.app.Activity
{
	public static final String SHOW_SIP_LOG_ACTION = "cz.dorvezo.forms.SHOW_SIP_LOG";

	private LogPresenter mLogPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SHOW_SIP_LOG_ACTION.equals(getIntent().getAction()))
			showLogs(new SipLogProvider());
	}

	/** shows the logs of the provider in this activity */
	protected void showLogs(LogPresenter.LogProvider provider) {
		SipLogViewMvxImpl view = new SipLogViewMvxImpl(getLayoutInflater(), this, getSupportFragmentManager());
		setContentView(view.getRootView());
		mLogPresenter = new LogPresenter(this, view, provider);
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
