package cz.dorvezo.util.pdf_viewer;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cz.dorvezo.ali.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Used to present a PDF in either a <code>WebView</code> or <code>ImageView</code>. The PDF is either downloaded from a provided URL
 * or saved on disk and opened with <code>Uri</code>.
 *
 * In most cases, creating and starting a PDF viewer appears like so:
 *
 *    ImageView imageView = rootView.findViewById(R.id.image_id);
 *    PdfViewerInterface pdfViewer = PdfViewer.create(imageView, size, new PdfViewer.OnPdfRenderListener() {
 *          &#64;Override
 *          public void onRenderComplete(boolean success, @Nullable PdfViewerInterface target) {
 *              if(success && target != null) {
 *                  target.loadPdf(<uri or downloadable link>);
 *              }
 *          }
 *
 *          @Override
 *          public void onPageShown(int currentPageNumber, int totalPages) {
 *
 *          }
 *
 *          @Override
 *          public void onReleased() {
 *
 *          }
 *      });
 *
 * <br>
 */
public class PdfViewer implements PdfViewerInterface
{
    private static final Log LOG = new Log(PdfViewer.class);

    private static final long DOWNLOAD_ID_UNDEFINED = -1;
    private static final String RENDER_WORK_TAG = "pdf_render_tag";

    static final int WEB_VIEW = 0;
    static final int IMAGE_VIEW = 1;

    @IntDef({WEB_VIEW, IMAGE_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    @interface TargetType {}

    /**
     * initialize() switches this to WEB_VIEW for a WebView target. A view of neither type keeps
     * IMAGE_VIEW and leaves mRenderResults null.
     */
    @TargetType int mTargetType = IMAGE_VIEW;

    private Context mContext;

    private DownloadManager mDownloadManager;
    private BroadcastReceiver mDownloadReceiver;
    private long mCurrentDownloadId = DOWNLOAD_ID_UNDEFINED;

    private OnPdfRenderListener mListener;

    private View mTargetView;
    private Size mTargetSize;
    /**
     * volatile because the render observer replaces the list. Elements are Bitmaps for an
     * ImageView target and HTML strings for a WebView target, matching the casts in
     * showPageInternal.
     */
    private volatile List<?> mRenderResults;

    /**
     * Page numbers are 1-based, while showPageInternal takes a 0-based index.
     */
    private int mCurrentPage = 1;
    private int mTotalPages = 0;

    /**
     * The listener which informs you of the state of the PDF viewer. You can access the PdfViewer from here.
     */
    public interface OnPdfRenderListener {
        void onRenderComplete(boolean success, @Nullable PdfViewerInterface target);
        void onPageShown(int currentPageNumber, int totalPages);
        void onReleased();
    }

    private PdfViewer(View view, Size size, OnPdfRenderListener listener) {
        initialize(view, size, listener);
    }

    /**
     * Use this method to create the PDF viewer. The same PDF viewer can be used to render new PDFs if needed; Simply call one of
     * the load methods again.
     * @param webView - The webview used to show the PDF.
     * @param size - The size of the area on screen the PDF will be rendered at.
     * @param listener - The listener delegate used to notify you the render is done and when the PDF page is shown.
     * @return A PdfViewerInterface
     */
    public static PdfViewerInterface create(
            @NonNull WebView webView, @NonNull Size size, @Nullable OnPdfRenderListener listener) {
        return new PdfViewer(webView, size, listener);
    }

    /**
     * Use this method to create the PDF viewer. The same PDF viewer can be used to render new PDFs if needed; Simply call one of
     * the load methods again.
     * @param imageView - The image view used to show the PDF.
     * @param size - The size of the area on screen the PDF will be rendered at.
     * @param listener - The listener delegate used to notify you the render is done and when the PDF page is shown.
     * @return A PdfViewerInterface
     */
    public static PdfViewerInterface create(
            @NonNull ImageView imageView, @NonNull Size size, @Nullable OnPdfRenderListener listener) {
        return new PdfViewer(imageView, size, listener);
    }

    @Override
    public void release() {
        tearDown();
    }

    @Override
    public void setListener(OnPdfRenderListener listener) {
        mListener = listener;
    }

    /**
     * Loads a PDF from a complete remote/downloadable url.
     * The view shows the pages in sequence. Use the nextPage and previousPage methods to navigate.
     * @param url - The downloadable link to where the PDF is hosted.
     */
    @Override
    public void loadPdf(@NonNull String url) {
        loadPdfInternal(url);
    }

    /**
     * Loads a PDF from a location on device.
     * The view shows the pages in sequence. Use the nextPage and previousPage methods to navigate.
     * @param uri - The local uri to the PDF on device.
     */
    @Override
    public void loadPdf(@NonNull Uri uri) {
        loadPdfInternal(uri);
    }

    @Override
    public void showPage(int pageNumber) {
        // Ignores page numbers outside 1..page count. mTotalPages is refreshed from the current
        // results on every call.
        if(mRenderResults.isEmpty() || pageNumber < 1 || pageNumber > mRenderResults.size()) {
            return;
        }
        mCurrentPage = pageNumber;
        mTotalPages = mRenderResults.size();

        showPageInternal(mCurrentPage - 1);

        if(mListener != null) {
            mListener.onPageShown(mCurrentPage, mTotalPages);
        }
    }

    @Override
    public void showNextPage() {
        if(mRenderResults.isEmpty() || mCurrentPage >= mRenderResults.size()) {
            return;
        }
        // The pre-increment updates mCurrentPage before showPage checks the range again.
        showPage(++mCurrentPage);
    }

    @Override
    public void showPreviousPage() {
        if(mRenderResults.isEmpty() || mCurrentPage <= 1) {
            return;
        }
        showPage(--mCurrentPage);
    }

    /**
     * Remote PDFs go through DownloadManager, and rendering starts when the completion broadcast
     * for mCurrentDownloadId arrives. The previous download is removed first, so only the latest
     * load renders. After tearDown, mDownloadManager is null and this does nothing.
     */
    private void loadPdfInternal(String remoteSrc) {
        if (mDownloadManager == null) {
            return;
        }

        cancelCurrentDownload();

        Uri uri = Uri.parse(remoteSrc);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        mCurrentDownloadId = mDownloadManager.enqueue(request);
    }

    public void loadPdfInternal(Uri uri) {
        doRenderAsync(uri);
    }

    private void initialize(View targetView, Size size, OnPdfRenderListener listener) {
        mTargetView = targetView;
        mTargetSize = size;
        mListener = listener;
        mContext = mTargetView.getContext();

        if(mTargetView instanceof WebView) {
            mTargetType = WEB_VIEW;
            mRenderResults = new ArrayList<>();
        } else
        if(mTargetView instanceof ImageView) {
            mTargetType = IMAGE_VIEW;
            mRenderResults = new ArrayList<>();
        }

        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Ignores broadcasts for other downloads, including ones replaced by a newer load.
                if (id == DOWNLOAD_ID_UNDEFINED || id != mCurrentDownloadId) return;

                Uri downloadedPdf = mDownloadManager.getUriForDownloadedFile(id);
                // A null uri means the download failed. The listener is not called in that case.
                if (downloadedPdf != null) {
                    doRenderAsync(downloadedPdf);
                }
            }
        };

        mContext.registerReceiver(
                mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Detaching the view from its window releases the viewer, just like release().
        targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {}
            @Override
            public void onViewDetachedFromWindow(View view) {
                tearDown();
            }
        });
    }

    private void cancelCurrentDownload() {
        if(mCurrentDownloadId != DOWNLOAD_ID_UNDEFINED && mDownloadManager != null) {
            mDownloadManager.remove(mCurrentDownloadId);
            mCurrentDownloadId = DOWNLOAD_ID_UNDEFINED;
        }
    }

    /**
     * mContext serves as the released flag. A second call, for example a detach after release(),
     * returns here and does not unregister the receiver twice.
     */
    private void tearDown() {
        if (mContext == null) {
            return;
        }
        // The tag includes this.toString(), so each viewer cancels only its own render work.
        WorkManager.getInstance(mContext).cancelAllWorkByTag(RENDER_WORK_TAG + this.toString());
        mRenderResults.clear();
        mTargetView = null;
        cancelCurrentDownload();
        mContext.unregisterReceiver(mDownloadReceiver);
        mDownloadReceiver = null;
        mDownloadManager = null;
        mContext = null;
        if (mListener != null) {
            mListener.onReleased();
        }
    }

    private void doRenderAsync(Uri uri) {
        // After tearDown the target view is null, so no render starts.
        if (mTargetView == null) {
            return;
        }
        // Cancelled earlier renders finish in the CANCELLED state, so their observers still report
        // onRenderComplete(false).
        WorkManager.getInstance(mContext).cancelAllWorkByTag(RENDER_WORK_TAG + this.toString());

        Data data = new Data.Builder()
                .putString("pdf_uri", uri.toString())
                .putInt("pdf_width", mTargetSize.getWidth())
                .putInt("pdf_height", mTargetSize.getHeight())
                .putInt("target_type", mTargetType)
                .build();

        OneTimeWorkRequest pdfRenderWork = new OneTimeWorkRequest.Builder(RenderWorker.class)
                .addTag(RENDER_WORK_TAG + this.toString())
                .setInputData(data)
                .build();

        // Results are matched by uri. An update that lacks this uri leaves the current pages
        // unchanged.
        Observer<Map<Uri, RenderResults.Content>> renderObserver = map -> {
            if(map.containsKey(uri)) {
                mRenderResults.clear();
                mRenderResults = map.get(uri).getContent();
            }
        };

        RenderResults.get().observeForever(renderObserver);

        LiveData<WorkInfo> workInfoData = WorkManager
                .getInstance(mContext).getWorkInfoByIdLiveData(pdfRenderWork.getId());

        // Both observers are removed once the work reaches a finished state (succeeded, failed or
        // cancelled). Each render therefore registers and releases its own pair.
        workInfoData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(@Nullable WorkInfo workInfo) {
                if (workInfo == null) {
                    return;
                }

                if(workInfo.getState().isFinished()) {
                    onRenderComplete(workInfo.getState() == WorkInfo.State.SUCCEEDED);
                    workInfoData.removeObserver(this);
                    RenderResults.get().removeObserver(renderObserver);
                }
            }
        });

        WorkManager.getInstance(mContext).enqueue(pdfRenderWork);
    }

    /**
     * The listener hears of completion first. Then page 1 is shown, which triggers onPageShown(1,
     * n).
     */
    private void onRenderComplete(boolean success) {
        if (mListener != null) {
            mListener.onRenderComplete(success, success ? this : null);
        }

        if (success && !mRenderResults.isEmpty()) {
            showPage(1);
        }
    }

    /**
     * Expects Bitmap elements for an ImageView target and HTML String elements for a WebView
     * target.
     */
    private void showPageInternal(int pageIndex) {
        if(mTargetView instanceof ImageView) {
            ((ImageView) mTargetView).setImageBitmap((Bitmap) mRenderResults.get(pageIndex));
        } else
        if(mTargetView instanceof WebView) {
            ((WebView) mTargetView).loadData((String) mRenderResults.get(pageIndex), "text/html", "utf-8");
        }
    }
}
