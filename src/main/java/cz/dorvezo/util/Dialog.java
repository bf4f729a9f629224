/*
 * Shows an AlertDialog list built from (label, action) pairs, using the given item layout, and
 * runs the action of whichever item is tapped.
 */
package cz.dorvezo.util;

import android.content.Context;
import android.util.Pair;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.stream.Collectors;

public class Dialog {
    public static void showAlertDialog(Context context, int layoutId, List<Pair<String, Runnable>> options){

        List<String> strings = options.stream()
                .map(option -> option.first)
                .collect(Collectors.toList());

        new AlertDialog.Builder(context)
                .setAdapter(new ArrayAdapter<>(context, layoutId, Util.toSpannableStrings(strings)),
                        (dialog, which) -> {
                            // The tapped position indexes options directly, which works because
                            // the labels were mapped from options in the same order.
                            Pair<String, Runnable> selectedItem = options.get(which);
                            (selectedItem.second).run();
                        })
                .show();
    }
}
