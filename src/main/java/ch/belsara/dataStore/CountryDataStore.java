/*
 * Lazily created singleton over the country database manager. When the country table is empty, it
 * parses countries on a background thread, inserts each one and passes the parsed list to the
 * registered listener tagged ECountry. The listener is guarded by the store's own monitor, which
 * setCountryListener and the worker share. Lookups delegate to the manager and yield null when it
 * is missing.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymCountryDataParser;
import ch.belsara.dbHelper.CountryDBManager;
import ch.belsara.model.OlymCountry;

import java.sql.SQLException;
import java.util.List;

public class CountryDataStore {
	private static CountryDataStore _datStoreInstance = null;
	private Context _context = null;
	private CountryDBManager _countryDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	public CountryDataStore(Context a_Context) {
		_context = a_Context;
	}

	public static CountryDataStore getCountryDataStoreInstance(
			Context acontext) {
		if (null == _datStoreInstance) {
			_datStoreInstance = new CountryDataStore(acontext);
			_datStoreInstance._countryDBManager = new CountryDBManager(acontext);
		}
		return _datStoreInstance;
	}

	public void setCountryListener(IOlymDataStoreListener aListener) {
		synchronized (this) {
			_dataListener = aListener;
		}
	}

	/**
	 * Checks whether country details are in the DB.
	 * 
	 * @return true if DB already loaded else false
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _countryDBManager.isCountryDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The returned flag reflects only the check made before this thread starts, so false means
		// the data arrives later through the listener, not that loading failed.
		if (!dataLoadedFlag) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<OlymCountry> countries = OlymCountryDataParser
							.createCountryDBObjects(_context);
					// A null list from the parser skips the inserts, but the listener is still
					// notified, with null as the data.
					for (int i = 0; null != countries && i < countries.size(); i++) {
						_countryDBManager.addCountry(countries.get(i));
					}
					// notify the caller
					synchronized (CountryDataStore.this) {
						if (null != _dataListener) {
							_dataListener
									.onRequestComplete(
											IOlymDataStoreListener.ERequestStatus.ERequestComplete,
											IOlymDataStoreListener.ETableType.ECountry,
											countries);
						}
					}
				}
			}).start();
		}
		return dataLoadedFlag;
	}

	public List<OlymCountry> getCountries() {
		List<OlymCountry> countries = null;
		if (null != _countryDBManager) {
			countries = _countryDBManager.getCountries();
		}
		return countries;
	}

	/**
	 * The manager's result is passed on as Object, so callers cast it themselves.
	 */
	public Object getCountryWithId(int CountryId) {
		Object country = null;
		if (null != _countryDBManager) {
			country = _countryDBManager.getCountryWithId(CountryId);
		}
		return country;
	}

	public void addCountry(OlymCountry a_Country) {
		if (null != _countryDBManager) {
			_countryDBManager.addCountry(a_Country);
		}
	}
}
