package cz.dorvezo.forms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvx;
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvxImpl;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.chime.Meetings;

/** The jobs of the forms package, each through the app's own activities. */
@RunWith(RobolectricTestRunner.class)
public class FormsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** runs the main looper until the condition holds (work done on background threads posts back) */
    @Test
    public void editingARewritingRuleReturnsTheRulesXml() {
        String xml = "<rewriting><rule><conditions><condition type=\"startsWith\" param=\"+420\"/></conditions>"
                + "<actions><action type=\"prepend\" param=\"00\"/></actions></rule>"
                + "<rule><conditions><condition type=\"isNumeric\" param=\"\"/></conditions><actions/></rule></rewriting>";
        Intent intent = new Intent(app, RewritingAddRuleActivity.class)
                .putExtra("INTENT_EXTRA_REWRITING_TYPE", 0)
                .putExtra("INTENT_EXTRA_REWRITING_DATA", xml)
                .putExtra("edit_rule", 0);
        RewritingAddRuleActivity activity = Robolectric.buildActivity(RewritingAddRuleActivity.class, intent).setup().get();

        View condition = activity.findViewById(R.id.list_conditions).findViewWithTag("start_with");
        EditText param = condition.findViewById(R.id.param);
        assertEquals("+420", param.getText().toString());
        param.setText("+421");
        assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));

        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Xml result = Xml.parse(shadowOf(activity).getResultIntent().getStringExtra("INTENT_EXTRA_REWRITING_DATA"));
        Xml[] rules = result.getChildren();
        assertEquals(2, rules.length);
        Xml edited = rules[0].getChild("conditions").getChildren()[0];
        assertEquals("startsWith", edited.getAttribute("type"));
        assertEquals("+421", edited.getAttribute("param"));
        Xml action = rules[0].getChild("actions").getChildren()[0];
        assertEquals("prepend", action.getAttribute("type"));
        assertEquals("00", action.getAttribute("param"));
        assertEquals("isNumeric", rules[1].getChild("conditions").getChildren()[0].getAttribute("type"));
    }

    @Test
    public void showingTheLogsOffersToSaveThem() throws Exception {
        Intent intent = new Intent(app, Activity.class).setAction(Activity.SHOW_SIP_LOG_ACTION);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        CloudLogin.idleUntil(() -> tabs.getTabCount() > 0, 5000);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(List.of("Device", "SIP", "Android"), titles);
        // the first page lists the device info line by line
        View page = activity.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        RecyclerView list = page.findViewById(R.id.log_list);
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
        assertEquals(ShareSipLogActivity.SAVE_SIP_LOG, save.getIntExtra(ShareSipLogActivity.ACTION_STATE, 0));
        String log = new String(Files.readAllBytes(new File(Uri.parse(save.getStringExtra(ShareSipLogActivity.SIP_LOG_URI)).getPath()).toPath()));
        assertTrue(log, log.contains(app.getPackageName()));
    }

    @Test
    public void savingTheSipLogWritesTheFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File log = new File(app.getCacheDir(), "sip.txt");
        Files.write(log.toPath(), "REGISTER sip:example".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, ShareSipLogActivity.class)
                .putExtra(ShareSipLogActivity.SIP_LOG_URI, Uri.fromFile(log).toString())
                .putExtra(ShareSipLogActivity.ACTION_STATE, ShareSipLogActivity.SAVE_SIP_LOG);
        Robolectric.buildActivity(ShareSipLogActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        File saved = new File(FileStorageManager.get().getStorageDirectory(7, MediaType.APPLICATION, 0), "my.txt");
        EditText name = Meetings.find(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("my.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudLogin.idleUntil(saved::exists, 5000);
        assertEquals("REGISTER sip:example", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        CloudLogin.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()).startsWith("Log saved"), 5000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(String.valueOf(message.getText()), String.valueOf(message.getText()).startsWith("Log saved to "));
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
