/*
 * Tests the private browser's home grid of favourite sites and the screens it opens. setUp clears
 * the SharedPrefs singleton by reflection so every test starts with the default sites, then waits
 * for five cells: four sites and an add cell. The grid is changed either through long-press delete
 * mode or through the AddFavoriteActivity list. After each change the tests check that the grid,
 * the stored home navigation string and the bookmark rows agree. Taps on sites and on the search
 * bar start HomeSearchActivity, whose WebView shadow records the last loaded URL.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.R;
import com.brivanix.applock.provider.BookmarkProvider;

import app.applock.util.AppSettings;
import app.applock.util.RecommendAdapter;
import app.applock.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrivacyBrowserActivityTest {
    private PrivacyBrowserActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Setting both static fields to null makes SharedPrefs build a new instance on its next
        // use instead of reusing one from an earlier test.
        for (String name : new String[]{"instance", "sharedPreferences"}) {
            Field field = SharedPrefs.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.setupActivity(PrivacyBrowserActivity.class);
        grid = (RecyclerView) activity.findViewById(R.id.rv_popular_net);
        // Five cells are expected: the four default sites followed by the add cell.
        awaitItems(grid, 5);
    }

    /** Lets the loader deliver, then lays the list out so its cells exist. */
    static void awaitItems(RecyclerView list, int count) throws InterruptedException {
        // Each of up to 300 rounds, about 10 ms apart, runs posted main-thread work, then measures
        // and lays the list out at 1080 by 4000 pixels so every item gets a bound view. The loop
        // stops once both the adapter count and the child count equal count. The final assertion
        // fails if that never happens.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            if (list.getAdapter().getItemCount() == count && list.getChildCount() == count) {
                break;
            }
            Thread.sleep(10);
        }
        assertEquals(count, list.getChildCount());
    }

    private View cell(int position) {
        // Depends on a prior awaitItems: findViewHolderForAdapterPosition returns null for a
        // position that has not been laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_home_recommend_item);
    }

    private String title(int position) {
        return ((TextView) cell(position).findViewById(R.id.tv_bottom)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsHomeSitesAndAddCellAndTapOpensSite() {
        assertEquals("Facebook", title(0));
        assertEquals("Gmail", title(3));
        // The last cell is the add cell, labelled from a string resource rather than a site title.
        assertEquals(activity.getString(R.string.add_origin), title(4));

        cell(1).performClick();
        Intent intent = nextStarted();
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());
        HomeSearchActivity page = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        // The tapped site's address reaches the new page, whose WebView loads it at once.
        assertEquals("https://m.youtube.com/", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void searchBarOpensBrowserWhereTypedAddressLoads() {
        activity.findViewById(R.id.tv_center_search).performClick();
        Intent intent = nextStarted();
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());
        HomeSearchActivity page = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        EditText address = (EditText) page.findViewById(R.id.et_address);
        WebView web = (WebView) page.findViewById(R.id.web_view);

        address.setText("  ");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(web).getLastLoadedUrl());

        address.setText("example.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void longPressDeletesTappedSiteUntilBack() throws Exception {
        // A long press enters delete mode: search stops being clickable, delete icons appear, and
        // the add cell stays in the list but is invisible, which keeps the count at five.
        cell(0).performLongClick();
        awaitItems(grid, 5);
        assertFalse(activity.findViewById(R.id.tv_center_search).isClickable());
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.INVISIBLE, cell(4).getVisibility());

        // In delete mode a tap removes the site instead of opening it. No activity starts, the
        // grid drops to four cells, the stored list loses the site and its bookmark row is
        // deleted.
        cell(0).performClick();
        assertNull(nextStarted());
        awaitItems(grid, 4);
        assertEquals("Youtube", title(0));
        // In the stored list every site follows a comma, so the string starts with one.
        assertEquals(",Youtube,Amazon,Gmail", AppSettings.getHomeFourNav(activity));
        Cursor rows = activity.getContentResolver().query(BookmarkProvider.CONTENT_URI, null,
                "title = ?", new String[]{"Facebook"}, null);
        assertEquals(0, rows.getCount());
        rows.close();

        // Back is consumed to leave delete mode without finishing. Delete icons hide and taps open
        // sites again, passing the URL in the net extra.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        awaitItems(grid, 4);
        assertEquals(View.GONE, cell(0).findViewById(R.id.iv_delete).getVisibility());
        cell(0).performClick();
        assertEquals("https://m.youtube.com/", nextStarted().getStringExtra("net"));
    }

    @Test
    public void addCellOpensListWhereTapsPutSiteOnGridAndTakeItOff() throws Exception {
        // Position 4 is the add cell, and its whole item view takes the click.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(AddFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        AddFavoriteActivity favorites = Robolectric.buildActivity(AddFavoriteActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.rv_favorite);
        // The favourites screen lists seven candidate sites. Position 4 is one that is not among
        // the four defaults.
        awaitItems(list, 7);

        View google = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Google", ((TextView) google.findViewById(R.id.tv_title)).getText().toString());
        // A tap toggles the site. The first tap marks the row with the success icon and inserts
        // the site before the add cell, making six cells. A second tap removes it and restores the
        // original stored string.
        google.performClick();
        assertEquals(R.mipmap.addsuccess,
                shadowOf(((ImageView) google.findViewById(R.id.iv_sel)).getDrawable()).getCreatedFromResId());
        awaitItems(grid, 6);
        assertEquals("Google", title(4));
        assertEquals(",Facebook,Youtube,Amazon,Gmail,Google", AppSettings.getHomeFourNav(activity));

        // Waits again so the row at position 4 is bound before the second tap.
        awaitItems(list, 7);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        awaitItems(grid, 5);
        assertEquals(activity.getString(R.string.add_origin), title(4));
        assertEquals(",Facebook,Youtube,Amazon,Gmail", AppSettings.getHomeFourNav(activity));
    }

    @Test
    public void gridKeepsItsSitesWhenGivenItsOwnListAgain() throws Exception {
        RecommendAdapter adapter = (RecommendAdapter) grid.getAdapter();
        // Passing the adapter the very list it already holds must leave all five cells in place
        // and in order.
        adapter.setItems(adapter.getItems());
        awaitItems(grid, 5);
        assertEquals("Facebook", title(0));
    }
}
