/*
 * Main screen of the radio player. onCreate wires up the side drawer, the toolbar buttons, the
 * tabbed ViewPager2 of station pages and an adaptive banner ad, and registers eleven broadcast
 * receivers that onDestroy unregisters. Each receiver acts only when the intent's App_Flavor extra
 * equals AppConfig.getFlavor(). Through those receivers and onServiceConnected, the toolbar, the
 * drawer's sleep entry and the track-info dialog stay in step with the bound playback service
 * (service, serviceBound). scrollToStation picks a page through SesionApp.viewPagerCurrent and
 * scrolls one of the lists whose layout managers are held on the FavoritesManager singleton.
 * Settings and rating counters live on the AppSettings singleton and are mirrored in the default
 * SharedPreferences.
 */
package brivorio.miradio.activities;

import app.listeners.SearchOpenClickListener;
import app.listeners.HelpOrFavoriteClickListener;
import app.listeners.NavAlarmClickListener;
import app.listeners.ThemeOrRefreshStationsClickListener;
import app.listeners.NavSortFavoritesClickListener;
import app.listeners.ThemeOrFootballModeClickListener;
import app.listeners.NavRateAppClickListener;
import app.listeners.ThemeOrSettingsClickListener;
import app.listeners.NavRequestStationClickListener;
import app.listeners.NavPrivacyClickListener;
import app.listeners.BaseActivity;
import app.listeners.NavHelpClickListener;
import app.listeners.BackOrAlarmTextListener;
import app.listeners.ContactOrSleepTimerClickListener;
import app.listeners.TrackInfoClickListener;
import app.listeners.BackOrAppearanceListener;
import app.listeners.ContactOrShareAppListener;
import app.listeners.MenuDrawerListener;
import app.listeners.PagerChangeListener;
import app.listeners.FondoOrTrackInfoClickListener;
import app.listeners.ColorOrFavoriteClickListener;
import app.listeners.SleepTimerClickListener;
import app.listeners.GridModeClickListener;
import app.listeners.ThemeOrPlayerClickListener;

import app.auth.ThemePalette;
import app.favorites.FavoritesManager;
import app.favorites.LocalStationLoadTask;
import app.settings.AppSettings;
import app.stations.MainPagerAdapter;

import support.AppConfig;
import app.analytics.Analytics;
import app.ui.ToastHelper;
import app.alarm.AlarmHelper;
import model.Station;
import model.StationGroup;
import model.StationList;
import model.StationSection;
import ads.interstitial.AdManager;
import ads.interstitial.BannerLoadedListener;
import json.JsonSerializer;
import rating.RateLaterListener;
import callbacks.RateNowListener;
import callbacks.RateNeverListener;
import callbacks.TabTitleProvider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Future;

import brivorio.miradio.controles.TextoMarquesina;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

public class ActivityPrincipal extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Pager item the user last settled on. onPageChanged updates it, and onCreate resets it to 0.
     */
    public int currentPageIndex;
    /**
     * When no highlighted stations are loaded yet, setupPager sets isLoadingRequested and starts a
     * load. The next setupPager call then attaches the adapter even if the list is still empty,
     * instead of starting another load. onPause clears it again. isReady is only initialised here.
     */
    public boolean isLoadingRequested, isReady;
    /**
     * Drawer entry (1..12) chosen while the drawer closes; MenuDrawerListener runs it once closed
     * and resets it to 0.
     */
    public int pendingOption;
    /**
     * Set by the drawer's sort entry when started from another page: the favourites are sorted
     * once the pager settles on their page.
     */
    public boolean pendingFavoritesSort;

    /**
     * Holds the banner AdView. It stays GONE from onCreate until adLoadedReceiver makes it
     * visible.
     */
    public RelativeLayout adContainer;
    public ProgressBar loadingSpinner;
    /**
     * Drawer rows. themeButton is hidden and gets no click listener below Lollipop. sortButton is
     * shown only while there are at least two favourites.
     */
    public LinearLayout themeButton, shareButton, footballModeButton, updateButton, sleepButton, alarmButton,
            sortButton, helpButton, requestButton, configButton, privacyButton, rateButton;
    /**
     * The menu* icons are tinted in onCreate to suit the theme. sleepIcon must hold an
     * AnimationDrawable, because updateSleepIcon casts its drawable to that type. playButton's
     * background reflects the player state.
     */
    public ImageView menuThemeIcon, menuShareIcon, menuFootballIcon, menuUpdateIcon, menuSleepIcon, menuAlarmIcon,
            menuSortIcon, menuRequestIcon, menuHelpIcon, menuSettingsIcon, menuPrivacyIcon, menuRateIcon,
            sleepIcon, alarmIcon, viewModeIcon, searchIcon, playButton, favoriteIcon;
    /**
     * Dialogs are kept in fields so onDestroy can dismiss any that are still showing.
     * trackInfoDialog is also updated in place by refreshPlayerState, refreshFavoriteState and
     * logoInfoReceiver while it is open.
     */
    public MaterialDialog sleepDialog, helpDialog, trackInfoDialog, pickerDialog, updateDialog;

    public TextView autoOffText, messageText;
    public TextoMarquesina marqueeSubtitle;

    /**
     * scrollToStation expands this bar, and toolbarCollapseReceiver collapses it. Both animate.
     */
    public AppBarLayout appBarLayout;

    public MainPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager2 pager;
    /**
     * Registered on the pager in onCreate and unregistered in onDestroy.
     */
    public PagerChangeListener pageChangeCallback;

    public DrawerLayout drawerLayout;
    /**
     * onDestroy cancels this timer and sets it to null so no countdown outlives the activity.
     */
    public CountDownTimer sleepTimer;

    public ActivityPrincipal() {
        currentPageIndex = 0;
        isLoadingRequested = false;
        isReady = false;
        pendingOption = 0;
        pendingFavoritesSort = false;
    }

    /**
     * Switches the pager to the page that lists the station and scrolls that page's list so the
     * station is the first visible row. With preferFavorites the favourites page wins; otherwise
     * highlighted stations, then groups.
     */
    public final void scrollToStation(String completeStationGuid, boolean preferFavorites) {
        // Chooses the page from where the station is listed. Favourites are page 1 in the IE
        // flavour and page 2 otherwise, highlighted stations are page 0, and other stations are
        // page 1 outside IE. For example, in a non-IE flavour with preferFavorites true and the
        // guid among the favourites, page 2 is chosen. In the IE flavour with no match, the
        // previous session value is kept.
        if (preferFavorites && FavoritesManager.getInstance().favorites.containsGuid(completeStationGuid))
            ((SesionApp) getApplicationContext()).viewPagerCurrent = AppConfig.isIeFlavor() ? 1 : 2;
        else if (FavoritesManager.getInstance().highlighted.containsCode(completeStationGuid))
            ((SesionApp) getApplicationContext()).viewPagerCurrent = 0;
        else if (!AppConfig.isIeFlavor())
            ((SesionApp) getApplicationContext()).viewPagerCurrent = 1;

        // Reads the value back from the session so the pager also follows a page stored earlier
        // when no branch above changed it.
        int currentView = ((SesionApp) getApplicationContext()).getViewPagerCurrent();

        // The pager is moved only when it is not already on that page.
        if (pager != null && pager.getCurrentItem() != currentView)
            pager.setCurrentItem(currentView);

        // The bar is first expanded with animation. The branches below then send the collapse
        // broadcast when the target sits in the last row or item of its list.
        if (appBarLayout != null) appBarLayout.setExpanded(true, true);

        FavoritesManager manager = FavoritesManager.getInstance();
        Context applicationContext = getApplicationContext();

        try {
            int position;
            LinearLayoutManager layoutManager;
            // Each branch that can scroll sets position and layoutManager and then leaves the
            // block, either by falling through or by break locate. Branches with nothing to scroll
            // return early. Definite assignment therefore guarantees that both are set at the
            // scroll call after the block.
            locate:
            {
                StationList favorites;
                if (preferFavorites && (favorites = manager.favorites) != null
                        && favorites.containsGuid(completeStationGuid)) {
                    // The index within the favourites list doubles as the adapter position. The
                    // size is used only by the list-mode last-item test.
                    position = manager.favorites.indexOfGuid(completeStationGuid);
                    int size = manager.favorites.size();
                    // Grid mode, with a grid manager present, uses isInLastRow for the last-row
                    // test. Otherwise the linear manager is used, and the last item is position +
                    // 1 == size. For example, with 5 favourites and position 4, 4 + 1 == 5, so the
                    // toolbar collapse is broadcast.
                    if (AppSettings.getInstance().isGridMode(applicationContext)
                            && manager.favoritesGridLayout != null) {
                        if (FavoritesManager.isInLastRow(position, manager.favorites.size(), applicationContext))
                            applicationContext.sendBroadcast(new Intent("Activity.Colapsar.ToolBar.Superior")
                                    .setPackage(applicationContext.getPackageName())
                                    .putExtra("App_Flavor", AppConfig.getFlavor()));
                        layoutManager = manager.favoritesGridLayout;
                    } else {
                        // No linear manager means the favourites list has not been built yet, so
                        // there is nothing to scroll and the method returns.
                        if (manager.favoritesLinearLayout == null) return;
                        if (position + 1 == size)
                            applicationContext.sendBroadcast(new Intent("Activity.Colapsar.ToolBar.Superior")
                                    .setPackage(applicationContext.getPackageName())
                                    .putExtra("App_Flavor", AppConfig.getFlavor()));
                        layoutManager = manager.favoritesLinearLayout;
                    }
                } else {
                    // Group handling needs both the row list (sections) and the group list. If
                    // either is null, the method falls through to the highlighted lookup.
                    if (manager.sections != null && manager.groups != null) {
                        boolean inGroup = false;
                        if (manager.groups.size() > 0) {
                            for (StationGroup group : manager.groups) {
                                if (group.stations.containsGuid(completeStationGuid)) {
                                    inGroup = true;
                                    break;
                                }
                            }
                        }

                        // The IE flavour skips group expansion and falls through to the
                        // highlighted lookup, as does a station found in no group.
                        if (inGroup && !AppConfig.isIeFlavor()) {
                            // Collapse the currently expanded group, moving its rows back into the group
                            for (StationSection section : manager.sections) {
                                if (section.children.size() == 0) {
                                    section.children = new ArrayList<>();
                                    int removed = 0;
                                    while (manager.sections.size() > manager.sections.indexOf(section) + 1) {
                                        if (manager.sections.get(manager.sections.indexOf(section) + 1).type != 1)
                                            break;
                                        section.children.add(
                                                manager.sections.remove(manager.sections.indexOf(section) + 1));
                                        removed++;
                                    }
                                    // indexOf(section) is unchanged by the removals, because only
                                    // rows after the section are removed, so first is the
                                    // section's index plus one.
                                    int first = manager.sections.indexOf(section) + 1;
                                    if (manager.localesAdapter != null) {
                                        manager.localesAdapter.notifyItemChanged(first - 1);
                                        manager.localesAdapter.notifyItemRangeRemoved(first, removed);
                                    }
                                    break;
                                }
                            }

                            // Expand the group that holds the station and scroll to it
                            int index = 0;
                            // index is used both as the group's number and as its row in sections.
                            // This relies on sections holding one header per group, in the same
                            // order, once the open group is collapsed.
                            for (StationGroup group : manager.groups) {
                                if (group.stations.containsGuid(completeStationGuid)) {
                                    StationSection section = manager.sections.get(index);
                                    int first = index + 1;
                                    int insertAt = first;
                                    // The stored child rows are inserted directly after the
                                    // header, one by one, in their stored order.
                                    for (Object child : section.children) {
                                        manager.sections.add(insertAt, (StationSection) child);
                                        insertAt++;
                                    }
                                    // Emptying children marks this section as the open one, which
                                    // is the same test the collapse step uses on the next call.
                                    section.children.clear();
                                    // The inserted range reported to the adapter is the group's
                                    // station count, starting right after the header.
                                    int size = group.stations.size();
                                    if (manager.localesAdapter != null) {
                                        manager.localesAdapter.notifyItemChanged(first - 1);
                                        manager.localesAdapter.notifyItemRangeInserted(first, size);
                                    }
                                    // The adapter position is the header row plus one plus the
                                    // station's index in the group. For example, for group index 2
                                    // and station index 2, 2 + 1 + 2 = 5.
                                    position = group.stations.indexOfGuid(completeStationGuid) + 1 + index;
                                    // The row total used for the last-row test is every header
                                    // plus the expanded group's stations. For example, 4 groups
                                    // and a group of 6 stations give 10.
                                    int total = manager.groups.size() + group.stations.size();
                                    if (AppSettings.getInstance().isGridMode(applicationContext)
                                            && manager.localesGridLayout != null) {
                                        if (FavoritesManager.isInLastRow(position, total, applicationContext))
                                            applicationContext.sendBroadcast(
                                                    new Intent("Activity.Colapsar.ToolBar.Superior")
                                                            .setPackage(applicationContext.getPackageName())
                                                            .putExtra("App_Flavor", AppConfig.getFlavor()));
                                        layoutManager = manager.localesGridLayout;
                                        break locate;
                                    }
                                    // List mode treats the station as last when position + 1
                                    // equals the current row count, which already includes the
                                    // inserted rows.
                                    if (manager.localesLinearLayout != null) {
                                        if (position + 1 == manager.sections.size())
                                            applicationContext.sendBroadcast(
                                                    new Intent("Activity.Colapsar.ToolBar.Superior")
                                                            .setPackage(applicationContext.getPackageName())
                                                            .putExtra("App_Flavor", AppConfig.getFlavor()));
                                        layoutManager = manager.localesLinearLayout;
                                        break locate;
                                    }
                                    // A matching group with neither layout manager built cannot be
                                    // scrolled, so the method returns.
                                    return;
                                }
                                index++;
                            }
                            return;
                        }
                    }

                    // Reached when sections or groups are missing, when the station is in no
                    // group, or in the IE flavour.
                    StationList highlighted = manager.highlighted;
                    if (highlighted == null || !highlighted.containsGuid(completeStationGuid)) return;

                    // The index in the highlighted list is the adapter position. The same grid and
                    // list last-row rules as for favourites follow.
                    position = manager.highlighted.indexOfCode(completeStationGuid);
                    int size = manager.highlighted.size();
                    if (AppSettings.getInstance().isGridMode(applicationContext)
                            && manager.highlightedGridLayoutManager != null) {
                        if (FavoritesManager.isInLastRow(position, manager.highlighted.size(),
                                applicationContext))
                            applicationContext.sendBroadcast(new Intent("Activity.Colapsar.ToolBar.Superior")
                                    .setPackage(applicationContext.getPackageName())
                                    .putExtra("App_Flavor", AppConfig.getFlavor()));
                        layoutManager = manager.highlightedGridLayoutManager;
                    } else {
                        if (manager.highlightedListLayoutManager == null) return;
                        if (position + 1 == size)
                            applicationContext.sendBroadcast(new Intent("Activity.Colapsar.ToolBar.Superior")
                                    .setPackage(applicationContext.getPackageName())
                                    .putExtra("App_Flavor", AppConfig.getFlavor()));
                        layoutManager = manager.highlightedListLayoutManager;
                    }
                }
            }
            // An offset of 0 puts the target item's top edge at the top of the list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        } catch (Exception e) {
            // Any exception is logged to analytics and logcat and not rethrown. The page switch
            // and app bar expansion already made stay in place.
            Analytics.getInstance(applicationContext).logException(e);
            Log.e("LogmiRadio", e.toString());
        }
    }

    /**
     * Brings the toolbar, the drawer's sleep entry and the open track-info dialog in line with the
     * service. Passing true also scrolls to the current station, as onServiceConnected does;
     * player-change broadcasts pass false.
     */
    public final void refreshPlayerState(boolean isReselect) {
        refreshFavoriteState();

        // An active timer whose end is still ahead switches the drawer entry to its cancel text
        // and starts the animated sleep icon. For example, with the end at 30 000 ms from now,
        // 30000 > 0. An active timer whose end has already passed leaves the views as they are.
        if (((SesionApp) getApplicationContext()).sleepTimerActive) {
            long timeObjectiveMillis = ((SesionApp) getApplicationContext()).sleepTimerEnd;
            if (timeObjectiveMillis - Calendar.getInstance().getTimeInMillis() > 0) {
                autoOffText.setText(getResources().getString(R.string.msjCancelarApagado));
                menuSleepIcon.setImageResource(R.drawable.ic_vector_menu_apagado_automatico_off);
                updateSleepIcon(null, true);
            }
        } else {
            // With no timer active, any open sleep dialog is closed and the default text and icons
            // are restored.
            if (sleepDialog != null && sleepDialog.isShowing()) sleepDialog.dismiss();

            autoOffText.setText(getResources().getString(R.string.msjApagadoAutomatico));
            menuSleepIcon.setImageResource(R.drawable.ic_vector_menu_apagado_automatico);
            updateSleepIcon(null, false);
        }

        // Everything below needs a bound service that has a station.
        if (serviceBound && service.hasStation()) {
            // The current station is marked selected, in the lists and on the service's object. It
            // is marked playing only in the Reproduciendo state.
            FavoritesManager.getInstance().updateStationState(service.currentStation, true);
            service.currentStation.selected = true;

            if (service.playerState.equals("Reproductor.Estado.Reproduciendo")) {
                FavoritesManager.getInstance().setPlaying(service.currentStation, true);
                service.currentStation.playing = true;
            }

            if (isReselect) scrollToStation(service.currentStation.code, true);

            String message = service.getStatusText(true, false);
            String station = service.currentStation == null ? service.getResources().getString(R.string
                    .msjSeleccioneEmisora) : service.currentStation.name;

            messageText.setText(station);
            marqueeSubtitle.setText(message);

            // An open track-info dialog gets its status, bitrate and sample-rate lines and its
            // logo refreshed. The views are looked up by id in its custom view.
            if (trackInfoDialog != null && trackInfoDialog.isShowing()) {
                TextoMarquesina dialogTextoEstado = trackInfoDialog.getCustomView().findViewById(R.id
                        .txtTrackInfoLineaEstado);
                TextView dialogTextoBitRate = trackInfoDialog.getCustomView().findViewById(R.id
                        .txtTrackInfoLineaBitRate);
                TextView dialogTextoSampleRate = trackInfoDialog.getCustomView().findViewById(R.id
                        .txtTrackInfoLineaSampleRate);

                dialogTextoEstado.setText(message);
                dialogTextoBitRate.setText(service.bitrateText);
                dialogTextoSampleRate.setText(service.frequencyText);

                fillTrackInfoLogo(trackInfoDialog.getCustomView());
            }

            // The Error, Detenido, ApagadoAutomatico and Inicial states hide the spinner and show
            // the play background. Cargando shows the spinner over an empty button. Reproduciendo
            // shows the stop background. Any other state string leaves both views unchanged.
            switch (service.playerState) {
                case "Reproductor.Estado.Error":
                case "Reproductor.Estado.Detenido":
                    loadingSpinner.setVisibility(View.GONE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_play);
                    break;
                case "Reproductor.Estado.ApagadoAutomatico":
                case "Reproductor.Estado.Inicial":
                    loadingSpinner.setVisibility(View.GONE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_play);
                    break;
                case "Reproductor.Estado.Cargando":
                    loadingSpinner.setVisibility(View.VISIBLE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_vacio);
                    break;
                case "Reproductor.Estado.Reproduciendo":
                    loadingSpinner.setVisibility(View.GONE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_stop);
                    break;
            }
        }
    }

    /**
     * Updates the favourite marker in the open track-info dialog and on the toolbar from the
     * current station's favourite flag. It then rechecks the sort entry, even when no service is
     * bound.
     */
    public final void refreshFavoriteState() {
        if (serviceBound && service.hasStation()) {
            if (trackInfoDialog != null && trackInfoDialog.isShowing()) {
                ImageView dialogFavorito = trackInfoDialog.getCustomView().findViewById(R.id
                        .imgTrackInfoFavorita);
                int colorIntFavorito;
                // A favourite uses the filled icon tinted with the accent colour. A non-favourite
                // uses the outline icon tinted with the light accent colour.
                if (service.currentStation.favorite) {
                    dialogFavorito.setImageResource(R.drawable.ic_vector_card_favorito);
                    colorIntFavorito = ThemePalette.getAccentColor(getApplicationContext());
                } else {
                    dialogFavorito.setImageResource(R.drawable.ic_vector_card_favorito_off);
                    colorIntFavorito = ThemePalette.getAccentLightColor(getApplicationContext());
                }
                dialogFavorito.setColorFilter(colorIntFavorito, PorterDuff.Mode.SRC_ATOP);
            }

            if (service.currentStation.favorite)
                favoriteIcon.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_favorito);
            else favoriteIcon.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_favorito_off);
        }

        updateSortButtonVisibility();
    }

    /**
     * A null argument leaves that icon's visibility unchanged. For example, onResume passes null
     * for sleep, and alarmHideReceiver passes null for sleep and false for alarm.
     */
    public final void updateSleepIcon(Boolean showAlarm, Boolean showSleep) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both END and RIGHT are added so the icon is anchored to the right edge both on layouts
        // that resolve start/end rules and on API levels that only know left/right.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // The icon is placed 48 * 3 + 15 = 159 dp from the right edge. At a density of 2.0 that is
        // 318 px.
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48 * 3 + 15,
                getApplicationContext().getResources().getDisplayMetrics()));

        params.setMargins(0, 0, margin, 0);

        sleepIcon.setLayoutParams(params);

        if (showAlarm != null) alarmIcon.setVisibility(showAlarm.equals(true) ? View.VISIBLE : View.GONE);

        if (showSleep != null) {
            // The cast fails unless sleepIcon's drawable is an AnimationDrawable. Starting and
            // stopping the animation goes with showing and hiding the icon.
            AnimationDrawable animationDrawable = (AnimationDrawable) sleepIcon.getDrawable();
            if (showSleep.equals(true)) {
                animationDrawable.start();
                sleepIcon.setVisibility(View.VISIBLE);
            } else {
                animationDrawable.stop();
                sleepIcon.setVisibility(View.GONE);
            }
        }

        // The check runs after the alarm visibility may have changed. With the alarm icon gone,
        // the margin shrinks to 48 * 2 + 15 = 111 dp, or 222 px at density 2.0, which shifts the
        // sleep icon one slot to the right.
        if (alarmIcon.getVisibility() == View.GONE) {
            margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48 * 2 + 15,
                    getApplicationContext().getResources().getDisplayMetrics()));
            params.setMargins(0, 0, margin, 0);

            sleepIcon.setLayoutParams(params);
        }
    }

    public final void fillTrackInfoLogo(View view) {
        if (serviceBound && service.hasStation()) {
            ImageView logo = (ImageView) view.findViewById(R.id.trackInfoLogo);
            // The searched cover art is used only while playing, when a cover bitmap exists and
            // its URL does not contain "100x100". In every other case the station logo is used.
            Bitmap bitmap = service.playerState.equals("Reproductor.Estado.Reproduciendo") && service.searchedCover !=
                    null && !service.coverUrl.contains("100x100") ? service
                            .searchedCover : service.logoBitmap;
            int topLeft, bottomLeft, topRight, bottomRight;
            topLeft = bottomLeft = topRight = bottomRight = 0;

            // The four corner pixels are read only when there is a bitmap. Otherwise all of them
            // stay 0.
            if (bitmap != null) {
                topLeft = bitmap.getPixel(0, 0);
                bottomLeft = bitmap.getPixel(0, bitmap.getHeight() - 1);
                topRight = bitmap.getPixel(bitmap.getWidth() - 1, 0);
                bottomRight = bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1);
            }

            // A logo with four equal corners gets its corner colour as background, otherwise the card colour
            if (topLeft == 0 || !(topLeft == bottomLeft && bottomLeft == topRight && topRight == bottomRight))
                topLeft = ThemePalette.getCardColor(getApplicationContext());

            logo.setBackgroundColor(topLeft);
            // With no bitmap this clears the image and leaves only the background colour.
            logo.setImageBitmap(bitmap);

            // In the dark theme the image is drawn at alpha 180 out of 255, which is about 70 %
            // opacity.
            if (ThemePalette.isDarkTheme(getApplicationContext()))
                logo.setImageAlpha(180);
        }
    }

    /**
     * The pager gets its adapter once highlighted stations exist or a load has already been
     * requested. Otherwise the method only starts a load and leaves the pager without an adapter.
     */
    public final void setupPager() {
        if (FavoritesManager.getInstance().hasHighlighted() || isLoadingRequested) {
            pager.setAdapter(pagerAdapter);
            // Tab titles come from TabTitleProvider. A new mediator is attached on each call that
            // reaches this branch.
            new TabLayoutMediator(tabLayout, pager, new TabTitleProvider(this)).attach();

            // Returns to the page stored in the session, for example after recreate().
            int currentView = ((SesionApp) getApplicationContext()).getViewPagerCurrent();

            if (pager != null && pager.getCurrentItem() != currentView)
                pager.setCurrentItem(currentView);
        } else {
            isLoadingRequested = true;
            FavoritesManager manager = FavoritesManager.getInstance();
            Context context = getApplicationContext();
            // No load is started while FavoritesManager.updatingStations is set.
            if (!FavoritesManager.updatingStations) {
                Future<Boolean> loadTask = manager.loadTask;
                // Any earlier load future is cancelled, interrupting it if it is running, before a
                // new LocalStationLoadTask is submitted to the manager's executor.
                if (loadTask != null) loadTask.cancel(true);
                manager.loadTask = manager.executor.submit(new LocalStationLoadTask(manager, context));
            }
        }
    }

    /**
     * Builds and shows the track-info dialog from the service's current station and stream
     * details. It keeps the dialog in trackInfoDialog so later broadcasts can refresh it, and logs
     * the view to analytics. It does nothing without a bound service that has a station.
     */
    public final void showTrackInfoDialog() {
        if (serviceBound && service.hasStation()) {
            View dialogTrackInfo = View.inflate(this, R.layout.activity_principal_dialogo_trackinfo, null);

            TextView dialogTextoEmisora = (TextView) dialogTrackInfo.findViewById(R.id.txtTrackInfoLineaEmisora);
            TextView dialogTextoComentario = (TextView) dialogTrackInfo.findViewById(R.id
                    .txtTrackInfoLineaComentario);
            TextoMarquesina dialogTextoEstado = (TextoMarquesina) dialogTrackInfo.findViewById(R.id
                    .txtTrackInfoLineaEstado);
            TextView dialogTextoBitRate = (TextView) dialogTrackInfo.findViewById(R.id.txtTrackInfoLineaBitRate);
            TextView dialogTextoSampleRate = (TextView) dialogTrackInfo.findViewById(R.id
                    .txtTrackInfoLineaSampleRate);
            TextView dialogTextoWeb = (TextView) dialogTrackInfo.findViewById(R.id.txtTrackInfoLineaWeb);
            ImageView dialogFavorito = (ImageView) dialogTrackInfo.findViewById(R.id.imgTrackInfoFavorita);

            String statusText = service.getStatusText(true, false);

            // Tapping the heart is handled by HelpOrFavoriteClickListener with code 2. The toolbar
            // heart uses other listeners.
            dialogFavorito.setOnClickListener(new HelpOrFavoriteClickListener(this, 2));

            int colorIntFavorito;
            if (service.currentStation.favorite) {
                dialogFavorito.setImageResource(R.drawable.ic_vector_card_favorito);
                colorIntFavorito = ThemePalette.getAccentColor(getApplicationContext());
            } else {
                dialogFavorito.setImageResource(R.drawable.ic_vector_card_favorito_off);
                colorIntFavorito = ThemePalette.getAccentLightColor(getApplicationContext());
            }
            dialogFavorito.setColorFilter(colorIntFavorito, PorterDuff.Mode.SRC_ATOP);

            dialogTextoEstado.setText(statusText);
            dialogTextoEmisora.setText(service.currentStation.name);
            dialogTextoComentario.setText(service.currentStation.comment);
            dialogTextoBitRate.setText(service.bitrateText);
            dialogTextoSampleRate.setText(service.frequencyText);
            dialogTextoWeb.setText(service.currentStation.webPage);
            // Web URLs in the station's page text become tappable links. The transparent highlight
            // hides the tap highlight on them.
            Linkify.addLinks(dialogTextoWeb, Linkify.WEB_URLS);
            dialogTextoWeb.setHighlightColor(Color.TRANSPARENT);

            fillTrackInfoLogo(dialogTrackInfo);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.txttrackInfo_Informacion);
            builder.customView(dialogTrackInfo, true);
            builder.positiveText(R.string.msjAceptar);
            builder.backgroundColor(ThemePalette.getCardColor(getApplicationContext()));

            // The reference is overwritten on each call, so only the newest dialog is refreshed or
            // dismissed.
            trackInfoDialog = builder.build();
            trackInfoDialog.show();

            Bundle logData = new Bundle();
            logData.putString("Accion", "Ver Track Info");

            Analytics.getInstance(getApplicationContext()).logEvent(logData, "Usuario");
        }
    }

    public final void updateSortButtonVisibility() {
        // Sorting needs at least two favourites. For example, 1 favourite gives GONE and 2 give
        // VISIBLE.
        sortButton.setVisibility((FavoritesManager.getInstance().favorites.size() < 2) ? View.GONE : View.VISIBLE);
    }

    /**
     * Called when the pager settles on another page: remembers it as the current page.
     */
    public final void onPageChanged() {
        currentPageIndex = pager.getCurrentItem();
    }

    /**
     * Rebuilds the screen after the grid/list switch, so each page creates its list again with
     * the layout the setting now asks for. The page to show again was stored in the session
     * (SesionApp.viewPagerCurrent) before this call.
     */
    public final void reloadView() {
        recreate();
    }

    @Override
	public final void onBackPressed() {
		// The task is sent to the background instead of finishing the activity. onDestroy does not
		// run, so the playback service it would stop keeps playing.
		moveTaskToBack(true);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);

        // The framework action bar is hidden. The layout's Toolbar is installed as the support
        // action bar further down.
        if (getActionBar() != null)
            getActionBar().hide();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		pager = (ViewPager2) findViewById(R.id.paginador);
		// Keeps up to two pages on each side of the current one built when they are off screen.
		pager.setOffscreenPageLimit(2);

		adContainer = (RelativeLayout) findViewById(R.id.contenedorPublicidad);
		autoOffText = (TextView) findViewById(R.id.menulateral_Texto_Apagado_Automatico);

		menuSleepIcon = (ImageView) findViewById(R.id.menulateral_ic_apagado_automatico);
		updateButton = (LinearLayout) findViewById(R.id.menulateral_boton_actualizar_emisoras);
		menuUpdateIcon = (ImageView) findViewById(R.id.menulateral_ic_actualizar_emisoras);
		sleepButton = (LinearLayout) findViewById(R.id.menulateral_boton_apagado_automatico);
		themeButton = (LinearLayout) findViewById(R.id.menulateral_boton_apariencia);
		menuThemeIcon = (ImageView) findViewById(R.id.menulateral_ic_apariencia);
		shareButton = (LinearLayout) findViewById(R.id.menulateral_boton_compartir_app);
		menuShareIcon = (ImageView) findViewById(R.id.menulateral_ic_compartir_app);
		alarmButton = (LinearLayout) findViewById(R.id.menulateral_boton_despertador);
		menuAlarmIcon = (ImageView) findViewById(R.id.menulateral_ic_despertador);
		sortButton = (LinearLayout) findViewById(R.id.menulateral_boton_ordenar_favoritos);
		menuSortIcon = (ImageView) findViewById(R.id.menulateral_ic_ordenar_favoritos);
		rateButton = (LinearLayout) findViewById(R.id.menulateral_boton_puntuar_app);
		menuRateIcon = (ImageView) findViewById(R.id.menulateral_ic_puntuar_app);
		requestButton = (LinearLayout) findViewById(R.id.menulateral_boton_solicitar_emisora);
		menuRequestIcon = (ImageView) findViewById(R.id.menulateral_ic_solicitar_emisora);
		privacyButton = (LinearLayout) findViewById(R.id.menulateral_boton_politica_privacidad);
		menuPrivacyIcon = (ImageView) findViewById(R.id.menulateral_ic_politica_privacidad);
		helpButton = (LinearLayout) findViewById(R.id.menulateral_boton_ayuda);
		footballModeButton = (LinearLayout) findViewById(R.id.menulateral_boton_modoFutbol);
        menuHelpIcon = (ImageView) findViewById(R.id.menulateral_ic_ayuda);
        menuFootballIcon = (ImageView) findViewById(R.id.menulateral_ic_modofutbol);
        configButton = (LinearLayout) findViewById(R.id.menulateral_boton_configuracion);
        menuSettingsIcon = (ImageView) findViewById(R.id.menulateral_ic_configuracion);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        loadingSpinner = (ProgressBar) findViewById(R.id.spinner_Cargando);

        sleepIcon = (ImageView) findViewById(R.id.ic_apagado_automatico);
        alarmIcon = (ImageView) findViewById(R.id.ic_despertador);
        viewModeIcon = (ImageView) findViewById(R.id.ic_modoVista);
        searchIcon = (ImageView) findViewById(R.id.ic_searchview);

        playButton = (ImageView) findViewById(R.id.iconofilaemisora);
        favoriteIcon = (ImageView) findViewById(R.id.iconofavorito);
        messageText = (TextView) findViewById(R.id.txtMensaje);
        marqueeSubtitle = (TextoMarquesina) findViewById(R.id.txtSubMensaje);

        // Tapping the station name or the status line goes through these listeners. Code 1 is what
        // FondoOrTrackInfoClickListener gets here.
        messageText.setOnClickListener(new TrackInfoClickListener(this));
        marqueeSubtitle.setOnClickListener(new FondoOrTrackInfoClickListener(this, 1));

		setSupportActionBar(toolbar);

        // The adapter is tied to this activity's fragment manager and lifecycle, so pages are
        // recreated along with the activity.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        currentPageIndex = 0;

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The spinner is tinted with the accent colour and hidden until the player reports the
        // Cargando state.
        loadingSpinner.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ThemePalette.getAccentColor(getApplicationContext()), BlendModeCompat.SRC_ATOP));
        loadingSpinner.setVisibility(View.GONE);

        marqueeSubtitle.setSelected(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.menulateral_abrir, R.string.menulateral_cerrar);
        drawerLayout.addDrawerListener(toggle);
        // Sync the toggle's arrow and description with the drawer's current state
        toggle.syncState();

        // The banner area stays hidden until adLoadedReceiver sees the loaded broadcast, and it
        // uses the list colour as its background.
        adContainer.setVisibility(View.GONE);
        adContainer.setBackgroundColor(ThemePalette.getListColor(getApplicationContext()));

        ViewGroup adParent = adContainer;
        // A new banner is created on each onCreate and stored on the AdManager singleton. onPause,
        // onResume and onDestroy reach it through that singleton.
        AdManager adManager = AdManager.getInstance();
        Context applicationContext = getApplicationContext();
        AdView bannerView = new AdView(applicationContext);
        adManager.bannerView = bannerView;
        String adUnitId;
        // Each flavour has its own ad unit resource. An unknown flavour gets an empty unit id.
        switch (AppConfig.getFlavor()) {
            case "miRadio_AR":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_AR);
                break;
            case "miRadio_BR":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_BR);
                break;
            case "miRadio_CL":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_CL);
                break;
            case "miRadio_CO":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_CO);
                break;
            case "miRadio_DE":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_DE);
                break;
            case "miRadio_ES":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_ES);
                break;
            case "miRadio_IE":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_IE);
                break;
            case "miRadio_IT":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_IT);
                break;
            case "miRadio_MX":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_MX);
                break;
            case "miRadio_PT":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_PT);
                break;
            case "miRadio_UK":
                adUnitId = applicationContext.getResources().getString(R.string.id_publicidad_UK);
                break;
            default:
                adUnitId = "";
                break;
        }
        bannerView.setAdUnitId(adUnitId);
        adManager.bannerView.setBackgroundColor(Color.TRANSPARENT);
        AdView adView = adManager.bannerView;

        // Anchored adaptive banner size for the current screen width
        int screenWidthDp = applicationContext.getResources().getConfiguration().screenWidthDp;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, screenWidthDp);
        adView.setAdSize(adSize);
        // BannerLoadedListener is built with the application context. The container becomes
        // visible from adLoadedReceiver.
        adManager.bannerView.setAdListener(new BannerLoadedListener(applicationContext));
        adParent.addView(adManager.bannerView);

        // The banner is read back from the singleton and loads only when it is non-null.
        AdView banner = AdManager.getInstance().bannerView;
        if (banner != null) {
            banner.loadAd(new AdRequest.Builder().build());
        }

        // From Lollipop on, the drawer background, dividers and title are coloured for the theme.
        // Older versions hide the appearance entry instead, and it gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout menuLateral = (RelativeLayout) findViewById(R.id.menu_lateral);
            View divisorArriba = findViewById(R.id.separador_arriba_menulateral);
            View divisorAbajo = findViewById(R.id.separador_abajo_menulateral);

            menuLateral.setBackground(new ColorDrawable(ThemePalette.getCardColor(getApplicationContext())));
            // Both dividers end up with the same colour: the dark divider colour in the dark theme
            // and the light one otherwise. The second expression only states the same condition
            // the other way round.
            divisorArriba.setBackground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(),
                    ThemePalette.isDarkTheme(getApplicationContext()) ? R.color
                            .COLOR_DIVIDER_MENU_LATERAL_OSCURO : R.color
                            .COLOR_DIVIDER_MENU_LATERAL)));
            divisorAbajo.setBackground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), !ThemePalette
                    .isDarkTheme(getApplicationContext()) ? R.color
                    .COLOR_DIVIDER_MENU_LATERAL : R.color
                    .COLOR_DIVIDER_MENU_LATERAL_OSCURO)));

            if (ThemePalette.isDarkTheme(getApplicationContext()))
                ((TextView) findViewById(R.id.titulo_menulateral)).setTextColor(ThemePalette
                        .getPrimaryTextColor(getApplicationContext()));
        } else {
            themeButton.setVisibility(View.GONE);
        }

        // Drawer icons use the primary text colour in the dark theme and the secondary text colour
        // otherwise.
        int resolvedColorId = ThemePalette.isDarkTheme(getApplicationContext()) ? ThemePalette.getPrimaryTextColor
                (getApplicationContext()) : ThemePalette
                .getSecondaryTextColor(getApplicationContext());
        menuSleepIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuUpdateIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuThemeIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuShareIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuAlarmIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuSortIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuRateIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuRequestIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuPrivacyIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuHelpIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuFootballIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);
        menuSettingsIcon.setColorFilter(resolvedColorId, PorterDuff.Mode.SRC_ATOP);

        // Drawer entries set pendingOption while the drawer closes, and this listener runs the
        // option once closing has finished.
        drawerLayout.addDrawerListener(new MenuDrawerListener(this));

        // The numeric argument given to several listeners is the code they are built with. Every
        // listener receives this activity.
        updateButton.setOnClickListener(new ThemeOrRefreshStationsClickListener(this, 1));
        sleepButton.setOnClickListener(new ContactOrSleepTimerClickListener(this, 1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            themeButton.setOnClickListener(new BackOrAppearanceListener(this, 1));
        shareButton.setOnClickListener(new ContactOrShareAppListener(this, 1));
        alarmButton.setOnClickListener(new NavAlarmClickListener(this));
        sortButton.setOnClickListener(new NavSortFavoritesClickListener(this));
        rateButton.setOnClickListener(new NavRateAppClickListener(this));
        requestButton.setOnClickListener(new NavRequestStationClickListener(this));
        privacyButton.setOnClickListener(new NavPrivacyClickListener(this));
        helpButton.setOnClickListener(new NavHelpClickListener(this));
        footballModeButton.setOnClickListener(new ThemeOrFootballModeClickListener(this, 1));
        configButton.setOnClickListener(new ThemeOrSettingsClickListener(this, 1));

        playButton.setOnClickListener(new ThemeOrPlayerClickListener(this, 1));
        favoriteIcon.setOnClickListener(new ColorOrFavoriteClickListener(this, 1));
        sleepIcon.setOnClickListener(new SleepTimerClickListener(this, 1));
        viewModeIcon.setOnClickListener(new GridModeClickListener(this, 1));
        searchIcon.setOnClickListener(new SearchOpenClickListener(this));
        alarmIcon.setOnClickListener(new BackOrAlarmTextListener(this, 1));

        pageChangeCallback = new PagerChangeListener(this);

        // Every receiver below ignores intents whose App_Flavor extra is missing or differs from
        // the running flavour.
        registerAppReceiver(playerChangeReceiver, new IntentFilter("Reproductor.Notificar.Cambios"));

        registerAppReceiver(updatingDialogReceiver, new IntentFilter("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras"));
        registerAppReceiver(updateFinishedReceiver, new IntentFilter("Activity.FinProceso.Actualizar.Emisoras"));
        registerAppReceiver(favoriteReceiver, new IntentFilter("Activity.Marca.Favorito"));
        registerAppReceiver(toolbarCollapseReceiver, new IntentFilter("Activity.Colapsar.ToolBar.Superior"));
        registerAppReceiver(stationSelectReceiver, new IntentFilter("Activity.Seleccionar.Emisora"));
        registerAppReceiver(initPagesReceiver, new IntentFilter("Activity.Inicializar.Paginas"));
        registerAppReceiver(alarmHideReceiver, new IntentFilter("Activity.Ocultar.Icono.Despertador"));
        registerAppReceiver(playStationReceiver, new IntentFilter("Activity.Reproducir.Emisora"));
        registerAppReceiver(logoInfoReceiver, new IntentFilter("Activity.Info.Usar.Logo.Caratula"));
        registerAppReceiver(adLoadedReceiver, new IntentFilter("Activity.Publicidad.Banner.Cargado"));

        // From here on, page changes reach PagerChangeListener.
        pager.registerOnPageChangeCallback(pageChangeCallback);

        AppSettings settings = AppSettings.getInstance();
        // The first-run flag is loaded lazily from preferences, where a missing value counts as
        // true. On that first run it is stored as false, and the rating prompt is reset: "don't
        // show again" is cleared and the launch counter returns to 0, both in memory and in
        // preferences.
        if (settings.firstRunOfVersion == null)
            settings.firstRunOfVersion = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("insv105", true);
        if (settings.firstRunOfVersion) {
            AppSettings.getInstance().firstRunOfVersion = Boolean.FALSE;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("insv105", false).apply();
            AppSettings.getInstance().setDontShowAgain(getApplicationContext(), false);
            AppSettings.getInstance().executionCount = 0L;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("ContEjecuciones", 0L).apply();
        }

        // Either attaches the pager or starts loading stations, depending on whether highlighted
        // stations exist.
        setupPager();

        // checkedRate lives on the application object, so the rating check runs at most once per
        // process however often the activity is recreated.
        if (!((SesionApp) getApplicationContext()).checkedRate) {
            ((SesionApp) getApplicationContext()).checkedRate = true;
            AppSettings appSettings = AppSettings.getInstance();

            if (appSettings.dontShowAgain == null)
                appSettings.dontShowAgain = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("NoMostrarMas", false);

            if (!appSettings.dontShowAgain) {
                // An executionCount of -1 means it has not yet been read from preferences. A
                // missing stored count reads as 0.
                if (appSettings.executionCount == -1L)
                    appSettings.executionCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("ContEjecuciones", 0L);
                // The launch count is increased and saved. For example, a stored 14 becomes 15,
                // which meets the threshold and shows the rating dialog. Any later counted launch
                // also shows it, as long as dontShowAgain stays false.
                long cont = appSettings.executionCount + 1L;
                appSettings.executionCount = cont;
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("ContEjecuciones", cont).apply();

                if (cont >= 15) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.digCalificacionTitulo);
                    CharSequence description = getText(R.string.digCalificacionDesc);
                    builder.content(description);
                    builder.backgroundColor(ThemePalette.getCardColor(getApplicationContext()));
                    builder.contentGravity(GravityEnum.CENTER);
                    builder.positiveText(R.string.digCalificacionBotonAhora);
                    builder.negativeText(R.string.digCalificacionBotonLuego);
                    builder.neutralText(builder.getContext().getText(R.string.digCalificacionBotonNunca));
                    // The Now, Later and Never buttons go to RateNowListener, RateLaterListener
                    // and RateNeverListener.
                    builder.onPositive(new RateNowListener(this));
                    builder.onNegative(new RateLaterListener(this));
                    builder.onNeutral(new RateNeverListener(this));

                    MaterialDialog rateDialog = builder.build();
                    rateDialog.show();
                }
            }
        }

        // Runs regardless of the rating path so the sort entry matches the favourites count from
        // the start.
        updateSortButtonVisibility();
	}

    /**
     * On Android 13 (Tiramisu) and later, the receiver is registered as not exported, so only this
     * app's broadcasts reach it. Earlier versions require senders to hold the permission named by
     * the package name plus RECEIVER_PERMISSION.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter, getPackageName() + RECEIVER_PERMISSION, null);
    }

    @Override
    public final void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        AdView bannerView = AdManager.getInstance().bannerView;
        if (bannerView != null) bannerView.destroy();

        super.onDestroy();

        // Dialogs still showing are dismissed so none stays attached to the destroyed window.
        if (helpDialog != null && helpDialog.isShowing()) helpDialog.dismiss();
        if (trackInfoDialog != null && trackInfoDialog.isShowing()) trackInfoDialog.dismiss();

        MaterialDialog[] dialogList = {updateDialog, pickerDialog, sleepDialog};
        for (MaterialDialog dialog : dialogList) if (dialog != null && dialog.isShowing()) dialog.dismiss();

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }

        // Only a real finish, not a restart for a configuration change, cancels every notification
        // of the app and stops the playback service.
        if (!isChangingConfigurations()) {
            Context context = getApplicationContext();
            NotificationManagerCompat.from(context).cancelAll();
            stopService(new Intent(getApplicationContext(), AppConfig.getServiceClass()).setPackage(getPackageName()));
        }

        // Unregisters the same eleven receivers that onCreate registered. A receiver added in one
        // place must be added in the other, or unregisterReceiver throws or the receiver is left
        // registered.
        unregisterReceiver(playerChangeReceiver);
        unregisterReceiver(updatingDialogReceiver);
        unregisterReceiver(updateFinishedReceiver);
        unregisterReceiver(favoriteReceiver);
        unregisterReceiver(toolbarCollapseReceiver);
        unregisterReceiver(stationSelectReceiver);
        unregisterReceiver(initPagesReceiver);
        unregisterReceiver(alarmHideReceiver);
        unregisterReceiver(playStationReceiver);
        unregisterReceiver(logoInfoReceiver);
        unregisterReceiver(adLoadedReceiver);

        // The page callback is removed as well, so the pager no longer calls into the destroyed
        // activity.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public final void onPause() {
        // The banner is paused before super.onPause.
        AdView bannerView = AdManager.getInstance().bannerView;
        if (bannerView != null) bannerView.pause();
        super.onPause();

        // Clearing the flag means a later setupPager with no highlighted stations starts a fresh
        // load.
        isLoadingRequested = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdView bannerView = AdManager.getInstance().bannerView;
        if (bannerView != null) bannerView.resume();

        // The alarm icon shows only when an alarm is scheduled and the alarm setting is active.
        // Passing null leaves the sleep icon as it is.
        updateSleepIcon(AlarmHelper.isAlarmScheduled(getApplicationContext()) && AppSettings.getInstance()
                .isAlarmActive(getApplicationContext()), null);

        // The view-mode button shows the mode it will switch to: the list icon while in grid mode,
        // and the grid icon otherwise.
        int defaultIcon = AppSettings.getInstance().isGridMode(getApplicationContext()) ? R.drawable
                .ic_vector_toolbar_vista_lista : R.drawable.ic_vector_toolbar_vista_grid;
        viewModeIcon.setImageResource(defaultIcon);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);

        // Once bound, the screen is refreshed from the service and scrolled to its current
        // station.
        refreshPlayerState(true);
    }

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if (appFlavor != null && appFlavor.equals(AppConfig.getFlavor()) && adContainer
                    .getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);

                if (serviceBound && service.hasStation())
                    scrollToStation(service.currentStation.code, true);
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver toolbarCollapseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()) && appBarLayout != null)
                appBarLayout.setExpanded(false, true);
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver updatingDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor())) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ActivityPrincipal.this);
                builder.progress(true, 0);
                CharSequence text = getText(R.string.txtActualizandoEmisoras);
                builder.content(text);
                builder.backgroundColor(ThemePalette.getCardColor(getApplicationContext()));
                builder.contentGravity(GravityEnum.CENTER);

                updateDialog = builder.build();
                updateDialog.show();
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver updateFinishedReceiver=  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor())) {
                if (updateDialog != null && updateDialog.isShowing()) updateDialog.dismiss();
                String resultMessage = intent.getStringExtra("String_Extra");
                ToastHelper.show(getApplicationContext(), resultMessage);
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver alarmHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()) && alarmIcon != null)
                updateSleepIcon(false, null);
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()))
                refreshFavoriteState();
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver playerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()))
                refreshPlayerState(false);
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver stationSelectReceiver=  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor())) {
                String completeStationGuid = intent.getStringExtra("String_Extra");

                scrollToStation(completeStationGuid, false);
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver initPagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor())) {
                setupPager();

                if (serviceBound && service.hasStation()) {
                    FavoritesManager.getInstance().updateStationState(service.currentStation, true);

                    if (service.playerState.equals("Reproductor.Estado.Reproduciendo"))
                        FavoritesManager.getInstance().setPlaying(service.currentStation, true);

                    scrollToStation(service.currentStation.code, true);
                }
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver playStationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()) && intent.hasExtra("String_Extra")) {
                String stationJson = intent.getStringExtra("String_Extra");
                // The station arrives as JSON in String_Extra. A result of null means nothing is
                // played.
                Station station = JsonSerializer.fromJson(stationJson);

                if(station != null) {
                    // Already playing this station: no interstitial for it
                    boolean alreadyPlaying = serviceBound && service.hasStation() && service.currentStation.code.equals(station
                            .code) && service.isActive();

                    if (serviceBound)
                        service.playStation(station);

                    // An interstitial is shown only when AdManager allows it, the station was not
                    // already playing and an ad is loaded. Showing one resets attempts to 0.
                    if (AdManager.getInstance().shouldShowInterstitial(getApplicationContext()) && !alreadyPlaying) {
                        AdManager adManager = AdManager.getInstance();
                        InterstitialAd interstitialAd = adManager.interstitialAd;
                        if (interstitialAd != null) {
                            adManager.attempts = 0;
                            interstitialAd.show(ActivityPrincipal.this);
                        }
                    }

                    // A new interstitial load is requested after every parsed play request,
                    // whether or not an ad was shown.
                    AdManager.getInstance().loadInterstitial(getApplicationContext());
                }
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final BroadcastReceiver logoInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = intent != null && intent.hasExtra("App_Flavor") ? intent.getStringExtra
                    ("App_Flavor") : null;

            if(appFlavor != null && appFlavor.equals(AppConfig.getFlavor()) && trackInfoDialog != null && trackInfoDialog
                    .isShowing())
                fillTrackInfoLogo(trackInfoDialog.getCustomView());
        }
    };
}
