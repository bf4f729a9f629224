/*
 * Fetches files through the system DownloadManager into the app's storage directory and reports
 * each completion to a single callback. download builds the target file URI, registers this object
 * for download-complete broadcasts and records the enqueued id with its file name. onReceive
 * matches broadcast ids against that record and hands back FileData, or null on failure. It
 * unregisters itself once nothing is pending.
 */
package cz.dorvezo.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebFileDownloader extends BroadcastReceiver
{
	/**
	 * Maps a download id to its target file name, from enqueue until its completion broadcast or
	 * tearDown.
	 */
	private final Map<Long, String> mPendingDownloadIds = new HashMap<>();

	private final OnDownloadCallback mCallback;

	/**
	 * Holds the name passed to download and the URI DownloadManager reports for the finished file.
	 */
	public class FileData {
		private final String fileName;
		private final Uri uri;

		private FileData(@NonNull String fileName, @NonNull Uri uri) {
			this.fileName = fileName;
			this.uri = uri;
		}

		@NonNull
		public String getFileName() {
			return fileName;
		}

		@NonNull
		public Uri getUri() {
			return uri;
		}
	}

	@FunctionalInterface
	public interface OnDownloadCallback {
		void onDownloadComplete(@Nullable FileData fileData);
	}

	public WebFileDownloader(@NonNull OnDownloadCallback onDownloadCallback) {
		mCallback = onDownloadCallback;
	}

	public void download(@NonNull Uri sourceUri, @NonNull String targetFileName, int mediaMode)
	{
		Uri targetUri = createTargetUri(targetFileName, mediaMode);

		Context context = AndroidUtil.getApplicationContext();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The receiver is registered before enqueue, so a completion broadcast cannot arrive while
		// no receiver exists.
		context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		DownloadManager.Request request = new DownloadManager.Request(sourceUri);
		request.setDestinationUri(targetUri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		long downloadId = dm.enqueue(request);
		// The id is recorded after enqueue, so onReceive ignores broadcasts for downloads started
		// elsewhere.
		mPendingDownloadIds.put(downloadId, targetFileName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without an id gives -1, which is never a key, so only the empty check below
		// applies to it.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (mPendingDownloadIds.containsKey(downloadId)) {
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// DownloadManager returns null here when the download did not succeed.
			Uri uri = dm.getUriForDownloadedFile(downloadId);
			if (uri != null) {
				String fileName = mPendingDownloadIds.get(downloadId);
				mCallback.onDownloadComplete(new FileData(fileName, uri));
			} else {
				// Downloading has failed
				mCallback.onDownloadComplete(null);
			}

			mPendingDownloadIds.remove(downloadId);
		}

		// This also runs for ignored broadcasts, so any completion broadcast unregisters the
		// receiver once nothing is pending.
		if (mPendingDownloadIds.isEmpty()) {
			tearDown(context);
		}
	}

	@NonNull
	private Uri createTargetUri(@NonNull String targetFileName, int mediaMode) {
		MediaType mediaType = FileUtil.getMediaType(targetFileName);
		// The directory comes from mediaMode and the media type derived from the file name.
		String targetPath = FileStorageManager.get().getStorageDirectory(mediaMode, mediaType, 0);
		return Uri.fromFile(new File(targetPath, targetFileName));
	}

	/**
	 * Pending ids are dropped, so their completions are never reported. unregisterReceiver throws
	 * if this receiver is not currently registered.
	 */
	public void tearDown(@NonNull Context context)
	{
		mPendingDownloadIds.clear();
		context.unregisterReceiver(this);
	}
}
