package cz.dorvezo.ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The ring and text tones. An account's tones are its "ringtone" and "textTone" values: "default"
 * (the system's), "silent", a Uri, or the name of a tone bundled in the theme's or the app's
 * "ringtones" folder (.ogg, .mp3 or .wav).
 */
public class RingtoneHandler {
    private static final Log LOG = new Log(RingtoneHandler.class);
    private static final String DEFAULT = "default";
    private static final String SILENT = "silent";
    private static final File TONES = new File("ringtones");
    private static final String[] EXTENSIONS = {"ogg", "mp3", "wav"};

    private static RingtoneHandler sInstance;

    private final Map<String, RingtoneItem> mCache = new HashMap<>();

    /**
     * Created on first use; synchronized so every thread gets the same instance.
     */
    public static synchronized RingtoneHandler getInstance() {
        if (sInstance == null)
            sInstance = new RingtoneHandler();
        return sInstance;
    }

    /** Forgets the tones read so far (e.g. after reprovisioning). */
    public synchronized void reset() {
        mCache.clear();
    }

    private static String getAccountValue(String accountId, String key) {
        if (accountId == null)
            return null;
        // The account is closed after reading. Any failure gives null, which the tone methods
        // treat as "default".
        try (AccountXml account = Instance.Registration.getAccount(accountId)) {
            return account == null ? null : account.getString(key);
        } catch (Exception e) {
            LOG.warning("Cannot read %s of %s: %s", key, accountId, e);
            return null;
        }
    }

    private static boolean isUri(String value) {
        // Only these prefixes count as Uris; anything else, e.g. "bell", is taken as the name of a
        // bundled tone.
        return value.startsWith("content:") || value.startsWith("file:") || value.startsWith("android.resource:");
    }

    /** The ring tone of the account; null when it is silent. */
    public synchronized RingtoneItem getCurrentCallTone(String accountId) {
        // A null accountId gives the key "call:null" and the default tone.
        String key = "call:" + accountId;
        // containsKey, not a null check, because a silent tone is cached as null and must not be
        // read again.
        if (!mCache.containsKey(key))
            mCache.put(key, callTone(getAccountValue(accountId, "ringtone")));
        return mCache.get(key);
    }

    /** The text tone of the account: its resource is "default", "silent" or a Uri string. */
    public synchronized RingtoneItem getCurrentTextTone(String accountId) {
        String key = "text:" + accountId;
        if (!mCache.containsKey(key)) {
            String value = getAccountValue(accountId, "textTone");
            // A missing or empty value becomes "default". Unlike a call tone, "silent" stays a
            // RingtoneItem here, not null.
            mCache.put(key, new RingtoneItem(TextUtils.isEmpty(value) ? DEFAULT : value, TextUtils.isEmpty(value) ? DEFAULT : value));
        }
        return mCache.get(key);
    }

    /** The tone set for a contact; null when the contact has none. */
    public RingtoneItem getContactRingtone(String ringtone) {
        return TextUtils.isEmpty(ringtone) ? null : callTone(ringtone);
    }

    private static RingtoneItem callTone(String value) {
        if (TextUtils.isEmpty(value) || DEFAULT.equals(value))
            return new RingtoneItem(DEFAULT, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (SILENT.equals(value))
            return null;
        if (isUri(value))
            return new RingtoneItem(value, Uri.parse(value));
        // A plain name stays a string and is looked up later as a bundled tone.
        return new RingtoneItem(value, value);
    }

    private static File findThemeFile(File dir, String name) {
        File root = Application.instance().getThemePath();
        if (root == null)
            return null;
        for (String ext : EXTENSIONS) {
            // Looks for theme root/dir/name.ext, e.g. ringtones/bell.ogg, trying ogg, mp3, then
            // wav.
            File file = new File(new File(root, dir.getPath()), name + "." + ext);
            if (file.isFile())
                return file;
        }
        return null;
    }

    private static AssetFileDescriptor findAsset(File dir, String name) {
        for (String ext : EXTENSIONS) {
            try {
                // openFd also throws for an asset stored compressed, which then counts as missing.
                return AndroidUtil.getAssets().openFd(new File(dir, name + "." + ext).getPath());
            } catch (IOException e) {
                // try the next extension
            }
        }
        return null;
    }

    /** A descriptor of the bundled tone of that name (ParcelFileDescriptor or AssetFileDescriptor); null when missing. */
    public Object getRingtoneFd(String name) {
        if (TextUtils.isEmpty(name) || SILENT.equals(name))
            return null;
        // A theme file wins over a bundled asset of the same name.
        File file = findThemeFile(TONES, name);
        if (file != null) {
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // An unreadable theme file falls through to the assets.
                LOG.warning("Cannot open %s: %s", file, e);
            }
        }
        AssetFileDescriptor fd = findAsset(TONES, name);
        if (fd == null)
            LOG.warning("Missing ringtone %s", name);
        // The caller owns the descriptor returned and must close it.
        return fd;
    }

    /** A prepared player of the sound "name" of the folder dir (theme first, then assets) on the given stream; null when missing. */
    public MediaPlayer getMediaPlayer(Context context, File dir, String name, int streamType) {
        // Every path that does not return the player releases it.
        MediaPlayer player = new MediaPlayer();
        try {
            File file = findThemeFile(dir, name);
            if (file != null) {
                player.setDataSource(file.getPath());
            } else {
                AssetFileDescriptor fd = findAsset(dir, name);
                if (fd == null) {
                    LOG.warning("Missing sound %s/%s", dir, name);
                    player.release();
                    return null;
                }
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The player no longer needs the descriptor once setDataSource has returned.
                fd.close();
            }
            // The legacy stream type decides which volume the sound follows.
            player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            // Prepares synchronously; a failure here releases the player and returns null.
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            LOG.warning("Cannot play %s/%s: %s", dir, name, e);
            player.release();
            return null;
        }
    }

    /** A prepared player of the sound on the notification stream; null when missing. */
    public MediaPlayer getRingtonePlayer(Context context, File dir, String name) {
        return getMediaPlayer(context, dir, name, AudioManager.STREAM_NOTIFICATION);
    }
}
