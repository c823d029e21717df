/*
 * Backs a ListView of intruder records with two row types. Type 0 shows only a title line; type 1
 * shows the locked app's icon and name, the time, and the captured photo. getView inflates a row
 * only when none is passed in for reuse, keeps the matching holder in the tag, and binds by type.
 * App icons come from an AsyncTask on the thread pool and are kept in an LruCache keyed by package
 * name. The intruder photo loads through Glide and is skipped when the ImageView's url tag already
 * holds the same file path.
 */
package com.brivanix.applock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.IntruderEntity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.litesuits.common.assist.Check;

import app.applock.util.StringUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemIntruderSelfieImvAdapter extends BaseAdapter {

    private List<IntruderEntity> intruders = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private LruCache<String, Drawable> drawableCache;

    public ItemIntruderSelfieImvAdapter(Context context, List<IntruderEntity> intruders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.intruders = intruders;
        // The cache capacity is a quarter of maxMemory divided by 1024. For example, 268435456
        // bytes gives 262144, and then 65536.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        drawableCache = new LruCache<>(cacheSize);
    }

    @Override
    public int getItemViewType(final int position) {
        // ListView requires every type to lie from 0 to getViewTypeCount() - 1, so entity types
        // must be 0 or 1. An empty list reports 0.
        return Check.isEmpty(intruders) ? 0 : intruders.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return intruders.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntity(position);
    }

    public IntruderEntity getEntity(final int position) {
        return intruders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        // ListView hands back only a view created for the same type, so the tag cast below matches
        // the holder stored here.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_intruder_selfie_text, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_intruder_selfie_ivg, parent, false);
                    convertView.setTag(new ViewHolderIvg(convertView));
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    convertView.getTag();
                    break;
                case 1:
                    convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                bindTextHolder(getEntity(position), (ViewHolder) convertView.getTag());
                break;
            case 1:
                bindIvgHolder(getEntity(position), (ViewHolderIvg) convertView.getTag(), position);
                break;
        }
        return convertView;
    }

    private void bindIvgHolder(final IntruderEntity entity, final ViewHolderIvg holder, final int position) {
        // A missing package name is replaced on the entity itself with this app's package. That
        // value is then the cache key, the icon source and the name source.
        if (entity.getIntruderPackageName() == null) {
            entity.setIntruderPackageName(context.getPackageName());
        }
        Drawable drawable = drawableCache.get(entity.getIntruderPackageName());
        holder.ivLockApp.getResources();
        // The icon task from the previous bind of this view sits in its tag. Cancelling it
        // stops its onPostExecute, so a recycled row never gets a stale icon, also when its own
        // icon comes from the cache.
        AsyncTask task = (AsyncTask) holder.ivLockApp.getTag();
        if (task != null) {
            task.cancel(true);
        }
        // A cached icon is shown at once and no task starts.
        if (drawable != null) {
            holder.ivLockApp.setImageDrawable(drawable);
        } else {
            try {
                // The generic android icon fills the view while the task runs. An OutOfMemoryError
                // from decoding it is printed and the view keeps whatever it showed before.
                holder.ivLockApp.setImageResource(R.drawable.ic_android);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }

            task = new AsyncTask<String, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(final String[] params) {
                    return loadDrawable(params);
                }


                @Override
                protected void onPostExecute(final Drawable drawable) {
                    showDrawable(drawable);
                }

                protected Drawable loadDrawable(String... params) {
                    Drawable drawable = null;
                    if (params.length > 0) {
                        final String packageName = params[0];
                        drawable = StringUtils.getAppIcon(context, packageName);
                    }
                    return drawable;
                }

                // Only a non-null icon is shown and cached. When no icon is found, the placeholder
                // stays and the next bind tries again.
                protected void showDrawable(Drawable drawable) {
                    if (drawable != null) {
                        holder.ivLockApp.setImageDrawable(drawable);
                        drawableCache.put(entity.getIntruderPackageName(), drawable);
                    }
                }
            };
            holder.ivLockApp.setTag(task);
            // THREAD_POOL_EXECUTOR lets icon loads for several rows run in parallel instead of one
            // after another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{entity.getIntruderPackageName()});
        }
        String appName = StringUtils.getAppName(context, entity.getIntruderPackageName());
        // The app name fills the intruder_app_message format, and the result is parsed as HTML for
        // styling.
        holder.tvLockApp.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.intruder_app_message), appName)));
        holder.tvTime.setText(StringUtils.formatTime(entity.getDateModify()));

        // Comparing the path with the url tag avoids restarting Glide when a row is rebound to the
        // same photo. Glide skips its memory cache here and keeps the decoded, cropped result on
        // disk.
        if (!entity.getFilePath().equals(holder.ivIntruder.getTag(R.id.url))) {
            Glide.with(context)
                    .load(Uri.fromFile(new File(entity.getFilePath())))
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.ivIntruder);
            holder.ivIntruder.setTag(R.id.url, entity.getFilePath());
        }
    }

    private void bindTextHolder(final IntruderEntity entity, final ViewHolder holder) {
        // Text rows show only the entity's title, placed in the time field.
        holder.mTvTime.setText(entity.getTitle());
    }

    static class ViewHolderIvg {
        @Bind(R.id.iv_lock_app)
        ImageView ivLockApp;
        @Bind(R.id.tv_lock_app)
        TextView tvLockApp;
        @Bind(R.id.iv_intruder)
        ImageView ivIntruder;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.ll_intruder)
        LinearLayout llIntruder;

        ViewHolderIvg(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolder {
        @Bind(R.id.tv_time)
        TextView mTvTime;


        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
