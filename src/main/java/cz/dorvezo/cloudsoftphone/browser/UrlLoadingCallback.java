/*
 * Lets an embedded browser pass any URL that begins with the letters "app" to a
 * CloudphoneAndroidUrlCommandProcessor instead of loading it; all other URLs load normally.
 */
package cz.dorvezo.cloudsoftphone.browser;

import cz.dorvezo.browser.BrowserClient;
import cz.dorvezo.cloudsoftphone.content.AndroidUrlCommandProcessor;
import cz.dorvezo.cloudsoftphone.content.CloudphoneAndroidUrlCommandProcessor;

public class UrlLoadingCallback implements BrowserClient.UrlLoadingCallback {
    private AndroidUrlCommandProcessor mAndroidUrlCommandProcessor = new CloudphoneAndroidUrlCommandProcessor();

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returns true even when the processor rejects the command, so such a URL is never loaded.
        if(url.startsWith("app")) {
            mAndroidUrlCommandProcessor.processCommandUrl(url);
            return true;
        }
        return false;
    }
}
