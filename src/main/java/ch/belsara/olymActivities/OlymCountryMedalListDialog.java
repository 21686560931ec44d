/*
 * Builds a full-height dialog listing one country's medals. The constructor reads the country's
 * medal rows from the database on the calling thread. It keeps only gold, silver and bronze
 * entries and binds them to the list through a medal-list adapter.
 */
package ch.belsara.olymActivities;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ListView;

import ch.belsara.dbHelper.CountryMedalListDBManager;
import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.CountryMedalListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymCountryMedalListDialog extends Dialog
{
	Context _context = null;
	ArrayList<OlymCountryMedalList> _medalList = null;
	ListView _listView = null;
	Handler _countryMedalListScreenHandler =  null;
	private CountryMedalListAdapter _medalListAdapter = null;

	public OlymCountryMedalListDialog(Context aContext, int country_id)
	{
		super(aContext, R.style.FullHeightDialog);
		setContentView(R.layout.medal_list);
		_context = aContext;
		_listView = (ListView)findViewById(R.id.country_medal_list_medal_list);
		_countryMedalListScreenHandler = new Handler();
		
		// The database query runs synchronously, so building the dialog blocks the calling thread
		// until it returns.
		_medalList = getMedalListForCountry(country_id);
		// The helper always returns a new list, so the adapter is set even when the country has no
		// medals; an empty list just shows no rows.
		if (_medalList != null)
		{
			_medalListAdapter = new CountryMedalListAdapter(_context, _medalList);
			_listView.setAdapter(_medalListAdapter);
			intializeContent();
		}
	}

	public void intializeContent()
	{
	}
	private ArrayList<OlymCountryMedalList> getMedalListForCountry(int countryID)
	{
		ArrayList<OlymCountryMedalList> medalList = new ArrayList<OlymCountryMedalList>();
        List<OlymCountryMedalList> list= CountryMedalListDBManager.getCountryMedalListDBMgrInstance(this._context).getCountryMedalListById(countryID);
        for (OlymCountryMedalList item : list)
        {
        	// The match ignores case, so "gold" and "GOLD" both pass; any other medal value is
        	// dropped.
        	if (item.medal.equalsIgnoreCase("Gold") || item.medal.equalsIgnoreCase("Silver") || item.medal.equalsIgnoreCase("Bronze")) 
        	{
        		medalList.add(item);
        	}
        }
		return medalList;
	}
}
