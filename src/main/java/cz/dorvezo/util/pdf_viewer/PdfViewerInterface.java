/*
 * Declares what a PDF page viewer offers: loading from a URL string or a Uri, moving between
 * pages, a render listener and release.
 */
package cz.dorvezo.util.pdf_viewer;

import android.net.Uri;

import androidx.annotation.NonNull;

/** Shows the pages of a PDF document. */
public interface PdfViewerInterface {
    void release();

    void setListener(PdfViewer.OnPdfRenderListener listener);

    void loadPdf(@NonNull String url);

    void loadPdf(@NonNull Uri uri);

    void showPage(int pageNumber);

    void showNextPage();

    void showPreviousPage();
}
