/*
 * Shows schedule results in a list that can be filtered by country, sport category and date.
 * createScreenView inflates the layout, adds a Load more footer, wires the three pickers and
 * starts an unfiltered load; each picker stores its choice, updates its button and calls
 * updateListView. With no filter, a worker thread reads the page for the current time, and each
 * footer click steps back a day and appends that day's page. With any filter, a worker thread
 * scans the store's results and the matches replace the adapter. _listUpdateCount lets only the
 * newest update touch the list.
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
import ch.belsara.widgets.ResultsPageResultsAdapter;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OlymResultsScreen implements IOlymDataStoreListener, IOymActivityScreenInterface {
	//Variables
	private static final String _TAG = "OlymResultsScreen";
	private View _resultsScreenView = null;
	private Context _context = null;
	private ListView _listView = null;
	private ResultsPageResultsAdapter _resultAdapter = null;
	private Handler _resultScreenHandler = null;
	private Button _countryPickerButton = null;
	private Button _sportPickerButton = null;
	private Button _datePickerButton = null;
	private OlymCountry _pickedCountry = null;
	private OlymSportsCategory _pickedSportsCategory = null;
	private Date _pickedDate = null;
	/**
	 * The day whose page was last read. The init thread sets it to now, and fetchMoreData moves
	 * this same object back one day per click.
	 */
	private Date _resultDate = null;
	/**
	 * The footer wrapper. It is removed while any filter is active and put back once all three are
	 * cleared.
	 */
	private LinearLayout moreButtonLayout = null;
	private ProgressBar _progressBar = null;
	// Counts the list updates, so that only the latest filter's list is shown.
	private int _listUpdateCount = 0;
	
	//Functions
	@Override
	public View createScreenView(final Activity aParent,
			Bundle aBundle) {
		_context = aParent;
		
		LayoutInflater layoutInflater = LayoutInflater.from(_context);
		_resultsScreenView = layoutInflater.inflate(R.layout.result_page, null);
		
		_listView  = (ListView)_resultsScreenView.findViewById(R.id.result_page_list_view);
		
		Button moreButton = new Button(_context);
		moreButton.setText("Load more");
		moreButton.setBackgroundColor(0xFF999999);
		moreButton.setTextColor(Color.WHITE);
		moreButton.setTypeface(Typeface.DEFAULT_BOLD);
		moreButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View view) {
				fetchMoreData();
			}
		});
		
		moreButtonLayout = new LinearLayout(_context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout margins are in pixels, so this gap does not scale with screen density.
		params.topMargin = 20;
		moreButtonLayout.addView(moreButton, params);
		// The footer is added before any adapter is set, which older Android versions require.
		_listView.addFooterView(moreButtonLayout);
		
		_countryPickerButton = (Button) _resultsScreenView.findViewById(R.id.result_page_pick_country_button);
		_sportPickerButton = (Button) _resultsScreenView.findViewById(R.id.result_page_pick_sport_button);
		_datePickerButton = (Button) _resultsScreenView.findViewById(R.id.result_page_pick_date_button);
		
		_progressBar = (ProgressBar) _resultsScreenView.findViewById(R.id.result_page_spinner);
	             
		if(_countryPickerButton!= null) {
			_countryPickerButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View view) {
					List<OlymCountry> countries = CountryDataStore.getCountryDataStoreInstance(aParent).getCountries();
					// The array is one longer than the country list: index 0 is All and index i
					// shows countries.get(i-1). With 3 countries there are 4 names, and picking
					// item 2 selects countries.get(1).
					String [] countryNames = new String [countries.size()+1            ];
					countryNames[0] = "All";
					for(int i = 1; i<= countries.size(); i++)
					{
						countryNames[i] = countries.get(i-1).name;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(aParent);
					builder.setTitle("Pick a country");
					// -1 leaves no item checked when the dialog opens.
					builder.setSingleChoiceItems(countryNames, -1, new DialogInterface.OnClickListener() {

				        public void onClick(DialogInterface dialog, int item) {
				        	// All maps to null, which clears the country filter.
				        	if(item == 0) {
				        		countryPicked(null);
				        	} else {
				        		countryPicked(countries.get(item-1));
				        	}
				            dialog.dismiss();
				        }
				    });
					
					AlertDialog alert = builder.create();
					alert.show();					}
			});
		}
		
		if(_sportPickerButton!= null) {
			_sportPickerButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View view) {
					List<OlymSportsCategory> sportsCategories = SportsCategoryStore.getSportsCategoryDataStoreInstance(aParent).getSportsCategory();	
					// Same layout as the country names: index 0 is All, and each later index is
					// one past its category.
					String [] categoryNames = new String [sportsCategories.size()+1];
					categoryNames[0] = "All";
					for(int i = 1; i<= sportsCategories.size(); i++)
					{
						categoryNames[i] = sportsCategories.get(i-1).name;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(aParent);
					builder.setTitle("Pick a sport");
					builder.setSingleChoiceItems(categoryNames, -1, new DialogInterface.OnClickListener() {

				        public void onClick(DialogInterface dialog, int item) {
				        	if(item == 0) {
				        		sportCategoryPicked(null);
				        	} else {
				        		sportCategoryPicked(sportsCategories.get(item-1));
				        	}
				            dialog.dismiss();
				        }
				    });
					
					AlertDialog alert = builder.create();
					alert.show();					}
			});
		}
		
		if(_datePickerButton != null) {
			_datePickerButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View view) {
					((OlymHomeScreenActivity)_context).showResultsDatePickerDialog(mDateSetListener, mAllDatesListener);
				}
				
			});
		}
		_resultScreenHandler = new Handler();
		initializeListView();
		return _resultsScreenView;
	}
	
	private void showSpinner() {
		_listView.setVisibility(View.INVISIBLE);
		_progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideSpinner() {
		_listView.setVisibility(View.VISIBLE);
		_progressBar.setVisibility(View.INVISIBLE);
	}

	//date picker
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                	// The deprecated Date constructor takes the year minus 1900 and a zero-based
                	// month, as DatePicker supplies, giving local midnight of the picked day.
                	Date pickedDate = new Date(year-1900, monthOfYear, dayOfMonth);
                    datePicked(pickedDate);
                }
            };
    private DialogInterface.OnClickListener mAllDatesListener = 
    		new DialogInterface.OnClickListener() {
    	
        public void onClick(DialogInterface dialog, int whichButton) {
        	// Only the negative button clears the date filter; other buttons leave it as it is.
        	if(whichButton == DialogInterface.BUTTON_NEGATIVE) {
        		datePicked(null);
    		}
        };
    };
	//Handle country, sport and date pickers
    
    
	
	public void countryPicked(OlymCountry country) {
		_pickedCountry = country;
		if(country == null) {
			_countryPickerButton.setBackgroundResource(R.drawable.result_pick_country_button);
		} else {
			// The flag name is mapped to a drawable id, which becomes the button background in
			// place of the default icon.
			int resID = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
			_countryPickerButton.setBackgroundResource(resID);
		}
		updateListView();
	}
	
	public void sportCategoryPicked(OlymSportsCategory sportsCategory) {
		_pickedSportsCategory = sportsCategory;
		if(sportsCategory == null) {
			_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
		} else {
			// The asset path comes from the category id, so id 5 gives images/sports/5_round.png.
			// A missing or unreadable asset falls back to the default sport button.
			String imageName = "images/sports/" + sportsCategory.id + "_round.png";
			try {
			    InputStream in = _context.getAssets().open(imageName);
			    BufferedInputStream buf = new BufferedInputStream(in);
			    Bitmap bMap = BitmapFactory.decodeStream(buf);
			    Drawable sportDrawable = new BitmapDrawable(bMap);
			    _sportPickerButton.setBackgroundDrawable(sportDrawable);
			    if (in != null) 
			    	in.close();
			    if (buf != null) 
			    	buf.close();
			}
			catch (FileNotFoundException e) {
				_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
			}
			catch (IOException e) {
				_sportPickerButton.setBackgroundResource(R.drawable.result_pick_sport_button);
			}
		}
		updateListView();

	}
	
	public void datePicked(Date date) {
		_pickedDate = date;
		if(date == null) {
			_datePickerButton.setText("");
			_datePickerButton.setBackgroundResource(R.drawable.result_pick_date_button);
		} else {
			// Formats with the default locale as a short month and two-digit day, such as Aug 05,
			// written on a blank button background.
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
	 * Each call raises the update count first, so a worker still running from an earlier call
	 * finds the count changed and drops its list. Any active filter takes the filtered path; none
	 * resets to the paged list.
	 */
	public synchronized void updateListView() {
		final int listUpdate = ++_listUpdateCount;
		if(_pickedCountry != null ||
				_pickedDate != null || _pickedSportsCategory != null) {
			// A filtered list holds every match at once, so paging does not apply and the footer
			// is removed.
			_listView.removeFooterView(moreButtonLayout);
			showSpinner();
			// The picks are read here on the UI thread, so the worker thread filters on a fixed
			// snapshot while later UI picks replace the fields.
			final Date pickedDate = _pickedDate;
			final OlymSportsCategory pickedSportsCategory = _pickedSportsCategory;
			final OlymCountry pickedCountry = _pickedCountry;
			Thread updateThread = new Thread() {
				
				@Override
				public void run() {
					final List<OlymScheduleResult> resultUpdates = 
						ScheduleDataStore.getScheduleDataStoreInstance(_context).getAllResults(0);
					
					final List<OlymScheduleResult> finalResultUpdates = new ArrayList<OlymScheduleResult>();
					for(OlymScheduleResult result : resultUpdates) {
						boolean shouldAdd = true;
						// result.date is taken as epoch milliseconds and compared by day, month
						// and year in the local time zone.
						Date resultDate = new Date(result.date);
						if (pickedDate != null) {
							// The three filters combine with AND: each can only clear shouldAdd,
							// never set it back.
							if(pickedDate.getMonth() != resultDate.getMonth() ||
									pickedDate.getYear() != resultDate.getYear() ||
									pickedDate.getDate() != resultDate.getDate()) {
								shouldAdd = false;
							}		
						}
						
						if(pickedSportsCategory != null ) {
							OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().getSport(result.sport_id);
							// A result whose sport is not in the cache passes the sport filter.
							if(sport != null) {
								if(pickedSportsCategory.id != sport.sports_category_id) {
									shouldAdd = false;
								}
							}
						}
						
						if(pickedCountry != null) {
							boolean present = false;
							if(result.event_type.equals("I")) {
								for(int athleteID: result.participant_ids) {
									OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
									// Athletes missing from the cache are skipped rather than
									// counted as a match.
									if(athlete != null) {
										if(athlete.getCountry_id() == pickedCountry.id) {
											present = true;
											break;
										}
									}
								}
							} 
							else if (result.event_type.equals("T")) {
								for(int teamID: result.participant_ids) {
									OlymTeam team = TeamDBManager.getTeamDBMgrInstance(_context).getTeamById(teamID);
									// A team missing from the team database is skipped, as a missing athlete is.
									if(team != null && team.country_id == pickedCountry.id) {
										present = true;
										break;
									}
								}
							}
							
							if(!present) {
								shouldAdd = false;
							}
						}
						
						if(shouldAdd){
							finalResultUpdates.add(result);
						}
					}
					
					final Runnable uiThreadStuff = new Runnable() {
						
						@Override
						public void run() {
							// A list update started after this one shows its own list instead.
							if(listUpdate != _listUpdateCount) {
								return;
							}
							setContentToResultsAdapter(finalResultUpdates);
							hideSpinner();
						}
					};
					
					// This always holds once createScreenView has stored its Activity in _context.
					if(_context instanceof Activity) {
						((Activity)_context).runOnUiThread(uiThreadStuff);
					}
					
					
				}
			};
			
			updateThread.start();
			return;
		} else {
			// Removing before adding leaves exactly one footer, whether or not a filter had
			// removed it.
			if(_listView!=null && moreButtonLayout!=null) {
				_listView.removeFooterView(moreButtonLayout);
				_listView.addFooterView(moreButtonLayout);
			}
			// Uses the count just raised, so this unfiltered load is shown unless another pick
			// follows it.
			initializeListView();
			return;
		}
	}
	
	private void initializeListView() {
		// Only the list is hidden here; the progress bar keeps its visibility until hideSpinner
		// runs after the first page arrives.
		_listView.setVisibility(View.INVISIBLE);
		// Reads the count without raising it, so any pick made while the page loads makes this
		// load drop its result.
		final int listUpdate = _listUpdateCount;
		Thread initThread = new Thread() {
			
			@Override
			public void run() {
				// Resetting to now restarts paging from the current day, discarding how far
				// earlier load-more clicks stepped back.
				_resultDate = new Date(System.currentTimeMillis());
				final List<OlymScheduleResult> results = 
						ScheduleDataStore.getScheduleDataStoreInstance(_context).getPagedResults(_resultDate);
				final Runnable uiThreadStuff = new Runnable() {
					
					@Override
					public void run() {
						// A filter picked after this started shows its own list instead.
						if(listUpdate != _listUpdateCount) {
							return;
						}
						// A new adapter is made each time, so rows from a filtered list or from
						// earlier pages are not kept. The first page is then appended through
						// addContentToResultsAdapter.
						_resultAdapter = new ResultsPageResultsAdapter(_context,null);
						_listView.setAdapter(_resultAdapter);
						addContentToResultsAdapter(results);
						hideSpinner();
					}
				};
				
				if(_context instanceof Activity) {
					((Activity)_context).runOnUiThread(uiThreadStuff);
				}
			}
		};
		initThread.start();
		
	}
	
	private void setContentToResultsAdapter(List<OlymScheduleResult> a_Results) {
			// Filtered results replace the adapter outright rather than being appended.
			_resultAdapter = new ResultsPageResultsAdapter(_context, a_Results);
			_listView.setAdapter(_resultAdapter);
			_resultAdapter.notifyDataSetChanged();
	}
	
	private void updateContentToResultsAdapter(List<OlymScheduleResult> a_Results) {
	
                
	}
	/**
	 * Makes the adapter on first use; otherwise appends to the current one, which is how each
	 * load-more page adds below the rows already shown.
	 */
	private void addContentToResultsAdapter(List<OlymScheduleResult> a_Results) {
		
		if(_resultAdapter == null) {
			_resultAdapter = new ResultsPageResultsAdapter(_context, a_Results);
			_listView.setAdapter(_resultAdapter);
		} else {
			_resultAdapter.addMoreData(a_Results);
		}
		_resultAdapter.notifyDataSetChanged();
	}
	@Override
	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object a_Object) {
		
	}

	@Override
	public EScreenState getScreenState() {
		return null;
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
	}
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	private void fetchMoreData() {
		// 86400000 ms is 24 × 60 × 60 × 1000, one day. The page is read on the thread that handles
		// the click, and appended to the list.
		long newDate = _resultDate.getTime()-86400000L;
		_resultDate.setTime(newDate);
		
		List<OlymScheduleResult> scheduleUpdates = 
					ScheduleDataStore.getScheduleDataStoreInstance(_context).getPagedResults(_resultDate);
		addContentToResultsAdapter(scheduleUpdates);
	}
}
