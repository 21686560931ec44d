/*
 * Parses a news JSON string into OlymNews items, adding each one to the news data store and to the
 * returned list. The root's "version" is saved in the shared preferences under one of two keys,
 * chosen by the trending flag. Then the "data" array is walked from index 0, and PopulateFields
 * fills in each element.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.SharedPreferences;

import ch.belsara.dataStore.NewsDataStore;
import ch.belsara.model.OlymNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymNewsDataParser {

	private static String Venuefile = "venues.json";
    /**
     * Preference keys under which the latest trending and country news versions are stored
     * separately.
     */
    public static final String LAST_MODIFIED_TRENDING_NEWS_VERSION = "last_modified_trending_news_version";
    public static final String LAST_MODIFIED_COUNTRY_NEWS_VERSION = "last_modified_country_news_version";

    public static List<OlymNews> updateNewsDBObjects(Context a_Context, String a_NewsJsonString, boolean a_TrendingNews) {

        return parseNewsJsonString(a_Context, a_NewsJsonString, a_TrendingNews);
    }

    private static ArrayList<OlymNews> parseNewsJsonString(Context a_Context, String a_NewsJsonString, boolean a_TrendingNews) {
        JSONObject jsonNewsRoot;
        JSONArray jsonNewsArray = null;
        ArrayList<OlymNews> newsList = new ArrayList<OlymNews>();

        // Version and "data" share one try, so a string without a parseable root, an integer
        // "version" or a "data" array yields an empty list. When only "data" is missing, the
        // version has already been committed.
        try {
            jsonNewsRoot = new JSONObject(a_NewsJsonString);
            int version = jsonNewsRoot.getInt("version");

            SharedPreferences preferences =  a_Context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = preferences.edit();
            if(a_TrendingNews) {
                prefEditor.putInt(LAST_MODIFIED_TRENDING_NEWS_VERSION,version);
            }
            else {
                prefEditor.putInt(LAST_MODIFIED_COUNTRY_NEWS_VERSION,version);
            }
            prefEditor.commit();

            jsonNewsArray = jsonNewsRoot.getJSONArray("data");
        }
        catch(JSONException e) {
            // Nothing to do here. JSON String is corrupted in some format
        }

        if (jsonNewsArray != null) {

            int index = 0;
            JSONObject newsObject = null;

            do {

                // The loop ends through the return in this catch when getJSONObject throws, past
                // the last element or at the first non-object element. Items before that point are
                // already stored.
                try {
                    newsObject = jsonNewsArray.getJSONObject(index);
                } catch (JSONException e) {
                    newsObject = null;
                    return newsList;
                }

                if (newsObject != null) {
                    OlymNews newsOrmObj = new OlymNews();
                    PopulateFields(newsOrmObj, newsObject);
                    NewsDataStore.getNewsDataStoreInstance(a_Context).addNews(newsOrmObj);
                    newsList.add(newsOrmObj);
                }

                index++;
            }

            while (newsObject != null);
        }

        return newsList;
    }

	/**
	 *
	 * @param a_NewsOrmObj	News Object in ORM format whose fields
	 * 								are filled in
	 * @param a_NewsJsonObject	News Object in JSON format that the
	 * 									fields are read from
	 */
	private static void PopulateFields(OlymNews a_NewsOrmObj,
										JSONObject a_NewsJsonObject) {
		// title, snippet, news_url, tags and trending are required and read in order. The first
		// missing one ends the method, leaving it and every later field, including both ids,
		// unset.
		try {

			String title = a_NewsJsonObject.getString("title");
            a_NewsOrmObj.title = title;

            String snippet = a_NewsJsonObject.getString("snippet");
            a_NewsOrmObj.snippet = snippet;

            String news_url = a_NewsJsonObject.getString("news_url");
            a_NewsOrmObj.news_url = news_url;

            String tags = a_NewsJsonObject.getString("tags");
            a_NewsOrmObj.tags = tags;

            boolean trending = a_NewsJsonObject.getBoolean("trending");
            a_NewsOrmObj.trending = trending;

            // Both ids are optional and default to 0 when absent, so an item without "country_id"
            // gets country_id 0 instead of failing.
            int sports_category_id = 0;
            try {
                sports_category_id = a_NewsJsonObject.getInt("sports_category_id");

            }
            catch(JSONException e) {
                // Nothing to do here. Not a mandatory field
            }
            a_NewsOrmObj.sports_category_id = sports_category_id;

            int country_id = 0;
            try {
                country_id = a_NewsJsonObject.getInt("country_id");

            }
            catch(JSONException e) {
                // Nothing to do here. Not a mandatory field
            }
            a_NewsOrmObj.country_id = country_id;
		}
		catch(JSONException e) {
			// A mandatory field is missing; the remaining fields
			// are left unfilled.
		}
	}

}
