/*
 * Shows one sports category's profile as a full-screen activity. onCreate reads the category id
 * from the launching intent, inflates the sports_popup layout and looks the category up in the
 * shared model cache. Only when the cache returns a category does intializeContent fill the
 * description, title, image and up to two venue names. The venue names come from a second cache
 * lookup that maps the category id to venue ids.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymSportsCategory;
import ch.belsara.olymbuzz.R;

/**
 * Activity class that shows the sports profile of an individual sports category.
 */
public class OlymSportsProfileActivity extends Activity  {
	
	private static final String _TAG   = "OlymSportsProfileScreen";	
	
	private Context 			_context             = null;
	private View    			_sportsProfileScreenView = null;	
	private Handler             _sportsProfileScreenHandler = null;	
	private ListView            _listView            = null;
	private OlymSportsCategory  _sportsCategory      = null;
	
	
	
	/* 
	 *  (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int  sports_category_id = 0;
		// If the intent carries no "sports_category_id" extra, the default 0 is kept and the cache
		// is queried with id 0.
		sports_category_id = getIntent().getIntExtra("sports_category_id", sports_category_id);
		
		_context = this;
		
		// The view is inflated with a null parent and kept in a field because intializeContent
		// finds its child views through this view, not through the activity.
		_sportsProfileScreenView = LayoutInflater.from(_context).inflate(R.layout.sports_popup, null); 
        this.setContentView(_sportsProfileScreenView);
        
        _listView = (ListView) _sportsProfileScreenView.findViewById(R.id.sports_profile_list_view); 
        
        _sportsProfileScreenHandler = new Handler(); 
        
		_sportsCategory =  OlymModelDataCache.getOlymModelCacheInstance().getSportsCategory(sports_category_id);
		
		// When the cache has no category for the id, both fill steps are skipped and the screen
		// keeps the layout's own content.
		if (null != _sportsCategory) {
			
			intializeContent();
			 
			initializeListView();
		}
	}
	
	private void initializeListView() {
	}

	private void intializeContent() {
        
		final TextView   txt_description     = (TextView)   _sportsProfileScreenView.findViewById(R.id.sports_profile_description);
		final TextView   txt_name            = (TextView)   _sportsProfileScreenView.findViewById(R.id.sports_profile_name);
		final ImageView  img_sports_profile  = (ImageView)  _sportsProfileScreenView.findViewById(R.id.sports_profile_image);
		final TextView   txt_venue1          = (TextView)   _sportsProfileScreenView.findViewById(R.id.sports_profile_venue1);
		final TextView   txt_venue2          = (TextView)   _sportsProfileScreenView.findViewById(R.id.sports_profile_venue2);


		txt_description.setText(_sportsCategory.description);
		txt_name.setText(_sportsCategory.title);	

		// The category's image string is parsed as a URI and handed straight to the ImageView, so
		// it must already be a URI the ImageView can resolve.
		img_sports_profile.setImageURI(Uri.parse(_sportsCategory.image));
		
		// Only the first two venue ids are shown, in txt_venue1 and txt_venue2. With a single id,
		// txt_venue2 keeps its layout text. With null, both fields keep their layout text.
		int venue_ids[] = OlymModelDataCache.getOlymModelCacheInstance().getVenueFromSports(_sportsCategory.id);
		
		if (null != venue_ids) {
			
			txt_venue1.setText(OlymModelDataCache.getOlymModelCacheInstance().getVenue(venue_ids[0]).name);
			
			if (venue_ids.length > 1) {
				
				txt_venue2.setText(OlymModelDataCache.getOlymModelCacheInstance().getVenue(venue_ids[1]).name);
			}
		}
	}
}
