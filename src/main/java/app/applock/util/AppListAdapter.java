/*
 * Shows a list of AppInfo entries, each with its icon, its label and a lock or open-lock image
 * tinted by lock state. createAppViewHolder attaches one click listener to each inflated view.
 * bindAppViewHolder stores the bound position in the view's tag, and the click handler reads that
 * tag back to report the position to the OnItemClickListener.
 */
package app.applock.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
    private Activity mActivity;
    /**
     * The list passed to the constructor is kept, and getAppInfos returns that same object, so
     * edits through either reference show up on later binds.
     */
    private ArrayList<AppInfo> appInfos;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;

    public AppListAdapter(Activity activity, ArrayList<AppInfo> appInfoList) {
        mActivity = activity;
        mInflater = activity.getLayoutInflater();
        appInfos = appInfoList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public ArrayList<AppInfo> getAppInfos() {
        return appInfos;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView lockState;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            label = (TextView) itemView.findViewById(R.id.app_label);
            lockState = (ImageView) itemView.findViewById(R.id.app_lock_state);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_app_list, parent
                , false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    Object objectPosition = view.getTag();
                    // A view that has not been bound yet has no Integer tag, so its clicks are
                    // dropped.
                    if (objectPosition instanceof Integer) {
                        itemClickListener.onItemClick(view, (Integer) objectPosition);
                    }
                }
            }
        });
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAppViewHolder((AppViewHolder) viewHolder, position);
    }

    public void bindAppViewHolder(AppViewHolder holder, int position) {
        AppInfo appInfo = appInfos.get(position);
        holder.label.setText(appInfo.label);
        // Both the image and its tint are set on every bind, because a reused holder would
        // otherwise keep the previous app's lock look.
        holder.lockState.setImageResource(appInfo.locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
        if(appInfo.locked) {
            holder.lockState.setColorFilter(mActivity.getResources().getColor(R.color.protect_icon_lock_color));
        } else {
            holder.lockState.setColorFilter(mActivity.getResources().getColor(R.color.gray_normal_deep));
        }
        holder.icon.setImageDrawable(appInfo.icon);
        // Must be set on each bind: the click handler created with the view relies on it, and a
        // reused view would otherwise report its old position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return appInfos != null ? appInfos.size() : 0;
    }
}
