/*
 * Activity that shows a country's profile using the medal-list layout. It reads the country id
 * from the launching intent and looks the country up in the shared model cache. Only when the
 * country is found does it fill the athlete name, event and medal image views and set up the list.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.olymbuzz.R;

public class OlymCountryProfileActivity extends Activity
{
	// Tag for Log.
	static private final String _TAG = "OlymCountryProfileScreen";
	// Holds the activity context.
	private Context _context = null;
	private View _countryProfileScreenView = null;
	private Handler _countryProfileScreenHandler =  null;
	private ListView _listView = null;
	private OlymCountry _country = null;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        int country_id = 0;
        // With no "country_id" extra the id stays 0, which is then looked up in the cache like any
        // other id.
        country_id = getIntent().getIntExtra("country_id", country_id);

		_context = this;
        // Inflate the screen layout.
		_countryProfileScreenView = LayoutInflater.from(_context).inflate(R.layout.medal_list, null);
		
		// The inflated view is kept in a field because the content helper finds its child views
		// through it rather than through the activity.
		setContentView(_countryProfileScreenView);
		
		_listView = (ListView)_countryProfileScreenView.findViewById(R.id.country_medal_list_medal_list);
		_countryProfileScreenHandler = new Handler();
		
		_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(country_id);
		
		// An id missing from the cache leaves the layout as inflated, with no text or image set.
		if( _country != null)
		{
			intializeContent();
			initializeListView();
		}
		
    }

    private void initializeListView()
    {
    }
    
    private void intializeContent()
    {
		TextView athlete_name = (TextView)_countryProfileScreenView.findViewById(R.id.country_medal_list_athlete_name);
		TextView event = (TextView)_countryProfileScreenView.findViewById(R.id.country_medal_list_event);
		ImageView medal = (ImageView)_countryProfileScreenView.findViewById( R.id.country_medal_list_medal);
		
		OlymCountryMedalList medalList = null;

		athlete_name.setText(medalList.display_name);
		event.setText(medalList.event);
		
		// Matching is case-sensitive, unlike the medal dialog's filter; a value outside the three
		// names leaves the image as the layout set it.
		if(medalList.medal.equals("Gold"))
		{
			medal.setImageResource(R.drawable.medal_no_tag_gold);
		}
		else if(medalList.medal.equals("Silver"))
		{
			medal.setImageResource(R.drawable.medal_no_tag_silver);
		}
		else if(medalList.medal.equals("Bronze"))
		{
			medal.setImageResource(R.drawable.medal_no_tag_bronze);
		}
	}

}
