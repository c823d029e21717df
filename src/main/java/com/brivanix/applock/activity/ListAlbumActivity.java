package com.brivanix.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;

import app.applock.util.MediaGroupAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's photo albums, or video albums when the "isPhoto" extra is false, one cell per
 * MediaStore bucket. A tap opens the album in ListImageActivity or ListVideoActivity, passing on
 * the "entity" vault when one was given; RESULT_OK from there is passed back.
 */
public class ListAlbumActivity extends AppCompatActivity {
    private boolean isPhoto;
    private GridView gridView;
    private ArrayList<MediaItem> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_album);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.vault_albums);
        isPhoto = getIntent().getBooleanExtra("isPhoto", true);
        gridView = (GridView) findViewById(R.id.group_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListAlbumActivity.this, isPhoto ? ListImageActivity.class : ListVideoActivity.class);
                intent.putParcelableArrayListExtra("data", groups.get(position).getChildren());
                intent.putExtra("entity", getIntent().getSerializableExtra("entity"));
                startActivityForResult(intent, 0);
            }
        });
        loadGroups();
    }

    /**
     * Groups the MediaStore files that exist on disk by bucket, newest first.
     */
    private void loadGroups() {
        Uri table = isPhoto ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Map<String, MediaItem> buckets = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME}, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            String bucket = cursor.getString(1);
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            if (!buckets.containsKey(bucket)) {
                buckets.put(bucket, new MediaItem(new File(path).getParent(), bucket));
            }
            buckets.get(bucket).getChildren().add(new MediaItem(path, bucket));
        }
        if (cursor != null) {
            cursor.close();
        }
        groups = new ArrayList<>(buckets.values());
        gridView.setAdapter(new MediaGroupAdapter(this, groups, gridView));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            loadGroups();
        }
    }
}
