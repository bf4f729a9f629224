/*
 * Decides whether in-app conferencing is available and which conferencing screen to build.
 * isEnabled combines global settings, the default account and per-account overrides. getFragment
 * picks the screen from the configured type string, and isChimeConferencingEnabled requires both
 * availability and the Chime type.
 */
package cz.dorvezo.softphone.jitsi;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.app.ConferencingFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeFragment;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.Util;

public class ConferencingUtil {

	private static final String CONFERENCING_TYPE_JITSI = "jitsi";
	private static final String CONFERENCING_TYPE_CHIME = "chime";

	public static boolean isEnabled() {
		// An empty UI host marks the older setup, which instead needs a management host; the newer
		// setup needs a usable WebView.
		boolean usingOldConfiguration = TextUtils.isEmpty(SoftphoneGuiContext.instance().conferencingUIHost.get());

		if (!SoftphoneGuiContext.instance().conferencingEnabled.get() ||
				TextUtils.isEmpty(Instance.Registration.getDefaultAccountId()) ||
			(usingOldConfiguration && TextUtils.isEmpty(SoftphoneGuiContext.instance().conferencingManagementHost.get())) ||
			(!usingOldConfiguration && !Util.isWebViewAvailable())) {
			return false;
		}

		for (int i = 0; i < Instance.Registration.getAccountCount(); i++) {
			// Any account that explicitly disables conferencing turns it off
			String enabled = Instance.Registration.getAccount(i).getString("conferencingEnabled");
			// Only the exact string "0" disables conferencing; an empty or missing value, or any
			// other value such as "1", leaves it on.
			if (!TextUtils.isEmpty(enabled) && "0".equals(enabled))
				return false;
		}

		return true;
	}

	public static ConferencingFragment getFragment() {
		// Any type other than "jitsi" (case ignored), including "chime" or an unknown value, falls
		// back to the Chime fragment.
		return SoftphoneGuiContext.instance().conferencingType.get().equalsIgnoreCase(ConferencingUtil.CONFERENCING_TYPE_JITSI)
				? new TogetherFragment()
				: new ChimeFragment();
	}

	public static boolean isChimeConferencingEnabled() {
		return ConferencingUtil.isEnabled() && SoftphoneGuiContext.instance().conferencingType.get().equalsIgnoreCase(CONFERENCING_TYPE_CHIME);
	}
}
