package com.brivanix.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivanix.applock.R;

import app.applock.util.AppInfo;
import app.applock.util.AppListAdapter;
import app.applock.util.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every launcher app but this one, sorted by label. A tap adds the app to application_list, which
 * LockScreenService reads, or removes it. The list reloads on the local broadcast
 * "AppListActivity.need_refresh".
 */
public class AppListActivity extends AppCompatActivity implements AppListAdapter.OnItemClickListener {

    private final ArrayList<AppInfo> appList = new ArrayList<>();
    private AppListAdapter adapter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAppList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AppListAdapter(this, appList);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        loadAppList();
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter(AppListActivity.class.getSimpleName() + ".need_refresh"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void loadAppList() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> locked = Arrays.asList(AppSettings.getApplicationList(this));
        Set<String> seen = new HashSet<>();
        appList.clear();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.label = resolveInfo.loadLabel(pm).toString();
            appInfo.name = resolveInfo.activityInfo.name;
            appInfo.packageName = packageName;
            appInfo.icon = resolveInfo.loadIcon(pm);
            appInfo.locked = locked.contains(packageName);
            appList.add(appInfo);
        }
        Collections.sort(appList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        AppInfo appInfo = appList.get(position);
        appInfo.locked = !appInfo.locked;
        // Packages locked elsewhere, for example by the first-run screen, stay in the list.
        List<String> locked = new ArrayList<>(Arrays.asList(AppSettings.getApplicationList(this)));
        locked.remove("");
        locked.remove(appInfo.packageName);
        if (appInfo.locked) {
            locked.add(appInfo.packageName);
        }
        AppSettings.setApplicationList(this, locked.toArray(new String[locked.size()]));
        adapter.notifyItemChanged(position);
    }
}
