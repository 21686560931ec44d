package ch.belsara.olymActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.dataStore.IOlymDataStoreListener;
import ch.belsara.dataStore.MedalTallyDataStore;
import ch.belsara.dataStore.NewsDataStore;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymNews;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.utils.ResourceNameToResourceIdMapper;
import ch.belsara.widgets.HomePageScheduleAdapter;
import ch.belsara.widgets.HomeScreenResultAdapter;
import ch.belsara.widgets.TabView;
import ch.belsara.widgets.TrendingNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing the user's own country: flag, medal counts, and a tabbed list of trending news,
 * schedules and results. Lists are fetched on worker threads, then filled and swapped into the
 * list view on the thread that built the screen.
 */
public class OlymCountryDashScreen
	implements IOlymDataStoreListener, IOymActivityScreenInterface, TabView.OnTabChangedListener
{
	// Tag for Log.
	static private final String _TAG = "OlymCountryDashScreen";
	
	// Holds my country id.
	private int _myCountryId;
	// Holds the activity context.
	private Context _context = null;
	private View _countryDashScreenView = null;
	private OlymCountry _myCountry = null;
	// Activity is paused or not.
	boolean _activityPaused = false;
	
	// Variables related to the tabs and the list.
	private TabView _countryDashTabView = null;
	private ListView _listView = null;
	
	// Variables related trending news.
	private NewsDataStore _trendingNewsDataStore = null;
	private TrendingNewsAdapter _trendingNewsAdapter = null;
	private List<OlymNews> _trendingNewsList = null;
	
		// Variables related to country results.
	private ScheduleDataStore _scheduleDataStore = null;
	private HomePageScheduleAdapter _scheduleAdapter = null;
	private List<OlymScheduleResult> _scheduleList = null;
	private HomeScreenResultAdapter _resultAdapter = null;
	private List<OlymScheduleResult> _resultList = null;
	private Handler _countryDashScreenHandler = null;
	/**
	 * Upper bound passed to the data store for both the schedule and the result queries.
	 */
	private static final int SCHEDULE_TAB_RESULT_COUNT = 50;

	@Override
	public EScreenState getScreenState()
	{
		return null;
	}

	@Override
	public int handleScreenEvent(int aEventCode, Bundle aBundle)
	{
		return 0;
	}

	@Override
	public View createScreenView(Activity aParent, Bundle aBundle)
	{
		// The activity is kept as the context for inflating views, reading settings and posting to
		// the UI thread; the background fetch only posts its updates when it is an
		// OlymHomeScreenActivity.
		_context = aParent;
				
        // Inflate the screen layout
        _countryDashScreenView = LayoutInflater.from(_context).inflate(R.layout.country_dash_screen, null);
        _countryDashTabView = (TabView)_countryDashScreenView.findViewById(R.id.tabView);
        _countryDashTabView.setOnEPGTabChangedListener(this);
        _myCountryId =OlymUtils.getMyCountry(_context);
        _myCountry = OlymModelDataCache.getOlymModelCacheInstance().getCountry(_myCountryId);
        
        _listView = (ListView)_countryDashScreenView.findViewById(R.id.listbox);
        
        // Created on the calling thread, so every post from the add-content methods runs there;
        // this method has to be called on the UI thread.
        _countryDashScreenHandler = new Handler();
        
        if( _countryDashScreenView != null)
        {
        	intializeView();
        	// Must run after the handler and list view exist, because it posts to the handler and
        	// sets adapters on the list.
        	initializeListView();	
        }
        return _countryDashScreenView;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

    public void intializeView()
    {
        // Without a cached country the flag and medal fields keep their layout defaults.
        if(_myCountry != null)
        {
	    	ImageView flag = (ImageView)_countryDashScreenView.findViewById( R.id.country_dash_flag);
	        TextView gold = (TextView)_countryDashScreenView.findViewById( R.id.country_dash_gold);
	        TextView silver = (TextView)_countryDashScreenView.findViewById( R.id.country_dash_silver);
	        TextView bronze = (TextView)_countryDashScreenView.findViewById( R.id.country_dash_bronze);
	        
	        flag.setImageResource(ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(_myCountry.flag_url));
	        
	        // Show the medal tally of the country.
	        OlymMedalTable medalTally = MedalTallyDataStore.getMedalTallyDataStoreInstance(_context).getMedalForCountry(_myCountryId);
	        // No tally entry leaves the medal counts at their layout text.
	        if(medalTally != null)
	        {
	        	gold.setText(Integer.toString( medalTally.gold));
	        	silver.setText(Integer.toString( medalTally.silver));
	        	bronze.setText(Integer.toString( medalTally.bronze));
	        }
    	}
    }
    
    /**
     * Reloads country news on the calling thread and starts two threads that refetch schedules and
     * results. Each thread passes its list to an add-content method, which posts the rewrite of
     * the shared list and the adapter swap to the UI thread.
     */
    public void updateListView()
    {
        if(_trendingNewsDataStore == null)
        {
        	_trendingNewsDataStore = NewsDataStore.getNewsDataStoreInstance(_context);
        }
        
        List<OlymNews> newsTrending = _trendingNewsDataStore.getCountryNews(_myCountryId);
        if(newsTrending != null)
        {
        	addContentToNewsAdapter(newsTrending);
        }
        if(_scheduleDataStore == null)
    	{
        	_scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
    	}
        // The threads use this copy, so an exitScreen that clears the field meanwhile does not
        // reach them.
        final ScheduleDataStore scheduleDataStore = _scheduleDataStore;
        Thread scheduleGetter = new Thread()
        {
            public void run()
            {
				List<OlymScheduleResult> schedules =  scheduleDataStore.getScheduleByCountry( _myCountryId, SCHEDULE_TAB_RESULT_COUNT);
								
				if(schedules != null)
				{
					addContentToScheduleAdapter(schedules);
				}
            }
        };
        scheduleGetter.start();
        
        Thread resultGetter = new Thread()
        {
            public void run()
            {
				List<OlymScheduleResult> results = scheduleDataStore.getResultByCountry( _myCountryId, SCHEDULE_TAB_RESULT_COUNT);
				
				if(results != null)
				{
					addContentToResultAdapter(results);
				}
            }
        };
        resultGetter.start();
        
    }
    /**
     * Builds the three adapters on empty lists, loads stored data, starts one background fetch,
     * and opens on the schedule tab.
     */
    public void initializeListView()
    {
    	// Create a list and an adapter for that list.
    	    	
    	// Add the news Adapter to the list.
    	
    	_trendingNewsList = new ArrayList<OlymNews>();
    	_trendingNewsAdapter = new TrendingNewsAdapter(_context,_trendingNewsList );
    	// The news store is only fetched and loaded here when none has been set yet, so a second
    	// call does not load news again.
    	if(_trendingNewsDataStore == null)
        {
        	_trendingNewsDataStore = NewsDataStore.getNewsDataStoreInstance(_context);
        	boolean newsAvailable = _trendingNewsDataStore.loadTrendingNews();
        	if(newsAvailable)
        	{
		        List<OlymNews> newsTrending = _trendingNewsDataStore.getCountryNews(_myCountryId);
		        addContentToNewsAdapter(newsTrending);
        	}
        }
        
    	// Create the schedule and result adapters with empty lists.
    	_scheduleList = new ArrayList<OlymScheduleResult>();
    	_scheduleAdapter = new HomePageScheduleAdapter(_context,_scheduleList );
        
    	_resultList = new ArrayList<OlymScheduleResult>();
    	_resultAdapter = new HomeScreenResultAdapter(_context,_resultList );
    	
    	// Remains false when the schedule store was already set, so nothing is loaded again.
    	boolean scheduleData = false;
    	if(_scheduleDataStore == null )
    	{
    		_scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
    		scheduleData = _scheduleDataStore.loadScheduleResultData();
    	}
    	
    	if(scheduleData)
    	{
    		// This list is always empty, so this branch only clears the schedule list and posts a
    		// fresh adapter.
    		List<OlymScheduleResult> schedules = new ArrayList<OlymScheduleResult>();
    		
    		if(schedules != null)
    		{
    			addContentToScheduleAdapter(schedules);
    		}
    	}
    	
    	if(scheduleData)
    	{
    		List<OlymScheduleResult> results =  new ArrayList<OlymScheduleResult>();
    		if(results != null)
    		{
    			addContentToResultAdapter(results);
    		}
    	}
    	
    	/* 
    	 * Fetch the schedule and the results on another thread and show them on the UI thread.
    	 */
        
        Thread fetchAndShowLater = new Thread()
        {
            public void run()
            {
            	
    	        // Runs off the UI thread and may replace the store field that the UI thread also
    	        // sets.
    	        if   (  _scheduleDataStore == null )
    	    	{
    	        	_scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
    	    	}
    	    	
				// Reading the field once into a local keeps the calls below on one instance even
				// if exitScreen clears the field meanwhile.
				ScheduleDataStore scdDataStore =  _scheduleDataStore;
				
				if(scdDataStore != null )
				{
					final List<OlymScheduleResult> schedule =  scdDataStore.getScheduleByCountry(_myCountryId, SCHEDULE_TAB_RESULT_COUNT);
					if(schedule != null)
					{
						Runnable showOnUiThread = new Runnable()
						{
							@Override
							public void run() 
							{
								addContentToScheduleAdapter(schedule);
								_scheduleAdapter.notifyDataSetChanged();
							}
						};
						// With any other context the fetched lists are dropped and never shown.
						if(_context instanceof OlymHomeScreenActivity)
						{
							((OlymHomeScreenActivity)_context).runOnUiThread(showOnUiThread);
						}
					}
					
					final List<OlymScheduleResult> results = scdDataStore.getResultByCountry(_myCountryId, SCHEDULE_TAB_RESULT_COUNT);
					if(results != null)
					{
						Runnable showOnUiThread = new Runnable()
						{
							@Override
							public void run() 
							{
								addContentToResultAdapter(results);
								_resultAdapter.notifyDataSetChanged();
							}
						};
						if(_context instanceof OlymHomeScreenActivity)
						{
							((OlymHomeScreenActivity)_context).runOnUiThread(showOnUiThread);
						}
					}
				}										
            }
        };
        fetchAndShowLater.start();
    	
        // The adapter is set before the tab is selected so the list is not empty while the first
        // tab is shown.
        handleTabChange( TabView.IDashBoardTab.TAB_Schedule);
        _countryDashTabView.setCurrentTab( TabView.IDashBoardTab.TAB_Schedule);
        
    }
	
    /**
     * Sets the tab's adapter on the shared list view. The add-content methods later check the
     * adapter type to decide whether the visible list has to be replaced.
     */
    private void handleTabChange(TabView.IDashBoardTab a_ChangedTab)
    {
        switch( a_ChangedTab)
        {
            case TAB_Trending:
            {
                _listView.setAdapter(_trendingNewsAdapter);
                _trendingNewsAdapter.notifyDataSetChanged();
             }
            break;
            case TAB_Schedule:
            {
                _listView.setAdapter(_scheduleAdapter);
                _scheduleAdapter.notifyDataSetChanged();   
            }
            break;
            case TAB_Results:
            {
                _listView.setAdapter(_resultAdapter);
                _resultAdapter.notifyDataSetChanged(); 
            }
            break;
            default:
                break;
        }
    }
	@Override
	public void onRequestComplete(ERequestStatus aRequestStatus, ETableType aTableType, Object a_Object)
	{
	}

	/**
	 * On the UI thread, copies the items into the result list, then points the field at the
	 * caller's list itself. From then on the screen shares that list with the caller. A null
	 * argument throws.
	 */
	private void addContentToResultAdapter(final List<OlymScheduleResult> a_ScheduleResults)
    {
        _countryDashScreenHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                int size = a_ScheduleResults.size();
                // Clean the result list.
                _resultList.clear();
                for( int i = 0; i < size; i++)
                {
                    _resultList.add(a_ScheduleResults.get(i));
                }

                _resultList = a_ScheduleResults;

                // A new adapter is built on each update, and it only replaces the visible one when
                // the results tab is showing.
                _resultAdapter = new HomeScreenResultAdapter(_context, _resultList);
                _resultAdapter.notifyDataSetChanged();
                // Update the listAdapter.
                ListAdapter oldAdapter = _listView.getAdapter();
                if( oldAdapter instanceof HomeScreenResultAdapter)
                {
                	_listView.setAdapter(_resultAdapter);
                }
            }
        });
    }

	
    /**
     * Posts the replacement of the schedule items and a new adapter to the UI thread; the adapter
     * is swapped in only while a schedule adapter is showing. A null argument throws.
     */
    private void addContentToScheduleAdapter(final List<OlymScheduleResult> a_ScheduleResults)
    {
        _countryDashScreenHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                int size = a_ScheduleResults.size();
                // Clean the schedule list.
                _scheduleList.clear();
                for( int i = 0; i < size; i++)
                {
                    _scheduleList.add(a_ScheduleResults.get(i));
                }
                _scheduleAdapter = new HomePageScheduleAdapter(_context, _scheduleList);
                _scheduleAdapter.notifyDataSetChanged();
                // Update the listAdapter.
                ListAdapter oldAdapter = _listView.getAdapter();
                if( oldAdapter instanceof HomePageScheduleAdapter)
                {
                    _listView.setAdapter(_scheduleAdapter);
                }
            }
        });

    }
	
    /**
     * Null input, or a call made before the list exists, is ignored. Items are stored last first,
     * so the final input element is shown at the top.
     */
    private void addContentToNewsAdapter(List<OlymNews> a_NewsResults)
    {
    	if( a_NewsResults != null && _trendingNewsList!= null)
    	{
	        int size = a_NewsResults.size();
	        // Clean the news list.
	        _trendingNewsList.clear();
	        // Add the news in reverse order.
	        for( int i = size-1 ; i >= 0; i--)
	        {
	            _trendingNewsList.add(a_NewsResults.get(i));
	        }
	        _countryDashScreenHandler.post(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                _trendingNewsAdapter.notifyDataSetChanged();
	            }
	        });
    	}

    }
	
	/**
	 * Shows the list belonging to the newly selected tab.
	 */
	@Override
	public void onEPGTabChange( int resource_id, TabView.IDashBoardTab a_ChangedTab)
	{
        handleTabChange(a_ChangedTab);
	}
	
	
	/**
	 * Clears the listeners and drops the stores. Threads already running keep their own reference,
	 * so their updates may still be posted after this.
	 */
	@Override
	public void exitScreen()
	{
		if (_trendingNewsDataStore != null)
		{
			_trendingNewsDataStore.setNewsListener(null);
		}
		_trendingNewsDataStore = null;
		if (_scheduleDataStore != null)
		{
			_scheduleDataStore.setScheduleListener(null);
		}
		_scheduleDataStore = null;
	}

}
