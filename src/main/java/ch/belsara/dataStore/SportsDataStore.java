/*
 * Holds a single shared store of sports records that wraps a SportsDBManager and loads the table
 * from parsed data in the background when it is empty. The first factory call fixes the context
 * and manager; initialize checks the table, starts the loader thread if needed, and the thread
 * reports the parsed list to the registered listener. Reads and writes go straight to the manager
 * when it is set.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymSportsDataParser;
import ch.belsara.dbHelper.SportsDBManager;
import ch.belsara.model.OlymSports;

import java.sql.SQLException;
import java.util.List;

public class SportsDataStore {
	
	private static SportsDataStore _datStoreInstance = null;
	private Context _context = null;
	private SportsDBManager _sportsDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	public SportsDataStore(Context a_Context) {
		_context = a_Context;
	}
	
	public static SportsDataStore getSportsDataStoreInstance(Context acontext){
		if ( _datStoreInstance == null ){
			_datStoreInstance = new SportsDataStore(acontext);
			_datStoreInstance._sportsDBManager = new SportsDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
	public void setSportsDataStoreListener(IOlymDataStoreListener a_dataListener){
		synchronized (this) {
			_dataListener = a_dataListener;
		}
	}

	/**
	 * Returns whether data was already present; on false the caller should wait for the listener
	 * callback, which arrives on the loader thread, not the caller's.
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _sportsDBManager.isSportsDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if ( !dataLoadedFlag ) {
			Runnable dbUpdateRunnable = new Runnable() {
				
				@Override
				public void run() {
					List<OlymSports> Sportss = OlymSportsDataParser.createSportsDBObjects(_context);
					// Records are inserted one at a time in list order, and the listener fires
					// only after the last insert.
					for ( int i = 0; Sportss != null && i < Sportss.size(); i++ ) {
						_sportsDBManager.addSports(Sportss.get(i));
					}
					
					synchronized (SportsDataStore.this) {
						if ( _dataListener != null ) {
							_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete, IOlymDataStoreListener.ETableType.ESports, Sportss);
						}
					}
				}
			};
			new Thread(dbUpdateRunnable).start();
		}
			
	
		return dataLoadedFlag;
	}	
	
	public List<OlymSports> getSports() {
		List<OlymSports> Sportss = null;
		
		if ( _sportsDBManager != null )  {
			Sportss = _sportsDBManager.getSports();
		}
		
		return Sportss;
	}
	
	/**
	 * Returns the manager's result typed as Object, so callers must cast it themselves.
	 */
	public Object getSportsWithId(int SportsId){
		Object Sports = null;
		
		if ( _sportsDBManager != null ) {
			Sports = _sportsDBManager.getSportsWithId(SportsId);
		}
		
		return Sports;
	}
	
	public void addSports(OlymSports a_Sports) {
		if ( _sportsDBManager != null ) {
			_sportsDBManager.addSports(a_Sports);
		}
	}
	

}
