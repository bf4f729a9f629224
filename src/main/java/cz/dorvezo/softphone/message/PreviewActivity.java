/*
 * Shows content shared into the app from an intent, as an image, a video or text put into the
 * message field, and sends it to the streams chosen by the caller. The intent's type picks the
 * media type, its EXTRA_STREAM gives the content URI and EXTRA_TEXT the text, while the contact
 * and stream lists passed as extras are turned into mEventStreams. Pressing send checks the input,
 * lets the user pick an account when more than one is ready for messaging, then sends to every
 * stream. Media is compressed first and sent from the compressor's success callback, and the
 * activity finishes with RESULT_OK once every stream has been handed its send.
 */
package cz.dorvezo.softphone.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.app.SoftphoneActivity;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.handler.AttachmentCompressor;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.Utils;

import java.util.ArrayList;

public class PreviewActivity extends SoftphoneActivity {

    public static final String SELECTED_CONTACT_LIST = "SELECTED_CONTACT_LIST";
    public static final String SELECTED_STREAM_LIST = "SELECTED_STREAM_LIST";
    public static final Log LOG = new Log(PreviewActivity.class);

    private boolean mIsVideo = false;
    private ImageView mPreviewImageView;
    private VideoView mPreviewVideoView;
    private MediaController mMediaController;
    private FloatingActionButton mSendButton;
    private EditText mMessageView;

    private Uri mContentUri;
    private ArrayList<String> mMessageStreams;
    private ArrayList<String> mContactNumbers;
    /**
     * Filled by Utils.setupEventStreams from the contact numbers and stream keys, and read by
     * sendMessage and shareContent.
     */
    ArrayList<EventStream> mEventStreams = new ArrayList<>();
    /**
     * Stays UNKNOWN when the intent was rejected, which makes sendMessage do nothing.
     */
    private MediaType mMediaType = MediaType.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_layout);
        initControls();
    }

    private void initControls() {
        mPreviewImageView = findViewById(R.id.image_view);
        mPreviewVideoView = findViewById(R.id.video_view);
        mSendButton = findViewById(R.id.send_button);
        mMessageView = findViewById(R.id.edit_message_view);
        mSendButton.setOnClickListener(v -> sendMessage());

        // Runs before the stream lists are read; finishActivity inside it only calls finish(), so
        // the stream setup below still runs.
        loadIntentMedia();

        mContactNumbers = getIntent().getStringArrayListExtra(SELECTED_CONTACT_LIST);
        mMessageStreams = getIntent().getStringArrayListExtra(SELECTED_STREAM_LIST);
        Utils.setupEventStreams(mEventStreams, mContactNumbers, mMessageStreams, Instance.Registration.getDefaultAccountId());
    }

    private void loadIntentMedia() {
        final Intent intent = getIntent();
        // Each missing piece of the intent (the intent, its extras, its type) is logged and closes
        // the activity with RESULT_OK.
        if (intent == null) {
            LOG.warning("Null intent obtained.");
            finishActivity();
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LOG.warning("Intent does not contain extras!");
            finishActivity();
            return;
        }

        final String type = intent.getType();
        if (TextUtils.isEmpty(type)) {
            LOG.warning("Intent does not contain type!");
            finishActivity();
            return;
        }

        final Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);
        final String textValue = bundle.getString(Intent.EXTRA_TEXT, null);

        mMediaType = MediaType.fromMimeType(type);
        mContentUri = uri;
        switch (mMediaType) {
            case IMAGE:
                showImage();
                break;
            case VIDEO:
                showVideo();
                break;
            case TEXT:
                // Text shares show no media: both preview views are hidden and the shared text is
                // put into the editable field.
                mPreviewVideoView.setVisibility(View.GONE);
                mPreviewImageView.setVisibility(View.GONE);
                mMessageView.setText(textValue);
                break;
            default:
                // Types with no case here, AUDIO among them, reach this branch and nothing is
                // shown.
                LOG.fail("Invalid type of media passed: " + intent.getType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped only for a video that is still playing.
        if (mIsVideo && mPreviewVideoView != null && mPreviewVideoView.isPlaying()) {
            mPreviewVideoView.stopPlayback();
        }
    }

    private void showVideo() {
        if (mContentUri != null) {
            mPreviewVideoView.setVisibility(View.VISIBLE);
            mPreviewImageView.setVisibility(View.GONE);

            mMediaController = new MediaController(this);
            mMediaController.setAnchorView(mPreviewVideoView);

            mPreviewVideoView.setVideoURI(mContentUri);
            mPreviewVideoView.requestFocus();
            mPreviewVideoView.setMediaController(mMediaController);
            mMediaController.setVisibility(View.VISIBLE);
            // Places the video surface above the other views of the window so it is not covered.
            mPreviewVideoView.setZOrderOnTop(true);

            mIsVideo = true;
            // The listener runs once the video is ready, then adds the size-change handling.
            mPreviewVideoView.setOnPreparedListener(mp -> onPrepared(mp));
        }
    }

    private void showImage() {
        if (mContentUri != null) {
            // An image that cannot be decoded leaves the send button disabled.
            Bitmap bitmap = MediaUtils.getBitmap(mContentUri);

            if (bitmap != null) {
                mPreviewImageView.setImageBitmap(bitmap);
                mSendButton.setEnabled(true);
                mPreviewVideoView.setVisibility(View.GONE);
                mIsVideo = false;
            } else {
                mSendButton.setEnabled(false);
            }
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mPreviewVideoView.seekTo(0);

        mp.setOnVideoSizeChangedListener((handler, width, height) -> onVideoSizeChanged(handler, width, height));
    }

    private void onVideoSizeChanged(MediaPlayer handler, int width, int height) {
        // The controller is attached again after a size change so it stays anchored to the resized
        // view.
        mPreviewVideoView.setMediaController(mMediaController);
        mMediaController.setAnchorView(mPreviewVideoView);
    }

    private String getMessage() {
        // Returns an empty string rather than null, so both callers can pass it straight on.
        return TextUtils.isEmpty(mMessageView.getText()) ? "" : mMessageView.getText().toString();
    }

    private void sendMessage() {
        // Sending is skipped with no target streams, an unknown type, media without a URI, or text
        // with an empty message.
        if (mEventStreams == null || mEventStreams.size() == 0) {
            return;
        } else if (mMediaType == MediaType.UNKNOWN) {
            return;
        } else if (isMultiMediaType() && mContentUri == null) {
            return;
        } else if (mMediaType == MediaType.TEXT && TextUtils.isEmpty(getMessage())) {
            return;
        } else {
            String[] readyForMessagingAccountIds = MessageUtil.getAccountIdsReadyForMessaging();
            // With more than one account ready, the chosen account reaches shareContent through
            // the dialog callback; otherwise the default messaging account is used.
            if (readyForMessagingAccountIds.length > 1) {
                MessageUtil.getMessagingAccountSelectionDialog(this::shareContent, this,
                        getLayoutInflater(), null).show();
            } else {
                shareContent(MessageUtil.getDefaultMessagingAccountId());
            }
        }
    }

    private void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void shareContent(String accountId) {
        for (EventStream stream : mEventStreams) {
            // The content URI is passed only for image, video or audio, so text shares send the
            // message body alone.
            doShareContent(stream, getMessage(), isMultiMediaType() ? mContentUri : null, accountId);
        }
        // Runs right after each stream has been handed its send, without waiting for the
        // compressor's listener callbacks.
        finishActivity();
    }

    private void doShareContent(EventStream eventStream, String message, Uri contentUriToSend, final String messageSourceAccountId) {
        if (eventStream == null) {
            return;
        }
        // A new list for each stream, so compressed items from one stream are never sent to
        // another.
        final ArrayList<GalleryItem> contentList = new ArrayList<>();
        if (contentUriToSend != null) {
            AttachmentCompressor.Listener listener = new AttachmentCompressor.Listener() {
                @Override
                public void onSuccess(GalleryItem compressedItem) {
                    contentList.add(compressedItem);

                    // Sends the typed message together with the compressed attachment to this
                    // stream from the chosen account.
                    getService(MessageHandler.class).sendMessage(message, eventStream.key, messageSourceAccountId,
                            null, !contentList.isEmpty() ? contentList : null, null);
                }

                @Override
                public void onSizeExceedsLimit(int limit) {
                    // When the attachment is too large or cannot be compressed, a toast is shown
                    // and nothing is sent to this stream.
                    Toast.makeText(PreviewActivity.this, AndroidUtil.getString(R.string.message_attachment_exceeds_size,
                            limit), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(PreviewActivity.this, AndroidUtil.getString(R.string.message_attachment_compress_error),
                            Toast.LENGTH_LONG).show();
                }
            };
            AttachmentCompressor compressor = new AttachmentCompressor(new ImageLoader(Glide.with(this)), messageSourceAccountId);
            // The MIME type is worked out again from the URI, not taken from the intent type.
            compressor.compress(new GalleryItem(contentUriToSend, FileUtil.getMimeType(contentUriToSend)), listener);
        } else {
            // With no content URI the list is empty, so null goes in as the attachments and only
            // the text is sent.
            getService(MessageHandler.class).sendMessage(message, eventStream.key, messageSourceAccountId, null, contentList.isEmpty() ? null : contentList, null);
        }
    }

    private boolean isMultiMediaType() {
        return mMediaType == MediaType.IMAGE || mMediaType == MediaType.VIDEO || mMediaType == MediaType.AUDIO;
    }
}
