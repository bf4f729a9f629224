/*
 * Moves the app's own audio recordings into storage handled by FileStorageManager, as a
 * WorkManager job driven by its input Data. migrateRecordings reads STORAGE_TYPE and then either
 * scans a plain folder given by SOURCE_BASE_PATH or walks the DocumentFile list from
 * FilesMigration.getPendingRecordings toward TARGET_BASE_PATH. Each candidate must pass
 * isAppRecordingFile. It is skipped if the target already has it; otherwise it is saved, and the
 * source is deleted only after a target lookup finds the copy. Each step reports a percentage
 * through postProgress, which also makes the job a foreground one with a progress notification
 * once that has been enabled.
 */
package cz.dorvezo.libsoftphone.filestorage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.R;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordingsMigrationWorker extends Worker {
    /**
     * Input keys read from getInputData are the target folder path (external case only), the
     * source folder path (internal case only) and the storage type selector. PROGRESS is the key
     * of the integer percentage published with setProgressAsync.
     */
    public static final String TARGET_BASE_PATH = "target_base_path";
    public static final String SOURCE_BASE_PATH = "source_base_path";
    public static final String PROGRESS = "progress";
    public static final String STORAGE_TYPE = "storage_type";

    private static final Log LOG = new Log(RecordingsMigrationWorker.class);
    /**
     * Call recordings are rec_ plus three 4-digit groups, @, then two 6-digit groups, with .wav,
     * and updateRecordingAttribute splits names of this shape. Voice recordings are rec_ plus 8
     * digits, underscore, 6 digits, with .ogg.
     */
    private static final String CALL_RECORDING_NAME_FORMAT = "rec_\\d{4}_\\d{4}_\\d{4}@\\d{6}_\\d{6}\\.wav";
    private static final String VOICE_RECORDING_NAME_FORMAT = "rec_\\d{8}_\\d{6}\\.ogg";
    private static final int NOTIFICATION_ID = 110000;
    /**
     * The channel id reuses the logger tag, so the channel made in createChannel and the
     * notification built in createForegroundInfo share it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = LOG.tag;

    private NotificationManager mNotificationManager;
    /**
     * Latches to true the first time the worker goes foreground, so later progress updates keep
     * refreshing the notification even if PrivilegedManager is no longer active.
     */
    private boolean mIsInitForeground;


    public RecordingsMigrationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        mNotificationManager = (NotificationManager)context.getSystemService(
            Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on, and the channel must exist before postProgress
        // posts a foreground notification on NOTIFICATION_CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        // Publishes 0 % at once, since postProgress(1, 0) computes 0 / 1 × 100.
        postProgress(1, 0);
    }

    @NonNull
    private ForegroundInfo createForegroundInfo(int max, int progress, @NonNull String progressTitle) {
        // Builds an ongoing notification with a determinate bar of progress out of max and the
        // percentage text as content. The fixed NOTIFICATION_ID makes each call replace the same
        // notification, which the migrate methods later cancel by that id.
        Context context = getApplicationContext();
        String name = AndroidUtil.getString(R.string.migration_recordings_title);

        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(name)
            .setTicker(name)
            .setContentText(progressTitle)
            .setSmallIcon(R.drawable.ic_migration_black)
            .setOngoing(true)
            .setProgress(max, progress, false)
            .build();

        return  new ForegroundInfo(NOTIFICATION_ID, notification);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Low importance, with lights, vibration, sound and badge all off, keeps the frequent
        // progress updates silent.
        NotificationChannel channel =
            new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                AndroidUtil.getString(R.string.notification_channel_migration),
                NotificationManager.IMPORTANCE_LOW
            );

        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(channel);
    }

    @NonNull
    @Override
    public Result doWork() {
        return migrateRecordings();
    }

    @NonNull
    private Result migrateRecordings() {
        // -1 is the default when the key is absent, so a missing STORAGE_TYPE fails the job. Only
        // 2 (folder scan) and 0 (pending document list) are handled.
        int type = getInputData().getInt(STORAGE_TYPE, -1);

        if (type == -1) {
            return Result.failure();
        }

        switch (type) {
            case 2:
                return migrateInternalRecordings();
            case 0:
                return migrateExternalRecordings();
            default:
                return Result.failure();
        }
    }

    @NonNull
    private Result migrateInternalRecordings() {
        // The source path is required. If the folder does not exist or cannot be listed, nothing
        // is moved, but the job still ends in success at 100 %.
        String source = getInputData().getString(SOURCE_BASE_PATH);

        if (source == null) {
            return Result.failure();
        }

        File baseFolder = new File(source);
        if (baseFolder.exists()) {
            File[] files = baseFolder.listFiles();
            if (files != null) {
                // Every listed entry counts toward the total, non-recordings included, so
                // percentages are per entry: with 4 entries and the 2nd done, postProgress shows
                // 50 %.
                int maxEntries = files.length;
                int currentEntry = 0;
                for (File file : files) {
                    if (isAppRecordingFile(file, false) || isAppRecordingFile(file, true)) {
                        // If the file is already in the target, skip it without deleting the
                        // source copy and without posting progress; the next posted update
                        // includes it.
                        if (FileStorageManager.get().getFile(file.getName(), 1, 2) != null) {
                            currentEntry++;
                            continue;
                        }

                        // A failed save leaves the source file in place but still advances the
                        // progress.
                        if (FileStorageManager.get().save(file, 1, 2) == null) {
                            LOG.error("error of saving file : " + file.getName());
                            currentEntry++;
                            postProgress(maxEntries, currentEntry);
                            continue;
                        }

                        // The source is deleted only once a lookup confirms the copy exists, so a
                        // save that returned non-null without a findable file keeps the original.
                        if (FileStorageManager.get().getFile(file.getName(), 1, 2) != null) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                        currentEntry++;
                        postProgress(maxEntries, currentEntry);
                    }
                    else {
                        // Non-recordings are counted but neither moved nor reported.
                        currentEntry++;
                    }
                }
            }
        }
        // Forces 100 % however many entries were counted. The cancel waits 2000 ms on
        // AndroidUtil.handler so the finished bar is visible before the notification is removed.
        postProgress(1, 1);
        // we need to wait to display 100% completed
        AndroidUtil.handler.postDelayed(
            () -> mNotificationManager.cancel(NOTIFICATION_ID),
            2000
        );
        return Result.success();
    }

    @NonNull
    private Result migrateExternalRecordings() {
        // Copies the pending list so the loop walks a snapshot. An empty list fails the job before
        // the target is even read.
        List<DocumentFile> pendingRecordings = new ArrayList<>(FilesMigration.getPendingRecordings());

        int maxEntries = pendingRecordings.size();
        int currentEntry = 0;

        if (pendingRecordings.isEmpty()) {
            return Result.failure();
        }

        final String target = getInputData().getString(TARGET_BASE_PATH);

        if (target == null) {
            return Result.failure();
        }

        final int storageType;

        // The storage type used for lookups and saves comes from the target path: 2 if it contains
        // FileStorageManager's expandable recording path, else 0.
        if (target.contains(FileStorageManager.get().getExpandableRecordingPath(false))) {
            storageType = 2;
        }
        else {
            storageType = 0;
        }

        for (DocumentFile file : pendingRecordings) {
            if (isAppRecordingFile(file, false) || isAppRecordingFile(file, true)) {
                String fileName = file.getName();
                // Uses the same skip, save, confirm-then-delete order as the folder scan, but
                // saves from the document's content URI.
                if (FileStorageManager.get().getFile(fileName, 1, storageType) != null) {
                    currentEntry++;
                    continue;
                }

                if (FileStorageManager.get().save(file.getUri(), fileName, 1, storageType) == null) {
                    LOG.error("error of saving file : " + fileName);
                    currentEntry++;
                    continue;
                }

                // Only call recordings have a call event whose recording attribute must point to
                // the new location. The update runs later on AndroidUtil.handler, so its outcome
                // is only logged and changes neither this loop nor the result.
                if (isAppRecordingFile(file, true)) {
                    updateRecordingAttribute(
                        FilePathManager.constructPath(target, fileName), fileName, (update) -> {
                            if (!update) {
                                LOG.error("error of updating attribute file : " + fileName);
                            }
                        });
                }

                if (FileStorageManager.get().getFile(fileName, 1, storageType) != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
                currentEntry++;
                postProgress(maxEntries, currentEntry);
            }
            else {
                currentEntry++;
            }
        }

        // Every branch increments currentEntry, so here it equals maxEntries and this posts 100 %.
        postProgress(maxEntries, currentEntry);
        // we need to wait to display 100% completed
        AndroidUtil.handler.postDelayed(
            () -> mNotificationManager.cancel(NOTIFICATION_ID),
            2000
        );
        return Result.success();
    }

    private void updateRecordingAttribute(String filePath, String fileName, AttributeCallback callback) {
        AndroidUtil.handler.post(() -> {
            String fileNameWithoutExtension = FileUtil.getFileNameWithoutExtension(fileName);
            fileNameWithoutExtension = fileNameWithoutExtension.replace("rec_", "");

            Date paramsDateTime = null;

            String[] params = fileNameWithoutExtension.split("[_|@]");

            try {
                SimpleDateFormat dateParser = new SimpleDateFormat("yyMMddkkmmssz", Locale.ENGLISH);
                paramsDateTime = dateParser.parse(params[3] + params[4] + "GMT 00:00");
            } catch (ParseException ignore) {}

            // A parse failure leaves paramsDateTime null, so false is reported without any query.
            if (paramsDateTime == null) {
                callback.onUpdate(false);
                return;
            }

            // Looks in the legacy call history stream for a call event that has a recording,
            // matches the remote user pattern and is newer than the parsed time. Paging order 0
            // with limit 1 takes only the first such event.
            CallEventQuery query = new CallEventQuery();
            query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
            query.withRecording = true;
            query.remoteUserPattern = params[1];

            query.newerThan = Timestamp.fromDate(paramsDateTime);

            EventPaging paging = new EventPaging();
            paging.order = 0;
            paging.limit = 1;

            EventFetchResult fetchResult = Instance.Events.fetch(query, paging);
            if (fetchResult.events.length > 0) {
                CallEvent event = (CallEvent)fetchResult.events[0];
                String recordingPath = event.getAttribute("recording");
                // The event is updated only if its stored recording path ends with this file name,
                // so a different call that matches the query is left alone. If no event is found,
                // the callback is not called at all.
                if (recordingPath != null && recordingPath.endsWith(fileName)) {
                    event.updateRecordingFilePath(filePath);
                    callback.onUpdate(true);
                }
                else {
                    callback.onUpdate(false);
                }
            }
        });
    }

    /**
     * For documents, the MIME type from the provider must map to AUDIO and the name must match the
     * chosen format. Callers test both formats.
     */
    private boolean isAppRecordingFile(DocumentFile file, boolean callFile) {
        if (!file.isFile()) {
            return false;
        }
        MediaType mediaType = MediaType.fromMimeType(file.getType());
        if (mediaType != MediaType.AUDIO) {
            return false;
        }
        return file.getName().matches(callFile? CALL_RECORDING_NAME_FORMAT: VOICE_RECORDING_NAME_FORMAT);
    }

    private boolean isAppRecordingFile(File file, boolean callFile) {
        if (!file.isFile()) {
            return false;
        }
        // For plain files, the media type is derived from the file name, since a File carries no
        // MIME type.
        MediaType mediaType = FileUtil.getMediaType(file.getName());
        if (mediaType != MediaType.AUDIO) {
            return false;
        }
        return file.getName().matches(callFile? CALL_RECORDING_NAME_FORMAT: VOICE_RECORDING_NAME_FORMAT);
    }

    private void postProgress(int itemsCount, int currentItemIndex) {
        // A zero count is ignored, which avoids dividing by zero in the percentage.
        if (itemsCount == 0) {
            return;
        }

        // The percentage is truncated: 3 of 8 gives 0.375 × 100 = 37.5, stored as 37 and shown as
        // "37 %". The notification bar itself uses the raw counts as max and progress.
        Data data = new Data.Builder().putInt(PROGRESS, (int)(((float)currentItemIndex / itemsCount) * 100)).build();
        setProgressAsync(data);
        // The worker enters foreground only when PrivilegedManager is active or it has entered
        // before; otherwise only the Data progress is published.
        if (mIsInitForeground || PrivilegedManager.getInstance().isActive()) {
            mIsInitForeground = true;
            setForegroundAsync(createForegroundInfo(
                itemsCount,
                currentItemIndex,
                ((int)(((float)currentItemIndex / itemsCount) * 100)) + " %"
            ));
        }
    }

    /**
     * Receives whether the call event's recording path was updated.
     */
    private interface AttributeCallback {
        void onUpdate(boolean update);
    }
}
