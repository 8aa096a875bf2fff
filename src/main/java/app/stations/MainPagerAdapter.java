/*
 * Supplies the ViewPager2 pages as StationPageFragment instances: two pages when
 * AppConfig.isIeFlavor() returns true, otherwise three.
 */
package app.stations;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import support.AppConfig;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int getItemCount() {
        return AppConfig.isIeFlavor() ? 2 : 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Pages: highlighted, local groups, favourites; the two-page layout has no groups page.
        if (position == 0) return StationPageFragment.newInstance(StationPageFragment.PAGE_HIGHLIGHTED);
        // Because of the getItemCount() check, position 1 in the two-page layout falls through to
        // the favourites page.
        if (position == 1 && getItemCount() == 3) return StationPageFragment.newInstance(StationPageFragment.PAGE_LOCALES);
        return StationPageFragment.newInstance(StationPageFragment.PAGE_FAVORITES);
    }
}
