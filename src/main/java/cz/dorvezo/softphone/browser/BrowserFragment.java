/*
 * Shows one tab's web page in a BrowserView and chooses its base url from the url passed to
 * setUrl, or from Utils.getTabUrl when none was set. Each load of the base url is also saved in
 * shared preferences, so onResume can tell whether the tab's url changed while the fragment was
 * away. Selecting or deselecting the tab resumes or pauses the web view. setUrl and
 * mUrlLoadingCallback must be set before onCreateView to affect the first load and the view's
 * callback.
 */
package cz.dorvezo.softphone.browser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.browser.BrowserClient;
import cz.dorvezo.browser.BrowserView;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.util.Utils;

/**
 * This fragment displays an embedded browser page.
 * <p>
 * It loads the tab's base url when its view is created, when the Home menu item is chosen,
 * and on resume whenever the base url differs from the one loaded last.
 *
 * @see cz.dorvezo.browser.BrowserView
 */
public class BrowserFragment extends HomeFragment implements BrowserView.Listener {
	/**
	 * Preference file and key are static and use the application context, so the last base url
	 * outlives this fragment instance and process restarts.
	 */
	protected static final String PREFERENCES_NAME = "BrowserActivity";
	protected static final String LAST_BASE_URL = "LAST_BASE_URL";
    private static final Log LOG = new Log(BrowserFragment.class);

	private BrowserView mBrowserView;
	private String mUrl;
	/**
	 * Read only in onCreateView, so a value assigned after the view exists is not passed to the
	 * BrowserView.
	 */
	public BrowserClient.UrlLoadingCallback mUrlLoadingCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which adds the Home item handled in
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	protected int getSoftInputMode() {
		// Resize mode lets the page shrink above the soft keyboard instead of being covered by it.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBrowserView = (BrowserView) inflater.inflate(R.layout.fragment_browser, container, false);
		mBrowserView.setLifecycleOwner(this);
		mBrowserView.setListener(this);
		mBrowserView.setUrlLoadingCallback(mUrlLoadingCallback);
		// Runs before the first load, so a tab that is not selected starts with a paused web view.
		updateWebViewState();
		loadBaseURL();
		return mBrowserView;
	}

	protected static String getLastBaseUrl() {
		// Returns null when no base url has been saved yet.
		return AndroidUtil.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(LAST_BASE_URL, null);
	}

	protected static void setLastBaseUrl(String base) {
		// apply writes to disk in the background but updates the in-memory value at once, so
		// getLastBaseUrl reads the new url straight after this call.
		AndroidUtil.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(LAST_BASE_URL, base).apply();
	}

	private String getTabUrl() {
		// A null or empty mUrl falls back to the shared tab url.
		return TextUtils.isEmpty(mUrl) ? Utils.getTabUrl() : mUrl;
	}

	protected void loadBaseURL() {
		String base = getTabUrl();
		// Saved even while the view is missing, so the url counts as loaded and onResume does not
		// reload it.
		setLastBaseUrl(base);
		if (mBrowserView != null) {
			mBrowserView.loadUrl(base);
		}
	}

	private void updateWebViewState() {
		if (mBrowserView == null) return;

		if (isSelected()) {
			// Keeps the web view running only while its tab is the selected one.
			mBrowserView.getWebViewLifecycle().onResume();
		} else {
			mBrowserView.getWebViewLifecycle().onPause();
		}
	}

	@Override
	protected void onSelected() {
		super.onSelected();
		updateWebViewState();
	}

	@Override
	protected void onDeselected() {
		super.onDeselected();
		updateWebViewState();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Flush cookies
		CookieManager.getInstance().flush();
	}

	/**
	 * Calls {@link BrowserView#handleBackPressed()} to check whether back navigation has occurred.
	 */
	@Override
	public boolean onBackPressed() {
		if (mBrowserView.handleBackPressed()) {
			return true;
		}
		return super.onBackPressed();
	}

	protected void onMenuHome() {
		loadBaseURL();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.browser_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_browser_home) {
			onMenuHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// For example, if setUrl changed mUrl after the last load, the two urls differ and the
		// page reloads; if they match, the current page and its history stay. TextUtils.equals
		// treats two nulls as equal.
		if (!TextUtils.equals(getTabUrl(), getLastBaseUrl())) {
			loadBaseURL();
		}
	}

	@Override
    public void onLoadBaseURL() {
        loadBaseURL();
    }

	@Override
	public boolean isContainerAvailable() {
		// True when the fragment is not attached or its tab is not selected; false only for an
		// attached, selected tab.
		return !isAdded() || !isSelected();
	}

	public void setUrl(String url) {
		// Only stored; it takes effect at the next loadBaseURL (new view, Home item, or a resume
		// that finds a different url).
		this.mUrl = url;
	}
}
