/*
 * Robolectric tests of the home screen, each building a real HomeActivity and inspecting its
 * views, fragments and started intents. Two tests log in through the test cloud server rule first;
 * the others start from stored events, from the conferencing helper, or from nothing at all. The
 * tests check four things: the tab pager's order and how intents select a tab, the bar's account
 * oval and the account dialog it opens, the keypad's call buttons as drawn pixels, and the
 * redirect to the splash screen when there is no provisioning. Taps are followed by idling the
 * main looper so that posted work, such as showing a dialog, has run before the assertions.
 */
package cz.dorvezo.softphone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.chime.fragment.ChimeFragment;
import cz.dorvezo.softphone.keypad.KeypadFragment;

/**
 * The runner simulates the Android framework on the JVM, so layout, drawing, dialogs and intents
 * can be read back without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * JUnit applies this rule around each test method in the class; the CloudLogin.login calls
     * below rely on it being active.
     */
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    /**
     * The wide, tall screen is chosen because TabRulesTest shows a 320dp-wide screen re-sorting
     * these same five tabs, and this test expects the provisioned order unchanged.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void homeShowsTabsInTabOrder() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        // setup() runs create, start, post-create, resume and visible in order, so the pager, its
        // adapter and the tab fragments exist before the lookups below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();

        // the tabOrder and initialTab of the cloud's provisioning
        StringBuilder titles = new StringBuilder();
        // Joins the page titles with commas, putting the separator before every title but the
        // first; pages titled keypad and quickdial give "keypad,quickdial".
        for (int i = 0; i < adapter.getCount(); i++)
            titles.append(i > 0 ? "," : "").append(adapter.getPageTitle(i));
        assertEquals("keypad,quickdial,history,contacts,messages", titles.toString());
        assertEquals(0, pager.getCurrentItem());
        // the bar shows the toolbar above the tab strip, the tabs by their names
        ViewGroup tabs = controller.get().findViewById(R.id.tabs);
        assertEquals("Keypad", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The toolbar's bottom edge must not reach below the top of the tab strip, which proves
        // the two are stacked rather than overlapping.
        assertTrue(controller.get().findViewById(R.id.toolbar).getBottom() <= tabs.getTop());
        // Besides the pager position, the keypad's HomeFragment must report itself as selected.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof KeypadFragment && ((HomeFragment) f).isSelected()));

        // a URL command or a notification opens a tab by its tag
        controller.newIntent(new Intent(HomeActivity.ACTION_SHOW_TAB).putExtra(HomeActivity.EXTRA_TAB_ID, "QuickDial"));
        // newIntent delivers the intent to the running activity; the tag is written "QuickDial"
        // yet it selects position 1, the page titled "quickdial".
        assertEquals(1, pager.getCurrentItem());
        // This intent carries no tab extra, and it selects position 2, the history page.
        controller.newIntent(new Intent(HomeActivity.ACTION_MISSED_CALL));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeBarAccountOvalOpensTheAccountList() throws Exception {
        Instance.deinit(); // a new process: no accounts left from an earlier test
        CloudLogin.login("alice@rentavel", "alice-secret");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The returned view is the root from which PhoneScreen.tap dispatches the touch below.
        View screen = PhoneScreen.layout(home);
        // the bar's oval: the default account, in the colour of its registration state
        TextView oval = home.findViewById(R.id.tvSelectAccountView);
        // The oval's text colour must equal this resolved colour resource exactly, not just be
        // similar to it.
        int registered = home.getColor(R.color.status_registered);
        assertEquals("Alice", oval.getText().toString());
        assertEquals(registered, oval.getCurrentTextColor());

        PhoneScreen.tap(screen, home.findViewById(R.id.account_oval));
        // Idling runs the posted work that shows the dialog; without it getLatestDialog could
        // still return nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView accounts = list.findViewById(R.id.list_view);
        assertEquals("Accounts", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // One row is expected, because deinit above cleared the accounts and the login added only
        // this one.
        assertEquals(1, accounts.getChildCount());
        TextView name = accounts.getChildAt(0).findViewById(R.id.tvSelectAccountView);
        assertEquals("Alice", name.getText().toString());
        assertEquals(registered, name.getCurrentTextColor());
        assertEquals("Registered", ((TextView) accounts.getChildAt(0).findViewById(R.id.state)).getText().toString());
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels, which the pixel scan below
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keypadButtonsShowTheirWordUnderPicturesOfTheirOwn() {
        StoredEvents.startWithOffice();
        HomeActivity home = HomeTabs.open(Tab.KEYPAD).get();
        PhoneScreen.layout(home);
        View keypad = HomeTabs.fragment(home, KeypadFragment.class).requireView();
        ImageView call = keypad.findViewById(R.id.call), gsm = keypad.findViewById(R.id.gsm);
        for (ImageView button : new ImageView[]{call, gsm}) {
            // the picture ends above the word's line, and the line holds the word's dark letters
            RectF picture = new RectF(button.getDrawable().getBounds());
            button.getImageMatrix().mapRect(picture);
            // The word is expected in the bottom padding band; a 100 px tall button with 30 px
            // bottom padding gives wordTop 70 and scans rows 70 to 99.
            int wordTop = button.getHeight() - button.getPaddingBottom();
            // Adding the top padding converts the mapped picture bottom into view coordinates, so
            // it can be compared with wordTop.
            assertTrue(button.getPaddingTop() + picture.bottom <= wordTop);
            Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(drawn));
            boolean letters = false;
            // Scans every pixel of the band; a pixel counts as a letter when it is dark (luminance
            // below 0.2) and nearly opaque (alpha above 200), and the |= keeps the flag once it is
            // set.
            for (int y = wordTop; y < button.getHeight(); y++)
                for (int x = 0; x < button.getWidth(); x++)
                    letters |= Color.luminance(drawn.getPixel(x, y)) < 0.2f && Color.alpha(drawn.getPixel(x, y)) > 200;
            assertTrue(button.getContentDescription() + " shows no word", letters);
        }
        // Drawn alone at the same size, the two buttons' pictures must differ in at least one
        // pixel.
        assertFalse(picture(call).sameAs(picture(gsm)));
    }

    /**
     * Draws the button's picture alone into a 48 by 48 bitmap; newDrawable().mutate() gives a
     * separate instance, so setBounds leaves the bounds of the drawable the button shows
     * untouched.
     */
    private static Bitmap picture(ImageView button) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable drawable = button.getDrawable().getConstantState().newDrawable().mutate();
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void homeOpensOnTheMeetingsTab() {
        // The helper sets the tab order to keypad then conferencing and opens on the conferencing
        // tab; the check is on the fragment's own selected flag.
        HomeActivity home = HomeTabs.openConferencing("chime", "localhost").get();
        assertTrue(HomeTabs.fragment(home, ChimeFragment.class).isSelected());
    }

    @Test
    public void homeWithoutProvisioningGoesToSplash() {
        // There is no login here, so there is no provisioning; setup still runs all lifecycle
        // steps, and the activity ends itself during them.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        // getNextStartedActivity returns the first intent the activity started that has not been
        // read yet.
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
