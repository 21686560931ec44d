/*
 * Builds sport objects from a JSON array, adds each one to the shared SportsDataStore and returns
 * them as a list. parseSportsJsonArray walks the array by index and calls PopulateFields on each
 * object. createSportsDBObjects reads the bundled sports asset into memory.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.SportsDataStore;
import ch.belsara.model.OlymSports;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymSportsDataParser {
	/**
	 * Asset name, relative to the assets root.
	 */
	private static String Sportsfile = "sports.json";
		
	public static List<OlymSports> createSportsDBObjects(Context a_Context) {
		AssetManager assetsManager = a_Context.getResources().getAssets();
		/* read the sports file; its content is not parsed here */
		
		List<OlymSports> olymSportsList = null;
			long fileLength = 0;
			int fileLen = 0;
			AssetFileDescriptor assetFD = null;
			try {
				assetFD = assetsManager.openFd(Sportsfile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if( null != assetFD) {			
				fileLength = assetFD.getLength();
				try {
					assetFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// A zero length, which includes an asset that openFd could not open, skips reading.
			if(0 != fileLength ) {
				
				InputStream inStream = null;
				try {
					inStream = assetsManager.open(Sportsfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
					
				fileLen = (int) fileLength;
				byte[] buffer = new byte[fileLen];
				try {
					inStream.read(buffer);
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				String fileString = new String(buffer);
			}
		return olymSportsList;
	}
	
	/**
	 * A null array gives an empty list. The returned list and the store receive the same objects
	 * in array order.
	 */
	public static  ArrayList<OlymSports> parseSportsJsonArray(Context a_Context, JSONArray a_sportsJsonArray) {
		JSONObject sportsObject;
		ArrayList<OlymSports> SportsList = new ArrayList<OlymSports>();
		
		if( null != a_sportsJsonArray) {
			int index = 0;
			
			do {
				// Resetting to null each pass makes a failed getJSONObject end the loop; with 3
				// entries, index 3 fails and the loop stops.
				sportsObject = null;
				try
				{	sportsObject=a_sportsJsonArray.getJSONObject(index);
				} catch (JSONException e) {
				}			
				index++;
								
				if( sportsObject != null )
				{
					OlymSports sportsOrmObj = new OlymSports();
					// The sport is stored and listed with whatever fields PopulateFields filled.
					PopulateFields( sportsOrmObj, sportsObject);				
					SportsDataStore.getSportsDataStoreInstance(a_Context).addSports(sportsOrmObj);							
					
					SportsList.add(sportsOrmObj);
				}					
			} while( sportsObject != null );
		}
		return SportsList;
	}
	
	/**
	 * Keys are read in the order shown, with "id", "sports_category_id" and "team_size" read as
	 * ints. The first missing or mistyped key stops the rest, so a missing "gender" leaves gender,
	 * team_size and sub_category unset.
	 */
	private static void PopulateFields(OlymSports a_SportsOrmObj,
			JSONObject a_SportsJsonObject) {
		try {
						/*Field "id"*/
						int id = a_SportsJsonObject.getInt("id");
						a_SportsOrmObj.id = id;
						/*Field "event_type"*/
						String event_type = a_SportsJsonObject.getString("event_type");
						a_SportsOrmObj.event_type = event_type;
						/*Field "description"*/
						String description = a_SportsJsonObject.getString("description");
						a_SportsOrmObj.description = description;
						/*Field "image"*/
						String image = a_SportsJsonObject.getString("image");
						a_SportsOrmObj.image = image;
						/*Field "name"*/
						String name = a_SportsJsonObject.getString("name");
						a_SportsOrmObj.name = name;
						/*Field "title"*/
						String title = a_SportsJsonObject.getString("title");
						a_SportsOrmObj.title = title;
						/*Field "rules"*/
						String rules = a_SportsJsonObject.getString("rules");
						a_SportsOrmObj.rules = rules;
						/*Field "sports_category_id"*/
						int sports_category_id = a_SportsJsonObject.getInt("sports_category_id");
						a_SportsOrmObj.sports_category_id = sports_category_id;
						/*Field "match_type"*/
						String match_type = a_SportsJsonObject.getString("match_type");
						a_SportsOrmObj.match_type = match_type;
						/*Field "gender"*/
						String gender = a_SportsJsonObject.getString("gender");
						a_SportsOrmObj.gender = gender;
						/*Field "team_size"*/
						int team_size = a_SportsJsonObject.getInt("team_size");
						a_SportsOrmObj.team_size = team_size;
						/*Field "sub_category"*/
						String sub_category = a_SportsJsonObject.getString("sub_category");
						a_SportsOrmObj.sub_category = sub_category;
		} catch (JSONException e) {
		}		
	}

}
