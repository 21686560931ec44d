/*
 * Keeps the medal table in sync with a server. A request built from the last-update timestamp in
 * shared preferences is sent on an HTTP service thread. The response is parsed and reported to the
 * listener, then a timer schedules the next request. updateMedalTally and onRequestResponse thus
 * form a repeating cycle that loadMedalTally starts and stopMedalTallyUpdate ends. The service
 * thread, timer and listener are shared by the caller's thread, the response callback and the
 * timer thread, and the read methods delegate to the medal tally manager.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymMedalTallyDataParser;
import ch.belsara.dbHelper.MedalTallyManager;
import ch.belsara.httpClient.OlymHttpRequestObject;
import ch.belsara.httpClient.OlymHttpServiceThread;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.utils.OlymUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MedalTallyDataStore implements
		OlymHttpRequestObject.IOlymRequestNotifier {
	/**
	 * Key of the last-updated timestamp in the "PrefFile" preferences; this class only reads it.
	 */
	public static final String LAST_UPDATED_MEDAL_TALLY = "last_modified_medalTally_time_2";
	private static MedalTallyDataStore _datStoreInstance = null;
	private Context _context = null;
	private MedalTallyManager _medalTallyDBManager = null;
	private IOlymDataStoreListener _dataListener = null;
	private Timer _medalTallyTimer = null;
	private OlymHttpRequestObject _medalTallyReqObj = null;
	private OlymHttpServiceThread _httpServiceThread = null;

	public MedalTallyDataStore(Context a_Context) {
		_context = a_Context;
	}

	public static MedalTallyDataStore getMedalTallyDataStoreInstance(
			Context acontext) {
		if (null == _datStoreInstance) {
			_datStoreInstance = new MedalTallyDataStore(acontext);
			_datStoreInstance._medalTallyDBManager = new MedalTallyManager(
					acontext);
		}
		return _datStoreInstance;
	}

	public void setDataStoreListener(IOlymDataStoreListener a_DataListener) {
		synchronized (this) {
			_dataListener = a_DataListener;
		}
	}

	public boolean isMedalTallyLoaded() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _medalTallyDBManager.isMedalTableDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dataLoadedFlag;
	}

	/**
	 * Unlike isMedalTallyLoaded, this also sends a server request each time, so the flag only says
	 * whether stored data existed before this refresh.
	 */
	public boolean loadMedalTally() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _medalTallyDBManager.isMedalTableDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		updateMedalTally();
		return dataLoadedFlag;
	}

	/**
	 * Nulling the timer lets a later response create a new one, so a response already in flight
	 * when this runs restarts the update cycle.
	 */
	public void stopMedalTallyUpdate() {
		if (null != _medalTallyTimer) {
			_medalTallyTimer.cancel();
			_medalTallyTimer = null;
		}
	}

	public void updateMedalTally() {
		// With no stored timestamp the value is 0, giving the request path
		// "medals/get_table.json?last_updated=0".
		int lastmodifiedTime = _context.getSharedPreferences("PrefFile",
				Context.MODE_PRIVATE).getInt(LAST_UPDATED_MEDAL_TALLY, 0);

		String szRequestObj = "medals/get_table.json?last_updated=";
		szRequestObj += Integer.toString(lastmodifiedTime);
		_medalTallyReqObj = new OlymHttpRequestObject(
				OlymHttpRequestObject.MEDALTALLY_HTTP_IDENTIFIER,
				szRequestObj,
				OlymHttpRequestObject.HTTP_GET_REQUEST,
				this);

		// A thread starts only when none is recorded; while one is still pending, this call
		// replaces _medalTallyReqObj but sends nothing.
		if (null == _httpServiceThread) {
			_httpServiceThread = new OlymHttpServiceThread(_context,
					_medalTallyReqObj);
			_httpServiceThread.start();
		}
	}

	public void clearMedalTally() {
		if (null != _medalTallyDBManager) {
			_medalTallyDBManager.deleteAllMedals();
		}
	}

	public void addMedal(OlymMedalTable a_Medal) {
		if (null != _medalTallyDBManager) {
			_medalTallyDBManager.addMedal(a_Medal);
		}
	}

	public List<OlymMedalTable> getMedalTally() {
		List<OlymMedalTable> medalTable = null;

		if (null != _medalTallyDBManager) {
			medalTable = _medalTallyDBManager.getMedalTally();
		}
		return medalTable;
	}

	public Object getMedalForCountry(String aCountry) {
		Object medals = null;
		if (null != _medalTallyDBManager) {
			medals = _medalTallyDBManager.getMedalForCountry(aCountry);
		}
		return medals;
	}

	public OlymMedalTable getMedalForCountry(int countryId) {
		OlymMedalTable medal = null;
		if (null != _medalTallyDBManager) {
			medal = _medalTallyDBManager.getMedalForCountry(countryId);
		}
		return medal;
	}

	@Override
	public void onRequestResponse(String aResponse,
			OlymHttpRequestObject aRequestObject) {
		if (null != aRequestObject) {
			int medalTallyReqIdentifier = aRequestObject.getRequestIdentifier();
			// Only medal tally responses are parsed, but thread cleanup and rescheduling below run for
			// any non-null request object.
			if (OlymHttpRequestObject.MEDALTALLY_HTTP_IDENTIFIER == medalTallyReqIdentifier) {
				// A null or empty body is still reported as complete, with null data, so listeners
				// must read null as no new data rather than as a failure.
				if ((null != aResponse)
						&& (0 != aResponse.compareTo(""))) {
					List<OlymMedalTable> medalTallyResults = OlymMedalTallyDataParser
							.updateMedalTallyDBObjects(_context, aResponse);

					synchronized (this) {
						if (null != _dataListener) {
							_dataListener
									.onRequestComplete(
											IOlymDataStoreListener.ERequestStatus.ERequestComplete,
											IOlymDataStoreListener.ETableType.EMedalTally,
											medalTallyResults);
						}
					}
				} else {
					synchronized (this) {
						if (null != _dataListener) {
							_dataListener
									.onRequestComplete(
											IOlymDataStoreListener.ERequestStatus.ERequestComplete,
											IOlymDataStoreListener.ETableType.EMedalTally,
											null);
						}
					}
				}
			}

			// service thread clean up
			if (null != _httpServiceThread) {
				// A still-running service thread is interrupted and joined before the field is
				// cleared, so the next updateMedalTally can start a fresh one.
				if (_httpServiceThread.isAlive()) {
					_httpServiceThread.interrupt();
					try {
						_httpServiceThread.join();
					} catch (InterruptedException e) {

					}
				}
				_httpServiceThread = null;
			}

			// schedule the next update
			if (null == _medalTallyTimer) {
				// The timer thread is not a daemon and keeps running until stopMedalTallyUpdate
				// cancels it; each response schedules one delayed updateMedalTally, giving one
				// request per sync interval.
				_medalTallyTimer = new Timer("medalTally_timer", false);
			}
			_medalTallyTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					updateMedalTally();
				}
			}, OlymUtils.getMedalTallySyncInterval(_context));
		}
	}

	public List<OlymMedalTable> getTopMedalTable(int size) {
		List<OlymMedalTable> table = null;
		if (null != _medalTallyDBManager) {
			table = _medalTallyDBManager.getTopMedalTables(size);
		}
		return table;
	}
}
