/*
 * Fills list rows with an athlete's past medals, one row per OlymHistoricMedals entry in the list
 * handed to the constructor. getCount takes its size from that list. getView inflates
 * athlete_profile_list_item only when no recycled row is supplied, keeps the child views in a
 * ViewHolder stored as the view's tag, and writes the event, tournament, place and a medal image
 * into them. The field keeps the caller's list reference, so rows reflect whatever that list holds
 * when the list view asks for them.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymHistoricMedals;
import ch.belsara.olymbuzz.R;

import java.util.ArrayList;

public class AthleteHistoricMedalsAdapter extends BaseAdapter
{

	private static final String TAG = AthleteHistoricMedalsAdapter.class.getSimpleName();

	private Context _athleteHistoricMedalsAdapterContext = null;
	
	private ArrayList<OlymHistoricMedals> _athleteHistoricMedalList = null;

	/**
	 * A null list is accepted and counts as zero rows through getCount.
	 */
	public AthleteHistoricMedalsAdapter(Context context, ArrayList<OlymHistoricMedals> a_OlymHistoricMedalses)
	{

		_athleteHistoricMedalsAdapterContext = context;
		_athleteHistoricMedalList = a_OlymHistoricMedalses;
	
	}

	@Override
	public int getCount()
	{

		return _athleteHistoricMedalList == null ? 0 : _athleteHistoricMedalList.size();

	}

	@Override
	public Object getItem(int position) 
	{ 
		return null;
	}

	/**
	 * The row position doubles as its id, so an id follows the position rather than the entry when
	 * the list changes.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int adapter_item_position, View convertview, ViewGroup parent)
	{

		
		OlymHistoricMedals medalDetails = null;
		ViewHolder viewHolder = null;

		// Inflation and the four lookups happen only for a new row; a recycled row gets its holder
		// back from the tag, which is why each branch below must overwrite every field it shows.
		if (convertview == null)
		{

			convertview = LayoutInflater.from(_athleteHistoricMedalsAdapterContext).inflate(R.layout.athlete_profile_list_item, null);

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

		if (_athleteHistoricMedalList != null)
		{

			TextView holder_event_name = viewHolder.eventName;
			TextView holder_round_name = viewHolder.roundName;
			TextView holder_score = viewHolder.score;
			TextView holder_venue = viewHolder.venue;
			ImageView holder_medal = viewHolder.medal;
			
			int position = adapter_item_position;

			// A position at or past the list's end leaves the row's views as they were.
			if (_athleteHistoricMedalList != null && _athleteHistoricMedalList.size() > position)
			{

				medalDetails = _athleteHistoricMedalList.get(position);

				if (medalDetails != null)
				{
					
					holder_event_name.setText(medalDetails.getEvent());

					holder_round_name.setText(medalDetails.getTournament());
					if (holder_score != null)
					{
						holder_score.setText("");
					}
					holder_venue.setText(medalDetails.getPlace());

					// Matching is exact and case-sensitive, so "gold" or any other value sets no
					// image, and getMedal must not return null here or equals throws.
					if (medalDetails.getMedal().equals("Gold"))
					{
						holder_medal.setImageResource(R.drawable.medal_no_tag_gold);
					}
					else if (medalDetails.getMedal().equals("Silver"))
					{
						holder_medal.setImageResource(R.drawable.medal_no_tag_silver);
					}
					else if (medalDetails.getMedal().equals("Bronze"))
					{
						holder_medal.setImageResource(R.drawable.medal_no_tag_bronze);
					}			

				}
				else
				{

					// A null entry blanks the three texts but leaves the medal image as it was.
					holder_event_name.setText("");
					holder_round_name.setText("");
					if (holder_score != null)
					{
						holder_score.setText("");
					}
					holder_venue.setText("");

				}

			}

		}
		
		return convertview;
		
	}

	/**
	 * Caches the row's child views so getView skips repeated lookups; score is only written when
	 * it is non-null.
	 */
	private static class ViewHolder
	{
		TextView eventName;
		TextView roundName;
		TextView score;
		TextView venue;
		ImageView medal;

	}

}
