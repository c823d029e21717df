/*
 * Builds one grid cell for a single media item, selects and then deselects it by tapping its image
 * twice, and redraws the cell by passing it back in as the reused view. The check mark must be
 * hidden after the redraw, which shows the redraw reads the cleared selection instead of keeping
 * the cell's old state.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaGridAdapterTest {

    @Test
    public void aDeselectedCellShowsNoCheckAfterARedraw() {
        MediaGridAdapter adapter = new MediaGridAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new MediaItem(null, "Camera")), null, false);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View cell = adapter.getView(0, null, parent);
        // The first tap selects the item.
        cell.findViewById(R.id.child_image).performClick();
        // The second tap clears the selection.
        cell.findViewById(R.id.child_image).performClick();
        // Passing the old cell back in as the reused view makes getView rebind it rather than
        // inflate a new one.
        cell = adapter.getView(0, cell, parent);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.child_checkbox).getVisibility());
    }
}
