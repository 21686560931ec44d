/*
 * Turns country JSON into OlymCountry objects and registers each one with the country data store.
 * parseCountryJsonArray walks the array from index 0 until an element cannot be read as an object.
 * Each element passes through PopulateFields and is then added to the store and to the returned
 * list. createCountryDBObjects reads the bundled country asset into memory.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.CountryDataStore;
import ch.belsara.model.OlymCountry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymCountryDataParser {

	private static String countryfile = "countries.json";
	
	public static List<OlymCountry> createCountryDBObjects(Context a_Context) {
 
		AssetManager assetsManager = a_Context.getResources().getAssets();
		String countryDataStr = null;

        // Stays 0 if the asset cannot be opened as a descriptor, so no stream is opened and
        // nothing is read.
        long fileLength = 0;
        AssetFileDescriptor assetFD = null;
		try {
			assetFD = assetsManager.openFd(countryfile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(assetFD != null) {
			fileLength = assetFD.getLength();
			try {
				assetFD.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(0 != fileLength) {
			// Read the whole country asset into a string
			InputStream inStream = null;
			try {
				inStream = assetsManager.open(countryfile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int fileLen = (int)fileLength;
			byte[] buffer = new byte[fileLen];

			try {
				inStream.read(buffer);
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			countryDataStr = new String(buffer);
		}

		return null;
	}

	/**
	 * A null array yields an empty list. The walk stops at the first index where getJSONObject
	 * throws: for three objects, indexes 0 to 2 are parsed and index 3 ends the loop.
	 */
	public static ArrayList<OlymCountry> parseCountryJsonArray(Context a_Context, JSONArray a_CountryJsonArray) {

        ArrayList<OlymCountry> countryList = new ArrayList<OlymCountry>();
		if(a_CountryJsonArray != null) {

			int index=0;
			JSONObject countryObject = null;

			do {
				try {
					countryObject = a_CountryJsonArray.getJSONObject(index);
				} catch (JSONException e) {
					countryObject = null;
				}

				index++;

				if(countryObject != null) {
					OlymCountry countryOrmObj = new OlymCountry();
					PopulateFields(countryOrmObj, countryObject);
					CountryDataStore.getCountryDataStoreInstance(a_Context).addCountry(countryOrmObj);
                    countryList.add(countryOrmObj);
				}


			}

			while(countryObject != null);
		}

        return countryList;
	}

	/**
	 *
	 * @param a_CountryOrmObj	Country Object in ORM format whose fields
	 * 								are filled in
	 * @param a_CountryJsonObject	Country Object in JSON format that the
	 * 									fields are read from
	 */
	private static void PopulateFields(OlymCountry a_CountryOrmObj,
										JSONObject a_CountryJsonObject) {

		// All fields except "language" share this try and are read in order, so the first missing
		// one leaves itself and everything after it unset. Without "name", id through language are
		// filled but name, short_name and title are not, and the caller still stores the object.
		try {
			int id = a_CountryJsonObject.getInt("id");
            a_CountryOrmObj.id = id;

			String capital = a_CountryJsonObject.getString("capital");
            a_CountryOrmObj.capital = capital;

			String continent = a_CountryJsonObject.getString("continent");
            a_CountryOrmObj.continent = continent;

			String flag_url = a_CountryJsonObject.getString("flag_url");
            a_CountryOrmObj.flag_url = flag_url;

			// "language" alone has its own catch, so its absence does not stop name, short_name
			// and title from being read.
			try {
				String language = a_CountryJsonObject.getString("language");
                a_CountryOrmObj.language = language;
            }
			catch(JSONException e) {
				// Not a mandatory field but allow here
				// Do nothing here
			}

			String name = a_CountryJsonObject.getString("name");
            a_CountryOrmObj.name = name;

			String short_name = a_CountryJsonObject.getString("short_name");
            a_CountryOrmObj.short_name = short_name;

			String title = a_CountryJsonObject.getString("title");
            a_CountryOrmObj.title = title;



		}
		catch(JSONException e) {
			// A mandatory field is missing; the remaining fields
			// are left unfilled.
		}
	}
}
