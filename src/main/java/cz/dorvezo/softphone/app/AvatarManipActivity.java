/*
 * Lets a subclass pick an avatar from the camera or the gallery, decode the picked image into a
 * bitmap and be told whether that worked. createAvatarPhoto() shows a chooser built from
 * getAvatarPhotoCallbacks(). Each option starts a media activity under one request code.
 * onActivityResult takes the returned gallery item's URI and hands it to the URI overload of
 * createAvatarPhoto, which loads it with Glide. That overload stores the bitmap in mPhoto and
 * calls onCreateAvatarSuccess, or calls onCreateAvatarCancelled.
 */
package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.media.MediaActivity;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.util.Dialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AvatarManipActivity extends Activity
{
    /**
     * Camera and gallery share this code, so onActivityResult treats both results the same way.
     */
    protected static final int REQUEST_CODE_MEDIA = 0;

    /**
     * Last decoded avatar; hasPhoto treats a recycled bitmap the same as no bitmap.
     */
    protected Bitmap mPhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case REQUEST_CODE_MEDIA:
              // Any other result code that comes with data goes on to the URI-loading branch.
              if(data == null || resultCode == RESULT_CANCELED)
                {
                    onCreateAvatarCancelled();
                }
                else
                {
                    // Only the first element of the returned "gallery_item_list" array is used, so
                    // the array must be present and non-empty here.
                    GalleryItem file = (GalleryItem) data.getParcelableArrayExtra("gallery_item_list")[0];
                    createAvatarPhoto(file.getUri());
                }
                break;
        }
    }

    protected abstract void onCreateAvatarSuccess();
    protected abstract void onCreateAvatarCancelled();

    protected void setPhoto(Bitmap bitmap)
    {
        mPhoto = bitmap;
    }

    protected boolean hasPhoto()
    {
        return mPhoto != null && !mPhoto.isRecycled();
    }

    protected void createAvatarFromGallery()
    {
        Intent intent = MediaActivity.getGalleryIntent(this, "", true, false, true);
        startActivityForResult(intent, REQUEST_CODE_MEDIA);
    }

    protected void createAvatarFromCamera()
    {
        final Intent intent = MediaActivity.getCameraIntent(this, false, true);
        startActivityForResult(intent, REQUEST_CODE_MEDIA);
    }

    protected void createAvatarPhoto()
    {
        // Each pair becomes one dialog row: its label is shown and its runnable runs when the row
        // is picked.
        Dialog.showAlertDialog(this, android.R.layout.simple_spinner_dropdown_item, getAvatarPhotoCallbacks());
    }

    protected List<Pair<String, Runnable>> getAvatarPhotoCallbacks()
    {
        List<Pair<String, Runnable>> labelsAndRunnables = new ArrayList<>();
        // Camera is listed first, then gallery; subclasses may override this to change or extend
        // the options.
        labelsAndRunnables.add(new Pair<>(getString(R.string.lbl_camera), this::createAvatarFromCamera));
        labelsAndRunnables.add(new Pair<>(getString(R.string.lbl_gallery), this::createAvatarFromGallery));
        return labelsAndRunnables;
    }

    protected void createAvatarPhoto(Uri file)
    {
        // The disk cache is disabled, so the picked file is decoded fresh each time; the callbacks
        // below route the outcome back to the subclass hooks.
        Glide.with(this).asBitmap().load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
            {
                setPhoto(resource);
                onCreateAvatarSuccess();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
                // Glide calls this when the request is cleared, which is also reported to the
                // subclass as a cancellation.
                onCreateAvatarCancelled();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                super.onLoadFailed(errorDrawable);
                onCreateAvatarCancelled();
            }
        });
    }
}
