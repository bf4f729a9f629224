package cz.dorvezo.softphone.message;

import android.content.Intent;
import android.os.Bundle;

import cz.dorvezo.softphone.app.SoftphoneActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A share from another app: the user taps the conversation it goes to in the messages tab's list, then
 * {@link PreviewActivity} shows the shared content and sends it there.
 */
public class ShareActivity extends SoftphoneActivity {
    private static final int REQUEST_PREVIEW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagesFragment()).commit();
        }
    }

    /** Starts the preview of the shared content with the conversation as its recipient. */
    void share(String streamKey) {
        Intent preview = new Intent(getIntent()).setClass(this, PreviewActivity.class)
                .putStringArrayListExtra(PreviewActivity.SELECTED_STREAM_LIST, new ArrayList<>(Collections.singletonList(streamKey)));
        startActivityForResult(preview, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            finish();
        }
    }
}
