/*
 * Shows one grid cell per media group, titled with the group's display name and count and
 * illustrated by the group's top item, which getView loads through Glide on each bind.
 */
package app.applock.util;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.view.MyImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanix.applock.R;

import java.io.File;
import java.util.List;

public class MediaGroupAdapter extends BaseAdapter {
    private GridView mGridView;
    private List<MediaItem> mediaItems;
    private Context mContext;
    private Point imageSize = new Point(0, 0);

    public MediaGroupAdapter(Context context, List<MediaItem> mediaItems, GridView gridView) {
        this.mediaItems = mediaItems;
        this.mGridView = gridView;
        this.mContext = context;

        /**
         * LayoutInflater时用来将一个xml文件实例化为相应的view,这里是要把grid_group_item.xml实例化成一个view，因为
         * android里面很多控件使用都遵循MVC模式的，也就是说控制与view是分开的，因此控制器（LayoutInflater）用来简单实例化出
         * 一个view, 然后通过attribute定制布局，处理，显示等等功能
         */
        this.mInflater = LayoutInflater.from(context);
    }

    protected LayoutInflater mInflater;

    @Override
    public int getCount() {
        return mediaItems != null ? mediaItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        MediaItem mediaItem = mediaItems.get(position);
        // Each item in this list stands for a group; the thumbnail comes from its top item rather
        // than from the item's own path.
        String path = mediaItem.getTopMediaItem().getPath();
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.grid_group_item, null);
            holder.thumbnail = (MyImageView) convertView
                    .findViewById(R.id.group_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Formats the title as the name followed by the count in parentheses; a group named Camera
        // with 12 items reads "Camera (12)".
        holder.titleView.setText(String.format("%s (%s)", mediaItem.getRealParentName(), mediaItem.getImageCount()));
        // Unlike the item grid there is no path-tag check, so every bind issues a new Glide
        // request; with the memory cache skipped, the image comes back from the cached
        // center-cropped result on disk.
        Glide.with(mContext).load(Uri.fromFile(new File(path))).centerCrop()
                .dontAnimate().placeholder(R.mipmap.ic_launcher)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnail);
        return convertView;
    }

    public static class GroupViewHolder {
        public MyImageView thumbnail;
        public TextView titleView;
    }
}
