/*
 * Turns a flat list of schedule results into a sectioned ListView with one header row per calendar
 * day, followed by that day's results. The constructor groups results into per-day lists keyed by
 * a yyyy-MM-dd string. It also sorts those keys and precomputes the row count. getView(int, View,
 * ViewGroup) maps a flat list position to either a day header or an index inside one day. It
 * passes the latter to the section-aware getView, which inflates or reuses a head-to-head or group
 * layout by participant count, fills it from the model cache or team database, and attaches a
 * click handler that opens a detail dialog. The grouped map and sorted keys are built once and not
 * changed afterwards.
 */
package ch.belsara.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymTeam;
import ch.belsara.olymActivities.OlymDetailedScheduleResultDialog;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomePageScheduleAdapter extends BaseAdapter
{
	/**
	 * Day key to that day's results, kept in the order they appeared in the constructor's input
	 * list.
	 */
	private HashMap<String,List<OlymScheduleResult>> _scheduleHash=null;
	/**
	 * Day keys in ascending order; this order decides the order of the sections in the list.
	 */
	private List<String> _keys=null;

	/**
	 * Total rows: every result plus one header per day.
	 */
	private int _count=0;
	private int _itemBackgroundResId=-1;
	private Context _scheduleAdapterContext;
	
	/**
	 * Fetched from TeamDBManager each time a team event is bound, not in the constructor.
	 */
	private TeamDBManager _teamDBManager;
	private static final String TAG = "schedule_adapter";
	
	/**
	 * Each result lands in the list for its calendar day as formatted in the device's default time
	 * zone. Example: three results on one day and two on the next give _count = 5 + 2 = 7. An
	 * empty input list leaves no keys and a count of 0.
	 */
	public HomePageScheduleAdapter(Context context, List<OlymScheduleResult> schedules)
	{
		_scheduleAdapterContext = context;

		_count = 0;
		_scheduleHash = new HashMap<String,List<OlymScheduleResult>>();
		
		//group the schedule results by date
		for(OlymScheduleResult schedule : schedules)
		{
			Date dateCompleted = new Date(schedule.date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String result = formatter.format(dateCompleted);
		
			List<OlymScheduleResult> scheduleList = _scheduleHash.get(result);
			if(scheduleList == null)
			{
				scheduleList = new ArrayList<OlymScheduleResult>();
			}
			
			scheduleList.add(schedule);
			// Putting the list back is what stores a newly created list; for an existing list it
			// just replaces the entry with the same object.
			_scheduleHash.put(result, scheduleList);
		}
		
		//count all schedule results for all keys
		for(List<OlymScheduleResult> dayEvents : _scheduleHash.values())
		{
			if(dayEvents != null)
			{
				_count += dayEvents.size();
			}
		}
		
		//add one for each header
		_count += (_scheduleHash.keySet().size());
		
		//put dates in ascending order for ListView order
		_keys = new ArrayList<String>();
		for(String date : _scheduleHash.keySet())
		{
			_keys.add(date);
		}
		
		// Zero-padded yyyy-MM-dd strings sort lexicographically in the same order as the dates, so
		// a plain string sort yields chronological sections.
		Collections.sort(_keys);
	}
	
	/**
	 * Returns the count precomputed in the constructor; it is never recomputed.
	 */
	public int getCount() 
	{
		int count = 0;
		
		//make sure scheduleHash is not null
		if(_scheduleHash != null)
		{
			count = _count;
		}
		
		return count;
	}

	/**
	 * No item object is exposed; rows are resolved from the position inside getView instead.
	 */
	public Object getItem(int position) 
	{
		return null;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Walks the sorted days, keeping countSoFar as the flat position of the current day's header.
	 * With days of 3 and 2 results, position 0 is the first header and 1 to 3 map to indices 0 to
	 * 2 of that day. Position 4 is the second header (countSoFar = 3 + 1), and 6 maps to index 6 -
	 * 4 - 1 = 1 of the second day. A position past the last row returns convertView unchanged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(_scheduleHash != null)
		{
			int countSoFar=0;
			
			//start at "0" to see if this is header
			for(String key : _keys)
			{
				List<OlymScheduleResult> daySchedules = _scheduleHash.get(key);
				
				//the date header comes first in each section
				if(position == countSoFar)
				{
					// A day list is only created when a result is added to it, so index 0 exists;
					// the header shows that first result's month and day.
					Date dateCompleted = new Date(daySchedules.get(0).date);
					
					//get just the date
					SimpleDateFormat formatter = new SimpleDateFormat("MMMM d");
					String result = formatter.format(dateCompleted);
					
					convertView = getSectionHeader(result,convertView,parent);
					break;
				}
				
				//this is going to start in index position=1 because header is at == position 0
				else if(position < countSoFar+1+daySchedules.size())
				{
					convertView = getView(position-countSoFar-1,key,convertView, parent);
					break;
				}
				else
				{
					countSoFar += daySchedules.size()+1;
				}
			}
		}
		
		return convertView;
	}
	
	private View getSectionHeader(String title, View convertView, ViewGroup parent) 
	{
		// Result rows always carry a ViewHolder tag while headers are TextViews without one. Only
		// a tag-less recycled view is therefore reused as a header; a tagged row is replaced by a
		// new TextView.
		if(convertView == null || convertView.getTag() != null)
		{
			convertView = new TextView(_scheduleAdapterContext);
		}
		
		((TextView) convertView).setText(title);
		((TextView) convertView).setTypeface(Typeface.DEFAULT_BOLD);
		// View.setPadding takes pixel values, not density-independent units.
		convertView.setPadding(20, 4, 20, 4);

		return convertView;
	}
	
	 // View holder pattern
    private static class ViewHolder 
    {
    	//common fields
		ImageView sportIcon;
		TextView sportName;
		TextView roundName;
		TextView time;
		
		//head-to-head fields
		TextView athlete1;
		TextView athlete2;
		ImageView flag1;
		ImageView flag2;
		TextView country1;
		TextView country2;
		
		String eventType;
		/**
		 * Records which layout the holder belongs to: 2 or fewer means the head-to-head layout,
		 * more means the group layout. getView compares it to decide whether a recycled row can be
		 * reused.
		 */
		int participantCount; //can be used again to change layout
		
		//group event
		TextView athlete3; //group event
		/**
		 * The third-slot fields stay null in holders built for the head-to-head layout, which is
		 * why the reset code checks them before use.
		 */
		ImageView flag3;
		TextView country3;
    }
    
	/**
	 * Only an event_type exactly equal to "T" counts as a team event; every other value is
	 * resolved as athletes.
	 */
	private boolean isTeamEvent(OlymScheduleResult schedule)
	{
		return (schedule.event_type.compareTo("T") == 0);
	}
	
    /**
     * Binds the result at index position of the day list keyed by section. Returns null when the
     * day is unknown, the index is out of range or the stored result is null.
     */
    public View getView(int position, String section, View convertView, ViewGroup parent) 
	{
    	View theView = null;
    	
		if(_scheduleHash != null)
		{
			List<OlymScheduleResult> schedules = _scheduleHash.get(section);
			
			if(schedules != null && schedules.size() > position)
			{	
				OlymScheduleResult schedule = schedules.get(position);
				if(schedule == null)
				{
					return null;
				}
				
				int participantCount = schedule.participant_count;
				
				boolean isTeamEvent = isTeamEvent(schedule);
				final boolean isHeadToHeadEvent = participantCount<=2;
				
				ViewHolder holder=null;
				
				if(isHeadToHeadEvent)
				{
					// Reuses convertView only if it is a result row already built for the
					// head-to-head layout. A header, which has no tag, or a group row is replaced
					// by a fresh inflation.
					if(convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).participantCount > 2)
					{
						LayoutInflater mInflater = LayoutInflater.from(_scheduleAdapterContext);
						
						//need a head-to-head item here
						convertView = mInflater.inflate(R.layout.home_schedule_item_head_to_head_event_item, null);
						holder = new ViewHolder();

						holder.participantCount = participantCount;
						holder.sportIcon = (ImageView) convertView.findViewById(R.id.schedule_item_h2h_item_sport_image);	
						holder.sportName = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_sport_name);
						holder.roundName = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_round_name);
						holder.time = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_time);

						holder.flag1 = (ImageView) convertView.findViewById(R.id.schedule_item_h2h_item_country_1_flag);
						holder.flag2 = (ImageView) convertView.findViewById(R.id.schedule_item_h2h_item_country_2_flag);
						
						holder.country1 = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_country_1_name);
						holder.country2 = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_country_2_name);	
						
						holder.athlete1= (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_athlete_1_name);
						holder.athlete2 = (TextView) convertView.findViewById(R.id.schedule_item_h2h_item_athlete_2_name);
						
						convertView.setTag(holder);
					}
					
					else
					{
						holder = (ViewHolder) convertView.getTag();
					}
				}
				
				else
				{
					// Mirror of the head-to-head check: only a recycled group row, with a holder
					// count above 2, is reused.
					if(convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).participantCount <= 2)
					{
						LayoutInflater mInflater = LayoutInflater.from(_scheduleAdapterContext);
						convertView = mInflater.inflate(R.layout.home_schedule_item_group_event_item, null);
						holder = new ViewHolder();
						
						holder.participantCount = participantCount;
						holder.sportIcon = (ImageView) convertView.findViewById(R.id.schedule_item_group_item_sport_image);	
						holder.sportName = (TextView) convertView.findViewById(R.id.schedule_item_group_item_sport_name);
						holder.roundName = (TextView) convertView.findViewById(R.id.schedule_item_group_item_round_name);
						holder.time = (TextView) convertView.findViewById(R.id.schedule_item_group_item_time);

						holder.flag1 = (ImageView) convertView.findViewById(R.id.schedule_item_group_item_country_1_flag);
						holder.flag2 = (ImageView) convertView.findViewById(R.id.schedule_item_group_item_country_2_flag);
						holder.flag3 = (ImageView) convertView.findViewById(R.id.schedule_item_group_item_country_3_flag);
						
						holder.country1 = (TextView) convertView.findViewById(R.id.schedule_item_group_item_country_1_name);
						holder.country2 = (TextView) convertView.findViewById(R.id.schedule_item_group_item_country_2_name);
						holder.country3 = (TextView) convertView.findViewById(R.id.schedule_item_group_item_country_3_name);	
						
						holder.athlete1= (TextView) convertView.findViewById(R.id.schedule_item_group_item_athlete_1_name);
						holder.athlete2 = (TextView) convertView.findViewById(R.id.schedule_item_group_item_athlete_2_name);
						holder.athlete3 = (TextView) convertView.findViewById(R.id.schedule_item_group_item_athlete_3_name);						

						convertView.setTag(holder);
					}
					
					else
					{
						holder = (ViewHolder) convertView.getTag();
					}
				}
				
				//reset image icons
				holder.flag1.setImageResource(R.drawable.empty_image);
				holder.flag2.setImageResource(R.drawable.empty_image);
				
				//special for group event
				if(holder.flag3 != null)
				{
					holder.flag3.setImageResource(R.drawable.empty_image);
				}
				
				holder.country1.setText("");
				holder.country2.setText("");
				//special for Group event
				if(holder.country3 != null)
				{
					holder.country3.setText("");
				}
				
				holder.athlete1.setText("");
				holder.athlete2.setText("");
				//special for group event
				if(holder.athlete3 != null)
				{
					holder.athlete3.setText("");
				}
		
				int sportId = schedule.sport_id;
				OlymModelDataCache.getOlymModelCacheInstance().getSport(sportId);
				String szSportsName = OlymModelDataCache.getOlymModelCacheInstance().getSport(sportId).name;
				if( szSportsName != null && holder.sportName != null)
				{
				    holder.sportName.setText(szSportsName);
				}
				holder.roundName.setText(schedule.round_name);
				
				// Only the time of day is shown here, since the day itself is already in the
				// section header.
				String time = OlymUtils.getTimeString(schedule.date);
				holder.time.setText(time);

				
				
				// One slot per participant, indexed the same as participant_ids, and at least the two
				// that every row shows. Entries stay null (0 for flags) where no team or athlete was
				// found.
				int slotCount = Math.max(participantCount, 2);
				String[] participants = new String[slotCount];
				int[] flagResource =new int[slotCount];
				String[] countries =  new String[slotCount];
				
				OlymCountry country = null;

				// Team events resolve participant ids through the team database; all other events
				// resolve them through the cached athletes.
				if(isTeamEvent)
				{
					_teamDBManager = TeamDBManager.getTeamDBMgrInstance(_scheduleAdapterContext);
					// The loop runs to participant_count, so participant_ids must hold at least
					// that many entries.
					for(int participantIndex=0; participantIndex<schedule.participant_count; participantIndex++)
					{
						int teamID = schedule.participant_ids[participantIndex];
						
						OlymTeam team = _teamDBManager.getTeamById(teamID);
						if(team != null)
						{
							country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
							participants[participantIndex] = team.name;
							if(country != null)
							{
								countries[participantIndex] = country.short_name;
								flagResource[participantIndex] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
							}
						}
					}
				}
				
				else
				{
					for(int participantIndex=0; participantIndex<schedule.participant_count; participantIndex++)
					{
						int athleteID = schedule.participant_ids[participantIndex];
						
						OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
						if(athlete != null)
						{
							country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
						
							//for head-to-head events
							if(participantCount<=2)
							{
								// Passes 36 for head-to-head rows and 10 for group rows, where
								// three names share one row.
								participants[participantIndex] = OlymUtils.getAthleteDisplayName(athlete, 36);
							}
							
							//for group events
							else
							{
								participants[participantIndex] = OlymUtils.getAthleteDisplayName(athlete,10);
							}
							
							if(country != null)
							{
								countries[participantIndex] = country.short_name;
								flagResource[participantIndex] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
							}
						}
					}
				}
			    
				////////////////////////////////////////////////////////////////////////////////////////
				// set the flags, country names and participant names
				////////////////////////////////////////////////////////////////////////////////////////
				if(flagResource != null)
				{
					// Slots 0 and 1 always exist because slotCount is at least 2, so these two
					// flags are written for every row.
					holder.flag1.setImageResource(flagResource[0]);
					holder.flag2.setImageResource(flagResource[1]);
				}
				
				if(countries != null)
				{
					if(countries[0] != null)
					{
						holder.country1.setText(countries[0]);
					}
					
					if(countries[1] != null)
					{
						holder.country2.setText(countries[1]);
					}
					
					//for group events
					if(participantCount>2)
					{
						// Only reached when participantCount > 2, which also selected the group
						// layout, so flag3 and country3 are set. Participants after the third are
						// resolved but not displayed.
						holder.flag3.setImageResource(flagResource[2]);
						
						if(countries[2] != null)
						{
							holder.country3.setText(countries[2]);
						}
					}
				}
				
				if(participants != null)
				{
					// Slots 0 and 1 are written even when their entry is null, unlike slot 2,
					// which is only written when a name was found.
					holder.athlete1.setText(participants[0]);
					holder.athlete2.setText(participants[1]);
					
					//for group events
					if(participantCount > 2)
					{
						if(participants[2] != null)
						{
							holder.athlete3.setText(participants[2]);
						}
					}
					
				}

				
		    	// Set on every bind, so a recycled row opens the dialog for the result it
		    	// currently shows rather than the one it was first built for.
		    	convertView.setOnClickListener(new View.OnClickListener() 
		    	{
					
					public void onClick(View v) 
					{
						Dialog detailedScheduleResultDialog = new OlymDetailedScheduleResultDialog(_scheduleAdapterContext,schedule);
						detailedScheduleResultDialog.show();
					}
				});
				
				// Only a successfully bound row is returned; every early exit above leaves theView
				// null.
				theView = convertView;
			}
		}

		return theView;
	}
}
