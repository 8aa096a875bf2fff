package app.stations;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import support.AppConfig;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int getItemCount() {
        // The flavor for which isIeFlavor is true gets two pages; all others get three.
        return AppConfig.isIeFlavor() ? 2 : 3;
    }
}
