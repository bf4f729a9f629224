/*
 * Runs the messaging screens end to end under Robolectric with native graphics. It covers the
 * messages tab list, a conversation sending text and images, attachment processing and download,
 * new messages to a typed or picked recipient, deleting a selection, saving drafts, and sharing
 * from other apps through ShareActivity and PreviewActivity. Each test starts WorkManager from the
 * startup provider and an office account through StoredEvents.startWithOffice. Because the main
 * looper is paused, the helpers drive it: idle for posted UI work, idleUntil for background
 * threads, and runEnqueuedWork or runEnqueuedWorkInTurn to start WorkManager jobs. messages reads
 * a stream back from the store, oldest first, to check what was sent.
 */
package cz.dorvezo.softphone.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.content.FileProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cz.dorvezo.cloudsoftphone.app.ProcessStart;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.contact.ContactsTest;
import cz.dorvezo.softphone.media.MediaActivity;
import cz.dorvezo.softphone.message.data.GalleryItem;

/** The messaging jobs: the messages tab, a conversation's sending, drafts and deleting, new messages and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesJobsTest {
    /**
     * The Robolectric application, used to build intents and to reach the cache directory, package
     * manager and content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void account() throws Exception {
        ProcessStart.createStartupProvider(); // WorkManager comes up from the manifest
        StoredEvents.startWithOffice();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs everything due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread while background work (drafts, image loading, WorkManager) goes on. */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, so real background threads
        // can progress between main-looper runs.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Every tenth pass, about every half second, enqueued WorkManager jobs are started by
            // hand, because nothing else starts them here.
            if (i % 10 == 9)
                runEnqueuedWork();
        }
        // Checked once more after the loop, so a timeout fails with a message instead of the test
        // going on with unfinished state.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Starts the enqueued work, as the job scheduler would: Robolectric's application info names no process, so
     * WorkManager's in-process scheduler stands aside and the system JobScheduler's jobs never run.
     */
    private static void runEnqueuedWork() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // Only jobs still ENQUEUED are started; get() blocks until the query's result is ready.
        for (WorkInfo info : workManager.getWorkInfos(WorkQuery.Builder.fromStates(
                Collections.singletonList(WorkInfo.State.ENQUEUED)).build()).get()) {
            workManager.startWork(info.getId().toString());
        }
    }

    /** Starts the enqueued work one job at a time, in the order it was enqueued, each seen finished before the next. */
    private static void runEnqueuedWorkInTurn() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        for (WorkInfo info : workManager.getWorkInfos(WorkQuery.Builder.fromStates(
                Collections.singletonList(WorkInfo.State.ENQUEUED)).build()).get()) {
            workManager.startWork(info.getId().toString());
            // A job counts as settled only after five finished readings, within 200 passes of 50
            // ms, so the main-thread work its end posts also runs before the next job starts.
            for (int i = 0, settled = 0; i < 200 && settled < 5; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                if (workManager.getWorkInfoById(info.getId()).get().getState().isFinished())
                    settled++;
            }
        }
    }

    private static MessageEvent[] messages(String streamKey) {
        EventQuery query = new EventQuery();
        query.streamKey = streamKey;
        query.hidden = false;
        // Only visible message events are returned, which leaves out hidden requests and other
        // event types.
        query.eventType = MessageEvent.class;
        cz.dorvezo.libsoftphone.event.Event[] events = Instance.Events.fetch(query).events;
        MessageEvent[] result = new MessageEvent[events.length];
        // The array is filled in reverse, so index 0 holds the oldest message and the last index
        // the newest.
        for (int i = 0; i < events.length; i++)
            result[i] = (MessageEvent) events[events.length - 1 - i];
        return result;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ActivityController<MessageDetailActivity> conversation(String streamKey) {
        Intent intent = new Intent(app, MessageDetailActivity.class);
        // Without a stream key the activity opens as a new message with the address view.
        if (streamKey != null)
            intent.putExtra(MessageDetailActivity.EXTRA_STREAM_KEY, streamKey);
        // setup drives the activity from create through resume, and the short idle lets the first
        // load post its rows.
        ActivityController<MessageDetailActivity> controller = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        idle(10);
        return controller;
    }

    /** Types the text into the compose box and taps the send button once. */
    private static void send(Activity activity, String message) {
        ((EditText) activity.findViewById(R.id.message_input_text)).setText(message);
        View button = activity.findViewById(R.id.send_button);
        // A down and up pair at point (5, 5), 50 ms apart, goes through the button's own touch
        // handling as a real tap would.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Sending posts work, so 400 ms of looper time are run before the caller checks the store.
        idle(400);
    }

    private static int rows(ListView list) {
        // The adapter's count includes footer views, so they are subtracted to leave message rows
        // only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64 by 48 image filled with one opaque colour is written as a PNG at quality 100 into
        // the cache directory, so the app can read it by file URI.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theMessagesTabListsConversationsLatestFirst() {
        long now = System.currentTimeMillis();
        StoredEvents.message("sip:200@pbx.test", "Hello there", now - 60_000);
        StoredEvents.message("sip:300@pbx.test", "First", now - 30_000);
        StoredEvents.message("sip:300@pbx.test", "Line one\nline two", now - 20_000);

        HomeActivity home = HomeTabs.open(Tab.MESSAGES).get();
        idle(10);
        MessagesFragment tab = HomeTabs.fragment(home, MessagesFragment.class);
        ListView list = tab.requireView().findViewById(R.id.messages_list);
        // Streams 200 and 300 give one row each.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("300", text(first, R.id.user_name));
        // The preview is the latest message of 300, with its line break turned into a space.
        assertEquals("Line one line two", text(first, R.id.message_text));
        // Both messages in 300 are unread, so its badge shows 2.
        assertEquals("2", text(first, R.id.new_count));
        assertEquals("200", text(list.getAdapter().getView(1, null, list), R.id.user_name));

        // a new message moves its conversation to the top
        StoredEvents.message("sip:200@pbx.test", "Back again", now);
        // 500 ms of looper time let the change notification reach the list and reorder it.
        idle(500);
        assertEquals("200", text(list.getAdapter().getView(0, null, list), R.id.user_name));

        // first is the row view made earlier for 300, and position 1 now holds 300 because 200
        // moved to the top.
        list.performItemClick(first, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("300", next.getStringExtra(MessageDetailActivity.EXTRA_STREAM_KEY));
    }

    @Test
    public void aConversationSendsTextThenAnImage() throws Exception {
        StoredEvents.message("sip:200@pbx.test", "Hi", System.currentTimeMillis() - 1000);
        MessageDetailActivity activity = conversation("200").get();
        ListView list = activity.findViewById(R.id.conversation_list);
        // One incoming message gives one row.
        assertEquals(1, rows(list));

        send(activity, "  Hello back ");
        MessageEvent[] sent = messages("200");
        assertEquals(2, sent.length);
        // The body is stored trimmed, and sent[1] is the newest because messages returns oldest
        // first.
        assertEquals("Hello back", sent[1].getBody());
        assertEquals(2, sent[1].getDirection());
        assertEquals(8, sent[1].getResult());
        assertEquals(2, rows(list));
        // The compose box is cleared after a send.
        assertEquals("", activity.<EditText>findViewById(R.id.message_input_text).getText().toString());
        // each row shows its own text: the incoming row recycled for the outgoing one shows the answer only
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(shownIn(row, R.id.user_chat_text));
        assertFalse(shownIn(row, R.id.header_message_count));
        assertEquals("Hi", text(row.findViewById(R.id.user_chat_text), R.id.chat_text));
        // Passing row as the view to reuse makes the adapter recycle the incoming layout for the
        // outgoing message, so the checks below show that its incoming part is hidden again.
        View recycled = list.getAdapter().getView(1, row, list);
        assertFalse(shownIn(recycled, R.id.user_chat_text));
        assertTrue(shownIn(recycled, R.id.my_chat_text));
        assertEquals("Hello back", text(recycled.findViewById(R.id.my_chat_text), R.id.chat_text));

        // an image picked in the gallery, sent with a caption
        activity.openGallery("Send to 200", true, false);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryItem picked = new GalleryItem(Uri.fromFile(png("picked.png")), "image/png");
        // The gallery's answer comes back as an OK result carrying the picked item under
        // EXTRA_GALLERY_ITEM_LIST.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra(MediaActivity.EXTRA_GALLERY_ITEM_LIST, new Parcelable[]{picked}));
        // A picked attachment makes the thumbnail strip visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.thumb_list_view).getVisibility());
        send(activity, "Look");
        // Image sending goes on in background threads, so the test waits until the third message
        // reaches the same result the text message had.
        idleUntil(() -> messages("200").length == 3 && messages("200")[2].getResult() == 8);
        MessageEvent image = messages("200")[2];
        assertEquals("Look", image.getBody());
        assertEquals(1, image.getAttachmentCount());
        assertEquals("image/png", image.getAttachmentAt(0).getContentType());
        assertTrue(image.getAttachmentAt(0).isContentAvailable());
        idle(100);
        assertEquals(3, rows(list));
        // After the send the thumbnail strip is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.thumb_list_view).getVisibility());
    }

    @Test
    public void onlyTheAttachmentsThatCouldBeProcessedAreSent() throws Exception {
        StoredEvents.message("sip:200@pbx.test", "Hi", System.currentTimeMillis() - 1000);
        MessageDetailActivity activity = conversation("200").get();
        activity.openGallery("Send to 200", true, false);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only kept.png is written; gone.png and lost.png name cache files that do not exist.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(MediaActivity.EXTRA_GALLERY_ITEM_LIST,
                new Parcelable[]{new GalleryItem(Uri.fromFile(new File(app.getCacheDir(), "gone.png")), "image/png"),
                        new GalleryItem(Uri.fromFile(png("kept.png")), "image/png"),
                        new GalleryItem(Uri.fromFile(new File(app.getCacheDir(), "lost.png")), "image/png")}));
        send(activity, "Three pictures");
        // Runs the jobs one after another in enqueue order, so each attachment's processing
        // finishes before the next one starts.
        runEnqueuedWorkInTurn();
        idleUntil(() -> messages("200").length == 2 && messages("200")[1].getResult() == 8);
        MessageEvent sent = messages("200")[1];
        // The two missing files are dropped, and the message goes out with the one readable
        // attachment.
        assertEquals(1, sent.getAttachmentCount());
        assertEquals("kept.png", sent.getAttachmentAt(0).getOriginalFilename());
        assertTrue(sent.getAttachmentAt(0).isContentAvailable());
    }

    @Test
    public void olderMessagesRemovedBeforeTheyWereShownLeaveTheListAnswering() throws Exception {
        long now = System.currentTimeMillis();
        long[] oldest = new long[3];
        // 30 messages one second apart within the last minute; the ids of the oldest three are
        // kept.
        for (int i = 0; i < 30; i++) {
            MessageEvent message = StoredEvents.message("sip:200@pbx.test", "Message " + i, now - 60_000 + i * 1000);
            if (i < oldest.length)
                oldest[i] = message.getEventId();
        }
        ActivityController<MessageDetailActivity> earlier = conversation("200");
        // A first conversation sends a reply and is fully destroyed before a second one opens on
        // the same stream.
        send(earlier.get(), "Reply");
        earlier.pause().stop().destroy();
        // This activity is driven through create, start, postCreate and resume; unlike setup, that
        // leaves out the visible step.
        ListView list = Robolectric.buildActivity(MessageDetailActivity.class, new Intent(app, MessageDetailActivity.class)
                .putExtra(MessageDetailActivity.EXTRA_STREAM_KEY, "200")).create().start().postCreate(null).resume().get()
                .findViewById(R.id.conversation_list);
        // The oldest three messages leave the store after the list is built but before they were
        // shown.
        Instance.Events.remove(oldest);
        idle(10);

        // The adapter is asked from a separate daemon thread with a 20 second limit, so a call
        // that never returns fails the test instead of hanging it.
        FutureTask<String> first = new FutureTask<>(() -> ((MessageEvent) list.getAdapter().getItem(0)).getBody());
        Thread asking = new Thread(first);
        asking.setDaemon(true);
        asking.start();
        // With messages 0 to 2 gone, the first item is Message 3.
        assertEquals("Message 3", first.get(20, TimeUnit.SECONDS));
        idle(10);
        // The 27 remaining incoming messages plus the reply make 28 rows.
        assertEquals(28, rows(list));
    }

    @Test
    public void anIncomingAttachmentIsDownloadedAndOpened() throws Exception {
        byte[] picture = Files.readAllBytes(png("remote.png").toPath());
        // A local HTTP server on the loopback address, on a port the system picks, serves the
        // picture bytes.
        HttpServer network = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        network.createContext("/photo.png", exchange -> {
            // Sends status 200 with a fixed length equal to the picture size before writing the
            // body.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        network.start();
        MessageEvent message = StoredEvents.message("sip:200@pbx.test", "Photo", System.currentTimeMillis(),
                "image/png", "http://localhost:" + network.getAddress().getPort() + "/photo.png");
        MessageDetailActivity activity = conversation("200").get();
        ListView list = activity.findViewById(R.id.conversation_list);
        View bubble = list.getAdapter().getView(0, null, list).findViewById(R.id.user_chat_text);
        bubble.findViewById(R.id.download_overlay).performClick();
        // The download runs in the background, so the test waits until the attachment's status
        // reads 4 and then compares the stored file with the bytes served.
        idleUntil(() -> message.getAttachmentAt(0).getStatus() == 4);
        network.stop(0);
        assertArrayEquals(picture, Files.readAllBytes(message.getAttachmentAt(0).getContent().toPath()));

        // a picture viewer is installed; tapping the picture hands it a content address it can read. FileProvider keeps
        // the roots it read first for the whole process, which here outlives the data directories of earlier tests
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW, "image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, images);
        // The row view is made again so that it reflects the downloaded state.
        bubble = list.getAdapter().getView(0, null, list).findViewById(R.id.user_chat_text);
        bubble.findViewById(R.id.graphic_attachment).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content", opened.getData().getScheme());
        // Querying the content URI shows the viewer could read it: the reported size equals the
        // number of bytes served.
        try (Cursor file = app.getContentResolver().query(opened.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(picture.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** The view and its parents up to the row are visible. */
    private static boolean shownIn(View row, int id) {
        // Walks from the found view up through its parents until it reaches the row and fails at
        // the first one that is not VISIBLE; the row itself is not checked.
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE)
                return false;
        }
        return true;
    }

    @Test
    public void aNewMessageGoesToTheRecipientTypedInTheAddressView() {
        MessageDetailActivity activity = conversation(null).get();
        // With no recipient yet, the send button starts disabled.
        assertFalse(activity.findViewById(R.id.send_button).isEnabled());
        EditText address = activity.findViewById(R.id.address_input);
        // A number typed with a space and followed by a comma and a space counts as one recipient.
        address.setText("555 0100, ");
        idle(10);
        assertTrue(activity.findViewById(R.id.send_button).isEnabled());

        send(activity, "Welcome");
        // The message is stored under the digits alone, 5550100.
        MessageEvent[] sent = messages("5550100");
        assertEquals(1, sent.length);
        assertEquals("Welcome", sent[0].getBody());
        assertEquals(8, sent[0].getResult());
        // After sending, the address view goes away and the normal toolbar comes back.
        assertEquals(View.GONE, activity.findViewById(R.id.address_view_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aNewMessageGoesToTheContactPickedInTheAddressView() throws Exception {
        // Registers ContactsTest.AddressBook under the contacts authority and grants
        // READ_CONTACTS, so the address view can search contacts.
        Robolectric.setupContentProvider(ContactsTest.AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MessageDetailActivity activity = conversation(null).get();
        ((EditText) activity.findViewById(R.id.address_input)).setText("bob");
        // Lets the posted search work start before the test polls for its results.
        idle(300);
        ListView contacts = activity.findViewById(R.id.contactListView).findViewById(R.id.contacts);
        // The contact search finishes off the main thread, so the test polls until exactly one
        // match is listed.
        idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.item).performClick();
        idle(10);
        assertTrue(activity.findViewById(R.id.send_button).isEnabled());

        send(activity, "Hi Bob");
        // The picked contact's number becomes stream 777888.
        assertEquals(1, messages("777888").length);
    }

    @Test
    public void selectedMessagesAreDeleted() {
        long now = System.currentTimeMillis();
        StoredEvents.message("sip:200@pbx.test", "Keep me", now - 2000);
        MessageEvent doomed = StoredEvents.message("sip:200@pbx.test", "Delete me", now - 1000);
        MessageDetailActivity activity = conversation("200").get();
        ListView list = activity.findViewById(R.id.conversation_list);

        View row = list.getAdapter().getView(1, null, list);
        // A long press on the second row, the newer message, starts selection mode.
        row.findViewById(R.id.message_item_layout).performLongClick();
        idle(10);
        // The delete action is an action bar view, so it is found by walking the window's view
        // tree.
        ActionMenuItemView delete = findMenuItem(activity.getWindow().getDecorView(), R.id.menu_message_delete);
        assertNotNull("the selection mode offers delete", delete);
        delete.performClick();
        idle(10);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog carries out the delete.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        MessageEvent[] left = messages("200");
        assertEquals(1, left.length);
        assertEquals("Keep me", left[0].getBody());
        assertNull(Instance.Events.load(doomed.getEventId()));
        assertEquals(1, rows(list));
    }

    /**
     * Searches the view tree depth-first for the action bar item with the given menu id and
     * returns the first match, or null.
     */
    private static ActionMenuItemView findMenuItem(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id)
            return (ActionMenuItemView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = findMenuItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void aDraftIsKeptWhenLeavingTheConversation() throws Exception {
        StoredEvents.message("sip:200@pbx.test", "Hi", System.currentTimeMillis());
        ActivityController<MessageDetailActivity> controller = conversation("200");
        controller.get().<EditText>findViewById(R.id.message_input_text).setText("Half written");
        // Leaving the conversation saves the draft, and the idle lets that save finish.
        controller.pause().stop().destroy();
        idle(10);
        assertEquals("Half written", ((MessageEvent) Instance.Events.fetchDraft("200")).getBody());
        // The draft is not counted among the visible messages.
        assertEquals(1, messages("200").length);

        EditText input = conversation("200").get().findViewById(R.id.message_input_text);
        // The draft is loaded back in the background, so the test waits for the box to fill.
        idleUntil(() -> input.getText().length() > 0);
        assertEquals("Half written", input.getText().toString());
    }

    /** Another app shares into this one: the user taps the conversation in the chooser, then Send in the preview. */
    private void share(Intent share, String caption) {
        // Limiting the intent to this package makes resolution pick this app's share target;
        // targetActivity is checked because the target is reached through an activity alias.
        share.setPackage(app.getPackageName());
        assertEquals(ShareActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.targetActivity);
        ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        idle(10);
        ListView list = chooser.findViewById(R.id.messages_list);
        // Clicks the first conversation below any header rows.
        list.performItemClick(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(chooser).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        if (caption != null)
            preview.<EditText>findViewById(R.id.edit_message_view).setText(caption);
        preview.findViewById(R.id.send_button).performClick();
        // The preview's result is handed back to the chooser by hand, after which the chooser must
        // be finishing.
        shadowOf(chooser).receiveResult(next, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aTextAndAnImageSharedIntoAChosenConversationAreSent() throws Exception {
        StoredEvents.message("sip:200@pbx.test", "Hi", System.currentTimeMillis());
        // Two shares in turn: plain text with no caption, then a PNG by file URI with a caption.
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See https://example.org"), null);
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png("shared.png"))),
                "From the gallery");

        // The shared text becomes message 1, and the image becomes message 2 once its background
        // sending finishes.
        idleUntil(() -> messages("200").length == 3 && messages("200")[2].getResult() == 8);
        assertEquals("See https://example.org", messages("200")[1].getBody());
        MessageEvent shared = messages("200")[2];
        assertEquals("From the gallery", shared.getBody());
        assertEquals(1, shared.getAttachmentCount());
        assertTrue(shared.getAttachmentAt(0).isImage());
        assertTrue(shared.getAttachmentAt(0).isContentAvailable());
    }
}
