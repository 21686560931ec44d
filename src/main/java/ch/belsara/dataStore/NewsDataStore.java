/*
 * Keeps news items in a local database and refreshes them from a server by polling. Callers take
 * the shared instance, set a listener, then call loadTrendingNews or loadCountryNews. Each call
 * reports whether matching news is already stored and sends a GET request that carries a stored
 * version number. onRequestResponse parses each reply, writes the items through NewsDBManager and
 * notifies the listener under the instance lock. For trending and country replies it then
 * schedules the next request after the sync interval, so polling goes on until the stop methods
 * cancel the timers. The read methods return whatever the database holds at that moment.
 */
package ch.belsara.dataStore;

import android.content.Context;
import android.content.SharedPreferences;

import ch.belsara.dataParser.OlymNewsDataParser;
import ch.belsara.dbHelper.NewsDBManager;
import ch.belsara.httpClient.OlymHttpConnectionService;
import ch.belsara.httpClient.OlymHttpRequestObject;
import ch.belsara.httpClient.OlymHttpServiceThread;
import ch.belsara.model.OlymNews;
import ch.belsara.utils.OlymUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsDataStore implements OlymHttpRequestObject.IOlymRequestNotifier
{
	/**
	 * Created on the first call to getNewsDataStoreInstance and returned by every later call.
	 */
	private static NewsDataStore _datStoreInstance = null;
	
	private Context _context = null;
	
	private static String TRENDING_HTTP_NEWS_OBJ = "news/trending.json?version=" ;
	/**
	 * A country request path is this prefix, then the country id, then COUNTRY_HTTP_NEWS_RH_OBJ,
	 * then the stored version.
	 */
	private static String COUNTRY_HTTP_NEWS_LF_OBJ = "news/country_news/" ;
	private static String COUNTRY_HTTP_NEWS_RH_OBJ = ".json?version=" ;
	
	private NewsDBManager _newsDBManager = null;
	private IOlymDataStoreListener _dataListener = null;
	
	private boolean _trendingNewsLoadedFlag = false;
	private boolean _countryNewsLoadedFlag = false;
	/**
	 * Id of the last country passed to updateCountryNews; the country timer task requests this id
	 * again.
	 */
	private int _countryNewsId = 0;
	
	/**
	 * Timers are created lazily by the schedule methods and set to null by the stop methods. A
	 * cancelled java.util.Timer rejects new tasks, so the next schedule call has to build a fresh
	 * one.
	 */
	private Timer _trendingnewsRequestTimer = null;
	private Timer _countrynewsRequestTimer = null;
	
	/**
	 * While this is non-null, updateTrendingNews builds a request but does not send it.
	 */
	private OlymHttpServiceThread _httpTrendingServiceThread = null;
	
	public NewsDataStore(Context a_Context)
	{
		_context = a_Context;
	}
	
	/**
	 * Only the context from the first call is kept; later arguments are ignored. The database
	 * manager is attached here rather than in the constructor, which is why the getters and
	 * addNews check it for null.
	 */
	public static NewsDataStore getNewsDataStoreInstance(Context acontext)
	{
		if(_datStoreInstance == null)
		{
			_datStoreInstance = new NewsDataStore(acontext);
			_datStoreInstance._newsDBManager = new NewsDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
		
	
	public void setNewsListener(IOlymDataStoreListener aListener)
	{
		// Uses the same instance lock as the notification blocks in onRequestResponse, so a
		// listener is never swapped in the middle of a notification.
		synchronized(this)
		{
			_dataListener = aListener;
		}
	}
	
	/**
	 * Returns true only when the database reports itself loaded and trending news is present. If
	 * the load check throws, the trace is printed and the result stays false.
	 */
	public boolean isTrendingNewsLoaded()
	{
		_trendingNewsLoadedFlag = false;
		boolean isNewsLoaded = false;
		try {
			isNewsLoaded = _newsDBManager.isNewsDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(isNewsLoaded)
		{
			
			_trendingNewsLoadedFlag = _newsDBManager.isTrendingNewsPresent();
		}
		
		return _trendingNewsLoadedFlag;
	}
	
	/**
	 * The return value tells whether trending news was stored before the request.
	 * updateTrendingNews runs either way, so a false result still starts a fetch.
	 */
	public boolean loadTrendingNews()
	{
		try {
			_newsDBManager.isNewsDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		_trendingNewsLoadedFlag = false;
		_trendingNewsLoadedFlag = _newsDBManager.isTrendingNewsPresent();
		updateTrendingNews();
		
		return _trendingNewsLoadedFlag;
	}
	
	
	/**
	 * Like loadTrendingNews, this returns the stored state first and always sends a request for
	 * that country.
	 */
	public boolean loadCountryNews(int aCountryId)
	{
		_countryNewsLoadedFlag = _newsDBManager.isCountryNewsPresent(aCountryId);
		updateCountryNews(aCountryId);
		
		
		return _countryNewsLoadedFlag;
	}
	
	
	public void updateCountryNews(int a_CountryId)
	{
		// With no stored version the request asks for version 0,
		// e.g. "news/country_news/12.json?version=0".
		SharedPreferences settings = _context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
		int lastmodifiedVersion = settings.getInt("last_modified_country_news_version", 0);
		// Recorded so that the repeating country task asks for the same country.
		_countryNewsId = a_CountryId;
		
		String newsReqUrlObj = COUNTRY_HTTP_NEWS_LF_OBJ;
		newsReqUrlObj += Integer.toString(a_CountryId);
		newsReqUrlObj += COUNTRY_HTTP_NEWS_RH_OBJ;
		newsReqUrlObj += Integer.toString(lastmodifiedVersion);
		
		OlymHttpRequestObject newsHttpReq = new OlymHttpRequestObject(
				OlymHttpRequestObject.COUNTRY_NEWS_IDENTIFIER,
				newsReqUrlObj,
				OlymHttpRequestObject.HTTP_GET_REQUEST,
				this );
		OlymHttpConnectionService connectService = OlymHttpConnectionService.getHttpConnectionService();
		// Country requests go to the shared connection service, not to a dedicated thread as
		// trending requests do.
		connectService.addElementFrontOfRQ(newsHttpReq);

		
	}
	
	public void updateTrendingNews()
	{
		SharedPreferences settings = _context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE); 
		//if there is any problem with the service return the default
		int lastmodifiedVersion = settings.getInt("last_modified_trending_news_version", 31);
		
		String newsReqUrlObj = TRENDING_HTTP_NEWS_OBJ;
		// With nothing stored, the path is "news/trending.json?version=31".
		newsReqUrlObj += Integer.toString(lastmodifiedVersion);
		OlymHttpRequestObject newsHttpReq = new OlymHttpRequestObject(
				OlymHttpRequestObject.TRENDING_NEWS_IDENTIFIER,
				newsReqUrlObj,
				OlymHttpRequestObject.HTTP_GET_REQUEST,
				this );
		
		// If a thread is still held, this request object is dropped. A new send happens only after
		// onRequestResponse clears the field.
		if(_httpTrendingServiceThread == null)
		{
			_httpTrendingServiceThread = new OlymHttpServiceThread(_context, newsHttpReq);
			_httpTrendingServiceThread.start();
		}
		
		
	}

	@Override
	public void onRequestResponse(String aResponse,
			OlymHttpRequestObject aRequestObject) {
		// A null request object returns at once and schedules nothing, so polling for it stops
		// here.
		if(aRequestObject == null)
		{
			return;
		}
		
		int reqIdentifier = aRequestObject.getRequestIdentifier();
		
		// A null or empty reply counts as a failure: nothing is written and the listener is not
		// called. Only the next attempt is scheduled.
		if(aResponse == null || aResponse.compareTo("") == 0)
		{	
			if(OlymHttpRequestObject.TRENDING_NEWS_IDENTIFIER == reqIdentifier)
			{
				// Clears the finished request thread, so the next poll can send again.
				_httpTrendingServiceThread = null;
				scheduleTrendingNewsUpdate();
			}else if(OlymHttpRequestObject.COUNTRY_NEWS_IDENTIFIER == reqIdentifier)
			{
				scheduleCountryNewsUpdate();
			}
			
		}else
		{
			List<OlymNews> newsResults;

			
			if(OlymHttpRequestObject.TRENDING_NEWS_IDENTIFIER == reqIdentifier)
			{
				// The third argument is true for trending replies and false for country replies.
				// The returned list may be null, in which case nothing is written.
				newsResults = OlymNewsDataParser.updateNewsDBObjects(_context, aResponse, true);
				if(newsResults != null )
				{
					for(int i = 0; i < newsResults.size(); i++)
				    {
						  _newsDBManager.updateNews(newsResults.get(i));
					}
				}
				synchronized(this)
				{
					if(_dataListener != null)
					{
						// The listener receives the same list that was written, possibly null.
						_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete,IOlymDataStoreListener.ETableType.ETrending, newsResults);
					}
				}
				// Interrupts and joins the service thread, then drops the reference. The next
				// updateTrendingNews can then start a new thread.
				if(_httpTrendingServiceThread != null)
				{
					if (_httpTrendingServiceThread.isAlive())
					{
						_httpTrendingServiceThread.interrupt();
						try {
							_httpTrendingServiceThread.join();
						} catch (InterruptedException e) { }
					}
					_httpTrendingServiceThread = null;
				}
				
				//Set the next service call
				scheduleTrendingNewsUpdate();

			}else if(OlymHttpRequestObject.COUNTRY_NEWS_IDENTIFIER == reqIdentifier)
			{
				newsResults = OlymNewsDataParser.updateNewsDBObjects(_context, aResponse, false);
				// Each parsed item is passed to updateNews in the order returned by the parser.
				for(int i = 0; i < newsResults.size(); i++)
			    {
					  _newsDBManager.updateNews(newsResults.get(i));
				}
				synchronized(this)
				{
					if(_dataListener != null)
					{
						_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete,IOlymDataStoreListener.ETableType.ECountry, newsResults);
					}
				}
				scheduleCountryNewsUpdate();
			}
		}
		
		
	}
	
	public void stopCountryNewsUpdate()
	{
		if(_countrynewsRequestTimer != null)
		{
			_countrynewsRequestTimer.cancel();
			_countrynewsRequestTimer = null;
		}
	}	
	
	/**
	 * Each call adds one one-shot task to the same Timer. Repetition comes from onRequestResponse
	 * calling this again after every reply. The false argument makes the timer thread non-daemon.
	 */
	public void scheduleCountryNewsUpdate()
	{
		if(null == _countrynewsRequestTimer )
		{
			_countrynewsRequestTimer = new Timer("country_timer",false); 
		}

		// The country timer task asks again for the news of the last asked country.
		_countrynewsRequestTimer.schedule(new TimerTask()
		{
			@Override
		    public void run()
			{
				updateCountryNews(_countryNewsId);
		    }
		}, OlymUtils.getNewsSyncInterval(_context));
	}
	
	/**
	 * Cancels pending trending tasks. A reply that arrives afterwards still calls
	 * scheduleTrendingNewsUpdate, which creates a new Timer.
	 */
	public void stopTrendingNewsUpdate()
	{
		if(_trendingnewsRequestTimer != null)
		{
			_trendingnewsRequestTimer.cancel();
			_trendingnewsRequestTimer = null;
		}
	}
	
	public void scheduleTrendingNewsUpdate()
	{
		if(null == _trendingnewsRequestTimer )
		{
			_trendingnewsRequestTimer = new Timer("trending_timer",false); 
		}

		_trendingnewsRequestTimer.schedule(new TimerTask()
		{
			@Override
		    public void run()
			{
				updateTrendingNews();
		    }
		}, OlymUtils.getNewsSyncInterval(_context));
	}
	
	
	/**
	 * Returns null when no database manager is attached.
	 */
	public List<OlymNews> getTrendingNews()
	{
		List<OlymNews> newsTrending = null;
		if(_newsDBManager != null)
		{
			 newsTrending = _newsDBManager.getTrendingNews();
		}
		
		return newsTrending;
	}
	
	/**
	 * If the country has fewer than 10 stored items, the trending items are appended after them.
	 * For example, 3 country items and 8 trending items give 11 items, with the country items
	 * first. Items are not de-duplicated.
	 */
	public List<OlymNews> getCountryNews(int a_CountryId)
	{
		List<OlymNews> countryNews = null;
		List<OlymNews> generalNews = null;
		if(_newsDBManager != null)
		{
			countryNews = _newsDBManager.getCountryNews(a_CountryId);
		}
		
		if(countryNews == null)
		{
			//return trending news items
			countryNews = getTrendingNews();
		}else if(countryNews.size() < 10)
		{
			generalNews = getTrendingNews();
			countryNews.addAll(generalNews);
		}
		
		return countryNews;
	}
	
	
	/**
	 * A null item or a missing database manager makes this a no-op.
	 */
	public void addNews(OlymNews a_NewsItem)
	{
		if(_newsDBManager != null && a_NewsItem != null)
		{
			_newsDBManager.addNews(a_NewsItem);
		}
	}
}
