package json;

import org.json.JSONObject;

/**
 * JSON object over the platform's org.json. A missing key gives null for objects, arrays and
 * strings; numbers read as text with getString.
 */
public class JsonObject {
    private final JSONObject json;

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        Object value = json.opt(key);
        // JSON null also reads as null. A number such as 100 reads as "100".
        return (value == null || value == JSONObject.NULL) ? null : value.toString();
    }

    public int getInt(String key) {
        // A missing or unreadable key gives 0. A numeric string such as "5" is parsed.
        return json.optInt(key);
    }

    public boolean getBoolean(String key) {
        // A missing key gives false. The string "true" also reads as true.
        return json.optBoolean(key);
    }

    public JsonObject getObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return (value == null) ? null : new JsonObject(value);
    }

    public JsonArray getArray(String key) {
        return JsonArray.wrap(json.optJSONArray(key));
    }
}
