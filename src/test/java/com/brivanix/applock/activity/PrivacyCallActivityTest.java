/*
 * Tests the private call screen: a recents list built from the call log, a blacklist, a dialer
 * keypad and per-row pop-up menus. setUp clears the SharedPrefs, RxBus and ToastUtil singletons by
 * reflection. It also makes RxJava io work run at once on the calling thread, sends computation
 * work to a TestScheduler and registers fake contacts and call log providers. Tests seed data,
 * open the activity, lay the lists out by hand and drive taps, advancing the virtual clock
 * wherever the screen waits. tearDown resets the RxJava plugins so later tests get the real
 * schedulers back.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.brivanix.applock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.applock.util.AppSettings;
import app.applock.util.BlackNameBean;
import app.applock.util.BlacklistRepository;
import app.applock.util.CallTestProviders;
import app.applock.util.DateUtil;
import app.applock.util.RxBus;
import app.applock.util.SharedPrefs;
import app.applock.util.ToastUtil;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCallActivityTest {
    /**
     * Virtual clock for every computation-scheduler delay; time moves only when waitSeconds
     * advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private PrivacyCallActivity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        // Trampoline runs io work synchronously, so data loads finish inside open and the idle
        // that follows.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CallTestProviders.register();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Every call builds a new activity, so a test can seed more data and open again to see a
     * reload from the providers.
     */
    private void open() {
        activity = Robolectric.setupActivity(PrivacyCallActivity.class);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' delays run out on a background thread, as the computation scheduler would. */
    private void waitSeconds(long seconds) throws InterruptedException {
        // Advancing a TestScheduler runs due tasks on the thread that advances it, so a separate
        // thread stands in for the computation pool. join waits for it, and anything those tasks
        // post to the main looper still needs idle.
        Thread thread = new Thread(() -> clock.advanceTimeBy(seconds, TimeUnit.SECONDS));
        thread.start();
        thread.join();
    }

    private RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        // measure(0, 0) uses unspecified specs, and the fixed layout then gives the list a 1080 by
        // 1920 area so its visible rows get view holders. Callers repeat this after the data
        // changes.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View emptyView(RecyclerView list) {
        // The empty view lives under the list's grandparent, not inside the list.
        return ((View) list.getParent().getParent()).findViewById(R.id.tv_norecents);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void recentsShowTheCallLogNewestFirstWithContactNamesOrTheEmptyView() {
        open();
        // With nothing seeded, the empty view shows.
        assertEquals(View.VISIBLE, emptyView(list(R.id.ryv_recents)).getVisibility());

        CallTestProviders.addContact(7, "Alice", "5550101");
        // Only the first number has a contact. The newer call, at 3000, is row 0 and is shown by
        // its number. The older call is row 1 and shows the contact's name.
        CallTestProviders.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 1000L);
        CallTestProviders.addCall("5550199", CallLog.Calls.MISSED_TYPE, 3000L);
        open();
        RecyclerView recents = list(R.id.ryv_recents);
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals(2, recents.getAdapter().getItemCount());
        assertEquals("5550199", text(recents, 0, R.id.tv_phone));
        assertEquals("Alice", text(recents, 1, R.id.tv_name));
    }

    /** Taps a row and returns the menu that pops up two seconds later, shown from the main thread. */
    private View rowMenu(RecyclerView list, int position) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        PopupWindow before = app.getLatestPopupWindow();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitSeconds(2);
        // Right after the clock moves, the latest popup is still the old one. Only after idle does
        // a new one exist, so a menu shown off the main thread, or before two seconds pass, fails
        // here.
        assertSame(before, app.getLatestPopupWindow());
        idle();
        assertNotSame(before, app.getLatestPopupWindow());
        return app.getLatestPopupWindow().getContentView();
    }

    private DialogFragment confirmDialog() {
        // Idling first lets a just-committed dialog fragment attach before it is looked up by its
        // tag.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
    }

    private String header(RecyclerView list, int position) {
        // Creates and binds a header holder through the sticky-header adapter callbacks and reads
        // its text, without the header being on screen.
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> adapter = (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_header)).getText().toString();
    }

    @Test
    public void deletingACallAsksFirstUnlessTheQuestionIsTurnedOff() throws Exception {
        CallTestProviders.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 1000L);
        CallTestProviders.addCall("5550199", CallLog.Calls.OUTGOING_TYPE, 3000L);
        open();
        RecyclerView recents = list(R.id.ryv_recents);

        // Delete on the newest row first asks for confirmation. The log still has two calls until
        // confirm is pressed; then the log and the list each drop by one.
        rowMenu(recents, 0).findViewById(R.id.tv_edit_delete).performClick();
        assertEquals(2, CallTestProviders.callCount());
        confirmDialog().getDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(1, CallTestProviders.callCount());
        assertEquals(1, recents.getAdapter().getItemCount());

        // With ask-again turned off, delete acts at once. The list is laid out again first because
        // its contents changed, and removing the last call shows the empty view.
        AppSettings.setCalllogDeleteAgain(activity, false);
        list(R.id.ryv_recents);
        rowMenu(recents, 0).findViewById(R.id.tv_edit_delete).performClick();
        idle();
        assertEquals(0, CallTestProviders.callCount());
        assertEquals(View.VISIBLE, emptyView(recents).getVisibility());
    }

    @Test
    public void aCallerIsAddedToTheBlacklistFromRecentsWithTheMatchingContact() throws Exception {
        // The contact stores its number with a space and the call's number has none, so the lookup
        // ignores formatting. The entry takes the contact's name and the call's number, and its
        // header is the name's first letter.
        CallTestProviders.addContact(7, "Alice", "555 0101");
        CallTestProviders.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 1000L);
        open();

        rowMenu(list(R.id.ryv_recents), 0).findViewById(R.id.tv_edit_add2black).performClick();
        idle();
        assertEquals(activity.getString(R.string.add_to_blacklist), ShadowToast.getTextOfLatestToast());
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        assertEquals(1, blacklist.getAdapter().getItemCount());
        assertEquals("Alice", text(blacklist, 0, R.id.tv_name));
        assertEquals("5550101", text(blacklist, 0, R.id.tv_phone));
        assertEquals("A", header(blacklist, 0));
    }

    @Test
    public void aTypedNumberIsAddedWithoutFormattingAndAnEmptyOneIsRefused() {
        open();
        activity.findViewById(R.id.flb_enter_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_black_number_ok).performClick();
        // Confirming an empty number shows the input_phone toast and adds nothing.
        assertEquals("input_phone", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_black_number)).setText("+1 (555) 010-99");
        dialog.findViewById(R.id.tv_black_number_ok).performClick();
        idle();
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        assertEquals(1, blacklist.getAdapter().getItemCount());
        assertEquals("155501099", text(blacklist, 0, R.id.tv_phone));
        assertEquals(activity.getString(R.string.un_known), text(blacklist, 0, R.id.tv_name));
        assertEquals("#", header(blacklist, 0));
    }

    @Test
    public void aPickedContactIsAddedOneRowPerNumberAfterConfirming() {
        // Contact id 8 has two numbers, and the picked URI ends in that id. After confirming, each
        // number becomes its own row.
        CallTestProviders.addContact(8, "Bob", "5550202", "5550303");
        open();
        activity.findViewById(R.id.flb_contacts).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the pick result as if the contacts picker had returned it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/8")));

        confirmDialog().getDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        assertEquals(2, blacklist.getAdapter().getItemCount());
        assertEquals("Bob", text(blacklist, 1, R.id.tv_name));
        assertEquals("5550202", text(blacklist, 1, R.id.tv_phone));
        // The second number is row 0 and the first is row 1, and row 0 has the name's initial as
        // its header.
        assertEquals("5550303", text(blacklist, 0, R.id.tv_phone));
        assertEquals("B", header(blacklist, 0));
    }

    /** Stores a blacklist entry as the add screens do: name (or none), number and photo URI. */
    private static void block(String name, String number, String photo) {
        BlackNameBean bean = new BlackNameBean();
        bean.setName(name);
        bean.setLabel(number);
        bean.setNote(photo);
        // blockingFirst waits for the insert, so the entry is stored before open reads the
        // blacklist.
        new BlacklistRepository(RuntimeEnvironment.getApplication()).addBlackName(bean).blockingFirst();
    }

    @Test
    public void blacklistEntriesWithAndWithoutANameAreCopiedAndRemovedForGood() throws Exception {
        block("Carol", "5550404", null);
        block(null, "5550505", null);
        open();
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        // The unnamed entry is row 0 and the named one row 1.
        assertEquals("Carol", text(blacklist, 1, R.id.tv_name));

        // Copy puts the entry's number, not its name, on the clipboard.
        rowMenu(blacklist, 1).findViewById(R.id.tv_edit_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5550404", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        rowMenu(blacklist, 0).findViewById(R.id.tv_edit_delete).performClick();
        idle();
        assertEquals(1, blacklist.getAdapter().getItemCount());
        // After the first delete the list is laid out again, so row 0 has a holder for the next
        // menu.
        list(R.id.ryv_blacklist);
        rowMenu(blacklist, 0).findViewById(R.id.tv_edit_delete).performClick();
        idle();
        assertEquals(View.VISIBLE, emptyView(blacklist).getVisibility());

        // Reopening reads from storage again, which shows the deletes were persisted and not only
        // dropped from the adapter.
        open();
        assertEquals(0, list(R.id.ryv_blacklist).getAdapter().getItemCount());
    }

    @Test
    public void theDialerBuildsTheNumberAndCallsIt() {
        open();
        View keypad = activity.findViewById(R.id.rfl_recents);
        // The enter-phone button reveals the keypad container, after idle.
        activity.findViewById(R.id.iv_enter_phone).performClick();
        idle();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        TextView number = activity.findViewById(R.id.tv_number);
        // A long press on 0 types a plus, and ll_a and ll_b type * and #. A tap on delete removes
        // the last character, and a long press on it clears everything.
        activity.findViewById(R.id.ll_0).performLongClick();
        for (int key : new int[]{R.id.ll_1, R.id.ll_5, R.id.ll_a, R.id.ll_b, R.id.ll_9}) {
            activity.findViewById(key).performClick();
        }
        assertEquals("+15*#9", number.getText().toString());
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals("+15*#", number.getText().toString());
        activity.findViewById(R.id.iv_delete).performLongClick();
        assertEquals("", number.getText().toString());
        activity.findViewById(R.id.ll_5).performClick();
        activity.findViewById(R.id.ll_0).performClick();

        // Calling starts ACTION_CALL with a tel URI built from exactly the typed digits.
        activity.findViewById(R.id.iv_phone_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:50", call.getDataString());

        // Back with the keypad open only hides it. The one-second idle lets any delayed hide
        // finish, and the activity keeps running until the back arrow is pressed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreenWhenAnEarlierOneDiedWithTheKeypadOpen() {
        // The keyboard-shown setting is stored as true before the screen opens, as if an earlier
        // instance had ended with the keypad up. The back arrow must still finish the screen.
        AppSettings.setKeybordShow(RuntimeEnvironment.getApplication(), true);
        open();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKeypadStillTypesAfterItIsTakenOffTheScreenAndPutBack() {
        open();
        activity.findViewById(R.id.iv_enter_phone).performClick();
        idle();
        View keypad = activity.findViewById(R.id.cpkbv_recents);
        ViewGroup parent = (ViewGroup) keypad.getParent();
        // The keypad is taken out of its parent and put back between two key presses. The second
        // press must still append, giving 12, and the hint stays hidden.
        keypad.findViewById(R.id.ll_1).performClick();
        parent.removeView(keypad);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        parent.addView(keypad);
        keypad.findViewById(R.id.ll_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("12", ((TextView) keypad.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(View.GONE, keypad.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void aBlacklistRowReboundBeforeItsPhotoLoadsKeepsTheNewEntrysPicture() {
        // The first entry has a photo URI and the second has none. The unnamed entry sorts to row
        // 0, so the entry with the photo is row 1.
        block("Carol", "5550404", "content://com.android.contacts/contacts/7");
        block(null, "5550505", null);
        open();
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        RecyclerView.ViewHolder row = blacklist.findViewHolderForAdapterPosition(1);
        // Binding row 1's holder to position 1 starts that entry's photo load. Rebinding it to
        // position 0 before idle must end with the default contact icon, not the earlier entry's
        // photo.
        blacklist.getAdapter().onBindViewHolder(row, 1);
        blacklist.getAdapter().onBindViewHolder(row, 0);
        idle();
        ImageView photo = row.itemView.findViewById(R.id.iv_photo);
        assertEquals(R.mipmap.icon_contact_1, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledRecentsRowKeepsThePhotoOfItsNewCaller() {
        CallTestProviders.addContact(7, "Alice", "5550101");
        CallTestProviders.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 1000L);
        CallTestProviders.addCall("5550199", CallLog.Calls.MISSED_TYPE, 3000L);
        open();
        RecyclerView recents = list(R.id.ryv_recents);
        RecyclerView.ViewHolder row = recents.findViewHolderForAdapterPosition(0);
        // A separate TestScheduler keeps the first bind's io work pending. The handler is switched
        // back before the second bind so that bind's load runs at once.
        TestScheduler slowIo = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> slowIo);
        recents.getAdapter().onBindViewHolder(row, 1);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        recents.getAdapter().onBindViewHolder(row, 0);
        idle();
        ImageView photo = row.itemView.findViewById(R.id.iv_photo);
        Drawable own = photo.getDrawable();

        // Releasing the held load afterwards must leave the drawable that the later bind set.
        slowIo.triggerActions();
        idle();
        assertSame(own, photo.getDrawable());
    }

    @Test
    public void aDayCountAcrossASpringForwardIsWhole() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed to one where this span crosses a daylight-saving jump. The
        // two midnights are then 47 hours apart, yet the count must be 2. The finally block
        // restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            assertEquals(2, DateUtil.daysBetween(day.parse("2024-03-09"), day.parse("2024-03-11")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deletingFromTheMenuOfARowThatIsGoneDeletesNothing() throws Exception {
        CallTestProviders.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 1000L);
        CallTestProviders.addCall("5550199", CallLog.Calls.OUTGOING_TYPE, 3000L);
        open();
        AppSettings.setCalllogDeleteAgain(activity, false);
        RecyclerView recents = list(R.id.ryv_recents);
        // The second row's menu is opened first and kept. After row 0 is deleted through a newer
        // menu, pressing delete on the kept menu must not remove the remaining call.
        View secondRowMenu = rowMenu(recents, 1);
        rowMenu(recents, 0).findViewById(R.id.tv_edit_delete).performClick();
        idle();
        secondRowMenu.findViewById(R.id.tv_edit_delete).performClick();
        idle();
        assertEquals(1, CallTestProviders.callCount());
    }

    @Test
    public void deletingFromTheMenuOfABlacklistRowThatIsGoneDeletesNothing() throws Exception {
        block(null, "5550404", null);
        block(null, "5550505", null);
        open();
        RecyclerView blacklist = list(R.id.ryv_blacklist);
        // Same sequence for the blacklist. Deletes here happen without a confirmation step, since
        // the test presses no confirm button.
        View secondRowMenu = rowMenu(blacklist, 1);
        rowMenu(blacklist, 0).findViewById(R.id.tv_edit_delete).performClick();
        idle();
        secondRowMenu.findViewById(R.id.tv_edit_delete).performClick();
        idle();
        // An empty search query reads the stored entries back, and exactly one must remain.
        assertEquals(1, new BlacklistRepository(activity).searchBlackNames("").blockingFirst().size());
    }

    @Test
    public void bothListsStayScrollableWhilePullToRefreshReloadsThem() {
        for (int i = 0; i < 8; i++) {
            // Eight entries in each list, with distinct numbers and call times increasing by 1 ms.
            CallTestProviders.addCall("555010" + i, CallLog.Calls.INCOMING_TYPE, 1000L + i);
            block(null, "555020" + i, null);
        }
        open();
        for (int[] ids : new int[][]{{R.id.srl_recents, R.id.ryv_recents}, {R.id.srl_blacklist, R.id.ryv_blacklist}}) {
            RecyclerView list = list(ids[1]);
            // A 200-pixel-high layout makes the list shorter than its eight rows, so it can
            // scroll.
            list.layout(0, 0, 1080, 200);
            // The refresh listener is read by reflection from the SwipeRefreshLayout's mListener
            // field and called directly to start a reload. Scrolling during the reload, and idling
            // after it, must still leave all eight rows.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.findViewById(ids[0]), "mListener").onRefresh();
            list.scrollBy(0, 300);
            idle();
            assertEquals(8, list.getAdapter().getItemCount());
        }
    }
}
