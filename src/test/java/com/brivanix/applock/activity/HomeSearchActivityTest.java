package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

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
    public void typedAddressLoadsAndEmptyOneDoesNothing() {
        HomeSearchActivity activity = Robolectric.setupActivity(HomeSearchActivity.class);
        EditText address = (EditText) activity.findViewById(R.id.et_address);
        WebView web = (WebView) activity.findViewById(R.id.web_view);

        address.setText("  ");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(web).getLastLoadedUrl());

        address.setText("example.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void longPressOnImageSavesItWhereMediaStoreSees() throws Exception {
        File source = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeSearchActivity activity = Robolectric.setupActivity(HomeSearchActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, Uri.fromFile(source).toString()));

        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));

        Cursor saved = null;
        for (int i = 0; i < 300 && (saved == null || saved.getCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
                    new String[]{source.getName()}, null);
        }
        assertTrue(saved.moveToFirst());
        File file = new File(saved.getString(0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/AppLock"), file.getParentFile());
        for (int i = 0; i < 300 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(file.length() > 0);
    }
}
