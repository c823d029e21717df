/*
 * Shows the media items from the launching intent as a selectable video grid and locks the chosen
 * ones into a vault on a background thread. An intent that carries a vault lets the lock button
 * start a LockVideoTask right away. Without one, the button opens AddVaultListDialog and waits for
 * a local ACTION_CHOOSE_ALBUM_SUCCESS broadcast, whose vault albumReceiver hands to a new task. A
 * task copies the selection and items before running, locks each one through VaultStore.lockVideo,
 * and afterwards removes the locked ones from mediaItems and resets the selection.
 */
package com.brivanix.applock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.brivanix.applock.R;
import com.brivanix.applock.dialog.AddVaultListDialog;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;
import com.litesuits.common.assist.Check;

import app.applock.util.FirebaseAnalytics2;
import app.applock.util.MediaGridAdapter;
import app.applock.util.VaultStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListVideoActivity extends AppCompatActivity{

    private GridView mGridView;
    private MediaGridAdapter adapter;//适配器，向里面添加数据后，记得要notify啊

    /**
     * Items from the intent extra "data"; locked items are taken out of this list after each
     * successful run.
     */
    private List<MediaItem> mediaItems ;

    /**
     * Vault from the intent extra "entity". When it is present, it takes priority over any vault
     * passed to setEntity in every task.
     */
    private VaultEntity vault;
    private Activity mActivity;
    private ProgressDialog progressDialog;
    private LockVideoTask lockTask;
    /**
     * A pool of two threads, so a cancelled task still finishing an item can overlap with its
     * replacement.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);

        mediaItems = getIntent().getParcelableArrayListExtra("data");
        vault = (VaultEntity) getIntent().getSerializableExtra("entity");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar shows the first item's real parent name, or the generic videos title when
        // the list is null or empty.
        if (!Check.isEmpty(mediaItems)) {//非空
            toolbar.setTitle(mediaItems.get(0).getRealParentName());
        }else
            toolbar.setTitle(R.string.videos);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

        }

        mGridView = (GridView) findViewById(R.id.child_grid);
        mActivity = this;
        // true marks this grid as videos, where the image screen passes false.
        adapter = new MediaGridAdapter(this, mediaItems, mGridView,true);
        mGridView.setAdapter(adapter);
        findViewById(R.id.rp_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //所有图片选择or取消
                HashMap<Integer, Boolean> selectedMap = adapter.getCheckedStates();
                // Only a state map with one entry per item can be fully checked. For example, 8
                // videos with 5 stored states is treated as partial, and the click selects all.
                if(adapter.getCount() == selectedMap.size()){//isChecked个数和item个数一样多
                    boolean isAllChecked = true;
                    Iterator iter = selectedMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object val = entry.getValue();
                        if (!((boolean)val)) {//有一个是false，就说明不是全选状态
                            isAllChecked = false;
                            break;
                        }
                    }
                    if(isAllChecked){//全都是check的，点击后，变为全部都不选
                        adapter.clearSelection();
                    }else//其他状态，都变成全选
                        adapter.selectAll();
                }else//有的选，有的不选，点击后，变为全选
                    adapter.selectAll();

                FirebaseAnalytics2.getInstance(getApplicationContext()).logAction("Video加锁界面","选择所有");
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.rp_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vault !=null){//直接加锁
                    // A fresh task per click, since an AsyncTask can execute only once; the
                    // previous task is not cancelled here.
                    lockTask = new LockVideoTask();
                    lockTask.executeOnExecutor(executor);
                    FirebaseAnalytics2.getInstance(getApplicationContext()).logAction("Video加锁界面","加锁_确认");
                }else {//弹窗选择加锁目录
                    // false is passed here where the image screen passes true; the lock itself
                    // starts later in albumReceiver.
                    AddVaultListDialog.show(getSupportFragmentManager(), false,"Video加锁界面");
                    FirebaseAnalytics2.getInstance(getApplicationContext()).logAction("Video加锁界面","加锁_弹窗选择文件夹");
                }

            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(albumReceiver,new IntentFilter("ACTION_CHOOSE_ALBUM_SUCCESS"));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        // The dialog is closed before the window stops. A task that completes afterwards finds the
        // field null and does not dismiss again.
        if((progressDialog != null) &&progressDialog.isShowing()){//需要提前关闭progressdialog
            progressDialog.dismiss();
            progressDialog =null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No further tasks are accepted after shutdown, but a video already being locked is not
        // interrupted.
        executor.shutdown();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){//返回按钮按下时
            finish();
        }
        // true is returned for every item, so none is passed on to the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One lock run, using the activity's vault if present and otherwise the targetVault set
     * through setEntity before it starts.
     */
    class LockVideoTask extends AsyncTask<Void,Void,List<MediaItem>> {
        private VaultEntity targetVault;//目标文件夹
        // Taken on the main thread when the task starts, so another task removing locked items
        // from the grid cannot shift them while this one runs.
        private List<Integer> selectedVideoList;
        /**
         * selectedVideoList positions index into this snapshot rather than into mediaItems.
         */
        private List<MediaItem> items;
        /**
         * Call before executeOnExecutor, because doInBackground reads targetVault. It matters only
         * when the activity has no vault of its own.
         */
        public void setEntity(VaultEntity entity){

            this.targetVault = entity;
        }
        @Override
        protected void onPreExecute() {

            //加锁ing
            selectedVideoList = adapter.getSelectedPositions();
            items = new ArrayList<>(mediaItems);
            Resources res = getResources();
            progressDialog = ProgressDialog.show(ListVideoActivity.this,res.getString(R.string.progress_dlg_title),res.getString(R.string.progress_dlg_locking));
        }

        @Override
        protected List<MediaItem> doInBackground(Void... params) {


                List<MediaItem> lockedData = new ArrayList<>();

            if (!selectedVideoList.isEmpty()) {
                for(Integer index:selectedVideoList){
                    // Checked ahead of every item, so a cancel ends the run early and returns an
                    // empty list, even if some videos were already locked.
                    if(mActivity == null || isCancelled()){
                        return Collections.emptyList();
                    }
                    // Out-of-range positions are skipped; with 3 items, position 2 is locked and
                    // position 3 is not.
                    if(index<= (items.size()-1)) {//防止数组越界
                        if (vault != null) {//加锁到传入的文件夹
                            MediaItem item = VaultStore.lockVideo(mActivity, items.get(index), vault);
                            if(item!=null)
                                lockedData.add(item);
                        }else {
                            if(targetVault !=null) {
                                MediaItem item = VaultStore.lockVideo(mActivity, items.get(index),targetVault);
                                if(item!=null)
                                    lockedData.add(item);
                            }
                        }
                    }
                }
                return lockedData.isEmpty() ? Collections.<MediaItem>emptyList() : lockedData;

            }else
                return Collections.emptyList();
        }


        @Override
        protected void onPostExecute(List<MediaItem> result) {


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog=null;
            }

                // No change to the list, the grid or the result code when the result is empty:
                // nothing selected, every lockVideo call returned null, or the task was cancelled.
                if (!result.isEmpty()){

                    setResult(Activity.RESULT_OK);
                    for(MediaItem item:result){
                        // remove(Object) takes out the first equal element and ignores a locked
                        // item that has no match.
                        mediaItems.remove(item);
                    }

                    if (adapter == null) {
                        adapter = new MediaGridAdapter(ListVideoActivity.this, mediaItems, mGridView,true);
                        mGridView.setAdapter(adapter);
                    }
                    // Positions are reset because the remaining videos move to lower positions
                    // after removal.
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
        }
    }


    //接收选择文件夹成功的广播，用传递过来的VaultEntity加锁
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("ACTION_CHOOSE_ALBUM_SUCCESS".equals(action)){
                VaultEntity entity = (VaultEntity)intent.getSerializableExtra("entity");
                // cancel(true) can interrupt the running task's thread, and its loop exits at the
                // next isCancelled check.
                if(lockTask!=null)
                    lockTask.cancel(true);
                // A new task is created and bound to the chosen vault for every received folder
                // choice.
                lockTask = new LockVideoTask();
                lockTask.setEntity(entity);
                lockTask.executeOnExecutor(executor);
                //在这儿加锁
            }
        }
    };

}
