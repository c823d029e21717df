/*
 * Keeps a foreground service running that watches which app is in front, covers apps from the
 * locked list with a lock overlay, and hangs up incoming calls whose number the blacklist store
 * matches. Detection ticks come from a 200 ms executor posting to mHandler on API 22 and later, or
 * from PollingScheduler re-delivering "polling_action" intents on older versions; when
 * StringUtils.isPollingEnabled is true both are stopped and only explicit intents act. Each tick
 * runs detectForegroundApp, which feeds onForegroundAppChanged; that method updates the static
 * currentPackage and currentActivity, honours relock windows kept in pendingExpiry, and can
 * schedule an exit ad after an unlock.
 */
package com.brivanix.applock.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.activity.LockScreenActivity;
import com.brivanix.applock.activity.SwitcherActivity;
import com.brivanix.applock.activity.unlock.BlackNameActivity;
import com.brivanix.applock.receiver.StartupServiceReceiver;
import com.brivanix.applock.view.LockScreenView;
import com.litesuits.common.assist.Check;
import com.litesuits.common.service.NotificationService;
import com.litesuits.common.utils.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.applock.util.AdItem;
import app.util.AppConfig;
import app.applock.util.BlackNameBean;
import app.applock.util.StringUtils;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.BlacklistRepository;
import app.applock.util.PhoneCallEnder;
import app.applock.util.LockThemeManager;
import app.applock.util.AppSettings;
import app.util.DeviceUtils;
import app.applock.util.AnalyticsManager;
import app.util.AdInfo;
import app.util.AdListener;
import app.util.ServiceKeeper;
import app.util.DebugLog;
import app.util.PollingScheduler;
import app.util.ScreenOverlayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * The public static fields are process-wide state that other classes can read and set. The overlay
 * views, the scheduler and pendingExpiry belong to this instance, and onDestroy tears them down.
 */
public class LockScreenService extends Service {
    /**
     * currentPackage and currentActivity hold the last foreground app seen by
     * onForegroundAppChanged, which compares each tick against them. A tick that repeats the same
     * package changes nothing. lockedPackageName is only overwritten by a show request that
     * carries a non-empty name.
     */
    public static String lockedPackageName = null, currentPackage, currentActivity;
    /**
     * lockEnabled gates the locked-list check in onForegroundAppChanged and is set true on every
     * onCreate. While ignoreForeground is true, moves to another package skip the whole lock
     * branch. That branch is also the only place in this class that sets the flag back to false.
     */
    public static boolean lockEnabled = true, ignoreForeground;
    private LockScreenView lockScreenView;
    /**
     * Registered in onCreate for screen on, screen off and user-present broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver startupReceiver = new StartupServiceReceiver();
    /**
     * Both are chosen once by initWindowTypes. lockWindowType is used for the lock overlay in
     * createLockView, and screenWindowType for the swipe screen overlay in addScreenView.
     */
    private int lockWindowType, screenWindowType;
    /**
     * Reflective handle to RunningAppProcessInfo.processState, looked up on API 21 and later. It
     * stays null when the field is absent, and the process-list fallback in detectForegroundApp
     * then returns without a result.
     */
    private Field processStateField;
    /**
     * The processState value that the process-list fallback in detectForegroundApp requires,
     * together with IMPORTANCE_FOREGROUND, before it takes a process as the app in front.
     */
    private int processStateForeground = 2;
    /**
     * Fixed package-to-index table, filled once by the static block below when the class loads.
     */
    public static final Map<String, Integer> packageIndexMap = new HashMap<String, Integer>();

    static {
        packageIndexMap.put("com.whatsapp", 0);
        packageIndexMap.put("com.facebook.katana", 1);
        packageIndexMap.put("com.facebook.orca", 2);
        packageIndexMap.put("com.android.setting", 3);
        packageIndexMap.put("com.android.gallery3d", 4);
        packageIndexMap.put("com.sec.android.gallery3d", 5);
        packageIndexMap.put("com.android.vending", 6);
    }

    /**
     * Created in initPhoneListener, and passed to TelephonyManager.listen to start call-state
     * callbacks and again in onDestroy to stop them.
     */
    private PhoneCallListener phoneCallListener;

    private TelephonyManager telephonyManager;

    /**
     * Records only idle and off-hook. A ringing call leaves the previous value in place and starts
     * a blacklist lookup instead.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    // 黑名单电话
    private void checkBlacklistedCall(String phoneNumber) {
        // The blacklist query runs on an IO thread and its results arrive on the main thread. The
        // empty onError drops a failed lookup, so the call keeps ringing. phoneNumber is captured
        // here and later handed to the dialog activity.
        new BlacklistRepository(this)
                .searchBlackNames(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BlackNameBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<BlackNameBean> blackNameBeen) {
                        onBlacklistLoaded(blackNameBeen);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // 判断是否存在，存在就挂断
                    public void onBlacklistLoaded(List<BlackNameBean> blackNameBeans) {
                        // A single matching entry is enough to end the call. The four
                        // PhoneCallEnder routes run one after another, and none of their outcomes
                        // is checked here, so each route runs even if an earlier one has already
                        // ended the call.
                        if (blackNameBeans != null && blackNameBeans.size() > 0) {
                            PhoneCallEnder.tryEndCall(LockScreenService.this);
                            PhoneCallEnder.endCall(LockScreenService.this);
                            PhoneCallEnder.endCallViaServiceManager(LockScreenService.this);
                            PhoneCallEnder.endCallByVersion(LockScreenService.this);
                            // When the blacklist-dialog setting is on, the dialog opens two
                            // seconds after the hang-up. Observable.timer emits a single Long, 0,
                            // which is why the raw Consumer can cast its argument to Long.
                            if (AppSettings.isBlacknameDialog(LockScreenService.this)) {
                                Observable.timer(2L, TimeUnit.SECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object value) {
                                                showBlacklistDialog((Long) value);
                                            }

                                            public void showBlacklistDialog(Long tick) {
                                                // The blocked number goes to BlackNameActivity as
                                                // the "phoneNumber" extra.
                                                Intent intent = new Intent(LockScreenService.this, BlackNameActivity.class);
                                                intent.putExtra("phoneNumber", phoneNumber);
                                                // A Service has no task of its own, so
                                                // FLAG_ACTIVITY_NEW_TASK is required to start an
                                                // activity from here. FLAG_ACTIVITY_CLEAR_TASK then
                                                // clears any task the activity already has before it
                                                // launches.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * Only the ringing state does any work: the incoming number goes to checkBlacklistedCall. The
     * idle and off-hook states just record callState.
     */
    final class PhoneCallListener extends PhoneStateListener {

        private PhoneCallListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    }
                    callState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    checkBlacklistedCall(incomingNumber);
                    break;
            }
        }
    }

    /**
     * Packages that answer the HOME intent, collected once in onCreate. Reaching one of them right
     * after an unlock is what starts the exit-ad logic in onForegroundAppChanged. A launcher
     * installed later is not added until the service is created again.
     */
    private HashSet<String> launcherPackages = new HashSet<String>();

    /**
     * Sets everything up in this order: the call listener, the screen receiver, the window types,
     * the reflective field, the local lock-state receiver, the foreground notification and the
     * launcher set. startForeground is called on both notification branches, so the service is in
     * the foreground from creation on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initPhoneListener();
        lockEnabled = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers of the same
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(startupReceiver, filter);
        initWindowTypes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        registerLockStateReceiver();
        // Both notices post notification id 1, so whichever branch runs owns the single foreground
        // notification. The branches differ in their text, their icons and their tap target.
        if (StringUtils.shouldRunForeground(this)) {
            showForegroundNotice();
        } else {
            showProtectionNotice();
        }

        loadLauncherPackages();
        // Hands this service class and the value 10 to ServiceKeeper.keepAlive, which receives the
        // application context rather than the service.
        ServiceKeeper.keepAlive(getApplicationContext(), LockScreenService.class, 10);
        // Starting with this app's own package as current means that when this app is first seen
        // in front, the package has not changed. The self-lock test in onForegroundAppChanged
        // needs such a change, so it does not fire on that first sighting.
        currentPackage = getPackageName();
    }
    // 电话监听
    private void initPhoneListener() {
        // With no telephony service, no listener is registered and blacklisted calls are not
        // ended.
        phoneCallListener = new PhoneCallListener();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    // 查询回桌面应用...
    private void loadLauncherPackages() {
        // ACTION_MAIN with CATEGORY_HOME resolves every installed home-screen activity. Several
        // launchers therefore add several packages, and a null result leaves the set empty.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = getPackageManager().queryIntentActivities(intent, 0);
        if (launchers != null) {
            for (ResolveInfo info : launchers) {
                launcherPackages.add(info.activityInfo.packageName);
            }
        }
    }

    // 初始化悬浮窗类型
    private void initWindowTypes() {
        // The lock overlay always uses TYPE_TOAST. The swipe screen overlay falls back to
        // TYPE_TOAST only on a legacy device where overlay drawing is not allowed. Otherwise it
        // uses TYPE_SYSTEM_ERROR, a system overlay type that needs the draw-over-apps permission.
        lockWindowType = WindowManager.LayoutParams.TYPE_TOAST;
        if (DeviceUtils.isLegacyDevice() && !StringUtils.isOverlayAllowed(LockScreenService.this)) {
            screenWindowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            screenWindowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    // 长驻后台服务
    private void showForegroundNotice() {
        // Tapping this notice sends an empty intent back to this service. In the API 22+ path that
        // intent has no known extra, so handleIntentAndSchedule restarts the polling scheduler.
        PendingIntent contentIntent = PendingIntent.getService(this,
                0, new Intent(this, LockScreenService.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Foreground Service");
        builder.setContentText("Foreground Service Started.");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(null);
        Notification notification = builder.build();
        notification.contentIntent = contentIntent;
        // Assigning flags replaces whatever flags the builder set. The notice then carries only
        // ongoing, no-clear and foreground-service, so the user cannot swipe it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(1, notification);
    }

    private void showProtectionNotice() {
        // Tapping this notice opens SwitcherActivity. The large icon is the launcher icon
        // converted to a bitmap.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, new Intent(this, SwitcherActivity.class), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("Applock protection.");
        builder.setSmallIcon(R.drawable.lock_service_icon);

        Drawable appIconDrawable = getResources().getDrawable(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapUtil.drawableToBitmap(appIconDrawable));

        Notification notification = builder.build();
        notification.contentIntent = contentIntent;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startupReceiver != null) {
            unregisterReceiver(startupReceiver);
        }
        stopPollingScheduler();
        unregisterLockStateReceiver();
        if (telephonyManager != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
        WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        if (lockScreenView != null) {
            windowManager.removeView(lockScreenView);
        }
        if (screenOverlayView != null) {
            windowManager.removeView(screenOverlayView);
        }
        // Requests a fresh start of this same service from inside its own destruction.
        startService(new Intent(this, LockScreenService.class));
        if (StringUtils.shouldRunForeground(this)) {
            stopForeground(true);
        }

        // The NotificationService helper is stopped only on API 18 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationService.stopNotificationService(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers can only start this service.
        return null;
    }

    /**
     * Unregistering first keeps repeated calls from registering the same receiver twice.
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process.
     */
    public void registerLockStateReceiver(){
        unregisterLockStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tfboys.applock.applicationpassedtest");
        intentFilter.addAction("com.tfboys.applock.app_screen_lock_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(lockStateReceiver,intentFilter);
    }

    public void unregisterLockStateReceiver(){
        if (lockStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lockStateReceiver);
        }
    }

    /**
     * Maps each package in its relock grace window to the PackageExpiryTask posted on mHandler
     * that will end that window. While a package is a key here and the relock timeout is positive,
     * onForegroundAppChanged shows a hint instead of locking it.
     */
    private Hashtable<String, Runnable> pendingExpiry = new Hashtable<>();

    /**
     * The screen-lock-state action only copies the "isLock" extra into lockScreenView.unlocking,
     * which a later launcher visit reads. The other action reports an app that passed its unlock
     * and opens a relock window for it. Empty names and this app's own package are ignored.
     */
    private BroadcastReceiver lockStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tfboys.applock.app_screen_lock_state".equals(intent.getAction())){
                if (lockScreenView != null){
                    lockScreenView.unlocking = intent.getBooleanExtra("isLock", false);
                }
                return;
            }
            String packageName = intent.getStringExtra("com.tfboys.applock.extra.package.name");
            if (Check.isEmpty(packageName)
                    || packageName.equals(getPackageName())) {
                return;
            }
            // The timeout is in minutes. For example, 3 gives a task posted 180000 ms ahead. If
            // the same package is unlocked again within that window, its old task is cancelled
            // first, so the window restarts from the newer unlock. A timeout of 0 or less opens no
            // window at all.
            int relockTimeout = AppSettings.getRelockTimeout(context);
            if (relockTimeout > 0) {
                if (pendingExpiry.containsKey(packageName)) {
                    mHandler.removeCallbacks(pendingExpiry.get(packageName));
                }
                PackageExpiryTask packageExpiryTask = new PackageExpiryTask(packageName);
                pendingExpiry.put(packageName, packageExpiryTask);
                mHandler.postDelayed(packageExpiryTask, TimeUnit.MINUTES.toMillis(relockTimeout));
            }
        }
    };

    /**
     * The StringUtils.isPollingEnabled flag picks how detection runs. When it is false, API 22+
     * uses the in-process executor and older versions use PollingScheduler intents. When it is
     * true, both are stopped and only lock, reset and stop intents act. START_STICKY makes the
     * system recreate the service after a kill, delivering a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!StringUtils.isPollingEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                startPollingScheduler();
                handleIntentAndSchedule(intent);
            } else {
                handlePollingIntent(intent);
            }
        } else {
            stopPollingScheduler();
            handleLockIntent(intent);
            PollingScheduler.stopPollingService(this, LockScreenService.class, "polling_action");
        }
        // A show request creates and attaches the swipe overlay on first use, moves its pager to
        // page 1 and makes it visible. The centre page's ad runs only if the intent sets "ad_show"
        // and the remote value swipe_screen_native is "1".
        if(intent != null && intent.hasExtra("show_screen_viewpager")
                && intent.getBooleanExtra("show_screen_viewpager", false)){
            boolean isShowAD = false;
            if(intent.getBooleanExtra("ad_show", false) && "1".equals(AnalyticsManager.getInstance(getApplicationContext()).getString("swipe_screen_native", "0"))){
                isShowAD = true;
            }

            // If addScreenView fails it sets screenOverlayView back to null. The block below is
            // then skipped, and the next show intent tries to attach the overlay again.
            if(screenOverlayView == null){
                createScreenView();
                addScreenView();
            }
            if(screenOverlayView != null) {
                screenOverlayView.getScreenViewpager().setCurrentItem(1);
                if (screenOverlayView.getScreenViewpager().getCenterView() != null) {
                    screenOverlayView.getScreenViewpager().getCenterView().showTheme();
                }
                screenOverlayView.setVisibility(View.VISIBLE);
                AnalyticsManager.getInstance(getApplicationContext()).setCurrentPage(0);
                if(isShowAD) {
                    if (AppSettings.isFingerprintSwitch(this)) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("锁屏应用", "使用指纹锁", getPackageName());
                    } else {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("锁屏应用", "使用滑动锁", getPackageName());
                    }
                    // Just after the overlay is created, the centre view may not exist yet. The ad
                    // is retried once after 1000 ms, and every link is rechecked for null because
                    // the overlay can be gone by then.
                    if(screenOverlayView.getScreenViewpager().getCenterView() == null) {
                        screenOverlayView.getScreenViewpager().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(screenOverlayView != null && screenOverlayView.getScreenViewpager() != null && screenOverlayView.getScreenViewpager().getCenterView() != null) {
                                    screenOverlayView.getScreenViewpager().getCenterView().show();
                                }
                            }
                        }, 1000);
                    }else{
                        screenOverlayView.getScreenViewpager().getCenterView().show();
                    }
                }
            }
        }else if(intent != null && intent.hasExtra("hide_screen_viewpager")
                && intent.getBooleanExtra("hide_screen_viewpager", false)){

            // Hiding sets the overlay to GONE but keeps the window attached for reuse. It then
            // broadcasts "finish_activity" locally, even when no overlay exists.
            if(screenOverlayView != null) {
                try {
                    screenOverlayView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
        }
        return START_STICKY;
    }

    /**
     * A single-thread daemon executor whose only job is to post detection ticks. It is null
     * whenever polling has been stopped.
     */
    private ScheduledThreadPoolExecutor scheduler;

    /**
     * Does nothing while a live executor exists, so repeated starts do not stack tick tasks. Each
     * tick only sends message 1 to mHandler, which moves the detection onto the main thread. With
     * a 200 ms delay and period, that is five checks a second. Exceptions are printed and
     * swallowed.
     */
    private void startPollingScheduler() {
        try {
            if (scheduler == null || scheduler.isShutdown()) {
                stopPollingScheduler();
                if (scheduler == null || scheduler.isShutdown()) {
                    scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("lockscreen-schedule-pool-%d").daemon(true).build());
                }
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }, 200, 200, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdown lets no further ticks start. Nulling the field makes the next startPollingScheduler
     * build a fresh executor instead of reusing a shut-down one.
     */
    private void stopPollingScheduler() {
        try {
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
                scheduler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the mode where polling is on and no ticks run here. The extras are tested in order
     * show_lock_screen, reset_relock_timeout, stop_service, so an intent carrying several of them
     * acts only on the first. A null intent does nothing.
     */
    private void handleLockIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("show_lock_screen")) {
                if (intent.getBooleanExtra("show_lock_screen", false)) {
                    String lockedPackageName = intent.getStringExtra("locked package name");
                    String lockedActivityName = intent.getStringExtra("locked activity name");
                    String from = intent.getStringExtra("from_show_lock_screen");
                    // The overlay window is created on the first show only. When createLockView
                    // returns null, it has already opened LockScreenActivity as the lock, so the
                    // check below skips the rest.
                    if (lockScreenView == null) {
                        lockScreenView = createLockView(lockedPackageName);
                    }
                    // A lock view that is already visible is left untouched, so a second show
                    // request for another package does not retarget it until the view is hidden.
                    if (lockScreenView != null && lockScreenView.getVisibility() != View.VISIBLE) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("锁屏应用", "应用锁", lockedPackageName);
                        loadAdViewPager();
                        if (!Check.isEmpty(lockedPackageName)) {
                            // An empty name in the intent keeps the previous lockedPackageName,
                            // even though setTarget below still receives the empty name.
                            this.lockedPackageName = lockedPackageName;
                        }
                        lockScreenView.setTarget(lockedPackageName, lockedActivityName);
                        lockScreenView.setVisibility(View.VISIBLE);
                        lockScreenView.setTag(R.id.show_lock_view_from, from);
                    }
                } else {
                    // Hiding goes through LockThemeManager only when the view is actually on
                    // screen, so a hide request for a view that was never shown has no effect.
                    if (lockScreenView != null && lockScreenView.isShown()) {
                        LockThemeManager.hideLockScreenView(lockScreenView);
                    }
                }
            } else if (intent.hasExtra("reset_relock_timeout")) {
                boolean reset = intent.getBooleanExtra("reset_relock_timeout", false);
                if (reset) {
                    resetLockState();
                }
            } else if (intent.hasExtra("stop_service")) {
                resetLockState();
            }
        }
    }

    /**
     * Handles API 21 and older, where PollingScheduler re-delivers "polling_action" intents and
     * each delivery is one detection tick. An "intent_state" of "intent_state_star" books the next
     * tick 200 ms ahead, using the exact variant on KitKat and later. Any other non-empty state
     * stops polling. An absent state does neither, but the tick still runs.
     */
    private void handlePollingIntent(Intent intent) {
        // A null intent comes from a sticky restart; polling is stopped and booked again with a
        // 100 ms delay, so detection resumes after the system recreates the service.
        if (intent == null) {
            PollingScheduler.stopPollingService(this, LockScreenService.class, "polling_action");
            PollingScheduler.schedulePolling(this, 100L, LockScreenService.class, "polling_action");
            return;
        } else if ("polling_action".equals(intent.getAction())) {
            if (!Check.isEmpty(intent.getStringExtra("intent_state"))) {
                if ("intent_state_star".equals(intent.getStringExtra("intent_state"))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PollingScheduler.schedulePollingExactAt(this, LockScreenService.class, System.currentTimeMillis() + 200L, "polling_action", 100);
                    } else {
                        PollingScheduler.schedulePollingAt(this, LockScreenService.class, System.currentTimeMillis() + 200L, "polling_action");
                    }
                } else {
                    PollingScheduler.stopPollingService(this, LockScreenService.class, "polling_action");
                }
            }
            // The service-enabled setting gates only the detection itself, so polling keeps being
            // rescheduled while the setting is off.
            if (AppSettings.isServiceEnabled(this)) {
                detectForegroundApp();
            }
        } else {
            // Same show, hide and reset handling as handleLockIntent. Here stop_service also stops
            // PollingScheduler, and an intent with none of the known extras restarts polling the
            // same way a null intent does.
            if (intent.hasExtra("show_lock_screen")) {
                if (intent.getBooleanExtra("show_lock_screen", false)) {
                    String lockedPackageName = intent.getStringExtra("locked package name");
                    String lockedActivityName = intent.getStringExtra("locked activity name");
                    String from = intent.getStringExtra("from_show_lock_screen");
                    if (lockScreenView == null) {
                        lockScreenView = createLockView(lockedPackageName);
                    }
                    if (lockScreenView != null && lockScreenView.getVisibility() != View.VISIBLE) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("锁屏应用", "应用锁", lockedPackageName);
                        loadAdViewPager();
                        if (!Check.isEmpty(lockedPackageName)) {
                            this.lockedPackageName = lockedPackageName;
                        }
                        lockScreenView.setTarget(lockedPackageName, lockedActivityName);
                        lockScreenView.setVisibility(View.VISIBLE);
                        lockScreenView.setTag(R.id.show_lock_view_from, from);
                    }
                } else {
                    if (lockScreenView != null && lockScreenView.isShown()) {
                        LockThemeManager.hideLockScreenView(lockScreenView);
                    }
                }
            } else if (intent.hasExtra("reset_relock_timeout")) {
                boolean reset = intent.getBooleanExtra("reset_relock_timeout", false);
                if (reset) {
                    resetLockState();
                }
            } else if (intent.hasExtra("stop_service")) {
                resetLockState();
                PollingScheduler.stopPollingService(this, LockScreenService.class, "polling_action");
            } else {
                PollingScheduler.stopPollingService(this, LockScreenService.class, "polling_action");
                PollingScheduler.schedulePolling(this, 100L, LockScreenService.class, "polling_action");
            }
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the service, which is
     * the main thread. It receives the executor's message 1 and also runs the PackageExpiryTask
     * callbacks, so detection and relock expiry never run at the same time.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (AppSettings.isServiceEnabled(getApplicationContext())) {
                        detectForegroundApp();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The API 22+ counterpart of handleLockIntent. onStartCommand has already called
     * startPollingScheduler before this runs, so stop_service here shuts down an executor that was
     * just ensured. An intent with none of the known extras, such as the notification tap, leaves
     * the executor running. A null intent does nothing here.
     */
    private void handleIntentAndSchedule(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("show_lock_screen")) {
                if (intent.getBooleanExtra("show_lock_screen", false)) {
                    String lockedPackageName = intent.getStringExtra("locked package name");
                    String lockedActivityName = intent.getStringExtra("locked activity name");
                    String from = intent.getStringExtra("from_show_lock_screen");
                    if (lockScreenView == null) {
                        lockScreenView = createLockView(lockedPackageName);
                    }
                    if (lockScreenView != null && lockScreenView.getVisibility() != View.VISIBLE) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("锁屏应用", "应用锁", lockedPackageName);
                        loadAdViewPager();
                        if (!Check.isEmpty(lockedPackageName)) {
                            this.lockedPackageName = lockedPackageName;
                        }
                        lockScreenView.setTarget(lockedPackageName, lockedActivityName);
                        lockScreenView.setVisibility(View.VISIBLE);
                        lockScreenView.setTag(R.id.show_lock_view_from, from);
                    }
                } else {
                    if (lockScreenView != null && lockScreenView.isShown()) {
                        LockThemeManager.hideLockScreenView(lockScreenView);
                    }
                }
            } else if (intent.hasExtra("reset_relock_timeout")) {
                boolean reset = intent.getBooleanExtra("reset_relock_timeout", false);
                if (reset) {
                    resetLockState();
                }
            } else if (intent.hasExtra("stop_service")) {
                resetLockState();
                stopPollingScheduler();
            } else {
                startPollingScheduler();
            }
        }

    }

    /**
     * Builds the lock view's ad pages from remote config. A native slot is added when
     * app_lock_native is "1" (default off), then a recommendation slot with image URL and package
     * when my_recommend_switch is "1" (default on). With both off, the view's pager is left as it
     * was. Callers have already made sure lockScreenView is not null.
     */
    private void loadAdViewPager(){
        List<AdItem> adItems = new ArrayList<>();
        if("1".equals(AppConfig.getConfig("app_lock_native", "0"))) {
            AdItem adItemNative = new AdItem();
            adItemNative.setType(0);
            adItems.add(adItemNative);
        }
        if("1".equals(AppConfig.getConfig("my_recommend_switch", "1"))) {
            AdItem adItemMy = new AdItem();
            adItemMy.setType(1);
            adItemMy.setImageUrl(AppConfig.getConfig("my_recommend_image_url", ""));
            adItemMy.setPackageName(AppConfig.getConfig("my_recommend_pm", ""));
            adItems.add(adItemMy);
        }
        if(!Check.isEmpty(adItems)) {
            lockScreenView.setAdViewPager(adItems);
        }
    }

    /**
     * Finds the app in front and passes it on only when both a package and an activity name were
     * found. Before Lollipop it reads the top activity of the first running task. From Lollipop on
     * it reads usage events, and it falls back to a reflective scan of running processes only when
     * there are no events at all.
     */
    private void detectForegroundApp() {
        //判断当前前台应用是否在应用锁列表中，是则弹出应用锁
        String packageName = null;
        String activityName = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager manager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                packageName = runningTaskInfos.get(0).topActivity.getPackageName();
                activityName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            final long end = System.currentTimeMillis();
            // Only the last 30 seconds of events are read. For example, foreground moves to A at
            // t-20 s and to B at t-5 s pick B. If events exist but none is MOVE_TO_FOREGROUND,
            // both names stay null and the tick does nothing. The process fallback is not tried in
            // that case.
            final long begin = end - 30 * 1000;
            UsageEvents usageEvents = usageStatsManager.queryEvents(begin, end);
            // Keyed by timestamp, so lastKey is the newest move to the foreground. Two events with
            // the same millisecond keep whichever was read later.
            SortedMap<Long, UsageEvents.Event> sortedMapEvents = new TreeMap<Long, UsageEvents.Event>();
            if (usageEvents != null && usageEvents.hasNextEvent()) {
                while (usageEvents.hasNextEvent()) {
                    UsageEvents.Event mEvent = new UsageEvents.Event();
                    usageEvents.getNextEvent(mEvent);
                    if (UsageEvents.Event.MOVE_TO_FOREGROUND == mEvent.getEventType()) {
                        sortedMapEvents.put(mEvent.getTimeStamp(), mEvent);
                    }
                }
                if (!sortedMapEvents.isEmpty()) {
                    UsageEvents.Event eventUsed = sortedMapEvents.get(sortedMapEvents.lastKey());
                    if (eventUsed != null) {
                        packageName = eventUsed.getPackageName();
                        activityName = eventUsed.getClassName();
                    }
                }
            } else {
                try {
                    // Without the reflected field, or without a process list, the tick ends
                    // quietly, and the user-visible state stays as the previous tick left it.
                    if (processStateField == null) {
                        return;
                    }
                    ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
                    if (processInfoList == null) {
                        return;
                    }
                    for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            if (processStateField.getInt(process) == processStateForeground) {
                                packageName = process.processName;
                                // This path has no activity name. The empty string still passes
                                // the null check below, skips the unlock-screen filter and fails
                                // the non-empty test of the self-lock in onForegroundAppChanged.
                                activityName = "";
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityName != null && packageName != null) {
            // This app's unlock screens, LockScreenActivity among them, leave the foreground state as
            // it is, so the locked app is not locked again when one closes over it.
            if (!TextUtils.isEmpty(activityName)
                    && (activityName.contains("com.brivanix.applock.activity.unlock")
                    || activityName.equals(LockScreenActivity.class.getName()))) {
                return;
            }
            onForegroundAppChanged(packageName, activityName);
        }
    }

    /**
     * Synchronized on the service, so only one foreground change is processed at a time. It has
     * three branches: this app is in front; the user is leaving one of this app's ad or intruder
     * screens; a package different from the last one seen. The third branch, when a launcher
     * follows an unlock, also runs the exit-ad counters.
     */
    private void onForegroundAppChanged(String newPackageName, String newActivityName) {
        synchronized (this) {
            String[] applicationList = AppSettings.getApplicationList(this);
            // While this app is in front, currentActivity is set to the "ads...." marker when an
            // ad, OnePixActivity or the listed password activity comes up. When an ordinary
            // activity of this app follows the marker, the self-lock is shown again.
            if (newPackageName.equals(getPackageName())) {
                // The self-lock fires only when this app comes to the front from another package
                // with selfLockEnabled set. Unlock screens, ad activities, ChangePasswordActivity
                // and an empty activity name are exempt.
                if (!TextUtils.equals(newPackageName, currentPackage)) {
                    if (((AppLockerApplication) getApplication()).selfLockEnabled) {
                        if (!Check.isEmpty(newActivityName)
                                && !newActivityName.contains("com.brivanix.applock.activity.unlock")
                                && !newActivityName.contains("com.google.android.gms.ads")
                                && !newActivityName.contains("com.bestgo.adsplugin.ads")
                                && !newActivityName.contains("com.facebook.ads.AudienceNetworkActivity")
                                && !newActivityName.contains("com.facebook.ads.InterstitialAdActivity")
                                && !newActivityName.contains("com.brivanix.applock.activity.ChangePasswordActivity")) {
                            LockThemeManager.showLockScreenFrom(this, newPackageName);
                        }
                    }
                }
                if (!newActivityName.contains("com.brivanix.applock.activity.unlock.OnePixActivity")
                        && !newActivityName.contains("com.google.android.gms.ads")
                        && !newActivityName.contains("com.bestgo.adsplugin.ads")
                        && !newActivityName.contains("com.facebook.ads.AudienceNetworkActivity")
                        && !newActivityName.contains("com.facebook.ads.InterstitialAdActivity")
                        && !newActivityName.contains("com.brivanix.lisasa.applock.newapplock.activity.setting.ChangePasswordActivity")) {
                    // Leaving the marker for an ordinary activity of this app shows the lock
                    // whether or not selfLockEnabled is set, and then records the new activity.
                    if (TextUtils.equals(currentActivity, "ads....")) {
                        LockThemeManager.showLockScreenFrom(this, newPackageName);
                        currentActivity = newActivityName;
                    }
                    currentActivity = newActivityName;
                    currentPackage = newPackageName;
                } else {
                    // OnePixActivity in front makes any activity listening for "finish_activity"
                    // close itself.
                    if (newActivityName.contains("com.brivanix.applock.activity.unlock.OnePixActivity")) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
                    }
                    // Neither side may be AutoShowDialogActivity. Within this branch the package
                    // test is always false, so the marker is set unless currentActivity is
                    // FindIntrudersActivity, NewThemeActivity, already the marker, or empty.
                    if (!TextUtils.equals(currentActivity, "com.brivanix.applock.activity.unlock.AutoShowDialogActivity")
                            && !TextUtils.equals(newActivityName, "com.brivanix.applock.activity.unlock.AutoShowDialogActivity")) {
                        if (!TextUtils.equals(newPackageName, getPackageName()) ||
                                (!TextUtils.equals(currentActivity, "com.brivanix.applock.activity.unlock.FindIntrudersActivity")
                                        && !TextUtils.equals(currentActivity, "com.brivanix.applock.activity.NewThemeActivity")
                                        && !TextUtils.equals(currentActivity, "ads....")
                                        && !TextUtils.equals(currentActivity, ""))) {
                            currentActivity = "ads....";
                            currentPackage = newPackageName;
                        }
                    }
                }
            } else if (getPackageName().equals(currentPackage)
                    && !Check.isEmpty(currentActivity)
                    && (currentActivity.contains("com.facebook.ads.AudienceNetworkActivity")
                    || currentActivity.contains("com.facebook.ads.InterstitialAdActivity")
                    || currentActivity.contains("com.google.android.gms.ads")
                    || currentActivity.contains("com.bestgo.adsplugin.ads")
                    || currentActivity.contains("com.brivanix.applock.activity.unlock.FindIntrudersActivity"))) {
                currentActivity = newActivityName;
                currentPackage = newPackageName;
            } else if (!TextUtils.equals(newPackageName, currentPackage) && !ignoreForeground) {
                // The exit-ad logic runs only when a launcher comes to the front straight from
                // another app while the lock view reports an unlock in progress. Clearing
                // unlocking right away gives each unlock at most one attempt.
                if (launcherPackages.contains(newPackageName) && !TextUtils.equals(currentPackage, getPackageName())) {
                    if (lockScreenView != null && lockScreenView.unlocking) {
                        lockScreenView.unlocking = false;
                        //回桌面
                        if ("1".equals(AnalyticsManager.getInstance(this).getString("quick_full_ad2", "1"))) {
                            int currentCount = AppSettings.getQuickFullAdCount(this);
                            int currentReCount = AppSettings.getQuickFullReAdCount(this);
                            long time = AppSettings.getQuickFullAdTime(this);
                            int day = AppSettings.getQuickFullAdTimeDayOfMonth(this);
                            int count = -1;
                            try {
                                // A missing or unparsable remote value leaves the limit at -1. The
                                // same holds for the interval below.
                                count = Integer.parseInt(AnalyticsManager.getInstance(this).getString("quick_full_count2", "-1"));
                                DebugLog.log("广告后台配置", "quickFullCount" + count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            int intervals = -1;
                            try {
                                intervals = Integer.parseInt(AnalyticsManager.getInstance(this).getString("quick_full_time2", "-1"));
                                DebugLog.log("广告后台配置", "quickFullTime" + intervals);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // For example, count -1 falls to scheduleExitAdCheck(0). Count 0 does
                            // nothing. Count 3 with intervals -1 also falls to
                            // scheduleExitAdCheck(0). Count 3 with intervals 60000 goes on to the
                            // checks below using both incremented counters.
                            if (count >= 0 && (count <= 0 || intervals >= 0)) {
                                if (count > 0) {
                                    currentCount += 1;
                                    currentReCount += 1;
                                    boolean isExitAd = false;
                                    // The time difference in milliseconds is compared directly
                                    // with the configured interval. With intervals 60000 and the
                                    // last ad 30 s ago, neither flag is set. The re-show count has
                                    // a fixed cap of 2 instead of the remote count.
                                    if(Math.abs(System.currentTimeMillis() - time) > intervals && currentCount <= count){
                                        isExitAd = true;
                                    }
                                    boolean isReExitAd = false;
                                    if(Math.abs(System.currentTimeMillis() - time) > intervals && currentReCount <= 2){
                                        isReExitAd = true;
                                    }
                                    boolean isTomorrow = false;
                                    // A stored day of the month that differs from today's counts
                                    // as a new day. Both counters are then zeroed, and the first
                                    // ad of the day is scheduled with counts 1 and 1.
                                    if (day != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                                        isTomorrow = true;
                                    }

                                    if (isTomorrow) {
                                        AppSettings.setQuickFullReAdCount(this, 0);
                                        AppSettings.setQuickFullAdCount(this, 0);
                                        scheduleAdWithFallback(1, 1, true, true);
                                    } else if (isExitAd) {
                                        scheduleAdWithFallback(currentCount, currentReCount, isReExitAd, false);
                                    } else if (isReExitAd) {
                                        showExitAd(currentReCount);
                                    }
                                }
                            } else {
                                scheduleExitAdCheck(0);
                            }
                        }
                    }
                }
                // The new app is recorded before the lock decision, so the following ticks for the
                // same package find nothing changed and return early.
                ignoreForeground = false;
                currentPackage = newPackageName;
                currentActivity = newActivityName;
                // With uninstall locking on, the system UninstallerActivity is locked
                // unconditionally, bypassing lockEnabled and any relock window for its package.
                if (!AppSettings.isUninstallLocked(this) || !newActivityName.equals("com.android.packageinstaller.UninstallerActivity")) {

                    // This one package gets an extra analytics event before the usual lock check.
                    if ("com.instagram.android".equals(newPackageName)) {
                        FirebaseAnalytics2.getInstance(this).logAction("instagram", "需要弹");

                    }
                    // The lock check runs when no relock window applies, meaning the timeout is 0
                    // or less, or the package has no pending expiry. A match in the locked list
                    // shows the lock and returns. No match hides any lock still showing from the
                    // previous app. With lockEnabled false, neither happens.
                    if (AppSettings.getRelockTimeout(this) <= 0 || !pendingExpiry.containsKey(newPackageName)) {
                        if (lockEnabled) {
                            for (int i = 0; i < applicationList.length; i++) {
                                if (applicationList[i].equals(newPackageName)) {
                                    showLockScreen(newPackageName, newActivityName);
                                    return;
                                }
                            }
                            LockThemeManager.hideLockScreen(this);
                        }
                    } else {
                        // Inside a relock window, the optional hint replaces the lock. Because
                        // this branch needs a positive timeout, one of the two toasts below always
                        // applies. A timeout of exactly 1000 uses R.string.no_lock; any other
                        // value is formatted into R.string.new_lock_time as the number of minutes.
                        if (AppSettings.isDisplayHint(this)) {
                            final int time = AppSettings.getRelockTimeout(this);
                            if (time == 1000) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                getApplicationContext().getString(R.string.no_lock),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            } else if (time > 0) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                String.format(getApplicationContext().getString(R.string.new_lock_time), time),
                                                Toast.LENGTH_SHORT)
                                                .show();

                                    }
                                });

                            }
                        }
                    }
                } else {
                    showLockScreen(newPackageName, newActivityName);
                }
            }
        }
    }
    // 延迟展示退出全屏广告
    private void scheduleExitAdCheck(final int adDisplayCount) {
            // Runs 500 ms later on lockScreenView's handler, so lockScreenView must not be null;
            // the caller's unlocking check makes sure of that. The shared listener gets the given
            // count, and a pending adRefreshTask is cancelled so it cannot detach the listener
            // just set. The ad is shown right after a load is requested, whether or not it was
            // ready.
            lockScreenView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "show", "退出全屏");
                    adListener.setCount(adDisplayCount);
                    lockScreenView.removeCallbacks(adRefreshTask);
                    AnalyticsManager.getInstance(getApplicationContext()).setAdListener(adListener);
                    if (AnalyticsManager.getInstance(getApplicationContext()).isAdReady()) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "广告准备好", "退出全屏");
                    } else {
                        AnalyticsManager.getInstance(getApplicationContext()).loadAd();
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "广告没准备好", "退出全屏");
                    }
                    AnalyticsManager.getInstance(LockScreenService.this).showExitAdNow("退出全屏");
                }
            },500);
    }
    // 延迟展示退出全屏广告，没准备好时按条件改为展示已加载的广告
    private void scheduleAdWithFallback(final int adDisplayCount, final int adReDisplayCount, final boolean isReExitAd, final boolean isTomorrow) {
            // Like scheduleExitAdCheck, but the exit ad is shown at once only when it is ready.
            // Otherwise a load is requested and the fallback is the pending exit ad, carrying the
            // re-show count. For example, the new-day call (1, 1, true, true) takes the isReExitAd
            // branch, so showExitAd gets 1 and the isTomorrow branch is not reached.
            lockScreenView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "show", "退出全屏");
                    adListener.setCount(adDisplayCount);
                    lockScreenView.removeCallbacks(adRefreshTask);
                    AnalyticsManager.getInstance(getApplicationContext()).setAdListener(adListener);
                    if (AnalyticsManager.getInstance(getApplicationContext()).isAdReady()) {
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "广告准备好", "退出全屏");
                        AnalyticsManager.getInstance(LockScreenService.this).showExitAdNow("退出全屏");
                    } else {
                        AnalyticsManager.getInstance(getApplicationContext()).loadAd();
                        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "广告没准备好", "退出全屏");
                        if (isReExitAd) {
                            showExitAd(adReDisplayCount);
                        } else if (isTomorrow) {
                            showExitAd(0);
                        }
                    }
                }
            }, 500);
    }

    /**
     * Shows the pending exit ad only if AnalyticsManager reports one. Otherwise the listener stays
     * registered with no ad shown, until a later scheduling call replaces its count.
     */
    private void showExitAd(int adDisplayCount) {
        FirebaseAnalytics2.getInstance(getApplicationContext()).logLabeledAction("广告", "show", "退出全屏");
        adListener.setCount(adDisplayCount);
        lockScreenView.removeCallbacks(adRefreshTask);
        AnalyticsManager.getInstance(getApplicationContext()).setAdListener(adListener);
        if (AnalyticsManager.getInstance(getApplicationContext()).hasExitAd()) {
            AnalyticsManager.getInstance(LockScreenService.this).showPendingExitAd();
        }
    }

    /**
     * Lock display goes through LockThemeManager, which decides how the lock for this package and
     * activity is shown.
     */
    private void showLockScreen(String newPackageName, String newActivityName) {
        LockThemeManager.showLockScreen(this, newPackageName, newActivityName);
    }

    /**
     * A single shared listener. Every scheduling call overwrites its count, so when an ad reports
     * shown, the value stored is the one from the most recent call.
     */
    private AdCountListener adListener = new AdCountListener();

    /**
     * Detaches the listener from AnalyticsManager. It is posted after an ad has been recorded and
     * removed at each new scheduling, so a leftover detach cannot cancel a newer registration.
     */
    private Runnable adRefreshTask = new Runnable()

    {
        @Override
        public void run() {
            AnalyticsManager.getInstance(getApplicationContext()).setAdListener(null);

        }
    };

    /**
     * Stores the count it was given once an ad of a known type is shown. Types 4, 7 and 8 write
     * the per-day count, type 13 writes the re-show count, and both stamp the time and day used by
     * the next check. Any other type records nothing and leaves the listener attached.
     */
    class AdCountListener extends AdListener {

        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void onAdShown(AdInfo adInfo, int code) {
            super.onAdShown(adInfo, code);
            if (adInfo.getType() == 4 || adInfo.getType() == 7 || adInfo.getType() == 8) {
                AppSettings.setQuickFullAdCount(LockScreenService.this, count);
                AppSettings.setQuickFullAdTime(LockScreenService.this, System.currentTimeMillis());
                AppSettings.setQuickFullAdTimeDayOfMonth(LockScreenService.this, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                lockScreenView.post(adRefreshTask);
            } else if (adInfo.getType() == 13) {
                AppSettings.setQuickFullReAdCount(LockScreenService.this, count);
                AppSettings.setQuickFullAdTime(LockScreenService.this, System.currentTimeMillis());
                AppSettings.setQuickFullAdTimeDayOfMonth(LockScreenService.this, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                lockScreenView.post(adRefreshTask);
            }

        }

        /**
         * Dismissal changes no counters; only the shown event is recorded.
         */
        @Override
        public void onAdDismissed(AdInfo adInfo, int code) {
            super.onAdDismissed(adInfo, code);
        }
    }


    /**
     * The view is added once, while hidden. Showing and hiding the lock afterwards only toggle its
     * visibility. When the window can't be added, LockScreenActivity is the lock for the package
     * and null is returned, so the next show tries the window again.
     */
    private LockScreenView createLockView(String lockedPackageName) {
        // A full-screen window of lockWindowType, portrait and centred. FLAG_NOT_FOCUSABLE is not
        // set, so the window can take focus and key input while it is visible.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT, lockWindowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        LockScreenView lockScreenView = new LockScreenView(this);
        // The view starts hidden and is only made visible later by a show request, so attaching it
        // at creation does not cover the screen.
        lockScreenView.setVisibility(View.GONE);
        lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            windowManager.addView(lockScreenView, params);
        } catch(Exception e) {
            e.printStackTrace();
            // When attaching fails, the lock activity is opened in its place for this package, and
            // the null result keeps the lockScreenView field empty.
            LockThemeManager.showLockActivity(this, lockedPackageName);
            return null;
        }
        return lockScreenView;
    }

    /**
     * The swipe screen overlay. It is created and attached on the first show intent, kept attached
     * while hidden, and removed only in onDestroy.
     */
    private ScreenOverlayView screenOverlayView;

    private void createScreenView() {
        if(screenOverlayView == null) {
            // Immersive flags hide both the status bar and the navigation bar while the overlay is
            // shown.
            screenOverlayView = new ScreenOverlayView(this);
            screenOverlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    private void addScreenView() {
        if(screenOverlayView != null){
            // Uses screenWindowType, with FLAG_DISMISS_KEYGUARD so the overlay can appear over the
            // keyguard and FLAG_DIM_BEHIND to dim what lies beneath. On failure the field is
            // nulled, so onStartCommand skips showing it and retries on the next show intent.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.MATCH_PARENT, screenWindowType,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.CENTER;
            WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            try {
                windowManager.addView(screenOverlayView, params);
            } catch (Exception e) {
                e.printStackTrace();
                screenOverlayView = null;
                return;
            }
        }
    }


    /**
     * Ends one package's relock window by removing its key, and runs on mHandler's thread. For
     * example, an unlock with a 5-minute timeout is removed 300000 ms later. From then on, that
     * package's next visit goes through the locked-list check again.
     */
    class PackageExpiryTask implements Runnable {
        private String mPackageName;
        public PackageExpiryTask(String name) {
            mPackageName = name;
        }

        @Override
        public void run() {
            pendingExpiry.remove(mPackageName);
        }
    }

    /**
     * Clears every relock window and cancels its posted expiry task, so that task can't end a
     * later window of the same package. An empty currentPackage makes the next foreground app
     * count as a change.
     */
    private void resetLockState() {
        for (Runnable task : pendingExpiry.values()) {
            mHandler.removeCallbacks(task);
        }
        pendingExpiry.clear();
        currentPackage = "";
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When a client unbinds, a start of this service is requested, so it keeps running as a
        // started service.
        startService(new Intent(this, LockScreenService.class));
        return super.onUnbind(intent);
    }
}
