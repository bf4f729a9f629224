/*
 * Edits which security names are enabled for one protocol by splitting them into an enabled list
 * and a disabled list. loadItems takes every known name from Instance.Security for the protocol
 * and type, and puts each name in the enabled list if it appears in the comma-separated value,
 * otherwise in the disabled list. Reordering through the adapter stores the new order text as the
 * value. save first writes the disabled names to the GuiContext setting that matches the protocol
 * and type, then saves normally. The type only matters for TLS.
 */
package cz.dorvezo.forms.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.settings.ItemAdapter;
import cz.dorvezo.util.Types;

public class SecurityOptionWidget extends Item {
	private static final Log LOG = Widget.createLog(SecurityOptionWidget.class);

	/**
	 * Required: the constructor throws without it. A string that is not one of the Protocol
	 * constants leaves both lists empty and writes no setting.
	 */
	@NonNull
	protected String mProtocol;

	/**
	 * Only decides between TLS cipher suites and elliptic curves, and defaults to cipher suites.
	 */
	@NonNull
	protected String mType;

	public static class Attributes extends Item.Attributes {
		public static final String PROTOCOL = "protocol";
		public static final String TYPE = "type";
	}

	public static class Protocol {
		public static final String TLS = "tls";
		public static final String DTLS = "dtls";
		public static final String SDES = "sdes";
	}

	public static class Type {
		public static final String CIPHER_SUITES = "cipher";
		public static final String ELLIPTIC_CURVES = "elliptic";
	}

	@Override
	public void onOrderChanged(@NonNull String orderText) {
		// The adapter reports the new order as text, and that text becomes the value directly.
		valueChanged(orderText);
	}

	@Override
	protected void loadItems() {
		mEnabledItems.clear();
		mDisabledItems.clear();

		// Stays empty for an unknown protocol, so no items are produced.
		String[] allContacts = new String[0];

		switch (mProtocol) {
			case Protocol.DTLS -> allContacts = Instance.Security.DTLS.getAllCipherSuites().split(",");
			case Protocol.SDES -> allContacts = Instance.Security.SDES.getAllCipherSuites().split(",");
			case Protocol.TLS -> {
				if (mType.equals(Type.ELLIPTIC_CURVES)) {
					allContacts = Instance.Security.TLS.getAllNamedEllipticCurves().split(",");
				} else {
					allContacts = Instance.Security.TLS.getAllCipherSuites().split(",");
				}
			}
		}

		String sdesContacts = Types.toString(getValue(), "");

		// An empty value splits into one empty token, so every name goes to the disabled list.
		String[] activeContact = sdesContacts.split(",");

		// Enabled items follow the order of the full list, not the order in the value, e.g. all
		// "A,B,C" with value "C,A" gives enabled A, C and disabled B.
		for (String contact : allContacts) {
			boolean isEnabled = false;

			for (String sdesContact : activeContact) {
				if (contact.equals(sdesContact)) {
					isEnabled = true;
					break;
				}
			}

			if (isEnabled) {
				mEnabledItems.add(new ItemData<>(contact, contact, false));
			} else {
				mDisabledItems.add(new ItemData<>(contact, contact, false));
			}
		}

	}

	private void disablePrefKeysUpdate() {
		StringBuilder disabled = new StringBuilder();

		for (final ItemData<String> item : mDisabledItems) {
			// Each name gets a trailing comma, so B and D give "B,D,", and an empty list gives "".
			disabled.append(item.getValue()).append(",");
		}
		var disabledStr = disabled.toString();
		switch (mProtocol) {
			case Protocol.DTLS -> GuiContext.instance().dtlsDisabledCipherSuites.set(disabledStr);
			case Protocol.SDES -> GuiContext.instance().sdesDisabledCipherSuites.set(disabledStr);
			case Protocol.TLS -> {
				if (mType.equals(Type.ELLIPTIC_CURVES)) {
					GuiContext.instance().tlsDisabledNamedEllipticCurves.set(disabledStr);
				} else {
					GuiContext.instance().tlsDisabledCipherSuites.set(disabledStr);
				}
			}
		}
	}

	@Override
	public void save(@NonNull Storage storage) {
		// The disabled setting is written before the value itself is saved.
		disablePrefKeysUpdate();
		super.save(storage);
	}

	@Override
	protected DraggableAdapter getAdapter() {
		ItemAdapter adapter = new ItemAdapter(AndroidUtil.getContext(), mDragStartListener, getTitleEnabled(), getTitleDisabled(), null);
		// Registering this widget is what routes drag reorders to onOrderChanged.
		adapter.setOnItemOrderChanged(this);
		return adapter;
	}

	public SecurityOptionWidget(@Nullable Json.Dict dialog) {
		super(LOG, dialog);
		if (dialog != null) {
			mProtocol = Types.getString(dialog.get(Attributes.PROTOCOL));
		}
		if (dialog != null) {
			mType = Types.getString(dialog.get(Attributes.TYPE), Type.CIPHER_SUITES);
		}
		// A null dialog also leaves the protocol null, so it is rejected here.
		if (mProtocol == null) {
			throw new IllegalArgumentException("Protocol type required");
		}
	}
}
