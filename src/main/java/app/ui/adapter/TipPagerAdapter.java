/*
 * Holds fragments and titles in two lists kept the same length. addFragment is the only method
 * that appends to both lists.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager. fragments and titles are parallel lists.
 */
public class TipPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Public, so a caller may change an entry in place; appending to only one list would break the
     * matching indices.
     */
    public final List<String> titles = new ArrayList<>();

    public TipPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // An empty title is added alongside each fragment, keeping both lists the same length so
        // getPageTitle never runs past the end.
        titles.add("");
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance as it is; the pager takes care of attaching it.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
