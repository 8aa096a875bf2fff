/*
 * Builds each page of the main pager as a RecyclerView whose layout manager and adapter come from,
 * and are stored back into, the FavoritesManager singleton. newInstance puts the page number into
 * the arguments. onCreateView reads it and calls attach, which chooses a grid or a vertical list
 * from AppSettings and sets up that page.
 */
package app.stations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradiobr.R;

/**
 * One page of the main pager: a list (or grid, as the setting says) of FavoritesManager's
 * highlighted stations, local groups or favourites. The layout manager and adapter are kept in
 * FavoritesManager, where the rest of the app scrolls and refreshes them.
 */
public final class StationPageFragment extends Fragment {
    public static final String ARG_PAGE = "Pagina";
    public static final int PAGE_HIGHLIGHTED = 0;
    public static final int PAGE_LOCALES = 1;
    public static final int PAGE_FAVORITES = 2;

    /**
     * The page travels in the arguments so that a fragment the system re-creates shows the same
     * page.
     */
    public static StationPageFragment newInstance(int page) {
        StationPageFragment fragment = new StationPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pagina_emisoras, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.lista_emisoras);
        // Missing arguments fall back to the highlighted page.
        int page = getArguments() != null ? getArguments().getInt(ARG_PAGE) : PAGE_HIGHLIGHTED;
        attach(recyclerView, page);
        return view;
    }

    /**
     * Gives the list its layout manager and adapter for the page.
     */
    public static void attach(RecyclerView recyclerView, int page) {
        FavoritesManager manager = FavoritesManager.getInstance();
        // The layout managers built here are kept in the singleton beyond this view, so they get
        // the application context rather than the activity.
        Context context = recyclerView.getContext().getApplicationContext();
        boolean grid = AppSettings.getInstance().isGridMode(context);

        // Only 1 and 2 have their own cases; 0 and any other number, such as 5, fall to default
        // and show the highlighted stations.
        switch (page) {
            case PAGE_FAVORITES:
                // Everything for the favourites page, layout included, is set up by
                // FavoritesManager.attachToRecycler.
                manager.attachToRecycler(recyclerView);
                break;
            case PAGE_LOCALES:
                if (grid) {
                    // Each attach builds and stores a new layout manager, because a layout manager
                    // serves one RecyclerView and the grid setting may have changed; in grid mode
                    // it gets getColumnCount columns.
                    manager.localesGridLayout = new GridLayoutManager(context, FavoritesManager.getColumnCount(context));
                    recyclerView.setLayoutManager(manager.localesGridLayout);
                } else {
                    manager.localesLinearLayout = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(manager.localesLinearLayout);
                }
                // The adapter is created only the first time and then reused, so re-created pages
                // share the same adapter object.
                if (manager.localesAdapter == null) manager.localesAdapter = new LocalesAdapter();
                recyclerView.setAdapter(manager.localesAdapter);
                break;
            default:
                if (grid) {
                    manager.highlightedGridLayoutManager = new GridLayoutManager(context, FavoritesManager.getColumnCount(context));
                    recyclerView.setLayoutManager(manager.highlightedGridLayoutManager);
                } else {
                    manager.highlightedListLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(manager.highlightedListLayoutManager);
                }
                if (manager.highlightedAdapter == null) manager.highlightedAdapter = new StationListAdapter();
                recyclerView.setAdapter(manager.highlightedAdapter);
                break;
        }
    }
}
