/*
 * Lists the events on an athlete's schedule, one row per OlymScheduleResult, and marks each row
 * with the medal that athlete won there. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag and resolves sport and venue names through the shared OlymModelDataCache
 * singleton. When an event's results are in, it finds the athlete among the event's participants
 * and shows the medal from the matching result. The athlete given to the constructor is the one
 * matched against participant ids, so it must be non-null once any row has results available.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymResult;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;

import java.util.List;

public class AthleteScheduleAdapter extends BaseAdapter
{

	private static final String TAG = AthleteScheduleAdapter.class.getSimpleName();

	private Context _athleteScheduleAdapterContext = null;
	
	private List<OlymScheduleResult> _athleteScheduleList = null;
	
	private OlymAthlete _athlete = null;

	/**
	 * The athlete is only read in getView, and only for rows whose results are available.
	 */
	public AthleteScheduleAdapter(Context context, List<OlymScheduleResult> a_OlymScheduleResult, OlymAthlete a_athlete)
	{
		
		_athlete = a_athlete;

		_athleteScheduleAdapterContext = context;
		_athleteScheduleList = a_OlymScheduleResult;

	}

	@Override
	public int getCount()
	{

		return _athleteScheduleList == null ? 0 : _athleteScheduleList.size();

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

		OlymScheduleResult scheduleDetails = null;
		ViewHolder viewHolder = null;

		if (convertview == null)
		{

			convertview = LayoutInflater.from(_athleteScheduleAdapterContext).inflate(R.layout.athlete_profile_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.medal = (ImageView) convertview.findViewById(R.id.athlete_profile_list_medal);
			viewHolder.eventName = (TextView) convertview.findViewById(R.id.athlete_profile_list_event_name);
			viewHolder.roundName = (TextView) convertview.findViewById(R.id.athlete_profile_list_round_name);
			viewHolder.venue = (TextView) convertview.findViewById(R.id.athlete_profile_list_venue);

			convertview.setTag(viewHolder);

		}

		else
		{
			viewHolder = (ViewHolder) convertview.getTag();
		}

		if (_athleteScheduleList != null)
		{

			TextView holder_event_name = viewHolder.eventName;
			TextView holder_round_name = viewHolder.roundName;
			TextView holder_venue = viewHolder.venue;
			ImageView holder_medal = viewHolder.medal;

			int position = adapter_item_position;

			if (_athleteScheduleList != null && _athleteScheduleList.size() > position)
			{

				scheduleDetails = _athleteScheduleList.get(position);

				if (scheduleDetails != null)
				{

					// The sport and venue ids must resolve in the cache, because the name is read
					// straight off the returned object.
					holder_event_name.setText(OlymModelDataCache.getOlymModelCacheInstance().getSport(scheduleDetails.sport_id).name);

					holder_round_name.setText(scheduleDetails.round_name);

					holder_venue.setText(OlymModelDataCache.getOlymModelCacheInstance().getVenue(scheduleDetails.venue_id).name);

					// Hidden first, so a recycled row keeps no medal of another event.
					OlymUtils.setMedal(null, holder_medal);
					if (scheduleDetails.results_available)
					{

						// Scans by index because participant_ids and results are parallel arrays:
						// participant_ids[i] is the participant whose outcome is results[i], so
						// participant_ids needs at least results.length entries. For example, with
						// participant_ids {12, 40, 7} and athlete id 40, pos ends at 1 and
						// results[1] supplies the medal.
						int pos = -1;
						for (int i = 0; i < scheduleDetails.results.length; i++)
						{

							if (scheduleDetails.participant_ids[i] == _athlete.id)
							{
								pos = i;
								break;
							}
						}
						// If the athlete is absent, the medal view stays hidden.
						if ((-1 != pos))
						{

							OlymResult result = scheduleDetails.results[pos];

							String medal = result.getMedal();

							OlymUtils.setMedal(medal, holder_medal);
						}

					}

				}
				else
				{

					// A null entry blanks the three texts and passes an empty string, not null, to
					// the medal helper.
					holder_event_name.setText("");
					holder_round_name.setText("");
					holder_venue.setText("");
					OlymUtils.setMedal("", holder_medal);

				}

			}

		}
		
		return convertview;

	}

	/**
	 * Child views found once per inflated row and handed back through the tag on reuse.
	 */
	private static class ViewHolder
	{
		TextView eventName;
		TextView roundName;
		TextView venue;
		ImageView medal;
	}

}
