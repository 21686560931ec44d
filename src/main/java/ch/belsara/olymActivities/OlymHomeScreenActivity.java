/*
 * Runs the app's start screen: a loading view that stays up until the local database is ready,
 * then a tab area driven by a radio-button bar. On the first run a worker thread runs
 * initializeOlymApplication and commits a preference flag, then loads the medal tally, schedule
 * and news stores; later launches call databaseLoadCompleted at once and load only the stores not
 * yet loaded. databaseLoadCompleted posts the UI setup to the main thread and, about two seconds
 * later, shows the proceed button that swaps the loading view for the tabs. onCheckedChanged keeps
 * one screen object and layout for most tabs, and every screen switch reads and updates
 * _currentActivityScreen and _currentViewScreen. Search results arrive through onNewIntent, and
 * date pickers and the exit prompt are shown as dialogs.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.belsara.dataStore.CountryDataStore;
import ch.belsara.dataStore.IOlymDataStoreListener;
import ch.belsara.dataStore.MedalTallyDataStore;
import ch.belsara.dataStore.NewsDataStore;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dataStore.SyncDataStore;
import ch.belsara.dataStore.TriviaStore;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymTrivia;
import ch.belsara.olymApplication.olymApplication;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.utils.ResourceNameToResourceIdMapper;
import ch.belsara.widgets.TabView;

import com.crittercism.app.Crittercism;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class OlymHomeScreenActivity extends Activity
implements
TabView.OnTabChangedListener, RadioGroup.OnCheckedChangeListener, IOlymDataStoreListener {

	private static final String _TAG = "OlymHomeScreenActivity";
	boolean _activityPaused = false;
	private RadioGroup _menuBarRadioGroup = null;
	private Context _context = null;
	private Activity _activity = null;
	/**
	 * Current Menu Tab Bar
	 */
	private IMenuTabBar _currentMenuTabBar = IMenuTabBar.TAB_Home;
	/**
	 * Details of the current level 2 activity screen
	 */
	private View _currentViewScreen = null;
	private ViewGroup _parentView = null;
	/**
	 * The screen object whose view is _currentViewScreen; a tab switch removes the old view only
	 * while this is non-null, so the two are set together.
	 */
	private IOymActivityScreenInterface _currentActivityScreen = null;
	/**
	 * Container that receives the current tab screen's view; it is looked up in initializeUI, so
	 * screen switches need initializeUI to have run first.
	 */
	private ViewGroup _layoutViewGroup = null;
	/*
	 * A reference to a schedule in the datastore
	 */
	ScheduleDataStore _scheduleResultDataStore = null;

	/*
	 * A reference to a news in the datastore
	 */
	NewsDataStore _newsDataStore = null;
	
	MedalTallyDataStore _medalTallyDataStore = null;

	private Thread _dbLoadThread = null;

	private Handler _uiHandler = null;
	private File _cacheFile = null;
	private SyncDataStore _syncStore = null;
	private Thread _sqliteDBLoadThread = null;
	/**
	 * Results of the is...Loaded checks on a repeat launch; on the first-run path they stay false,
	 * because that path loads all three stores without checking.
	 */
	private boolean _isScheduleLoadFlag = false;
	private boolean _isNewsLoadFlag = false;
	private boolean _isMedalTallyLoadFlag = false;

	/**
	 * Key in the "PrefFile" preferences that the database thread sets to true once
	 * initializeOlymApplication returns; onCreate reads it to choose between the first-run load
	 * and the already-loaded path.
	 */
	private static final String SQLITE_DB_LOAD = "load_new_sq_lite_db";

	/**
	 * Starts the schedule load and only then registers this activity as listener; the instance is
	 * kept in the field so deRegisterListeners can detach it in onDestroy.
	 */
	private void loadSchedule_Results() {

		_scheduleResultDataStore = ScheduleDataStore
				.getScheduleDataStoreInstance(this);
		_scheduleResultDataStore.loadScheduleResultData();
		_scheduleResultDataStore.setScheduleListener(this);
       
	}

	/**
	 * Also stores the fetched instance, so deRegisterListeners reaches the store even when no load
	 * is started; the news and medal tally checks below do the same.
	 */
	private boolean isScheduleLoaded() {
		_scheduleResultDataStore = ScheduleDataStore
				.getScheduleDataStoreInstance(this);
		return _scheduleResultDataStore.isScheduleResultLoaded();
	}

	private void loadTrendingNews() {
		_newsDataStore = NewsDataStore.getNewsDataStoreInstance(this);
		_newsDataStore.loadTrendingNews();
		_newsDataStore.setNewsListener(this);
	}

	private boolean isTrendingNewsLoaded() {

		_newsDataStore = NewsDataStore.getNewsDataStoreInstance(this);
		return _newsDataStore.isTrendingNewsLoaded();
	}

	private void loadMedalTally() {
		_medalTallyDataStore = MedalTallyDataStore.getMedalTallyDataStoreInstance(this);
		_medalTallyDataStore.loadMedalTally();
		_medalTallyDataStore.setDataStoreListener(this);
	}
	
	private boolean isMedalTallyLoaded() {
		
		_medalTallyDataStore = MedalTallyDataStore.getMedalTallyDataStoreInstance(this);
		return _medalTallyDataStore.isMedalTallyLoaded();
		
	}

	/**
	 * Runs initializeOlymApplication on a worker thread, so onCreate returns and the loading view
	 * stays on screen while it works.
	 */
	private void loadSqliteDatabase() {

        _sqliteDBLoadThread = new Thread(
				new Runnable() {

					@Override
					public void run() {
						olymApplication myApp = (olymApplication)getApplication();
						myApp.initializeOlymApplication();

						// _activity is assigned in onCreate before this method is called, so it is
						// set when the thread reads it. commit writes the flag synchronously,
						// before the UI is told the load is done; if the process ends earlier, the
						// next launch runs the whole load again.
						SharedPreferences preferences = _activity.getSharedPreferences("PrefFile",0);
						SharedPreferences.Editor prefEditor = preferences.edit();
						prefEditor.putBoolean(SQLITE_DB_LOAD, true);
						prefEditor.commit();
						// databaseLoadCompleted only posts UI work and starts a timer thread, so
						// the three store loads below still run on this worker thread right after
						// it.
						databaseLoadCompleted();
						loadMedalTally();
						loadSchedule_Results();
						loadTrendingNews();
					}
				});

		_sqliteDBLoadThread.start();
	}

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	public static final int RESULTS_DATE_PICKER_DIALOG = 1;
	public static final int SCHEDULE_DATE_PICKER_DIALOG = 2;
	
	/**
	 * Tab identities; onCheckedChanged sets _currentMenuTabBar to one of these and compares it
	 * with TAB_Search to decide between tearing down the old screen and replacing it. tabValue
	 * follows the declaration order, 0 to 5.
	 */
	public enum IMenuTabBar {
		TAB_Home(0), 
		TAB_Schedule(1), 
		TAB_Result(2), 
		TAB_MedalTally(3), 
		TAB_Search(4), 
		TAB_CountryDash(5);

		int _tabValue = -1;

		IMenuTabBar(int value) {
			_tabValue = value;
		}

		public int tabValue() {
			return _tabValue;
		}

	};

	public static final String DATABASE_LOADED_FROM_FILE = "db_loaded_from_file";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		// Inflated without a parent so the root itself becomes the content view; _parentView is
		// the tree that later findViewById calls in this class search.
		_parentView = (ViewGroup) this.getLayoutInflater().inflate( R.layout.activity_screen, null);
		setContentView(_parentView);
		
		//1.Setup the Change Country Button
		Button changeCountryButton = (Button)_parentView.findViewById(R.id.loading_changecountry_button);
		changeCountryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountryDataStore countryStore = CountryDataStore.getCountryDataStoreInstance(OlymHomeScreenActivity.this);
				final List<OlymCountry> countries = countryStore.getCountries();
				// countryNames is filled index for index from countries, so the row index the
				// dialog reports picks the matching OlymCountry; the -1 below means no row starts
				// checked.
				String[] countryNames = new String[countries.size()];
				for (int i = 0;i<countries.size();i++)
				{
				    OlymCountry country = countries.get(i);
					countryNames[i] = country.name;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(OlymHomeScreenActivity.this);
				builder.setTitle("Pick a country");
				builder.setSingleChoiceItems(countryNames, -1,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Choosing a row applies the change at once; there is no confirm button.
						countryChanged(countries.get(item));
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		
		//2.Tapping the flag also lets the user change the country
		ImageView flagView = (ImageView)_parentView.findViewById(R.id.loading_country_flag);
		// Opens the same country picker as the change-country button, built the same way.
		flagView.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View arg0) {
		        CountryDataStore countryStore = CountryDataStore.getCountryDataStoreInstance(OlymHomeScreenActivity.this);
                final List<OlymCountry> countries = countryStore.getCountries();
                String[] countryNames = new String[countries.size()];
                for (int i = 0;i<countries.size();i++)
                {
                    OlymCountry country = countries.get(i);
                    countryNames[i] = country.name;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(OlymHomeScreenActivity.this);
                builder.setTitle("Pick a country");
                builder.setSingleChoiceItems(countryNames, -1,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        countryChanged(countries.get(item));
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
		        
		    }
		});
		
		//3.Proceed button in the Activity, Click on this to move to the next screen
		Button proceedButton = (Button)_parentView.findViewById(R.id.loading_proceed_button);
		proceedButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 hideLoadingScreen();
			 }
		} );
		
		// First Launch
		SharedPreferences preferences = this.getSharedPreferences("PrefFile",0);
		// First-launch flag, separate from SQLITE_DB_LOAD: it is committed before the database
		// load starts, so the first launch counts as seen even if that load never finishes. The
		// hint shown here is hidden again when the proceed button appears.
		boolean isAppRanAlready = preferences.getBoolean("already_launched", false);
		if (!isAppRanAlready)
		{   // First Launch
			preferences.edit().putBoolean("already_launched", true).commit();
			TextView firstLaunchText = (TextView)_parentView.findViewById(R.id.first_launch_text);
			firstLaunchText.setVisibility(View.VISIBLE);
		}
		else
		{
			TextView firstLaunchText = (TextView)_parentView.findViewById(R.id.first_launch_text);
			firstLaunchText.setVisibility(View.INVISIBLE);
		}

		// These must be assigned before the branch below, because the database thread and the
		// runnables posted by databaseLoadCompleted read _activity and _context.
		_activity = this;
		_context = this; //Passing 'activity' reference to each screen
		_uiHandler = new Handler();
		
		// check if the Sqlite database still has to be loaded

		boolean sqlLoad = preferences.getBoolean(SQLITE_DB_LOAD, false);

		// A false flag means a first run, or a run whose worker thread ended before committing;
		// the whole load then runs on the worker thread. Otherwise databaseLoadCompleted runs
		// here, and because runOnUiThread runs at once on the main thread, its UI setup finishes
		// before the store checks below.
		if(!sqlLoad)
		{
			loadSqliteDatabase();
		}
		else
		{
			databaseLoadCompleted();
			
			// Each store is loaded only when its check returns false; a store already loaded gets
			// no listener set by this activity on this path.
			_isMedalTallyLoadFlag = isMedalTallyLoaded();
			if (_isMedalTallyLoadFlag == false)
			{
				loadMedalTally();
				
			}
			
			_isNewsLoadFlag = isTrendingNewsLoaded();
			if (_isNewsLoadFlag == false) {
				loadTrendingNews();
			}

			_isScheduleLoadFlag = isScheduleLoaded();
			if (_isScheduleLoadFlag == false) {
				loadSchedule_Results();
			}

		}

	}
	
   @Override
protected void onDestroy() {
	super.onDestroy();
	
	// The database thread is not waited for: interrupt does not stop it, as the loading code does
	// not check for interruption, so a join would block the UI thread until the whole load ends.
	// The thread finishes the load and its posts still reach this activity's views.
	if (_sqliteDBLoadThread != null)
	{
		if (_sqliteDBLoadThread.isAlive())
		{
			_sqliteDBLoadThread.interrupt();
		}
	}
	_sqliteDBLoadThread = null;
	// Sets each store's listener to null, so the stores no longer hold this destroyed activity as
	// their listener.
	deRegisterListeners();
	
}

	/**
	 * Registration of listeners to various Datastores
	 * @param aListener - the listener to register
	 */
	private void registerListeners(IOlymDataStoreListener aListener) {

		// Fetches each store lazily through _context, which onCreate sets; only the schedule and
		// news stores are covered here, not the medal tally store.
		if (_scheduleResultDataStore == null) {
			_scheduleResultDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
		}
		_scheduleResultDataStore.setScheduleListener(aListener);

		if (_newsDataStore == null) {
			_newsDataStore = NewsDataStore.getNewsDataStoreInstance(_context);
		}
		_newsDataStore.setNewsListener(aListener);
	}

	/**
	 * De-registers the interfaces from the datastore
	 */
	private void deRegisterListeners() {

		// A store field is null when neither its loader nor its is...Loaded check ran, so these
		// checks skip stores that were never fetched.
		if (_scheduleResultDataStore != null) {
			_scheduleResultDataStore.setScheduleListener(null);
		}
		
		if (_medalTallyDataStore != null) {
			_medalTallyDataStore.setDataStoreListener(null);
			
		}
		if (_newsDataStore != null) {
			_newsDataStore.setNewsListener(null);
		}

	}

	/**
	 * Sets up the sync store, the tab bar and the model cache,
	 * then loads the home screen
	 */
	private void initializeUI() {
		/// Call the sync datastore here to update the last sync
		// date.

		if (_syncStore == null) {
			
			// The null check makes updateDataSync run at most once per activity instance, even if
			// initializeUI is reached again.
			_syncStore = SyncDataStore.getSyncDataStoreInstance(_context);
			
			_syncStore.updateDataSync();
		}

		_layoutViewGroup = (ViewGroup) _parentView.findViewById(R.id.layout_screen);
		// Found through the activity rather than _parentView; both search the same tree, since
		// _parentView is the content view. The listener is attached only if the bar exists, and
		// onCheckedChanged then drives every tab switch.
		_menuBarRadioGroup = (RadioGroup) _activity.findViewById(R.id.radioGroup_bar);
		if (_menuBarRadioGroup != null) {
			_menuBarRadioGroup.setOnCheckedChangeListener(this);
		}
		// initCache runs on its own thread and nothing here waits for it; loadUIScreen follows
		// straight away on the main thread.
		Thread initThread = new Thread(){
			
			@Override
			public void run() 
			{
				OlymModelDataCache.getOlymModelCacheInstance().initCache(_context);
			}
		};
		
         initThread.start();
         
		
		// Now load the next Screen top medals / home screen
		loadUIScreen();

	}

	private void countryChanged(OlymCountry country)
	{
		// Starts loading news for the chosen country and saves it as the user's country before the
		// flag views change; at startup databaseLoadCompleted calls this with the saved country,
		// which rewrites the same id.
		NewsDataStore.getNewsDataStoreInstance(_context).loadCountryNews(country.id);
		OlymUtils.setMyCountry(_context, country.id);
		ImageView flagImage = (ImageView)_parentView.findViewById(R.id.loading_country_flag);
		// flag_url is a resource name mapped to a drawable id; the same id fills the loading
		// screen flag and the settings tab button background, so that tab shows the chosen flag.
		int flagID = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
		flagImage.setImageResource(flagID);
		
		//Update the flag in the button of the tab
		RadioButton countryDashButton = (RadioButton) _parentView.findViewById(R.id.settings_button);
		countryDashButton.setBackgroundResource(flagID);

	}
	
	/**
	 * Loads the home screen and starts the medal tally update
	 */
	private void loadUIScreen() {

		IOymActivityScreenInterface nextUIScreen = null;
		// Move to the top medals screen
		onCheckedChanged(_menuBarRadioGroup, R.id.home_button);

		View screenLayout = null;

		if (nextUIScreen != null) {
			screenLayout = nextUIScreen.createScreenView(this, null);
		}
		if (null != screenLayout) {
			_layoutViewGroup.addView(screenLayout);
			_currentViewScreen = screenLayout;
		}
		
		// updateMedalTally runs on its own thread, so the main thread, which reaches this method
		// through databaseLoadCompleted, is not held by it.
		Thread loadMedalTally = new Thread(new Runnable() {
			
			@Override
			public void run() {
				MedalTallyDataStore medalTally = MedalTallyDataStore
						.getMedalTallyDataStoreInstance(_context);
				medalTally.updateMedalTally();
				
			}
		});
		
		updateTrivia();
		loadMedalTally.start();
		

	}

	/**
	 * Called from the database worker thread or from onCreate on the main thread; runOnUiThread
	 * lets both share it, since on the main thread the runnable runs immediately and from the
	 * worker it is queued.
	 */
	private void databaseLoadCompleted()
	{
		
		Runnable showProceedStuff = new Runnable(){

			@Override
			public void run() {
				OlymHomeScreenActivity.this.initializeUI();
				int myCountryID = OlymUtils.getMyCountry(_context);
				// The saved country id must match a country in the store, because countryChanged
				// reads the result's fields without a null check.
				OlymCountry country = (OlymCountry) CountryDataStore.getCountryDataStoreInstance(_context).getCountryWithId(myCountryID);
				countryChanged(country);
				Button changeButton = (Button)_parentView.findViewById(R.id.loading_changecountry_button);
				changeButton.setVisibility(View.VISIBLE);
				ImageView flagImage = (ImageView)_parentView.findViewById(R.id.loading_country_flag);
				flagImage.setVisibility(View.VISIBLE);
				

				}};
				
			   runOnUiThread(showProceedStuff);
				
				// Show the proceed button after a short delay
				Thread delayThread = new Thread()
				{
					public void run()
					{
						// An interrupt only cuts the wait short; the button is still shown.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							
						}
						
					Runnable showProceed = new Runnable(){
						public void run()
						{
							Button proceedButton = (Button)_parentView.findViewById(R.id.loading_proceed_button);
							proceedButton.setVisibility(View.VISIBLE);
							TextView firstLaunchText = (TextView)_parentView.findViewById(R.id.first_launch_text);
							firstLaunchText.setVisibility(View.INVISIBLE);				
						}
					};
				    runOnUiThread(showProceed);
					}
				};
				
				delayThread.start();				
		
	}

	/**
	 * Handles tab changes from the radio bar and the direct call from loadUIScreen. Each branch
	 * picks the next screen and puts its layout in _nextScreenLayout; the code after the branches
	 * swaps that layout into _layoutViewGroup, except for search, which only tears down the
	 * current screen because its results arrive later through onNewIntent.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == R.id.search_button) {

			// For search, every radio button in the group is unchecked and unselected first, so no
			// content tab looks active while the search UI is open.
			for (int i = 0; i < group.getChildCount(); i++) {
				View view = group.getChildAt(i);
				if (view instanceof RadioButton) {
					RadioButton radioButtonView = (RadioButton) view;
					if (null != radioButtonView) {
						radioButtonView.setSelected(false);
						radioButtonView.setChecked(false);
					}
				}
			}
		}
		// A checkedId that matches no view ends the call here; for example -1, which RadioGroup
		// reports when its check is cleared, gives null from findViewById.
		RadioButton currentradio_button = (RadioButton) findViewById(checkedId);

		if (currentradio_button != null) {
			currentradio_button.setSelected(true);
		} else {
			return;
		}

		View screenLayout = null;
		IOymActivityScreenInterface nextUIScreen = null;
		// Move to next screen to show. Based on selected Radio Button
		if (checkedId == R.id.schedule_button) {


			// Schedule Screen selected
			if (null == _olymScheduleScreen) {
				// The schedule screen and its layout are built on the first visit and kept; a
				// later visit refreshes its list instead.
				_olymScheduleScreen = new OlymScheduleScreen();
			}
			else
			{
				
				_olymScheduleScreen.updateListView();
			}
			_currentMenuTabBar = IMenuTabBar.TAB_Schedule;
			nextUIScreen = _olymScheduleScreen;
			if (null == _olymScheduleScreenLayout) {
				_olymScheduleScreenLayout = _olymScheduleScreen.createScreenView(this, null);
			} else {
				_olymScheduleScreen.updateListView();
			}
			_nextScreenLayout = _olymScheduleScreenLayout;

		} else if (checkedId == R.id.result_button) {

			// Same caching as the schedule tab; a reused layout gets its list refreshed.
			if (null == _olymResultsScreen) {
				_olymResultsScreen = new OlymResultsScreen();
			}
			_currentMenuTabBar = IMenuTabBar.TAB_Result;
			nextUIScreen = _olymResultsScreen;
			if (null == _olymResultsScreenLayout) {
				_olymResultsScreenLayout = _olymResultsScreen
						.createScreenView(this, null);
			} else {
				_olymResultsScreen.updateListView();
			}
			_nextScreenLayout = _olymResultsScreenLayout;

		} else if (checkedId == R.id.medaltally_button) {
			_currentMenuTabBar = IMenuTabBar.TAB_MedalTally;
				// The medal tally screen is not cached: each selection builds a new screen object
				// and layout.
				nextUIScreen = new OlymMedalTallyScreen();
				_nextScreenLayout = nextUIScreen.createScreenView(this, null);

		} else if (checkedId == R.id.home_button) {
			

			// Built on the first selection, which loadUIScreen triggers at startup; later
			// selections reuse the layout and re-run initializeTopMedals on it.
			if (null == _olymHomeScreen) {

				_olymHomeScreen = new OlymHomeScreen();
			}
			nextUIScreen = _olymHomeScreen;
			_currentMenuTabBar = IMenuTabBar.TAB_Home;
			if (null == _olymHomeScreenLayout) {
				_olymHomeScreenLayout = _olymHomeScreen.createScreenView(this,
						null);
			} else {
				_olymHomeScreen.initializeTopMedals();
			}
			_nextScreenLayout = _olymHomeScreenLayout;

		} else if (checkedId == R.id.search_button) {
			
			_currentMenuTabBar = IMenuTabBar.TAB_Search; 
			// Opens the system search UI; nothing is added to the container here, and the query
			// comes back as an ACTION_SEARCH intent in onNewIntent.
			onSearchRequested();
			Log.d(_TAG, "onCheckedChanged ++ search_button pressed");

		} else if (checkedId == R.id.settings_button) {
			
			if (null == _olymCountryDashScreen) {
				_olymCountryDashScreen = new OlymCountryDashScreen();
			}
			nextUIScreen = _olymCountryDashScreen;
			_currentMenuTabBar = IMenuTabBar.TAB_CountryDash;

			if (null == _olymCountryDashScreenLayout) {
				_olymCountryDashScreenLayout = _olymCountryDashScreen
						.createScreenView(this, null);
			} else {
				_olymCountryDashScreen.intializeView();
			}
			_nextScreenLayout = _olymCountryDashScreenLayout;

		}
        
		// If it is a search request, destroy the current activity screen
		if (IMenuTabBar.TAB_Search == _currentMenuTabBar) {
			// User has clicked search and a requestSearch() would
			// be triggered.
			// Destroy the current activity screen.
			if (null != _currentActivityScreen) {
				// Search removes the current view and calls exitScreen, leaving the container
				// empty until handleIntent adds the results view.
				if (null != _layoutViewGroup) {
					_layoutViewGroup.removeView(_currentViewScreen);
				}
				_currentActivityScreen.exitScreen();
				_currentActivityScreen = null;
			}
		} else if (nextUIScreen != null) {

			// For other tabs the old view is removed before the next is added; a cached layout
			// that is the current view is thus detached first, since a View that still has a
			// parent cannot be added again.
			if (_currentActivityScreen != null) {
				if (_layoutViewGroup != null) {
					_layoutViewGroup.removeView(_currentViewScreen);
				}
				_currentActivityScreen = null;
			}

			screenLayout = _nextScreenLayout;
			if (screenLayout != null) {
				_layoutViewGroup.addView(screenLayout);
				_currentActivityScreen = nextUIScreen;
				_currentViewScreen = screenLayout;
			}
			// Each non-search switch shows a new random trivia line.
			updateTrivia();
		}

	}

	private OlymScheduleScreen _olymScheduleScreen = null;
	private OlymResultsScreen _olymResultsScreen = null;
	private OlymCountryDashScreen _olymCountryDashScreen = null;
	private OlymHomeScreen _olymHomeScreen = null;
	/**
	 * Note:-
	 * The screen layouts below are kept once created
	 * and reused when their tab is selected again
	 */
	private View _nextScreenLayout = null;
	private View _olymScheduleScreenLayout = null;
	private View _olymResultsScreenLayout = null;
	private View _olymCountryDashScreenLayout = null;
	private View _olymHomeScreenLayout = null;

	/**
	 * Replace current screen with the next one
	 * @param screenLayout
	 * @param nextUIScreen
	 */
	public void switchScreens(View screenLayout,
			IOymActivityScreenInterface nextUIScreen) {
		// Adds the new view before removing the old one, so the container briefly holds both; the
		// old view is removed only while a current screen object is set. A null screenLayout
		// leaves everything unchanged.
		if (null != screenLayout) {
			_layoutViewGroup.addView(screenLayout);
			if (null != _currentActivityScreen) {
				_layoutViewGroup.removeView(_currentViewScreen);
			}
			_currentActivityScreen = nextUIScreen;
			_currentViewScreen = screenLayout;
		}
	}

	/**
	 * Any new intent is handled here.
	 * Currently used by searchmanager to send intents 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent instead of the launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Handle intent here
	 * Only for search intents
	 * @param intent
	 */
	private void handleIntent(Intent intent) {

		// Intents other than ACTION_SEARCH are ignored. Each search builds a new result screen for
		// its query and swaps it in with the same add-then-remove steps as switchScreens.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			OlymSearchResultScreen nextUIScreen = new OlymSearchResultScreen(
					query);
			View screenLayout = null;
			screenLayout = nextUIScreen.createScreenView(this, null);
			if (null != screenLayout) {
				_layoutViewGroup.addView(screenLayout);
				if (null != _currentActivityScreen) {
					_layoutViewGroup.removeView(_currentViewScreen);
				}
				_currentActivityScreen = nextUIScreen;
				_currentViewScreen = screenLayout;
			}

		}

	}

	/**
	 * State management stuff below
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_activityPaused = true;
	}

	@Override
	protected void onResume() {
		// Refreshes only screens already created; each is null until its tab has been shown once,
		// which for the home tab happens at startup through loadUIScreen. This runs before
		// super.onResume.
		if(this._olymCountryDashScreen!=null)
		{
		this._olymCountryDashScreen.updateListView();
		}
		if(this._olymHomeScreen!=null)
		{
		this._olymHomeScreen.updateListView();
		}
		super.onResume();
	}

	@Override
	public void  onRequestComplete(ERequestStatus aRequestStatus,ETableType aTableType,Object a_Object) 
	{
	}

	@Override
	public void onEPGTabChange(int resource_id, TabView.IDashBoardTab tab) {
	}

	public void updateTrivia()
	{
		// getRandomTrivia must return an entry, since its text is read without a null check; the
		// bar view is looked up through the activity on each call.
		TriviaStore triviaStore = TriviaStore.getTriviaDataStoreInstance(_context);
		OlymTrivia trivia = triviaStore.getRandomTrivia();
		TextView triviaBox = (TextView)findViewById(R.id.top_trivia_bar_text);
		triviaBox.setText(trivia.trivia_text);
	}
	
	private DatePickerDialog.OnDateSetListener _resultsDatePickerListener;
	private android.content.DialogInterface.OnClickListener _resultsDateAllClickedListener;
	/**
	 * Stores the caller's listeners for onCreateDialog, then shows the managed dialog. Android
	 * calls onCreateDialog only the first time an id is shown and reuses that dialog afterwards,
	 * so it keeps the listeners stored at that first call.
	 */
	public void showResultsDatePickerDialog(DatePickerDialog.OnDateSetListener listener, DialogInterface.OnClickListener clickListener)
	{
		_resultsDatePickerListener = listener;
		_resultsDateAllClickedListener = clickListener;
		showDialog(RESULTS_DATE_PICKER_DIALOG);
	}
	private DatePickerDialog.OnDateSetListener _scheduleDatePickerListener;
	private android.content.DialogInterface.OnClickListener _scheduleDateAllClickedListener;
	public void showScheduleDatePickerDialog(DatePickerDialog.OnDateSetListener listener, DialogInterface.OnClickListener clickListener)
	{
		_scheduleDatePickerListener = listener;
		_scheduleDateAllClickedListener = clickListener;
		showDialog(SCHEDULE_DATE_PICKER_DIALOG);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		
		
		DatePickerDialog dateDialog = null;
		switch (id)
		{
		case RESULTS_DATE_PICKER_DIALOG:
			
		// Create a new instance of DatePickerDialog and return it
		dateDialog = new DatePickerDialog(_context, _resultsDatePickerListener, cyear, cmonth, cday);
        
        // Sets the title of the dialog
        dateDialog.setTitle("Pick a date");
        // BUTTON2 is the negative button; labelled "All dates", it calls the caller's click
        // listener in place of a cancel action.
        dateDialog.setButton(Dialog.BUTTON2, "All dates", _resultsDateAllClickedListener);
		dialog = dateDialog;
		break;
		
		case SCHEDULE_DATE_PICKER_DIALOG:
			
		// Create a new instance of DatePickerDialog and return it
		dateDialog = new DatePickerDialog(_context, _scheduleDatePickerListener, cyear, cmonth, cday);
        
        // Sets the title of the dialog
        dateDialog.setTitle("Pick a date");
        dateDialog.setButton(Dialog.BUTTON2, "All dates", _scheduleDateAllClickedListener);
		dialog = dateDialog;
		break;
		
		}

		// Any other id returns null, and no dialog is shown for it.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Hide the loading screen and show the actual Olympic action
	 */
	private void hideLoadingScreen() {
		// Swaps the loading container for the tab area; GONE also frees the space the loading view
		// took.
		_parentView.findViewById(R.id.activity_container).setVisibility(View.VISIBLE);
		_parentView.findViewById(R.id.progress_layout_container).setVisibility(View.GONE);
	}
	
	/**
	 * From loading screen, "proceed" to show the Schedule tab
	 */
	public void showScheduleTab()
	{
		RadioButton scheduleButton = (RadioButton)_parentView.findViewById(R.id.schedule_button);
		// performClick checks the radio button, so the group's listener runs onCheckedChanged and
		// switches to the schedule tab as a tap would.
		scheduleButton.performClick();
	}
	/**
	 * From loading screen, "proceed" to show the results tab
	 */
	public void showResultsTab()
	{
		RadioButton resultsButton = (RadioButton)_parentView.findViewById(R.id.result_button);
		resultsButton.performClick();
	}
	/**
	 * Asks for confirmation before exiting the application
	 */
	@Override
	public void onBackPressed() {

        // Back only opens this prompt; the activity ends only through Yes.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Are you sure you want to exit?");

        alertDialog.setButton("Yes",
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
        // Calls the Activity's own back handling, skipping this override, which by default
        // finishes the activity.
        OlymHomeScreenActivity.super.onBackPressed();
                        }
                    });

        // No has an empty handler; pressing it only dismisses the dialog.
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
         }
                   });
        alertDialog.show();
    }
	
}
