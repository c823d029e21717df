/*
 * Lists stored intruder selfies from IntruderStore with a date header ahead of each new day, and
 * deletes one entry or all of them. load rebuilds the intruders field from the store on every
 * call: it inserts header entities of type 0, marks unread entries read and writes them back, then
 * installs a fresh adapter. The click handler and the delete-all menu index into that same field,
 * so list positions match its entries. Each deletion removes the image file, then the store
 * record, then reloads.
 */
package com.brivanix.applock.activity.intruder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.SettingIntruderSelfieActivity;
import com.brivanix.applock.adapter.ItemIntruderSelfieImvAdapter;
import com.brivanix.applock.entity.IntruderEntity;

import app.applock.util.IntruderStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stored intruder selfies, newest first, under a header row per day. Showing them marks
 * them read; a tap deletes one, the menu deletes all or opens the setting.
 */
public class IntruderSelfieActivity extends AppCompatActivity {
    /**
     * Item ids given to menu.add and matched in onOptionsItemSelected.
     */
    private static final int MENU_DELETE_ALL = 1, MENU_SETTING = 2;

    private ListView listView;
    /**
     * The rows on screen, headers included; load replaces the whole list, and the click handler
     * reads the field at tap time, so it sees the latest list.
     */
    private List<IntruderEntity> intruders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.intruder_selfie_title);
        listView = (ListView) findViewById(R.id.lv_intruder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header rows too, since they sit in the same list as the photos.
                final IntruderEntity entity = intruders.get(position);
                // Header rows carry no file, so taps on them do nothing.
                if (entity.getType() == 0) {
                    return;
                }
                new AlertDialog.Builder(IntruderSelfieActivity.this).setMessage(R.string.intruder_delete)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file goes before the record. delete's result is not checked,
                                // so an already missing file still lets the record be removed.
                                new File(entity.getFilePath()).delete();
                                IntruderStore.deleteIntruder(IntruderSelfieActivity.this, entity);
                                // Reloading rebuilds the headers, so a day whose last photo was
                                // deleted loses its header as well.
                                load();
                            }
                        }).show();
            }
        });
        load();
    }

    private void load() {
        // A new list rather than clear(), so the adapter still attached keeps its old rows until
        // the new adapter is set at the end.
        intruders = new ArrayList<>();
        List<IntruderEntity> stored = IntruderStore.getAllIntruders(this);
        // Uses the default locale and local time zone; entries are grouped by the calendar day of
        // dateModify. E.g. shots at 23:50 and 00:10 fall under two headers.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Starting from null makes the first entry always open a header.
        String lastDay = null;
        // A null result from the store is treated as an empty list.
        for (IntruderEntity entity : stored == null ? new ArrayList<IntruderEntity>() : stored) {
            String date = day.format(new Date(entity.getDateModify()));
            // A header is added only when the day differs from the previous entry's day, so
            // grouping relies on the store returning entries in date order; otherwise one day
            // could get two headers.
            if (!date.equals(lastDay)) {
                IntruderEntity header = new IntruderEntity();
                header.setType(0);
                header.setTitle(date);
                intruders.add(header);
                lastDay = date;
            }
            intruders.add(entity);
            // Each unread entry is written back once; later loads see "read" and skip the update.
            if (!"read".equals(entity.getReadFlag())) {
                entity.setReadFlag("read");
                IntruderStore.updateIntruder(this, entity);
            }
        }
        // Emptiness comes from a separate store query, not from the size of intruders.
        boolean empty = IntruderStore.isIntruderTableEmpty(this);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ItemIntruderSelfieImvAdapter(this, intruders));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DELETE_ALL, 0, R.string.intruder_delete_all);
        menu.add(0, MENU_SETTING, 0, R.string.intruder_setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            startActivity(new Intent(this, SettingIntruderSelfieActivity.class));
            return true;
        }
        if (item.getItemId() == MENU_DELETE_ALL) {
            // Only type 1 rows carry a file. The files come from the last load, so a selfie stored
            // since then keeps its file while its record goes.
            for (IntruderEntity entity : intruders) {
                if (entity.getType() == 1) {
                    new File(entity.getFilePath()).delete();
                }
            }
            // Records are cleared in one call after the files, then load shows the empty state.
            IntruderStore.deleteAllIntruders(this);
            load();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
