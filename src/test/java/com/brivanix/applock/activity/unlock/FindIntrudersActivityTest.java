package com.brivanix.applock.activity.unlock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.brivanix.applock.LockTestSupport;
import com.brivanix.applock.R;
import com.brivanix.applock.entity.IntruderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import app.applock.util.IntruderStore;

@RunWith(RobolectricTestRunner.class)
public class FindIntrudersActivityTest {

    @Test
    public void showsTheSelfieAndMarksItRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LockTestSupport.freshSettings();
        File png = new File(context.getFilesDir(), "selfie.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IntruderEntity entity = new IntruderEntity();
        entity.setIntruderPackageName("com.mail");
        entity.setFilePath(png.getAbsolutePath());
        entity.setReadFlag("unread");
        IntruderStore.saveIntruder(context, entity);

        FindIntrudersActivity activity = Robolectric.buildActivity(FindIntrudersActivity.class,
                new Intent(context, FindIntrudersActivity.class).putExtra("entity", entity)).setup().get();

        assertNotNull(((ImageView) activity.findViewById(R.id.iv_intruder)).getDrawable());
        assertNull(IntruderStore.findIntruder(context, "com.mail", "unread"));
        assertNotNull(IntruderStore.findIntruder(context, "com.mail", "read"));
    }
}
