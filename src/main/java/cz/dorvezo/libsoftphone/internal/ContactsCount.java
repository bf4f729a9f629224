/*
 * Counts the distinct contacts that have any of the queried data rows and submits the result as a
 * Json dict under COUNT.
 */
package cz.dorvezo.libsoftphone.internal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.Instance;

class ContactsCount extends ContactsDataCollectionWork {
    public static final String COUNT = "count";

    public ContactsCount(Callback callback) {
        super(callback);
    }

    @Override
    public boolean doWork() {
        Json.Dict countResponse = new Json.Dict();
        boolean isSuccess = false;
        try {
            long count = count();
            countResponse.put(COUNT, count);
            isSuccess = true;
        } catch (Exception e) {
            // On any failure the dict still carries a count of 0 and is submitted, but doWork
            // returns false, so completion reports failure.
            countResponse.put(COUNT, 0);
        }
        if (!isCancelled()) {
            submitData(countResponse);
        }
        return isSuccess;
    }

    private long count()
    {
        final ContentResolver resolver = AndroidUtil.getContext().getContentResolver();
        if (resolver == null)
            return 0;

        long contacts = 0;
        String[] selection = null;

        Cursor dataCursor = prepareDataCursor(resolver, selection);
        if (dataCursor == null)
            return 0;

        try {
            // An empty result, or a failure moving to the first row, closes the cursor, and the
            // isClosed check turns that into 0.
            if (!dataCursor.moveToFirst())
                dataCursor.close();
        } catch (Exception e) {
            dataCursor.close();
        }
        if (dataCursor.isClosed())
            return 0;

        int contactIdColIndex = dataCursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
        // Rows come sorted by contact id, so each change of id starts a new contact, and the final
        // increment adds the first group. For ids 3, 3, 5, 7, the changes at 5 and 7 give 2, plus
        // 1 makes 3.
        long lastContactId = dataCursor.getLong(contactIdColIndex);
        try {
            // The loop ends when the cursor is closed at the last row or on a move error, or when
            // the thread is interrupted.
            while (!dataCursor.isClosed() && !isCancelled()) {
                long contactId = dataCursor.getLong(contactIdColIndex);
                if (contactId != lastContactId) {
                    lastContactId = contactId;
                    contacts++;
                }

                try {
                    if (!dataCursor.moveToNext()) {
                        dataCursor.close();
                    }
                } catch (Exception e) {
                    Instance.preferences.logException(e);
                    dataCursor.close();
                }
            }
            contacts++;
        } finally {
            dataCursor.close();
        }

        return contacts;
    }
}
