package com.brivanix.applock.activity;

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
import android.widget.Toast;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;
import com.bumptech.glide.Glide;

import app.applock.util.SaveMediaTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the "entity" items from "position". Restore copies the shown file out of the
 * vault into Pictures, or Movies when "type" says video, where MediaStore lists it again.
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
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.tv_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File source = new File(items.get(viewPager.getCurrentItem()).getPath());
                String folder = Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES).getPath();
                new SaveMediaTask(ShowImageActivity.this).execute((Object[]) new String[]{source.getPath(), folder, source.getName()});
                Toast.makeText(ShowImageActivity.this, getString(R.string.vault_restored, folder), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
