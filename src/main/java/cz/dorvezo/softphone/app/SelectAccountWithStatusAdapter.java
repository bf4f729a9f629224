/*
 * Fills each row of an account list from an array of account ids, reusing recycled rows through a
 * view holder kept in the row's tag. For every row it reads the default account, voicemail counts,
 * forwarding flag and registration state, derives a status text, and colours the account oval and
 * name via setRegistrationState. One ValueAnimator is shared by the whole adapter, so every
 * colouring call ends any pulse started earlier, even for another row.
 */
package cz.dorvezo.softphone.app;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.DndAutoView;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.Util;
import cz.dorvezo.widget.NoThemeAppCompatTextView;

import java.util.List;

public class SelectAccountWithStatusAdapter extends BaseAdapter {

	private String[] mAccounts;
	private LayoutInflater mLayoutInflater;

    /**
     * The adapter's single pulse animation; each setRegistrationState call replaces or ends it.
     */
    private ValueAnimator mValueAnimator;

	public SelectAccountWithStatusAdapter(LayoutInflater layoutInflater, String[] pAccounts) {
		this.mAccounts = pAccounts;
		this.mLayoutInflater = layoutInflater;
	}

	public int getCount() {
		return this.mAccounts.length;
	}

	/**
	 * Returns no item and an id of 0; getView reads row data by position from mAccounts instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SelectAccountViewHolder holder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.select_account_with_status_item, parent, false);
			holder = new SelectAccountViewHolder();
			holder.mAccount = convertView.findViewById(R.id.tvSelectAccountView);
			holder.mAccountLayout = convertView.findViewById(R.id.account_oval);
			// each row colours its own oval
			holder.mAccountLayout.getBackground().mutate();
			holder.mState = convertView.findViewById(R.id.state);
			holder.mVoicemail = convertView.findViewById(R.id.voicemail);
            holder.mDndAutoView = convertView.findViewById(R.id.dnd_auto_view);
			convertView.setTag(holder);
		}
		else {
			holder = (SelectAccountViewHolder) convertView.getTag();
		}

        String account = mAccounts[position];
		String defaultAccount = Instance.Registration.getDefaultAccountId();
		
		Voicemail.Record voicemail = Instance.Registration.getVoicemail(account);
    	// The counts fall back to 0 when there is no record, though the voicemail line is then
    	// hidden anyway.
    	int newMessages = voicemail != null ? voicemail.newMessages : 0;
    	int oldMessages = voicemail != null ? voicemail.oldMessages : 0;
        boolean isAccountForwardingEnabled = AccountUtil.isAccountForwardingEnabled(mAccounts[position]);

		holder.mAccount.setText(AccountUtil.getAccountName(account));

        holder.mDndAutoView.checkForDndAndAuto(account);

		RegistrationState registrationState = Instance.Registration.getRegistrationState(account);

		// Precedence: no network overrides everything. When NotRegistered, a disallowed Wi-Fi SSID
		// is reported before disallowed communication; otherwise the forwarding text or empty
		// string stays. Any other state shows its own label, except Registered with forwarding,
		// which shows the forwarding text.
		String stateStr = isAccountForwardingEnabled ? AndroidUtil.getString(R.string.account_forwarding) : "";
		if(Instance.Network.get() == Network.None) {
			stateStr = AndroidUtil.getString(R.string.alert_no_network);
		} else if (registrationState == RegistrationState.NotRegistered){
			if(!SoftphoneGuiContext.instance().isCurrentWifiSSIDAllowed(account)){
				stateStr = AndroidUtil.getString(R.string.not_on_configure_ssid);
			} else if(!SoftphoneGuiContext.instance().isCommunicationAllowed(account)){
				stateStr = AndroidUtil.getString(R.string.network_not_allowed);
			}
		} else {
			stateStr = (!isAccountForwardingEnabled || registrationState != RegistrationState.Registered) ? registrationState.getLabel(): AndroidUtil.getString(R.string.account_forwarding);
		}
		holder.mState.setText(stateStr);
        setRegistrationState(holder.mAccountLayout, holder.mAccount, registrationState, account);

		if (voicemail != null) {
			holder.mVoicemail.setText(AndroidUtil.getString(R.string.voicemail, newMessages, oldMessages));
			holder.mVoicemail.setVisibility(View.VISIBLE);
		} else {
			holder.mVoicemail.setVisibility(View.GONE);
		}
		
		// The default account gets the pressed highlight; 0 is fully transparent, which clears any
		// colour left on a recycled row.
		convertView.setBackgroundColor(Util.equals(defaultAccount, account) ? AndroidUtil.getColor(R.color.menu_pressed_color) : 0);

		return convertView;
	}

    public void setRegistrationState(View ovalView, TextView accountTV,RegistrationState registrationState, String account){

        // One colour means a static state; two or more means the first two are pulsed.
        List<Integer> colors = cz.dorvezo.softphone.util.Utils.getRegistrationStateColorArray(registrationState);

        if(colors.size() == 1) {
            if (mValueAnimator != null) {
                mValueAnimator.end();
                mValueAnimator = null;
            }
            //There is only one element in color array
            // set stroke color, text color to one given color
            int color = colors.get(0);
            // A non-empty account whose SSID or communication is not allowed turns error-coloured,
            // but the forwarding check after it wins when the account is Registered.
            if(!TextUtils.isEmpty(account) && !(SoftphoneGuiContext.instance().isCurrentWifiSSIDAllowed(account) && SoftphoneGuiContext.instance().isCommunicationAllowed(account))) {
                color = Theme.getColorInt("@status_error");
            }
            if(registrationState == RegistrationState.Registered && AccountUtil.isAccountForwardingEnabled(account)) {
                color = Theme.getColorInt("@status_forwarding");
            }
            // The cast relies on the oval background being a GradientDrawable, mutated per row in
            // getView.
            GradientDrawable drawable = (GradientDrawable) ovalView.getBackground();
            drawable.setStroke(Units.dp(1.0F), color);
            accountTV.setTextColor(color);

            return;
        }
        // if mValueAnimator is running stop
        if (mValueAnimator != null)
            mValueAnimator.end();

        mValueAnimator = new ValueAnimator();
        mValueAnimator.setIntValues(colors.get(0), colors.get(1));
        mValueAnimator.setEvaluator(new ArgbEvaluator());
        mValueAnimator.addUpdateListener(valueAnimator -> {
            int color = (Integer) valueAnimator.getAnimatedValue();
            GradientDrawable drawable = (GradientDrawable) ovalView.getBackground();
            drawable.setStroke(Units.dp(1.0F), color);
            accountTV.setTextColor(color);
        });

        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE with INFINITE repeat pulses back and forth between the two colours, 600 ms each
        // way, until ended.
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setDuration(600);
        mValueAnimator.start();
    }
	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	public class SelectAccountViewHolder {
		
		public NoThemeAppCompatTextView mAccount;
		public TextView mState;
		public TextView mVoicemail;
        public ViewGroup mAccountLayout;
        public DndAutoView mDndAutoView;
	}
}
