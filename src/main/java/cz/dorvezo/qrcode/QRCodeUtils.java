/*
 * Helpers for the QR scanner: result keys and timing constants, an ML Kit availability check,
 * injection of a bundled softphone.js into a WebView page, delivery of scanned values to that
 * page, and short acknowledgement sounds. handleUrl calls softphone.onQrCode, so it relies on the
 * page already defining softphone, which injectSoftphoneScript can supply.
 */
package cz.dorvezo.qrcode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.google.mlkit.vision.barcode.BarcodeScanning;

import org.json.JSONObject;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;

import java.io.IOException;
import java.io.InputStream;

public class QRCodeUtils
{
	private static final Log LOG = new Log(QRCodeUtils.class);

	public static final String QRCODE_RESULT = "qrcode";
	public static final String QR_CODES = "qrcodes";
	public static final long MIN_DELAY_BETWEEN_CODES_IN_MS = 2000;

	public static final String SCANNED_QR_CODE = AndroidUtil.getApplicationId() + ".SCANNED_QR_CODE";

	public static final int REQUEST_SCAN = 1234;

	public static boolean isQRScannerAvailable()
	{
		boolean isAvailable = true;
		// An IllegalStateException from getClient marks the scanner unavailable; other exceptions
		// propagate.
		try
		{
			BarcodeScanning.getClient();
		} catch (IllegalStateException e)
		{
			isAvailable = false;
		}

		return isAvailable;
	}

	public static void injectSoftphoneScript(WebView webView)
	{
		// The probe's result arrives as the JSON text of the call's return value, so a missing
		// softphone object, caught in the script, comes back as "null". Only a result other than
		// empty, "null" or "false" skips injection.
		webView.evaluateJavascript("try { softphone.callbackInitialized(); } catch (error) {}", (callbackInitialized) ->
		{
			if (!TextUtils.isEmpty(callbackInitialized) && !callbackInitialized.equals("null") && !callbackInitialized.equals("false"))
			{
				LOG.warning("QR scanner callback already initialized on the web page script");
			} else
			{
				try (InputStream inputStream = AndroidUtil.getAssets().open("softphone.js"))
				{
					int size = inputStream.available();

					byte[] buffer = new byte[size];
					inputStream.read(buffer);

					// The file goes in as Base64 and is decoded by atob in the page, so quotes or
					// newlines in it cannot end the string literal.
					String script = "var parent = document.getElementsByTagName('head').item(0);" +
							"var script = document.createElement('script');" +
							"script.type = 'text/javascript';" +
							"script.innerHTML = window.atob('" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "');" +
							"parent.appendChild(script);";

					// If the document is still loading, insertion waits for DOMContentLoaded, so
					// the head element is looked up after parsing completes; otherwise the script
					// is added at once.
					String scriptElement ="javascript:(function() {" +
							"if (document.readyState === 'loading') {" +
							"document.addEventListener('DOMContentLoaded', (event) => {" +
							script +
							"});" +
							"} else {" +
							script +
							"}" +
							"})()";

					webView.evaluateJavascript(scriptElement, null);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public static void handleUrl(WebView webView, String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		// Quote the scanned value as a string literal so it cannot break out into script code
		webView.evaluateJavascript("softphone.onQrCode(" + JSONObject.quote(url) + ");", null);
	}

	public static void playSound(boolean successQR)
	{
		playSound(successQR ? R.raw.qr_ack : R.raw.qr_error);
	}

	private static void playSound(int sound)
	{
		AudioManager audioManager = (AudioManager)AndroidUtil.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// Silent and vibrate modes play nothing; only RINGER_MODE_NORMAL gets a sound.
		if (ringerMode != AudioManager.RINGER_MODE_NORMAL)
		{
			return;
		}

		Resources resources = AndroidUtil.getResources();
		AssetFileDescriptor asset = resources.openRawResourceFd(sound);
		try
		{
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
			// The player uses the ring stream and releases itself on completion, so each
			// successful call creates and frees its own MediaPlayer.
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.prepare();
			player.setLooping(false);
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
		catch (IOException | IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
