/*
 * Shows a flat list of mixed search results, one row per result, each with a name and an image.
 * getView reuses rows through a ViewHolder. It switches on the result's type to look up the
 * matching athlete, venue, sports category, sport or country in OlymModelDataCache before filling
 * the row. The list handed to the constructor is kept and read again on every call.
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
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymSearchResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymSportsCategory;
import ch.belsara.model.OlymVenue;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
{
	private static final String TAG = "SearchResultAdapter";
	private Context _searchResultAdapterContext = null;
    /**
     * Kept as given; its size is the row count.
     */
    private ArrayList<OlymSearchResult> _searchResultList = null;
	
	public SearchResultAdapter(Context context, ArrayList<OlymSearchResult> a_SearchResults) 
	{
		this._searchResultAdapterContext = context;
		this._searchResultList = a_SearchResults;
	}
	
	public int getCount() {
		return this._searchResultList == null ? 0 : this._searchResultList.size();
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

	@Override
	public View getView(int adapter_item_position, View convertview, ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		// Only a null convertview is inflated anew; any recycled view is taken to be a row of this
		// layout carrying a ViewHolder tag.
		if (convertview == null) 
		{
			convertview = LayoutInflater.from(this._searchResultAdapterContext).inflate
					                                                 (R.layout.search_result_item, null);
			
			holder = new ViewHolder();
			
			holder.result_image = (ImageView) convertview.findViewById(R.id.search_result_image);
			holder.result_text  = (TextView)  convertview.findViewById(R.id.search_result_text);

			convertview.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertview.getTag();
		}

	    if ( this._searchResultList != null )
	    {
			TextView holder_result_text  = holder.result_text;
			ImageView holder_result_image = holder.result_image;
			int position = adapter_item_position;
			
			//Make sure that the list of search results is not null and that the 
			//position is not greater than the number of objects in the list
			if ( this._searchResultList == null || 
	    	     this._searchResultList.size() <= position   )
			{
				// A position past the end of the list returns the row as it was.
				return convertview;
			}
					
			//Get the search result object
			OlymSearchResult searchResult = _searchResultList.get( position );
			
			// A null entry clears the text but leaves the image the recycled row already had.
			if ( searchResult != null )
			{	
				String imageLocation = null;
				
				// 1 = athlete, 2 = venue, 3 = sports category, 4 = sport, 5 = country
				switch( searchResult.getResultType() )
				{
				     // Athlete rows show the first and last name and load the picture from
				     // images/athletes/ followed by the stored file name.
				     case OlymSearchResult.SEARCH_RESULT_TYPE_ATHLETE: {
				    	 OlymAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().
																getAthlete(searchResult.getResultId());						    					    		 
				    	 // When a lookup returns null, or the type matches no case, nothing is
				    	 // set, so a recycled row keeps the text and image it last showed.
				    	 if ( athlete != null )
				    	 {
				    		 holder_result_text.setText(athlete.first_name + " " + athlete.last_name);
				    		 imageLocation =  "images/athletes/" + athlete.image_location;				    		 
				    		 OlymUtils.setImage(imageLocation, holder_result_image, 
				    				            this._searchResultAdapterContext);  
				    	 }
				    	 break;
				     }
				     case OlymSearchResult.SEARCH_RESULT_TYPE_VENUE: {
				    	 OlymVenue venue = OlymModelDataCache.getOlymModelCacheInstance().
														  getVenue(searchResult.getResultId());						    					    		 
				    	 if ( venue != null )
				    	 {
				    		 holder_result_text.setText(venue.name);
				    		 imageLocation =  "images/venues/" + venue.image;				    		 
				    		 OlymUtils.setImage(imageLocation, holder_result_image, 
				    				            this._searchResultAdapterContext);  
				    	 }
				    	 break;
				     }
				     case OlymSearchResult.SEARCH_RESULT_TYPE_SPORT_CATEGORY: {
				    	 OlymSportsCategory sportCategory = OlymModelDataCache.getOlymModelCacheInstance().
				    			                            getSportsCategory(searchResult.getResultId());
				    	 if ( sportCategory != null )
				    	 {
				    		 holder_result_text.setText(sportCategory.name);
				    		 // Category icons are named by the category id, so id 4 gives
				    		 // images/sports/4.png.
				    		 imageLocation =  "images/sports/" + sportCategory.id + ".png";				    		 
				    		 OlymUtils.setImage(imageLocation, holder_result_image, 
				    				            this._searchResultAdapterContext);  
				    	 }
				    	 break;
				     }
				     case OlymSearchResult.SEARCH_RESULT_TYPE_SPORT: {
				    	 OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().
				    			            getSport(searchResult.getResultId());
				    	 if ( sport != null )
				    	 {
				    		 holder_result_text.setText(sport.name);
				    		 // A sport uses its category's icon, so every sport in one category
				    		 // shows the same image.
				    		 imageLocation =  "images/sports/" + sport.sports_category_id + ".png";				    		 
				    		 OlymUtils.setImage(imageLocation, holder_result_image, 
				    				            this._searchResultAdapterContext);  
				    	 }
				    	 break;
				     }
				     case OlymSearchResult.SEARCH_RESULT_TYPE_COUNTRY: {
					  	 OlymCountry country = OlymModelDataCache.getOlymModelCacheInstance().
				                               getCountry(searchResult.getResultId());
					  	 if ( country != null )
					  	 {
					  		// Countries use a drawable resource found from the flag_url name, not
					  		// a file path.
					  		holder_result_image.setImageResource( ResourceNameToResourceIdMapper.getResourceMapper().
																 getResourceId(country.flag_url));	 
					  		
					  		holder_result_text.setText(country.name);
					  	 }
					  	 break;
				     } 
				}				
			}
			else {
				//Set the Content to empty
				holder_result_text.setText("");
			}
	    }
		return convertview;
	}
	
	private static class ViewHolder
	{
		ImageView result_image;
		TextView  result_text;
	}

}
