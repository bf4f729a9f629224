/*
 * Base for one-shot contacts tasks run as a Runnable: run reports the start, calls the subclass's
 * doWork and reports its boolean result, or false if anything throws. The start and any collected
 * data go straight to the callback on the running thread. Completion is posted to
 * AndroidUtil.handler, which then drops the callback so a finished task cannot run again.
 * Subclasses also get shared helpers that query the contacts provider for data rows and photos.
 */
package cz.dorvezo.libsoftphone.internal;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class ContactsDataCollectionWork implements Runnable {
    private static final Log LOG = new Log(ContactsDataCollectionWork.class);

    /**
     * onStarted and onDataCollected are called on the thread running the task, while onComplete
     * arrives through AndroidUtil.handler.
     */
    interface Callback {
        void onComplete(boolean success);

        void onStarted();

        void onDataCollected(Object data);
    }

    /**
     * Null once completion has been delivered; run treats null as a task already used.
     */
    private Callback mCallback;

    public ContactsDataCollectionWork(Callback callback) {
        mCallback = callback;
    }

    public Context getContext() {
        return AndroidUtil.getApplicationContext();
    }

    abstract public boolean doWork();

    protected boolean isCancelled() {
        // Thread.interrupted clears the interrupt flag, so one interrupt yields true only on the
        // first check after it.
        return Thread.interrupted();
    }

    protected void submitData(Object data) {
        mCallback.onDataCollected(data);
    }

    private void reportComplete(final boolean success) {
        // The callback is cleared inside the posted block, so the guard in run only takes effect
        // after completion has been delivered.
        AndroidUtil.handler.post(() -> {
            mCallback.onComplete(success);
            mCallback = null;
        });
    }

    private void reportStart() {
        mCallback.onStarted();
    }

    @Override
    public void run() {
        if (mCallback == null) {
            throw new IllegalStateException("Error : attempt to execute completed work");
        }
        try {
            reportStart();
            reportComplete(doWork());
        } catch (Exception e) {
            LOG.error("Exception while contacts data collection work : "+ e.getMessage());
            reportComplete(false);
        }
    }

    protected Cursor prepareDataCursor(ContentResolver contentResolver, String[] selection) {
        // Ascending contact id keeps all rows of one contact together, which ContactsCount relies
        // on to count contacts.
        final String selectContactId = ContactsContract.Data.CONTACT_ID + " ASC";

        // Each placeholder is bound in order to a MIME type from selectArgs.
        final String selectClause =
            ContactsContract.Data.MIMETYPE + " = ?"  +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" +
                " OR " + ContactsContract.Data.MIMETYPE + " = ?" ;

        final String[] selectArgs = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE
        };
        // The selection parameter is passed as the projection, so null returns all columns.
        return contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            selection,
            selectClause,
            selectArgs,
            selectContactId
        );
    }

    /**
     * Reads the PHOTO blob of the first row under the contact's photo directory. It returns null
     * when the query gives no cursor or no row, or when the provider throws SecurityException, and
     * try-with-resources closes the cursor.
     */
    protected byte[] getThumbnailPhoto(ContentResolver contentResolver, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        try  (Cursor c = contentResolver.query(
            photoUri,
            new String[] { ContactsContract.Contacts.Photo.PHOTO },
            null,
            null,
            null
        )) {
            if (c == null) {
                return null;
            }

            if (c.moveToFirst()) {
                return c.getBlob(0);
            }
        } catch (SecurityException e) {
            LOG.error("Failed to get thumbnail for : " + contactId);
            return null;
        }

        return null;
    }

    /**
     * Opens the contact's display photo for reading, returning null when the provider gives no
     * descriptor or opening throws IOException. The caller owns the stream and must close it.
     */
    protected InputStream getLargePhotoInputStream(ContentResolver contentResolver, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        InputStream input = null;

        try {
            AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(photoUri, "r");
            if (fd != null) {
                input = fd.createInputStream();
            }
        }
        catch (IOException ignore) {
        }
        return input;
    }

    protected byte[] getLargePhoto(ContentResolver contentResolver, long contactId) {
        // Copies the stream into memory in 4096-byte chunks. A null stream or a read failure gives
        // null, and both streams are closed on exit.
        try (InputStream input = getLargePhotoInputStream(contentResolver, contactId)) {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                if (input == null) {
                    return null;
                }
                byte[] buffer = new byte[4096];
                int n;
                while (-1 != (n = input.read(buffer, 0, buffer.length))) {
                    output.write(buffer, 0, n);
                }
                return output.toByteArray();
            }
        }
        catch (IOException ex) {
            return null;
        }
    }
}
