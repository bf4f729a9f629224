/*
 * Connects a page counter and back/forward buttons in a root view to a WebView's PDF render
 * events. The controls start hidden. When rendering completes, the buttons are bound to the
 * viewer's page navigation, each shown page updates the counter, and release hides the controls
 * again.
 */
package cz.dorvezo.util.pdf_viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.widget.WebView;

public class PdfControlHandler
{
    private View mControlsView;
    private ImageView mBackwardView;
    private ImageView mForwardView;
    private TextView mPageCountView;

    public void initializePdfViewControls(@NonNull View rootView, @NonNull WebView webView) {
        mPageCountView = rootView.findViewById(R.id.page_count);
        mBackwardView = rootView.findViewById(R.id.btn_back);
        mForwardView = rootView.findViewById(R.id.btn_forward);
        mControlsView = rootView.findViewById(R.id.controlsContainer);
        mControlsView.setVisibility(View.GONE);

        webView.getSettings().setSavePassword(false);

        webView.setOnPdfRenderListener(new PdfViewer.OnPdfRenderListener() {
            @Override
            public void onRenderComplete(boolean success, @Nullable PdfViewerInterface target) {
                // With a null target the button listeners are left as they were.
                if(target != null) {
                    mBackwardView.setOnClickListener(v -> target.showPreviousPage());
                    mForwardView.setOnClickListener(v -> target.showNextPage());
                }
            }

            @Override
            public void onPageShown(int current, int count) {
                // The view updates are posted through AndroidUtil.handler instead of running on
                // the callback's thread.
                AndroidUtil.handler.post(() -> {
                    webView.setInitialScale(100);
                    mPageCountView.setText(AndroidUtil.getString(R.string.pdf_page_count, current, count));
                    // A count of 0 or 1 hides the controls. For page 2 of 5, the counter is
                    // formatted from current 2 and count 5 and the controls are shown.
                    mControlsView.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
                });
            }
            @Override
            public void onReleased() {
                // Unlike onPageShown, this is not posted and runs on the caller's thread.
                mControlsView.setVisibility(View.GONE);
            }
        });
    }
}
