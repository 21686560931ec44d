/*
 * Lazily created singleton over the athlete database manager that fills an empty athlete table
 * from the athlete parser on a background thread. initialize reports whether the table already
 * holds data; when it does not, the worker inserts each parsed athlete and then hands the whole
 * list to the registered listener. The listener field is shared between callers and that worker,
 * so setAthleteListener and the notification both lock on the store instance. Query and insert
 * methods delegate to the manager and return null when it is absent.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymAthleteDataParser;
import ch.belsara.dbHelper.AthleteDBManager;
import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymSearchResult;

import java.sql.SQLException;
import java.util.List;

public class AthleteDataStore {
	/**
	 * The context passed on the first getAthleteDataStoreInstance call is kept for the instance's
	 * lifetime; later contexts are ignored.
	 */
	private static AthleteDataStore _datStoreInstance = null;
	private Context _context = null;
	private AthleteDBManager _athleteDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	/**
	 * An instance built with this constructor has no database manager, so its getters return null
	 * and addAthlete does nothing; only the factory wires the manager.
	 */
	public AthleteDataStore(Context a_Context) {
		_context = a_Context;
	}

	public static AthleteDataStore getAthleteDataStoreInstance(Context acontext) {
		if (null == _datStoreInstance) {
			_datStoreInstance = new AthleteDataStore(acontext);
			_datStoreInstance._athleteDBManager = new AthleteDBManager(acontext);
		}
		return _datStoreInstance;
	}

	public void setAthleteListener(IOlymDataStoreListener a_AtheleteListener) {
		synchronized (this) {
			_dataListener = a_AtheleteListener;
		}
	}

	/**
	 * Checks whether athlete data is in the db.
	 * 
	 * @return true if db already loaded
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		// If the check throws, the flag stays false and the table is loaded as if empty.
		try {
			dataLoadedFlag = _athleteDBManager.isAtheleteDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// This starts a thread that parses the athletes, inserts them one by one and then
		// notifies the listener with the full parsed list.
		if (!dataLoadedFlag) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					OlymAthleteDataParser athleteDataParser = new OlymAthleteDataParser();
					List<OlymAthlete> athletes = athleteDataParser
							.createAthleteDBObjects(_context);
					for (int i = 0; null != athletes && i < athletes.size(); i++) {
						_athleteDBManager.addAthlete(athletes.get(i));
					}

					// notify the caller
					synchronized (AthleteDataStore.this) {
						if (null != _dataListener) {
							_dataListener
									.onRequestComplete(
											IOlymDataStoreListener.ERequestStatus.ERequestComplete,
											IOlymDataStoreListener.ETableType.EAthlete,
											athletes);
						}
					}
				}
			}).start();
		}
		return dataLoadedFlag;
	}

	public List<OlymAthlete> getAthletes() {
		List<OlymAthlete> allAthletes = null;
		if (null != _athleteDBManager) {
			allAthletes = _athleteDBManager.getAthletes();
		}
		return allAthletes;
	}

	public OlymAthlete getAthlete(int a_athleteId) {
		OlymAthlete athlete = null;
		if (null != _athleteDBManager) {
			athlete = (OlymAthlete) _athleteDBManager
					.getAthleteWithId(a_athleteId);
		}
		return athlete;
	}

	public List<OlymAthlete> getAthleteByCountry(int a_countryId) {
		List<OlymAthlete> allAthletes = null;
		if (null != _athleteDBManager) {
			allAthletes = _athleteDBManager.getAthletesByCountry(a_countryId);
		}
		return allAthletes;
	}

	public void addAthlete(OlymAthlete a_Athlete) {
		if (null != _athleteDBManager) {
			_athleteDBManager.addAthlete(a_Athlete);
		}
	}

	public List<OlymSearchResult> searchAthlete(String[] keys) {
		List<OlymSearchResult> searchResults = null;
		if (null != _athleteDBManager) {
			searchResults = _athleteDBManager.searchAthletes(keys);
		}
		return searchResults;
	}
}
