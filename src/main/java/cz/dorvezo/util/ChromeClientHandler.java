/*
 * Supplies a WebChromeClient whose private subclass also observes the owner's lifecycle so it can
 * register an activity-result launcher in onCreate. Requests from the web page reach this client:
 * new windows and full-screen custom views go to the listener, and file choosers and web
 * permission requests are handled here. A file chooser first asks for camera and storage
 * permissions, then launches a system chooser with an optional camera capture. The result comes
 * back through onFileChooserResult to the callback held in mFileUriCallback. The handler should be
 * built while the owner is being created, because registering a launcher with a LifecycleOwner
 * after it has reached STARTED throws.
 */
package cz.dorvezo.util;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.permission.Permission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Provides a WebChromeClient that forwards window and custom view events
 * to a listener. It is hooked into the lifecycle of its owner in order to
 * register the result launcher used by the file chooser.
 */
public class ChromeClientHandler {

    /**
     * The pending page callback for the open file chooser, adapted to deliver a single Uri; null
     * when no chooser is waiting.
     */
    private ValueCallback<Uri> mFileUriCallback;
    private final ClientHandlerListener mClientHandlerListener;
    /**
     * Cache file the camera app is asked to write into; null when the chooser offered no camera
     * option.
     */
    private Uri mPhotoUri;
    /**
     * Number of permission answers received for the current chooser request, reset to 0 each time
     * a chooser opens.
     */
    private int mAskedPermissionCount;
    private final ChromeClient mChromeClient;

    public interface ClientHandlerListener {

        /**
         * Returning false tells the WebView that no new window was created.
         */
        default boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return false;
        }

        default void onShowCustomView(View view) {}

        default void onHideCustomView() {}
    }

    private class ChromeClient extends WebChromeClient implements DefaultLifecycleObserver {

    private CustomViewCallback mCustomViewCallback;
    private ActivityResultLauncher<Intent> mFileChooserLauncher;
        /**
         * Adding the observer makes lifecycle events, including onCreate, reach this client; an
         * owner already past CREATED receives them immediately.
         */
        public ChromeClient(LifecycleOwner owner){
            owner.getLifecycle().addObserver(this);
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {

            ActivityResultRegistry registry;

            // Fragments use their activity's registry. For any other owner type no launcher is
            // registered, so file choosers cannot be launched.
            if(owner instanceof ComponentActivity){
                registry = ((ComponentActivity) owner).getActivityResultRegistry();
            }else if(owner instanceof Fragment){
                registry = ((Fragment) owner).requireActivity().getActivityResultRegistry();
            }else{
                return;
            }

            // The result lambda routes every chooser result into onFileChooserResult; registering
            // with the owner ties the launcher's lifetime to that owner.
            mFileChooserLauncher = registry.register(this.toString(), owner,
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> onFileChooserResult(result.getResultCode(),result.getData()));
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (mClientHandlerListener != null){
                return mClientHandlerListener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second show request while a view is shown hides the current view and drops the new
            // one instead of replacing it.
            if (mCustomViewCallback != null) {
                onHideCustomView();
                return;
            }
            mCustomViewCallback = callback;
            mClientHandlerListener.onShowCustomView(view);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomViewCallback != null) {
                // The WebView is told the view was dismissed before the callback is cleared, so a
                // later show request is accepted.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            mClientHandlerListener.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            // A chooser still waiting from an earlier request is answered with null, so the page
            // sees that request end without a file.
            if (mFileUriCallback != null){
                mFileUriCallback.onReceiveValue(null);
                mFileUriCallback = null;
            }
            // Wraps the page's array callback: null stays null and one Uri becomes a one-element
            // array, so at most one file is ever returned.
            mFileUriCallback = value -> filePathCallback.onReceiveValue( value == null ? null : new Uri[]{value});
            mAskedPermissionCount = 0;
            String[] strings = PERMISSIONS.getPermissionStrings();
            // The lambda runs once per permission answer, whether granted or denied. With three
            // permissions, the chooser opens on the third answer, so it opens even when all are
            // denied.
            PERMISSIONS.request((permission, status) -> {
                mAskedPermissionCount++;
                if (mAskedPermissionCount == strings.length){
                    Context context = AndroidUtil.getContext();
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Intent takePicture = new Intent(Intent.ACTION_GET_CONTENT);
                    takePicture.addCategory(Intent.CATEGORY_OPENABLE);
                    takePicture.setType("*/*");
                    Intent[] additionalIntents = new Intent[0];
                    mPhotoUri = null;
                    // A camera option is offered only when CAMERA is granted and some app can
                    // handle the capture intent; the photo goes to a new cache file.
                    if (AndroidUtil.checkPermission(CAMERA) && photoIntent.resolveActivity(context.getPackageManager()) != null) {
                        mPhotoUri = FileStorageManager.get().getUri(FileStorageManager.get().createCacheFile(createPhotoFileName()));
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                        additionalIntents = new Intent[]{photoIntent};
                    }

                    Intent intent = new Intent(Intent.ACTION_CHOOSER);
                    intent.putExtra(Intent.EXTRA_INTENT, takePicture);
                    intent.putExtra(Intent.EXTRA_TITLE, "File Browser");
                    // The empty array from above is passed when no camera option applies, leaving
                    // only the content picker.
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, additionalIntents);
                    mFileChooserLauncher.launch(intent);
                }
            });
            // Returning true means this client takes over the chooser and will answer
            // filePathCallback itself.
            return true;
        }

        public void onFileChooserResult(int resultCode, Intent data) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK){
                // A camera capture that writes to EXTRA_OUTPUT may return no data Uri; in that
                // case the photo in mPhotoUri is stored through FileStorageManager under a fresh
                // timestamped name.
                if (data == null || TextUtils.isEmpty(data.getDataString())){
                    if (mPhotoUri != null) {
                        result = FileStorageManager.get().save(mPhotoUri, createPhotoFileName(), 0, 0);
                    }
                } else {
                    result = Uri.parse(data.getDataString());
                }
            }
            // Cancelled or failed results reach here with result still null, which ends the page's
            // request without a file.
            if (mFileUriCallback != null){
                mFileUriCallback.onReceiveValue(result);
                mFileUriCallback = null;
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Both loaded preferences and the allowWebViewPermissions setting are required;
            // otherwise the default WebChromeClient handling applies, which denies the request.
            if (Instance.preferences == null || !GuiContext.instance().allowWebViewPermissions.get()) {
                super.onPermissionRequest(request);
                return;
            }
            List<String> permissionStrings = new ArrayList<>();
            for (String requestPermission : request.getResources()) {
                // Only audio and video capture map to Android permissions; other resources add
                // nothing to the list.
                switch (requestPermission) {
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        permissionStrings.add(android.Manifest.permission.RECORD_AUDIO);
                        break;
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        permissionStrings.add(android.Manifest.permission.CAMERA);
                        break;
                }
            }
            // If nothing could be mapped, the request goes to the default handling.
            if (permissionStrings.isEmpty()) {
                super.onPermissionRequest(request);
                return;
            }
            Permission permissionRequest = Permission.fromStrings(permissionStrings.toArray(new String[0]));
            permissionRequest.request(new Permission.OnResult() {
                // onPermission may be called once per Android permission, so this flag makes the
                // page's request receive exactly one grant or deny. For example, with audio and
                // video, a first grant waits until permissionRequest reports all granted, while
                // any denial denies at once.
                boolean requestProcessed = false;
                @Override
                public void onPermission(String permission, Permission.Status status) {
                    if (requestProcessed){
                        return;
                    }
                    if (status.isGranted()) {
                        if (permissionRequest.isGranted()) {
                            request.grant(request.getResources());
                            requestProcessed = true;
                        }
                    } else {
                        request.deny();
                        requestProcessed = true;
                    }

                }
            });
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Instance.preferences == null || !GuiContext.instance().allowWebViewPermissions.get()) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                return;
            }
            // The last argument (retain false) means the WebView does not remember the decision,
            // so the same origin asks again next time.
            Permissions.LOCATION.request((strings, status) ->
                    callback.invoke(origin, status == Permission.Status.Granted, false));
        }

        /**
         * Builds names of the form JPEG_ followed by yyyyMMdd_HHmmss and _.jpg from the current
         * time. Locale.US keeps the digits ASCII, and two calls within the same second produce the
         * same name.
         */
        private String createPhotoFileName() {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            Date timestamp = new Date();
            String dateStamp = format.format(timestamp);
            return String.format("JPEG_%s_.jpg", dateStamp);
        }
    }

    /**
     * Static, so every handler requests the same three permissions; its string count decides when
     * the file chooser launches.
     */
    private static final Permission PERMISSIONS = Permission.fromStrings(
            CAMERA,
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE);

    /**
     * onShowCustomView and onHideCustomView call the listener without a null check, so a null
     * listener is only usable when the page never shows custom views.
     */
    public ChromeClientHandler(LifecycleOwner owner,
                               ClientHandlerListener listener) {
        mClientHandlerListener = listener;
        mChromeClient = new ChromeClient(owner);
    }

    public WebChromeClient getWebChromeClient() {
        return mChromeClient;
    }
}
