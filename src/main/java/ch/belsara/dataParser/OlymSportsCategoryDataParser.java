/*
 * Builds sports category objects from JSON and adds them to the shared SportsCategoryStore.
 * parseSportsCategoryJsonArray walks the given array by index and passes each object to
 * PopulateFields before adding it to the store. createSportsCategoryDBObjects reads the bundled
 * category asset into memory.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.SportsCategoryStore;
import ch.belsara.model.OlymSportsCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymSportsCategoryDataParser {
	/**
	 * Asset name, relative to the assets root.
	 */
	private static String SportsCategoryfile = "sportsCategory.json";
	
	public static List<OlymSportsCategory> createSportsCategoryDBObjects(Context a_Context) {
		
		AssetManager assetsManager = a_Context.getResources().getAssets();
		/* read the sports category file; its content is not parsed here */
		
		List<OlymSportsCategory> olymSportsCategoryList = null;
			long fileLength = 0;
			int fileLen = 0;
			AssetFileDescriptor assetFD = null;
			try {
				assetFD = assetsManager.openFd(SportsCategoryfile);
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
			
			// A zero length, which includes an asset that openFd could not open, skips reading
			// altogether.
			if(0 != fileLength ) {
				
				InputStream inStream = null;
				try {
					inStream = assetsManager.open(SportsCategoryfile);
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
		return olymSportsCategoryList;
	}
	
	
	/**
	 * A null array does nothing. The loop stops at the first index where getJSONObject throws,
	 * past the end or at a non-object element, and later entries are skipped; with 2 entries,
	 * index 2 ends it.
	 */
	public static void parseSportsCategoryJsonArray(Context a_Context, JSONArray a_jsonSportsCategoryArray) {
		JSONObject  sportsCategoryObject ;
		
		if( null != a_jsonSportsCategoryArray) {
			int index = 0;
			
			do
			{
				sportsCategoryObject = null;
				try
				{	sportsCategoryObject=a_jsonSportsCategoryArray.getJSONObject(index);
				} catch (JSONException e) {
					break;
				}
				
				index++;
				
				if( sportsCategoryObject != null )
				{
					OlymSportsCategory sportsCategoryOrmObj = new OlymSportsCategory();
					// The category is added to the store with whatever fields PopulateFields
					// managed to fill.
					PopulateFields( sportsCategoryOrmObj, sportsCategoryObject);				
					SportsCategoryStore.getSportsCategoryDataStoreInstance(a_Context).addSportsCategory(sportsCategoryOrmObj);							
				}					
			} while( sportsCategoryObject != null );			
		}		
	}
	
	/**
	 * Keys are read in the order shown, and the first one that is missing or of the wrong type
	 * stops the rest. Without "image", only id and description are set.
	 */
	private static void PopulateFields(OlymSportsCategory a_SportsCategoryOrmObj, JSONObject a_SportsCategoryJsonObject) {
		
		try {
						/*Field "id"*/
						int id = a_SportsCategoryJsonObject.getInt("id");
						a_SportsCategoryOrmObj.id = id;
						
						/*Field "description"*/
						String description = a_SportsCategoryJsonObject.getString("description");
						a_SportsCategoryOrmObj.description = description;
						
						/*Field "image"*/
						String image = a_SportsCategoryJsonObject.getString("image");
						a_SportsCategoryOrmObj.image = image;
						
						/*Field "name"*/
						String name = a_SportsCategoryJsonObject.getString("name");
						a_SportsCategoryOrmObj.name = name;
						
						/*Field "title"*/
						String title = a_SportsCategoryJsonObject.getString("title");
						a_SportsCategoryOrmObj.title = title;
						
						/*Field "rules"*/
						String rules = a_SportsCategoryJsonObject.getString("rules");
						a_SportsCategoryOrmObj.rules = rules;
						
		} catch (JSONException e) {
		}		
	}

}
