/*
 * Shows keypad themes in a three-column grid and opens the detail screen for the tapped one.
 * reload first rescans theme folders through ThemeFiles. It then rebuilds the shared themes list
 * from the application's default and installed lists, plus every offered theme from ThemeStore
 * whose zip is not on disk, and notifies the adapter. The adapter and the click handler read the
 * same list, so a grid position indexes straight into it. A RESULT_OK for REQUEST_THEME triggers
 * another reload.
 */
package com.brivanix.applock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.activity.DefaultThemeDetailActivity;
import com.brivanix.applock.entity.ThemeEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.applock.util.AppSettings;
import app.applock.util.GridSpacingDecoration;
import app.applock.util.StringUtils;
import app.applock.util.ThemeAdapter;
import app.applock.util.ThemeFiles;
import app.applock.util.ThemeStore;

/**
 * The keypad themes: the built-in default first, then the installed themes, then those the server
 * offers. A tap opens the theme's detail screen; a download there (RESULT_OK) reloads the list.
 */
public class ApplockThemeFragment extends Fragment {
    private static final int REQUEST_THEME = 1;
    private final List<ThemeEntity> themes = new ArrayList<>();
    private ThemeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_theme_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, StringUtils.dpToPx(getContext(), 8), true));
        adapter = new ThemeAdapter(this, themes);
        recyclerView.setAdapter(adapter);
        // Clicks are attached when each row view attaches, and the position is looked up at click
        // time, so a view rebound to another row opens that row's theme.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // NO_POSITION is returned for a view being removed or before the next
                        // layout after a data change; such taps are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            Intent intent = new Intent(getContext(), DefaultThemeDetailActivity.class);
                            intent.putExtra("themeEntity", themes.get(position));
                            startActivityForResult(intent, REQUEST_THEME);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        reload();
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_THEME && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    public void reload() {
        // There is no adapter before onCreateView, so an earlier call does nothing; onCreateView
        // calls reload itself once the adapter exists.
        if (adapter == null) {
            return;
        }
        // Runs before the application lists are copied and before hasThemeZip is asked, so both
        // see the rescanned folders.
        ThemeFiles.reloadThemes(getContext());
        themes.clear();
        themes.addAll(AppLockerApplication.defaultThemes);
        themes.addAll(AppLockerApplication.themeList);
        List<ThemeEntity> offered = ThemeStore.get(getContext()).load("uninstall_app_lock_theme_entity",
                new TypeToken<List<ThemeEntity>>() {
                }.getType());
        if (offered != null) {
            for (ThemeEntity theme : offered) {
                // Skipping offered themes whose zip is present keeps a theme from being listed
                // twice. For example, with A and B offered and A's zip on disk, only B is
                // appended.
                if (!ThemeFiles.hasThemeZip(theme.getThemeId())) {
                    themes.add(theme);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Read from settings on every call rather than cached, so it follows a theme applied
     * elsewhere.
     */
    public String getCurrentThemeId() {
        return AppSettings.getApplyThemeId(getContext());
    }
}
