/*
 * Acts as a short-lived intermediary. It launches a document picker or a camera app, waits for the
 * result, optionally shows a crop screen for a single image, and returns a GalleryItem array to
 * its caller. Camera output goes to a cache file whose URI is chosen before launch; a cropped
 * image is re-encoded as JPEG into another cache file. mCaptureUri and mCropUri are saved across
 * recreation, so a pending capture or an open crop screen survives. Failures handled here end with
 * RESULT_CANCELED.
 */
package cz.dorvezo.softphone.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.FragmentCropBinding;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.app.SoftphoneActivity;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks media from the gallery or takes it with the camera, optionally cropping an image;
 * answers with the picked items in {@link #EXTRA_GALLERY_ITEM_LIST}.
 */
public class MediaActivity extends SoftphoneActivity {
    /**
     * The result extra holds a GalleryItem array, empty only when the result is cancelled.
     */
    public static final String EXTRA_GALLERY_ITEM_LIST = "gallery_item_list";

    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_CROP = "crop";
    private static final String SOURCE_GALLERY = "gallery";
    private static final String SOURCE_CAMERA = "camera";
    private static final String STATE_CAPTURE_URI = "capture_uri";
    private static final String STATE_CROP_URI = "crop_uri";

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAPTURE = 2;

    private Uri mCaptureUri;
    private Uri mCropUri;
    private FragmentCropBinding mCropBinding;

    public static Intent getGalleryIntent(Context context, String title, boolean image, boolean video, boolean crop) {
        return new Intent(context, MediaActivity.class)
                .putExtra(EXTRA_SOURCE, SOURCE_GALLERY)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_IMAGE, image)
                .putExtra(EXTRA_VIDEO, video)
                .putExtra(EXTRA_CROP, crop);
    }

    /**
     * For the camera, image is always the opposite of video, and no title is passed.
     */
    public static Intent getCameraIntent(Context context, boolean video, boolean crop) {
        return new Intent(context, MediaActivity.class)
                .putExtra(EXTRA_SOURCE, SOURCE_CAMERA)
                .putExtra(EXTRA_IMAGE, !video)
                .putExtra(EXTRA_VIDEO, video)
                .putExtra(EXTRA_CROP, crop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the pickers are not launched again. The capture URI is restored for the
        // pending camera result, and a saved crop URI reopens the crop screen.
        if (savedInstanceState != null) {
            mCaptureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
            Uri cropUri = savedInstanceState.getParcelable(STATE_CROP_URI);
            if (cropUri != null) {
                showCrop(new GalleryItem(cropUri, MediaUtils.getMimeType(cropUri)));
            }
            return;
        }
        Intent intent = getIntent();
        // Without extras, this defaults to images only.
        boolean image = intent.getBooleanExtra(EXTRA_IMAGE, true);
        boolean video = intent.getBooleanExtra(EXTRA_VIDEO, false);
        try {
            if (SOURCE_CAMERA.equals(intent.getStringExtra(EXTRA_SOURCE))) {
                startCapture(video);
            } else {
                startPick(intent.getStringExtra(EXTRA_TITLE), image, video, intent.getBooleanExtra(EXTRA_CROP, false));
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // If no app handles the request or permission is refused, the caller gets a
            // cancellation instead of an error.
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAPTURE_URI, mCaptureUri);
        outState.putParcelable(STATE_CROP_URI, mCropUri);
    }

    private void startPick(String title, boolean image, boolean video, boolean crop) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Asking for both kinds uses a wildcard type narrowed by EXTRA_MIME_TYPES.
        if (image && video) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType(video ? "video/*" : "image/*");
        }
        // Multiple selection is offered only when not cropping, because only the first item can be
        // cropped.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !crop);
        startActivityForResult(Intent.createChooser(pick, title), REQUEST_PICK);
    }

    private void startCapture(boolean video) {
        String name = MediaUtils.generateFileName(video ? MediaType.VIDEO : MediaType.IMAGE, video ? "mp4" : "jpg");
        File file = FileStorageManager.get().createCacheFile(name);
        // The URI is kept in a field because the camera app writes to it, and the result arrives
        // with no data of its own.
        mCaptureUri = FileStorageManager.get().getUri(file);
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        // The grant flags let the camera app write to this app's cache file.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a user cancel, returns a cancellation.
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        ArrayList<GalleryItem> items = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE && mCaptureUri != null) {
            GalleryItem item = new GalleryItem(mCaptureUri, MediaUtils.getMimeType(mCaptureUri));
            // A captured video is marked as taken from 2, any other capture as 1.
            item.setTakenFrom(item.getMediaType() == MediaType.VIDEO ? 2 : 1);
            items.add(item);
        } else if (requestCode == REQUEST_PICK && data != null) {
            items.addAll(GalleryItem.fromPickerResult(data));
        }
        if (items.isEmpty()) {
            cancel();
        } else if (getIntent().getBooleanExtra(EXTRA_CROP, false) && items.get(0).getMediaType() == MediaType.IMAGE) {
            showCrop(items.get(0));
        } else {
            finishWith(items);
        }
    }

    private void showCrop(GalleryItem item) {
        Bitmap bitmap = MediaUtils.getBitmap(item.getUri());
        // An image that cannot be decoded cancels instead of opening an empty crop screen.
        if (bitmap == null) {
            cancel();
            return;
        }
        // Remembered so the crop screen can be rebuilt after recreation.
        mCropUri = item.getUri();
        mCropBinding = FragmentCropBinding.inflate(getLayoutInflater());
        setContentView(mCropBinding.getRoot());
        mCropBinding.loading.setVisibility(android.view.View.GONE);
        mCropBinding.cropView.setBitmap(bitmap);
        mCropBinding.cropRotateLeft.setOnClickListener(v -> mCropBinding.cropView.rotate(-90));
        mCropBinding.cropRotateRight.setOnClickListener(v -> mCropBinding.cropView.rotate(90));
        mCropBinding.cropReset.setOnClickListener(v -> mCropBinding.cropView.reset());
        mCropBinding.cropImageCancel.setOnClickListener(v -> cancel());
        mCropBinding.cropImageOk.setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        Bitmap cropped = mCropBinding.cropView.getCroppedBitmap();
        File file = FileStorageManager.get().createCacheFile(MediaUtils.generateFileName(MediaType.IMAGE, "jpg"));
        Uri uri = FileStorageManager.get().getUri(file);
        // The cropped bitmap is written as JPEG at quality 90. An IOException or
        // NullPointerException while writing cancels the result.
        try (OutputStream out = FileStorageManager.get().getOutputStream(uri)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | NullPointerException e) {
            cancel();
            return;
        }
        GalleryItem item = new GalleryItem(uri, "image/jpeg");
        item.setTakenFrom(1);
        ArrayList<GalleryItem> items = new ArrayList<>();
        items.add(item);
        finishWith(items);
    }

    private void finishWith(ArrayList<GalleryItem> items) {
        Intent result = new Intent();
        // The items are sent as an array under EXTRA_GALLERY_ITEM_LIST.
        result.putExtra(EXTRA_GALLERY_ITEM_LIST, items.toArray(new GalleryItem[0]));
        setResult(RESULT_OK, result);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
