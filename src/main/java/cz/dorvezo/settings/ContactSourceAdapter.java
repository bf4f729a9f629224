/*
 * Adapts the settings list of contact sources. For rows of view type 2 it binds extra status on
 * top of ItemAdapter's binding. Each row gets a login view added to its login_container when the
 * holder is created. On bind, fixItemLoginStatus shows a sign-in or sign-out label from the
 * source's current ContactsUtil login state and stores the source value in the view's tag.
 * Clicking reads that tag in handleLogin, which logs in at once or asks before logging out. The
 * "ws" and "dav" sources also show a description built from GuiContext configuration, or a red
 * notice when they are not configured.
 */
package cz.dorvezo.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.forms.widget.ContactSourcesWidget;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.internal.ContactsUtil;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

public class ContactSourceAdapter extends ItemAdapter {
    public ContactSourceAdapter(Context context, OnDragStartListener onDragStartListener, String headerTitle, String headerSubTitle, DraggableAdapter.ItemClickedListener rowBackgroundClickListener) {
        super(context, onDragStartListener, headerTitle, headerSubTitle, rowBackgroundClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DraggableAdapter.BaseViewHolder holder, int position) {
        // The base class binds the common row parts first; this method only adds to them.
        super.onBindViewHolder(holder, position);

        // Type 2 rows are the contact source rows. The cast holds because createItemViewHolder
        // builds a ContactSourceViewHolder for item views, while other view types get only the
        // base binding.
        if (getItemViewType(position) == 2) {
            ContactSourceViewHolder itemHolder = (ContactSourceViewHolder) holder;

            fixItemLoginStatus(itemHolder, position);

            final ContactSourcesWidget.Item item = (ContactSourcesWidget.Item) mItems.get(position).data;
            // Source values other than "ws" and "dav" leave the description view as the base
            // binding set it.
            switch (item.getValue()) {
                case "ws":
                    itemHolder.descriptionView.setVisibility(View.VISIBLE);
                    // The else branch resets the text colour because holders are recycled, and a
                    // red left from an unconfigured row would otherwise carry over.
                    if (TextUtils.isEmpty(GuiContext.instance().wsContactsUrl.get())) {
                        itemHolder.descriptionView.setText(R.string.configuration_needed);
                        itemHolder.descriptionView.setTextColor(Color.RED);
                    } else {
                        itemHolder.descriptionView.setTextColor(AndroidUtil.getColor(R.color.secondary_text_color));
                        // A configured web service title wins; otherwise the domain from
                        // Util.getDomainFromUri is shown.
                        String value = GuiContext.instance().webServiceContactsTitle.get();
                        if (!TextUtils.isEmpty(value)) {
                            itemHolder.descriptionView.setText(value);
                        } else {
                            itemHolder.descriptionView.setText(Util.getDomainFromUri(GuiContext.instance().wsContactsUrl.get()));
                        }
                    }
                    break;

                case "dav":
                    itemHolder.descriptionView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(GuiContext.instance().cardDavPrincipalUrl.get())) {
                        itemHolder.descriptionView.setText(R.string.configuration_needed);
                        itemHolder.descriptionView.setTextColor(Color.RED);
                    } else {
                        itemHolder.descriptionView.setTextColor(AndroidUtil.getColor(R.color.secondary_text_color));
                        // With username u and a principal URL whose domain is d this shows "u@d".
                        // With no username only d is shown.
                        StringBuilder additionalInfo = new StringBuilder();
                        if (!TextUtils.isEmpty(GuiContext.instance().cardDavUsername.get())) {
                            additionalInfo.append(GuiContext.instance().cardDavUsername.get());
                            additionalInfo.append("@");
                        }
                        additionalInfo.append(Util.getDomainFromUri(GuiContext.instance().cardDavPrincipalUrl.get()));
                        itemHolder.descriptionView.setText(additionalInfo.toString());
                    }
                    break;
            }
        }
    }

    @Override
    protected DraggableAdapter.DraggableViewHolder createItemViewHolder(View view) {

        // Added once per holder at creation, so binding only updates the status inside it. It is
        // inflated with no parent and takes FrameLayout's default layout params.
        FrameLayout container = view.findViewById(R.id.login_container);
        container.addView(LayoutInflater.from(getContext()).inflate(R.layout.contact_source_login_status, null));
        return new ContactSourceViewHolder(view);
    }

    /**
     * The click listener is set once and reads the container's tag at click time, so a recycled
     * holder acts on whichever source was bound last.
     */
    public class ContactSourceViewHolder extends DraggableAdapter.DraggableViewHolder {
        private View mLoginView;
        private TextView mLoginStatusTextView;

        public ContactSourceViewHolder(@NonNull View view) {
            super(view);

            mLoginView = view.findViewById(R.id.login_container);
            mLoginStatusTextView = view.findViewById(R.id.login_status);

            mLoginView.setOnClickListener(clicked -> handleLogin(clicked));
        }
    }

    /**
     * The label offers the opposite action: LoggedOut gives "sign in" with ic_login, and every
     * other state gives "sign out" with ic_logout.
     */
    private void fixItemLoginStatus(ContactSourceViewHolder itemHolder, int position) {
        // If the row layout has no login_status view, nothing here runs and the container keeps
        // whatever visibility it had.
        if (itemHolder.mLoginStatusTextView != null) {
            final ContactSourcesWidget.Item dataItem = (ContactSourcesWidget.Item) mItems.get(position).data;
            if (dataItem.isShowLoginStatus()) {
                /*
                 * Item login status is enabled
                 */
                final String source = mItems.get(position).data.getValue();
                final LoginState status = ContactsUtil.getLoginState(ContactSource.from(source));
                itemHolder.mLoginStatusTextView.setText(status == LoginState.LoggedOut
                        ? R.string.source_sign_in : R.string.source_sign_out);
                final Drawable icon = Theme.getDrawable(status == LoginState.LoggedOut
                        ? "@ic_login" : "@ic_logout");
                itemHolder.mLoginStatusTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

                /*
                 * Show view and assign it to the data it should work with.
                 */
                itemHolder.mLoginView.setVisibility(View.VISIBLE);
                // The tag is what handleLogin uses to know which source this row stands for.
                itemHolder.mLoginView.setTag(source);
            } else {
                /*
                 * Item login status is disabled, clean up.
                 */
                itemHolder.mLoginView.setTag(null);
                itemHolder.mLoginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The state is read again at click time rather than taken from the label. Logging in starts at
     * once, while logging out needs confirmation. This method does not rebind the row, so the
     * label changes only when the adapter rebinds.
     */
    private void handleLogin(View view) {
        final String source = (String) view.getTag();
        if (source != null) {
            final ContactSource contactSource = ContactSource.from(source);
            final LoginState status = ContactsUtil.getLoginState(contactSource);
            if (status == LoginState.LoggedOut) {
                ContactsUtil.logIn(contactSource);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.source_sign_out)
                        .setMessage(R.string.source_sign_out_msg)
                        .setPositiveButton(R.string.yes, (di, which) -> {
                            ContactsUtil.logOut(contactSource);
                            di.dismiss();
                        })
                        .setNegativeButton(R.string.cancel, (di, which) -> di.dismiss())
                        .create();
                ViewUtil.setDialogShowListener(dialog);
                dialog.show();
            }
        }
    }
}
