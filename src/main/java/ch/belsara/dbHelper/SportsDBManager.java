/*
 * Wraps the sports DAO from the DatabaseHelper with a load check, a full read, a lookup by id, and
 * create-or-update, delete, update and refresh of one OlymSports. Apart from isSportsDBLoaded,
 * each method catches SQLException, prints it and returns null or does nothing.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymSports;

import java.sql.SQLException;
import java.util.List;

/**
 * Database manager for Sports
 */
public class SportsDBManager {

    /*
     * DatabaseHelperInstance
     */
    private DatabaseHelper helper;

    /**
     * The helper is fetched once here and reused by every method through getHelper.
     */
    public SportsDBManager(Context ctx) {
        helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }
    
    /*
     * @returns always false, the table check is disabled
     */
    public boolean isSportsDBLoaded() throws java.sql.SQLException {
		long count = 0;
        // Because of this constant the DAO is never reached, so no SQLException can arise here
        // despite the throws clause.
        boolean isTableExists = false;
        if (isTableExists) {
            count = getHelper().getSportsDao()
                    .countOf();
        }
        return (count > 0);
        
    }

    /**********Database Operations*************/
    /*
     * @Gets all the Sports from Database
     */
    public List<OlymSports> getSports() {
        List<OlymSports> sports = null;
        try {
            // Null if the query throws, so callers must check for null before iterating.
            sports = getHelper().getSportsDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sports;
    }

    /*
	 * @Adds or updates a Sports in the Database
	 */
    public void addSports(OlymSports a_Sports) {
        try {
        	// Inserts a_Sports when its id is not stored yet, otherwise overwrites the stored row.
        	getHelper().getSportsDao().createOrUpdate(a_Sports);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Gets a Sports for a key
     */
    public Object getSportsWithId(int SportsId) {
        // Returned as Object, so callers cast it; null when SportsId is not stored or the query
        // throws.
        Object Sports = null;
        try {
            Sports = getHelper().getSportsDao()
                    .queryForId(SportsId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Sports;
    }

    /*
     * @Deletes a Sports
     */
    public void deleteSports(OlymSports a_Sports) {
        try {
        	getHelper().getSportsDao().delete(
                    a_Sports);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Updates a Sports 
     */
    public void updateSports(OlymSports a_Sports) {
        try {
        	getHelper().getSportsDao().update(
                    a_Sports);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Refreshes a Sports
     */
    public void refreshSports(OlymSports a_Sports) {
        try {
        	// Reloads the fields of a_Sports from the row stored under its id.
        	getHelper().getSportsDao().refresh(
                    a_Sports);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

 
}
