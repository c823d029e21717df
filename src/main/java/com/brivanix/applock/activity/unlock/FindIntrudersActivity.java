/*
 * Displays one intruder photo taken from the "entity" extra, writes its read flag back through
 * IntruderStore, and closes on the OK button.
 */
package com.brivanix.applock.activity.unlock;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.IntruderEntity;

import app.applock.util.IntruderStore;

/**
 * Shown after the unlock that follows an intruder selfie: the saved picture of the "entity" extra.
 * The selfie is marked read, so that the lock screen may take a new one for that app.
 */
public class FindIntrudersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_intruders);
        // Without the extra the image stays empty and nothing is written; the OK button still
        // closes the screen.
        IntruderEntity entity = (IntruderEntity) getIntent().getSerializableExtra("entity");
        if (entity != null) {
            ((ImageView) findViewById(R.id.iv_intruder)).setImageBitmap(BitmapFactory.decodeFile(entity.getFilePath()));
            // Marked read whenever the extra is present, even if the picture failed to decode.
            entity.setReadFlag("read");
            IntruderStore.updateIntruder(this, entity);
        }
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
