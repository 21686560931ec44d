/*
 * Shows a country's medal list, one row per OlymCountryMedalList entry, with the winner's display
 * name, the event and a medal image set through OlymUtils.setMedal. Rows are inflated from
 * medal_list_item only when the list view supplies no recycled row. Otherwise the ViewHolder saved
 * as the row's tag gives back the three child views, and the current entry's values are written
 * over them.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;

import java.util.ArrayList;

public class CountryMedalListAdapter extends BaseAdapter
{

	private static final String TAG = "MedalListAdapter"; 
	
	private Context _medalListAdapterContext;
	
	private ArrayList<OlymCountryMedalList> _countryMedalList = null;
	
	public CountryMedalListAdapter(Context context, ArrayList<OlymCountryMedalList> a_MedalList)
	{
		
		_medalListAdapterContext = context;
		_countryMedalList = a_MedalList;
		
	}

	@Override
	public int getCount()
	{
		
		// A null list counts as empty.
		return _countryMedalList == null ? 0 :_countryMedalList.size();
		
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int adapter_item_position, View convertview, ViewGroup parent)
	{
		
		OlymCountryMedalList medalListItem = null;
		ViewHolder viewHolder = null;
		
		if(convertview == null)
		{
			
			convertview = LayoutInflater.from(_medalListAdapterContext).inflate(R.layout.medal_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.athlete_name = (TextView) convertview.findViewById(R.id.country_medal_list_athlete_name);
			viewHolder.event_name = (TextView) convertview.findViewById(R.id.country_medal_list_event);
			viewHolder.medal = (ImageView) convertview.findViewById(R.id.country_medal_list_medal);
			
			convertview.setTag(viewHolder);
			
		}
		
		else
		{
			viewHolder = (ViewHolder) convertview.getTag();
		}
		
		if (_countryMedalList != null)
		{
			
			TextView holder_athlete = viewHolder.athlete_name;
			TextView holder_event = viewHolder.event_name;
			ImageView holder_medal = viewHolder.medal;
			
			int position = adapter_item_position;

			if (_countryMedalList != null)
			{
				
				// A position at or past the end, or a null entry, leaves the row's views
				// untouched.
				if(_countryMedalList.size() > position)
				{
				
					medalListItem = _countryMedalList.get(position);
		
					if (medalListItem != null)
					{
						
						holder_athlete.setText(medalListItem.display_name);
						holder_event.setText(medalListItem.event);
						// The medal string is passed through unchanged; OlymUtils decides which
						// image it maps to.
						OlymUtils.setMedal(medalListItem.medal, holder_medal);
		
					}
					
				}
														
			}
			else
			{
				
				holder_athlete.setText("");
				holder_event.setText("");
				OlymUtils.setMedal("", holder_medal);
				
			}
				
		}
		
		return convertview;
		
	}
	
	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		
		TextView athlete_name;
		TextView event_name;
		ImageView medal;
		
	}
	
}
