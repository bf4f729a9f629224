/*
 * Passes rendered PDF pages from render code to viewers through a static LiveData holding a map
 * from PDF URI to page list. postRenderContent adds an entry from either the main thread or a
 * worker, then queues a clear of the backing map.
 */
package cz.dorvezo.util.pdf_viewer;

import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.util.InternalLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RenderResults {
    private static Map<Uri, Content> contentMap = new HashMap<>();
    private static InternalLiveData<Map<Uri, Content>> renderContent = new InternalLiveData<>(contentMap);

    static LiveData<Map<Uri, Content>> get() {
        return renderContent;
    }

    /**
     * Synchronized on the class, so concurrent posts run one at a time.
     */
    static synchronized void postRenderContent(Uri pdfUri, List<?> pageResults) {
        // Main-thread callers use updateValue and every other thread uses updateValueInWorker.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            renderContent.updateValue(map -> map.put(pdfUri, new Content(pdfUri, pageResults)));
        } else {
            renderContent.updateValueInWorker(map -> map.put(pdfUri, new Content(pdfUri, pageResults)));
        }
        // The entry lives only until this queued clear runs, so observers must take the page list
        // when they are notified.
        AndroidUtil.handler.post(() -> contentMap.clear());
    }

    /**
     * Pairs a URI with its pages, which PdfViewer reads as Bitmaps or HTML strings depending on
     * its target view.
     */
    static class Content {
        private Uri mUri;
        private List<?> mContent;

        public Content(Uri uri, List<?> content) {
            mUri = uri;
            mContent = content;
        }

        public Uri getUri() {
            return mUri;
        }

        public List<?> getContent() {
            return mContent;
        }
    }
}
