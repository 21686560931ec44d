/*
 * Binds a list of schedule results to rows showing the sport title, round name and start time,
 * reusing recycled rows through a ViewHolder stored as the view's tag. The sport title is looked
 * up in the shared model cache by the result's sport id.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;

import java.util.ArrayList;
import java.util.Date;

public class VenueResultAdapter extends BaseAdapter {

	private static final String TAG = "VenueResultAdapter";
	
	// Context of the adapter
	private Context _venueResultAdapterContext = null;

	// List of results
	private ArrayList<OlymScheduleResult> _resultList = null;
	
	/**
	 * This is the adapter for listing the results of a venue
	 * @param context
	 * @param a_OlymScheduleResults
	 */
	public VenueResultAdapter(Context context,ArrayList<OlymScheduleResult> a_OlymScheduleResults) {
		
		_venueResultAdapterContext = context;
		_resultList = a_OlymScheduleResults;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return (_resultList == null) ? 0 : _resultList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	
	/**
	 * Fills the item view with the sport, round and time of the result
	 */
	@Override
	public View getView(final int adapter_item_position, View convertview,ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		if(convertview == null)  
		{
			// Inflated only when no recycled view is passed; its three text views are cached in
			// the holder so later binds skip findViewById.
			convertview = LayoutInflater.from(_venueResultAdapterContext).inflate(R.layout.venue_profile_list_item, null);
			holder = new ViewHolder();
			holder.eventName = (TextView) convertview.findViewById(R.id.venue_profile_list_event_name);
			holder.roundName = (TextView) convertview.findViewById(R.id.venue_profile_list_round_name);
		    holder.time      = (TextView) convertview.findViewById(R.id.venue_profile_list_round_time);
			
			convertview.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertview.getTag();
		}
		
		if(_resultList != null) {
			TextView holder_eventName = holder.eventName;
			TextView holder_roundName = holder.roundName;
			TextView holder_time = holder.time;
			
			final int position = adapter_item_position;
			if(_resultList != null) {
			    // A position past the list end returns the view untouched, so a recycled row keeps
			    // its earlier texts.
			    if(_resultList.size() > position) {
					final OlymScheduleResult scheduleResult = _resultList.get(position);
					if(scheduleResult != null) {
						// Set the title of the item in the Adapter
						holder_eventName.setText(OlymModelDataCache.getOlymModelCacheInstance().getSport(scheduleResult.sport_id).title);
						holder_roundName.setText(scheduleResult.round_name);
						
						// The date is taken as seconds since the epoch; widening to long before
						// multiplying keeps large values from overflowing int, e.g. 1,000 becomes
						// 1,000,000 ms.
						Date date = new Date(((long)scheduleResult.date) * 1000);
						// Hours in the default time zone are left unpadded and minutes below 10
						// get a leading zero, so 9 h 5 min gives "9:05" and 14 h 30 min gives
						// "14:30".
						String time = new StringBuilder(Integer.toString(date.getHours())).append(":").append(date.getMinutes() < 10 ? "0" : "").append(Integer.toString(date.getMinutes())).toString();
						
						holder_time.setText(time);		
					}
					else {
						// A null entry clears all three texts so a recycled row shows no stale
						// data.
						holder_eventName.setText("");
						holder_roundName.setText("");
						holder_time.setText("");
					}
				}	
			}
		}
		return convertview;
	}
	
	/**
	 * This is the View holder that is being used to store
	 * the elements in adapter
	 */
	private static class ViewHolder 
	{
		TextView eventName = null;
		TextView roundName = null;
		TextView time      = null;
	}
}
