/*
 * WorkManager job that copies a picked file to its attachment URI and, when two thumbnail URIs are
 * given, writes a small local preview and a tiny network thumbnail from that copy. For images it
 * then compresses the saved copy, using the size limit and resolution passed in the input data.
 * The input and output keys are the constants below, which the enqueuing code must use. The result
 * echoes the item index and attachment URI on both success and failure, so the caller can match
 * the outcome to its item.
 */
package cz.dorvezo.softphone.message.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;

import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.util.MediaUtils;

import java.io.IOException;
import java.io.OutputStream;

public class AttachmentWorker extends Worker {

    /**
     * Keys for the input and output Data shared with the code that enqueues this worker.
     */
    public static final String ITEM_INDEX = "item_index";
    public static final String ATTACHMENT_URI = "attachment_uri";
    public static final String ATTACHMENT_NETWORK_THUMB_URI = "attachment_network_thumb_uri";
    public static final String ATTACHMENT_LOCAL_THUMB_URI = "attachment_local_thumb_uri";
    public static final String FILE_URI = "file_uri";
    public static final String MIME_TYPE = "mimeType";
    public static final String RESOLUTION = "resolution";
    public static final String FILE_SIZE_LIMIT = "file_size_limit";

    public AttachmentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // -1 when the index was not supplied.
        int itemIndex = getInputData().getInt(ITEM_INDEX, -1);
        String attachmentUri = getInputData().getString(ATTACHMENT_URI);
        Data data = new Data.Builder()
                .putInt(ITEM_INDEX, itemIndex)
                .putString(ATTACHMENT_URI, attachmentUri)
                .build();
        // The same echo data is returned on both outcomes.
        return initAttachment() ? ListenableWorker.Result.success(data) : ListenableWorker.Result.failure(data);
    }

    private boolean initAttachment() {
        String inputUri = getInputData().getString(FILE_URI);
        String mimeType = getInputData().getString(MIME_TYPE);
        String attachmentUri = getInputData().getString(ATTACHMENT_URI);
        String networkThumbUri = getInputData().getString(ATTACHMENT_NETWORK_THUMB_URI);
        String localThumbUri = getInputData().getString(ATTACHMENT_LOCAL_THUMB_URI);
        MediaType mediaType = MediaType.fromMimeType(mimeType);
        // required args must not be null
        Object[] args = new Object[]{inputUri, mimeType, attachmentUri, mediaType};
        for (Object a : args) {
            if (a == null) {
                return false;
            }
        }

        Uri srcUri = Uri.parse(inputUri);
        Uri dstUri = Uri.parse(attachmentUri);
        FileStorage fs = FileStorageManager.get();
        // Virtual documents (API 24+) have no direct byte stream, so they are exported through
        // saveVirtualFile instead of a plain copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FileUtil.isVirtualFile(srcUri)) {
            if (!fs.saveVirtualFile(srcUri, fs.getOutputStream(dstUri))) {
                return false;
            }
        } else {
            if (!fs.save(srcUri, fs.getOutputStream(dstUri))) {
                return false;
            }
        }

        // Thumbnails need both URIs and are made from the saved copy, not the source.
        if (networkThumbUri != null && localThumbUri != null) {
            Uri thumbDstUri = Uri.parse(networkThumbUri);
            Uri localThumbDstUri = Uri.parse(localThumbUri);
            generateThumbs(dstUri, thumbDstUri, localThumbDstUri);
        }

        // Non-images succeed once copied; images must also pass compression.
        return mediaType != MediaType.IMAGE || processMediaFile(dstUri);
    }

    private void generateThumbs(Uri srcUri, Uri thumbDstUri, Uri localThumbDstUri) {
        ImageLoader imageLoader = new ImageLoader(Glide.with(getApplicationContext()));
        FileStorage fs = FileStorageManager.get();

        // Both streams are closed by try-with-resources even if loading or encoding throws.
        try (OutputStream localThumbOut = fs.getOutputStream(localThumbDstUri);
             OutputStream thumbOut = fs.getOutputStream(thumbDstUri)) {
            // PNG is lossless, so the quality argument has no effect on either thumbnail.
            imageLoader.loadImageInWorker(srcUri, new Size(MediaUtils.LOCAL_PREVIEW_DIM, MediaUtils.LOCAL_PREVIEW_DIM))
                    .compress(Bitmap.CompressFormat.PNG, 80, localThumbOut);
            // A 5x5 image serves as a very small placeholder thumbnail.
            imageLoader.loadImageInWorker(srcUri, new Size(5, 5))
                    .compress(Bitmap.CompressFormat.PNG, 10, thumbOut);
        } catch (IOException e) {
            // thumbnails are optional, the attachment itself is already saved
        }
    }

    private boolean processMediaFile(Uri srcUri) {
        // Both values default to 0 when the enqueuing code left them out.
        int fileSizeLimit = getInputData().getInt(FILE_SIZE_LIMIT, 0);
        int imageResolution = getInputData().getInt(RESOLUTION, 0);
        try {
            // srcUri here is the attachment copy, so the compression rewrites the saved file.
            MediaUtils.compressImageFile(srcUri, fileSizeLimit, imageResolution);
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
