/*
 * Lists lock-screen themes in a three-column grid with an inline adapter. reload builds the shared
 * themes list in three parts. First comes a default entry made here with defaultThemeId and local
 * set, then LockThemeManager's installed themes, then each offered theme from ThemeStore whose zip
 * is not yet present. Each cell shows the bundled default image or a preview loaded from baseUrl
 * plus url, with a download badge on themes not marked local. Any result from the detail screen
 * reloads the list.
 */
package com.brivanix.applock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.DefaultThemeDetailActivity;
import com.brivanix.applock.entity.ScreenThemeEntity;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.applock.util.LockThemeManager;
import app.applock.util.ThemeStore;

/**
 * The lock-screen themes: the default first, then the installed ones, then those the server offers.
 * A tap opens the theme's detail screen.
 */
public class ScreenThemeFragment extends Fragment {
    private final List<ScreenThemeEntity> themes = new ArrayList<>();
    private RecyclerView.Adapter<ThemeHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_theme_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerView.Adapter<ThemeHolder>() {
            @Override
            public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_layout, parent, false));
            }

            @Override
            public void onBindViewHolder(ThemeHolder holder, int position) {
                final ScreenThemeEntity theme = themes.get(position);
                // The default entry has no URLs, so it is recognised by id and given the bundled
                // drawable instead of a network load.
                if (LockThemeManager.defaultThemeId.equals(theme.getThemeId())) {
                    holder.icon.setImageResource(R.drawable.default_lock_screen);
                } else {
                    // Glide cancels an earlier load into the same ImageView, so a recycled cell
                    // does not end up with a previous row's preview.
                    Glide.with(ScreenThemeFragment.this).load(theme.getBaseUrl() + theme.getUrl())
                            .placeholder(R.drawable.ic_loading).into(holder.icon);
                }
                // Set in both cases because holders are recycled; otherwise a badge left visible
                // by a remote theme would stay on a local one.
                holder.download.setVisibility(theme.isLocal() ? View.GONE : View.VISIBLE);
                // A new listener is set on every bind and captures this row's theme, replacing the
                // one left by the row previously bound to this holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DefaultThemeDetailActivity.class);
                        intent.putExtra("screenThemeEntity", theme);
                        startActivityForResult(intent, 1);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return themes.size();
            }
        };
        recyclerView.setAdapter(adapter);
        reload();
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the requestCode or resultCode, so even a cancelled detail screen
        // rebuilds the list.
        reload();
    }

    public void reload() {
        // Without an adapter (before onCreateView) the call is ignored; onCreateView calls reload
        // after creating it.
        if (adapter == null) {
            return;
        }
        themes.clear();
        // Built here rather than loaded, so the default always comes first and is always local,
        // which hides its badge.
        ScreenThemeEntity defaultTheme = new ScreenThemeEntity();
        defaultTheme.setThemeId(LockThemeManager.defaultThemeId);
        defaultTheme.setLocal(true);
        themes.add(defaultTheme);
        themes.addAll(LockThemeManager.getLocalThemes());
        List<ScreenThemeEntity> offered = ThemeStore.get(getContext()).load("uninstall_screen_lock_theme_entity",
                new TypeToken<List<ScreenThemeEntity>>() {
                }.getType());
        if (offered != null) {
            for (ScreenThemeEntity theme : offered) {
                // An offered theme whose zip exists is skipped so it is not listed twice. For
                // example, with X and Y offered and X installed, only Y is added.
                if (!LockThemeManager.hasThemeZip(theme.getThemeId())) {
                    themes.add(theme);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the preview and the download badge, looked up once per inflated cell.
     */
    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView download;

        ThemeHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            download = (ImageView) itemView.findViewById(R.id.iv_download);
        }
    }
}
