package cz.dorvezo.forms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudprovisioning.ProvisioningServer;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvx;
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvxImpl;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.contact.ContactsFragment;
import cz.dorvezo.softphone.contact.ContactsTest;
import cz.dorvezo.softphone.chime.Meetings;

/** The jobs of the forms package, each through the app's own activities. */
@RunWith(RobolectricTestRunner.class)
public class FormsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();
    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();

    /** opens the settings from the home screen's menu */
    private static Activity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.string.settings, 0));
        return Robolectric.buildActivity(Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** logs in and opens the screen that the settings' row of the title opens */
    private static <T extends android.app.Activity> T openFromSettings(Class<T> type, String title) throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        Activity settings = openSettings();
        tap(settings, title);
        return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** taps the row that shows the text */
    private static void tap(android.app.Activity activity, String text) {
        View view = Meetings.findText(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void settingsChosenInTheSettingsAreKeptAfterARestart() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELECOM, true);
        CloudLogin.login("alice@rentavel", "alice-secret");
        Activity settings = openSettings();
        tap(settings, "Own call screen");
        tap(settings, "Call recordings");   // kept by the SDK's preferences
        ListView storages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        storages.performItemClick(storages.getAdapter().getView(1, null, storages), 1, 1);

        // the app starts again with a new context
        CloudphoneApplication.instance().createContext(Xml.load(CloudphoneApplication.instance().getProvisioningFile()));
        View root = openSettings().getWindow().getDecorView();
        RadioButton own = (RadioButton) Meetings.findText(root, "Own call screen");
        assertTrue(own.isChecked());
        assertNotNull(Meetings.findText(root, "External storage"));
    }

    /** the row of the contact source list that shows the text */
    private static View sourceRow(View root, String text) {
        View view = Meetings.findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** the sign-in row's text of the contact source after the list is laid out again */
    private static TextView loginStatus(Activity settings, String source) {
        ShadowLooper.idleMainLooper();
        return sourceRow(PhoneScreen.layout(settings), source).findViewById(R.id.login_status);
    }

    /** drags the source's row by its handle onto the row that shows the target text, as a finger does */
    private static void drag(Activity settings, String source, String target) {
        View root = PhoneScreen.layout(settings);
        View handle = sourceRow(root, source).findViewById(R.id.handle);
        View onto = sourceRow(root, target);
        int[] from = new int[2];
        int[] to = new int[2];
        handle.getLocationInWindow(from);
        onto.getLocationInWindow(to);
        float x = from[0] + handle.getWidth() / 2f;
        float y = from[1] + handle.getHeight() / 2f;
        float end = to[1] < from[1] ? to[1] : to[1] + onto.getHeight();  // past the target's edge
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + (end - y) * step / 10, 0));
            ShadowLooper.idleMainLooper();
            PhoneScreen.layout(settings);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, end, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void contactSourcesAreListedAndAConfiguredOneSignsInAndOut() throws Exception {
        // the cloud's settings name a contacts web service
        File data = mFolder.newFile("clouds.xml");
        String clouds = new String(Files.readAllBytes(new File(ProvisioningServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), clouds.replace("<tabOrder>", "<wsContactsUrl>https://contacts.rentavel.test/ws</wsContactsUrl><tabOrder>")
                .getBytes(StandardCharsets.UTF_8));
        ProvisioningServer server = CloudLogin.startServer(data);
        CloudLogin.login("alice@rentavel", "alice-secret");
        server.stop();

        Activity settings = openSettings();
        View root = PhoneScreen.layout(settings);
        assertNotNull(sourceRow(root, "Address book"));
        assertNotNull(Meetings.findText(sourceRow(root, "Web service"), "contacts.rentavel.test"));
        assertNotNull(Meetings.findText(sourceRow(root, "CardDAV"), app.getString(R.string.configuration_needed)));

        TextView status = loginStatus(settings, "Web service");
        assertEquals(app.getString(R.string.source_sign_in), status.getText().toString());
        PhoneScreen.tap(root, status);
        status = loginStatus(settings, "Web service");
        assertEquals(app.getString(R.string.source_sign_out), status.getText().toString());
        PhoneScreen.tap(root, status);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.source_sign_in), loginStatus(settings, "Web service").getText().toString());
        // CardDAV has no server set: signing in to it reaches none
        PhoneScreen.tap(root, loginStatus(settings, "CardDAV"));
        assertEquals(app.getString(R.string.source_sign_in), loginStatus(settings, "CardDAV").getText().toString());

        // the web service taken into use, the address book out of it: the contacts follow
        drag(settings, "Web service", "Sources not used");
        drag(settings, "Address book", "Sources not used");
        Robolectric.setupContentProvider(ContactsTest.AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = HomeTabs.open(Tab.CONTACTS).get();
        View tab = HomeTabs.fragment(home, ContactsFragment.class).requireView();
        View loading = tab.findViewById(R.id.contacts_progress_bar);
        CloudLogin.idleUntil(() -> loading.getVisibility() == View.GONE, 3000);  // the loader has answered
        assertEquals(0, ((ListView) tab.findViewById(R.id.contacts)).getAdapter().getCount());
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            assertFalse("a filter menu for one source", menu.getItem(i).hasSubMenu());
    }

    /** adds a rule or edits the one at the position through the rule editor, whose param of the view tagged is set */
    private static void editRule(RewritingActivity page, Runnable open, String tag, String param) {
        open.run();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        RewritingAddRuleActivity editor = Robolectric.buildActivity(RewritingAddRuleActivity.class, request.intent).setup().get();
        if (tag.equals("start_with")) {
            editor.findViewById(R.id.add_conditions).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.start_with).performClick();
            ((EditText) editor.findViewById(R.id.list_conditions).findViewWithTag(tag).findViewById(R.id.param)).setText(param);
            editor.findViewById(R.id.add_actions).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.replace_with).performClick();
            tag = "replace_with";
        }
        ((EditText) editor.findViewById(R.id.list_actions).findViewWithTag(tag).findViewById(R.id.param)).setText(param.replace("+", "00"));
        assertTrue(shadowOf(editor).clickMenuItem(Menu.FIRST));
        shadowOf(page).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void rewritingRulesAreAddedEditedAndTried() throws Exception {
        RewritingActivity page = openFromSettings(RewritingActivity.class, "Number rewriting");
        TextView result = page.findViewById(R.id.settings_number_rewriting_test_result);
        ((EditText) page.findViewById(R.id.settings_number_rewriting_test)).setText("+420123456");
        assertEquals("+420123456", result.getText().toString());

        editRule(page, () -> page.findViewById(R.id.settings_number_rewriting_add_rule_button).performClick(), "start_with", "+420");
        assertEquals("00420123456", result.getText().toString());

        RecyclerView rules = PhoneScreen.layout(page).findViewById(R.id.settings_number_rewriting_rules_list);
        assertEquals(1, rules.getChildCount());
        editRule(page, () -> rules.getChildAt(0).performClick(), "replace_with", "+1");
        assertEquals("001123456", result.getText().toString());
        // kept with the account
        Xml kept = Instance.Registration.getDefaultAccount().getXml().getChild("rewriting");
        assertEquals("001", kept.getChildren()[0].getChild("actions").getChildren()[0].getAttribute("param"));
    }

    @Test
    public void aRuleWithADoesNotStartWithConditionIsOfferedNoOtherPrefixCondition() throws Exception {
        RewritingActivity page = openFromSettings(RewritingActivity.class, "Number rewriting");
        page.findViewById(R.id.settings_number_rewriting_add_rule_button).performClick();
        RewritingAddRuleActivity editor = Robolectric.buildActivity(RewritingAddRuleActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        editor.findViewById(R.id.add_conditions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.does_not_start_with).performClick();

        editor.findViewById(R.id.add_conditions).performClick();
        View offered = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(offered.findViewById(R.id.start_with).isShown());
        assertFalse(offered.findViewById(R.id.equals).isShown());
        assertFalse(offered.findViewById(R.id.does_not_start_with).isShown());
        assertTrue(offered.findViewById(R.id.length_equals).isShown());
    }

    @Test
    public void theLogOpenedInTheSettingsIsSharedAndSaved() throws Exception {
        Activity activity = openFromSettings(Activity.class, "Log");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        CloudLogin.idleUntil(() -> tabs.getTabCount() > 0, 5000);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(List.of("Device", "SIP", "Android"), titles);
        // the first page lists the device info line by line
        RecyclerView list = PhoneScreen.layout(activity).findViewById(R.id.log_list);
        assertNotNull(list);
        assertTrue(list.getAdapter().getItemCount() > 1);

        // Robolectric leaves the manifest's <provider> entries out of the package info: add the FileProvider as declared there
        ProviderInfo provider = new ProviderInfo();
        provider.authority = app.getPackageName() + ".fileprovider";
        provider.name = FileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);

        assertTrue(shadowOf(activity).clickMenuItem(R.string.sip_log_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent save = (Intent) extra[0];
        assertEquals(ShareSipLogActivity.class.getName(), save.getComponent().getClassName());

        // saving it
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ShareSipLogActivity.class, save).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        File saved = new File(FileStorageManager.get().getStorageDirectory(7, MediaType.APPLICATION, 0), "my.txt");
        EditText name = Meetings.find(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("my.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudLogin.idleUntil(saved::exists, 5000);
        String log = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(app.getPackageName()));
        CloudLogin.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()).startsWith("Log saved"), 5000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(String.valueOf(message.getText()), String.valueOf(message.getText()).startsWith("Log saved to "));
    }

    @Test
    public void theLogShowsItsLinesAgainWhenItsScreenIsRecreated() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        Activity settings = openSettings();
        tap(settings, "Log");
        ActivityController<Activity> log = Robolectric.buildActivity(Activity.class, shadowOf(settings).getNextStartedActivity()).setup();
        CloudLogin.idleUntil(() -> ((TabLayout) log.get().findViewById(R.id.tabs)).getTabCount() > 0, 5000);

        // as on a rotation
        log.recreate();
        TabLayout tabs = log.get().findViewById(R.id.tabs);
        CloudLogin.idleUntil(() -> tabs.getTabCount() > 0, 5000);
        RecyclerView list = PhoneScreen.layout(log.get()).findViewById(R.id.log_list);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void providerListShowsProvidersAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderListViewMvxImpl view = new ProviderListViewMvxImpl(activity.getLayoutInflater());
        List<ProviderListViewMvx.ProviderItem> chosen = new ArrayList<>();
        view.registerListener(new ProviderListViewMvx.Listener() {
            @Override public void onNewSipAccountClicked() { }
            @Override public void onNewGsmAccountClicked() { }
            @Override public void onProviderSelected(ProviderListViewMvx.ProviderItem item) { chosen.add(item); }
            @Override public void onProvidersRefreshRequested() { }
        });
        activity.setContentView(view.getRootView());

        view.showProviders(List.of());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.providerListEmptyText).getVisibility());
        view.showProviders(List.of(new ProviderListViewMvx.ProviderItem("Acme", null),
                new ProviderListViewMvx.ProviderItem("Globex", null)));
        assertEquals(View.GONE, activity.findViewById(R.id.providerListEmptyText).getVisibility());

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.providerList);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        assertEquals(List.of(new ProviderListViewMvx.ProviderItem("Globex", null)), chosen);
    }
}
