/*
 * Shows media thumbnails in a grid and tracks which positions the user has checked. Each cell is
 * bound in getView, which loads the file through Glide and installs a click handler. In select
 * mode, the default, that handler toggles the cell's flag in checkedStates; otherwise it opens
 * ShowImageActivity on a window of nearby items. The selection map is keyed by adapter position
 * and shared by getView, getSelectedPositions, selectAll and clearSelection, so it stays
 * meaningful only while the list order is unchanged.
 */
package app.applock.util;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivanix.applock.activity.ShowImageActivity;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.fragment.PhotosFragment;
import com.brivanix.applock.fragment.VideoFragment;
import com.brivanix.applock.view.MyImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanix.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaGridAdapter extends BaseAdapter {
    private GridView mGridView;
    private List<MediaItem> mediaItems;
    private Context mContext;
    private Point imageSize = new Point(0, 0);
    /**
     * Maps position to checked flag; a missing key counts as unchecked, and a false value stays in
     * the map when a cell is toggled off.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private boolean displayType = false; //  false = photo   true = video
    private PhotosFragment photosFragment;
    private VideoFragment videoFragment;
    private boolean selectMode;

    public void setDisplayType(boolean displayType) { //  false = photo    true = video
        this.displayType = displayType;
    }

    /**
     * Only this constructor sets displayType; the fragment-bound ones leave it false (photo) until
     * setDisplayType is called.
     */
    public MediaGridAdapter(Context context, List<MediaItem> mediaItems,
                            GridView gridView, boolean isTypeVideo) { //  false = photo   true = video
        this.mediaItems = mediaItems;
        this.mGridView = gridView;
        this.mContext = context;

        /**
         * LayoutInflater时用来将一个xml文件实例化为相应的view,这里是要把grid_child_item.xml实例化成一个view，因为
         * android里面很多控件使用都遵循MVC模式的，也就是说控制与view是分开的，因此控制器（LayoutInflater）用来简单实例化出
         * 一个view, 然后通过attribute定制布局，处理，显示等等功能
         */
        this.mInflater = LayoutInflater.from(context);
        selectMode = true; //  进入选择模式  默认进入
        displayType = isTypeVideo;
    }

    public MediaGridAdapter(PhotosFragment photosFragment, Context context, List<MediaItem> mediaItems, GridView gridView) {
        this.mediaItems = mediaItems;
        this.mGridView = gridView;
        this.mContext = context;
        this.photosFragment = photosFragment;

        /**
         * LayoutInflater时用来将一个xml文件实例化为相应的view,这里是要把grid_child_item.xml实例化成一个view，因为
         * android里面很多控件使用都遵循MVC模式的，也就是说控制与view是分开的，因此控制器（LayoutInflater）用来简单实例化出
         * 一个view, 然后通过attribute定制布局，处理，显示等等功能
         */
        this.mInflater = LayoutInflater.from(context);
        selectMode = true; //  进入选择模式  默认进入
    }

    public MediaGridAdapter(VideoFragment videoFragment, Context context, List<MediaItem> mediaItems, GridView gridView) {
        this.mediaItems = mediaItems;
        this.mGridView = gridView;
        this.videoFragment = videoFragment;
        this.mContext = context;

        /**
         * LayoutInflater时用来将一个xml文件实例化为相应的view,这里是要把grid_child_item.xml实例化成一个view，因为
         * android里面很多控件使用都遵循MVC模式的，也就是说控制与view是分开的，因此控制器（LayoutInflater）用来简单实例化出
         * 一个view, 然后通过attribute定制布局，处理，显示等等功能
         */
        this.mInflater = LayoutInflater.from(context);
        selectMode = true; //  进入选择模式  默认进入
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // The path is read before the view is created so it can be compared with the path tag of a
        // recycled thumbnail.
        final String path = mediaItems.get(position).getPath();
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.grid_child_item, null);
            holder = new GridViewHolder();
            holder.thumbnail = (MyImageView) convertView
                    .findViewById(R.id.child_image);
            holder.checkBox = ((ImageView) convertView
                    .findViewById(R.id.child_checkbox));
            holder.thumbnail.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onMeasured(int w, int h) {
                    imageSize.set(w, h);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Reloads only when the recycled view last showed a different path, which avoids a fresh
        // Glide request on every rebind; a null path skips loading and leaves the old image and
        // tag in place.
        if (path != null && !path.equals(holder.thumbnail.getTag(R.id.image_url))) {
            holder.thumbnail.setTag(R.id.image_url, path);
            // The memory cache is skipped, so a reload comes from the disk cache, which stores the
            // center-cropped result rather than the source file.
            Glide.with(mContext).load(Uri.fromFile(new File(path))).centerCrop()
                    .dontAnimate().placeholder(R.mipmap.ic_launcher)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnail);
        }
        final GridViewHolder finalHolder = holder;
        // The listener is replaced on every bind so it captures this call's position; a recycled
        // view would otherwise act on the position it was first bound to.
        finalHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In select mode the view's selected flag drives the toggle, and the result is
                // mirrored into checkedStates so it survives recycling.
                if(selectMode) {
                    boolean selected = !view.isSelected();
                    view.setSelected(selected);
                    if(selected) {
                        finalHolder.checkBox.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.checkBox.setVisibility(View.INVISIBLE);
                    }
                    checkedStates.put(position, selected);
                }else{
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putParcelableArrayListExtra("entity", (ArrayList)mediaItems);
                    intent.putExtra("position", position);
                    intent.putExtra("data", (String) view.getTag(R.id.image_url));
                    intent.putExtra("type", displayType);
                    String name = displayType ? "视频文件夹界面" : "照片文件夹界面";
                    if (context instanceof Activity) {
                        // the catch block always runs: it opens up to ten items on each side of the clicked one
                        try {
                            throw new NullPointerException();
                        }catch (Exception e) {
                            // Window example with ten per side: for 50 items and position 25, from
                            // is 15 and to is 35, so subList holds items 15 to 34 and the clicked
                            // item lands at index 10; for position 45, to is clamped to 50.
                            MediaItem currentItem = mediaItems.get(position);
                            int itemsPerSide = 10;
                            int to = position;
                            // to is an exclusive end for subList, so it is clamped to the list
                            // size near the end; otherwise the window holds nine items after the
                            // clicked one.
                            if(to + itemsPerSide > mediaItems.size() - 1){
                                to = mediaItems.size();
                            }else{
                                to = position + itemsPerSide;
                            }
                            // The start is floored at zero, so positions up to ten take every
                            // earlier item.
                            int from = position - itemsPerSide > 0 ? position - itemsPerSide:0;
                            ArrayList<MediaItem> nearbyItems = new ArrayList<>();
                            nearbyItems.addAll(mediaItems.subList(from, to));
                            // indexOf matches by equals, so if an equal item occurs earlier in the
                            // window, the first match becomes the start position.
                            int pos = nearbyItems.indexOf(currentItem);

                            Intent intent1 = new Intent(context, ShowImageActivity.class);
                            intent1.putParcelableArrayListExtra("entity", nearbyItems);
                            intent1.putExtra("position", pos);
                            intent1.putExtra("data", (String) view.getTag(R.id.image_url));
                            intent1.putExtra("type", displayType);
                            // Launches through the owning fragment when there is one, so that
                            // fragment receives the result for request code 0.
                            if (photosFragment!= null) {
                                photosFragment.startActivityForResult(intent1, 0);
                            }else if(videoFragment != null) {
                                videoFragment.startActivityForResult(intent1, 0);
                            }else {
                                ((Activity) context).startActivityForResult(intent1, 0);
                            }
                            FirebaseAnalytics2.getInstance(context).logAction(name,
                                    "文件预览");
                        }
                    }
                }
            }
        });

        // Restores the checked look from checkedStates on every bind, since recycled views carry
        // the previous cell's selected flag and checkbox.
        holder.thumbnail.setSelected(checkedStates.containsKey(position) ? checkedStates.get(position) : false);
        if (Boolean.TRUE.equals(checkedStates.get(position))) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Collects only keys whose value is true; because this is a HashMap, the order is not
     * guaranteed to be ascending.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> set = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                set.add(entry.getKey());
            }
        }
        return set;
    }

    /**
     * Returns the live map, so changes the caller makes affect what the grid shows on its next
     * bind.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Marks every current position; nothing is redrawn until the grid rebinds, for instance
        // after notifyDataSetChanged.
        for (int position = 0; position < mediaItems.size(); position ++) {
            checkedStates.put(position, true);
        }
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        // Clears all flags, false entries included; visible checkboxes update only on the next
        // bind.
        checkedStates.clear();
    }

    public static class GridViewHolder {
        public MyImageView thumbnail;
        public ImageView checkBox;
    }

    /**
     * Turning select mode off switches thumbnail clicks to opening the preview; existing checks
     * stay in checkedStates.
     */
    public void setSelectMode(boolean bool) {
        this.selectMode = bool;
    }

    public boolean isSelectMode() {
        return selectMode;
    }
}
