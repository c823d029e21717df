/*
 * Stores three intruder selfies, opens the selfie list activity and checks its rows. The rows run
 * newest first, with a header row before each day, and the top header carries today's date.
 * Showing the list is expected to mark the stored records read. The test then deletes one selfie
 * through its confirmation dialog and the rest through the menu, and expects the files to be gone
 * and the empty view to replace the list.
 */
package com.brivanix.applock.activity.intruder;

import static com.brivanix.applock.activity.VaultTestSupport.click;
import static com.brivanix.applock.activity.VaultTestSupport.makeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.VaultTestSupport;
import com.brivanix.applock.entity.IntruderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.applock.util.IntruderStore;

@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieActivityTest {

    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
    }

    /**
     * Creates a file under files/intruder and saves a com.mail record that points at it, with
     * equal taken and modified times and an unread flag; the file is returned so the test can
     * check that it was deleted.
     */
    private File store(String name, long taken) throws Exception {
        File file = makeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "intruder"), name);
        IntruderEntity entity = new IntruderEntity();
        entity.setIntruderPackageName("com.mail");
        entity.setFilePath(file.getPath());
        entity.setDateTaken(taken);
        entity.setDateModify(taken);
        entity.setReadFlag("unread");
        IntruderStore.saveIntruder(RuntimeEnvironment.getApplication(), entity);
        return file;
    }

    @Test
    public void selfiesShowUnderDateHeadersAndAreDeletedOneThenAll() throws Exception {
        // now is the UTC day start plus 12 hours, so second (one minute later) shares first's day
        // and old falls two days earlier. For example, 1,000,000,000,000 ms floors to
        // 999,993,600,000 and becomes 1,000,036,800,000.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis() / day * day + 12 * 3600 * 1000L;
        File old = store("old.png", now - 2 * day);
        File first = store("first.png", now);
        File second = store("second.png", now + 60000);
        IntruderSelfieActivity activity = Robolectric.setupActivity(IntruderSelfieActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_intruder);

        // newest first, a header before each day
        String[] expected = {"header", second.getPath(), first.getPath(), "header", old.getPath()};
        // Five rows: two headers plus three selfies.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            IntruderEntity entity = (IntruderEntity) list.getAdapter().getItem(i);
            // Header rows are recognised by type 0; every other row is compared by file path.
            assertEquals(expected[i], entity.getType() == 0 ? "header" : entity.getFilePath());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        assertEquals(format.format(now), ((IntruderEntity) list.getAdapter().getItem(0)).getTitle());
        // Only the first stored record is checked for the unread-to-read change.
        assertEquals("read", IntruderStore.getAllIntruders(activity).get(0).getReadFlag());

        // Position 2 is first.png (header, second, first); the id passed is the same as the
        // position.
        list.performItemClick(null, 2, 2);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(first.exists());
        // One row fewer: today's header stays because second.png is still under it.
        assertEquals(4, list.getAdapter().getCount());

        // Menu item id 1 is expected to delete every remaining selfie.
        shadowOf(activity).clickMenuItem(1);
        assertFalse(old.exists() || second.exists());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}
