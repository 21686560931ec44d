/*
 * Wraps the venue DAO from DatabaseHelper for listing, lookup by id, add, update, delete and
 * reload of OlymVenue rows. SQL errors are printed and become null results or no-ops, except in
 * isVenueDBLoaded, which declares SQLException to its caller.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymVenue;

import java.sql.SQLException;
import java.util.List;

public class VenueDBManager {

	/**
	 * Fetched once in the constructor and reused for every DAO call, so the Context passed in is
	 * used only there.
	 */
	private DatabaseHelper helper;
	
	public VenueDBManager (Context ctx)
	{
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}
	
	private DatabaseHelper getHelper() {
	    return helper;
	  }
	
	public boolean isVenueDBLoaded()   throws SQLException
	{  
		boolean bStatus = false;
		long lCount = 0;
		
		if(bStatus){
			
			lCount =  getHelper().getVenueDao().countOf();
		}
		
		bStatus = lCount > 0 ? true : false;
		
		return bStatus;
	}
	
	/**
	 * Returns null rather than an empty list when the query fails.
	 */
	public List<OlymVenue> getVenues ()
	{
		List<OlymVenue> venues = null;
		    
		    try {
		    	venues = getHelper().getVenueDao().queryForAll();
		    } catch (SQLException e) {
		      e.printStackTrace();
		    }

		    return venues;
	}
	
	public void addVenue (OlymVenue a_Venue)
	{
		try {
			
			getHelper().getVenueDao().createOrUpdate(a_Venue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Looks up a row by the given id. The result is typed Object, so callers must cast it to
	 * OlymVenue. It is null when the query throws.
	 */
	public Object getVenueWithId(int VenueId) 
	{
	    Object Venue = null;
	    
	    try {
	    	Venue = getHelper().getVenueDao().queryForId(VenueId);
	    } catch (SQLException e) {
	      e.printStackTrace();
	    }

	    return Venue;
	}
	
	public void deleteVenue(OlymVenue a_Venue)
	{
		try {
			
			getHelper().getVenueDao().delete(a_Venue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateVenue(OlymVenue a_Venue)
	{
		try {
			
			getHelper().getVenueDao().update(a_Venue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshVenue(OlymVenue a_Venue)
	{
		try {
			
			getHelper().getVenueDao().refresh(a_Venue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
