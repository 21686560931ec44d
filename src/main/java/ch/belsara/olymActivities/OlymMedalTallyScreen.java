/*
 * Shows the medal tally as a list. createScreenView inflates the layout, creates a Handler on its
 * calling thread and fills the list from the shared MedalTallyDataStore, registering itself as the
 * store's listener. When the store reports a completed medal tally request, onRequestComplete
 * copies the store's current tally into the list and posts the adapter refresh through that
 * Handler. Tapping a row opens a dialog for that row's country. createScreenView must run before
 * any callback, since the list, adapter and Handler are made there.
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
import ch.belsara.dataStore.MedalTallyDataStore;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.MedalTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymMedalTallyScreen  implements IOymActivityScreenInterface,
				IOlymDataStoreListener  {
	private static final String _TAG = "OlymMedalTallyScreen";
	private Context _context = null;
	private View _medalTallyScreenView = null;
	private Handler _medalTallyScreenHandler = null;
	
	/**
	 * Null until initializeListView fetches the shared instance, and set back to null by
	 * exitScreen, so the next initializeListView fetches and loads it again.
	 */
	private MedalTallyDataStore _medalTallyDataStore = null;
	
	private MedalTableAdapter _medalTallyAdapter = null;
	
	/**
	 * Filled in place rather than replaced, so it stays the list handed to the adapter and the one
	 * that row clicks index into.
	 */
	private ArrayList<OlymMedalTable> _medalTallyList = null;
	private ListView _listView = null;
	@Override
	public View createScreenView(Activity aParent, Bundle aBundle) {
		_context = aParent;
		
		
		
		LayoutInflater layoutInflater = LayoutInflater.from(_context);
		_medalTallyScreenView = layoutInflater.inflate(R.layout.medal_tally, null);
		
		_listView = (ListView) _medalTallyScreenView.findViewById(R.id.medal_tally_listbox);
		// Must exist before initializeListView, which can already reach
		// addContentToMedalTallyAdapter and post on this Handler.
		_medalTallyScreenHandler = new Handler();
		initializeListView();
		return _medalTallyScreenView;
	
	}

	
	private void initializeListView() {
		_medalTallyList = new ArrayList<OlymMedalTable>();
		_medalTallyAdapter = new MedalTableAdapter(_context, _medalTallyList);
		
		_listView.setAdapter(_medalTallyAdapter);
		
		// Loading happens only while the store field is null. A repeated createScreenView without
		// exitScreen between keeps the old store, and the new empty list waits for the next
		// completed request.
		if(_medalTallyDataStore == null) {
			_medalTallyDataStore = MedalTallyDataStore.getMedalTallyDataStoreInstance(_context);
			// The listener is set before loading, so callbacks raised while the tally loads
			// already reach this screen.
			_medalTallyDataStore.setDataStoreListener(this);
			
			if(_medalTallyDataStore != null) {
				boolean isDBLoaded = _medalTallyDataStore.loadMedalTally();
				
				// When loading does not report true, the list stays empty until onRequestComplete
				// fills it.
				if(isDBLoaded) {
					List<OlymMedalTable> medalList = _medalTallyDataStore.getMedalTally();
					addContentToMedalTallyAdapter(medalList);
				}
			}
			
		}
		
		if(_listView != null) {
			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The position indexes the backing list directly, whose rows match the
					// adapter's order because both share the same list.
					Dialog countryMedalListDialog = new OlymCountryMedalListDialog(_context, _medalTallyList.get(position).country_id);
					countryMedalListDialog.show();
				}
				
			});
		}
	}
	
	/**
	 * Replaces the list's rows with a copy of the given ones. Null input, or a list not yet made,
	 * leaves everything unchanged. An empty input clears the list.
	 */
	private void addContentToMedalTallyAdapter(List<OlymMedalTable> a_MedalTally) {
				
			if(a_MedalTally != null && _medalTallyList != null) {
			
				int size = a_MedalTally.size();
				
				// Clearing first makes each call a full replacement, so a repeated tally does not
				// append duplicate rows.
				_medalTallyList.clear();
				
				for(int i = 0; i < size; i++) {
					_medalTallyList.add(a_MedalTally.get(i));
				}
				
				// The refresh is posted so notifyDataSetChanged runs on the Handler's thread,
				// whichever thread delivers the tally.
				_medalTallyScreenHandler.post( new Runnable() {

					@Override
					public void run() {
						_medalTallyAdapter.notifyDataSetChanged();
					}
				});
			
			}
	}
	@Override
	public void onNewIntent(Intent intent) {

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
	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object a_Object) {
		// The cast runs before the status and table type are checked, so only payloads for
		// EMedalTally are used. An update without changes has no rows, so the stored table is
		// shown.
		List<OlymMedalTable> medalTallyResults = (List<OlymMedalTable>)a_Object;
		if(aRequestStatus == ERequestStatus.ERequestComplete &&
			aTableType == ETableType.EMedalTally )  {
			if(_medalTallyDataStore!= null && medalTallyResults!= null) {
				addContentToMedalTallyAdapter(_medalTallyDataStore.getMedalTally());
			}
		}
	}
	@Override
	public void exitScreen() {
		// Detaching the listener stops further onRequestComplete calls. Nulling the field makes a
		// later initializeListView load the tally again.
		if(_medalTallyDataStore != null) {
			_medalTallyDataStore.setDataStoreListener(null);
			_medalTallyDataStore = null;
		}
	}

}
