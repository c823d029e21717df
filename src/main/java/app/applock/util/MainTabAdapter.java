/*
 * Supplies a fixed list of fragments to a view pager and builds custom tab views whose title comes
 * from the parallel titles list; createTabView and getItem share the same index, so titles needs
 * an entry for every fragment position.
 */
package app.applock.util;

import com.litesuits.common.assist.Check;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;

import java.util.List;

public class MainTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> titles;

    public MainTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns null instead of indexing when Check reports the list empty; otherwise an
        // out-of-range index still throws.
        return !Check.isEmpty(mFragments) ? mFragments.get(i) : null;
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    public View createTabView(int viewPositon, boolean isSelected) {
        View view = LayoutInflater.from(AppLockerApplication.getAppContext()).inflate(R.layout.item_main_tab, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        View lineView = view.findViewById(R.id.view_line);
        titleView.setText(titles.get(viewPositon));
        if(isSelected){
            titleView.setTextColor(Color.parseColor("#333333"));
            lineView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the underline's space, so selected and unselected
            // tabs keep the same height.
            lineView.setVisibility(View.INVISIBLE);
            titleView.setTextColor(Color.parseColor("#d0d0d0"));
        }

        return view;
    }
}
