package callbacks;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;
import support.AppConfig;

/**
 * Tab titles of the main pager: highlighted stations, then local groups (not in the two-page
 * layout), then favourites.
 */
public final class TabTitleProvider implements TabLayoutMediator.TabConfigurationStrategy {
    public final ActivityPrincipal activity;

    public TabTitleProvider(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        int title;
        if (position == 0) title = R.string.tabDestacadas;
        else if (position == 1 && !AppConfig.isIeFlavor()) title = R.string.tabLocales;
        else title = R.string.tabFavoritas;
        tab.setText(activity.getResources().getString(title));
    }
}
