/*
 * Builds trivia objects from a JSON array and adds each to the shared TriviaStore.
 * parseTriviaJsonArray walks the array by index and calls PopulateFields on each object.
 * createTriviaDBObjects reads the bundled trivia asset into memory.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import ch.belsara.dataStore.TriviaStore;
import ch.belsara.model.OlymTrivia;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymTriviaDataParser {

	/**
	 * Asset name, relative to the assets root.
	 */
	private static String triviaFile = "trivia.json";
	
	public static List<OlymTrivia> createTriviaDBObjects(Context a_Context) {
		AssetManager assetsManager = a_Context.getResources().getAssets();
		/* read the trivia file; its content is not parsed here */
		
		List<OlymTrivia> olymTriviaList = null;
			long fileLength = 0;
			int fileLen = 0;
			AssetFileDescriptor assetFD = null;
			try {
				assetFD = assetsManager.openFd(triviaFile);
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
			
			if(0 != fileLength ) {
				
				InputStream inStream = null;
				try {
					inStream = assetsManager.open(triviaFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
					
				fileLen = (int) fileLength;
				byte[] buffer = new byte[fileLen];
				try {
					// If the stream could not be opened, the buffer stays zero-filled and is still
					// decoded.
					if(null != inStream) {
						inStream.read(buffer);
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				String fileString = new String(buffer);
			}
		return olymTriviaList;
	}
	
	/**
	 * A null array does nothing. Resetting triviaObject each pass makes the first failed
	 * getJSONObject end the loop, so entries after a non-object element are skipped.
	 */
	public static void parseTriviaJsonArray(Context a_Context, JSONArray a_jsonTriviaArray) {
		JSONObject triviaObject;
		
		if( null !=  a_jsonTriviaArray) {
			int index = 0;
			
			do {				
				triviaObject = null;
				try
				{	triviaObject=a_jsonTriviaArray.getJSONObject(index);
				} catch (JSONException e) {
				}			
				index++;
								
				if(null != triviaObject)
				{
					OlymTrivia triviaOrmObj = new OlymTrivia();
					// The trivia is added to the store whatever PopulateFields filled.
					PopulateFields( triviaOrmObj, triviaObject);				
					TriviaStore.getTriviaDataStoreInstance(a_Context).addTrivia(triviaOrmObj);							
					
				}					
			} while( null != triviaObject);
		}		
	}
	
			
	/**
	 * The text, the four id arrays and "tags" are all read before anything is assigned, so if any
	 * of them is missing the object keeps no fields from the JSON. A non-integer id stops the fill
	 * partway: athlete_ids [3,"a"] becomes [3,0], and the later arrays, text and tags stay unset.
	 */
	private static void PopulateFields(OlymTrivia a_TriviaOrmObj,
			JSONObject a_TriviaJsonObject) {
		try {					
						/*Field "trivia_text"*/		
						String trivia_text = a_TriviaJsonObject.getString("trivia_text");
						JSONArray athleteIdArray = a_TriviaJsonObject.getJSONArray("athlete_ids");
						JSONArray countryIdArray = a_TriviaJsonObject.getJSONArray("country_ids");
						JSONArray sportIdArray = a_TriviaJsonObject.getJSONArray("sports_ids");
						JSONArray venueIdArray = a_TriviaJsonObject.getJSONArray("venue_ids");
						
						
						/*Field "tags"*/
						String tags = a_TriviaJsonObject.getString("tags");
						int index = 0;
						
						int athlete_size = athleteIdArray.length();
						a_TriviaOrmObj.athlete_ids = new int[athlete_size];
						for( ; index < athlete_size; index++) {
							a_TriviaOrmObj.athlete_ids[index] = athleteIdArray.getInt(index);
						}
						
						index = 0;
						int country_size = countryIdArray.length();
						a_TriviaOrmObj.country_ids = new int[country_size];
						for( ; index < country_size; index++) {
							a_TriviaOrmObj.country_ids[index] = countryIdArray.getInt(index);
						}
						
						index = 0;
						int sports_size = sportIdArray.length();
						a_TriviaOrmObj.sports_ids = new int[sports_size];
						for( ; index < sports_size; index++) {
							a_TriviaOrmObj.sports_ids[index] = sportIdArray.getInt(index);
						}
						
						index = 0;
						int venue_size = venueIdArray.length();
						a_TriviaOrmObj.venue_ids = new int[venue_size];
						for( ; index < venue_size; index++) {
							a_TriviaOrmObj.venue_ids[index] = venueIdArray.getInt(index);
						}
						
						// Text and tags are set last, only once every id array has been converted.
						a_TriviaOrmObj.trivia_text = trivia_text;
						a_TriviaOrmObj.tags = tags;
		} catch (JSONException e) {
		}		
	}

}
