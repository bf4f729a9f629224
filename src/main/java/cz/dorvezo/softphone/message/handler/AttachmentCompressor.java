/*
 * Prepares a gallery item for sending by shrinking images and then checking the upload size limit.
 * For images, when a resolution or an image size limit is set, it loads a bitmap through the image
 * loader and encodes it as PNG. If that PNG is over the image limit, it re-encodes as JPEG,
 * searching for a quality that fits, and writes the bytes to a temp file. Every path reports
 * through processItem or onFailure to the Listener. The limits come from refreshParams, which the
 * constructor calls, so compress always sees values that global settings or the account have set.
 */
package cz.dorvezo.softphone.message.handler;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.util.Types;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AttachmentCompressor {

    public static final Log LOG = new Log(AttachmentCompressor.class);

    /**
     * Upload limit in KB, set only from the account config; 0 means processItem skips the size
     * check.
     */
    private int mMaxUploadSizeInKb;
    private int mMaxImageSizeInKb;
    private int mImageResolution;
    private ImageLoader mImageLoader;

    public AttachmentCompressor(ImageLoader imageLoader, String accountId) {
        mImageLoader = imageLoader;
        refreshParams(accountId);
    }

    public void refreshParams(@Nullable String accountId) {
        // Reset on every refresh so an account without this key does not keep a limit left over
        // from an earlier account.
        mMaxUploadSizeInKb = 0;
        mMaxImageSizeInKb = GuiContext.instance().mmmsgMaxImageSizeInKilobytes.get();
        mImageResolution = GuiContext.instance().mmmsgImageResolution.get();

        // override params from account config if present
        AccountXml account = !TextUtils.isEmpty(accountId)
                ? Instance.Registration.getAccount(accountId)
                : null;
        if (account != null) {
            Integer maxUploadSize = Types.toInt(account.getString("mmmsgMaxUploadSizeInKilobytes"));
            Integer maxImageSize = Types.toInt(account.getString("mmmsgMaxImageSizeInKilobytes"));
            Integer imgResolution = Types.toInt(account.getString("mmmsgImageResolution"));
            // Only a non-null, positive account value overrides; otherwise the global default from
            // GuiContext stays.
            if (maxUploadSize != null && maxUploadSize > 0) {
                mMaxUploadSizeInKb = maxUploadSize;
            }
            if (maxImageSize != null && maxImageSize > 0) {
                mMaxImageSizeInKb = maxImageSize;
            }
            if (imgResolution != null && imgResolution > 0) {
                mImageResolution = imgResolution;
            }
            // Falls back to the upload limit when no image limit is set, e.g. global image limit 0
            // and account upload limit 500 gives an image limit of 500; this happens only when an
            // account was found.
            if (mMaxImageSizeInKb <= 0) {
                mMaxImageSizeInKb = mMaxUploadSizeInKb;
            }
        }
    }

    public void compress(GalleryItem item, @NonNull Listener listener) {
        // Non-images, and images with neither a resolution nor an image limit, skip re-encoding
        // and go straight to the upload size check.
        if (item.getMediaType() == MediaType.IMAGE && (mImageResolution > 0 || mMaxImageSizeInKb > 0)) {
            // A null resolution is passed when none is configured.
            mImageLoader.loadImage(item.getUri(), mImageResolution > 0 ? mImageResolution : null, bitmap -> {
                if (bitmap == null) {
                    listener.onFailure();
                    return;
                }

                String baseName = FileUtil.getFileNameWithoutExtension(
                        FileUtil.getFileNameFromUri(AndroidUtil.getContext(), item.getUri()));
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    String destExtension = "png";
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    // Integer division truncates to whole KB, so 1535 bytes counts as 1 KB.
                    int size = bos.toByteArray().length / 1024;
                    if (mMaxImageSizeInKb > 0 && size/*KB*/ > mMaxImageSizeInKb) {
                        destExtension = "jpg";
                        // Binary search on JPEG quality in 0..95; e.g. with a 300 KB limit, q=47
                        // gives 400 KB so maxQ=47, q=23 gives 200 KB so minQ=23, and q=35 gives
                        // 260 KB, which is inside 240..299, so the search stops.
                        int minQ = 0;
                        int maxQ = 95;
                        int q;
                        int iterCount = 0;
                        while (true) {
                            q = (minQ + maxQ) / 2;
                            bos.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, q, bos);
                            size = bos.toByteArray().length / 1024;
                            // stop once the size falls between 80% and 100% of max allowed size
                            if (size >= mMaxImageSizeInKb * 0.8 && size < mMaxImageSizeInKb || ++iterCount > 5) {
                                break;
                            }
                            if (size > mMaxImageSizeInKb/*KB*/) {
                                maxQ = q;
                            } else if (size < mMaxImageSizeInKb/*KB*/) {
                                minQ = q;
                            } else {
                                // A size exactly equal to the limit falls outside the 80%..100%
                                // window but is accepted here.
                                break;
                            }
                        }
                    }

                    File destFile = File.createTempFile(baseName, '.' + destExtension);
                    Uri destUri = FileStorageManager.get().getUri(destFile);

                    try (FileOutputStream os = FileStorageManager.get().getOutputStream(destUri)) {
                        // bos was reset before each encoding, so only the final encoding is
                        // written.
                        bos.writeTo(os);
                    }
                    // The compressed temp file, not the original, goes through the upload size
                    // check.
                    processItem(new GalleryItem(destUri, FileUtil.getMimeType(destUri)), listener);
                } catch (IOException e) {
                    listener.onFailure();
                }

            });
        } else {
            processItem(item, listener);
        }
    }

    private void processItem(GalleryItem item, @NonNull Listener listener) {
        // With an upload limit of 0, every item passes.
        if (mMaxUploadSizeInKb > 0 && !isItemSizeValid(item.getUri())) {
            listener.onSizeExceedsLimit(mMaxUploadSizeInKb);
        } else {
            listener.onSuccess(item);
        }
    }

    private boolean isItemSizeValid(Uri uri) {
        try {
            ContentResolver cr = AndroidUtil.getContext().getContentResolver();
            try (AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r")) {
                // Compares whole KB after truncation, so a 1023-byte overshoot of the limit still
                // passes.
                return (afd.getLength() / 1024) <= mMaxUploadSizeInKb;
            }
        } catch (FileNotFoundException e) {
            LOG.error("Invalid gallery item uri");
            return false;
        } catch (IOException e) {
            LOG.error("Failed to read gallery item size");
            return false;
        }
    }

    /**
     * Each path through compress ends in exactly one of these callbacks.
     */
    public interface Listener {

        void onSuccess(@NonNull GalleryItem item);

        void onFailure();

        /**
         * maxSize is the upload limit in KB.
         */
        void onSizeExceedsLimit(int maxSize);
    }
}
