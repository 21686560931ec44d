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

/**
 * Lists a venue's schedule, showing the sport name, round name and start time. It uses the same
 * row layout as the result list.
 */
public class VenueScheduleAdapter extends BaseAdapter {

	private static final String TAG = "VenueScheduleAdapter";
	
	// Context of the adapter
	private Context _venueScheduleAdapterContext = null;

	// List of schedule entries
	private ArrayList<OlymScheduleResult> _scheduleList = null;
	
	/**
	 * This is the adapter for listing the schedule of a venue
	 * @param context
	 * @param a_OlymScheduleResults
	 */
	public VenueScheduleAdapter(Context context,ArrayList<OlymScheduleResult> a_OlymScheduleResults) {
		
		_venueScheduleAdapterContext = context;
		_scheduleList = a_OlymScheduleResults;
	}
	
	@Override
	public int getCount() {
		return (_scheduleList == null) ? 0 : _scheduleList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Fills the item view with the sport, round and time of the schedule entry
	 */
	@Override
	public View getView(final int adapter_item_position, View convertview,ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		// Row views are recycled. A new row caches its three text views in a holder stored as the
		// tag.
		if(convertview == null)  
		{
			convertview = LayoutInflater.from(_venueScheduleAdapterContext).inflate(R.layout.venue_profile_list_item, null);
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
		
		if(_scheduleList != null) {
			TextView holder_eventName = holder.eventName;
			TextView holder_roundName = holder.roundName;
			TextView holder_time = holder.time;
			
			final int position = adapter_item_position;
			if(_scheduleList != null) {
			    if(_scheduleList.size() > position) {
					final OlymScheduleResult scheduleResult = _scheduleList.get(position);
					if(scheduleResult != null) {
						// Set the title of the item in the Adapter
						holder_eventName.setText(OlymModelDataCache.getOlymModelCacheInstance().getSport(scheduleResult.sport_id).name);
						holder_roundName.setText(scheduleResult.round_name);
						
						Date date = new Date(scheduleResult.date);
						// Formats as H:mm in the device's default time zone. For example, 14 h 7
						// min gives "14:07".
						String time = new StringBuilder(Integer.toString(date.getHours())).append(":").append(date.getMinutes() < 10 ? "0" : "").append(Integer.toString(date.getMinutes())).toString();
						
						holder_time.setText(time);		
					}
					else {
						// A null entry blanks the recycled row so it does not keep an earlier
						// item's text.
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
