package com.brivanix.applock.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.applock.R;

import app.applock.util.SaveImageTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The privacy browser's page: opens the "net" extra's URL, or what is typed in the address field.
 * A long press on an image saves it into Pictures/AppLock.
 */
public class HomeSearchActivity extends FragmentActivity {
    private EditText addressView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        addressView = (EditText) findViewById(R.id.et_address);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                addressView.setText(url);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    saveImage(result.getExtra());
                    return true;
                }
                return false;
            }
        });
        addressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                open(v.getText().toString().trim());
                return true;
            }
        });
        String net = getIntent().getStringExtra("net");
        if (!TextUtils.isEmpty(net)) {
            open(net);
        }
    }

    /** A URL with a scheme loads as it is, a bare address over http, anything else as a search. */
    private void open(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String url = text;
        if (Uri.parse(text).getScheme() == null) {
            url = Patterns.WEB_URL.matcher(text).matches() ? "http://" + text
                    : "https://www.google.com/search?q=" + Uri.encode(text);
        }
        webView.loadUrl(url);
    }

    private void saveImage(final String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        Toast.makeText(this, R.string.saving_image, Toast.LENGTH_SHORT).show();
        final File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/AppLock");
        String name = Uri.parse(src).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // MediaSaver writes PNG for a .png name and JPEG for any other.
        final String fileName = name.toLowerCase().endsWith(".png") ? name : name.replaceFirst("\\.[^.]*$", "") + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(src).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SaveImageTask(getContentResolver(), folder.getPath(), fileName, bitmap).execute();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("HomeSearchActivity", "cannot fetch " + src, e);
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
