package model;

import app.favorites.FavoritesManager;

/**
 * One radio station as the station files describe it (Emisora), plus the flags the lists and the
 * player set on it while the app runs.
 */
public class Station {
    public String code;
    public String name;
    public String comment;
    public String webPage;
    public String imageUrl;
    public String streamUrl;
    public String newStreamUrl;
    public String groupName;
    public boolean favorite;
    public boolean fromFavorites;
    /**
     * JsonSerializer does not write these four flags, so they read back as false.
     */
    public boolean highlighted;
    public boolean playing;
    public boolean selected;
    public boolean loading;

    /** The logo address, stored in the station files in the same form as the stream address. */
    public String getLogoUrl() {
        // Goes through unscrambleText, so imageUrl itself is not the logo address.
        return FavoritesManager.unscrambleText(imageUrl);
    }
}
