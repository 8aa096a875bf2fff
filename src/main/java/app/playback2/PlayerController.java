package app.playback2;

import android.graphics.Bitmap;

/**
 * Callbacks between the player service and its helpers.
 */
public interface PlayerController {

    /**
     * Receives the artwork found for a search. bitmap and url are null when the search failed.
     */
    interface ArtworkListener {
        /**
         * query identifies which search this result belongs to.
         */
        void onArtworkLoaded(String query, Bitmap bitmap, String url);
    }
}
