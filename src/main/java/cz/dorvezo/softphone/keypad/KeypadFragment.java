/*
 * Builds the dialing screen from a binding plus a KeypadView, sends key presses into the number
 * field with a DTMF tone, and places calls through Utils.performCallAction. Each text change
 * updates the delete button and searches the activity's T9 contact list, and a pick from that list
 * writes back into the field. The last dialed number is kept in the "keypad" preferences so the
 * call button can restore it. The voicemail row and badge are refreshed in onStart and on
 * voicemail events while the fragment is registered between onStart and onStop.
 */
package cz.dorvezo.softphone.keypad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.FragmentKeypadBinding;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.widget.KeypadView;
import cz.dorvezo.softphone.util.Utils;

/**
 * The keypad tab: type a number (0 held gives +, 1 held calls the voicemail), see matching contacts,
 * and call it; the last number dialed comes back with the call button on an empty number.
 */
public class KeypadFragment extends HomeFragment implements KeypadView.OnKeyListener, Listeners.OnVoicemail {

    /**
     * The preferences file and key that hold the last number dialed from this screen.
     */
    private static final String PREFS = "keypad";
    private static final String LAST_NUMBER = "lastNumber";

    private FragmentKeypadBinding mBinding;
    private EditText mNumber;
    private ToneGenerator mToneGenerator;
    private T9ContactsControl mT9Control;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentKeypadBinding.inflate(inflater, container, false);
        mNumber = mBinding.number.getEditText();
        // The system keyboard stays hidden, because digits come from the KeypadView.
        mNumber.setShowSoftInputOnFocus(false);

        KeypadView keypad = new KeypadView(requireContext(), null);
        keypad.setOnKeyListener(this);
        LinearLayout root = mBinding.getRoot();
        // The keypad is inserted just above the action bar. Zero height with weight 1 makes it
        // take all the remaining height.
        root.addView(keypad, root.indexOfChild(mBinding.actionBar),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mBinding.delete.setOnClickListener(v -> deleteDigit());
        // A long press on delete clears the whole number.
        mBinding.delete.setOnLongClickListener(v -> {
            mNumber.setText(null);
            return true;
        });
        mBinding.call.setOnClickListener(v -> call(DialAction.AUTO_CALL));
        mBinding.gsm.setOnClickListener(v -> call(DialAction.GSM_CALL));
        // The GSM row is shown only when the call handler can place GSM calls.
        mBinding.gsmLayout.setVisibility(Application.getService(GuiCallHandler.class).canPlaceGsmCalls() ? View.VISIBLE : View.GONE);
        mBinding.voicemail.setOnClickListener(v -> callVoicemail());
        mBinding.contact.setVisibility(View.GONE);
        mBinding.country.setVisibility(View.GONE);
        mBinding.rate.setVisibility(View.GONE);
        mNumber.addTextChangedListener(new TextChangedListener() {
            @Override
            public void onChanged(String s) {
                // The delete button stays invisible but keeps its space while the field is empty.
                mBinding.delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (mT9Control != null) {
                    mT9Control.search(s);
                }
            }
        });
        mBinding.delete.setVisibility(View.INVISIBLE);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The T9 list is looked up in the activity, not in this fragment's layout. When it is
        // absent, searching and picking are skipped.
        mT9Control = requireActivity().findViewById(R.id.t9_contacts_control);
        if (mT9Control != null) {
            mT9Control.setOnNumberPicked(number -> {
                mNumber.setText(number);
                mNumber.setSelection(number.length());
            });
        }
        Application.listeners.register(this);
        updateVoicemail();
    }

    @Override
    public void onStop() {
        Application.listeners.unregister(this);
        super.onStop();
    }

    @Override
    protected void onDeselected() {
        super.onDeselected();
        if (mT9Control != null) {
            // A null search empties and hides the contact list when the tab is left.
            mT9Control.search(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The tone generator is released with the view and is created again on the next key press.
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroyView();
    }

    private String getVoicemailNumber() {
        AccountXml account = Instance.Registration.getDefaultAccount();
        return account != null ? account.getString("voiceMailNumber") : null;
    }

    private void updateVoicemail() {
        boolean hasVoicemail = !TextUtils.isEmpty(getVoicemailNumber());
        // The voicemail row is hidden when the default account has no voicemail number. With no
        // record, the badge shows 0.
        mBinding.voicemailLayout.setVisibility(hasVoicemail ? View.VISIBLE : View.GONE);
        Voicemail.Record record = Instance.Registration.getVoicemail(Instance.Registration.getDefaultAccountId());
        mBinding.voicemailBadge.setCount(record != null ? record.newMessages : 0);
    }

    @Override
    public void onVoicemail(String accountId, Voicemail.Record record) {
        // Voicemail events can arrive before the view exists, so they are ignored until the
        // binding is set.
        if (mBinding != null) {
            updateVoicemail();
        }
    }

    private void callVoicemail() {
        String number = getVoicemailNumber();
        if (!TextUtils.isEmpty(number)) {
            Utils.performCallAction(number, DialActionSet.dialActionSetForDialAction(DialAction.VOICE_CALL), "keypad_voicemail", null);
        }
    }

    private void call(DialAction dialAction) {
        // Surrounding spaces are trimmed, so "  123 " is saved and dialed as "123".
        String number = mNumber.getText().toString().trim();
        if (number.isEmpty()) {
            // an empty number brings back the last one dialed
            String last = requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LAST_NUMBER, null);
            if (last != null) {
                mNumber.setText(last);
                mNumber.setSelection(last.length());
            }
            return;
        }
        // The number is stored before the call is placed, and the field is then cleared for the
        // next number.
        requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LAST_NUMBER, number).apply();
        Utils.performCallAction(number, DialActionSet.dialActionSetForDialAction(dialAction), "keypad", null);
        mNumber.setText(null);
    }

    private void insert(String text) {
        // A missing selection reads as -1, so it is clamped to 0. min and max handle a selection
        // made backwards. Typing "9" with "2345" selected in "12345" gives "19".
        int start = Math.max(mNumber.getSelectionStart(), 0);
        int end = Math.max(mNumber.getSelectionEnd(), 0);
        mNumber.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void deleteDigit() {
        int start = Math.max(mNumber.getSelectionStart(), 0);
        int end = Math.max(mNumber.getSelectionEnd(), 0);
        // A selection is deleted as a whole. Otherwise the character before the cursor is deleted,
        // and at position 0 nothing changes.
        if (start != end) {
            mNumber.getText().delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            mNumber.getText().delete(start - 1, start);
        }
    }

    @Override
    public void onKeyDown(char key) {
        insert(String.valueOf(key));
        if (mToneGenerator == null) {
            // The tone generator is created on the first key press, on the DTMF stream at volume
            // 60. Each tone lasts 120 ms.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 60);
        }
        mToneGenerator.startTone(KeypadView.dtmfTone(key), 120);
    }

    @Override
    public void onKeyUp(char key) {
    }

    @Override
    public boolean onKeyLongPress(char key) {
        if (key == '0') {
            // The character before the cursor is replaced with "+".
            deleteDigit();
            insert("+");
            return true;
        }
        // The voicemail shortcut works only while the field holds at most one character. The field
        // is cleared first so that character is not left behind.
        if (key == '1' && mNumber.length() <= 1) {
            mNumber.setText(null);
            callVoicemail();
            return true;
        }
        return false;
    }
}
