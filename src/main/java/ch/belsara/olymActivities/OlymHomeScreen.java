/*
 * Builds the home screen: a strip showing medal counts for up to four top countries, and one list
 * view that a tab bar switches among trending news, upcoming schedules and latest results.
 * createScreenView must run first, because it sets the context, the inflated view and the Handler
 * that every later step uses. News is read on the calling thread. Schedules and results are
 * fetched on separate worker threads, and each hands its list to the UI thread by posting through
 * the Handler. exitScreen detaches the data store listeners and drops the store references, so the
 * next initializeListView or updateListView fetches the store instances again.
 */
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
import ch.belsara.utils.ResourceNameToResourceIdMapper;
import ch.belsara.widgets.HomePageScheduleAdapter;
import ch.belsara.widgets.HomeScreenResultAdapter;
import ch.belsara.widgets.TabView;
import ch.belsara.widgets.TrendingNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the screen object, the data store listener and the tab bar listener at once; the data
 * store callback and several screen hooks are empty here.
 */
public class OlymHomeScreen implements IOlymDataStoreListener,
    IOymActivityScreenInterface, TabView.OnTabChangedListener {

  private static final String _TAG = "OlymHomeScreen";
  
  /**
   * ActivityPaused Flag
   */
  boolean _activityPaused = false;

  /**
   * Tab view switching between News, Schedule and Results
   */
  private TabView _homeTabView = null;

  /**
   * Main List View for display News, Schedule, Results
   */
  private ListView _listView   = null;

  /**
   * This will be the screen Container
   */
  private View _homeScreenView = null;

  /**
   * Context of the activity
   */
  private Context _context     = null;


  /**
   * News Provider
   */

  private NewsDataStore _trendingNewsDataStore = null;

  /**
   * Trending News Adapter
   */
  private TrendingNewsAdapter _trendingNewsAdapter = null;

  /**
   * Trending news list, contents will be trending news
   */

  private List<OlymNews> _trendingNewsList = null;

  /**
   * ScheduleDataStore object instance
   */
  private ScheduleDataStore _scheduleDataStore = null;

  /**
   * Result Provider
   */
  private ScheduleDataStore _resultDataStore = null;

  /**
   * Replaced by a new instance whenever schedule data arrives, so code that needs to know whether
   * the Schedule tab is shown compares the list view's adapter to this field by reference.
   */
  private HomePageScheduleAdapter _scheduleAdapter = null;

  /**
   * Assigned from a worker thread and read later by the runnable posted to the UI thread.
   */
  private List<OlymScheduleResult> _scheduleList = null;

  private HomeScreenResultAdapter _resultAdapter = null;

  private List<OlymScheduleResult> _resultList = null;
  
  /**
   * Upper bound passed to both getNextSchedules and getLatestResults, so each of those tabs is
   * asked for at most 50 entries.
   */
  private static final int SCHEDULE_TAB_RESULT_COUNT = 50;
  
  /**
   * Created in createScreenView, so it is bound to the looper of the thread that called it. The
   * addContent methods post through it and need it to exist before they run.
   */
  private Handler _homeScreenHandler = null;


  @Override
  public IOymActivityScreenInterface.EScreenState getScreenState() {
    // Always returns null, so callers get no state from this screen.
    return null;
  }


  @Override
  public View createScreenView(Activity aParent, Bundle aBundle) {
    // _context and _homeScreenView must be set here before initializeTopMedals and
    // initializeListView run, since both read them.
    _context = aParent;
    _homeScreenView = LayoutInflater.from(_context).inflate(R.layout.home_screen,
                                                            null);

    _homeTabView = (TabView)_homeScreenView.findViewById(R.id.tabView);
    // The listener is registered before initializeListView calls setCurrentTab, so the initial tab
    // selection can reach handleTabChange.
    _homeTabView.setOnEPGTabChangedListener(this);

    _listView = (ListView)_homeScreenView.findViewById(R.id.listbox);
        
    // Must exist before initializeListView, which can post through it.
    _homeScreenHandler = new Handler();
    
    initializeTopMedals();
    initializeListView();
    return _homeScreenView;
  }


  public void initializeTopMedals() {
    ImageView rank1Flag = (ImageView)_homeScreenView.findViewById(R.id.home_top_medalist_flag_1);
    ImageView rank2Flag = (ImageView)_homeScreenView.findViewById(R.id.home_top_medalist_flag_2);
    ImageView rank3Flag = (ImageView)_homeScreenView.findViewById(R.id.home_top_medalist_flag_3);
    ImageView rank4Flag = (ImageView)_homeScreenView.findViewById(R.id.home_top_medalist_flag_4);

    TextView rank1Gold = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_gold_1);
    TextView rank1Silver = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_silver_1);
    TextView rank1Bronze = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_bronze_1);

    TextView rank2Gold = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_gold_2);
    TextView rank2Silver = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_silver_2);
    TextView rank2Bronze = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_bronze_2);

    TextView rank3Gold = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_gold_3);
    TextView rank3Silver = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_silver_3);
    TextView rank3Bronze = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_bronze_3);

    TextView rank4Gold = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_gold_4);
    TextView rank4Silver = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_silver_4);
    TextView rank4Bronze = (TextView)_homeScreenView.findViewById(R.id.home_top_medalist_bronze_4);

    MedalTallyDataStore medalTallyDataStore = MedalTallyDataStore.getMedalTallyDataStoreInstance(_context);
    // Asks for five rows but only four slots exist. Entries past the fourth fall to the default
    // case, where position stays at 5. If fewer than four rows come back, the remaining slots keep
    // whatever the layout shows.
    List<OlymMedalTable> medalTallyList = medalTallyDataStore.getTopMedalTable(5);

    int position = 1;
    OlymCountry country = null;
    for (OlymMedalTable medals : medalTallyList) {
      switch (position) {
        case 1:
          // flag_url is treated as a resource name and mapped to a drawable id for the flag image.
          country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(medals.country_id);
          rank1Flag.
          setImageResource(ResourceNameToResourceIdMapper.getResourceMapper()
                           .getResourceId(country.flag_url));
          rank1Gold.setText(Integer.toString(medals.gold));
          rank1Silver.setText(Integer.toString(medals.silver));
          rank1Bronze.setText(Integer.toString(medals.bronze));
          ++position;
          break;

        case 2:
          country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(medals.country_id);
          rank2Flag.
          setImageResource(ResourceNameToResourceIdMapper.getResourceMapper()
                           .getResourceId(country.flag_url));
          rank2Gold.setText(Integer.toString(medals.gold));
          rank2Silver.setText(Integer.toString(medals.silver));
          rank2Bronze.setText(Integer.toString(medals.bronze));
          ++position;
          break;

        case 3:
          country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(medals.country_id);
          rank3Flag.
          setImageResource(ResourceNameToResourceIdMapper.getResourceMapper()
                           .getResourceId(country.flag_url));
          rank3Gold.setText(Integer.toString(medals.gold));
          rank3Silver.setText(Integer.toString(medals.silver));
          rank3Bronze.setText(Integer.toString(medals.bronze));
          ++position;
          break;

        case 4:
          country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(medals.country_id);
          rank4Flag.
          setImageResource(ResourceNameToResourceIdMapper.getResourceMapper()
                           .getResourceId(country.flag_url));
          rank4Gold.setText(Integer.toString(medals.gold));
          rank4Silver.setText(Integer.toString(medals.silver));
          rank4Bronze.setText(Integer.toString(medals.bronze));
          ++position;
          break;
        default:
          break;
      }
    }
  }


  /**
   * Refreshes all three lists from the stores' current contents without calling their load
   * methods. News is copied on the calling thread. Schedules and results are fetched on two
   * threads that run concurrently and may finish in either order.
   */
  public void updateListView() {
    if (_trendingNewsDataStore == null) {
      _trendingNewsDataStore = NewsDataStore.getNewsDataStoreInstance(_context);
    }

    List<OlymNews> newsTrending = _trendingNewsDataStore.getTrendingNews();
    if (newsTrending != null) {
      addContentToNewsAdapter(newsTrending);
    }

    if (_scheduleDataStore == null) {
      _scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
    }
    // The threads use this copy, so an exitScreen that clears the field meanwhile does not reach
    // them.
    final ScheduleDataStore scheduleDataStore = _scheduleDataStore;
    
    Thread a_ScheduleUpdateThread = new Thread() {
      public void run(){
        // Runs off the UI thread; addContentToScheduleAdapter moves the adapter work back onto the
        // Handler's thread.
        List<OlymScheduleResult> schedules = scheduleDataStore.getNextSchedules(SCHEDULE_TAB_RESULT_COUNT);
        if(schedules != null) {          
          addContentToScheduleAdapter(schedules);
        }
      }
    };
    
    a_ScheduleUpdateThread.start();
    
    Thread a_ResultUpdateThread = new Thread() {
      public void run(){
        List<OlymScheduleResult> results = scheduleDataStore.getLatestResults(SCHEDULE_TAB_RESULT_COUNT);
        if(results != null) {
          addContentToResultAdapter(results);
        }
      }
    };
    a_ResultUpdateThread.start();    
  }


  /**
   * Creates empty lists and adapters first, so every tab has an adapter before any data arrives.
   * Data is loaded only when the matching store field is still null. If _scheduleDataStore is
   * already set, scheduleData stays false, no fetch threads start, and both tabs stay empty until
   * updateListView runs.
   */
  public void initializeListView() {
    _trendingNewsList = new ArrayList<OlymNews>();
    _trendingNewsAdapter = new TrendingNewsAdapter(_context, _trendingNewsList);
    
    if (_trendingNewsDataStore == null) {
      _trendingNewsDataStore = NewsDataStore.getNewsDataStoreInstance(_context);
      // Only when loadTrendingNews reports success are the trending items copied into the
      // adapter's list.
      boolean newsAvailable = _trendingNewsDataStore.loadTrendingNews();
      if (newsAvailable) {
        List<OlymNews> newsTrending = _trendingNewsDataStore.getTrendingNews();
        addContentToNewsAdapter(newsTrending);
      } 
    }

    _scheduleList = new ArrayList<OlymScheduleResult>();
    _scheduleAdapter = new HomePageScheduleAdapter(_context, _scheduleList);

    _resultList = new ArrayList<OlymScheduleResult>();
    _resultAdapter = new HomeScreenResultAdapter(_context, _resultList);
    
    boolean scheduleData = false;
    if(_scheduleDataStore == null) {                
      _scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
      scheduleData = _scheduleDataStore.loadScheduleResultData();                      
    }
    // The worker threads capture this local copy instead of reading the field.
    final ScheduleDataStore scheduleDataStore = _scheduleDataStore;

    if(scheduleData) {
      Thread a_ScheduleGetterThread = new Thread() {
        public void run(){
          List<OlymScheduleResult> schedules = scheduleDataStore.getNextSchedules(SCHEDULE_TAB_RESULT_COUNT);
          if(schedules != null) {
            addContentToScheduleAdapter(schedules);
          }
        }
      };
      a_ScheduleGetterThread.start();
    } 

    if(scheduleData) {
      Thread a_ResultGetterThread = new Thread() {
        public void run(){
          List<OlymScheduleResult> results = scheduleDataStore.getLatestResults(SCHEDULE_TAB_RESULT_COUNT);
          if(results != null) {
            addContentToResultAdapter(results);
          }
        }
      };
      a_ResultGetterThread.start();
    }            
    // Makes Schedule the visible tab. The schedule runnables posted above compare the list view's
    // adapter against _scheduleAdapter to decide whether to swap in the new one.
    _homeTabView.setCurrentTab(TabView.IDashBoardTab.TAB_Schedule);  
  }


  /**
   * This method should be invoked upon TAB Changes
   * @param a_ChangedTab
   */
  private void handleTabChange(TabView.IDashBoardTab a_ChangedTab) {
    // Each of the three tabs installs its own adapter and refreshes it. Any other enum value
    // leaves the list view unchanged.
    switch(a_ChangedTab) {
    case TAB_Trending:
      _listView.setAdapter(_trendingNewsAdapter);
      _trendingNewsAdapter.notifyDataSetChanged();
      break;
    case TAB_Schedule:
      _listView.setAdapter(_scheduleAdapter);
      _scheduleAdapter.notifyDataSetChanged();
      break;
    case TAB_Results:
      _listView.setAdapter(_resultAdapter);
      _resultAdapter.notifyDataSetChanged();      
      break;
    }
  }

  @Override
  public int handleScreenEvent(int aEventCode, Bundle aBundle) {
    return 0;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  
  @Override
  public void exitScreen() {
    // Clears the listeners before dropping the references, so the stores no longer hold a callback
    // into this screen.
    if(_trendingNewsDataStore != null) {
      _trendingNewsDataStore.setNewsListener(null);
    }
    _trendingNewsDataStore = null;

    if(_scheduleDataStore != null) {
      _scheduleDataStore.setScheduleListener(null);
    }
    
    // With both fields null, a later initializeListView fetches the store instances and calls
    // their load methods again.
    _scheduleDataStore = null;
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  
  /**
   * Request notifications are ignored; the lists refresh only through initializeListView and
   * updateListView.
   */
  @Override
  public void onRequestComplete(ERequestStatus aRequestStatus,
                                ETableType aTableType, Object a_Object) {
  }  


  /**
   * Adds the result contents into adapter
   * @api
   *
   * @param a_ScheduleResults Schedule Result contents
   */
  private void addContentToResultAdapter(List<OlymScheduleResult> a_ScheduleResults) {    
    // The posted runnable reads the field when it runs, not this parameter. If two result lists
    // arrive before the first runnable runs, both runnables build their adapter from the later
    // list.
    _resultList = a_ScheduleResults;
    
    _homeScreenHandler.post(new Runnable() {     
      public void run() {
        boolean finalShouldChange = false;
        // Compared by reference against the adapter current when this runs on the UI thread; if
        // the Results tab is shown, the replacement adapter is installed in the list view.
        if(_listView.getAdapter() == _resultAdapter) {
          finalShouldChange = true;
        }
        // A new adapter is built because the previous one was constructed around the old list
        // reference.
        _resultAdapter = new HomeScreenResultAdapter(_context, _resultList);
        if(finalShouldChange) {
          _listView.setAdapter(_resultAdapter);
        }
        _resultAdapter.notifyDataSetChanged();          
      }
    });              
  }

  /**
   * Adds the contents into adapter
   * @api
   *
   * @param a_ScheduleResults Schedule Result contents
   */
  private void addContentToScheduleAdapter(List<OlymScheduleResult> a_ScheduleResults) {
    // Same pattern as the result path: store the list now, then build the adapter later on the UI
    // thread.
    _scheduleList = a_ScheduleResults;

    _homeScreenHandler.post(new Runnable() {     
      public void run() {
        // The adapter check runs here on the UI thread, after initializeListView has selected the
        // tab, and before the new adapter exists; the old adapter reference is what identifies
        // the Schedule tab as currently shown.
        boolean finalShouldChange = false;
        if(_listView.getAdapter() == _scheduleAdapter) {
          finalShouldChange = true;
        }
        _scheduleAdapter = new HomePageScheduleAdapter(_context, _scheduleList);
        if(finalShouldChange) {
          _listView.setAdapter(_scheduleAdapter);
        }
        _scheduleAdapter.notifyDataSetChanged();
      }
    });              
  }

  /**
   * Adds the news contents into adapter
   * @api
   *
   * @param a_NewsResults News Result contents
   */
  private void addContentToNewsAdapter(List<OlymNews> a_NewsResults) {        
    // Returns early when there is no news, or when called before initializeListView has created
    // the list the adapter wraps.
    if(a_NewsResults == null || _trendingNewsList == null) {
      return;
    }
    
    int size = a_NewsResults.size();
    
    // Refills the list the adapter already holds, in reverse order. For example, a store list of
    // [A, B, C] becomes [C, B, A].
    _trendingNewsList.clear();
    for(int i = size - 1 ; i >= 0; i--) {
      _trendingNewsList.add(a_NewsResults.get(i));
    }
    // Only the change notification is posted; the list itself was modified on the calling thread.
    _homeScreenHandler.post(new Runnable() {     
      public void run() {      
      _trendingNewsAdapter.notifyDataSetChanged();          
      }
    });              
  }

  
  @Override
  public void onEPGTabChange(int resource_id, TabView.IDashBoardTab tab) {
    // resource_id is ignored; only the tab enum decides which adapter is shown.
    handleTabChange(tab);
  }

}
