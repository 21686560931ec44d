/*
 * Wraps the sports category DAO from the DatabaseHelper with a table-exists check, a full read, a
 * lookup by id, and create-or-update, delete, update and refresh of one category. Only
 * isSportsCategoryDBLoaded lets SQLException out; every other method prints it and returns null or
 * does nothing.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymSportsCategory;

import java.sql.SQLException;
import java.util.List;

/**
 * Database manager for SportsCategory
 */
public class SportsCategoryDBManager {

    /*
     * DatabaseHelperInstance
     */
    private DatabaseHelper helper;

    /**
     * The helper is taken once and reused through getHelper for each call.
     */
    public SportsCategoryDBManager(Context ctx) {
        helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }
    
    /*
     * @returns true if the SportsCategory table exists
     */
    public boolean isSportsCategoryDBLoaded() throws java.sql.SQLException {
    	// Row count is not tested, so an existing but empty table still returns true.
    	return getHelper().getSportsCategoryDao().isTableExists();
    }

    /**********Database Operations*************/
    /*
     * @Gets all the SportsCategorys from Database
     */
    public List<OlymSportsCategory> getSportsCategory() {
        // Null if the query throws, so callers must tell null apart from an empty list.
        List<OlymSportsCategory> sportsCategories = null;
        try {
            sportsCategories = getHelper().getSportsCategoryDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportsCategories;
    }

    /*
	 * @Adds or updates a SportsCategory in the Database
	 */
    public void addSportsCategory(OlymSportsCategory a_SportsCategory) {
        try {
        	// Inserts when the category's id is not stored yet, otherwise overwrites that row.
        	getHelper().getSportsCategoryDao().createOrUpdate(a_SportsCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Gets a SportsCategory for a key
     */
    public Object getSportsCategoryWithId(int a_Id) {
        Object sportsCategory = null;
        // Looks up by the id column with an equality query and takes the first match; the result
        // is null when no row matches or the query fails.
        String idField = "id";
        try {
        	List<OlymSportsCategory> sportsCategoryList =  getHelper().getSportsCategoryDao().queryForEq(idField, a_Id);
        	// Guards get(0) against an empty result list, where get(0) would throw
        	// IndexOutOfBoundsException.
        	if (sportsCategoryList != null && !sportsCategoryList.isEmpty()) {
        		sportsCategory = sportsCategoryList.get(0);
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportsCategory;
    }

    /*
     * @Deletes a SportsCategory
     */
    public void deleteSportsCategory(OlymSportsCategory a_SportsCategory) {
        try {
        	getHelper().getSportsCategoryDao().delete(
                    a_SportsCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Updates a SportsCategory 
     */
    public void updateSportsCategory(OlymSportsCategory a_SportsCategory) {
        try {
        	getHelper().getSportsCategoryDao().update(
                    a_SportsCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Refreshes a SportsCategory
     */
    public void refreshSportsCategory(OlymSportsCategory a_SportsCategory) {
        try {
        	// Reloads the fields of a_SportsCategory from the row stored under its id.
        	getHelper().getSportsCategoryDao().refresh(
                    a_SportsCategory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
