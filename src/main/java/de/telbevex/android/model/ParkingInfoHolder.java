package de.telbevex.android.model;

import android.util.SparseArray;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The car parks, by id, of a JSON object whose array {@code parkings} holds them.
 */
public class ParkingInfoHolder {
    public final SparseArray<ParkingInfo> infoList = new SparseArray<>();

    public void fromJson(JSONObject data) throws JSONException {
        JSONArray parkings = data.getJSONArray("parkings");
        Gson gson = new Gson();
        for (int i = 0; i < parkings.length(); i++) {
            ParkingInfo info = gson.fromJson(parkings.getJSONObject(i).toString(), ParkingInfo.class);
            infoList.put(info.id, info);
        }
    }
}
