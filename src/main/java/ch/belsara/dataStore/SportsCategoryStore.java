/*
 * Keeps one shared store of sports categories backed by a SportsCategoryDBManager, and fills its
 * table from parsed data the first time it is found empty. Callers get the instance from the
 * factory method, may register a listener, then call initialize; a background thread parses,
 * inserts each category and then hands the parsed list to the listener. The other methods pass
 * through to the manager, doing nothing or returning null when it is absent.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymSportsCategoryDataParser;
import ch.belsara.dbHelper.SportsCategoryDBManager;
import ch.belsara.model.OlymSportsCategory;

import java.sql.SQLException;
import java.util.List;

public class SportsCategoryStore  {
	
	private static SportsCategoryStore _datStoreInstance = null;
	private Context _context = null;
	private SportsCategoryDBManager _SportsCategoryDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	public SportsCategoryStore(Context a_Context) {
		_context = a_Context;
	}
	
	/**
	 * Only the first call builds the instance and its manager, so the context given then is kept
	 * and later contexts are ignored.
	 */
	public static SportsCategoryStore getSportsCategoryDataStoreInstance(Context acontext){
		if ( _datStoreInstance == null ){
			_datStoreInstance = new SportsCategoryStore(acontext);
			_datStoreInstance._SportsCategoryDBManager = new SportsCategoryDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
	public void setSportsCategoryListener(IOlymDataStoreListener aListener){
		// Uses the same monitor the loader thread holds while reading the listener, so the
		// callback sees the most recently set listener.
		synchronized (this) {
			_dataListener = aListener;
		}
	}

	/**
	 * True means the table already had data; false means a load thread was started. A SQLException
	 * from the check leaves the flag false, so loading runs. Needs the manager that only the
	 * factory method sets.
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _SportsCategoryDBManager.isSportsCategoryDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if ( !dataLoadedFlag ) {
			Runnable dbUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					List<OlymSportsCategory> SportsCategorys = OlymSportsCategoryDataParser.createSportsCategoryDBObjects(_context);
					// A null parse result skips the loop, but the listener is still called, with
					// null as the data.
					for ( int i = 0; SportsCategorys != null && i < SportsCategorys.size(); i++ ) {
						_SportsCategoryDBManager.addSportsCategory(SportsCategorys.get(i));
					}
					
					synchronized (SportsCategoryStore.this) {
						if ( _dataListener != null ) {
							_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete, IOlymDataStoreListener.ETableType.ESportsCategory, SportsCategorys);
						}
					}
				}
			};
			new Thread(dbUpdateRunnable).start();
		}		
	
		return dataLoadedFlag;
	}	
	
	public List<OlymSportsCategory> getSportsCategory() {
		List<OlymSportsCategory> SportsCategorys = null;
		
		// The manager is null when the store was made with the public constructor rather than the
		// factory method.
		if ( _SportsCategoryDBManager != null )  {
			SportsCategorys = _SportsCategoryDBManager.getSportsCategory();
		}
		
		return SportsCategorys;
	}
	
	public Object getSportsCategoryWithId(int SportsCategoryId){
		Object sportsCategory = null;
		
		if ( _SportsCategoryDBManager != null ) {
			sportsCategory = _SportsCategoryDBManager.getSportsCategoryWithId(SportsCategoryId);
		}
		
		return sportsCategory;
	}
	
	public void addSportsCategory(OlymSportsCategory a_SportsCategory) {
		if ( _SportsCategoryDBManager != null ) {
			_SportsCategoryDBManager.addSportsCategory(a_SportsCategory);
		}
	}
		
	public void updateSportsCategory(OlymSportsCategory a_SportsCategory) {
		if ( _SportsCategoryDBManager != null )
			_SportsCategoryDBManager.updateSportsCategory(a_SportsCategory);
	}
	
	

}
