/*
 * Parses a medal tally JSON string into OlymMedalTable rows and replaces the stored tally with
 * them. The root's last_updated value is saved to the shared preferences first. Then each object
 * of the "data" array is read through PopulateFields into a list. Only when that list is non-empty
 * is the data store cleared and refilled in list order.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.SharedPreferences;

import ch.belsara.dataStore.MedalTallyDataStore;
import ch.belsara.model.OlymMedalTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymMedalTallyDataParser {

	private static String MedalTallyfile = "countries.json";
	
	/**
	 * Public entry point; it forwards to parseMedalTallyJsonString and returns that method's list.
	 */
	public static List<OlymMedalTable> updateMedalTallyDBObjects(Context a_Context, String a_MedalTally) {

        return parseMedalTallyJsonString(a_Context, a_MedalTally);
	}

    private static ArrayList<OlymMedalTable> parseMedalTallyJsonString(Context a_Context,
                                                                       String a_medalTallyJsonString) {
        ArrayList<OlymMedalTable> MedalTallyList = new ArrayList<OlymMedalTable>();

        // Any exception in this block is caught at the end, so the method still returns whatever
        // rows it had collected, possibly none.
        try {
            JSONObject jsonMedalTallyRoot = new JSONObject(a_medalTallyJsonString);
            int last_updated = jsonMedalTallyRoot.getInt("last_updated");

            // The timestamp is committed before "data" is read, so it is stored even if the array
            // turns out to be missing.
            SharedPreferences preferences =  a_Context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
            preferences.edit().putInt("last_modified_medalTally_time_2", last_updated).commit();

            JSONArray jsonMedalTallyArray = jsonMedalTallyRoot.getJSONArray("data");

            if(jsonMedalTallyArray == null) {
                return MedalTallyList;
            }

            int index=0;
            JSONObject medalTallyObject = null;

            // Rows are collected from index 0 until getJSONObject throws, either at the end of the
            // array or at a non-object element.
            do {
                try {
                    medalTallyObject = jsonMedalTallyArray.getJSONObject(index);
                } catch (JSONException e) {
                    medalTallyObject = null;
                }

                index++;

                if (medalTallyObject != null) {
                    OlymMedalTable medalTallyOrmObj = new OlymMedalTable();
                    PopulateFields(medalTallyOrmObj, medalTallyObject);
                    MedalTallyList.add(medalTallyOrmObj);
                }
            }

            while(medalTallyObject != null);

            if(MedalTallyList == null || MedalTallyList.isEmpty()) {
                // Nothing to do here
            }
            else {
                // Clearing happens only after at least one row was parsed, so an empty "data"
                // array keeps the previously stored tally.
                MedalTallyDataStore.getMedalTallyDataStoreInstance(a_Context).clearMedalTally();
                for(int i=0;i<MedalTallyList.size();i++) {
                    MedalTallyDataStore.getMedalTallyDataStoreInstance(a_Context).
                            addMedal(MedalTallyList.get(i));
                }
            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return MedalTallyList;
    }

	/**
	 *
	 * @param a_MedalTallyOrmObj	MedalTally Object in ORM format whose fields
	 * 								are filled in
	 * @param a_MedalTallyJsonObject	MedalTally Object in JSON format that the
	 * 									fields are read from
	 */
	private static void PopulateFields(OlymMedalTable a_MedalTallyOrmObj,
										JSONObject a_MedalTallyJsonObject) {
		// Fields are read in order inside one try, so the first missing key leaves itself and the
		// rest at their defaults. A row without "silver" keeps position, country_id and gold but
		// not silver or bronze, and the caller still adds it.
		try {
            int position = a_MedalTallyJsonObject.getInt("position");
            a_MedalTallyOrmObj.position = position;

            int country_id = a_MedalTallyJsonObject.getInt("country_id");
            a_MedalTallyOrmObj.country_id = country_id;

            int gold = a_MedalTallyJsonObject.getInt("gold");
            a_MedalTallyOrmObj.gold = gold;

            int silver = a_MedalTallyJsonObject.getInt("silver");
            a_MedalTallyOrmObj.silver = silver;

            int bronze = a_MedalTallyJsonObject.getInt("bronze");
            a_MedalTallyOrmObj.bronze = bronze;
		}
		catch(JSONException e) {
			// A mandatory field is missing; the remaining fields
			// are left unfilled.
		}
	}
}
