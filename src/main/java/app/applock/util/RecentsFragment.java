/*
 * Shows the device's recent calls in a pull-to-refresh list and lets the user dial from an
 * on-screen keypad that opens and closes with a circular reveal centred on the enter button.
 * onCreateView wires the views, subscribes to the event bus, schedules the measurement of the
 * button's centre and starts the first load. Loads, deletes and blacklist saves run on the io
 * scheduler and report back on the main thread, where they edit the callLogs list that the adapter
 * displays. Tapping a row opens a popup two seconds later; from it the caller's number can go to
 * the blacklist or the entry can be deleted, optionally after a confirm dialog. The bus
 * subscription and the call-log loads share one disposable container, which onDestroy disposes.
 */
package app.applock.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.applock.view.CustomPhoneKeyBroadView;
import com.brivanix.applock.view.RevealFrameLayout;
import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Registered as the keypad's listener in initViews; the call key dials, and typed digits need no
 * handling here.
 */
public class RecentsFragment extends Fragment implements CustomPhoneKeyBroadView.KeyBroadClickListener {

    private View mView;
    private ImageView enterPhoneButton;
    private CustomPhoneKeyBroadView keypadView;
    /**
     * Centre of the enter button in window coordinates, written by updateEnterButtonLocation one
     * second after the view is created; until then both entries are 0, so a reveal would be
     * centred on the keypad's top-left corner.
     */
    private int[] enterButtonLocation = new int[2];

    /**
     * Holds the bus subscription and every call-log load; it must exist before loadCallLogs runs,
     * because the load's onSubscribe adds to it.
     */
    private CompositeDisposable subscriptions;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Handed to the adapter in initViews; the code edits it in place and then notifies the
     * adapter, and the popup actions index it by the tapped row's position.
     */
    private List<CallLogEntity> callLogs;
    private BlacklistAdapter callLogAdapter;
    private ContactCallRepository callLogRepository;
    private BlacklistRepository blacklistRepository;
    /**
     * Turns false when the show animation starts and true when the hide animation starts;
     * hideKeypad does nothing while it is true, so a hide requested before the reveal has begun is
     * dropped.
     */
    private boolean keypadHidden = true;
    private RevealFrameLayout revealLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recents, container, false);
        if (getActivity() != null) {
            // Records an analytics action through the helper; the same call is made at each user
            // step below.
            FirebaseAnalytics2.getInstance(getActivity()).logAction("\u6700\u8fd1\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u663e\u793a");
            // A new fragment's keypad starts hidden, so a flag left set by a screen that died with the
            // keypad open must not keep back from closing the screen.
            AppSettings.setKeybordShow(getActivity(), false);
            // initViews must come first because it creates callLogRepository, without which
            // loadCallLogs does nothing; subscribeToEvents must precede loadCallLogs, whose
            // onSubscribe adds to the container subscribeToEvents creates.
            initViews();
            subscribeToEvents();
            updateEnterButtonLocation();
            loadCallLogs();
        }
        return mView;
    }


    private void updateEnterButtonLocation() {
        // Measured after a one-second timer rather than here, since during onCreateView the button
        // has not been laid out yet and its position and size read as zero; the timer's Long value
        // is ignored.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateLocation((Long) o);
            }

            private void updateLocation(Long o) {
                if (enterPhoneButton != null) {
                    enterPhoneButton.getLocationInWindow(enterButtonLocation);
                    // getLocationInWindow gives the top-left corner, and half the width and height
                    // move it to the centre: a 120×120 button at (900, 1600) gives (960, 1660).
                    enterButtonLocation[0] += enterPhoneButton.getWidth() / 2;
                    enterButtonLocation[1] += enterPhoneButton.getHeight() / 2;
                }
            }
        });
    }

    private void subscribeToEvents() {

        // A recreated view replaces the container, so the one of the previous view is dropped.
        RxBus.disposeIfActive(subscriptions);
        subscriptions = new CompositeDisposable();
        // Events arrive as IntHolder objects; the Disposable is captured in onSubscribe so
        // onDestroy can end the subscription.
        RxBus.getInstance().observe(IntHolder.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleEvent((IntHolder) o);
            }

            private void handleEvent(IntHolder event) {
                switch (event.value){
                    // A value of 100 closes the keypad when its views exist, and every other value
                    // is ignored; this fragment itself posts 101 after each successful blacklist
                    // save, which this switch does not handle.
                    case 100:
                        FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u6700\u8fd1\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u6dfb\u52a0\u9ed1\u540d\u5355\u8fc7\u6765\u5237\u65b0");
                        if (keypadView!=null&&revealLayout!=null){
                            hideKeypad();
                        }

                }
            }

            // An error from the bus is swallowed, and it also ends this subscription, so later
            // events are no longer received.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadCallLogs() {
        // Without a repository no load starts, and the refresh spinner is left as it was.
        if (callLogRepository != null) {
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            callLogRepository.getCallLogs()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            subscriptions.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                            onCallLogsLoaded((List<CallLogEntity>) o);
                        }

                        private void onCallLogsLoaded(List<CallLogEntity> logEntities) {
                            // A null or empty emission leaves the current list untouched, so only
                            // onComplete decides whether the list or the empty view is shown.
                            if (logEntities != null && logEntities.size() > 0 && callLogAdapter != null && callLogs != null) {
                                callLogs.clear();
                                callLogs.addAll(logEntities);
                                callLogAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            if (refreshLayout != null) refreshLayout.setRefreshing(false);
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Visibility follows the list size after loading: after a
                            // pull-to-refresh has cleared the list, a load that emitted nothing
                            // leaves size 0 and shows the empty view.
                            if (refreshLayout != null && emptyView != null) {
                                if (callLogs.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        }
                    });

        }
    }

    private void initViews() {
        recyclerView = mView.findViewById(R.id.ryv_recents);
        refreshLayout = mView.findViewById(R.id.srl_recents);
        emptyView = mView.findViewById(R.id.tv_norecents);
        enterPhoneButton = mView.findViewById(R.id.iv_enter_phone);
        keypadView = mView.findViewById(R.id.cpkbv_recents);
        revealLayout = mView.findViewById(R.id.rfl_recents);
        keypadView.setOnKeyBroadClickedListener(this);
        //下面初始化一些数据
        if (callLogs == null) {
            callLogs = new ArrayList<>();
        }
        callLogRepository = new ContactCallRepository(getActivity());
        blacklistRepository = new BlacklistRepository(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new CallLogItemAnimator());
        // itemClickListener is a field initialised with the instance, so it already exists when
        // the adapter receives it here.
        callLogAdapter = new BlacklistAdapter(getActivity(), callLogs, callLogRepository,itemClickListener);
        recyclerView.setAdapter(callLogAdapter);
        refreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared first so a pull-to-refresh that loads nothing ends on the empty view; the
                // adapter is told at once, so the list never lays out rows that are gone.
                if (callLogs != null){
                    callLogs.clear();
                    callLogAdapter.notifyDataSetChanged();
                }
                loadCallLogs();
            }
        });
        enterPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u6700\u8fd1\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u663e\u793a\u7535\u8bdd\u952e\u76d8");
                showKeypad();
            }
        });
    }

    /**
     * Posts a circular reveal of the keypad centred on the enter button and records in AppSettings
     * that the keypad is shown. The radius reaches the farthest corner: with the centre at (540,
     * 300) in a 1080×1000 keypad, hypot(max(540, 540), max(300, 700)) = hypot(540, 700) ≈ 884.
     */
    public void showKeypad() {
        float radius = 0;
        // A null keypad throws inside this try and leaves radius at 0 rather than ending the
        // method; the null check below then skips the animation.
        try {
            radius = (float) Math.hypot(Math.max(enterButtonLocation[0],
                    keypadView.getWidth() - enterButtonLocation[0]), Math.max(enterButtonLocation[1], keypadView.getHeight() - enterButtonLocation[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (keypadView != null) {
            final float maxRadius = radius;
            // Queued with post, so the animation starts only after this method returns, and the
            // AppSettings flag below is written before it begins.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Animator anim = null;
                    try {
                        // Circular reveal needs API 21; on older versions anim stays null and this
                        // runnable changes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            anim = ViewAnimationUtils.createCircularReveal(keypadView,
                                    enterButtonLocation[0], enterButtonLocation[1], 0, maxRadius);
                        }

                        if (anim != null) {
                            anim.setInterpolator(new AccelerateDecelerateInterpolator());
                            anim.setDuration(500);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    keypadHidden = false;
                                    revealLayout.setVisibility(View.VISIBLE);
                                    keypadView.setCurrentNumber("");
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                            anim.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            keypadView.post(runnable);
            AppSettings.setKeybordShow(getActivity(), true);
        }
    }


    /**
     * Mirrors showKeypad, with the radius shrinking from the farthest corner to 0; the analytics
     * action is logged on every call, even when the keypad is already hidden and nothing else
     * happens.
     */
    public void hideKeypad() {
        FirebaseAnalytics2.getInstance(getActivity()).logAction("\u6700\u8fd1\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u9690\u85cf\u7535\u8bdd\u952e\u76d8");
        if (!keypadHidden) {
            float radius = 0;
            try {
                radius = (float) Math.hypot(Math.max(enterButtonLocation[0], keypadView.getWidth() - enterButtonLocation[0]),
                        Math.max(enterButtonLocation[1], keypadView.getHeight() - enterButtonLocation[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (keypadView != null) {
                final float maxRadius = radius;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Animator anim = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                anim = ViewAnimationUtils.createCircularReveal(keypadView,
                                        enterButtonLocation[0], enterButtonLocation[1], maxRadius, 0);
                            }
                            if (anim != null) {
                                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                anim.setDuration(500);
                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        keypadHidden = true;
                                        // The layout stays visible while the circle shrinks and is
                                        // set to GONE only in onAnimationEnd, since a GONE view
                                        // draws nothing and would cut the animation short.
                                        revealLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        try {
                                            super.onAnimationEnd(animation);
                                            keypadHidden = true;
                                            revealLayout.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                anim.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                keypadView.post(runnable);
                // The shown flag is cleared as soon as the hide is queued, before the animation
                // runs.
                AppSettings.setKeybordShow(getActivity(), false);
            }
        }

    }

    /**
     * Waits two seconds before opening the row menu on the main thread; the emitted value only
     * triggers the call. view and position are captured at tap time, so the list may have changed
     * by the time the menu uses position.
     */
    BlacklistAdapter.OnEditClickListener itemClickListener = new BlacklistAdapter.OnEditClickListener() {
        @Override
        public void onEditClick(final View view, final int position) {
            if (getActivity() != null) {
                FirebaseAnalytics2.getInstance(getActivity()).logAction("\u6700\u8fd1\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u901a\u8bdd\u8bb0\u5f55\u6761\u76ee\u70b9\u51fb");
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        e.onNext(true);
                        e.onComplete();
                    }
                }).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        showItemMenu(view, position);
                    }
                });
            }
        }
    };

    private void showItemMenu(View view, final int position) {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_edit_calllog, null);

        // The popup spans the full width and is anchored below the tapped row by showAsDropDown.
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.findViewById(R.id.tv_edit_add2black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u4ece\u901a\u8bdd\u8bb0\u5f55\u6dfb\u52a0\u5230\u9ed1\u540d\u5355");
                CallLogEntity callLogEntity = null;
                try {
                    // A position no longer in the list throws, shows a notice toast and leaves
                    // callLogEntity null, so nothing is added.
                    callLogEntity = callLogs.get(position);
                } catch (Exception e) {
                    Toast.makeText(RecentsFragment.this.getActivity(), RecentsFragment.this.getActivity().getResources().getString(R.string.tel_notice), Toast.LENGTH_SHORT).show();
                }
                if (callLogEntity != null && !TextUtils.isEmpty(callLogEntity.getNumber())) {
                    // Only the number is carried over, as the label; addToBlacklist looks up
                    // matching contacts from it.
                    BlackNameBean callerBean = new BlackNameBean();
                    callerBean.setLabel(callLogEntity.getNumber());
                    addToBlacklist(callerBean);
                    ToastUtil.showToast(getContext().getString(R.string.add_to_blacklist));
                }
            }
        });
        menuView.findViewById(R.id.tv_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u901a\u8bdd\u8bb0\u5f55\u754c\u9762", "\u5220\u9664\u67d0\u901a\u8bdd\u8bb0\u5f55");
                confirmDeleteItem(position);
                popupWindow.dismiss();
            }
        });
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
    }

    private void confirmDeleteItem(final int position) {
        if (!getActivity().isFinishing()) {
            FirebaseAnalytics2.getInstance(getActivity()).logAction("\u901a\u8baf\u5f55\u5386\u53f2\u754c\u9762", "\u662f\u5426\u5220\u9664\u8be5\u8bb0\u5f55");
            // The isCalllogDeleteAgain setting decides between asking first and deleting at once.
            if (AppSettings.isCalllogDeleteAgain(getActivity())) {
                ConfirmDialog.show(getActivity(), getString(R.string.delete_this_history), true, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void confirm() {
                        FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u901a\u8baf\u5f55\u5386\u53f2\u754c\u9762", "\u5220\u9664\u8be5\u8bb0\u5f55");
                        CallLogEntity callLogEntity = null;
                        try {
                            // The index is read when the user confirms, not when the menu was
                            // tapped; an out-of-range position is caught and reported by a toast.
                            callLogEntity = callLogs.get(position);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(RecentsFragment.this.getActivity(), RecentsFragment.this.getActivity().getResources().getString(R.string.tel_notice), Toast.LENGTH_SHORT).show();
                        }

                        if (callLogEntity != null) {
                            deleteCallLog(callLogEntity, position);
                        }
                    }

                    @Override
                    public void cancel() {
                        FirebaseAnalytics2.getInstance(RecentsFragment.this.getActivity()).logAction("\u901a\u8baf\u5f55\u5386\u53f2\u754c\u9762", "\u4e0d\u5220\u9664\u8be5\u8bb0\u5f55");
                    }
                });
            } else {
                FirebaseAnalytics2.getInstance(getActivity()).logAction("\u901a\u8baf\u5f55\u5386\u53f2\u754c\u9762", "\u4e0d\u63d0\u793a\u76f4\u63a5\u5220\u9664\u8be5\u8bb0\u5f55");
                // A list that shrank since the tap no longer holds the position: nothing is deleted.
                CallLogEntity callLogEntity = position < callLogs.size() ? callLogs.get(position) : null;
                if (callLogEntity != null) {
                    deleteCallLog(callLogEntity, position);
                }
            }
        }
    }

    /**
     * The repository deletes on the io scheduler; the list changes only when it reports true, and
     * a false result leaves the list and screen as they were.
     */
    private void deleteCallLog(final CallLogEntity callLogEntity, final int position) {
        if (callLogRepository != null) {
            callLogRepository.deleteCallLog(callLogEntity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            handleResult((Boolean) o);
                        }

                        private void handleResult(Boolean b) {
                            if (b) {//删除成功
                                // The deleted entry itself is removed, so a list reloaded
                                // meanwhile loses no other entry.
                                callLogs.remove(callLogEntity);
                                // When the last entry goes, the empty view replaces the list;
                                // otherwise the adapter redraws from the shrunken list.
                                if (callLogs.size() <= 0 && recyclerView != null && emptyView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    callLogAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Looks up contacts matching the number. With none found, the bean holding only the number is
     * saved; otherwise each match is saved and the bare number is not.
     */
    private void addToBlacklist(final BlackNameBean callerBean) {
        callLogRepository.getMatchingContacts(callerBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        addContactsToBlacklist((List<BlackNameBean>) o);
                    }

                    private void addContactsToBlacklist(List<BlackNameBean> blackNameBeanList) {
                        if (blackNameBeanList.size() <= 0) {
                            blackNameBeanList.add(callerBean);
                        }
                        for (BlackNameBean entity : blackNameBeanList) {
                            // Each entry is saved in its own subscription, so one failed save does
                            // not stop the others, and each success posts its own event.
                            saveBlacklistEntry(entity);
                        }
                    }
                });
    }

    private void saveBlacklistEntry(BlackNameBean entity) {
        blacklistRepository.addBlackName(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                handleResult((Boolean) o);
            }

            private void handleResult(Boolean b) {
                if (b) {//增加成功
                    // Posted once for every entry saved successfully.
                    RxBus.getInstance().post(new IntHolder(101));
                }
            }
        });
    }


    /**
     * Ends the bus subscription and any call-log load still running, both of which were added to
     * subscriptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            RxBus.disposeIfActive(subscriptions);
        }
    }

    @Override
    public void onNumberChanged(String number) {

    }

    @Override
    public void onCallClicked(String number) {
        // A detached fragment or an empty number makes the call key do nothing; otherwise the
        // number goes to SimCallHelper.dialWithSimChoice.
        if (getActivity() != null && !TextUtils.isEmpty(number)) {
            SimCallHelper.dialWithSimChoice(getActivity(), number);
        }
    }
}
