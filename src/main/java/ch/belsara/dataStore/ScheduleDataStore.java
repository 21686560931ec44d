/*
 * Keeps schedules and results in a local database and brings them up to date from a server. On
 * first load it fills the database from the bundled parser on a background thread and then
 * requests updates. Update requests carry a stored version and run on one dedicated service
 * thread. onRequestResponse passes each reply to OlymScheduleDataParser and tells the listener
 * only when that yields a non-empty list. It then schedules the next request after the schedule
 * sync interval. The query methods delegate to ScheduleResultsDBManager, and a few of them sort
 * the result.
 */
package ch.belsara.dataStore;

import android.content.Context;
import android.content.SharedPreferences;

import ch.belsara.dataParser.OlymScheduleDataParser;
import ch.belsara.dbHelper.ScheduleResultsDBManager;
import ch.belsara.httpClient.OlymHttpRequestObject;
import ch.belsara.httpClient.OlymHttpServiceThread;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.utils.OlymUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduleDataStore implements OlymHttpRequestObject.IOlymRequestNotifier
{
	private static ScheduleDataStore _dataStoreInstance = null;
	
	private Context _context = null;
	
	private ScheduleResultsDBManager _scheduleDBManager = null;
	private IOlymDataStoreListener _dataListener = null;
	
	/**
	 * Preference key for the version sent with update requests; when it is absent, 6618 is used.
	 */
	public final static String LAST_MODIFIED_SCHED_TIME = "last_modified_schedule_time_2";
	
	private Timer _schedRequestTimer = null;
	
	/**
	 * Replaced by each updateScheduleResult call with the newest request built.
	 */
	private OlymHttpRequestObject _schedResultReqObj = null;
	
	private boolean _dataLoadedFlag = false;
	
	private Thread _scheduleLoadThread = null;
	
	/**
	 * While non-null, updateScheduleResult builds a request but does not send it.
	 */
	private OlymHttpServiceThread _httpServiceThread = null;
	
	public ScheduleDataStore(Context a_Context)
	{
		_context = a_Context;
	}
	
	public static ScheduleDataStore getScheduleDataStoreInstance(Context acontext)
	{
		if(_dataStoreInstance == null)
		{
			_dataStoreInstance = new ScheduleDataStore(acontext);
			// The manager comes from its own shared accessor, not from a new instance as in the
			// news and venue stores.
			_dataStoreInstance._scheduleDBManager = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(acontext);
		}
		return _dataStoreInstance;
	}
	
		
	
	public void setScheduleListener(IOlymDataStoreListener a_Listener)
	{
		synchronized(this)
		{
			_dataListener = a_Listener;
		}
	}
	
	/**
	 * On SQLException the flag keeps its previous value instead of being reset.
	 */
	public boolean isScheduleResultLoaded()
	{
		try {
			_dataLoadedFlag = _scheduleDBManager.isScheduleResultDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return _dataLoadedFlag;
	}
	
	/**
	 * Returns false when the initial fill is started. No listener call marks the end of that fill;
	 * the listener hears only about non-empty update replies.
	 */
	public boolean loadScheduleResultData()
	{
		try {
			_dataLoadedFlag = _scheduleDBManager.isScheduleResultDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(!_dataLoadedFlag)
		{
			_scheduleLoadThread = new Thread( new Runnable(){
				@Override
				public void run() {
					//fill the db first, then fetch updates
					readScheduleDataToDB();
					updateScheduleResult();
				}
			});
			_scheduleLoadThread.start();
		}else
		{
			// When data is already stored, only the update request is sent, from the caller's
			// thread.
			updateScheduleResult();
		}
		return _dataLoadedFlag;
	}
	
	
	
	/**
	 * Each parsed item is added in parser order; a null list adds nothing.
	 */
	private void readScheduleDataToDB()
	{
		List<OlymScheduleResult> scheduleResults = OlymScheduleDataParser.LoadScheduleResultsDBObjects(_context);
		
		if(scheduleResults != null )
		{
			for(int i = 0; i < scheduleResults.size(); i++)
		    {
				  _scheduleDBManager.addScheduleResult(scheduleResults.get(i));
			}
		}

		
	}

	
	public void stopSchedResultUpdate()
	{
		if(_schedRequestTimer != null)
		{
			_schedRequestTimer.cancel();
			_schedRequestTimer = null;
		}
	}
	
	/**
	 * Each call queues one one-shot task. Polling repeats because onRequestResponse calls this
	 * again after every schedule reply.
	 */
	public void scheduleSchedResultUpdate()
	{
		if(null == _schedRequestTimer )
		{
			_schedRequestTimer = new Timer("medalTally_timer",false); 
		}

		_schedRequestTimer.schedule(new TimerTask()
		{
			@Override
		    public void run()
			{
				updateScheduleResult();
		    }
		}, OlymUtils.getScheduleSyncInterval(_context));
	}
	
	
	@Override
	public void onRequestResponse(String aResponse,
			OlymHttpRequestObject aRequestObject) {
		// A null request object returns without scheduling, which ends polling for that chain.
		if(aRequestObject == null)
		{
			return;
		}
			
		int schedRequestIdentifier = aRequestObject.getRequestIdentifier();
		List<OlymScheduleResult> scheduleResults = null;
		
		// Replies with any other identifier are ignored and schedule nothing.
		if(OlymHttpRequestObject.SCHED_IDENTIFIER == schedRequestIdentifier)
		{
			// A null or empty reply skips parsing but still reaches the thread cleanup and
			// rescheduling below, so polling continues after a failed request.
			if(aResponse != null && (aResponse.compareTo("") != 0) )
			{	
				scheduleResults = OlymScheduleDataParser.updateScheduleResultsDBObjects(aResponse,_context);
				synchronized(this)
				{
					// An empty or null parsed list produces no listener call.
					if(scheduleResults != null && scheduleResults.size() > 0 )
					{
						if(_dataListener != null)
						{
							_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete,IOlymDataStoreListener.ETableType.EScheduleResult, scheduleResults);
						}
						
						
					}
				}
			}
			
			// Interrupts and joins the finished service thread, then clears the field so the next
			// updateScheduleResult can start a new one.
			if(_httpServiceThread != null)
			{
				if (_httpServiceThread.isAlive())
				{
					_httpServiceThread.interrupt();
					try {
						_httpServiceThread.join();
					} catch (InterruptedException e) { }
				}
				_httpServiceThread = null;
			}
			//Set the next service call
			scheduleSchedResultUpdate();
		}
			
		
	}
	
	
	public void updateScheduleResult()
	{
		SharedPreferences settings = _context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE); 
		//if there is any problem with the service return the default
		int lastmodifiedVersion = settings.getInt(LAST_MODIFIED_SCHED_TIME, 6618);
		
		String schedReqUrlObj = "schedules_and_results/get_update.json";
		schedReqUrlObj += "?version=" ;
		// With nothing stored, the path is "schedules_and_results/get_update.json?version=6618".
		schedReqUrlObj += Integer.toString(lastmodifiedVersion);
		OlymHttpRequestObject scheduleReqObj = new OlymHttpRequestObject(
				OlymHttpRequestObject.SCHED_IDENTIFIER,
				schedReqUrlObj,
				OlymHttpRequestObject.HTTP_GET_REQUEST,
				this);
		_schedResultReqObj = scheduleReqObj;
		if(_httpServiceThread == null)
		{
			_httpServiceThread = new OlymHttpServiceThread(_context, scheduleReqObj);
			_httpServiceThread.start();
		}
		

		
		
	}
	
	public List<OlymScheduleResult> getAllScheduleResults()
	{
		List<OlymScheduleResult> schedResults = null;
		if(_scheduleDBManager != null)
		{
			schedResults = _scheduleDBManager.getScheduleResults();
		}
		
		return schedResults;
	}
	
	public OlymScheduleResult getScheduleById(int a_schedId)
	{
		OlymScheduleResult schedResult = null;
		if(_scheduleDBManager != null)
		{
			schedResult = (OlymScheduleResult) _scheduleDBManager.getScheduleResultWithId(a_schedId);
		}
		
		return schedResult;
	}
	
		
	/**
	 * The date string is passed to the manager unchanged.
	 */
	public List<OlymScheduleResult> getScheduleResultByDate(String scheduleDate)
	{
		List<OlymScheduleResult> schedResults = null;
		if(_scheduleDBManager != null)
		{
			schedResults = _scheduleDBManager.getScheduleResultByDate(scheduleDate);
		}
		
		return schedResults;
	}
	
	public List<OlymScheduleResult> getScheduleResultFromDate(long a_PresentDate)
	{
		List<OlymScheduleResult> schedResults = null;
		if(_scheduleDBManager != null)
		{
			schedResults = _scheduleDBManager.getScheduleResultFromDate(a_PresentDate);
		}
		
		return schedResults;
	}
	
	public List<OlymScheduleResult> getScheduleResultsBySport(String scheduleSport)
	{
		List<OlymScheduleResult> schedResults = null;
		if(_scheduleDBManager != null)
		{
			schedResults = _scheduleDBManager.getScheduleResultsBySport(scheduleSport);
		}
		
		return schedResults;
	}
	
	public List<OlymScheduleResult> getScheduleResultsByVenue(int venues_id)
	{
		List<OlymScheduleResult> schedResults = null;
		if(_scheduleDBManager != null)
		{
			schedResults = _scheduleDBManager.getScheduleResultsByVenue(venues_id);
		}
		
		return schedResults;
	}
	
	/**
	 * The day's schedules are sorted in place by OlymScheduleResult's natural ordering before
	 * being returned.
	 */
	public List<OlymScheduleResult> getPagedSchedule(Date date)
	{
		List<OlymScheduleResult> schedules = null;
		if(_scheduleDBManager != null)
		{
			schedules = _scheduleDBManager.getScheduleForDay(date);
		}
		
		Collections.sort(schedules);
		return schedules;
	}
	
	/**
	 * Same as getPagedSchedule, but with the day's results.
	 */
	public List<OlymScheduleResult> getPagedResults(Date date)
	{
		List<OlymScheduleResult> results = null;
		if(_scheduleDBManager != null)
		{
			results = _scheduleDBManager.getResultsForDay(date);
		}
		
		Collections.sort(results);
		return results;
	}	
	
	/**
	 * The limit is passed through to the manager, and the list is returned unsorted.
	 */
	public List<OlymScheduleResult> getAllSchedules(int limit)
	{
		List<OlymScheduleResult> schedules = null;
		if(_scheduleDBManager != null)
		{
			schedules = _scheduleDBManager.getAllSchedules(limit);
		}
		
		return schedules;
	}	
	
	public List<OlymScheduleResult> getAllResults(int limit)
	{
		List<OlymScheduleResult> results = null;
		if(_scheduleDBManager != null)
		{
			results = _scheduleDBManager.getAllResults(limit);
		}
		
		return results;
	}
	
	
	/**
	 * Takes up to the manager's limited list of upcoming schedules and sorts it by natural
	 * ordering.
	 */
	public List<OlymScheduleResult> getNextSchedules(int limit)
	{
		List<OlymScheduleResult> schedules = null;
		if(_scheduleDBManager != null)
		{
			schedules = _scheduleDBManager.getNextSchedules(limit);
		}
		
		Collections.sort(schedules);
		return schedules;
	}
	
	/**
	 * Takes the manager's limited list of latest results and sorts it by natural ordering.
	 */
	public List<OlymScheduleResult> getLatestResults(int limit)
	{
		List<OlymScheduleResult> results = null;
		if(_scheduleDBManager != null)
		{
			results = _scheduleDBManager.getLatestResults(limit);
		}
		
		Collections.sort(results);
		return results;
	}
	
	public List<OlymScheduleResult> getScheduleForAthlete(int athleteId)
	{
		List<OlymScheduleResult> results = null;
		if(_scheduleDBManager != null)
		{
			results = _scheduleDBManager.getScheduleForAthlete(athleteId);
		}
		return results;
	}
	
	public List<OlymScheduleResult> getScheduleBySportCategory(int sportCategoryId)
	{
		List<OlymScheduleResult> schedules = null;
		if(_scheduleDBManager != null)
		{
			schedules = _scheduleDBManager.getScheduleBySportCategoryId(sportCategoryId);
		}
		
		return schedules;
	}
	
	/**
	 * Both the country id and the limit are passed through to the manager, and the list is not
	 * sorted.
	 */
	public List<OlymScheduleResult> getScheduleByCountry(int countryId, int limit)
	{
		List<OlymScheduleResult> schedules = null;
		if(_scheduleDBManager != null)
		{
			schedules = _scheduleDBManager.getScheduleByCountry(countryId, limit);
		}
		
		return schedules;
	}
	
	/**
	 * Same as getScheduleByCountry, but reading results.
	 */
	public List<OlymScheduleResult> getResultByCountry(int countryId, int limit)
	{
		List<OlymScheduleResult> results = null;
		if(_scheduleDBManager != null)
		{
			results = _scheduleDBManager.getResultsByCountry(countryId, limit);
		}
		
		return results;
	}
}
