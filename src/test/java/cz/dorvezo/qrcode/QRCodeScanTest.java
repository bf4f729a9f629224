package cz.dorvezo.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.gui.R;

/**
 * Scanning a QR code from an image: the gallery button asks for an image or PDF, the chosen image is read into a
 * bitmap and handed to ML Kit's barcode scanner. The scanner's native detector does not run on the JVM, so the
 * scan ends as an unreadable code here; the test follows the app up to the scanner and its failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anImageFromTheGalleryGoesToTheScanner() throws Exception {
        // ML Kit's init provider, as the system creates the manifest's providers when the app starts
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class,
                app.getPackageName() + ".mlkitinitprovider");
        // The permission is granted up front so reading the picked file is not held back by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone is on silent: no scan sound
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // setup() takes the activity through create, start and resume, so its window insets and
        // views exist for the checks.
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // the camera shows full screen, without the status bar
        assertFalse(activity.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
        tap(activity, R.id.btn_gallery);
        // The gallery button starts the picker for a result. The test keeps that request so it can
        // answer it below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertArrayEquals(new String[]{"image/*", "application/pdf"}, pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        File image = new File(app.getCacheDir(), "code.png");
        // A plain white 64x64 image holds no code, so the scan has to end on the invalid-code
        // toast.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picked image is what goes to the scanner
        assertEquals(64, new QRBitmapExtractor(activity, Uri.fromFile(image)).getQRBitmap().getWidth());
        // Answering with the request's own intent delivers the result to the gallery pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The scan finishes later, so the test waits up to 10 000 ms for a toast instead of
        // checking at once.
        CloudLogin.idleUntil(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(app.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // An unreadable code leaves the scanner open for another try.
        assertFalse(activity.isFinishing());

        // the user closes the scanner
        tap(activity, R.id.btn_close);
        assertTrue(activity.isFinishing());
    }

    /** A finger on the middle of the view, as the screen hands it to the window. */
    private static void tap(Activity activity, int id) {
        PhoneScreen.tap(PhoneScreen.layout(activity), activity.findViewById(id));
        // The tap only posts its click. Idling the main looper runs it before the asserts that
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
