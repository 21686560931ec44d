/*
 * Groups schedule results by calendar day and shows them as one flat list in which each day starts
 * with a text header followed by that day's events. The constructor and addMoreData both put
 * results into _scheduleHash under a yyyy-MM-dd key. They then recompute _count as all events plus
 * one header per day, rebuild the sorted _keys and sort each day's list. getView maps a flat
 * position onto a day and an offset within it, then returns either a header from getSectionHeader
 * or an event row from the four-argument getView, which fills it through populateViewHolder.
 */
package ch.belsara.widgets;

import android.app.Dialog;
import android.content.Context;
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
import ch.belsara.model.OlymSports;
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
import java.util.Iterator;
import java.util.List;

public class SchedulePageScheduleAdapter extends BaseAdapter
{
	private static final String TAG = "SchedulePageScheduleAdapter";
	/**
	 * Maps each day key to that day's results; the lists are sorted in place after every load so
	 * that row offsets stay the same between calls to getView.
	 */
	private HashMap<String, List<OlymScheduleResult>> _scheduleHash = null;
	/**
	 * Day keys in ascending order; because the keys are zero-padded yyyy-MM-dd strings, sorting
	 * them as text also orders them by date. Stays null when the constructor receives a null list.
	 */
	private List<String> _keys = null;
	/**
	 * Total number of flat rows: every result plus one header per day. With 3 results on one day
	 * and 2 on another it is 5 + 2 = 7.
	 */
	private int _count = 0;
	/**
	 * Set from TeamDBManager only when a team event is bound.
	 */
	private TeamDBManager _teamDBManager;

	private Context _schedulesAdapterContext;

	public SchedulePageScheduleAdapter(Context context, List<OlymScheduleResult> a_Results) 
	{
		_schedulesAdapterContext = context;
		_scheduleHash = new HashMap<String, List<OlymScheduleResult>> ();
		_count = 0;
		if ( a_Results != null )
		{
			Iterator<OlymScheduleResult> olymScheduleResultItr = a_Results.iterator();
			while ( olymScheduleResultItr.hasNext() )
			{
				OlymScheduleResult sched = olymScheduleResultItr.next();
				// The raw date is passed to Date as milliseconds here, as in SportsScheduleAdapter.
				Date date = new Date(sched.date);
				// The key is formatted in the default time zone, so results are grouped by local
				// calendar day and any two with the same local date share a bucket.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String key = sdf.format(date);

				List<OlymScheduleResult> schedules = _scheduleHash.get(key);

				if ( schedules == null ) {
					//There aren't any schedules for this date.  Initialize the list
					schedules = new ArrayList<OlymScheduleResult>();
				}

				schedules.add(sched);

				// The put is needed for a newly created list; for an existing list it stores the
				// same reference again.
				_scheduleHash.put(key, schedules);
			}
			//Get the number of results for each date.
			Iterator<List<OlymScheduleResult>> schedItr = _scheduleHash.values().iterator();
			while ( schedItr.hasNext() )
			{
				List<OlymScheduleResult> results = schedItr.next();
				if ( results != null ) {
					_count += results.size();
				}
			}
			//Account for the date headers
			_count += _scheduleHash.keySet().size();

			_keys = new ArrayList<String>();

			for ( String key : _scheduleHash.keySet() ) {
				_keys.add(key);
			}

			// Sort the day keys ascending so the headers appear in date order.
			Collections.sort(_keys);

			for ( String key : _keys) {
				List<OlymScheduleResult> results = _scheduleHash.get(key);

				// Each day's list is sorted by the natural order of OlymScheduleResult, which must
				// therefore be Comparable; the offsets getView computes depend on this same order.
				Collections.sort(results);

				_scheduleHash.put(key, results);
			}
		}
	}

	/**
	 * _count stays 0 when the constructor received a null list, so no rows are shown.
	 */
	public int getCount() {
		return _scheduleHash == null ? 0 : _count;
	}

	/**
	 * No item objects are exposed; rows are resolved inside getView from the position alone, and
	 * the id is just the position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks the day keys in order, with countSoFar holding the flat index of the current day's
	 * header. A position equal to countSoFar is that header, and anything below countSoFar + 1 +
	 * the day's size is an event at offset position - countSoFar - 1. With days of 3 and 2 events,
	 * position 5 skips the first day (countSoFar becomes 4), then lands in the second at offset 0.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) 
	{
		if ( _scheduleHash != null )
		{
			int countSoFar = 0;
			for ( String key: _keys ) {
				List<OlymScheduleResult> results = _scheduleHash.get(key);

				if ( position == countSoFar ) {
					//return the header for this group.
					Date date = new Date(results.get(0).date);
					// The header shows the full month name and the day number, taken from the
					// day's first result; every result in this bucket has the same local date, so
					// any one of them gives the same header.
					SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");
					String sectionHeaderDate = sdf.format(date);
					convertview = getSectionHeader( sectionHeaderDate, convertview, parent );
					break;
				}
				else if ( position < (countSoFar + 1 + results.size() ) ) {
					int pos = position - countSoFar - 1;
					convertview = getView(pos, key, convertview, parent);
					break;
				}
				else {
					// Step past this day's header and all its events.
					countSoFar += (1 + results.size());
				}
			}
		}

		// A position beyond the last row falls through the loop and returns convertview unchanged.
		return convertview;
	}

	/**
	 * Builds a plain TextView header. A recycled view that has a tag is an event row holding a
	 * ViewHolder, so a new TextView is created instead; an untagged view is an earlier header and
	 * is reused.
	 */
	private View getSectionHeader( String title, View convertView, ViewGroup parent ) {
		if (convertView == null || convertView.getTag() != null)
		{
			convertView = new TextView(_schedulesAdapterContext);
		}

		((TextView) convertView).setText(title);
		// Padding values are in pixels.
		convertView.setPadding(20, 4, 20, 4);
		return convertView;
	}

	/**
	 * Binds one event row for a day key and an offset within that day. Returns null when the key
	 * is unknown, when the offset is past the end of the day's list, or when the stored result is
	 * null.
	 */
	public View getView(int position, String section, View convertview, ViewGroup parent) 
	{
		if ( _scheduleHash != null )
		{
			List<OlymScheduleResult> scheduleResults = _scheduleHash.get(section);
			if ( scheduleResults != null && scheduleResults.size() > position )
			{
				final OlymScheduleResult schedule = scheduleResults.get( position );
				if ( schedule != null )
				{
					//Build up the flag images.  Check how many participants there
					//are so you can create the correct type of view
					int participantCount = schedule.participant_count;
					ViewHolder holder = null;

					// A recycled row is reused only when it carries a ViewHolder built for exactly
					// this participant count; a header (no tag) or a row built for any other count
					// leads to a new inflate.
					if (convertview == null || convertview.getTag() == null || (((ViewHolder) convertview.getTag()).participantCount != participantCount) )
					{
						holder = new ViewHolder();						
						holder.participantCount = participantCount;

						// Up to two participants use the head-to-head layout, which has no third
						// slot, so flag3, country3 and athlete3 stay null in that holder.
						if ( schedule.participant_count <= 2 )
						{
							convertview = LayoutInflater.from(_schedulesAdapterContext).inflate(R.layout.schedule_item_head_to_head_event_item, null);
							
							holder.sportIcon = (ImageView) convertview.findViewById(R.id.schedule_item_h2h_item_sport_image);
							holder.sportName = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_sport_name);
							holder.roundName = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_round_name);
							holder.time = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_time);
							holder.flag1 = (ImageView) convertview.findViewById(R.id.schedule_item_h2h_item_country_1_flag);
							holder.flag2 = (ImageView) convertview.findViewById(R.id.schedule_item_h2h_item_country_2_flag);
							holder.country1 = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_country_1_name);
							holder.country2 = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_country_2_name);
							holder.athlete1 = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_athlete_1_name);
							holder.athlete2 = (TextView) convertview.findViewById(R.id.schedule_item_h2h_item_athlete_2_name);
						}
						else
						{
							convertview = LayoutInflater.from(_schedulesAdapterContext).inflate(R.layout.schedule_item_group_event_item, null);
							
							holder.sportIcon = (ImageView) convertview.findViewById(R.id.schedule_item_group_item_sport_image);
							holder.sportName = (TextView) convertview.findViewById(R.id.schedule_item_group_item_sport_name);
							holder.roundName = (TextView) convertview.findViewById(R.id.schedule_item_group_item_round_name);
							holder.time = (TextView) convertview.findViewById(R.id.schedule_item_group_item_time);
							holder.flag1 = (ImageView) convertview.findViewById(R.id.schedule_item_group_item_country_1_flag);
							holder.flag2 = (ImageView) convertview.findViewById(R.id.schedule_item_group_item_country_2_flag);
							holder.flag3 = (ImageView) convertview.findViewById(R.id.schedule_item_group_item_country_3_flag);
							holder.country1 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_country_1_name);
							holder.country2 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_country_2_name);
							holder.country3 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_country_3_name);
							holder.athlete1 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_athlete_1_name);
							holder.athlete2 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_athlete_2_name);
							holder.athlete3 = (TextView) convertview.findViewById(R.id.schedule_item_group_item_athlete_3_name);

						}

						// The tag lets later calls recognise this row and reuse it.
						convertview.setTag(holder);
					}
					holder = (ViewHolder) convertview.getTag();

					populateViewHolder(holder, schedule);

					// A new listener is set on every bind so the dialog opens for the result the
					// row shows now, not for the one the recycled view held first.
					convertview.setOnClickListener(new View.OnClickListener() {
						// Launches detailed schedule result dialog
						public void onClick(View view) {
							Dialog detailedScheduleResultDialog = new OlymDetailedScheduleResultDialog(_schedulesAdapterContext, schedule);
							detailedScheduleResultDialog.show();
						}
					});
				}
				else {
					convertview = null;
				}
			}
			else {
				convertview = null;
			}
		}
		else {
			convertview = null;
		}

		return convertview;
	}

	//Need to do this if recycling the view to make sure that the flags
	//are getting reset if needed.
	private void populateViewHolder( ViewHolder holder, OlymScheduleResult schedule )
	{
		holder.flag1.setImageResource(R.drawable.empty_image);
		holder.flag2.setImageResource(R.drawable.empty_image);
		holder.country1.setText("");
		holder.country2.setText("");
		holder.athlete1.setText("");
		holder.athlete2.setText("");
		// The third slot exists only in the group layout, so it is cleared only when all three of
		// its views were found.
		if ( holder.flag3 != null && holder.athlete3 != null && holder.country3 != null ) {
			holder.athlete3.setText("");
			holder.country3.setText("");
			holder.flag3.setImageResource(R.drawable.empty_image);
		}

		// The sport id must be in the cache. The icon path is built from its category id, so
		// category 7 gives images/sports/7_inv.png.
		OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().getSport(schedule.sport_id);
		String imageLocation = "images/sports/"+sport.sports_category_id+"_inv.png";

		OlymUtils.setImage(imageLocation , holder.sportIcon, _schedulesAdapterContext);
		holder.sportName.setText(OlymModelDataCache.getOlymModelCacheInstance().getSport(schedule.sport_id).name);
		holder.roundName.setText(schedule.round_name);
		holder.time.setText(OlymUtils.getTimeString(schedule.date));

		int participantCount = schedule.participant_count;

		// These arrays are sized by participant_count, but to at least two, as indexes 0 and 1 are
		// read below regardless of that count. Unresolved slots stay null or 0.
		int slotCount = Math.max(participantCount, 2);
		String[] athlete = new String[slotCount];
		int[] images = new int[slotCount];	    
		String[] countries = new String[slotCount];

		//Check to see if this event is a team sport.  If so, you need to make
		//a few db calls to get its info
		if ( schedule.event_type.equals("T") )
		{
			_teamDBManager = TeamDBManager.getTeamDBMgrInstance(_schedulesAdapterContext);

			// Reads participant_ids up to participant_count, so that array must hold at least that
			// many ids. A team that is not found leaves its slot empty.
			for ( int i = 0; i < schedule.participant_count; i++ )
			{
				int teamID = schedule.participant_ids[i];

				OlymTeam team = _teamDBManager.getTeamById(teamID);
				if ( team != null )
				{
					OlymCountry country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
					athlete[i] = team.name;
					// As in the athlete branch below, an unknown country leaves its slots empty.
					if ( country != null )
					{
						countries[i] = country.short_name;
						images[i] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
					}
				}
			}
		}
		else
		{
			for ( int i = 0; i < schedule.participant_count; i++ )
			{
				int athleteID = schedule.participant_ids[i];

				OlymCachedAthlete cachedAthlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
				// An athlete missing from the cache, or one without a known country, leaves null
				// text and a 0 image id in its slots.
				if ( cachedAthlete != null )
				{
					OlymCountry country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(cachedAthlete.getCountry_id());
					athlete[i] = OlymUtils.getAthleteDisplayName(cachedAthlete, 10);
					if ( country != null )
					{
						countries[i] = country.short_name;
						images[i] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
					}
				}
			}
		}

		//Load the data into the holder.
		holder.flag1.setImageResource(images[0]);
		// Slots 0 and 1 are always written, even with fewer participants; unresolved slots pass
		// null text and image id 0.
		holder.flag2.setImageResource(images[1]);
		holder.country1.setText(countries[0]);
		holder.country2.setText(countries[1]);
		holder.athlete1.setText(athlete[0]);
		holder.athlete2.setText(athlete[1]);
		// Only counts above two use the group layout, so the third-slot views exist here; with
		// four or more participants only the first three are shown.
		if( participantCount > 2 ) {
			holder.flag3.setImageResource(images[2]);
			holder.country3.setText(countries[2]);
			holder.athlete3.setText(athlete[2]);
		}
		return;
	}

	/**
	 * Holds a row's child views and the participant count that chose its layout, so recycling can
	 * check that the layout still matches.
	 */
	private static class ViewHolder
	{
		int participantCount;
		TextView sportName;
		TextView roundName;
		TextView time;
		ImageView sportIcon;
		ImageView flag1, flag2, flag3;
		TextView country1, country2, country3;
		TextView athlete1, athlete2, athlete3;
	}

	//Update the list of data by adding more if necessary
	public void addMoreData( List<OlymScheduleResult> a_Schedules )
	{		
		// The new results are merged into the existing day buckets rather than replacing them, and
		// all counts are rebuilt from scratch, so the total is reset first. a_Schedules must not
		// be null.
		_count = 0;

		Iterator<OlymScheduleResult> olymScheduleResultItr = a_Schedules.iterator();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		while( olymScheduleResultItr.hasNext() )
		{
			OlymScheduleResult sched = olymScheduleResultItr.next();
			Date date = new Date(sched.date);
			String key = sdf.format(date);

			List<OlymScheduleResult> schedules = _scheduleHash.get(key);

			if ( schedules == null ) {
				//There aren't any schedules for this date.  Initialize the list
				schedules = new ArrayList<OlymScheduleResult>();	
			}							 			

			schedules.add(sched);

			_scheduleHash.put(key, schedules);
		}

		//Get the number of results for each date.
		Iterator<List<OlymScheduleResult>> schedItr = _scheduleHash.values().iterator();
		while ( schedItr.hasNext() )
		{
			List<OlymScheduleResult> results = schedItr.next();
			if ( results != null ) {
				_count += results.size();
			}
		}
		//Account for the date headers
		_count += _scheduleHash.keySet().size();

		// Keys are rebuilt and every day is sorted again, because new results can add days or fall
		// between events already present.
		_keys = new ArrayList<String>();

		for ( String key : _scheduleHash.keySet() ) {
			_keys.add(key);
		}

		Collections.sort(_keys);

		for ( String key : _keys) {
			List<OlymScheduleResult> results = _scheduleHash.get(key);

			Collections.sort(results);

			_scheduleHash.put(key, results);
		}
	}

}
