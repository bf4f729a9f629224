package cz.dorvezo.cloudsoftphone.content;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class AndroidUrlCommandProcessor {

    private String processUri(Uri pUri) {
        if (pUri.getScheme() == null) {
            return null;
        }
        String cmdExecutable = pUri.getSchemeSpecificPart();
        if (cmdExecutable.startsWith("//")) {
            cmdExecutable = cmdExecutable.replaceFirst("//", "");
        }
        if (cmdExecutable.startsWith("?")) {
            cmdExecutable = cmdExecutable.substring(1);
        }
        if (TextUtils.isEmpty(cmdExecutable)) {
            return null;
        }
        return decodeUrl(cmdExecutable);
    }

    public boolean processCommandUrl(String pUrlString) {
        if (TextUtils.isEmpty(pUrlString)) {
            return false;
        }
        Uri uri = Uri.parse(pUrlString);

        return processCommandUri(uri);
    }

    public boolean processCommandUri(Uri pUri) {
        String url = processUri(pUri);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return processCommand(url);
    }

    /**
     * Returns null on a malformed escape such as "%zz", and processCommandUri treats that null as
     * empty.
     */
    private String decodeUrl(String pUrl) {
        String result = null;
        try {
            result = URLDecoder.decode(pUrl, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return result;
    }


    private boolean processCommand(String pCommand) {
        if (pCommand.startsWith("_cmd=")) {
            return processCommand(pCommand.replaceFirst("_cmd=", ""));

        }
        if (pCommand.startsWith("app://")) {
            return processCommand(pCommand.replaceFirst("app://", ""));

        }
        if (isValidTabTag(pCommand)) {
            return showTabWithId(pCommand);
        }

        return handleUrlCommand(pCommand);
    }

    protected abstract boolean handleUrlCommand(String pCommand);

    protected abstract boolean showTabWithId(String pTabTag);

    protected abstract boolean isValidTabTag(String pTab);

}
