/*
 * Renders a PDF, given by content URI in the work input, into one bitmap per page, each scaled to
 * fit the requested width and height. The pages are handed to RenderResults under that URI. Target
 * type 0 first turns each page into an HTML img tag holding base64 PNG data, and type 1 posts the
 * bitmaps as they are. The Data returned on success is empty, so callers get the pages only
 * through RenderResults.
 */
package cz.dorvezo.util.pdf_viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RenderWorker extends Worker {

    public static final String PDF_URI = "pdf_uri";
    public static final String PDF_WIDTH = "pdf_width";
    public static final String PDF_HEIGHT = "pdf_height";
    public static final String TARGET_TYPE = "target_type";

    private static final Log LOG = new Log(RenderWorker.class);

    public RenderWorker(@NonNull final Context context, @NonNull final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        String fileString = getInputData().getString(PDF_URI);
        // Without a URI the work fails and nothing is posted.
        if (fileString == null) return ListenableWorker.Result.failure();

        // When the key is absent the target type defaults to 1 (raw bitmaps), and width and height
        // default to 0.
        int targetType = getInputData().getInt(TARGET_TYPE, 1);
        Size size = new Size(getInputData().getInt(PDF_WIDTH, 0), getInputData().getInt(PDF_HEIGHT, 0));
        Uri uri = Uri.parse(fileString);
        switch (targetType) {
            case 0:
                // getImageWebPage recycles each bitmap after encoding it, so only the strings
                // survive this branch.
                List<Bitmap> bitmaps = renderPdfFile(Uri.parse(fileString), size);
                List<String> stringList = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    stringList.add(getImageWebPage(bitmap));
                }
                RenderResults.postRenderContent(uri, stringList);
                break;
            case 1:
                RenderResults.postRenderContent(uri, renderPdfFile(Uri.parse(fileString), size));
                break;
            default:
                // Any target type other than 0 or 1 fails without posting anything.
                return ListenableWorker.Result.failure();
        }
        // An IOException or a null descriptor gives an empty page list, which is still posted and
        // reported as success.
        return ListenableWorker.Result.success(new Data.Builder().build());
    }

    /**
     * Opens the URI read-only through the application context's content resolver, then renders the
     * pages in order, opening one page at a time. Try-with-resources closes each page, then the
     * renderer, then the descriptor.
     */
    private List<Bitmap> renderPdfFile(Uri fileUri, final Size sizeView) {
        List<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor parcelFileDescriptor = AndroidUtil.getContext().getContentResolver().openFileDescriptor(fileUri, "r")) {
            if (parcelFileDescriptor == null) return pages;
            try (PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Fits the page inside the view while keeping its aspect ratio. For a
                        // 1080x1920 view and a 612x792 page, the ratios are 1.7647 and 2.4242, so
                        // the scale is 1.7647 and the bitmap is 1080x1397 after truncation.
                        float scale = Math.min((float) sizeView.getWidth() / page.getWidth(), (float) sizeView.getHeight() / page.getHeight());
                        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * scale), (int) (page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                        // A null clip and a null transform draw the whole page, scaled to fill the
                        // bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        pages.add(bitmap);
                    }
                }
            }
        } catch (IOException exception) {
            // Pages added before the exception stay in the returned list.
            LOG.error("Error with render file uri %s, message : %s", fileUri.toString(), exception.getMessage());
        }
        return pages;
    }

    /**
     * Encodes the bitmap as PNG (the quality argument has no effect for this lossless format) and
     * base64 with Base64.DEFAULT, which inserts line breaks. It then wraps the result in an img
     * tag.
     */
    private String getImageWebPage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String encodeImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        // The bitmap is unusable after this call, so callers must not reuse it.
        bitmap.recycle();
        return String.format("<img src='data:image/png;base64,%s' align='left' bgcolor='ff0000'/>", encodeImage);
    }
}
