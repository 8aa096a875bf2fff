package app.listeners;

import androidx.viewpager2.widget.ViewPager2;

import app.favorites.FavoritesManager;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

/**
 * Callback de cambio de página del ViewPager2 de la actividad principal.
 */
public final class PagerChangeListener extends ViewPager2.OnPageChangeCallback {
    /**
     * Main activity whose pager position and pending favorites sort this callback handles.
     */
    public final ActivityPrincipal activity;

    public PagerChangeListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 means scrolling has gone idle. Only then is the page final, so the session's
        // viewPagerCurrent is saved only once the pager has stopped.
        if (state == 0) {
            // Guarda la página actual en la sesión
            ((SesionApp) this.activity.getApplicationContext()).viewPagerCurrent = this.activity.pager.getCurrentItem();
            // Si hay un ordenamiento pendiente (pedido desde "Ordenar Favoritos"), ordena los favoritos
            if (this.activity.pendingFavoritesSort) {
                FavoritesManager.getInstance().sortFavorites(this.activity.getApplicationContext());
                // The flag is cleared after sorting, so one request sorts only once.
                this.activity.pendingFavoritesSort = false;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        ActivityPrincipal actividadPrincipal = this.activity;
        // Hands the new page off to the activity.
        actividadPrincipal.onPageChanged();
    }
}
