/*
 * Pauses or plays the page's native audio and video elements by running small JavaScript snippets
 * in the WebView. Each call fills a script template with a tag name, an index and a method call.
 * The active-playback script reports the index of the first element of a tag type that is not
 * paused, and pauseActivePlayback uses that index to pause it. All results arrive asynchronously
 * through evaluateJavascript callbacks.
 */
package cz.dorvezo.util;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * Controls the media players of the page shown in a {@link WebView}.
 * NOTE: Can only handle native audio and video players.
 */
public class DOMPlayer {

    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    WebView mWebView;
    /**
     * Placeholders are the tag name, the element index and the call to make; play(VIDEO, 0) runs
     * getElementsByTagName('video')[0].play().
     */
    private static final String getPlayerScript = "javascript:(function(){ var player = document.getElementsByTagName('%s')[%d]; player.%s; })()";
    /**
     * Returns the index of the first element whose paused flag is false, or -1 when every element
     * is paused or none exist.
     */
    private static final String getActivePlayBackScript = "javascript:(function(){  var mediaList = document.getElementsByTagName('%s');  for (i = 0; i < mediaList.length; i++) {\n if(!mediaList[i].paused)  return i;  }  return -1; })()";

    @StringDef({AUDIO, VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {}

    public DOMPlayer(WebView webView){
        mWebView = webView;
    }

    public void play(@MediaType String mediaType, int index){
        // Locale.ENGLISH keeps the %d index in ASCII digits; the null callback discards the
        // script's result.
        mWebView.evaluateJavascript(String.format(Locale.ENGLISH, getPlayerScript, mediaType, index, "play()"), null);
    }

    public void pause(@MediaType String mediaType, int index){
        mWebView.evaluateJavascript(String.format(Locale.ENGLISH, getPlayerScript, mediaType, index, "pause()"), null);
    }

    /**
     * The callback receives the script's return value as a string, for example "2" or "-1".
     */
    public void getActivePaybackIndex(@MediaType String mediaType, ValueCallback<String> callback){
        mWebView.evaluateJavascript(String.format(Locale.ENGLISH, getActivePlayBackScript, mediaType),callback);
    }

    /**
     * Best effort determining if a source is currently playing. This will only pause native sound and
     * video players.
     */
    public void pauseActivePlayback( ){

        // Audio and video are checked by two independent asynchronous calls, and only the first
        // playing element of each type is paused.
        getActivePaybackIndex(AUDIO, s -> {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            int media;
            media = Integer.parseInt(s);
            if (media > -1) {
                pause(AUDIO, media);
            }
        });
        getActivePaybackIndex(VIDEO, s -> {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            int media = Integer.parseInt(s);
            if (media > -1) {
                pause(VIDEO, media);
            }
        });
    }

}
