/*
 * Lets the user build or edit one number-rewriting rule as two lists of rows, conditions and
 * actions, where each row stands for one RuleCondition or RuleAction identified by an integer type
 * and carrying a string parameter. onCreate parses the rewriting XML passed in the intent and then
 * takes one of three rules: the rule at the edit index, a rule restored from saved state, or a new
 * Rule. Picker dialogs then append entries to mRule along with a tagged row for each, and a long
 * press followed by the context menu removes them. Rows and rule entries are paired by type
 * through string view tags. saveRuleParams copies what the rows show back into mRule, either
 * before saveAndClose writes the rule into the NRewriting and returns its XML, or before
 * onSaveInstanceState stores it. mType decides which kinds are offered: when it is 1, the network
 * condition, dial overrides and location policy are hidden, and forward, reject and
 * answer-immediately actions are offered.
 */
package cz.dorvezo.forms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.data.nrewrite.NRewriting;
import cz.dorvezo.data.nrewrite.Rule;
import cz.dorvezo.data.nrewrite.RuleAction;
import cz.dorvezo.data.nrewrite.RuleCondition;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

import java.util.Locale;

/**
 * Overrides createContent to supply the rule-editing layout and saveAndClose to return the edited
 * rules; ROW_HEIGHT and TEXT_SMALL_SIZE are inherited.
 */
public class RewritingAddRuleActivity extends RewritingBase {

    private static final Log LOG = new Log(RewritingAddRuleActivity.class);
    /**
     * Codes passed to showAddRuleDialog to choose between the condition picker and the action
     * picker; any other value builds a dialog that is never shown.
     */
    private static final int DIALOG_SHOW_CONDITIONS = 1001;
    private static final int DIALOG_SHOW_ACTIONS = 1002;

    // view tags of condition rows
    private static final String TAG_START_WITH = "start_with";
    /**
     * Each tag marks the row of one condition type so findViewWithTag can locate it again when
     * saving params or deleting; addConditionView, removeConditionView and saveRuleParams must map
     * each type to the same tag.
     */
    private static final String TAG_EQUALS = "equals";
    private static final String TAG_LENGTH_EQUALS = "length_equals";
    private static final String TAG_SHORTER_THAN = "shorter_than";
    private static final String TAG_LONGER_THAN = "longer_than";
    private static final String TAG_DOES_NOT_START_WITH = "does_not_start_with";
    private static final String TAG_IS_NUMERIC = "is_numeric";
    private static final String TAG_NETWORK_TYPE = "network_type";

    // view tags of action rows
    private static final String TAG_REPLACE_WITH = "replace_with";
    /**
     * Action row tags follow the same rule as the condition tags: addActionView, removeActionView
     * and saveRuleParams each map action types to these, and a row can only be found for the types
     * a mapping lists.
     */
    private static final String TAG_PREPEND = "prepend";
    private static final String TAG_APPEND = "append";
    private static final String TAG_TRY_OTHERS = "try_others";
    private static final String TAG_OVERRIDE_DIAL_ACTION = "override_dial_action";
    private static final String TAG_RECORD_CALL = "record_call";
    private static final String TAG_OVERRIDE_DIAL_OUT_ACCOUNT = "override_dial_out_account";
    private static final String TAG_SET_HEADER = "set_header";
    private static final String TAG_FORWARD_CALL = "forward_call";
    private static final String TAG_REJECT_CALL = "reject_call";
    private static final String TAG_ANSWER_CALL_IMMEDIATELY = "answer_call_immediately";
    private static final String TAG_OVERRIDE_LOCATION_POLICY = "override_location_policy";
    private static final String TAG_SHOW_CUSTOM_ALERT = "show_custom_alert";
    /**
     * Same values as View.GONE (8) and View.VISIBLE (0); they are used when choosing picker
     * visibility from mType in onCreate.
     */
    private static final int GONE = 8;
    private static final int VISIBLE = 0;

    /**
     * Hint value meaning the row has no editable parameter; bindRuleItemView hides the EditText
     * when it receives it.
     */
    private static final int NO_PARAM = -1;

    private FloatingActionButton mButtonAddCondition;
    private FloatingActionButton mButtonAddAction;
    private View mSeparatorView;

    private LinearLayout mListConditionsView;
    private LinearLayout mListActionsView;
    private View mTextNoConditions;
    private View mTextNoActions;
    /**
     * The picker layouts are inflated once in onCreate and reused by every dialog, so visibility
     * changes made by prepareShowConditionsDialog and prepareShowActionDialog persist between
     * showings, and each layout must be detached from the last dialog before reuse.
     */
    private View mConditionsDialogView;
    private View mActionsDialogView;
    /**
     * mConditionsPrefix, mConditionsLength and mConditionNetworkType are groups inside the
     * condition picker that prepareShowConditionsDialog shows or hides.
     */
    private View mConditionsPrefix;
    private View mConditionPrefixDSW;
    private View mConditionNetworkType;
    private View mConditionsLength;
    /**
     * Rewriting kind taken from the intent. -1 means it is missing and ends the activity. 1
     * selects the option set with forward, reject and answer-immediately actions; other values
     * select the set with network, dial-action and location-policy options.
     * prepareShowActionDialog also hides the dial-out-account override for 0.
     */
    private int mType;

    /**
     * All rules parsed from the intent; the edited rule is written back into it on save.
     */
    private NRewriting mNRewriting;
    /**
     * The rule being edited. Conditions and actions are added to and removed from its lists
     * directly, while parameters live in the row views until saveRuleParams copies them.
     */
    private Rule mRule;
    /**
     * Index of the rule being edited, or null when a new rule is being created; a negative
     * edit_rule extra maps to null.
     */
    private Integer mEditPosition;

    /**
     * Empty rewriting document used to serialize mRule on its own in onSaveInstanceState, so the
     * restored data holds the rule at index 0.
     */
    private static final String REWRITING_NODE = "<rewriting/>";

    /**
     * Entries of the dial-action override spinner, in display order. saveRuleParams uses the
     * spinner position directly as an index into this array, so labels and ids stay aligned only
     * while the array keeps this order.
     */
    private static final DialAction[] DIAL_ACTIONS = new DialAction[] {
            DialAction.AUTO_CALL,
            DialAction.VOICE_CALL,
            DialAction.VIDEO_CALL,
            DialAction.GSM_CALL,
            DialAction.WEB_CALLBACK,
            DialAction.CALL_THROUGH,
            DialAction.TEXT,
            DialAction.SHOW_OPTIONS,
            DialAction.OFF,
    };

    /**
     * Stored values of the location-policy override, matched by index to the
     * ACTION_LOCATION_POLICY labels shown in the spinner. saveRuleParams picks the value at the
     * selected position, so both arrays must list the policies in the same order.
     */
    private static final String[] LOCATION_POLICY_VALUES = new String[] {
            "none",
            "optional",
            "optionalWithWait",
            "required",
    };

    private static final String[] ACTION_LOCATION_POLICY = AndroidUtil.getStringArray(R.array.actions_location_policy);

    /**
     * Type of the row last long-pressed, or -1. onContextItemSelected deletes the first rule entry
     * of this type and then resets it.
     */
    private int mSelectedToDeleteType = -1;

    /**
     * Which list the long-pressed row belongs to. The long-click listeners set one flag true and
     * the other false, so at most one deletion runs per menu selection.
     */
    private boolean mConditionIsSelectedToDeleted = false;
    private boolean mActionIsSelectedToDeleted = false;
    /**
     * Labels used to find the spinner position for a stored network-type param. They are compared
     * ignoring case because saveRuleParams stores the selected label lowercased.
     */
    private String[] mNetworkTypes = AndroidUtil.getStringArray(R.array.condition_network_types);

    /**
     * Reads the rewriting type, the rewriting XML and the optional edit index from the intent,
     * wires the views, and picks the rule to show. Restored state wins over the intent's edit
     * index, which wins over a fresh Rule. Example: with no saved state and edit_rule 2, the rows
     * of the third parsed rule are bound; with edit_rule absent the index becomes -1, then null,
     * and an empty new Rule is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        mType = intent.getIntExtra("INTENT_EXTRA_REWRITING_TYPE", -1);
        mNRewriting = new NRewriting(intent.getStringExtra("INTENT_EXTRA_REWRITING_DATA"));

        int selectedRuleToEdit = intent.getIntExtra("edit_rule", -1);
        mEditPosition = selectedRuleToEdit >= 0 ? selectedRuleToEdit : null;

        // Finishing here returns before any view or rule is set up, so mRule stays null in this
        // case.
        if (mType == -1) {

            LOG.fail("Rewriting type not specified, finishing...");
            finish();
            return;

        }

        // related views
        mButtonAddCondition = findViewById(R.id.add_conditions);
        mButtonAddAction = findViewById(R.id.add_actions);
        // Zero elevation removes the shadow of both floating add buttons.
        ViewCompat.setElevation(mButtonAddCondition, 0);
        ViewCompat.setElevation(mButtonAddAction, 0);
        mTextNoConditions = findViewById(R.id.no_conditions);
        mTextNoActions = findViewById(R.id.no_actions);

        mListConditionsView = findViewById(R.id.list_conditions);
        mListActionsView = findViewById(R.id.list_actions);
        mSeparatorView = findViewById(R.id.separator);
        mSeparatorView.setBackgroundColor(0xFFA0A0A0);

        // init dialog views
        mConditionsDialogView = getLayoutInflater().inflate(R.layout.rewriting_conditions_dialog, null);
        // Both picker layouts are inflated without a parent; showAddRuleDialog attaches them to
        // each new dialog it builds.
        mActionsDialogView = getLayoutInflater().inflate(R.layout.rewriting_actions_dialog, null);

        mConditionsPrefix = mConditionsDialogView.findViewById(R.id.condition_prefix);
        mConditionPrefixDSW = mConditionsDialogView.findViewById(R.id.doesnt_start_with_condition);
        mConditionsLength = mConditionsDialogView.findViewById(R.id.condition_length);
        mConditionNetworkType = mConditionsDialogView.findViewById(R.id.network_type);

        // For type 1 the network condition group is removed from the picker, and showAddRuleDialog
        // also skips wiring its button.
        mConditionsDialogView.findViewById(R.id.condition_network).setVisibility(mType == 1 ? GONE : VISIBLE);

        // These container-level choices are made once for the activity's life, while
        // prepareShowActionDialog later hides individual entries already present in the rule.
        mActionsDialogView.findViewById(R.id.action_override).setVisibility(mType == 1 ? GONE : VISIBLE);
        mActionsDialogView.findViewById(R.id.action_forward_call).setVisibility(mType == 1 ? VISIBLE : GONE);
        mActionsDialogView.findViewById(R.id.action_reject_call).setVisibility(mType == 1 ? VISIBLE : GONE);
        mActionsDialogView.findViewById(R.id.action_answer_call_immediately).setVisibility(mType == 1 ? VISIBLE : GONE);
        mActionsDialogView.findViewById(R.id.action_override_location_policy).setVisibility(mType == 1 ? GONE : VISIBLE);

        // listeners
        mButtonAddCondition.setOnClickListener(v -> {
            // The picker is filtered against the current rule before every show, so most types
            // already added are not offered again.
            prepareShowConditionsDialog();
            showAddRuleDialog(DIALOG_SHOW_CONDITIONS);
        });

        mButtonAddAction.setOnClickListener(v -> {
            prepareShowActionDialog();
            showAddRuleDialog(DIALOG_SHOW_ACTIONS);
        });

        // check if state is restored
        if (savedInstanceState != null) {
            // Restored state holds only this rule, as written by onSaveInstanceState. mNRewriting
            // and mEditPosition are read from the intent again, so a restored edit still replaces
            // the same index on save.
            mRule = new NRewriting(savedInstanceState.getString("INTENT_EXTRA_REWRITING_DATA")).getRuleAt(0);
            this.bindExistedRule();
        } else  if (isRuleEdit()) {
            // Rows are built from the existing conditions and actions of the parsed rule, carrying
            // their stored params.
            mRule = mNRewriting.getRuleAt(mEditPosition);
            this.bindExistedRule();
        } else {
            // A new Rule starts empty, and nothing is added to mNRewriting until saveAndClose.
            mRule = new Rule();
        }
    }

    private boolean isRuleEdit() {
        return mEditPosition != null;
    }

    /**
     * Adds one row per existing condition and action, in list order. Each add call also refreshes
     * the backgrounds, the empty-state text and the add-button visibility.
     */
    private void bindExistedRule() {
        for (RuleCondition condition : mRule.getConditions()) {
            this.addConditionView(condition);
        }

        for (RuleAction action : mRule.getActions()) {
            this.addActionView(action);
        }
    }

    /**
     * Builds a fresh AlertDialog around the shared picker layout for the requested list, rebinds
     * each type button to that dialog, then shows the dialog and widens it. The numbers passed to
     * processButtonDialog are the condition and action type codes used throughout, so each button
     * must keep the code that addConditionView or addActionView handles for it.
     */
    public void showAddRuleDialog(int dialogType) {

        TextView dialogTitle = Util.createDialogTitle(this, "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(dialogTitle);

        switch (dialogType) {
            case DIALOG_SHOW_CONDITIONS:
                dialogTitle.setText(R.string.condition_type);
                // The picker view may still be attached to the previous dialog's content, and a
                // view that already has a parent cannot be set into another dialog, so it is
                // detached first.
                removeFromParent(mConditionsDialogView);
                builder.setView(mConditionsDialogView);

                AlertDialog alertDialog = builder.create();

                // Listeners are reassigned on every show because each lambda captures this
                // particular dialog in order to dismiss it; setting them again replaces those
                // bound to the previous dialog.
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.start_with, false, 1);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.does_not_start_with, false, 2);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.equals, false, 3);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.length_equals, false, 4);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.shorter_than, false, 5);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.longer_than, false, 6);
                processButtonDialog(alertDialog, mConditionsDialogView, R.id.is_numeric, false, 10);

                // A type 1 rewriting never wires the network-type button, matching the group
                // hidden in onCreate.
                if (mType != 1) {
                    processButtonDialog(alertDialog, mConditionsDialogView, R.id.network_type, false, 7);
                }

                ViewUtil.setDialogShowListener(alertDialog);
                alertDialog.show();
                // Resizing follows show(), so the size applies to the window as displayed.
                this.setDialogWidth(alertDialog);
                break;

            case DIALOG_SHOW_ACTIONS:
                dialogTitle.setText(R.string.action_type);
                removeFromParent(mActionsDialogView);
                builder.setView(mActionsDialogView);

                alertDialog = builder.create();

                // Action codes are passed in the same way; codes 8 and 13 produce spinner rows and
                // code 6 produces a switch row in addActionView.
                processButtonDialog(alertDialog, mActionsDialogView, R.id.replace_with, true, 1);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.prepend, true, 2);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.append, true, 3);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.try_others, true, 4);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.record_calls, true, 7);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.override_dial_out_account, true, 6);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.set_header_action, true, 9);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.forward_call_action, true, 11);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.reject_call_action, true, 10);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.answer_call_immediately_action, true, 12);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.override_location_policy, true, 13);
                processButtonDialog(alertDialog, mActionsDialogView, R.id.show_custom_alert, true, 14);

                // Types other than 1 also get the dial-action override button, whose group
                // onCreate hides for type 1.
                if (mType != 1) {
                    processButtonDialog(alertDialog, mActionsDialogView, R.id.override_dial_action, true, 8);
                }

                ViewUtil.setDialogShowListener(alertDialog);
                alertDialog.show();
                this.setDialogWidth(alertDialog);
                break;
        }

    }

    /**
     * Makes the button at idResource inside the picker view add a new entry of the given type. On
     * click it dismisses the dialog, appends an empty condition or action to mRule, and adds its
     * row. The entry has no param yet, so bindRuleItemView shows the hint and focuses the field.
     * The model list is updated before the row is added because the add methods read mRule to
     * decide the empty-state text and the add buttons.
     */
    private void processButtonDialog(AlertDialog dialog, View view, int idResource, boolean isAction, int type) {
        Button button = view.findViewById(idResource);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (isAction) {
                RuleAction action = new RuleAction();
                action.setType(type);
                // Entries are appended, so the new row is also placed last in its list, keeping
                // rows and list entries in the same order.
                mRule.getActions().add(action);
                addActionView(action);
            } else {
                RuleCondition condition = new RuleCondition();
                condition.setType(type);
                mRule.getConditions().add(condition);
                addConditionView(condition);
            }
        });
    }

    /**
     * Inflates one rule row, tags it by action type and binds it. Text types show an EditText with
     * a hint, types bound with NO_PARAM show only a label, type 6 shows a switch, and types 8 and
     * 13 replace the text field with a spinner. It then registers the long-press delete path,
     * appends the row with ROW_HEIGHT, and refreshes the backgrounds, the empty-state text and the
     * add button.
     */
    @SuppressWarnings("ConstantConditions")
    protected void addActionView(RuleAction ruleAction) {

        View actionView = getLayoutInflater().inflate(R.layout.rewriting_rule_item, null);

        switch (ruleAction.getType()) {
            case 1:
                actionView.setTag(TAG_REPLACE_WITH);
                bindRuleItemView(actionView, R.string.action_replace_with, ruleAction.getParam(), R.string.prefix);
                break;
            case 2:
                actionView.setTag(TAG_PREPEND);
                bindRuleItemView(actionView, R.string.action_prepend, ruleAction.getParam(), R.string.prefix);
                break;
            case 3:
                actionView.setTag(TAG_APPEND);
                bindRuleItemView(actionView, R.string.action_append, ruleAction.getParam(), R.string.suffix);
                break;
            case 4:
                actionView.setTag(TAG_TRY_OTHERS);
                bindRuleItemView(actionView, R.string.action_try_others, ruleAction.getParam(), NO_PARAM);
                break;
            case 7:
                actionView.setTag(TAG_RECORD_CALL);
                bindRuleItemView(actionView, R.string.action_record_call, ruleAction.getParam(), NO_PARAM);
                break;
            case 6:
                actionView.setTag(TAG_OVERRIDE_DIAL_OUT_ACCOUNT);

                SwitchCompat switchDialOutAccount = actionView.findViewById(R.id.switch_dial_out_account);
                switchDialOutAccount.setVisibility(View.VISIBLE);
                // The switch reflects the stored param parsed as a boolean, with false as the
                // fallback passed to Types.toBool. saveRuleParams writes it back as "1" or "0".
                switchDialOutAccount.setChecked(Types.toBool(ruleAction.getParam(), false));

                // NO_PARAM hides the text field, leaving the switch as the only input on this row.
                bindRuleItemView(actionView, R.string.action_override_dial_out_account_ask, ruleAction.getParam(), NO_PARAM);
                break;
            case 8:
                actionView.setTag(TAG_OVERRIDE_DIAL_ACTION);

                TextView dialogTitle = actionView.findViewById(R.id.type);
                dialogTitle.setText(R.string.override_dial_action);
                // The text field is hidden and the spinner takes its place; on save the param is
                // read from the spinner position.
                actionView.findViewById(R.id.param).setVisibility(View.GONE);

                final Spinner spinner = actionView.findViewById(R.id.spinner);
                spinner.setVisibility(View.VISIBLE);

                // Spinner labels come from DialAction.getLabel in DIAL_ACTIONS order, so position
                // i corresponds to DIAL_ACTIONS[i]. Both view methods are overridden only to apply
                // the application's default font.
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Types.convert(DIAL_ACTIONS, new String[DIAL_ACTIONS.length], DialAction::getLabel)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }
                };
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);

                // If the stored param matches none of the dial actions, the spinner stays on the
                // first entry, AUTO_CALL. Otherwise the loop selects the first matching entry and
                // stops.
                spinner.setSelection(0);
                String dialAction = ruleAction.getParam();
                for (int i = 0; i < DIAL_ACTIONS.length; i++) {
                    if (DIAL_ACTIONS[i].is(dialAction)) {
                        spinner.setSelection(i);
                        break;
                    }
                }
                break;

            case 13:
                actionView.setTag(TAG_OVERRIDE_LOCATION_POLICY);

                TextView locationPolicyDialogTitle = actionView.findViewById(R.id.type);
                locationPolicyDialogTitle.setText(R.string.action_override_location_policy);
                actionView.findViewById(R.id.param).setVisibility(View.GONE);

                final Spinner locationPolicyDialogSpinner = actionView.findViewById(R.id.spinner);
                locationPolicyDialogSpinner.setVisibility(View.VISIBLE);

                // Labels come from the actions_location_policy array; their positions must line up
                // with LOCATION_POLICY_VALUES.
                final ArrayAdapter<String> dataLocateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ACTION_LOCATION_POLICY) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }

                };
                dataLocateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                locationPolicyDialogSpinner.setAdapter(dataLocateAdapter);

                // Selects the label whose index holds the stored value, using an exact,
                // case-sensitive comparison. An unknown or empty value leaves position 0, whose
                // value is "none".
                locationPolicyDialogSpinner.setSelection(0);
                String locationPolicyValue = ruleAction.getParam();
                for (int i = 0; i < LOCATION_POLICY_VALUES.length; i++) {
                    if (LOCATION_POLICY_VALUES[i].equals(locationPolicyValue)) {
                        locationPolicyDialogSpinner.setSelection(i);
                        break;
                    }
                }
                break;
            case 9:
                actionView.setTag(TAG_SET_HEADER);
                bindRuleItemView(actionView, R.string.action_set_header, ruleAction.getParam(), R.string.set_header_hint);
                break;

            case 10:
                actionView.setTag(TAG_REJECT_CALL);
                bindRuleItemView(actionView, R.string.action_reject_call, ruleAction.getParam(), NO_PARAM);
                break;

            case 11:
                actionView.setTag(TAG_FORWARD_CALL);
                bindRuleItemView(actionView, R.string.action_forward_call, ruleAction.getParam(), R.string.forward_to);
                break;

            case 12:
                actionView.setTag(TAG_ANSWER_CALL_IMMEDIATELY);
                bindRuleItemView(actionView, R.string.action_answer_call_immediately, ruleAction.getParam(), NO_PARAM);
                break;

            case 14:
                actionView.setTag(TAG_SHOW_CUSTOM_ALERT);
                bindRuleItemView(actionView, R.string.action_show_custom_alert, ruleAction.getParam(), R.string.alert_message);
                break;
        }

        if (actionView != null) {
            // Tell the activity to "supply" context menu for this view
            actionView.setOnCreateContextMenuListener(this);
            // Returning false leaves the long click unconsumed, so the view goes on to open the
            // context menu registered above. The listener only records which entry the menu should
            // delete, and it records the type rather than the entry, so deletion later removes the
            // first action of that type.
            actionView.setOnLongClickListener(v -> {
                mSelectedToDeleteType = ruleAction.getType();
                mActionIsSelectedToDeleted = true;
                mConditionIsSelectedToDeleted = false;
                return false;
            });

            // The param field gets the same listener, since a long press on the field is delivered
            // to it rather than to the row.
            actionView.findViewById(R.id.param).setOnLongClickListener(v -> {
                mSelectedToDeleteType = ruleAction.getType();
                mActionIsSelectedToDeleted = true;
                mConditionIsSelectedToDeleted = false;
                return false;
            });

            mListActionsView.addView(actionView, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            this.fillActionsBackground();
        }

        // The empty-state text is only hidden here; removeActionView shows it again once the list
        // becomes empty.
        if (mRule.getActions().size() > 0) {

            mTextNoActions.setVisibility(View.GONE);

        }

        this.checkDisableAddActionButton();
    }

    /**
     * Counterpart of addActionView for conditions. It tags and binds the row by condition type,
     * uses a spinner of network types for type 7, and registers the same long-press delete path.
     * It then appends the row and refreshes the backgrounds, the empty-state text and the
     * add-condition button.
     */
    protected void addConditionView(RuleCondition ruleCondition) {

        View conditionView = getLayoutInflater().inflate(R.layout.rewriting_rule_item, null);

        switch (ruleCondition.getType()) {
            case 1:
                conditionView.setTag(TAG_START_WITH);
                bindRuleItemView(conditionView, R.string.condition_starts_with, ruleCondition.getParam(), R.string.prefix);
                break;
            case 3:
                conditionView.setTag(TAG_EQUALS);
                bindRuleItemView(conditionView, R.string.condition_equals, ruleCondition.getParam(), R.string.number_equal);
                break;
            case 4:
                conditionView.setTag(TAG_LENGTH_EQUALS);
                bindRuleItemView(conditionView, R.string.condition_length_equals, ruleCondition.getParam(), R.string.length);
                break;
            case 5:
                conditionView.setTag(TAG_SHORTER_THAN);
                bindRuleItemView(conditionView, R.string.condition_shorter_than, ruleCondition.getParam(), R.string.length);
                break;
            case 6:
                conditionView.setTag(TAG_LONGER_THAN);
                bindRuleItemView(conditionView, R.string.condition_longer_than, ruleCondition.getParam(), R.string.length);
                break;
            case 2:
                conditionView.setTag(TAG_DOES_NOT_START_WITH);
                bindRuleItemView(conditionView, R.string.condition_does_not_start_with, ruleCondition.getParam(), R.string.prefix);
                break;
            case 10:
                conditionView.setTag(TAG_IS_NUMERIC);
                // Is-numeric has no parameter, so its hidden field stays empty and saveRuleParams
                // stores an empty param for it.
                bindRuleItemView(conditionView, R.string.condition_is_numeric, ruleCondition.getParam(), NO_PARAM);
                break;
            case 7:
                conditionView.setTag(TAG_NETWORK_TYPE);

                TextView dialogTitle = conditionView.findViewById(R.id.type);
                dialogTitle.setText(R.string.condition_network_type);
                conditionView.findViewById(R.id.param).setVisibility(View.GONE);

                final Spinner spinner = conditionView.findViewById(R.id.spinner);
                spinner.setVisibility(View.VISIBLE);

                // Reads the same resource array as mNetworkTypes, so label positions line up with
                // the lookup loop below.
                final String[] entities = AndroidUtil.getStringArray(R.array.condition_network_types);
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, entities) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                        v.setTypeface(Application.instance().getDefaultFont());
                        return v;
                    }
                };
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);

                // Stored params are lowercased labels, which equalsIgnoreCase maps back to their
                // label. No match leaves the first network type selected.
                spinner.setSelection(0);
                for (int i = 0; i < mNetworkTypes.length; i++) {
                    if (mNetworkTypes[i].equalsIgnoreCase(ruleCondition.getParam())) {
                        spinner.setSelection(i);
                        break;
                    }
                }
                break;
        }

        if (conditionView != null) {
            // Tell the activity to "supply" context menu for this view
            conditionView.setOnCreateContextMenuListener(this);

            // Recording the type on the param field as well lets a long press on the text field
            // still target this condition.
            conditionView.findViewById(R.id.param).setOnLongClickListener(v -> {
                mSelectedToDeleteType = ruleCondition.getType();
                mConditionIsSelectedToDeleted = true;
                mActionIsSelectedToDeleted = false;
                return false;
            });

            conditionView.setOnLongClickListener(v -> {
                mSelectedToDeleteType = ruleCondition.getType();
                mConditionIsSelectedToDeleted = true;
                mActionIsSelectedToDeleted = false;
                return false;
            });

            // Rows are appended in the same order as the rule's condition list.
            mListConditionsView.addView(conditionView, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
        }

        this.fillConditionsBackground();

        if (mRule.getConditions().size() > 0) {

            mTextNoConditions.setVisibility(View.GONE);

        }

        this.checkDisableAddConditionButton();
    }

    /**
     * Fills a row's label and parameter field. With NO_PARAM the field is hidden. Otherwise it
     * shows the stored value, or, when the value is null or empty, the hint text plus input focus.
     * Plain text input is set only for the listed labels; other fields keep whatever input type
     * the row layout declares.
     */
    @SuppressWarnings("ConstantConditions")
    private void bindRuleItemView(View view, int labelText, String value, int hint) {
        TextView dialogTitle = view.findViewById(R.id.type);
        dialogTitle.setText(labelText);

        EditText paramView = view.findViewById(R.id.param);
        paramView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SMALL_SIZE);
        if (hint == NO_PARAM) {
            paramView.setVisibility(View.GONE);
        } else {

            // The label resource ids double as keys here, so changing the label that addActionView
            // passes also changes the input type the field gets.
            if (labelText == R.string.override_dial_action || labelText == R.string.action_set_header || labelText == R.string.action_show_custom_alert) {
                paramView.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            if (labelText == R.string.action_show_custom_alert) {
                // Weight 1 lets the alert-message field take the row's remaining width; the cast
                // assumes the field sits in a LinearLayout.
                LayoutParams params = (LayoutParams) paramView.getLayoutParams();
                params.weight = 1;
                paramView.setLayoutParams(params);
            }

            // Focus goes to a field with no value, which is the case for rows just added from a
            // picker.
            if (TextUtils.isEmpty(value)) {
                paramView.setHint(hint);
                paramView.requestFocus();
            } else {
                paramView.setText(value);
            }
        }

    }

    /**
     * Restyles the condition rows as one rounded block. A lone visible row is rounded on all
     * corners; otherwise the first visible row is rounded on top, the last on the bottom, and
     * those between are square. Example: with visible rows at indexes 0, 1 and 2, row 0 gets
     * top_rounded_bg, row 1 no_rounded_bg and row 2 bottom_rounded_bg. Hidden rows still get the
     * padding, and the method must run after every add or remove because each row's position
     * decides its drawable.
     */
    private void fillConditionsBackground() {

        int firstVisible = -1;
        int lastVisible = -1;
        int totalChildren = mListConditionsView.getChildCount();

        for (int i = 0; i < totalChildren; i++) {

            View v = mListConditionsView.getChildAt(i);

            // set padding
            v.setPadding(10, 3, 10, 3);

            if (v.getVisibility() == View.VISIBLE) {
                // The first visible row is not styled inside the loop, because its drawable
                // depends on whether another visible row follows it.
                if (firstVisible == -1) {
                    firstVisible = i;
                } else {
                    v.setBackgroundResource(R.drawable.no_rounded_bg);
                    lastVisible = i;
                }
            }
        }

        // if only one item visible
        if (firstVisible != -1) {
            // lastVisible stays -1 when no second visible row was found.
            if (lastVisible == -1) {
                mListConditionsView.getChildAt(firstVisible).setBackgroundResource(R.drawable.rounded_bg);
            } else {
                mListConditionsView.getChildAt(firstVisible).setBackgroundResource(R.drawable.top_rounded_bg);
                mListConditionsView.getChildAt(lastVisible).setBackgroundResource(R.drawable.bottom_rounded_bg);
            }
        }
    }

    /**
     * Hides the add-condition button once the rule holds a prefix-type condition (type 1, 2 or 3)
     * and its length is bounded, either by length-equals or by both shorter-than and longer-than;
     * otherwise it shows the button. Example: conditions 1 and 4 hide it, while conditions 1 and 5
     * leave it shown. Network-type and is-numeric conditions do not affect this.
     */
    private void checkDisableAddConditionButton() {

        boolean hasPrefixCondition = false;
        boolean hasLengthEqualsCondition = false;
        boolean hasShorterThanCondition = false;
        boolean hasLongerThanCondition = false;

        int type;
        for (RuleCondition condition : mRule.getConditions()) {
            type = condition.getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                    hasPrefixCondition = true;
                    break;

                case 4:
                    hasLengthEqualsCondition = true;
                    break;

                case 5:
                    hasShorterThanCondition = true;
                    break;

                case 6:
                    hasLongerThanCondition = true;
                    break;
            }
        }

        if (hasPrefixCondition && (hasLengthEqualsCondition || (hasShorterThanCondition && hasLongerThanCondition))) {
            mButtonAddCondition.hide();
        } else {
            mButtonAddCondition.show();
        }
    }

    /**
     * Same styling as fillConditionsBackground, applied to the action rows.
     */
    private void fillActionsBackground() {

        int firstVisible = -1;
        int lastVisible = -1;
        int totalChildren = mListActionsView.getChildCount();

        for (int i = 0; i < totalChildren; i++) {

            View v = mListActionsView.getChildAt(i);

            // set padding
            v.setPadding(10, 3, 10, 3);

            if (v.getVisibility() == View.VISIBLE) {
                if (firstVisible == -1) {
                    firstVisible = i;
                } else {
                    v.setBackgroundResource(R.drawable.no_rounded_bg);
                    lastVisible = i;
                }
            }
        }

        // if only one item visible
        if (firstVisible != -1) {
            if (lastVisible == -1) {
                mListActionsView.getChildAt(firstVisible).setBackgroundResource(R.drawable.rounded_bg);
            } else {
                mListActionsView.getChildAt(firstVisible).setBackgroundResource(R.drawable.top_rounded_bg);
                mListActionsView.getChildAt(lastVisible).setBackgroundResource(R.drawable.bottom_rounded_bg);
            }
        }

    }

    /**
     * Shows the add-action button while at least one tracked action can still be added. That is
     * replace-with, when a prefix-type condition exists without it, or any missing prepend,
     * append, try-others, dial-out-account or dial-action override. Example: a rule with actions
     * 2, 3, 4, 6 and 8 and no prefix condition hides the button; removing action 4 shows it again.
     * Other action types do not count.
     */
    private void checkDisableAddActionButton() {

        boolean hasReplaceWith = false;
        boolean hasPrepend = false;
        boolean hasAppend = false;
        boolean hasTryOthers = false;
        boolean hasOverrideDialOutAccount = false;
        boolean hasOverrideDialAction = false;
        boolean hasPrefixCondition = false;

        int type;

        for (RuleAction action : mRule.getActions()) {
            type = action.getType();
            switch (type) {
                case 1:
                    hasReplaceWith = true;
                    break;
                case 2:
                    hasPrepend = true;
                    break;
                case 3:
                    hasAppend = true;
                    break;
                case 4:
                    hasTryOthers = true;
                    break;
                case 6:
                    hasOverrideDialOutAccount = true;
                    break;
                case 8:
                    hasOverrideDialAction = true;
                    break;
            }
        }

        // Prefix-type conditions are checked because the action picker offers replace-with only
        // once one exists.
        for (RuleCondition condition : mRule.getConditions()) {
            type = condition.getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                    hasPrefixCondition = true;
                    break;
            }
        }

        if ((hasPrefixCondition && !hasReplaceWith) || !hasPrepend || !hasAppend || !hasTryOthers || !hasOverrideDialOutAccount || !hasOverrideDialAction) {
            mButtonAddAction.show();
        } else {
            mButtonAddAction.hide();
        }

    }

    /**
     * Adjusts the shared condition picker to the current rule before it is shown. The prefix group
     * appears only while no condition of type 1, 2 or 3 exists, and each length, network and
     * is-numeric entry disappears once present. Length-equals is withheld when shorter-than or
     * longer-than exists, and the whole length group when length-equals exists. Example: with a
     * shorter-than condition the length group stays visible, its shorter-than and length-equals
     * items are hidden, and longer-than remains.
     */
    public void prepareShowConditionsDialog() {
        // Unlike the other flags, this one starts true and is cleared when a type 1, 2 or 3
        // condition exists, so true means the prefix group may be shown.
        boolean hasPrefixCondition = true;
        boolean hasLengthEqualsCondition = false;
        boolean hasShorterThanCondition = false;
        boolean hasLongerThanCondition = false;
        boolean hasNetworkType = false;
        boolean hasIsNumeric = false;

        int type;

        for (RuleCondition condition : mRule.getConditions()) {
            type = condition.getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                    hasPrefixCondition = false;
                    break;

                case 4:
                    hasLengthEqualsCondition = true;
                    break;

                case 5:
                    hasShorterThanCondition = true;
                    break;

                case 6:
                    hasLongerThanCondition = true;
                    break;
                case 10:
                    hasIsNumeric = true;
                    break;
                case 7:
                    hasNetworkType = true;
                    break;
            }
        }

        if (hasPrefixCondition) {
            mConditionsPrefix.setVisibility(View.VISIBLE);
        } else {
            mConditionsPrefix.setVisibility(View.GONE);
        }

        if (hasLengthEqualsCondition) {
            mConditionsLength.setVisibility(View.GONE);
        } else {
            mConditionsLength.setVisibility(View.VISIBLE);
        }

        // Each condition button sits inside its own item view, so the parent is toggled to hide
        // the whole item rather than just the button.
        View shorterThanItem = (View) mConditionsLength.findViewById(R.id.shorter_than).getParent();
        View lengthEqualsItem = (View) mConditionsLength.findViewById(R.id.length_equals).getParent();
        View longerThanItem = (View) mConditionsLength.findViewById(R.id.longer_than).getParent();
        View isNumericItem = (View) mConditionsDialogView.findViewById(R.id.is_numeric).getParent();

        if (hasShorterThanCondition) {
            shorterThanItem.setVisibility(View.GONE);
        } else {
            shorterThanItem.setVisibility(View.VISIBLE);
        }

        if (hasLongerThanCondition) {
            longerThanItem.setVisibility(View.GONE);
        } else {
            longerThanItem.setVisibility(View.VISIBLE);
        }

        if (hasShorterThanCondition || hasLongerThanCondition) {

            lengthEqualsItem.setVisibility(View.GONE);

        } else {
            lengthEqualsItem.setVisibility(View.VISIBLE);
        }

        if (hasNetworkType) {
            mConditionNetworkType.setVisibility(View.GONE);
        } else {
            mConditionNetworkType.setVisibility(View.VISIBLE);
        }

        if (hasIsNumeric) {

            isNumericItem.setVisibility(View.GONE);

        } else {
            isNumericItem.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adjusts the shared action picker to the current rule and mType before it is shown. Most
     * entries disappear once the rule holds that action type. Replace-with is offered only with a
     * prefix-type condition; the dial-out-account override only when mType is neither 0 nor 1; the
     * dial-action override only when mType is not 1; and forward, reject and answer-immediately
     * only when it is 1. Record-calls follows the recording-disabled flag rather than the rule.
     */
    public void prepareShowActionDialog() {
        boolean hasReplaceWith = false;
        boolean hasPrepend = false;
        boolean hasAppend = false;
        boolean hasTryOthers = false;
        boolean hasOverrideDialOutAccount = false;
        boolean hasSetHeader = false;
        boolean hasOverrideDialAction = false;
        boolean hasForwardCall = false;
        boolean hasRejectCall = false;
        boolean hasAnswerCallImmediately = false;

        int type;

        for (RuleAction action : mRule.getActions()) {
            type = action.getType();
            switch (type) {
                case 1:
                    hasReplaceWith = true;
                    break;
                case 2:
                    hasPrepend = true;
                    break;
                case 3:
                    hasAppend = true;
                    break;
                case 4:
                    hasTryOthers = true;
                    break;
                case 6:
                    hasOverrideDialOutAccount = true;
                    break;
                case 9:
                    hasSetHeader = true;
                    break;
                case 8:
                    hasOverrideDialAction = true;
                    break;
                case 11:
                    hasForwardCall = true;
                    break;
                case 10:
                    hasRejectCall = true;
                    break;
                case 12:
                    hasAnswerCallImmediately = true;
                    break;
            }
        }

        // The first seven entries are toggled through their parent item, while the set-header,
        // forward, reject and answer buttons are toggled directly by the same ids that
        // showAddRuleDialog wires.
        View replaceWithItem = (View) mActionsDialogView.findViewById(R.id.replace_with).getParent();
        View prependItem = (View) mActionsDialogView.findViewById(R.id.prepend).getParent();
        View appendItem = (View) mActionsDialogView.findViewById(R.id.append).getParent();
        View tryOthersItem = (View) mActionsDialogView.findViewById(R.id.try_others).getParent();
        View recordCallsItem = (View) mActionsDialogView.findViewById(R.id.record_calls).getParent();
        View overrideDialOutAccount = (View) mActionsDialogView.findViewById(R.id.override_dial_out_account).getParent();
        View overrideDialActionItem = (View) mActionsDialogView.findViewById(R.id.override_dial_action).getParent();
        View setHeaderItem = mActionsDialogView.findViewById(R.id.set_header_action);
        View forwardCallItem = mActionsDialogView.findViewById(R.id.forward_call_action);
        View rejectCallItem = mActionsDialogView.findViewById(R.id.reject_call_action);
        View answerCallImmediatelyItem = mActionsDialogView.findViewById(R.id.answer_call_immediately_action);

        boolean hasPrefixCondition = false;
        for (RuleCondition condition : mRule.getConditions()) {
            type = condition.getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                    hasPrefixCondition = true;
                    break;
            }
        }

        if (hasPrefixCondition && !hasReplaceWith) {
            replaceWithItem.setVisibility(View.VISIBLE);
        } else {
            replaceWithItem.setVisibility(View.GONE);
        }

        if (hasPrepend) {
            prependItem.setVisibility(View.GONE);
        } else {
            prependItem.setVisibility(View.VISIBLE);
        }

        if (hasAppend) {
            appendItem.setVisibility(View.GONE);
        } else {
            appendItem.setVisibility(View.VISIBLE);
        }

        if (hasTryOthers) {
            tryOthersItem.setVisibility(View.GONE);
        } else {
            tryOthersItem.setVisibility(View.VISIBLE);
        }

        // global is simply mType == 1. It drives the forward, reject and answer entries and,
        // through local, the dial-action override.
        boolean global = mType == 1;
        boolean local = !global;

        // Example: mType 2 with no type 6 action shows the dial-out-account override, while mType
        // 0 or 1 hides it regardless of the rule.
        if (global || mType == 0 || hasOverrideDialOutAccount) {
            overrideDialOutAccount.setVisibility(View.GONE);
        } else {
            overrideDialOutAccount.setVisibility(View.VISIBLE);
        }

        // The recording flag is read at each showing, so a change to it shows up the next time the
        // picker opens.
        recordCallsItem.setVisibility(GuiContext.instance().recordingDisabled.get() ? View.GONE : View.VISIBLE);

        setHeaderItem.setVisibility(hasSetHeader ? View.GONE : View.VISIBLE);

        overrideDialActionItem.setVisibility(local && !hasOverrideDialAction ? View.VISIBLE : View.GONE);

        forwardCallItem.setVisibility(global && !hasForwardCall ? View.VISIBLE : View.GONE);
        rejectCallItem.setVisibility(global && !hasRejectCall ? View.VISIBLE : View.GONE);
        answerCallImmediatelyItem.setVisibility(global && !hasAnswerCallImmediately ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by every condition and action row. Clearing first drops any items a child view may
     * already have added, so the menu holds only the rewriting entries. Which entry the menu acts
     * on comes from the fields set by the long-click listeners, not from v.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        menu.clear();
        getMenuInflater().inflate(R.menu.number_rewriting, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Handles the delete item by removing, from the list flagged by the long press, the first rule
     * entry whose type matches mSelectedToDeleteType, then its tagged row; other items go to the
     * superclass. The flags and type are reset afterwards, so a second selection without a new
     * long press deletes nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_nrewrite_delete) {

            // Delete condition
            if (mConditionIsSelectedToDeleted) {

                // Only the first match is removed, so with two entries of one type a single delete
                // removes the earlier one.
                RuleCondition elementToRemove = null;

                for (RuleCondition condition : mRule.getConditions()) {

                    if (condition.getType() == mSelectedToDeleteType) {

                        elementToRemove = condition;

                        break;

                    }
                }

                if (elementToRemove != null) {

                    mRule.getConditions().remove(elementToRemove);
                    // The entry is removed from mRule before the view, so removeConditionView sees
                    // the updated count when deciding the empty-state text and the add button.
                    this.removeConditionView(elementToRemove.getType());

                }

                mConditionIsSelectedToDeleted = false;

            }

            // delete action
            if (mActionIsSelectedToDeleted) {

                RuleAction actionToRemove = null;

                for (RuleAction action : mRule.getActions()) {

                    if (action.getType() == mSelectedToDeleteType) {

                        actionToRemove = action;
                        break;

                    }

                }

                if (actionToRemove != null) {

                    // As with conditions, the model entry goes first so removeActionView sees the
                    // updated action count.
                    mRule.getActions().remove(actionToRemove);
                    this.removeActionView(actionToRemove.getType());

                }

                mActionIsSelectedToDeleted = false;

            }

            mSelectedToDeleteType = -1;

            return true;

        }
        return super.onContextItemSelected(item);
    }

    /**
     * Finds the first row tagged for the condition type, removes it and restyles the list. It then
     * shows the empty-state text if the rule has no conditions left and re-evaluates the add
     * button. An unmapped type removes no row but still runs both checks.
     */
    private void removeConditionView(int type) {

        View conditionViewToRemove = null;

        switch (type) {

            case 1:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_START_WITH);
                break;

            case 2:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_DOES_NOT_START_WITH);
                break;

            case 3:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_EQUALS);
                break;

            case 4:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_LENGTH_EQUALS);
                break;

            case 5:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_SHORTER_THAN);
                break;

            case 6:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_LONGER_THAN);
                break;

            case 10:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_IS_NUMERIC);
                break;

            case 7:
                conditionViewToRemove = mListConditionsView.findViewWithTag(TAG_NETWORK_TYPE);
                break;

        }

        if (conditionViewToRemove != null) {

            mListConditionsView.removeView(conditionViewToRemove);
            this.fillConditionsBackground();

        }

        if (mRule.getConditions().size() == 0) {

            mTextNoConditions.setVisibility(View.VISIBLE);

        }

        this.checkDisableAddConditionButton();
    }

    /**
     * Action counterpart of removeConditionView, mapping each action type that addActionView tags
     * to its tag before removing the first matching row.
     */
    private void removeActionView(int type) {

        View actionViewToRemove = null;

        switch (type) {

            case 1:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_REPLACE_WITH);
                break;

            case 2:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_PREPEND);
                break;

            case 3:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_APPEND);
                break;

            case 4:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_TRY_OTHERS);
                break;

            case 7:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_RECORD_CALL);
                break;

            case 6:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_OVERRIDE_DIAL_OUT_ACCOUNT);
                break;

            case 8:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_OVERRIDE_DIAL_ACTION);
                break;

            case 9:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_SET_HEADER);
                break;

            case 11:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_FORWARD_CALL);
                break;

            case 10:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_REJECT_CALL);
                break;
            case 12:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_ANSWER_CALL_IMMEDIATELY);
                break;
            case 13:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_OVERRIDE_LOCATION_POLICY);
                break;
            case 14:
                actionViewToRemove = mListActionsView.findViewWithTag(TAG_SHOW_CUSTOM_ALERT);
                break;
        }

        if (actionViewToRemove != null) {

            mListActionsView.removeView(actionViewToRemove);
            this.fillActionsBackground();

        }

        // Checked against mRule rather than the view count, so the caller must already have
        // removed the entry from the rule.
        if (mRule.getActions().size() == 0) {

            mTextNoActions.setVisibility(View.VISIBLE);

        }

        this.checkDisableAddActionButton();
    }

    /**
     * Detaches a picker layout from the dialog it was last shown in by clearing that parent. The
     * cast assumes the dialog placed the view directly inside a FrameLayout, and a view without a
     * parent is left untouched.
     */
    private void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((FrameLayout) view.getParent()).removeAllViews();
        }
    }

    // Force AlertDialog width to 80% of screen
    private void setDialogWidth(AlertDialog dialog) {
        // Width is 80% of the screen width reported by AndroidUtil, truncated to whole pixels.
        // Example: 1080 gives 864.0, and 1081 gives 864.8, which is set as 864. Height wraps the
        // content.
        double width = AndroidUtil.getScreenWidth() * 0.8;
        dialog.getWindow().setLayout((int) width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies row values into mRule, then replaces the rule at mEditPosition or appends it, and
     * returns the whole rewriting XML with RESULT_OK. If the rule or the rewriting is missing,
     * RESULT_CANCELED is set instead. mNRewriting is cleared before delegating to the base class,
     * so a second call falls into the cancel branch.
     */
    @Override
    protected void saveAndClose() {

        if (mNRewriting != null && mRule != null) {

            // update params from views
            this.saveRuleParams();

            if (isRuleEdit()) {

                mNRewriting.updateRule(mRule, mEditPosition);

            } else {

                mNRewriting.addRule(mRule);

            }

            Intent returnIntent = new Intent();
            // The result uses the same extra key that onCreate read the input rules from.
            returnIntent.putExtra("INTENT_EXTRA_REWRITING_DATA", mNRewriting.getRulesXML().toString());
            setResult(RESULT_OK, returnIntent);
        } else
            setResult(RESULT_CANCELED);

        mNRewriting = null;
        super.saveAndClose();
    }

    @Override
    protected View createContent() {
        // Inflates the rule editor layout without a parent, for the base class to place.
        return this.getLayoutInflater().inflate(R.layout.rewriting_edit_rule, null);
    }

    /**
     * Saves only the current rule, with its params first copied from the rows, wrapped in a
     * one-rule document built from REWRITING_NODE; onCreate restores it with getRuleAt(0). The
     * other rules need no saving here, since onCreate parses them from the intent again.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveRuleParams();

        // A new NRewriting built from the empty document holds only mRule, so nothing else from
        // mNRewriting goes into the bundle.
        NRewriting nRewriting = new NRewriting(REWRITING_NODE);
        nRewriting.addRule(mRule);

        outState.putString("INTENT_EXTRA_REWRITING_DATA", nRewriting.getRulesXML().toString());
    }

    /**
     * Writes each row's current input back into the matching rule entry, found by the tag of its
     * type. Text fields are read as typed, and the network spinner as its lowercased label. The
     * dial-out switch is stored as "1" or "0", and the dial-action and location-policy spinners as
     * the value at their position. Null or empty input is stored as an empty string, and entries
     * whose type has no tag mapping here keep the param they already had.
     */
    private void saveRuleParams() {

        View conditionView;

        // update condition params
        for (RuleCondition condition : mRule.getConditions()) {

            // Reset on each pass so that an entry of an unmapped type is skipped instead of
            // reading the previous entry's row.
            conditionView = null;

            switch (condition.getType()) {

                case 1:
                    conditionView = mListConditionsView.findViewWithTag(TAG_START_WITH);
                    break;

                case 2:
                    conditionView = mListConditionsView.findViewWithTag(TAG_DOES_NOT_START_WITH);
                    break;

                case 3:
                    conditionView = mListConditionsView.findViewWithTag(TAG_EQUALS);
                    break;

                case 4:
                    conditionView = mListConditionsView.findViewWithTag(TAG_LENGTH_EQUALS);
                    break;

                case 5:
                    conditionView = mListConditionsView.findViewWithTag(TAG_SHORTER_THAN);
                    break;

                case 6:
                    conditionView = mListConditionsView.findViewWithTag(TAG_LONGER_THAN);
                    break;
                case 10:
                    conditionView = mListConditionsView.findViewWithTag(TAG_IS_NUMERIC);
                    break;
                case 7:
                    conditionView = mListConditionsView.findViewWithTag(TAG_NETWORK_TYPE);
                    break;
            }

            if (conditionView != null) {

                String param = null;

                switch (condition.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        param = ((EditText) conditionView.findViewById(R.id.param)).getText().toString();
                        condition.setParam(TextUtils.isEmpty(param) ? "" : param);
                        break;
                    case 10:
                        // The is-numeric row's field is hidden and never filled, so this normally
                        // yields an empty param.
                        param = ((EditText) conditionView.findViewById(R.id.param)).getText().toString();
                        condition.setParam(TextUtils.isEmpty(param) ? "" : param);
                        break;
                    case 7:
                        // The label is lowercased with Locale.ROOT so the stored value does not
                        // depend on the device language; addConditionView matches it back ignoring
                        // case.
                        param = ((Spinner) conditionView.findViewById(R.id.spinner))
                                .getSelectedItem().toString().toLowerCase(Locale.ROOT);
                        break;
                }

                // Any null or empty result is stored as an empty string.
                if (TextUtils.isEmpty(param)) param = "";

                condition.setParam(param);

            }

        }

        // update action params
        View actionView;
        for (RuleAction action : mRule.getActions()) {

            actionView = null;

            // Actions of type 7 have no tag lookup here, so their param is left as it was loaded
            // or created.
            switch (action.getType()) {

                case 1:
                    actionView = mListActionsView.findViewWithTag(TAG_REPLACE_WITH);
                    break;

                case 2:
                    actionView = mListActionsView.findViewWithTag(TAG_PREPEND);
                    break;

                case 3:
                    actionView = mListActionsView.findViewWithTag(TAG_APPEND);
                    break;

                case 4:
                    actionView = mListActionsView.findViewWithTag(TAG_TRY_OTHERS);
                    break;

                case 6:
                    actionView = mListActionsView.findViewWithTag(TAG_OVERRIDE_DIAL_OUT_ACCOUNT);
                    break;

                case 8:
                    actionView = mListActionsView.findViewWithTag(TAG_OVERRIDE_DIAL_ACTION);
                    break;

                case 9:
                    actionView = mListActionsView.findViewWithTag(TAG_SET_HEADER);
                    break;

                case 11:
                    actionView = mListActionsView.findViewWithTag(TAG_FORWARD_CALL);
                    break;

                case 10:
                    actionView = mListActionsView.findViewWithTag(TAG_REJECT_CALL);
                    break;

                case 12:
                    actionView = mListActionsView.findViewWithTag(TAG_ANSWER_CALL_IMMEDIATELY);
                    break;
                case 13:
                    actionView = mListActionsView.findViewWithTag(TAG_OVERRIDE_LOCATION_POLICY);
                    break;
                case 14:
                    actionView = mListActionsView.findViewWithTag(TAG_SHOW_CUSTOM_ALERT);
                    break;
            }

            if (actionView != null) {
                String param = null;

                switch (action.getType()) {
                    case 6:
                        param = ((SwitchCompat) actionView.findViewById(R.id.switch_dial_out_account)).isChecked() ? "1" : "0";
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 9:
                    case 11:
                    case 10:
                    case 12:
                    case 14:
                        // Types 4, 10 and 12 are bound with NO_PARAM, so their hidden fields are
                        // read here and give an empty param.
                        param = ((EditText) actionView.findViewById(R.id.param)).getText().toString();
                        break;

                    case 8:
                        // The spinner position indexes DIAL_ACTIONS; for example, position 2
                        // stores the id of VIDEO_CALL.
                        param = DIAL_ACTIONS[((Spinner) actionView.findViewById(R.id.spinner)).getSelectedItemPosition()].id;
                        break;

                    case 13:
                        // The raw policy string is stored, not the label; for example, position 0
                        // stores "none" and position 3 stores "required".
                        param = LOCATION_POLICY_VALUES[((Spinner) actionView.findViewById(R.id.spinner)).getSelectedItemPosition()];
                        break;
                }

                if (TextUtils.isEmpty(param)) param = "";

                action.setParam(param);

            }

        }

    }

}
