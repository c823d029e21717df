/*
 * Shows a four-column grid of saved links read through a loader, under a search bar that opens
 * HomeSearchActivity. onCreate restarts the loader, and the cursor from MediaSaver.createLoader
 * arrives in onLoadFinished. loadFavorites copies that cursor into the favorites list and hands
 * the list to the adapter. A tap on a link opens it in HomeSearchActivity, unless a long press has
 * put the adapter into delete mode. In delete mode the tap removes the link from the stored nav
 * string, from MediaSaver and from the grid. The back key leaves delete mode and re-enables the
 * search bar before normal back handling applies.
 */
package com.brivanix.applock.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanix.applock.R;

import app.applock.util.StringUtils;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.AppSettings;
import app.applock.util.LinkItem;
import app.applock.util.MediaSaver;
import app.applock.util.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrivacyBrowserActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks, RecommendAdapter.RecommendListener {

    private TextView searchView;
    private RecyclerView favoritesList;
    private RecommendAdapter favoritesAdapter;
    private List<LinkItem> favorites;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks are raw-typed, so the result arrives as Object and is cast to the
        // Cursor that onCreateLoader's loader produces.
        loadFavorites(loader, (Cursor) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacybrowser);
        initLoader();
        initViews();
    }

    private void initLoader() {
        // restartLoader drops any loader already held under id 1005 and builds a new one through
        // onCreateLoader, which ignores the id.
        getSupportLoaderManager().restartLoader(1005, null, this);
    }

    private void initViews() {
        searchView = (TextView) findViewById(R.id.tv_center_search);
        favoritesList = (RecyclerView) findViewById(R.id.rv_popular_net);
        favorites = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        favoritesList.setLayoutManager(layoutManager);
        // The adapter starts with no items; loadFavorites supplies them once a cursor arrives.
        favoritesAdapter = new RecommendAdapter(this, null);
        favoritesAdapter.setListener(this);
        favoritesList.setAdapter(favoritesAdapter);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyBrowserActivity.this, HomeSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MediaSaver.createLoader(this);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Rebuilds favorites from scratch on each load. A null, closed or empty cursor leaves only the
     * trailing entry added below; otherwise there is one LinkItem per row, in cursor order. With
     * three rows, the adapter receives four items.
     */
    public void loadFavorites(Loader<Cursor> loader, final Cursor data) {
        if (null != data) {
            if (data.isClosed() || data.getCount() <= 0) {
                if (null != favorites) {
                    favorites.clear();
                }
            } else {
                if (null != favorites) {
                    favorites.clear();
                }
                // The do-while reads a row before calling moveToNext, so the cursor must first be
                // placed on the first row.
                data.moveToFirst();
                do {
                    String title = data.getString(data.getColumnIndex("title"));
                    String url = data.getString(data.getColumnIndex("url"));
                    byte[] favIconBytes = data.getBlob(data.getColumnIndex("favicon"));
                    // Stays -1 when the url column is null, so no icon lookup is made.
                    int resId = -1;
                    if (null != url) {
                        resId = StringUtils.getIconResId(url);
                    }
                    favorites.add(new LinkItem(title, favIconBytes, url, resId));
                } while (data.moveToNext());
            }
        } else {
            if (null != favorites) {
                favorites.clear();
            }
        }
        // Always appended after the rows, so it is the last item and the list is never empty.
        favorites.add(new LinkItem("", ""));
        if (null != favoritesAdapter) {
            favoritesAdapter.setItems(favorites);
        }
    }

    @Override
    public void onItemClick(int position, String title, String url) {
        if (null != favoritesAdapter && favoritesAdapter.isDeleteMode()) {
            FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("首页快捷网址","编辑模式点击删除");
            final String navhome = AppSettings.getHomeFourNav(this);
            // Each entry follows a comma, and only whole ",title" entries are removed. For example
            // ",a,b,ab" with title "a" becomes ",b,ab".
            final String nav = (navhome + ",").replace("," + title + ",", ",");
            // Drops the comma appended above, so ",b,ab," becomes ",b,ab"; an empty nav string
            // ends as "".
            AppSettings.setHomeFourNav(this, nav.substring(0, nav.length() - 1));
            MediaSaver.deleteByUrl(getContentResolver(), url);
            if (null != favoritesAdapter && null != favoritesAdapter.getItems()) {
                // Removes the entry at the tapped position from the adapter's item list, then
                // redraws the grid.
                favoritesAdapter.getItems().remove(position);
                favoritesAdapter.notifyDataSetChanged();
            }
        } else {
            Intent intent = new Intent(this, HomeSearchActivity.class);
            intent.putExtra("net", url);
            startActivity(intent);
        }
        // Runs after both branches, so a delete tap at positions 0 to 3 is logged with the same
        // fixed label as an opening tap.
        switch (position){
            case 0:
                FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("FaceBook","点击");
                break;
            case 1:
                FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("YouTube","点击");
                break;
            case 2:
                FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("Amazon","点击");
                break;
            case 3:
                FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("Gmail","点击");
                break;
        }
    }

    @Override
    public void onItemLongClick(int position, String title, String url) {
        if (null != favoritesAdapter) {
            FirebaseAnalytics2.getInstance(PrivacyBrowserActivity.this).logAction("首页快捷网址","长按设置成编辑模式");
            favoritesAdapter.setDeleteMode(true);
            // Keeps the search bar from opening search while delete mode is on; onKeyDown makes it
            // clickable again.
            searchView.setClickable(false);
        }
    }

    @Override
    public void onAddClick(int position) {
        Intent intent = new Intent(this, AddFavoriteActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != favoritesAdapter && favoritesAdapter.isDeleteMode()) {
                favoritesAdapter.setDeleteMode(false);
                searchView.setClickable(true);
                // Returning true consumes this back press, so the activity stays open.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
