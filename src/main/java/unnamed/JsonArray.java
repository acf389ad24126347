/*
 * Wraps an org.json array so that its elements are read as JsonObject wrappers. A JSONException on
 * a missing or non-object element is rethrown as ApiException; get and length only forward to
 * getObject and size.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of objects, over org.json.
 */
public final class JsonArray {
    private JSONArray array;

    JsonArray(JSONArray array) {
        this.array = array;
    }

    public final JsonObject getObject(int index) throws ApiException {
        try {
            return new JsonObject(this.array.getJSONObject(index));
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    public final JsonObject get(int index) throws ApiException {
        return getObject(index);
    }

    public final int size() {
        return this.array.length();
    }

    public final int length() {
        return size();
    }
}
