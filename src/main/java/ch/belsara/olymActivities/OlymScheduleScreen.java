/*
 * Builds the schedule page: a list of schedule entries with a "Load more" footer and three filter
 * buttons for country, sport category and date. With no filter set, the list is loaded one page at
 * a time from ScheduleDataStore, starting at the current time, and each footer tap appends the
 * page for the next day. Any filter pick stores the choice, restyles its button and calls
 * updateListView. That method loads all schedules on a worker thread, keeps those matching every
 * set filter and replaces the adapter. Worker results return through runOnUiThread, and
 * _listUpdateCount lets only the newest request reach the list.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.belsara.dataStore.CountryDataStore;
import ch.belsara.dataStore.IOlymDataStoreListener;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dataStore.SportsCategoryStore;
import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymSportsCategory;
import ch.belsara.model.OlymTeam;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.ResourceNameToResourceIdMapper;
import ch.belsara.widgets.SchedulePageScheduleAdapter;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OlymScheduleScreen implements IOymActivityScreenInterface, IOlymDataStoreListener 
{

	private static final String _TAG = "OlymSchedulePage";

	// Data Members
	private Context _context = null;
	private View _scheduleScreenView = null;
	private Handler _scheduleScreenHandler = null;
	private Button _countryPickerButton = null;
	private Button _sportPickerButton = null;
	private Button _datePickerButton = null;
	private ProgressBar _progressBar;

	/**
	 * Current filter picks; null means no filter on that field, which is what the "All" choice and
	 * the negative date button set.
	 */
	private OlymCountry _pickedCountry = null;
	private OlymSportsCategory _pickedSportsCategory = null;
	private Date _pickedDate = null;

	private ListView _listView = null;
	private SchedulePageScheduleAdapter _scheduleAdapter = null;
	/**
	 * Date of the page most recently loaded; initializeListView sets it to the current time and
	 * each fetchMoreData call moves this same object forward one day.
	 */
	private Date _scheduleDate = null;
	/**
	 * Footer holding the Load more button; it stays attached only while no filter is set.
	 */
	private LinearLayout moreButtonLayout = null;

	private ScheduleDataStore _scheduleDataStore = null;
	// Counts the list updates, so that only the latest filter's list is shown.
	private int _listUpdateCount = 0;

	// Interface implementations
	// IOymActivityScreenInterface
	public EScreenState getScreenState() 
	{
		return null;
	}

	public View createScreenView(final Activity aParent, Bundle aBundle) 
	{
		_context = aParent;
		_scheduleScreenView = LayoutInflater.from(_context).inflate(R.layout.schedule_page, null);

		_listView = (ListView) _scheduleScreenView.findViewById(
				R.id.schedule_page_list_view);

		// The footer button appends the next day's page to the unfiltered list.
		Button moreButton = new Button(_context);
		moreButton.setText("Load more");
		moreButton.setBackgroundColor(0xFF999999);
		moreButton.setTextColor(Color.WHITE);
		moreButton.setTypeface(Typeface.DEFAULT_BOLD);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fetchMoreData();
			}
		});
		moreButtonLayout = new LinearLayout(_context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 20;
		moreButtonLayout.addView(moreButton, params);

		// The footer is attached here, before initializeListView sets any adapter on the list.
		_listView.addFooterView(moreButtonLayout);

		_countryPickerButton = (Button)_scheduleScreenView.findViewById(R.id.schedule_page_pick_country_button);
		_sportPickerButton = (Button)_scheduleScreenView.findViewById(R.id.schedule_page_pick_sport_button);
		_datePickerButton = (Button)_scheduleScreenView.findViewById(R.id.schedule_page_pick_date_button);
		
		_progressBar = (ProgressBar) (_scheduleScreenView.findViewById(R.id.schedule_page_spinner));

		if ( _countryPickerButton != null )
		{
			_countryPickerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) 
				{
					final List<OlymCountry> countries = CountryDataStore.getCountryDataStoreInstance(aParent).getCountries();
					// Slot 0 holds the "All" choice, so the country at store index k sits at slot
					// k + 1; a store of 3 countries gives 4 names.
					String []countryNames = new String[countries.size() + 1];
					countryNames[0] = "All";
					for ( int i = 1; i <= countries.size(); i++ )
					{
						countryNames[i] = countries.get(i-1).name;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(aParent);
					builder.setTitle("Pick a country");
					builder.setSingleChoiceItems(countryNames, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Slot 0 maps to null, which clears the country filter; slot n maps
							// back to countries.get(n - 1).
							if ( item == 0 )
							{
								countryPicked(null);
							}
							else
							{
								countryPicked(countries.get(item - 1));
							}
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

		if ( _sportPickerButton != null )
		{
			_sportPickerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0)
				{
					final List<OlymSportsCategory> sportsCategories = SportsCategoryStore.getSportsCategoryDataStoreInstance(aParent).getSportsCategory();
					// Same layout as the country dialog: "All" at slot 0, then each category
					// shifted up by one.
					String []categoryNames = new String[sportsCategories.size() + 1];
					categoryNames[0] = "All";
					for ( int i = 1; i <= sportsCategories.size(); i++ )
					{
						categoryNames[i] = sportsCategories.get(i - 1).name;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(aParent);
					builder.setTitle("Pick a sport");
					builder.setSingleChoiceItems(categoryNames, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item)
						{
							if ( item == 0 )
							{
								sportCategoryPicked(null);
							}
							else
							{
								sportCategoryPicked(sportsCategories.get(item - 1));
							}
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		}

		if ( _datePickerButton != null )
		{
			_datePickerButton.setOnClickListener(new View.OnClickListener() {
				// The date dialog is shown by the hosting activity, so the cast needs _context to
				// be an OlymHomeScreenActivity; the dialog reports a pick through mDateSetListener
				// and a clear through mAllDatesListener.
				public void onClick(View v) {
					((OlymHomeScreenActivity)OlymScheduleScreen.this._context).showScheduleDatePickerDialog(mDateSetListener, mAllDatesListener);
				}
			});
		}

		_scheduleScreenHandler = new Handler();		
		initializeListView();
		return _scheduleScreenView;
	}
	
	/**
	 * Hides the list while a filtered load runs; hideSpinner reverses this once the results are
	 * set.
	 */
	private void showSpinner()
	{
		// show spinner
		_listView.setVisibility(View.INVISIBLE);
		_progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideSpinner()
	{
		// stop spinner and show list
		_listView.setVisibility(View.VISIBLE);
		_progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the first unfiltered page. The data store is read on a worker thread, and the UI part
	 * runs only if _listUpdateCount still equals the value captured here, so a filter picked
	 * meanwhile wins over this load.
	 */
	private void initializeListView()
	{
		if(_scheduleDataStore == null)
		{
			_scheduleDataStore = ScheduleDataStore.getScheduleDataStoreInstance(_context);
		}
		// hide listView and show spinner		
		_listView.setVisibility(View.INVISIBLE);
		final int listUpdate = _listUpdateCount;
		// get data in another thread
		Thread initThread = new Thread() {
			public void run() {
				// get data:
				_scheduleDate = new Date(System.currentTimeMillis());
				final List<OlymScheduleResult> scheduleUpdates = ScheduleDataStore.getScheduleDataStoreInstance(OlymScheduleScreen.this._context).getPagedSchedule(_scheduleDate);
				
				// show it in ui thread
				Runnable uiThreadStuff = new Runnable() {
					public void run() {
						// A filter picked after this started shows its own list instead.
						if ( listUpdate != _listUpdateCount )
						{
							return;
						}
						// The adapter starts with no data, and addContentToScheduleAdapter
						// then appends the first page through addMoreData.
						_scheduleAdapter = new SchedulePageScheduleAdapter(_context, null);
						_listView.setAdapter(_scheduleAdapter);

						addContentToScheduleAdapter(scheduleUpdates);
						
						// stop spinner and show list
						hideSpinner();

						// Scrolls near the first entry not yet in the past: selection counts
						// entries up to and including the first one dated at or after now. For
						// dates [past, past, future, future] it stops at 3; if every entry is
						// past, it equals the list size.
						int selection = 0;
						long currentTime = System.currentTimeMillis();
						for(OlymScheduleResult item: scheduleUpdates) {
							if(item.date >= currentTime) {
								selection++;
								break;
							}
							selection++;
						}
						_listView.setSelection(selection);
					}
				};
				// Results reach the list only when _context is an Activity, because runOnUiThread
				// belongs to Activity.
				if ( _context instanceof Activity ) {
					((Activity)_context).runOnUiThread(uiThreadStuff);
				}				
			}
		};
		initThread.start();
	}
	
	/**
	 * Appends a page to the adapter, creating the adapter when none exists yet;
	 * notifyDataSetChanged redraws the list in both cases.
	 */
	private void addContentToScheduleAdapter(List<OlymScheduleResult> a_Schedules)
	{
		if (_scheduleAdapter == null)
		{
			_scheduleAdapter = new SchedulePageScheduleAdapter(_context, a_Schedules);
			_listView.setAdapter(_scheduleAdapter);
		}
		else
		{
			_scheduleAdapter.addMoreData(a_Schedules);
		}
		_scheduleAdapter.notifyDataSetChanged();

	}
	
	private void fetchMoreData()
	{
		// Moves _scheduleDate forward by 86,400,000 ms, one day, then loads that page on the
		// calling thread, which is the UI thread for a button tap.
		long newDate = _scheduleDate.getTime() + 1000 * 60 * 60 * 24;
		_scheduleDate.setTime(newDate);
		List<OlymScheduleResult> scheduleUpdates = ScheduleDataStore.getScheduleDataStoreInstance(OlymScheduleScreen.this._context).getPagedSchedule(_scheduleDate);
		
		addContentToScheduleAdapter(scheduleUpdates);
	}

	public int handleScreenEvent(int aEventCode, Bundle aBundle) 
	{
		return 0;
	}

	public void exitScreen() 
	{
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
	}

	public void onNewIntent(Intent intent) 
	{
	}

	/**
	 * Stores the country filter and shows the country's flag on the button, or the default image
	 * for null, then reloads the list.
	 */
	public void countryPicked(OlymCountry country)
	{
		_pickedCountry = country;
		if ( country == null )
		{
			_countryPickerButton.setBackgroundResource(R.drawable.result_pick_country_button);
		}
		else
		{
			// flag_url is resolved by name to a drawable id through the resource mapper.
			int resID = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
			_countryPickerButton.setBackgroundResource(resID);
		}
		updateListView();
	}

	public void sportCategoryPicked(OlymSportsCategory sportsCategory)
	{
		_pickedSportsCategory = sportsCategory;
		if ( sportsCategory == null )
		{
			_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
		}
		else
		{
			// The button image is read from the app assets by category id; for example, id 7 gives
			// images/sports/7_round.png. A missing or unreadable asset falls back to the default
			// sport button.
			String imageName = "images/sports/" + sportsCategory.id + "_round.png";
			try
			{
				InputStream in = _context.getAssets().open(imageName);
				BufferedInputStream buf = new BufferedInputStream(in);
				Bitmap bMap = BitmapFactory.decodeStream(buf);
				Drawable sportDrawable = new BitmapDrawable(bMap);
				_sportPickerButton.setBackgroundDrawable(sportDrawable);
				if ( in != null )
				{
					in.close();
				}
				if ( buf!= null )
				{
					buf.close();
				}
			}
			catch ( FileNotFoundException fne )
			{
				_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
			}
			catch ( IOException ioe )
			{
				_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
			}
		}
		updateListView();
	}

	/**
	 * Stores the date filter. A date is shown as a month abbreviation and a two-digit day on a
	 * blank button, and null restores the default image.
	 */
	public void datePicked(Date date)
	{
		_pickedDate = date;
		if ( date == null )
		{
			_datePickerButton.setText("");
			_datePickerButton.setBackgroundResource(R.drawable.result_pick_date_button);
		}
		else
		{
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
			_datePickerButton.setText(formatter.format(date));
			_datePickerButton.setTextSize(11.0f);
			_datePickerButton.setTypeface(Typeface.DEFAULT_BOLD);
			_datePickerButton.setTextColor(Color.WHITE);
			_datePickerButton.setBackgroundResource(R.drawable.result_pick_blank_button);
		}
		updateListView();

	}

	/**
	 * Every call takes a new request number before branching, so a load still running from an
	 * older request is ignored when it finishes. With no filter, the footer is removed and added
	 * again so it appears exactly once, and initializeListView loads paged data. Otherwise the
	 * footer is dropped and all schedules are filtered on a worker thread.
	 */
	public synchronized void updateListView()
	{
		final int listUpdate = ++_listUpdateCount;
		if ( _pickedCountry == null && _pickedDate == null && _pickedSportsCategory == null )
		{
			_listView.removeFooterView(moreButtonLayout);
			_listView.addFooterView(moreButtonLayout);
			
			initializeListView();
		}
		else
		{
			// disable load more
			_listView.removeFooterView(moreButtonLayout);

			// show spinner
			showSpinner();

			// The picks are copied here on the UI thread, before filtering, so the worker thread
			// reads a fixed snapshot while later UI picks replace the fields.
			final Date pickedDate = _pickedDate == null ? null : (Date)_pickedDate.clone();
			final OlymSportsCategory pickedCategory = _pickedSportsCategory == null ? null : new OlymSportsCategory(_pickedSportsCategory);
			final OlymCountry pickedCountry = _pickedCountry == null ? null : new OlymCountry(_pickedCountry);
			Thread updateThread = new Thread()
			{
				public void run()
				{
					// getAllSchedules(0) supplies the full list, and an entry is kept only if it
					// passes every filter that is set.
					List<OlymScheduleResult> scheduleUpdates = ScheduleDataStore.getScheduleDataStoreInstance(OlymScheduleScreen.this._context).getAllSchedules(0);
					final List<OlymScheduleResult> finalScheduleUpdates = new ArrayList<OlymScheduleResult>();
					for ( OlymScheduleResult result : scheduleUpdates )
					{
						boolean shouldAdd = true;
						Date resultDate = new Date(result.date);
						// Matches on the calendar year, month and day of the local Date, so any
						// time of day on the picked date passes; for example, 09:00 and 21:30 on
						// that day both match.
						if ( pickedDate != null && (pickedDate.getMonth() != resultDate.getMonth() || pickedDate.getYear() != resultDate.getYear() || pickedDate.getDate() != resultDate.getDate()) )
						{
							shouldAdd = false;
						}
						if ( pickedCategory != null )
						{
							// A sport absent from the model cache does not exclude the entry; only
							// a known sport in another category does.
							OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().getSport(result.sport_id);
							if ( null != sport && pickedCategory.id != sport.sports_category_id )
							{
								shouldAdd = false;
							}
						}
						if ( pickedCountry != null )
						{
							boolean present = false;
							// For event type "I" the participant ids are looked up as cached
							// athletes, and for "T" as teams in the team database. Any other type
							// leaves present false, so the entry is dropped while a country is
							// picked.
							if ( result.event_type.equals("I") )
							{
								for ( int athleteID : result.participant_ids )
								{
									OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
									if ( athlete != null )
									{
										if ( athlete.getCountry_id() == pickedCountry.id )
										{
											present = true;
											break;
										}
									}
								}
							}
							else if ( result.event_type.equals("T") )
							{
								for ( int teamID : result.participant_ids )
								{
									OlymTeam team = TeamDBManager.getTeamDBMgrInstance(OlymScheduleScreen.this._context).getTeamById(teamID);
									// A team missing from the team database is skipped, as a missing
									// athlete is.
									if ( team != null && team.country_id == pickedCountry.id )
									{
										present = true;
										break;
									}
								}
							}

							if ( !present )
							{
								shouldAdd = false;
							}
						}

						if ( shouldAdd )
						{
							finalScheduleUpdates.add(result);
						}
					}

					Runnable uiThreadStuff = new Runnable() {
						public void run() {
							// A list update started after this one shows its own list instead.
							if ( listUpdate != _listUpdateCount )
							{
								return;
							}
							// Filtered results replace the adapter instead of appending to it, so
							// a later Load more starts from a fresh list.
							setContentToScheduleAdapter(finalScheduleUpdates);

							// hide spinner
							hideSpinner();
						}
					};
					if ( OlymScheduleScreen.this._context instanceof Activity ) {
						((Activity) (OlymScheduleScreen.this._context)).runOnUiThread(uiThreadStuff);
					}
				}
			};
			updateThread.start();
		}
	}

	private void setContentToScheduleAdapter(List<OlymScheduleResult> a_Schedule)
	{
		_scheduleAdapter = new SchedulePageScheduleAdapter(_context, a_Schedule);
		_listView.setAdapter(_scheduleAdapter);
		_scheduleAdapter.notifyDataSetChanged();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			// This Date constructor takes years counted from 1900 and a zero-based month;
			// DatePicker's monthOfYear is already zero-based, so only the year is shifted.
			Date pickedDate = new Date(year - 1900, monthOfYear, dayOfMonth);
			datePicked(pickedDate);
		}
	};

	private DialogInterface.OnClickListener mAllDatesListener =
			new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// Only the negative button clears the date filter; any other button leaves it
			// unchanged.
			if ( which == DialogInterface.BUTTON_NEGATIVE )
			{
				datePicked(null);
			}
		}
	};

	@Override
	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object a_Object) 
	{
		// Ignore
	}
}
