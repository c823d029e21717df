/*
 * Lays out link shortcuts in a RecyclerView, where every entry but the last shows a link's icon
 * and title and the last position is rendered as an add tile. Clicks, long clicks and add requests
 * all go to a single RecommendListener, and setDeleteMode rebinds every entry so each one shows or
 * hides its delete badge.
 */
package app.applock.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.applock.view.HomeCircleView;
import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<LinkItem> items;
    /**
     * When true, link entries show their delete badge and the add tile is hidden.
     */
    private boolean deleteMode = false;
    private RecommendListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecommendAdapter(Context context, List<LinkItem> items) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setItems(List<LinkItem> items) {
        // Copies the argument first so that passing the list returned by getItems still works;
        // without the copy, clearing this.items would also empty the source before addAll.
        items = new ArrayList<>(items);
        if(this.items != null) {
            this.items.clear();
        }else{
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(inflater.
                inflate(R.layout.layout_home_recommend_item, parent, false));
    }

    public List<LinkItem> getItems() {
        return items;
    }

    public void bindHolder(RecommendViewHolder holder, final int position) {
        // Marks the holder non-recyclable, so RecyclerView keeps it out of the pool and does not
        // hand it to another position.
        holder.setIsRecyclable(false);
        // The caller's list must end with one extra entry whose data is never read: positions
        // below size-1 are links and size-1 is the add tile, so a list of 5 shows 4 links plus the
        // add tile.
        if(position < items.size() - 1) {
            final LinkItem item = items.get(position);
            bindItemContent(holder, item);
            bindClickListeners(holder, position, item);
        }else if(position == items.size() - 1) {
            // the last entry is the "add" button
            holder.circleView.setIconResAndTitle(R.mipmap.addmore,
                    mContext.getResources().getString(R.string.add_origin));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onAddClick(position);
                    }
                }
            });

            // In delete mode the add tile is made invisible but keeps its space in the row.
            if(isDeleteMode()) {
                holder.circleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindClickListeners(final RecommendViewHolder holder,
                                    final int position, final LinkItem item) {
        holder.circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RecommendAdapter.this.listener != null) {
                    // The position is the one captured at bind time; setDeleteMode and setItems
                    // rebind all entries, which refreshes it.
                    RecommendAdapter.this.listener.onItemClick(position, item.getTitle(), item.getUrl());
                }

            }
        });

        holder.circleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Haptic feedback fires only when a listener is set, and the flags make it play
                // even if the user or the view has haptics turned off.
                if(RecommendAdapter.this.listener != null) {
                    RecommendAdapter.this.listener.onItemLongClick(position, item.getTitle(), item.getUrl());
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                    | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    private void bindItemContent(RecommendViewHolder holder, LinkItem item) {
        // An entry with an empty URL shows only the preload image with no title; otherwise a
        // positive resource id wins over the stored icon bytes.
        if(!TextUtils.isEmpty(item.getUrl())) {
            if(item.getIconResId() > 0) {
                holder.circleView.setIconResAndTitle(item.getIconResId(), item.getTitle());
            }else{
                holder.circleView.setIconBytesAndTitle(item.getIconBytes(), item.getTitle());
            }
        }else{
            holder.circleView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.preload_web));
        }
        if(deleteMode){
            holder.circleView.setDeleteVisible(true);
        }else{
            holder.circleView.setDeleteVisible(false);
        }
    }



    @Override
    public int getItemCount() {
        // The count includes the add tile, since it occupies the list's last entry.
        return items == null ? 0 : items.size();
    }

    public void setListener(RecommendListener listener) {
        this.listener = listener;
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private HomeCircleView circleView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.circleView = (HomeCircleView) itemView.findViewById(R.id.cv_home_recommend_item);
        }
    }

    public interface RecommendListener {
        void onItemClick(int position, String title, String url);
        void onItemLongClick(int position, String title, String url);
        void onAddClick(int position);
    }
}
