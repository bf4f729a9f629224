/*
 * Binds the people options layout: a contact section with a RecyclerView, a divider, notification
 * and vibrate switches, and two LinearLayouts for sound and a selected ringtone row. inflate
 * builds the layout and passes the root to bind. bind resolves seven children one after another
 * and constructs the binding only when each exists. The first absent child ends the search, and
 * its resource name goes into the thrown NullPointerException.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class PeopleOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contactLayout;

    @NonNull
    public final RecyclerView contactList;

    /**
     * Typed only as View, so callers can change visibility or layout but get no widget-specific
     * methods.
     */
    @NonNull
    public final View groupDivider;

    @NonNull
    public final SwitchCompat notificationSwitch;

    @NonNull
    public final LinearLayout soundLayout;

    /**
     * Held as a LinearLayout, so any text inside it must be reached through that layout's own
     * children.
     */
    @NonNull
    public final LinearLayout txtSelectedRingtone;

    @NonNull
    public final SwitchCompat vibrateSwitch;

    /**
     * Private, so every instance has passed all seven lookups in bind.
     */
    private PeopleOptionsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contactLayout, @NonNull RecyclerView contactList,
            @NonNull View groupDivider, @NonNull SwitchCompat notificationSwitch,
            @NonNull LinearLayout soundLayout, @NonNull LinearLayout txtSelectedRingtone,
            @NonNull SwitchCompat vibrateSwitch) {
        this.rootView = rootView;
        this.contactLayout = contactLayout;
        this.contactList = contactList;
        this.groupDivider = groupDivider;
        this.notificationSwitch = notificationSwitch;
        this.soundLayout = soundLayout;
        this.txtSelectedRingtone = txtSelectedRingtone;
        this.vibrateSwitch = vibrateSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PeopleOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, so the root stays detached and gets no container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PeopleOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root as the layout's top view for bind; attaching afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.people_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PeopleOptionsBinding bind(@NonNull View rootView) {
        int id;
        // Example: if contact_layout and contact_list exist but group_divider does not, id is
        // R.id.group_divider when the break runs, and the four later lookups are skipped.
        missingId: {
            id = R.id.contact_layout;
            LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactLayout == null) {
                break missingId;
            }

            id = R.id.contact_list;
            RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
            if (contactList == null) {
                break missingId;
            }

            id = R.id.group_divider;
            View groupDivider = ViewBindings.findChildViewById(rootView, id);
            if (groupDivider == null) {
                break missingId;
            }

            id = R.id.notification_switch;
            SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
            if (notificationSwitch == null) {
                break missingId;
            }

            id = R.id.sound_layout;
            LinearLayout soundLayout = ViewBindings.findChildViewById(rootView, id);
            if (soundLayout == null) {
                break missingId;
            }

            id = R.id.txt_selected_ringtone;
            LinearLayout txtSelectedRingtone = ViewBindings.findChildViewById(rootView, id);
            if (txtSelectedRingtone == null) {
                break missingId;
            }

            id = R.id.vibrate_switch;
            SwitchCompat vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
            if (vibrateSwitch == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws a ClassCastException.
            return new PeopleOptionsBinding((LinearLayout) rootView, contactLayout, contactList,
                    groupDivider, notificationSwitch, soundLayout, txtSelectedRingtone,
                    vibrateSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
