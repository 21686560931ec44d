/*
 * Reads the venue JSON asset and turns a JSON array of venue objects into venue models that are
 * stored through the venue data store singleton. createVenueDBObjects learns the asset size from a
 * file descriptor, then reads that many bytes through a stream. parseVenueJsonArray walks the
 * array and passes each element to populateFields before adding it to the store. All methods are
 * static and keep no state beyond the asset name.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.VenueDataStore;
import ch.belsara.model.OlymVenue;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymVenueDataParser {

	// json file name
	private static String Venuefile = "venues.json";

	/**
	 * The descriptor is used only to learn the length and is closed at once; if openFd throws, the
	 * length stays 0 and no read is attempted.
	 */
	public static List<OlymVenue> createVenueDBObjects(Context a_Context) {
		AssetManager assetsManager = a_Context.getResources().getAssets();
		List<OlymVenue> olymVenueList = null;
		AssetFileDescriptor assetFD = null;
		long fileLength = 0;
		try {
			assetFD = assetsManager.openFd(Venuefile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (assetFD != null) {
			fileLength = assetFD.getLength();
			try {
				assetFD.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (0 != fileLength) {
			InputStream inStream = null;
			try {
				inStream = assetsManager.open(Venuefile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The buffer is sized from the descriptor length, so a 2048-byte asset gives a
			// 2048-byte buffer filled by one read call.
			byte[] buffer = new byte[(int) fileLength];
			try {
				inStream.read(buffer);
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new String(buffer);
		}
		return olymVenueList;
	}

	public static void parseVenueJsonArray(Context a_Context,
			JSONArray a_JsonVenueArray) {
		if (null != a_JsonVenueArray) {
			int index = 0;
			JSONObject jObject = null;
			// The loop ends at the first index where getJSONObject throws, either past the end or
			// at a non-object element; for three objects, indices 0 to 2 are stored and index 3
			// stops it.
			do {
				jObject = null;
				try {
					jObject = a_JsonVenueArray.getJSONObject(index);
				} catch (JSONException e) {
				}
				index++;
				if (null != jObject) {
					OlymVenue venueOrmObj = new OlymVenue();
					populateFields(a_Context, venueOrmObj, jObject);
					VenueDataStore
							.getVenueDataStoreInstance(a_Context)
							.addVenue(venueOrmObj);
				}
			} while (null != jObject);
		}
	}

	/**
	 * Fields are copied in a fixed order and the first JSONException ends the copy, so a missing
	 * "lat" key keeps id and city_id but leaves latitude and every later field unset, and the
	 * caller still stores the object.
	 */
	private static void populateFields(Context a_Context,
			OlymVenue a_VenueOrmObj, JSONObject a_VenueJsonObject) {
		try {
			int id = a_VenueJsonObject.getInt("id");
			a_VenueOrmObj.id = id;
			int city_id = a_VenueJsonObject.getInt("city_id");
			a_VenueOrmObj.city_id = city_id;
			String latitude = a_VenueJsonObject.getString("lat");
			a_VenueOrmObj.latitude = latitude;
			String longitude = a_VenueJsonObject.getString("long");
			a_VenueOrmObj.longitude = longitude;
			String location_name = a_VenueJsonObject.getString("location_name");
			a_VenueOrmObj.location_name = location_name;
			String description = a_VenueJsonObject.getString("description");
			a_VenueOrmObj.description = description;
			String image = a_VenueJsonObject.getString("image");
			a_VenueOrmObj.image = image;
			String name = a_VenueJsonObject.getString("name");
			a_VenueOrmObj.name = name;
			String capacity = a_VenueJsonObject.getString("capacity");
			a_VenueOrmObj.capacity = capacity;
		} catch (JSONException e) {
		}
	}
}
