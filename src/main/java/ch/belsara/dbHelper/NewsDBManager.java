/*
 * Wraps the news DAO from the DatabaseHelper with presence checks, queries on the trending and
 * country_id columns, and create-or-update, update, delete and refresh of one OlymNews. Each call
 * fetches the DAO anew through getHelper, which returns the helper set in the constructor. Only
 * isNewsDBLoaded lets SQLException out. Every other method prints it and falls back to null, false
 * or doing nothing, so callers cannot tell a failed query from an empty result.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymNews;

import java.sql.SQLException;
import java.util.List;

public class NewsDBManager {

	/*
     * DatabaseHelperInstance
     */
    private DatabaseHelper helper;

    /**
     * The helper is taken once here and reused by every method through getHelper.
     */
    public NewsDBManager(Context ctx) {
        helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    /*
     * @returns true if the News table exists and has entries
     */
    public boolean isNewsDBLoaded() throws java.sql.SQLException {
		// Existence is checked first so countOf only runs on a table that is there; otherwise
		// count stays 0 and the result is false.
		long count = 0;
        boolean isTableExists = getHelper().getNewsDao().isTableExists();
        if (isTableExists) {
            count = getHelper().getNewsDao()
                    .countOf();
        }
        return (count > 0);
        
    }
    
    /*
     * @returns true if any trending News is stored
     */
    public boolean isTrendingNewsPresent() {
    	// Stays null when the table has no rows or the query throws, and both cases end in false
    	// below.
    	List<OlymNews> trendingNews = null;
		String trendingField = "trending";
        try {
			// The count guard skips the equality query when no news rows exist at all.
			if (getHelper().getNewsDao().countOf() > 0) {
				trendingNews =  getHelper().getNewsDao()
						.queryForEq(trendingField, true);
			}
         
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A null list and an empty list both give false; only a list with at least one item gives
        // true.
        if (trendingNews != null) {
        	int alength = trendingNews.size();
        	if (alength == 0) {
        		return false;
        	}
        	return true;
        }
        return false;
    }
    
    /*
	 * @returns true if any News is stored for the given country
	 */
    public boolean isCountryNewsPresent(int a_CountryId) {
    	// Unlike the trending check there is no count guard, so the country_id query runs straight
    	// away.
    	List<OlymNews> countryNews = null;
    	String countryKey ="country_id";
    	try {
    		countryNews = getHelper().getNewsDao().queryForEq(countryKey, a_CountryId);
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	if (countryNews != null) {
    		int alength = countryNews.size();
    		if (alength == 0) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }
    
    /**********Database Operations*************/
    /*
	 * @gets the trending News from the Database
	 */
    public List<OlymNews> getTrendingNews() {
        // Returns null, not an empty list, if the query throws, so callers must check for null.
        List<OlymNews> trendingNews = null;
        String trendingField = "trending";
        Boolean trend = Boolean.TRUE;
        try {
			trendingNews =  getHelper().getNewsDao().queryForEq(trendingField, trend);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return trendingNews;
    }
    /*
	 * @gets the News of a country from the Database
	 */
    public List<OlymNews> getCountryNews(int a_CountryId) {
    	// Null if the query throws, empty if no row has this country_id.
    	List<OlymNews> countryNews = null;
    	String countryKey = "country_id";

    	try {
    		countryNews =  getHelper().getNewsDao().queryForEq(countryKey, a_CountryId);
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return countryNews;
    }
    
    
    /*
	 * @Adds or updates a News item in the Database
	 */
    public void addNews(OlymNews a_News) {
        try {
        	// Inserts a_News when its id is not stored yet, otherwise overwrites the stored row.
        	getHelper().getNewsDao().createOrUpdate(a_News);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Gets a News item for a key
     */
    public Object getNewsWithId(int NewsId) {
        // Returned as Object, so callers cast it to OlymNews; null when nothing is stored under
        // NewsId or the query throws.
        Object News = null;
        try {
            News = getHelper().getNewsDao()
                    .queryForId(NewsId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return News;
    }

    /*
     * @Deletes a News item
     */
    public void deleteNews(OlymNews a_News) {
        try {
        	getHelper().getNewsDao().delete(
                    a_News);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Updates a News item
     */
    public void updateNews(OlymNews a_News) {
        try {
        	getHelper().getNewsDao().update(
                    a_News);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

   /*
    * @Refreshes a News item
    */
    public void refreshNews(OlymNews a_News) {
        try {
        	// Reloads the fields of a_News from the row stored under its id.
        	getHelper().getNewsDao().refresh(
                    a_News);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
