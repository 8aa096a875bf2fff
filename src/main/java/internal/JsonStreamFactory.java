package internal;

import org.json.JSONObject;

/** Turns a JSON object into a stream of its text. */
public interface JsonStreamFactory {
    /**
     * Returns Object, so callers cast to the stream type they expect.
     */
    Object toInputStream(JSONObject json);
}
