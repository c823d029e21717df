/*
 * Feeds a ViewPager with theme preview images. It makes a fresh ImageView for each page when the
 * pager asks and removes it when the page is dropped. The list is held as given, so a caller that
 * changes it must call notifyDataSetChanged before getCount is read again.
 */
package app.applock.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One ImageView per preview image. An image is a URL ("http..."), a file path ("/...") or the name
 * of a drawable.
 */
public class ThemePagerAdapter extends PagerAdapter {
    private final List<String> images;
    private final Context context;

    public ThemePagerAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the match is by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String image = images.get(position);
        if (image.startsWith("http")) {
            Glide.with(context).load(image).placeholder(R.drawable.ic_loading).into(imageView);
        } else if (image.startsWith("/")) {
            Glide.with(context).load(new File(image)).placeholder(R.drawable.ic_loading).into(imageView);
        } else {
            // getIdentifier returns 0 when no drawable has that name.
            imageView.setImageResource(context.getResources().getIdentifier(image, "drawable", context.getPackageName()));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
