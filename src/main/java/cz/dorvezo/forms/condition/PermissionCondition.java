/*
 * Condition that holds when every permission named in its JSON "permission" entry, given as one
 * string or an array of strings, is granted. Some names are checked through dedicated platform
 * calls instead of a plain permission check. When bound to a PermissionWidget, it re-evaluates on
 * each value change and reports the result through conditionChanged.
 */
package cz.dorvezo.forms.condition;

import android.app.AlarmManager;
import android.app.role.RoleManager;
import android.os.Build;
import android.provider.Settings;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.widget.PermissionWidget;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.libsoftphone.internal.DndUtil;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.Types;

public class PermissionCondition extends Condition implements Widget.OnValueChangedListener
{
	private String[] mPermissions;

	public PermissionCondition(Json.Dict json)
	{
		super(json);

		if (json != null) {
			Json j = json.get("permission");
			if (j.isString()) {
				mPermissions = new String[] { Types.getString(json.get("permission")) };
			} else if (j.isArray()) {
				Json.Array a = j.asArray();
				mPermissions = new String[a.size()];
				int i = 0;
				for (Json elem : a) {
					mPermissions[i++] = Types.getString(elem);
				}
			}
			else {
				// A "permission" entry that is neither a string nor an array gives an empty list,
				// as null JSON does, and evaluate treats an empty list as not granted.
				mPermissions = new String[] { };
			}
		} else {
			mPermissions = new String[] { };
		}
	}

	@Override
	protected boolean evaluate()
	{
		if(mPermissions.length == 0) {
			return false;
		}
		boolean granted = true;

		// Every name is checked, with no early exit, and the results are combined with AND, so one
		// denied name makes the whole condition false.
		for (String p : mPermissions) {
			boolean currentPermission;
			if (android.Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(p)) {
				currentPermission = DndUtil.hasDndAccess();
			} else if ("permission.calling_account".equals(p)) {

				boolean hasPhoneAccountHandle = TelecomUtil.findSystemManagedPhoneAccountHandle() != null;
				currentPermission = hasPhoneAccountHandle;
			}
			else if ("permission.draw_overlay".equals(p)) {
				currentPermission = Settings.canDrawOverlays(AndroidUtil.getApplicationContext());
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "permission.call_redirection".equals(p)) {
				RoleManager roleManager = AndroidUtil.getContext().getSystemService(RoleManager.class);
				 currentPermission = roleManager.isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && "permission.schedule_exact_alarm".equals(p)) {
				final AlarmManager am = AndroidUtil.getSystemService(AlarmManager.class);
				currentPermission = am != null && am.canScheduleExactAlarms();
			} else if ("permission.ignore_battery_optimization".equals(p)) {
				// The logic here is "We should not be required to deactivate the battery optimizations"
				// thus this permission is granted when battery optimizations are disabled.
				currentPermission = !BatteryOptimizationUtil.isBatteryOptimizationsEnabled();
			}
			else {
				// Names without a special case, such as standard Android permission strings, go to
				// AndroidUtil.checkPermission.
				currentPermission = AndroidUtil.checkPermission(p);
			}
			granted &= currentPermission;
		}

		return granted;
	}

	@Override
	public void bind(Item item) {
		if (item instanceof PermissionWidget) {
			((PermissionWidget) item).bindListener(this);
		}
	}

	@Override
	public void onValueChanged(Object value)
	{
		conditionChanged(evaluate());
	}

	public static class Attributes extends Condition.Attributes
	{
		public static final String PERMISSION = "permission";
	}
}
