/*
 * Wraps an org.json array so that its elements come back as JsonObject wrappers.
 */
package json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON array over the platform's org.json.
 */
public class JsonArray {
    private final JSONArray json;

    public JsonArray(JSONArray json) {
        this.json = json;
    }

    /**
     * A null array gives null instead of an empty wrapper.
     */
    static JsonArray wrap(JSONArray json) {
        return (json == null) ? null : new JsonArray(json);
    }

    public int size() {
        return json.length();
    }

    public JsonObject getObject(int index) {
        // An out-of-range index or an element that is not an object gives null.
        JSONObject value = json.optJSONObject(index);
        return (value == null) ? null : new JsonObject(value);
    }
}
