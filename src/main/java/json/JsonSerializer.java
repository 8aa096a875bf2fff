/*
 * Converts a station to JSON text and back, writing its ten descriptive and favourite fields under
 * fixed keys that fromJson reads by the same names. The running flags (highlighted, playing,
 * selected, loading) are not written, so a round trip leaves them false.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import model.Station;

/** Station to and from the JSON that intents and preferences carry. */
public final class JsonSerializer {
    public static String toJson(Station station) {
        if (station == null) {
            return null;
        }
        try {
            // A null field leaves its key out, because JSONObject.put with a null value removes
            // the mapping; fromJson then reads the missing key back as null.
            return new JSONObject()
                    .put("id", station.code)
                    .put("name", station.name)
                    .put("comment", station.comment)
                    .put("webPage", station.webPage)
                    .put("imageUrl", station.imageUrl)
                    .put("streamUrl", station.streamUrl)
                    .put("newStreamUrl", station.newStreamUrl)
                    .put("groupName", station.groupName)
                    .put("favorite", station.favorite)
                    .put("fromFavorites", station.fromFavorites)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Returns null for null or malformed text. */
    public static Station fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Station station = new Station();
            // The station code travels under the key "id"; optString with a null fallback gives
            // null for an absent key instead of throwing.
            station.code = object.optString("id", null);
            station.name = object.optString("name", null);
            station.comment = object.optString("comment", null);
            station.webPage = object.optString("webPage", null);
            station.imageUrl = object.optString("imageUrl", null);
            station.streamUrl = object.optString("streamUrl", null);
            station.newStreamUrl = object.optString("newStreamUrl", null);
            station.groupName = object.optString("groupName", null);
            // A missing boolean key reads as false.
            station.favorite = object.optBoolean("favorite");
            station.fromFavorites = object.optBoolean("fromFavorites");
            return station;
        } catch (JSONException e) {
            return null;
        }
    }
}
