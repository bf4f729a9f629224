/*
 * Shows every call in one HistoryGroup, taken from the launching intent, under a header for the
 * remote party. The header shows the number, flag, contact label and accounts, and dials on tap,
 * double tap or long press. The party is matched to a contact, a QuickDial entry or a plain
 * number. An edit mode swaps the toolbar menu for a delete action and has HistoryDetailAdapter
 * track the selection. Event-store and contact-index callbacks keep the group, shared with the
 * adapter, in step with storage.
 */
package cz.dorvezo.softphone.history;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.reflect.Resourceflector;
import cz.dorvezo.softphone.app.DetailActivity;
import cz.dorvezo.softphone.app.DetailActivityAdapter;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.GestureDetector;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryDetailActivity extends DetailActivity implements Listeners.OnEventsChanged, Listeners.OnContactSourceIndexChanged {
    private static final Log LOG = new Log(HistoryDetailActivity.class);

    /**
     * Intent extra key under which the launcher passes the Parcelable HistoryGroup.
     */
    public static final String EXTRA_HISTORY_GROUP = "history_group";
    /**
     * Set by loadHistoryGroup and passed as the same object to the adapter, so removals made on
     * either side are seen by both.
     */
    private HistoryGroup mHistoryGroup;
    /**
     * Mirrors the adapter's edit flag and also decides what the toolbar menu and back button do.
     */
    private boolean mEditMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    private void loadHistoryGroup() {
        // The group is read from the intent each time loadDetailInfo runs. A missing or empty
        // group finishes the activity after logging.
        mHistoryGroup = getIntent().getParcelableExtra(EXTRA_HISTORY_GROUP);
        if (mHistoryGroup == null) {
            LOG.fail("No history group in extras.");
            finish();
            return;
        }

        if (mHistoryGroup.size() == 0) {
            LOG.fail("Empty history group.");
            finish();
        }
    }

    private void startEditMode() {
        if (mEditMode)
            return;

        mEditMode = true;

        // The adapter is switched first so that its selection set is cleared before any delete can
        // be offered.
        getHistoryAdapter().startEditMode();

        // While editing, the navigation button becomes a close icon that leaves edit mode instead
        // of navigating.
        getToolbar().setNavigationIcon(R.drawable.ic_close_search);
        getToolbar().setNavigationOnClickListener(v -> endEditMode());

        Menu menu = getToolbar().getMenu();
        // The Edit item (id 0) is removed, leaving only Delete (id 1), which onMenuItemClick sends
        // to onDeleteClicked.
        menu.clear();
        MenuItem deleteItem = menu.add(Menu.NONE, 1, Menu.NONE, "");
        deleteItem.setIcon(R.drawable.ic_delete_white);
        deleteItem.setTitle(R.string.delete);
        MenuItemCompat.setShowAsAction(deleteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        ViewUtil.API.applyFontToMenu(menu, false);

    }

    private void endEditMode() {
        if (!mEditMode)
            return;

        mEditMode = false;

        getHistoryAdapter().endEditMode();
        getAdapter().notifyDataSetChanged();
        // Restores the normal navigation icon and rebuilds the menu with its Edit item, undoing
        // startEditMode's toolbar changes.
        setupNavigationIcon();

        initializeMenu();
    }

    private void onDeleteClicked() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (getHistoryAdapter().getSelectedItems().size() == 0) {
            AndroidUtil.toast(true, getString(R.string.select_items_to_delete));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // If any selected call has a protected recording, a three-way dialog offers to delete
            // everything, delete only calls without protected recordings, or cancel.
            if (HistoryUtil.hasRecordingProtectedByIds(getHistoryAdapter().getSelectedItems())) {
                builder.setTitle(R.string.delete_calls_title);
                builder.setMessage(R.string.delete_selected_items_with_recording_protected);
                builder.setPositiveButton(R.string.delete_anyway_option, (dialog, which) -> {
                    getHistoryAdapter().deleteSelectedItems();
                    // After the adapter deletes, this leaves edit mode on the activity side as
                    // well, restoring the menu and navigation icon.
                    endEditMode();
                    dialog.dismiss();
                });

                builder.setNegativeButton(R.string.delete_unprotected_option, (dialog, which) -> {
                    getHistoryAdapter().deleteUnprotectedSelectedItems();
                    endEditMode();
                    dialog.dismiss();
                });
                builder.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            } else {
                builder.setTitle(R.string.delete_selected_items);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    getHistoryAdapter().deleteSelectedItems();
                    endEditMode();
                    dialog.dismiss();
                });

                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            }

            AlertDialog dialog = builder.create();
            ViewUtil.setDialogShowListener(dialog);
            dialog.show();
        }
    }

    @Override
    protected DetailInfo loadDetailInfo() {
        // Must run before mHistoryGroup is used here and in createAdapter.
        loadHistoryGroup();

        StreamParty streamParty = mHistoryGroup.getStreamParty();
        // The party resolves to a contact, a QuickDial item or neither. If the lookup for the
        // first two finds nothing, break falls through to the plain-number fallback below.
        switch (streamParty.resolveContactPriority(null)) {
            case "smartContacts":
            case "contacts":
                Json.Dict contactDict = Instance.Contacts.get(streamParty.contactId);
                if (contactDict == null) {
                    LOG.error("Could not find contact %s", streamParty.contactId);
                    break;
                } else {
                    Contact contact = new Contact(contactDict);
                    return new ContactDetailInfo(contact);
                }
            case "qd":
                String quickDialRecordId = streamParty.quickDialRecordId;
                QuickDialItem item = SoftphoneGuiContext.instance().getQuickDialStorage().getItem(quickDialRecordId);
                if (item == null) {
                    LOG.error("Could not find QuickDial item %s", streamParty.quickDialRecordId);
                    break;
                } else {
                    return new QuickdialDetailInfo(item);
                }
        }

        String displayName = streamParty.displayName;
        if (displayName == null) {
            // Without a display name, the first call's direction picks the label: 1 gives the
            // incoming-number string and 2 gives the dialed-number string. Any other value leaves
            // the name null.
            if (mHistoryGroup.get(0).getDirection() == 1) {
                displayName = getString(R.string.incoming_number);
            } else if (mHistoryGroup.get(0).getDirection() == 2) {
                displayName = getString(R.string.dialed_number);
            }
        }

        // The fallback contact uses the party's contact id, the chosen name and the human-readable
        // form of its current transport URI.
        return new ContactDetailInfo(Contact.create(streamParty.contactId, displayName, new ResolvedPeerAddress(streamParty.getCurrentOriginalTransportUri()).getHumanReadable()));
    }

    @Override
    protected DetailActivityAdapter createAdapter() {
        // The header colour from the theme also tints the recording playback controls in each row.
        return new HistoryDetailAdapter(this, mHistoryGroup, Theme.getColor("@toolbar_background"));
    }

    @Override
    protected void initializeMenu() {
        super.initializeMenu();

        Menu menu = getToolbar().getMenu();
        // Item id 0 is the Edit toggle handled in onMenuItemClick.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.edit);
        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == 0) {
            if (mEditMode) {
                endEditMode();
            } else {
                startEditMode();
            }
        } else if (item.getItemId() == 1) {
            onDeleteClicked();
        }

        // The base class still receives every click, including the ids 0 and 1 handled above.
        return super.onMenuItemClick(item);
    }

    private HistoryDetailAdapter getHistoryAdapter() {
        return (HistoryDetailAdapter) getAdapter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initializeHeader(ViewGroup header) {
        super.initializeHeader(header);

        setAccountInfo(header.findViewById(R.id.account_info));

        View numberRow = header.findViewById(R.id.info_number_row);
        numberRow.setVisibility(View.VISIBLE);

        // Each gesture on the number row maps to its own DialActionSet, so tap, double tap and
        // long press can start different call actions.
        new GestureDetector("History detail", new GestureDetector.GestureListener() {
            @Override
            public void onClick(View view) {
                handleDialAction(DialActionSet.dialActionSetForSingleTap());
            }

            @Override
            public void onDoubleClick(View view) {

                handleDialAction(DialActionSet.dialActionSetForDoubleTap());
            }

            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press.
                handleDialAction(DialActionSet.dialActionSetForLongPress());
                return true;
            }
        }).setToView(numberRow);

        TextView contactLabelView = header.findViewById(R.id.contact_label);
        String contactLabel = mHistoryGroup.getStreamParty().contactLabel;
        // The contact label view is shown only when the label is non-empty; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(contactLabel)) {
            contactLabelView.setText(contactLabel);
            contactLabelView.setVisibility(View.VISIBLE);
        }
        ResolvedPeerAddress peerAddress = new ResolvedPeerAddress(mHistoryGroup.getStreamParty().getCurrentOriginalTransportUri());

        TextView numberView = header.findViewById(R.id.number);
        numberView.setText(peerAddress.getHumanReadable());

        String olympicCode = peerAddress.getCountryOlympicCode();
        // The drawable is looked up by name, e.g. a country code "ABC" gives "flag_abc". If no
        // such drawable exists, the flag view is left as laid out.
        Drawable flag = Resourceflector.getDrawable(String.format(Locale.ROOT, "flag_%s", olympicCode.toLowerCase(Locale.ROOT)));
        ImageView flagView = header.findViewById(R.id.flag);
        if (flag != null) {
            flagView.setImageDrawable(flag);
            flagView.setVisibility(View.VISIBLE);
        }

        View quickActions = header.findViewById(R.id.quick_actions);
        // The header's quick actions are hidden here; calls are started from the number row
        // gestures instead.
        quickActions.setVisibility(View.GONE);
    }

    private void handleDialAction(DialActionSet actionSet) {
        // When calling back on the same account is enabled, the account of the group's first call
        // is used.
        if (SoftphoneGuiContext.instance().callBackUsingSameAccount.get()) {
            HistoryUtil.callUsingSameAccount(mHistoryGroup.get(0).getAccountId(), mHistoryGroup.getStreamParty(), actionSet);
        } else {
            Utils.performCallAction(mHistoryGroup.getStreamParty(), actionSet, "history_detail_activity", null);
        }
    }

    protected void setAccountInfo(View accountInfoView) {
        if (SoftphoneGuiContext.instance().showAccountTitleInHistory.get()) {
            final ArrayList<String> accounts = HistoryUtil.getHistoryGroupAccounts(mHistoryGroup);
            // The header reads "account" for exactly one account and "accounts" otherwise, with
            // names joined by ", ".
            if (accounts.size() != 0) {
                accountInfoView.setVisibility(View.VISIBLE);
                TextView label = accountInfoView.findViewById(R.id.account_header);
                TextView accountTextView = accountInfoView.findViewById(R.id.account_label);
                label.setText(getString(accounts.size() == 1 ? R.string.account : R.string.accounts));
                accountTextView.setText(TextUtils.join(", ", accounts));
            } else {
                accountInfoView.setVisibility(View.GONE);
            }
        } else {
            accountInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and the activity stays open.
        if (mEditMode) {
            endEditMode();
            return;
        }

        // Stops any recording playback before the activity is left.
        stopRecording();
        super.onBackPressed();
    }

    private void stopRecording() {
        RecordingPlayer recordingPlayer = getService(RecordingPlayer.class);
        if (recordingPlayer.isPlaying()) {
            recordingPlayer.stop(false);
        }
    }

    @NonNull
    private Event[] queryRecentEvents() {
        CallEventQuery query = new CallEventQuery();

        // Fetches calls from the legacy call-history stream with the same remote transport URI as
        // the group's first call.
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
        query.remoteUserPattern = mHistoryGroup.get(0).getRemoteUser().getTransportUri();
        // Only events newer than the timestamp of the group's last entry are returned.
        query.newerThan = this.mHistoryGroup.get(mHistoryGroup.size() - 1).getTimestamp();

        return Instance.Events.fetch(query).events;
    }

    private Event queryEvent(long eventId) {
        CallEventQuery query = new CallEventQuery();

        query.eventIds = new Long[]{eventId};

        // Returns the first fetched event for the id, or null when storage no longer has it.
        return Instance.Events.fetch(query).events.length > 0 ? Instance.Events.fetch(query).events[0] : null;
    }

    private boolean isValidEvent(Event event) {
        // An event belongs to this group only if its first remote user has the same transport URI
        // as the group's first call.
        return event.getRemoteUser(0).getTransportUri().equals(mHistoryGroup.get(0).getRemoteUser().getTransportUri());
    }

    @Override
    public void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
        // Bulk changes (many set) and empty id lists are ignored; only individual event ids are
        // processed.
        if (!changedEvents.many && changedEvents.eventIds.length > 0) {
            CallEvent newEvent;
            CallEvent queriedEvent;

            for (long eventId : changedEvents.eventIds) {
                queriedEvent = (CallEvent) queryEvent(eventId);
                newEvent = mHistoryGroup.get(eventId);

                // Absent from storage but still in the group means the event was removed, so it is
                // dropped from the group.
                if (queriedEvent == null) {//Removed
                    if (newEvent != null) {
                        mHistoryGroup.remove(newEvent);
                        notifyDataSetChanged();
                    }
                } else if (newEvent != null) {//Updated
                    // Present in both storage and the group means the event was updated, and the
                    // group reloads it by id.
                    mHistoryGroup.update(newEvent.getEventId());
                    notifyDataSetChanged();
                } else {//Added

                    // A new event counts only if it is with the same remote party; other new calls
                    // are skipped.
                    if (!isValidEvent(queriedEvent))
                        continue;

                    Event[] events = queryRecentEvents();

                    // If the refetch returns nothing, the current group is kept as it is rather
                    // than emptied.
                    if (events.length == 0)
                        continue;

                    // Otherwise the group's contents are replaced with the refetched events.
                    mHistoryGroup.clear();

                    for (Event event : events) {
                        mHistoryGroup.add((CallEvent) event);
                    }

                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onContactSourceIndexChanged(ContactSource contactSource) {
        // A contact source change can alter the party's name or contact, so the group info and
        // header are refreshed.
        mHistoryGroup.updateGroupInfo();
        onDetailInfoUpdated();
    }
}
