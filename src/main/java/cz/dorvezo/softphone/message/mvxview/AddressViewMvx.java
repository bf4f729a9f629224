/*
 * Declares the recipient-entry view contract: observers hear about recipient changes and back
 * presses, and the view exposes the canonical recipients as live data.
 */
package cz.dorvezo.softphone.message.mvxview;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.util.InternalLiveData;

import java.util.List;

public interface AddressViewMvx extends ObservableViewMvx<AddressViewMvx.Listener>
{
	public interface Listener
	{
		void onRecipientViewsChanged();

		void onBackClick();
	}

	void addNumberToRecipientsList(String address);

	void showContactList(boolean visible);

	InternalLiveData<List<String>> getRecipientsList();
}
