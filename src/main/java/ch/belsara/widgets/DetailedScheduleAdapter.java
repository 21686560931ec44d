/*
 * Renders the detailed results of one scheduled event, one row per OlymDetailedResult, showing the
 * competitor's flag, name, medal and score. getView looks up the result's country in
 * OlymModelDataCache and maps its flag_url to a drawable id with ResourceNameToResourceIdMapper,
 * falling back to an empty image when the country is unknown. For a valid position, every shown
 * field is overwritten on each call, including explicit clear paths for a missing medal or score.
 * Because of this, a recycled row carries nothing over from the result it showed before.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymDetailedResult;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.util.List;

public class DetailedScheduleAdapter extends BaseAdapter
{	
			
	private List<OlymDetailedResult> _detailedResults = null;
	
	private Context _resultAdapterContext;
	
	private static final String TAG = DetailedScheduleAdapter.class.getSimpleName();
	
	private TeamDBManager _teamDBManager;
			
	/**
	 * The list reference is stored as given; a null list gives zero rows.
	 */
	public DetailedScheduleAdapter(Context context, List<OlymDetailedResult> a_Results)
	{
		
		_resultAdapterContext = context;
		_detailedResults = a_Results;
				
	}

	@Override
	public int getCount()
	{
		
		return _detailedResults == null ? 0 : _detailedResults.size();
		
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
				
		OlymDetailedResult result = null;
		ViewHolder viewHolder = null;
		
		// Positions outside the list return null instead of a row, so the count the list view uses
		// must match this list.
		if (_detailedResults != null && adapter_item_position < _detailedResults.size())
		{
			
			result = _detailedResults.get(adapter_item_position);
			
			if(convertview == null)
			{		
				
				result = _detailedResults.get(adapter_item_position);
				
				convertview = LayoutInflater.from(_resultAdapterContext).inflate(R.layout.detailed_schedule_result_item, null);
				
				viewHolder = new ViewHolder();			
				viewHolder.flag = (ImageView) convertview.findViewById(R.id.detailed_schedule_item_flag);			
				viewHolder.athlete = (TextView) convertview.findViewById(R.id.detailed_schedule_item_athlete_name);
				viewHolder.medal = (ImageView) convertview.findViewById(R.id.detailed_schedule_item_medal);		
				viewHolder.score = (TextView) convertview.findViewById(R.id.detailed_schedule_item_score);
						
				convertview.setTag(viewHolder);
						
			}		
			else
			{
				viewHolder = (ViewHolder) convertview.getTag();
			}	
		
			OlymCountry result_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(result.getCountryID());
			
			if(result_country != null)
			{
				
				String flag = result_country.flag_url;
				// flag_url is used as a resource name, which the mapper turns into a drawable id
				// for setImageResource.
				int imageResource = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(flag);
			
				viewHolder.flag.setImageResource(imageResource);
				
			}
			else
			{
				
				viewHolder.flag.setImageResource(R.drawable.empty_image);

			}
		
			String athleteName = result.getName();
			viewHolder.athlete.setText(athleteName);
		
			// A null medal hides the view, so a recycled row does not keep an earlier medal.
			if(result.getMedal() != null)
			{
				setMedal(result.getMedal(), viewHolder.medal);
			}
			else
			{
				viewHolder.medal.setVisibility(View.INVISIBLE);
			}
		
			// A null score clears the score text from a recycled row.
			if(result.getScore() != null)
			{

				// Pipe-separated parts are spaced out, so "6.2|5.9" becomes "6.2  5.9".
				String score = formatScore(result.getScore());
				viewHolder.score.setText(score);
		
			}
			else
			{
				viewHolder.score.setText("");
			}
				
			return convertview;
		
		}
		
		return null;

	}
	
	/**
	 * Replaces every pipe with two spaces; score must be non-null.
	 */
	private String formatScore(String score)
	{
		return score.replace("|", "  ");
		
	}

	/**
	 * Matching ignores case, so "GOLD" and "gold" both show the gold image. A known medal first
	 * makes the view visible, undoing an earlier hide on a recycled row; null or any other string
	 * hides it.
	 */
	private void setMedal(String medal, ImageView medalView)
	{
		
		if(medal != null)
		{
			
			medalView.setVisibility(View.VISIBLE);
		
			if(medal.equalsIgnoreCase("Gold"))
			{
				
				medalView.setImageResource(R.drawable.medal_no_tag_gold);
		
			}
			else
			{
			
				if(medal.equalsIgnoreCase("Silver"))
				{
	
				medalView.setImageResource(R.drawable.medal_no_tag_silver);
		
				}
				else
				{
		
					if(medal.equalsIgnoreCase("Bronze"))
					{
				
						medalView.setImageResource(R.drawable.medal_no_tag_bronze);
				
					}
				
					else // No Medal will be awarded to individual.
					{
						medalView.setVisibility(View.INVISIBLE);		
				
					}
				
				}
			
			}
		}
		else
		{
			medalView.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Child views of one result row, stored in the view's tag.
	 */
	private static class ViewHolder
	{

		ImageView flag;
		TextView athlete;
		ImageView medal;
		TextView score;
		
	}
	
}
