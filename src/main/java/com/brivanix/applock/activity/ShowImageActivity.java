/*
 * Builds a pager over vault media passed in the launching intent and offers to restore the page on
 * screen. onCreate turns the MediaItem list into plain paths, hands them to ThemePagerAdapter and
 * jumps to the requested page. The click handler later reads that same paths list with the pager's
 * current index, so list order and page order must stay in step. The copy itself runs in
 * SaveMediaTask, given a source path, a target folder and a file name.
 */
package com.brivanix.applock.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;

import app.applock.util.SaveMediaTask;
import app.applock.util.ThemePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the "entity" items from "position". Restore copies the shown file out of the
 * vault into Pictures, or Movies when "type" says video, where MediaStore lists it again.
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // A missing "type" extra reads as false, so the photo title and the Pictures folder are
        // the fallback.
        final boolean isVideo = getIntent().getBooleanExtra("type", false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(isVideo ? R.string.videos : R.string.photos);
        final List<String> paths = new ArrayList<>();
        // The intent must carry "entity"; iterating a null list would throw.
        for (MediaItem item : getIntent().<MediaItem>getParcelableArrayListExtra("entity")) {
            paths.add(item.getPath());
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ThemePagerAdapter(paths, this));
        // Without "position" the pager opens on the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.tv_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved at click time, so the file restored is the one on screen; e.g. after
                // swiping to index 2 of five items, paths.get(2) is copied.
                File source = new File(paths.get(viewPager.getCurrentItem()));
                String folder = Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES).getPath();
                // The cast passes the String array as the varargs array itself, so the task
                // receives three separate parameters in this order rather than one nested array.
                new SaveMediaTask(ShowImageActivity.this).execute((Object[]) new String[]{source.getPath(), folder, source.getName()});
                // The toast appears as soon as the task is started, before the copy has finished.
                Toast.makeText(ShowImageActivity.this, getString(R.string.vault_restored, folder), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
