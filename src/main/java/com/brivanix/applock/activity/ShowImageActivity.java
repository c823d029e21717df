package com.brivanix.applock.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;
import com.bumptech.glide.Glide;

import app.applock.util.SaveMediaTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the "entity" items from "position". Restore copies the shown file out of the
 * vault into Pictures, or Movies when "type" says video, then removes it from the vault and
 * sets RESULT_OK.
 */
public class ShowImageActivity extends AppCompatActivity {
    private ArrayList<MediaItem> items;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        final boolean isVideo = getIntent().getBooleanExtra("type", false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(isVideo ? R.string.videos : R.string.photos);
        items = getIntent().getParcelableArrayListExtra("entity");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowImageActivity.this);
                Glide.with(ShowImageActivity.this).load(Uri.fromFile(new File(items.get(position).getPath()))).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.tv_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.isEmpty()) {
                    return;
                }
                final MediaItem item = items.get(viewPager.getCurrentItem());
                final File source = new File(item.getPath());
                final File folder = Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
                new SaveMediaTask(ShowImageActivity.this) {
                    @Override
                    protected void onPostExecute(Object result) {
                        if (new File(folder, source.getName()).isFile() && source.delete()) {
                            items.remove(item);
                            viewPager.getAdapter().notifyDataSetChanged();
                            setResult(Activity.RESULT_OK);
                            if (items.isEmpty()) {
                                finish();
                            }
                        }
                    }
                }.execute((Object[]) new String[]{source.getPath(), folder.getPath(), source.getName()});
            }
        });
    }
}
