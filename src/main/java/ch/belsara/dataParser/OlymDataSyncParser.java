/*
 * Loads a bundled sync asset and passes its sections to the per-entity parsers.
 * parseDBFromSyncFile reads the whole asset into a string and hands it to parseDBFromSyncData.
 * That method parses one root object, passes each known array to its parser in a fixed order, and
 * then saves the root's version number in the shared preferences. Missing sections are skipped one
 * by one, and the lists the parsers return are not kept here.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymDataSyncParser {

    private static String dataSyncFile = "dataSync.json";


    public static void parseDBFromSyncFile(Context a_Context) {

        AssetManager assetsManager = a_Context.getResources().getAssets();
        String dataSyncBuffer = null;

        // Left at 0 when openFd throws or the asset is empty, and in that case parseDBFromSyncData
        // is never called.
        long fileLength = 0;
        AssetFileDescriptor assetFD = null;
        try {
            assetFD = assetsManager.openFd(dataSyncFile);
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
            // Read the whole sync asset into a string and parse it
            InputStream inStream = null;
            try {
                inStream = assetsManager.open(dataSyncFile);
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

            dataSyncBuffer = new String(buffer);

            // Reached only with a non-zero asset length; new String(byte[]) decodes the bytes with
            // the platform default charset.
            parseDBFromSyncData(a_Context, dataSyncBuffer);
        }
    }

    /**
     * Can also be called directly with sync JSON from another source; it returns nothing, and its
     * only effects are what the called parsers and the preference write do.
     */
    public static void parseDBFromSyncData(Context aContext, String aDataSyncBuffer) {
        JSONObject jsonSyncRoot = null;

        try {
            jsonSyncRoot = new JSONObject(aDataSyncBuffer);
        } catch (JSONException e) {
            // JSON String is corrupted in some format
        }

        // Unparseable text leaves the root null, so no section is read and the stored version is
        // left unchanged.
        if(jsonSyncRoot != null) {
            JSONArray countriesArray = null;
            try {
                countriesArray = jsonSyncRoot.getJSONArray("countries");
            } catch (JSONException e) {
                // Nothing to do here
            }

            // Each section is looked up on its own: an absent or non-array key leaves its variable
            // null and skips only that one parser.
            if (countriesArray != null) {
                OlymCountryDataParser.parseCountryJsonArray(aContext, countriesArray);
            }

            JSONArray athletesArray = null;
            try {
                athletesArray = jsonSyncRoot.getJSONArray("athletes");
            } catch (JSONException e) {
                // Nothing to do here
            }

            if (athletesArray != null) {
                OlymAthleteDataParser.parseAthleteJsonArray(aContext, athletesArray);
            }

            JSONArray sportsCategoriesArray = null;
            try {
                sportsCategoriesArray = jsonSyncRoot.getJSONArray("sports_categories");
            } catch (JSONException e) {
                // Nothing to do here
            }

            if (sportsCategoriesArray != null) {
                OlymSportsCategoryDataParser.parseSportsCategoryJsonArray(aContext, sportsCategoriesArray);
            }

            JSONArray venuesArray = null;
            try {
                venuesArray = jsonSyncRoot.getJSONArray("venues");
            } catch (JSONException e) {
                // Nothing to do here
            }

            if (venuesArray != null) {
                OlymVenueDataParser.parseVenueJsonArray(aContext, venuesArray);
            }

            JSONArray sportsArray = null;
            try {
                sportsArray = jsonSyncRoot.getJSONArray("sports");
            } catch (JSONException e) {
                // Nothing to do here
            }

            if (sportsArray != null) {
                OlymSportsDataParser.parseSportsJsonArray(aContext, sportsArray);
            }

            JSONArray triviaArray = null;
            try {
                triviaArray = jsonSyncRoot.getJSONArray("trivias");
            } catch (JSONException e) {
                // Nothing to do here
            }

            if (triviaArray != null) {
                OlymTriviaDataParser.parseTriviaJsonArray(aContext, triviaArray);
            }

            // After parsing all of the objects in SyncFile, store the
            // sync version parsed from SyncFile
            try {
                // Without an integer "version" nothing is written here, even though every section
                // above may already have been parsed. commit writes the preference synchronously
                // before the method returns.
                int version = jsonSyncRoot.getInt("version");
                SharedPreferences preferences = aContext.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putInt("last_updated_data_sync_version_2",version);
                prefEditor.commit();
            }
            catch(JSONException e) {
                // Nothing to do here
            }
        }
    }
}
