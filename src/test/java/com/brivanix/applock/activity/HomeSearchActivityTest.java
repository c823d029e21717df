/*
 * Checks that a long press on an image in the in-app browser's WebView saves that image into
 * shared external storage, where MediaStore can find it. The test writes a small PNG into the
 * cache directory and makes the WebView's hit test report it as an image URL. It then fires the
 * long-click listener and polls both MediaStore and the saved file, because the save finishes
 * asynchronously.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.brivanix.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    @Test
    public void longPressOnImageSavesItWhereMediaStoreSees() throws Exception {
        HomeSearchActivity activity = Robolectric.setupActivity(HomeSearchActivity.class);
        File source = new File(activity.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Compressing an 8x8 bitmap gives the source a non-zero length, so the final length
            // check can tell a finished copy from an empty file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, Uri.fromFile(source).toString()));

        // The listener must return true, meaning it consumed the long press.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));

        Cursor saved = null;
        // Tries up to 300 times at about 10 ms each. Every round idles the main looper so posted
        // work runs, then queries for a row whose display name equals the source's. Each cursor
        // without a row is closed before the next query.
        for (int i = 0; i < 300 && (saved == null || !saved.moveToFirst()); i++) {
            if (saved != null) {
                saved.close();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
                    new String[]{source.getName()}, null);
        }
        assertTrue(saved.getCount() > 0);
        File file = new File(saved.getString(0));
        saved.close();
        // The copy must sit in an AppLock folder under the public Pictures directory of external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/AppLock"), file.getParentFile());
        // The MediaStore row can appear before the bytes are written, so the file length is polled
        // separately with the same bound.
        for (int i = 0; i < 300 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(file.length() > 0);
    }
}
