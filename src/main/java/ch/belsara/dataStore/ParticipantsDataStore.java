/*
 * Fills a local venue database once from the venue parser and exposes it through VenueDBManager.
 * initialize checks whether the database is loaded. If it is not, it parses and stores the venues
 * on a new thread and then hands the list to the listener under the instance lock. The other
 * methods read from or add to the database directly.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymVenueDataParser;
import ch.belsara.dbHelper.VenueDBManager;
import ch.belsara.model.OlymVenue;

import java.sql.SQLException;
import java.util.List;

public class ParticipantsDataStore {
	/**
	 * Created by the first getParticipantsDataStoreInstance call, which also attaches the
	 * VenueDBManager.
	 */
	private static ParticipantsDataStore _datStoreInstance = null;
	
	private Context _context = null;
	
	private VenueDBManager _venueDBManager = null;
	private IOlymDataStoreListener _dataListener = null;
	
	public ParticipantsDataStore(Context a_Context)
	{
		_context = a_Context;
	}
	
	public static ParticipantsDataStore getParticipantsDataStoreInstance(Context acontext)
	{
		if(_datStoreInstance == null)
		{
			_datStoreInstance = new ParticipantsDataStore(acontext);
			_datStoreInstance._venueDBManager = new VenueDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
		
	
	public void setVenueListener(IOlymDataStoreListener aListener)
	{
		// Shares the instance lock with the notification block in the loader thread started by
		// initialize.
		synchronized(this)
		{
			_dataListener = aListener;
		}
	}
	
	
	
	/**
	 * Returns true when the venue database is already loaded. Otherwise it returns false at once,
	 * and the listener later receives the parsed venues. A thrown load check counts as not loaded
	 * and starts a fill.
	 */
	public boolean initialize()
	{
		boolean dataLoaded = false;

		try {
			dataLoaded = _venueDBManager.isVenueDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if(!dataLoaded)
		{
			new Thread( new Runnable(){
				@Override
				public void run() {
					List<OlymVenue> venues = OlymVenueDataParser.createVenueDBObjects(_context);
				    // A null list from the parser adds nothing, but the listener is still called
				    // with null.
				    for(int i = 0; venues != null && i < venues.size(); i++)
				    {
				    	  _venueDBManager.addVenue(venues.get(i));
				    }
				    
				    // Locks the outer instance, not the Runnable, so this matches the lock used by
				    // setVenueListener.
				    synchronized(ParticipantsDataStore.this)
				    {
				    	if(_dataListener != null)
						{
				    		_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete,IOlymDataStoreListener.ETableType.EVenue, venues);	
						}
				    }

				}
			}).start();	
		}
		
		
		return dataLoaded;
	}
	
	public List<OlymVenue> getVenues()
	{
		List<OlymVenue> venues = null;
		if(_venueDBManager != null)
		{
			venues = _venueDBManager.getVenues();
		}
		
		return venues;
	}
	
	/**
	 * Returns whatever the manager gives back, typed as Object, or null without a manager.
	 */
	public Object getVenueWithId(int VenueId)
	{
		Object Venue = null;
		if(_venueDBManager != null)
		{
			Venue = _venueDBManager.getVenueWithId(VenueId);
		}
		
		return Venue;
	}
	
	public void addVenue(OlymVenue a_Venue)
	{
		if(_venueDBManager != null)
		{
			_venueDBManager.addVenue(a_Venue);
		}
	}
	
}
