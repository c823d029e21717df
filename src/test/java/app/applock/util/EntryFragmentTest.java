/*
 * Drives the pattern and number-pad entry fragments with synthetic touches and clicks, then checks
 * which listener receives the answers. A Host activity that implements both listener interfaces
 * receives the answers unless the fragment was given its own listener. draw turns 3x3 cell numbers
 * into touch coordinates inside the view's padding, and press finds a pad key by its exact label.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanix.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryFragmentTest {

    /** Stands for a host screen such as the wizard or LockScreenActivity, which set no listener. */
    public static class Host extends FragmentActivity implements AnswerChangeListener, StepFinishedListener {
        /**
         * Every answer the fragment reports, in order, so a test can check both the count and each
         * value.
         */
        final List<String> answers = new ArrayList<>();
        /**
         * Counts onFinished calls; one finished step is expected per completed drawing or key
         * press.
         */
        int finished;

        @Override
        public void onAnswerChanged(String answer) {
            answers.add(answer);
        }

        @Override
        public void onFinished() {
            finished++;
        }
    }

    /**
     * commitNow attaches the fragment at once, and the following idle lets posted layout work run,
     * so the fragment's view has a size before draw computes coordinates from it.
     */
    private static Host show(Fragment fragment) {
        Host host = Robolectric.setupActivity(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Draws through the given cells (0 to 8, row by row) of a laid-out 3x3 pattern view. */
    public static void draw(View pad, int... cells) {
        // All events share one timestamp, so the gesture takes no simulated time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell's column inside the padded area; for cell 5 in a 300-wide view
            // with no padding, the column is 5 % 3 = 2, giving x = 2.5 * 100 = 250, and the row is
            // 5 / 3 = 1, giving y = 150 for a 300-high view.
            float x = pad.getPaddingLeft() + (cells[i] % 3 + 0.5f) * (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
            float y = pad.getPaddingTop() + (cells[i] / 3 + 0.5f) * (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
            // The first cell starts the gesture and the rest extend it; the last cell then gets an
            // extra ACTION_UP at the same point to end the drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Presses the number pad's key labelled with the text. */
    public static void press(View root, String label) {
        List<View> found = new ArrayList<>();
        // The text search can also return views whose text only contains the label, such as "12"
        // for "1", so the loop below keeps only an exact match.
        root.findViewsWithText((ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Fails the test when no key shows exactly this label.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void patternGoesToHostAsOneCharPerDotAndNewDrawingFinishesStep() {
        PatternEntryFragment fragment = PatternEntryFragment.newInstance(true);
        Host host = show(fragment);
        // Straight across the top row: the middle dot is taken on the way, so 3 dots give 3 chars.
        draw(fragment.getView(), 0, 2);
        // Cells 0, 4 and 8 are the diagonal and 7 is next to 8, so this drawing gives four dots
        // and a second answer.
        draw(fragment.getView(), 0, 4, 8, 7);
        assertEquals(2, host.finished);
        assertEquals(2, host.answers.size());
        assertEquals(3, host.answers.get(0).length());
        assertEquals(4, host.answers.get(1).length());
    }

    @Test
    public void explicitListenerTakesThePatternInsteadOfHost() {
        final List<String> heard = new ArrayList<>();
        // Built with the plain constructor instead of newInstance, so only the listener set below
        // decides where answers go.
        PatternEntryFragment fragment = new PatternEntryFragment();
        fragment.setListener(new AnswerChangeListener() {
            @Override
            public void onAnswerChanged(String answer) {
                heard.add(answer);
            }
        });
        Host host = show(fragment);
        // Cells 6, 3, 0 and 1 are neighbours, so no dot is skipped on the way.
        draw(fragment.getView(), 6, 3, 0, 1);
        assertEquals(1, heard.size());
        // The explicit listener replaces the host, so the host hears nothing.
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void setupPinReportsEveryKeyDeleteIncluded() {
        Host setup = show(PasswordEntryFragment.newInstance(true));
        View root = setup.findViewById(android.R.id.content);
        press(root, "1");
        press(root, "2");
        press(root, setup.getString(R.string.keypad_delete));
        // Each key reports the whole current entry rather than the key pressed, so delete after
        // "12" reports "1".
        assertEquals("[1, 12, 1]", setup.answers.toString());
        // Delete counts as a finished step too, giving one per key.
        assertEquals(3, setup.finished);
    }
}
