/*
 * Shows the vaults of PhotoVaultActivity as RecyclerView items. Each item has a square cover sized
 * from the screen width, a name, a count and an edit icon. The icon is visible only in selection
 * mode, and never for an entity with id -1. Clicks come back through this adapter: the edit icon
 * reaches onClick, and a finished ripple on the image reaches onComplete. Both read the entity and
 * position from the clicked view's tags and pass them to the VaultActionListener if one is set.
 */
package com.brivanix.applock.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.PhotoVaultActivity;
import com.brivanix.applock.entity.VaultEntity;
import com.brivanix.applock.view.RippleView;
import com.litesuits.common.assist.Check;
import com.litesuits.common.utils.DisplayUtil;

import app.applock.util.StringUtils;
import com.bumptech.glide.Glide;
import app.applock.util.VaultStore;

import java.io.File;
import java.util.List;

public class VaultAdapter extends RecyclerView.Adapter implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private static final String TAG = VaultAdapter.class.getSimpleName();
    private PhotoVaultActivity activity;
    private LayoutInflater mInflater;
    private List<VaultEntity> vaults;
    /**
     * Read only in bindHolder, so changing it shows on items only when they are next bound.
     */
    private boolean selectionMode = false;
    private VaultActionListener listener;

    public VaultAdapter(PhotoVaultActivity activity, List<VaultEntity> vaults) {
        this.activity = activity;
        this.vaults = vaults;
        mInflater = this.activity.getLayoutInflater();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no items.
        return Check.isEmpty(vaults) ? 0 : vaults.size();
    }

    public ViewHolder createHolder(final ViewGroup parent, final int viewType) {
        View convertView = mInflater.inflate(R.layout.item_vault, parent, false);
        return new ViewHolder(convertView);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        VaultEntity entity = vaults.get(position);

        String path = VaultStore.getCoverPath(entity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mIv.getLayoutParams();
        // Two squares fit the screen width minus 60dp. For example, a 1080-pixel width with dpToPx
        // giving 180 yields (1080 - 180) / 2 = 450, so each side is 450.
        lp.height = (DisplayUtil.getDisplayMetrics(activity).widthPixels - StringUtils.dpToPx(activity, 60)) / 2;
        lp.width = lp.height;
        holder.mIv.setLayoutParams(lp);

        int defRes;
        // Type 0 falls back to the photo icon; every other type uses the video icon.
        if (entity.getType() == 0) {
            defRes = R.drawable.ic_default_vault_photo;
        } else {
            defRes = R.drawable.ic_default_vault_video;
        }

        // The image is reloaded unless the tag already holds this same non-null cover path, which
        // spares a rebind from restarting Glide.
        if (holder.mIv.getTag(R.id.url) == null || path == null && !holder.mIv.getTag(R.id.url).equals("2130837727")
                || !holder.mIv.getTag(R.id.url).equals(path)) {

            if (path == null) {
                Glide.with(activity).load(defRes).skipMemoryCache(true).into(holder.mIv);
                holder.mIv.setTag(R.id.url, R.drawable.ic_default_vault_photo);
            } else {
                Glide.with(activity).load(Uri.fromFile(new File(path))).placeholder(defRes).skipMemoryCache(true).into(holder.mIv);
                holder.mIv.setTag(R.id.url, path);
            }
        }

        // An entity with id -1 never shows the edit icon, and this bind gives it no tags or
        // listener.
        if (entity.getId() != -1) {
            holder.mIvEdit.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.mIvEdit.setTag(R.id.pos, position);
            holder.mIvEdit.setTag(R.id.entity, entity);
            holder.mIvEdit.setOnClickListener(this);
        }else {
            holder.mIvEdit.setVisibility(View.GONE);
        }
        // The ripple view always gets the position and entity, so onComplete can report any item,
        // including id -1.
        holder.mRpImg.setTag(R.id.pos, position);
        holder.mRpImg.setTag(R.id.entity, entity);
        holder.mRpImg.setOnRippleCompleteListener(this);


        holder.mTvName.setText(entity.getName());
        holder.mTvCount.setText(entity.getCount() + "");
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Only stores the flag. Items pick it up on their next bind, so the caller must have them
     * rebound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setListener(VaultActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The switch is on the view id, and only iv_edit is handled.
        switch (v.getId()) {
            case R.id.iv_edit:
                if (listener != null)
                    listener.onEditClick(((VaultEntity) v.getTag(R.id.entity)), ((Integer) v.getTag(R.id.pos)));
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (listener != null) {
            // Called after the ripple animation ends, with the values bindHolder stored on the
            // ripple view.
            listener.onItemClick((VaultEntity) rippleView.getTag(R.id.entity), (Integer) rippleView.getTag(R.id.pos));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv)
        ImageView mIv;
        @Bind(R.id.tv_name)
        TextView mTvName;
        @Bind(R.id.tv_count)
        TextView mTvCount;
        @Bind(R.id.iv_edit)
        ImageView mIvEdit;
        @Bind(R.id.rp_img)
        RippleView mRpImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives edit taps (selection mode only) and item taps, each with the entity and adapter
     * position bound to that item.
     */
    public interface VaultActionListener {
        void onEditClick(VaultEntity entity, int pos);

        void onItemClick(VaultEntity entity, int pos);
    }
}
