/*
 * Lists schedule results one per row, showing the sport name, round, local start time, venue and a
 * medal marker. getView reuses rows through a ViewHolder and reads the sport and venue names from
 * OlymModelDataCache by id, so those ids must be present there.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;

import java.util.ArrayList;
import java.util.Date;

public class SportsScheduleAdapter extends BaseAdapter
{
	private static final String TAG = "SportsScheduleAdapter";
	private Context _sportsScheduleAdapterContext = null;
    /**
     * Kept as given; its size is the row count.
     */
    private ArrayList<OlymScheduleResult> _scheduleList = null;
	
	public SportsScheduleAdapter(Context context, ArrayList<OlymScheduleResult> a_OlymScheduleResults) 
	{
		this._sportsScheduleAdapterContext = context;
		this._scheduleList = a_OlymScheduleResults;
	}
	
	public int getCount() {
		return this._scheduleList == null ? 0 : this._scheduleList.size();
	}

	/**
	 * Returns no item; rows are read straight from the list by position, and the id is the
	 * position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int adapter_item_position, View convertview, ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		// A recycled view is taken to come from this same layout with a ViewHolder tag.
		if (convertview == null) 
		{
			convertview = LayoutInflater.from(this._sportsScheduleAdapterContext).inflate
					                                                 (R.layout.sports_profile_list_item, null);
			
			holder = new ViewHolder();
			
			holder.eventName  = (TextView) convertview.findViewById(R.id.sports_profile_list_event_name);
			holder.roundName  = (TextView) convertview.findViewById(R.id.sports_profile_list_round_name);
            holder.time       = (TextView) convertview.findViewById(R.id.sports_profile_list_time);
            holder.venue      = (TextView) convertview.findViewById(R.id.sports_profile_list_venue);
            holder.medalRound = (ImageView) convertview.findViewById(R.id.sports_profile_list_medal);
            
            convertview.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertview.getTag();
		}

	    if ( this._scheduleList != null )
	    {
			TextView holder_eventName  = holder.eventName;
			TextView holder_roundName  = holder.roundName;
			TextView holder_time  = holder.time;
			TextView holder_venue  = holder.venue;
			ImageView holder_medal = holder.medalRound;
			int position = adapter_item_position;
			
			//Make sure that the schedule list is not null and that the 
			//position is not greater than the number of objects in the list
			if ( this._scheduleList == null || 
	    	     this._scheduleList.size() <= position   )
			{
				// A position past the end returns the row unchanged.
				return convertview;
			}
					
			//Get the schedule object
			OlymScheduleResult schedule = _scheduleList.get( position );
			
			if ( schedule != null )
			{
				// The sport name is read without a null check, so the sport id must be in the
				// cache; the same holds for the venue id below.
				holder_eventName.setText(OlymModelDataCache.getOlymModelCacheInstance().
				                                   getSport(schedule.sport_id).name);
				holder_roundName.setText(schedule.round_name);
				
				// schedule.date is read as milliseconds since the epoch.
				Date schedDate = new Date(schedule.date);
				// Minutes are zero-padded, so 9:05 shows as "9:05". Date's getHours and
				// getMinutes use the default time zone.
				String timeString = Integer.toString(schedDate.getHours()) 
				                      + ":" + (schedDate.getMinutes() < 10 ? "0" : "") + Integer.toString(schedDate.getMinutes());
				holder_time.setText(timeString);
				
				holder_venue.setText(OlymModelDataCache.getOlymModelCacheInstance().
                                    getVenue(schedule.venue_id).name);
				
				// The medal image is cleared for non-medal events so that a recycled row does not
				// keep the icon.
				if ( schedule.medal_event ) {
					holder_medal.setImageResource(R.drawable.medal_no_tag_gold);
				}
				else {
					holder_medal.setImageDrawable(null);
				}
		    }
			else {
				// A null entry blanks every field of the recycled row.
				holder_eventName.setText("");
				holder_roundName.setText("");
				holder_time.setText("");
				holder_venue.setText("");
				holder_medal.setImageDrawable(null);
			}
	    }

		return convertview;
	}
	
	/**
	 * Holds the five child views of one row so they are found only once per inflated view.
	 */
	private static class ViewHolder
	{
		TextView eventName;
		TextView roundName;
		TextView time;
		TextView venue;
		ImageView medalRound;
	}
}
