package com.brivanix.applock.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.brivanix.applock.provider.BookmarkProvider;

import app.applock.util.AddFavoriteAdapter;
import app.applock.util.AppSettings;

/**
 * Lists every bookmark. A tap puts a site on the browser's home grid (parent folder 10), or takes
 * it off when it is there.
 */
public class AddFavoriteActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AddFavoriteAdapter.OnItemClickListener {
    private AddFavoriteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_favorite);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddFavoriteAdapter(this, null, 0);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onItemClick(String title, String url, ImageView selectIcon, int parentId) {
        boolean onHome = parentId == BookmarkProvider.HOME_FOLDER_ID;
        ContentValues values = new ContentValues();
        values.put("parent_folder_id", onHome ? 0 : BookmarkProvider.HOME_FOLDER_ID);
        getContentResolver().update(BookmarkProvider.CONTENT_URI, values, "url = ?", new String[]{url});
        String nav = AppSettings.getHomeFourNav(this);
        // Only the whole ",title" entry is taken off, not others that begin with the title.
        String kept = (nav + ",").replace("," + title + ",", ",");
        AppSettings.setHomeFourNav(this, onHome ? kept.substring(0, kept.length() - 1) : nav + "," + title);
        selectIcon.setImageResource(onHome ? R.mipmap.addtohome : R.mipmap.addsuccess);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, BookmarkProvider.CONTENT_URI, null, null, null, "_id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
