/*
 * Full-height dialog form of the sports profile that can open for a single sport, a whole
 * category, or both, with -1 marking an id that was not given. The constructor sets the layout,
 * resolves the sport and category from the model cache, and then calls intializeContent and
 * initializeListView in that order. Name and description come from the sport when one was found,
 * otherwise from the category. The image, the venues and the schedule list always come from the
 * category. The list is filled from ScheduleDataStore through SportsScheduleAdapter.
 */
package ch.belsara.olymActivities;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymSportsCategory;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.widgets.SportsScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymSportsProfileDialog extends Dialog  {
	
	
	Context 			_context             = null;
	OlymSportsCategory  _sportsCategory      = null;
	OlymSports          _sports              = null; 
	ListView            _listView            = null; 
	Handler             _sportsProfileScreenHandler = null;	

	
	public OlymSportsProfileDialog(Context aContext ,int sports_category_id , int sport_id) {
		
		super(aContext, R.style.FullHeightDialog);   
        
		this.setContentView(R.layout.sports_popup);
		_context = aContext;
		
        _listView = (ListView) findViewById(R.id.sports_profile_list_view);     
        
        _sportsProfileScreenHandler = new Handler();
        
        // Only -1 means absent; any other value, 0 included, is looked up in the cache.
        if (-1 != sport_id) {
        	
        	_sports = OlymModelDataCache.getOlymModelCacheInstance().getSport(sport_id);
        }
        if (-1 != sports_category_id) {
        	
        	_sportsCategory = OlymModelDataCache.getOlymModelCacheInstance().getSportsCategory(sports_category_id);		
		}
        
        // The order matters: intializeContent can set _sportsCategory from the sport, and
        // initializeListView returns early while it is null. Swapping the calls would leave the
        // schedule list empty for a dialog opened with only a sport id.
        intializeContent();
        
        initializeListView();
        
	}
	
	private void initializeListView() {
		
		if (null == _sportsCategory) {
			return;
		}
		
		List<OlymScheduleResult> list = ScheduleDataStore.getScheduleDataStoreInstance(_context)
				.getScheduleBySportCategory(_sportsCategory.id);  	
		
		// The store's result must be an ArrayList for this cast to succeed.
		SportsScheduleAdapter  adapter = new SportsScheduleAdapter(_context, (ArrayList<OlymScheduleResult>)list);
		 
		_listView.setAdapter(adapter);
		
		
	}
	private void intializeContent() {
		
		final TextView   txt_description     = (TextView)   findViewById(R.id.sports_profile_description);
		final TextView   txt_name            = (TextView)   findViewById(R.id.sports_profile_name);
		final ImageView  img_sports_profile  = (ImageView)  findViewById(R.id.sports_profile_image);
		final TextView   txt_venue1          = (TextView)   findViewById(R.id.sports_profile_venue1);
		final TextView   txt_venue2          = (TextView)   findViewById(R.id.sports_profile_venue2);


		// When both a sport and a category were found, the sport's name and description win.
		if (null != _sports) {
			
			txt_description.setText(_sports.description);
			txt_name.setText(_sports.name);	
		}
		else {
			
			if (null != _sportsCategory) {
				
				txt_description.setText(_sportsCategory.description);
				txt_name.setText(_sportsCategory.title);				
			}
		}
		
		
		// Example: opened with (-1, 12), the category is looked up through sport 12's
		// sports_category_id, so the image and venues still appear.
		if (null == _sportsCategory && (null != _sports)) {
			
			_sportsCategory = OlymModelDataCache.getOlymModelCacheInstance().getSportsCategory(_sports.sports_category_id);		
		}
		
		if (null != _sportsCategory) {
			// The path is built from the category id. For example, id 7 gives
			// "images/sports/7.png", which OlymUtils.setImage loads.
			String sportsImage = "images/sports/" + _sportsCategory.id + ".png" ;    	
	        OlymUtils.setImage(sportsImage,img_sports_profile, _context);
			
			int venue_ids[] = OlymModelDataCache.getOlymModelCacheInstance().getVenueFromSports(_sportsCategory.id);
			
			if (null != venue_ids) {
				
				txt_venue1.setText(OlymModelDataCache.getOlymModelCacheInstance().getVenue(venue_ids[0]).name);
				
				if (venue_ids.length > 1) {
					
					txt_venue2.setText(OlymModelDataCache.getOlymModelCacheInstance().getVenue(venue_ids[1]).name);
				}
				else {
					
					 // With exactly one venue, the second field is hidden. With null venue ids,
					 // both fields keep the layout's content.
					 txt_venue2.setVisibility(View.GONE);
				}
			}
		}
	
	}
}
