/*
 * Single shared store of venues wrapping a VenueDBManager. On initialize it checks whether the
 * venue table is loaded; if not, a background thread parses the venue data, inserts each venue and
 * then passes the list to the listener under the store's lock. The getters and addVenue forward to
 * the manager and return null or do nothing without one.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymVenueDataParser;
import ch.belsara.dbHelper.VenueDBManager;
import ch.belsara.model.OlymVenue;

import java.sql.SQLException;
import java.util.List;

public class VenueDataStore{
	
	private static VenueDataStore _datStoreInstance = null;
	private Context _context = null;
	private VenueDBManager _venueDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	public VenueDataStore(Context a_Context) {
		_context = a_Context;
	}
	
	public static VenueDataStore getVenueDataStoreInstance(Context acontext){
		if ( _datStoreInstance == null ){
			_datStoreInstance = new VenueDataStore(acontext);
			_datStoreInstance._venueDBManager = new VenueDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
	public void setVenueListener(IOlymDataStoreListener aListener){
		synchronized (this) {
			_dataListener = aListener;
		}
	}

	/**
	 * Returns false both when the table is empty and when the check throws; either way the load
	 * thread starts.
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _venueDBManager.isVenueDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if ( !dataLoadedFlag ) {
			Runnable dbUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					List<OlymVenue> venues = OlymVenueDataParser.createVenueDBObjects(_context);
					for ( int i = 0; venues != null && i < venues.size(); i++ ) {
						// Inserts happen off the caller's thread, so getVenues may return a
						// partial list until the listener is called.
						_venueDBManager.addVenue(venues.get(i));
					}
					
					synchronized (VenueDataStore.this) {
						if ( _dataListener != null ) {
							_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete, IOlymDataStoreListener.ETableType.EVenue, venues);
						}
					}
				}
			};
			new Thread(dbUpdateRunnable).start();
		}		
	
		return dataLoadedFlag;
	}
	
	
	public List<OlymVenue> getVenues() {
		List<OlymVenue> venues = null;
		
		if ( _venueDBManager != null )  {
			venues = _venueDBManager.getVenues();
		}
		
		return venues;
	}
	
	/**
	 * Returns whatever the manager finds, typed as Object, or null without a manager.
	 */
	public Object getVenueWithId(int VenueId){
		Object Venue = null;
		
		if ( _venueDBManager != null ) {
			Venue = _venueDBManager.getVenueWithId(VenueId);
		}
		
		return Venue;
	}
	
	public void addVenue(OlymVenue a_Venue) {
		if ( _venueDBManager != null ) {
			_venueDBManager.addVenue(a_Venue);
		}
	}
	

}
