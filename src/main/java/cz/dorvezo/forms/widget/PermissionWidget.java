/*
 * Keeps the JSON permissions by name, in their given order. createView binds each fixed row of the
 * layout to its name and permission strings, hides rows the JSON does not name, and records the
 * shown rows in mViews. A tap starts a system settings screen for the battery, exact alarm and
 * notification policy rows, and a runtime request for the others. refresh checks every recorded
 * row with a PermissionCondition and sends whether all of them are granted as the value. It runs
 * after createView, on each resume and after a runtime request is answered.
 */
package cz.dorvezo.forms.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.condition.PermissionCondition;
import cz.dorvezo.gui.databinding.FormPermissionBinding;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.Types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user grant the permissions the app needs:
 * {@code {"type": "permission", "permissions": {"microphone": {"title": "...", "description": "..."}, ...}}}.
 * Permissions not listed are not shown. Its value listeners (permission conditions) are told
 * whenever a permission may have been granted.
 */
public class PermissionWidget extends Widget
{
	private static final Log LOG = Widget.createLog(PermissionWidget.class);

	/** the special permissions, granted through system settings; named as {@link PermissionCondition} knows them */
	private static final String ALARM = "permission.schedule_exact_alarm";
	/**
	 * setup and request compare a row's first string with these names to pick the special
	 * handling.
	 */
	private static final String BATTERY = "permission.ignore_battery_optimization";


	/**
	 * Maps each name to the JSON settings for its row.
	 */
	@NonNull
	private final Map<String, Json.Dict> mPermissions = new LinkedHashMap<>();
	/**
	 * Holds the rows shown by the last createView with their strings; it is cleared each time so
	 * refresh covers only the current layout.
	 */
	@NonNull
	private final Map<PermissionView, String[]> mViews = new LinkedHashMap<>();
	/**
	 * The lifecycle already observed, so building the view again in the same activity adds no
	 * second observer.
	 */
	@Nullable
	private Lifecycle mLifecycle;

	public PermissionWidget(@Nullable Json.Dict json) {
		super(LOG, json);
		// A null JSON, or a "permissions" attribute that is missing or not returned as a
		// dictionary, makes construction fail.
		Json.Dict permissions = json == null || json.get(Attributes.PERMISSIONS) == null ? null : json.get(Attributes.PERMISSIONS).asDict();
		if (permissions == null) {
			throw new IllegalArgumentException("Permission widget requires permissions");
		}
		for (String name : permissions.keySet()) {
			Json.Dict dict = permissions.get(name).asDict();
			// A non-dictionary entry is kept as an empty dictionary, so its row still shows, with
			// its name as the title.
			mPermissions.put(name, dict == null ? new Json.Dict() : dict);
		}
	}

	@Override
	protected View createView(@NonNull Activity context) {
		FormPermissionBinding binding = FormPermissionBinding.inflate(context.getLayoutInflater());
		mViews.clear();
		setup(binding.microphone, "microphone", Permissions.MICROPHONE.getPermissionStrings());
		setup(binding.camera, "camera", Permissions.CAMERA.getPermissionStrings());
		setup(binding.contacts, "contacts", Permissions.CONTACT.getPermissionStrings());
		setup(binding.phone, "phone", Permissions.PHONE.getPermissionStrings());
		setup(binding.location, "location", Permissions.LOCATION.getPermissionStrings());
		setup(binding.storage, "storage", Permissions.STORAGE.getPermissionStrings());
		setup(binding.bluetooth, "bluetooth", Permissions.BLUETOOTH.getPermissionStrings());
		setup(binding.dnd, "dnd", Permissions.DND.getPermissionStrings());
		// The special permissions get single-element arrays of their marker names, which request
		// and isGranted recognise.
		setup(binding.alarm, "alarm", new String[] { ALARM });
		setup(binding.batteryOptimization, "battery_optimization", new String[] { BATTERY });

		// the user may grant permissions in the system settings: look again each time we are back
		if (mLifecycle != context.getLifecycle()) {
			mLifecycle = context.getLifecycle();
			// refresh is posted to the handler rather than run inside the lifecycle callback.
			mLifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
				if (event == Lifecycle.Event.ON_RESUME) {
					AndroidUtil.handler.post(this::refresh);
				}
			});
		}
		// The first refresh is also posted, so it runs after createView returns and sets the
		// initial row states and value.
		AndroidUtil.handler.post(this::refresh);
		return binding.getRoot();
	}

	private void setup(@NonNull PermissionView view, @NonNull String name, @NonNull String[] permissions) {
		Json.Dict dict = mPermissions.get(name);
		// A row is hidden when the JSON does not name it; the exact alarm row is also hidden below
		// API S, which lacks its settings screen.
		if (dict == null || (ALARM.equals(permissions[0]) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)) {
			view.setVisibility(View.GONE);
			return;
		}
		// The name is the fallback title, so an entry like "camera": {} shows "camera".
		view.setTitle(Types.getString(dict.get(Attributes.TITLE), name));
		view.setDescription(Types.getString(dict.get(Attributes.DESCRIPTION)));
		view.setOnGrantClickListener(v -> request(view, permissions));
		mViews.put(view, permissions);
	}

	private void request(@NonNull PermissionView view, @NonNull String[] permissions) {
		// The settings screens are started from the last activity; when getLast gives null, a tap
		// on those rows does nothing.
		Activity activity = Activity.getLast();
		String first = permissions[0];
		if (BATTERY.equals(first)) {
			BatteryOptimizationUtil.launchIgnoreFlow();
		} else if (ALARM.equals(first) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (activity != null) {
				activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
						Uri.parse("package:" + activity.getPackageName())));
			}
		} else if (android.Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(first)) {
			if (activity != null) {
				activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
			}
		} else {
			// A runtime answer refreshes whatever it was, while the settings rows are refreshed on
			// resume instead.
			Permission.fromStrings(permissions).request((granted, status) -> refresh());
		}
	}

	private static boolean isGranted(@NonNull String[] permissions) {
		// Wraps the strings in a condition JSON, so each row is judged by the same rule as the
		// form's permission conditions.
		Json.Array array = new Json.Array();
		for (String permission : permissions) {
			array.add(permission);
		}
		return new PermissionCondition(new Json.Dict().put(PermissionCondition.Attributes.PERMISSION, array)).validate();
	}

	/** shows the current state of each permission and tells the listeners */
	private void refresh() {
		// With no rows shown, the value sent is true.
		boolean allGranted = true;
		for (Map.Entry<PermissionView, String[]> entry : mViews.entrySet()) {
			boolean granted = isGranted(entry.getValue());
			entry.getKey().setGranted(granted);
			// The loop still checks every row after a missing one is found, so every row gets
			// updated.
			allGranted &= granted;
		}
		// The result is sent only through notifyValueChanged; for example, two shown rows with one
		// granted send false.
		notifyValueChanged(allGranted);
	}

	public static class Attributes extends Widget.Attributes {
		public static final String PERMISSIONS = "permissions";
		public static final String DESCRIPTION = "description";
	}
}
