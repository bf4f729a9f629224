/*
 * Maps a home-screen Tab to a newly built fragment. History and conferencing fragments come from
 * helper utilities, and any tab without a case falls back to KeypadFragment.
 */
package cz.dorvezo.softphone.app;

import cz.dorvezo.softphone.browser.BrowserFragment;
import cz.dorvezo.softphone.contact.ContactsFragment;
import cz.dorvezo.softphone.history.HistoryUtil;
import cz.dorvezo.softphone.jitsi.ConferencingUtil;
import cz.dorvezo.softphone.keypad.KeypadFragment;
import cz.dorvezo.softphone.message.MessagesFragment;
import cz.dorvezo.softphone.quickdial.QuickDialFragment;

public class TabFragmentFactory {
    public HomeFragment getTabFragment(Tab tab) {
        // A null tab makes the enum switch throw NullPointerException.
        switch(tab) {
            case QUICK_DIAL:
                return new QuickDialFragment();
            case HISTORY:
                return HistoryUtil.getHistoryFragment();
            case CONTACTS:
                return new ContactsFragment();
            case MESSAGES:
                return new MessagesFragment();
            case CONFERENCING:
               return ConferencingUtil.getFragment();
            case BROWSER:
                return new BrowserFragment();
            default:
                return new KeypadFragment();
        }
    }
}
