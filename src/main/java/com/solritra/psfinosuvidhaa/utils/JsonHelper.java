/*
 * Turns a JSONArray of objects into column lists, with one list per requested key, where the same
 * index across lists comes from the same object. Elements that are not objects are skipped, so
 * indexes count objects rather than array positions.
 */
package com.solritra.psfinosuvidhaa.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

    public static HashMap<String, ArrayList<String>> extractKeysFromJSONArray(
            JSONArray jsonArray, String... keys) {
        HashMap<String, ArrayList<String>> extractedData = new HashMap<>();

        // Initialize lists for each key
        for (String key : keys) {
            extractedData.put(key, new ArrayList<>());
        }

        // Loop through the JSONArray and extract the required data
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                for (String key : keys) {
                    // A key that is missing or JSON null becomes "", which keeps every list the
                    // same length; for example, [{"a":1},{"b":2}] with keys a and b gives
                    // a=["1",""] and b=["","2"].
                    String value = jsonObject.has(key) && !jsonObject.isNull(key)
                            ? jsonObject.optString(key, "")
                            : "";
                    extractedData.get(key).add(value);
                }
            }
        }

        return extractedData;
    }
}
