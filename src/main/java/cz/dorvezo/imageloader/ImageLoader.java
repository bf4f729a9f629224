/*
 * Loads bitmaps and previews through the Glide request manager given to the constructor. Each
 * avatar or image method turns its input into a model (a contacts content URI, a local file or a
 * URI) and a square target size, then passes both to loadBitmap. loadBitmap reports the result to
 * the listener, either a bitmap or null. A null model skips the request and reports null at once.
 * loadImageInWorker instead blocks until it has a result, and loadPreview loads straight into an
 * ImageView and reports only success or failure.
 */
package cz.dorvezo.imageloader;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.ali.Log;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.imageloader.transform.Circular;
import cz.dorvezo.imageloader.transform.Transform;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.quickdial.QuickDialItem;

import java.io.File;

/** Loads avatars and images through Glide; results come on the main thread. */
public class ImageLoader {
    private static final Log LOG = new Log(ImageLoader.class);
    /**
     * Edge in pixels of the square target for avatars; AVATAR_SIZE_LARGE is used instead whenever
     * a caller passes large as true.
     */
    private static final int AVATAR_SIZE = 128;
    private static final int AVATAR_SIZE_LARGE = 512;

    public interface BitmapLoadListener {
        /** The bitmap loaded, or null when there is none. */
        void onBitmapLoadFinished(Bitmap bitmap);
    }

    public interface PreviewLoadListener {
        void onPreviewLoadFinished(ImageView view, boolean success);
    }

    private final RequestManager mGlide;

    public ImageLoader(RequestManager glide) {
        mGlide = glide;
    }

    /**
     * Shared by every listener-based load. A null model calls the listener with null synchronously
     * on the caller's thread, without any Glide request. Otherwise the bitmap is decoded for a
     * size by size target, with the transform's Glide transformations applied first when a
     * transform is given.
     */
    private void loadBitmap(Object model, int size, Transform transform, BitmapLoadListener listener) {
        if (model == null) {
            listener.onBitmapLoadFinished(null);
            return;
        }
        RequestBuilder<Bitmap> request = mGlide.asBitmap().load(model);
        if (transform != null)
            request = request.transform(transform.get());
        // The CustomTarget dimensions tell Glide what size to decode to. Success hands the bitmap
        // to the listener; failure hands it null.
        request.into(new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onBitmapLoadFinished(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onBitmapLoadFinished(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Returns a photo URI only for address book contacts whose id parses as a long. For example,
     * id "42" becomes the Contacts content URI with 42 appended. Any other source, a null id or a
     * non-numeric id like "abc" yields null, so the load reports null.
     */
    private static Uri contactPhotoUri(ContactId contactId) {
        if (contactId == null || contactId.id == null || !ContactSource.ADDRESS_BOOK.equals(contactId.source))
            return null;
        try {
            return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId.id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The photo of an address book contact; large for the full-size one. */
    public void loadContactAvatar(ContactId contactId, boolean large, BitmapLoadListener listener) {
        loadBitmap(contactPhotoUri(contactId), large ? AVATAR_SIZE_LARGE : AVATAR_SIZE, null, listener);
    }

    /** The portrait downloaded for a quick dial item. */
    public void loadQuickDialAvatar(QuickDialItem item, boolean large, BitmapLoadListener listener) {
        String portrait = item == null ? null : item.getDownloadedPortrait();
        // A null or empty portrait name means there is no file; otherwise GuiContext resolves the
        // name and its extension to a path.
        File file = portrait == null || portrait.isEmpty() ? null
                : GuiContext.instance().pathFromId(portrait, item.getDownloadedPortraitExt());
        // Only an existing regular file is passed on, so a portrait not yet downloaded gives a
        // null result without a Glide request.
        loadBitmap(file != null && file.isFile() ? file : null, large ? AVATAR_SIZE_LARGE : AVATAR_SIZE, null, listener);
    }

    /** The photo of the contact of a stream party (none when it is no contact). */
    public void loadStreamPartyAvatar(StreamParty party, boolean large, BitmapLoadListener listener) {
        loadBitmap(party == null ? null : contactPhotoUri(party.contactId), large ? AVATAR_SIZE_LARGE : AVATAR_SIZE, null, listener);
    }

    /** Like {@link #loadStreamPartyAvatar}, cropped to a circle for notifications. */
    public void loadNotificationAvatar(StreamParty party, boolean large, BitmapLoadListener listener) {
        // Uses the same model and sizes as loadStreamPartyAvatar; the only difference is the
        // Circular transform.
        loadBitmap(party == null ? null : contactPhotoUri(party.contactId), large ? AVATAR_SIZE_LARGE : AVATAR_SIZE, new Circular(), listener);
    }

    /** An image scaled to fit maxSize pixels (its own size when null). */
    public void loadImage(Uri uri, Integer maxSize, BitmapLoadListener listener) {
        // A null maxSize maps to Target.SIZE_ORIGINAL, which keeps the source dimensions; a value
        // such as 256 asks for a 256 by 256 target instead.
        loadBitmap(uri, maxSize == null ? Target.SIZE_ORIGINAL : maxSize, null, listener);
    }

    /** Loads an image of at most the size given, blocking; for worker threads. Null on failure. */
    public Bitmap loadImageInWorker(Uri uri, Size size) {
        try {
            // submit returns a future and get blocks the calling thread until the load ends. A
            // failed decode or an interruption arrives as an exception, which is logged and turned
            // into null.
            return mGlide.asBitmap().load(uri).submit(size.getWidth(), size.getHeight()).get();
        } catch (Exception e) {
            LOG.warning("Cannot load %s: %s", uri, e);
            return null;
        }
    }

    /** Shows a preview of the image at uri in the view, with the placeholder until it is loaded. */
    public void loadPreview(Uri uri, Drawable placeholder, ImageView view, Size size, Transform transform, PreviewLoadListener listener) {
        // The placeholder also serves as the error drawable, so a failed load leaves it in the
        // view. override fixes the decode size to the given width and height.
        RequestBuilder<Drawable> request = mGlide.load(uri).placeholder(placeholder).error(placeholder)
                .override(size.getWidth(), size.getHeight());
        if (transform != null) {
            Transformation<Bitmap>[] transformations = transform.get();
            request = request.transform(transformations);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null)
                    listener.onPreviewLoadFinished(view, false);
                // Returning false lets Glide carry on as usual, so the error drawable is still set
                // on the view after the listener has run.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null)
                    listener.onPreviewLoadFinished(view, true);
                // False here too, so Glide still places the loaded drawable into the view after
                // the listener reports success.
                return false;
            }
        }).into(view);
    }
}
