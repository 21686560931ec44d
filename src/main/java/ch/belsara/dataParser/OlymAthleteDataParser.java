/*
 * Turns athlete JSON into OlymAthlete objects and registers each one with the athlete data store.
 * parseAthleteJsonArray walks a JSONArray from index 0 and builds one OlymAthlete per element
 * through PopulateFields. It adds each one both to the store singleton and to the list it returns.
 * PopulateFields reads "id" first and gives up on the whole object without it. Every other field,
 * including the historic medal list, is read on its own and skipped when missing or of the wrong
 * type. createAthleteDBObjects reads the bundled athlete asset into memory.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.AthleteDataStore;
import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymHistoricMedals;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymAthleteDataParser {

	private static final String _TAG = "OlymAtheleteParser";

	/**
	 * Asset name that createAthleteDBObjects opens twice, once for its length and once for its
	 * bytes.
	 */
	private static String athleteFile = "atheletes.json";
	
	public List<OlymAthlete> createAthleteDBObjects(Context a_Context) {

		AssetManager assetsManager = a_Context.getResources().getAssets();
		String athleteDataStr = null;

        // Stays 0 when openFd throws or the asset is empty, and a length of 0 skips the read below
        // entirely.
        long fileLength = 0;
        AssetFileDescriptor assetFD = null;
		try {
			assetFD = assetsManager.openFd(athleteFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(assetFD != null) {
			// The descriptor is opened only to learn the length; it is closed right away, and the
			// bytes are read through a separate stream into a buffer of that size.
			fileLength = assetFD.getLength();
			try {
				assetFD.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(0 != fileLength) {
			// Read the whole athlete asset into a string
			InputStream inStream = null;
			try {
				inStream = assetsManager.open(athleteFile);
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

			athleteDataStr = new String(buffer);
		}

		return null;
	}

	/**
	 * Returns an empty list when the array is null. Elements are taken from index 0 upward until
	 * getJSONObject throws, either past the end or at an element that is not an object, so for [a,
	 * b, 5, c] only a and b are parsed. Each parsed athlete goes into the store even if
	 * PopulateFields set nothing on it.
	 */
	public static ArrayList<OlymAthlete> parseAthleteJsonArray(Context a_Context, JSONArray a_AthleteJsonArray) {

        ArrayList<OlymAthlete> athleteList = new ArrayList<OlymAthlete>();
		if(a_AthleteJsonArray != null) {

			int index=0;
			JSONObject athleteObject = null;

			do {
				try {
					athleteObject = a_AthleteJsonArray.getJSONObject(index);
				} catch (JSONException e) {
					athleteObject = null;
				}

				index++;

				if(athleteObject != null) {
					OlymAthlete athleteOrmObj = new OlymAthlete();
					PopulateFields(athleteOrmObj, athleteObject);
					AthleteDataStore.getAthleteDataStoreInstance(a_Context).addAthlete(athleteOrmObj);
                    athleteList.add(athleteOrmObj);
                }


			}

			while(athleteObject != null);
		}

        return athleteList;
	}

	/**
	 *
	 * @param a_AthleteOrmObj	Athlete Object in ORM format whose fields
	 * 								are filled in
	 * @param a_AthleteJsonObject	Athlete Object in JSON format that the
	 * 									fields are read from
	 */
	private static void PopulateFields(OlymAthlete a_AthleteOrmObj,
										JSONObject a_AthleteJsonObject) {

		// A missing or non-integer id returns before any other field is touched, so the object
		// keeps only its constructor defaults.
		try {
			int id = a_AthleteJsonObject.getInt("id");
			a_AthleteOrmObj.id = id;
		}
		catch(JSONException e) {
			// It is a mandatory field, so no other field is filled in
			// if no "id" is found in the JSON object.
			return;
		}

		// Each optional field has its own try, so an absent key leaves only that field at its
		// default and the remaining fields are still read.
		try {
			int city_id = a_AthleteJsonObject.getInt("city_id");
			a_AthleteOrmObj.city_id = city_id;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			int club_id = a_AthleteJsonObject.getInt("club_id");
			a_AthleteOrmObj.club_id = club_id;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			int country_id = a_AthleteJsonObject.getInt("country_id");
			a_AthleteOrmObj.country_id = country_id;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String description = a_AthleteJsonObject.getString("description");
			a_AthleteOrmObj.description = description;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String dob = a_AthleteJsonObject.getString("dob");
			a_AthleteOrmObj.dob = dob;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String first_name = a_AthleteJsonObject.getString("first_name");
			a_AthleteOrmObj.first_name = first_name;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String last_name = a_AthleteJsonObject.getString("last_name");
			a_AthleteOrmObj.last_name = last_name;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String middle_name = a_AthleteJsonObject.getString("middle_name");
			a_AthleteOrmObj.middle_name = middle_name;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String gender = a_AthleteJsonObject.getString("gender");
			a_AthleteOrmObj.gender = gender;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			int height_cm = a_AthleteJsonObject.getInt("height_cm");
			a_AthleteOrmObj.height_cm = height_cm;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String image_location = a_AthleteJsonObject.getString("image_location");
			a_AthleteOrmObj.image_location = image_location;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String image_owner = a_AthleteJsonObject.getString("image_owner");
			a_AthleteOrmObj.image_owner = image_owner;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			String image_owner_link = a_AthleteJsonObject.getString("image_owner_link");
			a_AthleteOrmObj.image_owner_link = image_owner_link;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			int sports_category_id = a_AthleteJsonObject.getInt("sports_category_id");
			a_AthleteOrmObj.sports_category_id = sports_category_id;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		try {
			int weight_kg = a_AthleteJsonObject.getInt("weight_kg");
			a_AthleteOrmObj.weight_kg = weight_kg;
		}
		catch(Exception e) {
			// Do Nothing here
		}

		// historic_medals is not assigned when the key is absent or the array is empty; an array
		// is allocated only for a size above 0.
		JSONArray historicMedalArry = null;
		try {
			historicMedalArry = a_AthleteJsonObject.getJSONArray("historic_medals");
			int size = historicMedalArry.length();
			if(size > 0) {
                a_AthleteOrmObj.historic_medals = new OlymHistoricMedals[size];
				for(int i=0; i<size; i++) {
					// A medal entry lacking any of the four keys throws out of the loop, so later
					// slots stay null: with three entries and the second missing "place", only
					// slot 0 is filled.
					JSONObject medalItem = historicMedalArry.getJSONObject(i);

					String tour = medalItem.getString("tournament");
					String place = medalItem.getString("place");
					String event = medalItem.getString("event");
					String medal = medalItem.getString("medal");

					// The constructor takes medal, event, tournament and place in that order,
					// which differs from the order the keys are read above.
					OlymHistoricMedals historicMedal = new OlymHistoricMedals(medal, event, tour, place);

                    a_AthleteOrmObj.historic_medals[i] = historicMedal;
				}
			}
		}
		catch(JSONException e) {
			// Do Nothing here
		}
	}
}
