/*
 * Shows theme previews in a RecyclerView, marking the selected theme and showing a download icon
 * for themes not stored locally. The selected id is pulled from the hosting ApplockThemeFragment
 * each time RecyclerView asks for the item count, which it does during layout, so bindHolder
 * compares against the fragment's current theme.
 */
package app.applock.util;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.applock.entity.ThemeEntity;
import com.brivanix.applock.fragment.ApplockThemeFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.litesuits.common.assist.Check;
import com.brivanix.applock.R;

import java.io.File;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    private List<ThemeEntity> themes;
    private LayoutInflater inflater;
    private Fragment fragment;
    /**
     * N_0 is the id that bindHolder treats as the built-in default theme.
     */
    private String selectedThemeId = "N_0";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ThemeAdapter(Fragment fragment, List<ThemeEntity> themes) {
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.fragment = fragment;
        this.themes = themes;
    }

    /**
     * Replaces the list reference without notifying, so the caller must trigger a refresh.
     */
    public void setThemes(List<ThemeEntity> themes){
        this.themes = themes;
    }

    public List<ThemeEntity> getThemes() {
        return themes;
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_theme_layout, parent, false);
        return new ThemeViewHolder(convertView);
    }

    public void bindHolder(ThemeViewHolder holder, int position) {
        ThemeEntity theme = themes.get(position);
        // A null entry is skipped, leaving the holder showing whatever it was last bound to.
        if(null != theme) {
            String url = theme.getBaseUrl() + theme.getNumUrl();
            // There are three image sources: the default drawable for N_0, a jpg in the local
            // theme folder for ids containing T_, and otherwise the remote URL built from the base
            // and number parts.
            if(TextUtils.equals(theme.getThemeId(), "N_0")){
                Glide.with(fragment).load(R.drawable.ic_default).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.themeImage);
            }else if(theme.getThemeId().contains("T_")){
                // The local path repeats the id three times; for id T_5 it reads
                // themeRoot/T_5/zip_T_5/num_T_5.jpg.
                Glide.with(fragment).
                        load(new File(ThemeFiles.themeRoot + "/" + theme.getThemeId() + "/zip_" + theme.getThemeId() + "/num_" + theme.getThemeId() + ".jpg"))
                        .placeholder(R.drawable.ic_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.themeImage);
            }else {
                Glide.with(fragment).load(url).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        placeholder(R.drawable.ic_loading).
                        into(holder.themeImage);
            }
            // The remote-style URL is tagged even for default and local themes, whose image did
            // not come from it.
            holder.themeImage.setTag(R.id.url, url);
            // The selected branch hides the download icon, but the isLocal check below runs
            // afterwards and sets its final visibility.
            if(TextUtils.equals(theme.getThemeId(), selectedThemeId)) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.selectedMark.setVisibility(View.VISIBLE);
            }else{
                holder.selectedMark.setVisibility(View.GONE);
            }
            if(theme.isLocal()){
                holder.downloadIcon.setVisibility(View.GONE);
            }else{
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(fragment instanceof ApplockThemeFragment){
            // Overrides any value given to setSelectedThemeId whenever the host is an
            // ApplockThemeFragment.
            selectedThemeId = ((ApplockThemeFragment) fragment).getCurrentThemeId();
        }
        return Check.isEmpty(themes) ? 0 : themes.size();
    }

    public void setSelectedThemeId(String selectedThemeId) {
        this.selectedThemeId = selectedThemeId;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView themeImage;
        ImageView downloadIcon;
        FrameLayout selectedMark;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
            themeImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            selectedMark = (FrameLayout) itemView.findViewById(R.id.selected);
        }
    }
}
