/*
 * Checks the forms layer: conditions and validators inflated from JSON, conditions that follow
 * permission state through widgets, and the controller that moves values between widgets and a
 * storage. The form tests build an activity, inflate widgets from JSON and hand them to a
 * FormController before reading conditions or views, idling the main looper so posted updates run.
 * Permission changes are made through Robolectric's shadows. They take effect only after the
 * activity is paused and resumed, as when a user returns from the system settings. An in-memory
 * storage shows exactly what the controller reads and writes.
 */
package cz.dorvezo.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.activity.Activity;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.validator.EqualValidator;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.forms.widget.KeyedWidget;
import cz.dorvezo.forms.widget.Widget;

/** Conditions, validators and the form controller of the settings forms. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    /**
     * Inflates a condition from JSON text. The tests show it gives null for an unknown type and
     * for JSON that is not an object.
     */
    private static Condition condition(String json) {
        return Condition.inflate(Json.parse(json));
    }

    @Test
    public void conditionsAndValidatorsEvaluateTheirSpecification() {
        // equal compares as text; the reason is given when it differs
        EqualValidator one = new EqualValidator(new Json("1"));
        // The number 1 and a Json holding 1 both match the text "1". A differing value or null
        // returns a non-null reason.
        assertNull(one.validate(1));
        assertNull(one.validate(new Json(1)));
        assertNotNull(one.validate("2"));
        assertNotNull(one.validate(null));
        // A boolean true in the specification matches the string "true".
        assertTrue(Validator.inflate(Json.parse("{\"type\": \"equal\", \"value\": true}")).validate("true") == null);
        // A regex validator without a pattern does not inflate at all.
        assertNull(Validator.inflate(Json.parse("{\"type\": \"regex\"}")));

        // a string condition reads the key from the theme, falling back to the app's strings
        assertTrue(condition("{\"type\": \"string\", \"key\": \"sip_log_tab_sip\", \"value\": \"SIP\"}").validate());
        assertFalse(condition("{\"type\": \"string\", \"key\": \"sip_log_tab_sip\", \"value\": \"GSM\"}").validate());
        assertTrue(condition("{\"type\": \"string\", \"key\": \"sip_log_tab_sip\", \"method\": {\"type\": \"equal\", \"value\": \"SIP\"}}").validate());
        // Without a value or a method, the condition fails.
        assertFalse(condition("{\"type\": \"string\", \"key\": \"sip_log_tab_sip\"}").validate());

        // A range of 1 to 1 holds, so the test build's version code is 1 and a minimum of 2 fails.
        assertTrue(condition("{\"type\": \"versionCode\", \"min\": 1, \"max\": 1}").validate());
        assertFalse(condition("{\"type\": \"versionCode\", \"min\": 2}").validate());
        assertNull(condition("{\"type\": \"noSuchCondition\"}"));
        assertNull(condition("[1]"));

        // skippable holds while the wrapped condition holds, and always without one
        assertTrue(condition("{\"type\": \"wizardSkippable\"}").validate());
        // Once a wrapped condition is present, its failure makes the skippable condition fail too.
        assertFalse(condition("{\"type\": \"wizardSkippable\", \"condition\": {\"type\": \"versionCode\", \"min\": 2}}").validate());
    }

    @Test
    public void conditionsAreBoundToTheWidgetsTheyWatchAndNotify() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Widget permissions = Widget.inflate(Json.parse("{\"type\": \"permission\", \"permissions\": {\"camera\": {\"title\": \"Camera\"}}}"));
        Widget select = Widget.inflate(Json.parse("{\"type\": \"select\", \"key\": \"videoQuality\", \"options\": [{\"title\": \"Low\", \"value\": \"low\"}],"
                + " \"condition\": {\"type\": \"wizardSkippable\", \"condition\": {\"type\": \"permission\", \"permission\": \"android.permission.CAMERA\"}}}"));
        List<Widget> widgets = new ArrayList<>();
        widgets.add(permissions);
        widgets.add(select);
        // Building the controller binds the select's condition to the permission widget it
        // watches; the controller itself is not used afterwards.
        new FormController(new MapStorage(), widgets);

        List<Boolean> reported = new ArrayList<>();
        select.getCondition().bindListener(reported::add);
        assertFalse(select.getCondition().validate());

        // Showing the permission widget makes the condition report. With the camera not granted,
        // every report is false.
        permissions.getView(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reported.isEmpty());
        assertFalse(reported.contains(true));

        // granted in the system settings: seen when the user comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reported.clear();
        // Pausing and resuming is how the activity notices the new grant, and the last report must
        // then be true.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, reported.get(reported.size() - 1));
        assertTrue(select.getCondition().validate());
    }

    @Test
    public void aWidgetAfterAGroupIsShownOnlyWhileExactAlarmsAreAllowed() {
        // Exact alarms are allowed from the start, so the select's condition holds when the form
        // is first shown.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Widget form = Widget.inflate(Json.parse("{\"type\": \"list\", \"children\": ["
                + "{\"type\": \"group\", \"title\": \"Permissions\", \"children\": [{\"type\": \"permission\", \"permissions\": {\"alarm\": {\"title\": \"Alarms\"}}}]},"
                + "{\"type\": \"select\", \"key\": \"reminder\", \"title\": \"Reminder\", \"options\": [{\"title\": \"On time\", \"value\": \"exact\"}],"
                + " \"condition\": {\"type\": \"permission\", \"permission\": \"permission.schedule_exact_alarm\"}}]}"));
        new FormController(new MapStorage(), Collections.singletonList(form));
        ViewGroup list = (ViewGroup) form.getView(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The select is the list's last child, placed after the group's views.
        View select = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, select.getVisibility());

        // taken back in the system settings: seen when the user comes back
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // GONE rather than INVISIBLE, so the hidden widget takes no space in the list.
        assertEquals(View.GONE, select.getVisibility());
    }

    /** a storage of its own, so the test sees what the form loads and saves */
    private static class MapStorage extends Storage {
        /**
         * Left visible to the test so it can seed and inspect values directly.
         */
        final Map<String, Object> values = new HashMap<>();

        @Override
        public Object get(String key) {
            return values.get(key);
        }

        @Override
        public void set(String key, Object value) {
            values.put(key, value);
        }
    }

    @Test
    public void formControllerLoadsAndSavesOnlyValidValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapStorage storage = new MapStorage();
        storage.values.put("recordingStorage", "external");
        KeyedWidget select = (KeyedWidget) Widget.inflate(Json.parse("{\"type\": \"select\", \"key\": \"recordingStorage\", \"title\": \"Storage\","
                + " \"options\": [{\"title\": \"Internal\", \"value\": \"internal\"}, {\"title\": \"External\", \"value\": \"external\"},"
                + " {\"title\": \"Cloud\", \"value\": \"cloud\"}], \"validator\": {\"type\": \"equal\", \"value\": \"internal\"}}"));
        List<Widget> widgets = new ArrayList<>();
        widgets.add(select);
        FormController controller = new FormController(storage, widgets);

        // loading keeps the stored value and saves nothing back, even an invalid one
        assertEquals("external", select.getValue());
        // The stored value fails the equal validator, so the form is invalid. The values are then
        // cleared to observe what gets saved.
        assertFalse(controller.validate());
        storage.values.clear();

        // Clicking the select opens a list dialog; choose then picks an option from it.
        select.getView(activity).performClick();
        choose(2);
        assertEquals("cloud", select.getValue());
        // cloud fails the validator, so the widget shows it but nothing is written to the storage.
        assertFalse(storage.values.containsKey("recordingStorage"));

        select.getView(activity).performClick();
        choose(0);
        // internal passes, so it is saved under the widget's key and the form becomes valid.
        assertEquals("internal", storage.values.get("recordingStorage"));
        assertTrue(controller.validate());

        storage.values.put("recordingStorage", "cloud");
        // load reads the storage again and sets the widget, even to a value the validator rejects.
        controller.load();
        assertEquals("cloud", select.getValue());
    }

    /**
     * Clicks the option at the given position in the newest dialog, then idles the main looper so
     * the selection is handled before the caller checks it.
     */
    private static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
