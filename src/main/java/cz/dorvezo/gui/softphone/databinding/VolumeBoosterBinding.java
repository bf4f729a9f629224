/*
 * Binds the volume booster panel: a LinearLayout root with input and output boost labels, two
 * ContinuousSlider controls, and jitter and packet loss text views. Both inflate overloads inflate
 * volume_booster and pass the root to bind. bind resolves all six children in a fixed order and
 * stores them in final public fields. A binding is built only when every child was found; the
 * first missing one makes bind throw, so callers never receive a binding with an absent view.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.widget.ContinuousSlider;

/**
 * Helper class for {@link R.layout#volume_booster} layout.
 */
public final class VolumeBoosterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView inputBoost;

    @NonNull
    public final ContinuousSlider inputBoostSeekBar;

    @NonNull
    public final TextView jitter;

    @NonNull
    public final TextView outputBoost;

    @NonNull
    public final ContinuousSlider outputBoostSeekBar;

    @NonNull
    public final TextView packetLoss;

    /**
     * The parameter order matches the order of the lookups in bind and the argument list in its
     * final constructor call. Reordering one without the others would assign views to the wrong
     * fields whenever they share a type, for example the three TextViews.
     */
    private VolumeBoosterBinding(@NonNull LinearLayout rootView, @NonNull TextView inputBoost,
            @NonNull ContinuousSlider inputBoostSeekBar, @NonNull TextView jitter,
            @NonNull TextView outputBoost, @NonNull ContinuousSlider outputBoostSeekBar,
            @NonNull TextView packetLoss) {
        this.rootView = rootView;
        this.inputBoost = inputBoost;
        this.inputBoostSeekBar = inputBoostSeekBar;
        this.jitter = jitter;
        this.outputBoost = outputBoost;
        this.outputBoostSeekBar = outputBoostSeekBar;
        this.packetLoss = packetLoss;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VolumeBoosterBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VolumeBoosterBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters during inflation. The root is attached
        // through addView when attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.volume_booster, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VolumeBoosterBinding bind(
            @NonNull View rootView) {
        int id;
        // Lookups run in this order: input_boost, input_boost_seek_bar, jitter, output_boost,
        // output_boost_seek_bar, packet_loss. Each one sets id before searching. For example, if
        // jitter and packet_loss are both missing, the break after the jitter lookup fires first,
        // the last three views are never searched, and the exception names only jitter.
        missingId: {
            id = R.id.input_boost;
            TextView inputBoost = ViewBindings.findChildViewById(rootView, id);
            if (inputBoost == null) {
                break missingId;
            }

            id = R.id.input_boost_seek_bar;
            ContinuousSlider inputBoostSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (inputBoostSeekBar == null) {
                break missingId;
            }

            id = R.id.jitter;
            TextView jitter = ViewBindings.findChildViewById(rootView, id);
            if (jitter == null) {
                break missingId;
            }

            id = R.id.output_boost;
            TextView outputBoost = ViewBindings.findChildViewById(rootView, id);
            if (outputBoost == null) {
                break missingId;
            }

            id = R.id.output_boost_seek_bar;
            ContinuousSlider outputBoostSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (outputBoostSeekBar == null) {
                break missingId;
            }

            id = R.id.packet_loss;
            TextView packetLoss = ViewBindings.findChildViewById(rootView, id);
            if (packetLoss == null) {
                break missingId;
            }

            // The LinearLayout cast throws ClassCastException if the layout's root is of another
            // type.
            return new cz.dorvezo.gui.softphone.databinding.VolumeBoosterBinding((LinearLayout) rootView, inputBoost, inputBoostSeekBar, jitter, outputBoost, outputBoostSeekBar, packetLoss);
        }
        // Reached only through a break. id holds the view that was not found, and getResourceName
        // gives its full name in the form package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
