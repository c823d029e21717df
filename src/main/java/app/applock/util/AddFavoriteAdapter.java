/*
 * Turns rows of a cursor with title, url, favicon and parent_folder_id columns into list items,
 * each with an icon, a title and a selection icon. The item view is inflated in
 * createFavoriteViewHolder. It is filled in bindFavoriteItem, which the base adapter's
 * bindViewHolder hook delegates to. A click hands the row's values and its selection ImageView to
 * the listener set through setOnItemClickListener, so the caller can change that icon in place.
 */
package app.applock.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.R;

public class AddFavoriteAdapter extends CursorRecyclerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read when a click happens, not at bind time, so a listener set after rows were bound still
     * receives clicks; while it is null, clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public AddFavoriteAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindFavoriteItem((FavoriteViewHolder) viewHolder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFavoriteViewHolder(viewGroup, i);
    }

    @Override
    protected void onContentChanged() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * selectIcon is the row's own selection ImageView, passed so the listener can swap its
         * image after acting on the item.
         */
        void onItemClick(String title, String url, ImageView selectIcon, int parentId);
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private ImageView icon;
        private ImageView selectIcon;
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_sel);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public FavoriteViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_add_favorite_item, parent, false);
        return new FavoriteViewHolder(view);
    }

    public void bindFavoriteItem(final FavoriteViewHolder holder, Cursor cu) {
        // Holders are kept out of the recycle pool, so every row gets a fresh holder. A title left
        // unset below therefore keeps the inflated layout's text, not another row's.
        holder.setIsRecyclable(false);
        final String title = cu.getString(cu.getColumnIndex("title"));
        final String url = cu.getString(cu.getColumnIndex("url"));
        final byte[] iconBytes = cu.getBlob(cu.getColumnIndex("favicon"));
        final int parentFolderId = cu.getInt(cu.getColumnIndex("parent_folder_id"));
        // Icon order: a positive resource id from StringUtils.getIconResId for the url comes
        // first, then the decoded favicon blob, then the default book icon.
        if(url != null && StringUtils.getIconResId(url) > 0) {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(StringUtils.getIconResId(url)));
        }else if(iconBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }
        if(!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        }else if(!TextUtils.isEmpty(url)) {
            holder.mTvTitle.setText(url);
        }
        // Only the exact value 10 shows the addsuccess image; every other id shows addtohome.
        if(parentFolderId == 10) {
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addsuccess));
        } else {
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.addtohome));
        }
        // The click listener captures the values read for this bind, so it reports them even after
        // the cursor moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(title, url, holder.selectIcon, parentFolderId);
                }
            }
        });
    }


}
