/*
 * Full-height dialog that shows one venue looked up by id in the model cache. When the venue
 * exists, it fills capacity, description, location, name and image. It also writes a
 * comma-separated list of the sport categories held there and fills the list view with the venue's
 * schedule results through VenueScheduleAdapter. When the cache returns null, nothing is filled
 * and the list gets no adapter.
 */
package ch.belsara.olymActivities;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymVenue;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.widgets.VenueScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymVenueProfileDialog extends Dialog  {
	
	
	Context 			_context = null;
	OlymVenue           _venue   = null;
	ListView            _listView            = null; 
	Handler             _venueProfileScreenHandler = null;	
	
	public OlymVenueProfileDialog(Context aContext,int venue_id) {
		super(aContext, R.style.FullHeightDialog); 
		
		this.setContentView(R.layout.venue_popup);
		_context = aContext;
		
		_listView = (ListView) findViewById(R.id.venue_profile_list_view); 
		_venueProfileScreenHandler = new Handler();
		
		 _venue = OlymModelDataCache.getOlymModelCacheInstance().getVenue(venue_id);
		 
		 // Both steps dereference _venue, so they run only for a venue the cache returned.
		 if (null != _venue) {
			 
			 intializeContent();
			 
			 initializeListView();
		 }
            
	}
	
	private void initializeListView() {
		
		List<OlymScheduleResult> list = ScheduleDataStore.getScheduleDataStoreInstance(_context)
				.getScheduleResultsByVenue(_venue.id);  	
		
		// The store's result must be an ArrayList for this cast to succeed.
		VenueScheduleAdapter  adapter = new VenueScheduleAdapter(_context, (ArrayList<OlymScheduleResult>)list);
		 
		_listView.setAdapter(adapter);
		
		
	}
	
	private void intializeContent() {
		
		final TextView   capacity             = (TextView)   findViewById(R.id.venue_profile_capacity);
		final TextView   description          = (TextView)   findViewById(R.id.venue_profile_description); 
		final ImageView  image                = (ImageView)  findViewById(R.id.venue_profile_image);
		final TextView   location             = (TextView)   findViewById(R.id.venue_profile_location);
		final TextView   name                 = (TextView)   findViewById(R.id.venue_profile_name);
		final TextView   sports               = (TextView)   findViewById(R.id.venue_profile_sports);


		capacity.setText(_venue.capacity);
		description.setText(_venue.description);
		location.setText(_venue.location_name);
		name.setText(_venue.name);
		
		// The venue's image field holds a file name relative to the venues folder. For example,
		// "arena.png" becomes "images/venues/arena.png".
		String  venueImage = "images/venues/" + _venue.image;    	
    	OlymUtils.setImage(venueImage, image,_context);
	 	
		
		// This is the reverse of getVenueFromSports: it maps a venue id to the sport category ids
		// held there.
		int sc_ids[] = OlymModelDataCache.getOlymModelCacheInstance().getSportsFromVenue(_venue.id);
		
		if (null != sc_ids) {
			
			// The first name starts the string and the loop puts ", " before each later one. For
			// example, ids {3, 5} with names A and B give "A, B", with no leading or trailing
			// separator.
			String sportsText = OlymModelDataCache.getOlymModelCacheInstance().getSportsCategory(sc_ids[0]).name;	
			
			for (int i = 1; i < sc_ids.length; ++i) {
				
				sportsText += ", " + OlymModelDataCache.getOlymModelCacheInstance().getSportsCategory(sc_ids[i]).name;					
			}
			sports.setText(sportsText);			
		}

	}
}
