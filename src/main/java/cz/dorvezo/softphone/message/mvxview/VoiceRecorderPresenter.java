package cz.dorvezo.softphone.message.mvxview;

import android.Manifest;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.RecordingPlayer;

import java.io.File;
import java.util.Date;

public class VoiceRecorderPresenter extends BaseObservablePresenterMvx<VoiceRecorderPresenter.Listener> {

	private File mTempRecordingFile;
	private MutableLiveData<Boolean> mIsRecording = new MutableLiveData<>(false);

	private Permission mRecorderPermission = Permission.fromStrings(
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	);

	public interface Listener {
		void onRecordingComplete(Uri uri);
	}

	public VoiceRecorderPresenter(LifecycleOwner owner) {
		super(owner);
	}

	@Override
	public void onLifecycleEvent(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
		if (event.equals(Lifecycle.Event.ON_DESTROY)) {
			stopVoiceRecording();
		}
	}

	public boolean isVoiceRecording() {
		return Instance.Recording.isRecording();
	}

	public LiveData<Boolean> getIsVoiceRecording() {
		return mIsRecording;
	}

	public GalleryItem createRecordingItem(Uri uri) {
		MediaType mediaType = MediaType.fromMimeType(MediaUtils.getMimeType(uri));
		if (mediaType != MediaType.AUDIO) {
			return null;
		}

		GalleryItem item = new GalleryItem(uri, MediaUtils.getMimeType(uri));
		item.setTakenFrom(3);

		return item;
	}

	public void startVoiceRecording() {
		if (Instance.Recording.isRecording()) {
			return;
		}
		if (!mRecorderPermission.isGranted()) {
			mRecorderPermission.request((permission, status) -> {
				if (status != Permission.Status.Granted) {
					mIsRecording.setValue(false);
					AndroidUtil.toast(true, R.string.missing_permission);
				} else if (mRecorderPermission.isGranted()) {
					startVoiceRecording();
				}
			});
			return;
		}

		String time = DateFormat.format(
				AndroidUtil.getString(cz.dorvezo.libsoftphone.R.string.media_file_name_formate),
				new Date()).toString();
		mTempRecordingFile = FileStorageManager.get().createCacheFile(
				AndroidUtil.getString(cz.dorvezo.libsoftphone.R.string.recorded_file_name, time));
		mTempRecordingFile.deleteOnExit();
		if (Instance.Recording.start(mTempRecordingFile, "opus")) {
			mIsRecording.setValue(true);
			Application.getService(RecordingPlayer.class).stop(false);
		} else {
			mIsRecording.setValue(false);
			for (Listener listener : getListeners()) {
				listener.onRecordingComplete(null);
			}
		}
	}

	public void stopVoiceRecording() {
		if (!isVoiceRecording()) {
			return;
		}

		Instance.Recording.stop();
		String recStorage = Instance.preferences.recordingStorage.get();
		int type = !recStorage.contains("recording(internal)")
				? 0
				: 2;
		Uri resultUri = FileStorageManager.get().save(mTempRecordingFile,
				1,
				type);
		mIsRecording.setValue(false);
		for (Listener listener : getListeners()) {
			listener.onRecordingComplete(resultUri);
		}
	}
}
