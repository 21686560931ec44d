/*
 * Shows the results of one search query, fixed at construction, in a list, and opens a profile or
 * medal-list dialog for a tapped result. createScreenView inflates the layout, creates a Handler
 * and calls initializeListView. That method binds an adapter to an empty list and posts the search
 * to the Handler. The search results are then copied into _searchResults and the adapter is told
 * to refresh.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.belsara.dataStore.IOlymDataStoreListener;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymSearchResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymSearchResultScreen implements IOymActivityScreenInterface, IOlymDataStoreListener 
{

	private static final String _TAG = "OlymSearchResultScreen";

	// Data Members
	private Context _context = null;
	private View _searchResultScreenView = null;
	private Handler _searchResultScreenHandler = null;

	private ListView _listView = null;
	private String _searchQuery = null;
	/**
	 * Backs the adapter and the click handler, so a list position maps to an index here.
	 */
	private ArrayList<OlymSearchResult> _searchResults = null;
	private SearchResultAdapter _searchResultAdapter = null;
	

	// Constructor
	public OlymSearchResultScreen(String seachQuery) 
	{
		_searchQuery = seachQuery;
	}

	// Interface implementations
	// IOymActivityScreenInterface
	public EScreenState getScreenState() 
	{
		return null;
	}

	public View createScreenView(Activity aParent, Bundle aBundle) 
	{
		_context = aParent;
		_searchResultScreenView = LayoutInflater.from(_context).inflate(R.layout.search_result, null);

		_listView = (ListView) _searchResultScreenView.findViewById(
				R.id.search_result_list);
		
		_searchResultScreenHandler = new Handler();
		initializeListView();

		return _searchResultScreenView;
	}

	/**
	 * The search and the click listener are posted rather than run directly, so they run after
	 * createScreenView has returned the view to its caller.
	 */
	private void initializeListView()
	{
		_searchResults = new ArrayList<OlymSearchResult>();
		_searchResultAdapter = new SearchResultAdapter(_context, _searchResults);

		_listView.setAdapter(_searchResultAdapter);

		_searchResultScreenHandler.post(new Runnable() {
			public void run() {
				List<OlymSearchResult> searchResults = 
							OlymModelDataCache.getOlymModelCacheInstance().search(_searchQuery, _context);
				addContentToSearchResultAdapter(searchResults);	

				if(_listView != null) {
					_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) 
						{
							// position indexes _searchResults directly, since the list has no
							// header rows. The result type picks the dialog, and the result id is
							// passed on to it.
							OlymSearchResult result = _searchResults.get(position);
							switch(result.getResultType()) 
							{
								case OlymSearchResult.SEARCH_RESULT_TYPE_ATHLETE:
									Dialog athleteProfileDialog = new OlymAthleteProfileDialog(_context, result.getResultId());
									athleteProfileDialog.show();
									break;
								case OlymSearchResult.SEARCH_RESULT_TYPE_VENUE:
									Dialog venueProfileDialog = new OlymVenueProfileDialog(_context, result.getResultId());
									venueProfileDialog.show();
									break;
								// The sports profile dialog takes a category id and then a sport
								// id; the one not used is passed as -1.
								case OlymSearchResult.SEARCH_RESULT_TYPE_SPORT_CATEGORY:
									Dialog sportsCategoryProfileDialog = new OlymSportsProfileDialog(_context, result.getResultId(), -1);
									sportsCategoryProfileDialog.show();
									break;
								case OlymSearchResult.SEARCH_RESULT_TYPE_SPORT:
									Dialog sportsProfileDialog = new OlymSportsProfileDialog(_context, -1, result.getResultId());
									sportsProfileDialog.show();
									break;
								case OlymSearchResult.SEARCH_RESULT_TYPE_COUNTRY: 
									Dialog countryMedalListDialog = new OlymCountryMedalListDialog(_context, result.getResultId());
									countryMedalListDialog.show();
									break;
								default:
									break;
							}
						}
					});					
				}
			}
		});
	}

	/**
	 * A null result leaves the previous list untouched. Otherwise _searchResults is cleared and
	 * refilled in order, and the adapter refresh is posted to the same Handler.
	 */
	private void addContentToSearchResultAdapter(List<OlymSearchResult> a_SearchResults)
	{
		if (a_SearchResults != null)
		{
			_searchResults.clear();
			
			for (int i=0; i<a_SearchResults.size(); ++i)
			{
				_searchResults.add(a_SearchResults.get(i));
			}
			
			// Notify the adapter on the UI thread
			_searchResultScreenHandler.post(new Runnable() {
				public void run() {
					_searchResultAdapter.notifyDataSetChanged();
				}
			});
		}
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
		return false; // If you handle it, return true.
	}

	public void onNewIntent(Intent intent) 
	{
	}

	@Override
	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object a_Object) 
	{
		// Ignore
	}
}
