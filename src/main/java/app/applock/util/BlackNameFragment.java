/*
 * Shows the blacklist as a sorted list with sticky headers, pull-to-refresh and an empty view, and
 * lets the user add, delete and copy entries. onCreateView binds the views, subscribes to the
 * RxBus refresh event, builds the repositories and adapter, then loads. Every repository call runs
 * on the io scheduler and delivers on the main thread. Adding an entry, typed by hand or picked
 * from the system contacts, goes through insertBlackName. A successful insert posts IntHolder(101)
 * on the bus, and the bus observer answers by reloading the whole list. Tapping a row opens, two
 * seconds later, a popup that deletes or copies that entry.
 */
package app.applock.util;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.applock.adapter.BlackNameAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 显示黑名单信息
 */
public class BlackNameFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. bindViews looks up every child view from it, so it must be set
     * before bindViews runs.
     */
    private View mView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;


    /**
     * The same blackNames object is handed to this adapter's constructor. All later changes are
     * made in place on that list and followed by a notify call.
     */
    private BlackNameAdapter adapter;
    private List<BlackNameBean> blackNames;

    /**
     * Reads, adds and removes blacklist entries. It stays null until setupRecyclerView runs, and
     * loadBlackNames does nothing while it is null.
     */
    private BlacklistRepository blackNameManager;
    /**
     * Passed to the adapter. addBlackName also uses it to find contacts that match a typed number.
     */
    private ContactCallRepository blackNameStore;
    /**
     * Holds only the bus subscription. It is replaced on each observeRefreshEvents call and
     * disposed in onDestroy.
     */
    private CompositeDisposable subscriptions;

    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton enterPhoneButton;
    private FloatingActionButton contactsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_privancy_contacts, container, false);
        bindViews();
        observeRefreshEvents();
        setupRecyclerView();
        // loadBlackNames must come after setupRecyclerView, which creates the adapter it notifies
        // and the repository it queries.
        loadBlackNames();
        return mView;
    }

    /**
     * 刷新事件的观察者，在添加以后需要进行刷新
     */
    private void observeRefreshEvents() {
        // A recreated view replaces the container, so the one of the previous view is dropped.
        RxBus.disposeIfActive(subscriptions);
        subscriptions = new CompositeDisposable();
        // Reloads the list when code 101 arrives; other codes are ignored. onError and onComplete
        // are empty, so a failed bus stream just stops triggering reloads.
        RxBus.getInstance().observe(IntHolder.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IntHolder>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Putting the disposable in the container lets onDestroy, or the next
                        // observeRefreshEvents call, cancel this observer.
                        subscriptions.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(IntHolder holder) {
                        onEvent(holder);
                    }

                    public void onEvent(IntHolder holder) {
                        int code = holder.value;
                        switch (code) {
                            case 101:
                                loadBlackNames();
                                break;
                        }
                    }
                });
    }

    /**
     * 设置ry和它的发配器
     */
    private void setupRecyclerView() {
        // The list survives view recreation. It is only created when null, so a reused list keeps
        // its old rows until loadBlackNames clears it.
        if (blackNames == null) {
            blackNames = new ArrayList<BlackNameBean>();
        }
        // New repositories and a new adapter are built every time the view is created.
        blackNameStore = new ContactCallRepository(getActivity());
        blackNameManager = new BlacklistRepository(getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new CallLogItemAnimator());

        adapter = new BlackNameAdapter(getActivity(), blackNameStore, blackNames, itemListener);
        recyclerView.setAdapter(adapter);
        // The sticky headers take their content from the same adapter that supplies the rows.
        StickyRecyclerHeadersDecoration itemDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        // A pull reloads the list. The spinner is stopped in the load's onComplete or onError.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBlackNames();
            }
        });
    }

    private void loadBlackNames() {
        // The list is emptied first, and the adapter told at once. updateList ignores a null or
        // empty result, so an empty query leaves it empty and onComplete shows the empty view.
        if (blackNames != null) {
            blackNames.clear();
            adapter.notifyDataSetChanged();
        }
        // Before setupRecyclerView has run, no query is made and the current visibility is left as
        // it is.
        if (blackNameManager != null) {
            blackNameManager
                    .getAllBlackNames().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<BlackNameBean>>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        // On a failed load the list is hidden and the empty view shown, whatever
                        // the list holds.
                        @Override
                        public void onError(Throwable e) {
                            if (recyclerView != null && emptyView != null) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Visibility follows the list size after all results arrive. For
                            // example, three entries show the list, and none shows the empty view.
                            if (recyclerView != null && emptyView != null) {
                                if (blackNames.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onNext(List<BlackNameBean> result) {
                            updateList(result);
                        }

                        public void updateList(List<BlackNameBean> list) {
                            // Replaces the contents with the result. Collections.sort needs
                            // BlackNameBean to be Comparable, so the row order comes from its
                            // compareTo. A result arriving while recyclerView is null is dropped.
                            if (list != null && list.size() > 0 && recyclerView != null) {
                                if (blackNames != null) {
                                    blackNames.clear();
                                }
                                blackNames.addAll(list);
                                Collections.sort(blackNames);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

        }
    }

    /**
     * A field initialiser, so it already exists when setupRecyclerView passes it to the adapter.
     */
    BlackNameAdapter.ItemActionListener itemListener = new BlackNameAdapter.ItemActionListener() {
        @Override
        public void onItemClick(final View mView, final int position) {
            FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "黑名单编辑");
            // Emits one value and delays it by two seconds; by RxJava default, delay runs on the
            // computation scheduler. The popup is then shown on the main thread. The position is
            // captured at tap time, and the popup's handlers check it against the list size when
            // they run.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    showItemPopup(mView, position);
                }
            });
        }

        // Edit clicks have no action here.
        @Override
        public void onEditClick(View view, int position) {

        }
    };

    /**
     * Shows a popup with delete and copy actions for the row at position, anchored on the tapped
     * view.
     */
    private void showItemPopup(View view, final int position) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View popView = mLayoutInflater.inflate(R.layout.popupwindow_edit_blackname, null);
        // Measuring with unspecified specs gives the popup's natural size, which is used to centre
        // it under the anchor.
        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popView.findViewById(R.id.tv_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "黑名单删除");
                // A list that shrank since the tap no longer holds the position: nothing is deleted.
                BlackNameBean blackName = position < blackNames.size() ? blackNames.get(position) : null;
                if (blackName != null) {
                    deleteBlackName(blackName, position);
                }
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.tv_edit_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "黑名单复制");
                BlackNameBean blackName = position < blackNames.size() ? blackNames.get(position) : null;
                // Copies only a non-empty label of an entry still in the list. The popup is
                // dismissed either way.
                if (blackName != null && !StringUtils.isEmpty(blackName.getLabel())) {
                    // The label is the typed number for manual entries. For picked contacts it is
                    // the semicolon-joined number string.
                    ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText(null, blackName.getLabel());
                    if (myClipboard != null) {
                        myClipboard.setPrimaryClip(myClip);
                    }

                }
                popupWindow.dismiss();
            }
        });
        // The vertical offset is the popup's own height, not the anchor's. Example: an anchor at
        // x=100, y=300 that is 200 wide, with a popup 120 by 80, places the popup at x = 100 + 100
        // − 60 = 140 and y = 300 + 80 = 380.
        int offsetY = height;
        int[] location = new int[2];
        // With a background drawable, outside touch and focus all set, a touch outside the popup
        // or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2, location[1] + offsetY);
    }

    /**
     * Removes the entry through the repository and updates the list only on the result that comes
     * back. The position argument is not read.
     */
    private void deleteBlackName(final BlackNameBean blackName, final int position) {
        blackNameManager
                .removeBlackName(blackName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deleted) {
                        onDeleted(deleted);
                    }


                    public void onDeleted(Boolean deleted) {
                        if (deleted) {
                            // The row is removed locally only when the repository reports the
                            // delete; on false the list is left unchanged. The deleted entry
                            // itself is removed, so a list reloaded meanwhile loses no other row.
                            blackNames.remove(blackName);
                            // When the last row is removed, the empty view replaces the list and
                            // the adapter is not notified.
                            if (blackNames.size() <= 0 && recyclerView != null && emptyView != null) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
    }

    /**
     * Looks up the swipe layout, list, empty view and floating menu. The fragment itself handles
     * both add buttons' clicks.
     */
    private void bindViews() {
        swipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_blacklist);
        recyclerView = (RecyclerView) mView.findViewById(R.id.ryv_blacklist);
        emptyView = (TextView) mView.findViewById(R.id.tv_norecents);
        actionsMenu = (FloatingActionsMenu) mView.findViewById(R.id.flm_balckname);
        enterPhoneButton = (FloatingActionButton) mView.findViewById(R.id.flb_enter_phone);
        contactsButton = (FloatingActionButton) mView.findViewById(R.id.flb_contacts);
        enterPhoneButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both actions collapse the floating menu before opening their dialog or picker.
        switch (v.getId()) {
            case R.id.flb_enter_phone:
                actionsMenu.collapse();
                showManualAddDialog();
                break;
            case R.id.flb_contacts:
                actionsMenu.collapse();
                pickContact();
                break;

        }
    }

    private void showManualAddDialog() {
        // Skips the dialog while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!getActivity().isFinishing()){
            final Dialog dialog = new Dialog(getActivity(),R.style.Theme_Light_Dialog);
            dialog.setCanceledOnTouchOutside(true);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_black_input,null);
            final EditText editText = (EditText) dialogView.findViewById(R.id.et_black_number);
            TextView sure = (TextView) dialogView.findViewById(R.id.tv_black_number_ok);
            TextView cancel = (TextView) dialogView.findViewById(R.id.tv_black_number_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "手动添加黑名单弹出框关闭");
                    dialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "确定手动添加黑名单");
                    String number = editText.getText().toString();
                    // The emptiness check runs on the raw text, before trimming and stripping.
                    if (StringUtils.isEmpty(number)){
                        ToastUtil.showToast("input_phone");
                    }else {
                        BlackNameBean blackName = new BlackNameBean();
                        // Strips formatting characters so only the digits remain. Example: "+1
                        // (555) 123-4567" becomes "15551234567".
                        number = number.trim().replace("*","").replace(".","").replace("-","").replace(" ","").replace("+","").replace(")","").replace("(","");
                        blackName.setLabel(number);//数字设置为Label
                        addBlackName(blackName);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(dialogView);
            dialog.show();
        }
    }
    /**
     * Looks up contacts that match the typed entry. If there are none, the typed entry itself is
     * inserted. Otherwise each match is inserted in its place. Each successful insert posts 101,
     * so N matches can trigger N reloads. The returned list must accept add.
     */
    private void addBlackName(final BlackNameBean blackName){
        blackNameStore.getMatchingContacts(blackName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BlackNameBean>>() {
            @Override
            public void accept(List<BlackNameBean> matches) {
                insertMatches(matches);
            }

            public void insertMatches(List<BlackNameBean> list) {
                if (list.size() <= 0) {
                    list.add(blackName);
                }
                for (BlackNameBean name : list) {
                    insertBlackName(name);
                }
            }
        });
    }

    private void pickContact() {
        // Request code 0 is the one that onActivityResult handles in case 0.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != data) {
                        FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "从系统联系人界面返回并携带数据");
                        BlackNameBean blackName = readContact(data.getData());
                        // readContact returns null when the contact query gives no cursor. The
                        // activity check keeps the confirm dialog from opening on a finishing
                        // activity.
                        if (blackName != null && getActivity() != null && !getActivity().isFinishing()) {
                            confirmAddContact(blackName);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Asks for confirmation before inserting a picked contact. Unlike a manual add, it does no
     * contact matching.
     */
    private void confirmAddContact(final BlackNameBean blackName) {
        String number;
        number = blackName.getLabel();
        // Rejects a label that is empty, or that becomes empty once * . - space ( ) are removed.
        // "+" and ";" are not removed here. Example: "() -" is rejected, while "555-1234;" passes.
        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(number.replace("*", "").replace(".", "").replace("-", "").replace(" ", "").replace(")", "").replace("(", ""))) {
            ToastUtil.showToast("Please check your details contacts");
            return;
        }
        ConfirmDialog.show(getActivity(), getString(R.string.add_number_toblack),
                number, false, false, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void confirm() {
                        FirebaseAnalytics2.getInstance(getActivity()).logAction("黑名单界面", "插入黑名单");
                        insertBlackName(blackName);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Stores one entry. On success, posts 101 so the bus observer reloads the list. On false
     * nothing happens and no message is shown.
     */
    private void insertBlackName(final BlackNameBean blackName) {
        blackNameManager
                .addBlackName(blackName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean inserted) {
                        onInserted(inserted);
                    }

                    public void onInserted(Boolean inserted) {
                        if (inserted) {
                            RxBus.getInstance().post(new IntHolder(101));
                        }
                    }

                });
    }

    /**
     * Builds an entry from the picked contact: its display name, its contact id as created time,
     * its contact URI as note, its distinct numbers joined with ";" as label, and a phone type.
     * Returns null when the first query gives no cursor.
     */
    private BlackNameBean readContact(Uri uri) {
        BlackNameBean blackName = new BlackNameBean();
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            blackName.setName(name);
            // Phone._ID and the contact's _ID column share the name "_id", so this reads the
            // contact's own id.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            //根据contactId查询出他所有的电话号码
            Cursor phonesCursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);
            if (null != phonesCursor && phonesCursor.moveToFirst()) {
                // Every phone row of the contact carries the same contact id. Each pass therefore
                // rewrites the same fields, and the type ends up as the last row's.
                do {
                    Long cid = phonesCursor.getLong(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    blackName.setCreatedTime(cid);
                    String contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cid).toString();
                    blackName.setNote(contactUri);
                    //该联系人是否有电话号码
                    int hasPhone = phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                    // 若有电话号码，则查找所有不重复的号码.
                    if (hasPhone > 0) {
                        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cid, null, null);
                        if (null != phones && phones.moveToFirst()) {
                            String numbers = "";
                            do {
                                // Duplicates are found by a substring test on the joined string.
                                // For example, after "5551234;" a number "1234" counts as present
                                // and is left out.
                                if (!numbers.contains(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))) {
                                    numbers += phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) + ";";
                                }
                            } while (phones.moveToNext());
                            blackName.setLabel(numbers);
                        }
                        if (null != phones) {
                            phones.close();
                        }
                    }
                    // The type falls back to "7" when reading the TYPE column throws.
                    String type = "7";
                    try {
                        type = phonesCursor.getString(phonesCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    blackName.setType(type);
                } while (phonesCursor.moveToNext());
            }
            if (null != phonesCursor) {
                phonesCursor.close();
            }
            // Both cursors are closed on this path. A cursor that is null was never opened.
            cursor.close();
        } else {
            blackName = null;
        }

        return blackName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the bus subscription is disposed here. Loads, inserts, deletes and the popup delay
        // are not held in subscriptions.
        if (subscriptions != null) {
            RxBus.disposeIfActive(subscriptions);
        }
    }
}
