package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read by the loaders. The parsing is done by org.json; a missing key or a value of
 * the wrong type is reported as an ApiException.
 */
public final class JsonObject {
    private JSONObject object;

    /**
     * Text that does not parse as a JSON object throws ApiException.
     */
    public JsonObject(String text) throws ApiException {
        try {
            this.object = new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    JsonObject(JSONObject object) {
        this.object = object;
    }

    public final JsonObject getObject(String key) throws ApiException {
        try {
            return new JsonObject(this.object.getJSONObject(key));
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    public final JsonArray getArray(String key) throws ApiException {
        try {
            return new JsonArray(this.object.getJSONArray(key));
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    /**
     * The value's text, an object or array included; null where the key is absent.
     */
    public final String getString(String key) {
        // opt returns null only for an absent key. A JSON null is present, and its text comes back
        // as "null", not as null.
        Object value = this.object.opt(key);
        return value == null ? null : value.toString();
    }

    public final int getInt(String key) throws ApiException {
        try {
            // A missing key or a non-numeric value throws ApiException instead of returning a
            // default.
            return this.object.getInt(key);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    public final long getLong(String key) throws ApiException {
        try {
            return this.object.getLong(key);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Same as getLong. Ids are read as long, so values past the int range keep their digits.
     */
    public final long getId(String key) throws ApiException {
        return getLong(key);
    }
}
