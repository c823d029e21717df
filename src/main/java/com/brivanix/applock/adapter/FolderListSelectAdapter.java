/*
 * Lists vault folders as ListView rows, each showing a cover image, the folder name and its item
 * count. getView inflates a row only when none is passed in for reuse, keeps a ViewHolder in the
 * row's tag, and rebinds the reused row's views. Covers load through Glide, center-cropped with
 * rounded corners of radius 5. The default vault photo is the placeholder, and also the error
 * image.
 */
package com.brivanix.applock.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.VaultEntity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import app.applock.util.RoundedCornersTransformation;
import app.applock.util.VaultStore;

import java.io.File;
import java.util.List;

public class FolderListSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<VaultEntity> folders;

    public FolderListSelectAdapter(Context context, List<VaultEntity> lists){
        this.context=context;
        this.folders=lists;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(final int position) {
        if (position > 1)
            return folders.get(position-2);
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder=null;
        // The row is inflated against the parent so its layout params apply, but is not attached.
        // The ListView adds it itself.
        if (convertView==null){
            convertView= mInflater.inflate(R.layout.view_holder_select_folderlist,parent,false);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        VaultEntity vaultEntity = folders.get(position);
        viewHolder.mName.setText(vaultEntity.getName());
        // Concatenating with an empty string passes setText a CharSequence, so a numeric count is
        // not taken as a string resource id.
        viewHolder.mCount.setText("" + vaultEntity.getCount());

        // The cover path is looked up only when the entity has a path of its own. Without one, the
        // default drawable is loaded through the same transforms.
        String path = vaultEntity.getPath() != null ? VaultStore.getCoverPath(vaultEntity) : null;
        if (path != null) {
            Glide.with(context).load(Uri.fromFile(new File(path))).transform(new CenterCrop(context), new RoundedCornersTransformation(context, 5)).crossFade()
                    .placeholder(R.drawable.ic_default_vault_photo).error(R.drawable.ic_default_vault_photo).into(viewHolder.mCoverImg);
        } else {
            Glide.with(context).load(R.drawable.ic_default_vault_photo).transform(new CenterCrop(context), new RoundedCornersTransformation(context, 5)).crossFade()
                    .placeholder(R.drawable.ic_default_vault_photo).into(viewHolder.mCoverImg);
        }

        return convertView;
    }

    static class ViewHolder{
        @Bind(R.id.cover_img)
        ImageView mCoverImg;
        @Bind(R.id.tv_name)
        TextView mName;
        @Bind(R.id.tv_count)
        TextView mCount;

        ViewHolder(View itemView){
            ButterKnife.bind(this, itemView);
        }
    }
}
