/*
 * Shows a list titled with the number, holding the dial actions from the config the base activity
 * supplies. Picking one places the call with that single action and closes the screen. Without a
 * config the screen closes at once.
 */
package cz.dorvezo.softphone.call;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cz.dorvezo.content.CallActionSheetConfigDialogActivity;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.softphone.util.Utils;

/** The dial action sheet: lists the actions the SDK offers for the number; the one picked dials it. */
public class DialActionSheetActivity extends CallActionSheetConfigDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallActionSheetConfig config = getConfig();
        // When getConfig yields null, the screen closes before any view is built, so no empty list
        // is shown.
        if (config == null) {
            finish();
            return;
        }
        setTitle(config.uri);
        // Labels are built index for index with config.actions, so a list position in the click
        // handler maps straight back to the action array.
        String[] labels = new String[config.actions.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = config.actions[i].getLabel();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            DialAction action = config.actions[position];
            // The picked action is wrapped as a one-action set, so the call uses exactly that
            // action. The "actionSheet" string and the config's account id are passed with the
            // number as given.
            Utils.performCallAction(config.uri, DialActionSet.dialActionSetForDialAction(action), "actionSheet", config.accountId);
            finish();
        });
        setContentView(list);
    }
}
