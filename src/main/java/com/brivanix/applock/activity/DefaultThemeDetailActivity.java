/*
 * Shows preview images for one theme passed in the intent, either an app lock theme (themeEntity)
 * or a lock screen theme (screenThemeEntity), and lets the user download and apply it. onCreate
 * fills the preview list and, for a theme that is not the built-in one, starts the download at
 * once by calling onClick with the download button. downloadFile fetches the theme zip with
 * OkHttpUtils; on success its callback unzips the file and shows Apply. onClick with Apply then
 * applies the theme through ThemeFiles or LockThemeManager, and the three show methods each leave
 * one of Apply, Download and the progress text visible.
 */
package com.brivanix.applock.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.entity.ScreenThemeEntity;
import com.brivanix.applock.entity.ThemeEntity;
import com.brivanix.applock.view.iamgeviewpager.MyViewPager;
import com.litesuits.common.assist.Check;
import com.litesuits.common.utils.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import android.support.v7.app.AlertDialog;
import app.applock.util.ThemePagerAdapter;
import app.applock.util.ConfigRefresher;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.LockThemeManager;
import app.applock.util.AppSettings;
import app.applock.util.ThemeFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DefaultThemeDetailActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = DefaultThemeDetailActivity.class.getSimpleName();
    @Bind(R.id.vp)
    MyViewPager mVp;
    @Bind(R.id.apply)
    Button mApply;
    @Bind(R.id.download)
    Button mDownload;
    @Bind(R.id.progress)
    TextView mProgress;
    private ThemePagerAdapter themeAdapter;
    private List<String> previewImages = new ArrayList<>();
    private ThemeEntity themeEntity;
    private ScreenThemeEntity screenThemeEntity;
    /**
     * True for the built-in theme, which has nothing to download; set in onCreate and read when
     * Apply is clicked.
     */
    private boolean isDefaultTheme;
    /**
     * Lock screen prompt currently shown, kept so a new prompt or onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_theme_detail);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        if (getIntent() != null) {
            // themeEntity takes precedence: screenThemeEntity is read only when there is no
            // themeEntity extra, so at most one of the two is set.
            if (getIntent().hasExtra("themeEntity")) {
                themeEntity = getIntent().getParcelableExtra("themeEntity");
            } else if (getIntent() != null && getIntent().hasExtra("screenThemeEntity")) {
                screenThemeEntity = getIntent().getParcelableExtra("screenThemeEntity");
            }
        }

        // An app lock theme with an empty id is treated as the built-in theme "N_0".
        if(themeEntity != null && Check.isEmpty(themeEntity.getThemeId())) {
           themeEntity.setThemeId("N_0");
        }

        if (themeEntity != null) {
            if (TextUtils.equals(themeEntity.getThemeId(), "N_0")) {
                // Built-in previews are names rather than paths, and ThemePagerAdapter receives
                // them as they are.
                previewImages.add("default_num");
                previewImages.add("default_pattern");
                isDefaultTheme = true;
                showApplyButton();
            } else {
                // Ids containing "T_" preview from the extracted folder, so for "T_5" the number
                // image is themeRoot/T_5/zip_T_5/num_T_5.jpg; other ids use remote images built
                // from the base URL plus each image path.
                if (themeEntity.getThemeId() != null && themeEntity.getThemeId().contains("T_")) {
                    previewImages.add(ThemeFiles.themeRoot + "/" + themeEntity.getThemeId() + "/zip_" + themeEntity.getThemeId() + "/num_" + themeEntity.getThemeId() + ".jpg"
                    );
                    previewImages.add(ThemeFiles.themeRoot+ "/" + themeEntity.getThemeId() + "/zip_" + themeEntity.getThemeId() + "/pattern_" + themeEntity.getThemeId() + ".jpg"
                    );

                } else {
                    previewImages.add(themeEntity.getBaseUrl() + themeEntity.getNumUrl());
                    previewImages.add(themeEntity.getBaseUrl() + themeEntity.getPatternUrl());
                }
                isDefaultTheme = false;
                showDownloadButton();
                // Starts the download right away, as if the user had tapped Download.
                onClick(mDownload);
            }
        } else if (screenThemeEntity != null) {
            if (TextUtils.equals(screenThemeEntity.getThemeId(), LockThemeManager.defaultThemeId)) {
                previewImages.add("default_lock_screen");
                isDefaultTheme = true;
                showApplyButton();
            } else {
                previewImages.add(screenThemeEntity.getBaseUrl() + screenThemeEntity.getUrl());
                isDefaultTheme = false;
                // Shows the progress text before the download starts.
                showProgressBar();
                onClick(mDownload);
            }
        }
        themeAdapter = new ThemePagerAdapter(previewImages, this);
        mVp.setAdapter(themeAdapter);
        // Keeps up to two pages on each side of the current one loaded, which covers both
        // previews.
        mVp.setOffscreenPageLimit(2);

        // This runs after the download started above, which deletes any existing zip first, so it
        // usually shows Download until the first progress callback switches to the progress text.
        if (!isDefaultTheme) {
            File file = getLocalThemeFile();
            if (file != null && file.exists()) {
                showApplyButton();
            } else {
                showDownloadButton();
            }
        }
        mApply.setOnClickListener(this);
        mDownload.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showApplyButton(){
        mApply.setVisibility(View.VISIBLE);
        mDownload.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
    }
    public void showDownloadButton(){
        mDownload.setVisibility(View.VISIBLE);
        mApply.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
    }
    public void showProgressBar(){
         mDownload.setVisibility(View.INVISIBLE);
        mApply.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the downloaded zip, or null for the built-in theme or when no zip exists; for app
     * lock id "T_5" the path is themeRoot/T_5/zip_T_5.zip, and lock screen themes follow the same
     * layout under themesDir.
     */
    public File getLocalThemeFile() {
        File file = null;
        if (themeEntity != null) {
            String id = themeEntity.getThemeId();
            if (!TextUtils.equals(id, "N_0")) {
                String theme = ThemeFiles.themeRoot + "/" + id + "/" + "zip_" + id + ".zip";
                File zipFile = new File(theme);
                if (zipFile != null && zipFile.exists()) {
                    file = zipFile;
                }
            }
        } else if (screenThemeEntity != null) {
            String id = screenThemeEntity.getThemeId();
            if (!TextUtils.equals(id, LockThemeManager.defaultThemeId)) {
                String theme = LockThemeManager.themesDir+ "/" + id + "/" + "zip_" + id + ".zip";
                File zipFile = new File(theme);
                if (zipFile != null && zipFile.exists()) {
                    file = zipFile;
                }
            }
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        String url;
        File themeFile;
        switch (v.getId()) {

            case R.id.apply:
                boolean result = false;
                // For the built-in app lock theme, applying means opening password setup and using
                // its result; for the built-in lock screen theme, the stored theme JSON is emptied
                // and counted as success.
                if (isDefaultTheme) {
                    if (themeEntity != null) {
                        result = ThemeFiles.openPasswordSetup(this);
                    } else if (screenThemeEntity != null) {
                        // Lock screen themes need the lock screen switch on; when it is off, the
                        // dialog asks to enable it and the rest of this case, including the
                        // analytics call, is skipped.
                        if (!AppSettings.isLockScreenSwitch(this)) {
                            showDialog();
                            break;
                        } else {
                            AppSettings.setLockScreenThemeJson(this, "");
                            result = true;
                        }
                    }
                } else {
                    if (themeEntity != null) {
                        result = ThemeFiles.applyTheme(this, themeEntity);
                    } else if (screenThemeEntity != null) {
                        if (!AppSettings.isLockScreenSwitch(this)) {
                            showDialog();
                            break;
                        } else {
                            result = LockThemeManager.applyTheme(this, screenThemeEntity);
                        }
                    }
                }
                // On success the config is refreshed, and lock screen themes also clear the theme
                // cache on the app executor, off the UI thread.
                if (result) {
                    Snackbar.make(mApply, getResources().getString(R.string.apply_successfully), Snackbar.LENGTH_SHORT).show();
                    if (themeEntity != null) {
                        ConfigRefresher.onThemeApplied(this);
                    } else if (screenThemeEntity != null) {
                        ConfigRefresher.onLockScreenThemeApplied(this);
                        AppLockerApplication.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ThemeFiles.clearThemeCache(getApplicationContext());
                            }
                        });

                    }
                } else {
                    Snackbar.make(mApply, getResources().getString(R.string.error_apply_failed), Snackbar.LENGTH_SHORT).show();
                }
                // Logged for every Apply that gets this far, whether or not it succeeded.
                FirebaseAnalytics2.getInstance(this).logLabeledAction("主题详情界面","点击","应用");
                break;
            case R.id.download:
                // Creates the theme folder if needed and deletes any old zip before fetching a
                // fresh one to the same path; a failed delete is only printed.
                if (themeEntity != null) {
                    // The address is a fixed app lock theme location followed by zip_<id>.zip.
                    url = "https://themes.example/applocktheme/zip/zip_" + themeEntity.getThemeId() + ".zip";
                    themeFile = new File(ThemeFiles.themeRoot + "/" + themeEntity.getThemeId());
                    File zipFile = new File(ThemeFiles.themeRoot + "/" + themeEntity.getThemeId() + "/" + "zip_" + themeEntity.getThemeId() + ".zip");
                    if (!themeFile.exists()) {
                        themeFile.mkdirs();
                    }
                    if (zipFile.exists()) {
                        try {
                            FileUtil.deleteFile(zipFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadFile(url, zipFile.getAbsolutePath());

                } else if (screenThemeEntity != null) {
                    // Lock screen themes come from a separate fixed location but use the same
                    // zip_<id>.zip naming and folder layout under themesDir.
                    url = "https://s3-us-west-2.amazonaws.com/applock-v3/screentheme/zip/zip_" + screenThemeEntity.getThemeId() + ".zip";
                    themeFile = new File(LockThemeManager.themesDir + "/" + screenThemeEntity.getThemeId());
                    File zipFile = new File(LockThemeManager.themesDir + "/" + screenThemeEntity.getThemeId() + "/" + "zip_" + screenThemeEntity.getThemeId() + ".zip");
                    if (!themeFile.exists()) {
                        themeFile.mkdirs();
                    }
                    if (zipFile.exists()) {
                        try {
                            FileUtil.deleteFile(zipFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadFile(url, zipFile.getAbsolutePath());
                }

                break;
        }
    }

    private void showDialog() {
        // Dismisses any prompt already open before showing a new one.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this).setTitle(R.string.lock_screen).setMessage(R.string.lock_screen_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming turns the lock screen switch on and applies screenThemeEntity
                        // through LockThemeManager, even for the built-in theme; this path does
                        // not clear the theme cache as Apply does.
                        AppSettings.setLockScreenSwitch(DefaultThemeDetailActivity.this, true);
                        boolean result = LockThemeManager.applyTheme(DefaultThemeDetailActivity.this, screenThemeEntity);
                        if (result) {
                            ConfigRefresher.onLockScreenThemeApplied(DefaultThemeDetailActivity.this);
                            Snackbar.make(mApply, getResources().getString(R.string.apply_successfully), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(mApply, getResources().getString(R.string.error_apply_failed), Snackbar.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shows the failure message and leaves the switch off.
                        Snackbar.make(mApply, getResources().getString(R.string.error_apply_failed), Snackbar.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void downloadFile(String url, String filePath) {
        final File file = new File(filePath);
        // Cancels any request tagged with this activity first, so a new download replaces an
        // earlier one instead of running beside it.
        cancelDownload();
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new FileCallBack(file.getParent(), file.getName()) {
                    @Override
                    public void onResponse(File response, int id) {//下载完成
                        saveDownloadedTheme(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure Download is shown again so the user can retry.
                        showDownloadButton();
                    }

                    // Unzips whichever theme this screen shows rather than using the file
                    // argument, then shows Apply and sets RESULT_OK so the caller learns a theme
                    // was downloaded.
                    public void saveDownloadedTheme(File file, int id) {
                        if (themeEntity != null) {
                            ThemeFiles.unzipTheme(themeEntity);
                        } else if (screenThemeEntity != null) {
                            LockThemeManager.unzipTheme(screenThemeEntity);
                        }
                        showApplyButton();
                        setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        showProgressBar();
                        // progress is a fraction that is multiplied by 100 and truncated to a
                        // whole percent, so 0.375 shows 37%.
                        mProgress.setText(getString(R.string.downloading) + (int)(progress * 100) + "%");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The lock screen dialog goes with the screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void cancelDownload() {
        // Cancels every OkHttpUtils request tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
