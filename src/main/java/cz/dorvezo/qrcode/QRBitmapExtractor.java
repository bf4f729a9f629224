/*
 * Produces a Bitmap from a user-chosen content Uri for QR decoding. getQRBitmap picks a path by
 * file name: a name ending in .pdf is copied into a cache file and its page is rendered, and
 * anything else is decoded as an image. Either path returns null when it cannot produce a bitmap.
 */
package cz.dorvezo.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QRBitmapExtractor
{
	private final static Log LOG = new Log(QRBitmapExtractor.class);

	private Context mContext;
	private Uri mQRUri;

	public QRBitmapExtractor(Context context, Uri qrUri)
	{
		this.mContext = context;
		this.mQRUri = qrUri;
	}

	private Bitmap getBitmapFromPdf(String fileName)
	{
		FileStorage storage = FileStorageManager.get();
		File file = storage.createCacheFile(fileName);
		Uri uri = storage.getUri(file);
		Bitmap bitmap = null;

		// PdfRenderer reads from a seekable file descriptor, so the content is first saved to the
		// cache file. A null Uri or a failed save yields null.
		if (uri != null && storage.save(mQRUri,
				storage.getOutputStream(uri)))
		{
			try
			{
				PdfRenderer pdfRenderer = new PdfRenderer(
						ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

				int pageCount = pdfRenderer.getPageCount();

				// Only documents of at most one page go on; a two-page PDF returns null here.
				if (pageCount < 0 || pageCount > 1)
				{
					return null;
				}

				PdfRenderer.Page page = pdfRenderer.openPage(0);
				// Create a new bitmap and render the page contents to it

				bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(),
						Bitmap.Config.ARGB_8888);
				// The bitmap is sized to the page's width and height and filled by rendering the
				// page for display.
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

				page.close();
				pdfRenderer.close();
			} catch (IOException e)
			{
				LOG.error("Wrong QR. Unable to render pdf");
				e.printStackTrace();
			}

			file.deleteOnExit();
			return bitmap;
		}
		return null;
	}

	private Bitmap getBitmapFromImage()
	{
		try (InputStream imageStream = mContext.getContentResolver().openInputStream(mQRUri))
		{
			return BitmapFactory.decodeStream(imageStream);
		} catch (FileNotFoundException e)
		{
			LOG.error("Selected QR code file does not exists");
		} catch (IOException e)
		{
			LOG.error("Wrong QR. Unable to extract values");
		}
		return null;
	}

	public Bitmap getQRBitmap()
	{
		String fileName = FileUtil.getFileNameFromUri(mContext, mQRUri);

		// The check is case-sensitive, so a name ending in .PDF goes to the image decoder.
		if (fileName.endsWith(".pdf"))
		{
			return getBitmapFromPdf(fileName);
		}

		return getBitmapFromImage();
	}
}
