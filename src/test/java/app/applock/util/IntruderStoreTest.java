/*
 * Runs the intruder-selfie store through a full cycle on the Robolectric database: save three
 * rows, find unread ones by package, mark one read, list them all, delete one, then clear them
 * all. Every call takes a Context and goes through the static IntruderStore, which keeps a cached
 * database instance, so setUp nulls that cache before each test.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivanix.applock.entity.IntruderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntruderStoreTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The cached database would otherwise outlive this test's Application, so it is reset by
        // reflection.
        Field db = IntruderStore.class.getDeclaredField("sDbInstance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * Both dates get the same value and every row starts unread, so only package, path and time
     * differ between rows.
     */
    private IntruderEntity save(String pkg, String file, long taken) {
        IntruderEntity entity = new IntruderEntity();
        entity.setIntruderPackageName(pkg);
        entity.setFilePath(file);
        entity.setDateTaken(taken);
        entity.setDateModify(taken);
        entity.setReadFlag("unread");
        IntruderStore.saveIntruder(context, entity);
        return entity;
    }

    @Test
    public void unreadSelfieIsFoundMarkedReadListedNewestFirstAndDeleted() {
        // The table must start empty, which the reset in setUp ensures.
        assertTrue(IntruderStore.isIntruderTableEmpty(context));
        save("com.mail", "/a.png", 3000);
        save("com.mail", "/b.png", 1000);
        save("com.chat", "/c.png", 2000);

        // the newest unread row of the package, with its key, so it can be updated
        IntruderEntity found = IntruderStore.findIntruder(context, "com.mail", "unread");
        // b.png was saved last but has the earliest time taken, so the lookup follows save order
        // rather than dateTaken.
        assertEquals("/b.png", found.getFilePath());
        // The found row must come back with its stored fields filled, not only the ones passed to
        // save.
        assertEquals(1, found.getType());
        found.setReadFlag("read");
        IntruderStore.updateIntruder(context, found);
        // Once b.png is read, a.png is the only unread mail row left.
        assertEquals("/a.png", IntruderStore.findIntruder(context, "com.mail", "unread").getFilePath());
        assertEquals("read", IntruderStore.findIntruder(context, "com.mail", "read").getReadFlag());
        // An unknown package gives null rather than an empty entity.
        assertNull(IntruderStore.findIntruder(context, "com.none", "unread"));

        List<IntruderEntity> all = IntruderStore.getAllIntruders(context);
        assertEquals(3, all.size());
        // Listing spans every package, sorted by time taken from newest to oldest: 3000, 2000,
        // then 1000.
        assertEquals("/a.png", all.get(0).getFilePath());
        assertEquals("/c.png", all.get(1).getFilePath());
        assertEquals("/b.png", all.get(2).getFilePath());

        // Deleting the entity the list returned removes exactly one row.
        IntruderStore.deleteIntruder(context, all.get(0));
        assertEquals(2, IntruderStore.getAllIntruders(context).size());
        assertFalse(IntruderStore.isIntruderTableEmpty(context));
        IntruderStore.deleteAllIntruders(context);
        assertTrue(IntruderStore.isIntruderTableEmpty(context));
        assertTrue(IntruderStore.getAllIntruders(context).isEmpty());
    }
}
