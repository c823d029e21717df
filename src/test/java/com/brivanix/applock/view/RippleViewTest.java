package com.brivanix.applock.view;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

    @Test
    public void clickCompletesAfterTheRipple() {
        RippleView rippleView = new RippleView(Robolectric.setupActivity(AppCompatActivity.class));
        final RippleView[] completed = new RippleView[1];
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                completed[0] = view;
            }
        });

        rippleView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertSame(rippleView, completed[0]);
    }
}
