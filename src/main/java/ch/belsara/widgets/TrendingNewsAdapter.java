package ch.belsara.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.belsara.model.OlymNews;
import ch.belsara.olymbuzz.R;

import java.util.List;

/**
 * Lists news titles. Tapping a row opens the item's link in whatever app handles ACTION_VIEW.
 */
public class TrendingNewsAdapter extends BaseAdapter {

	private static final String TAG = "TrendingNewsAdapter";
	
	private List<OlymNews> _trendingNewsList = null;
	
	// Context of the adapter
	private Context _trendingNewsAdapterContext;

	private Context _context = null;
	
	private int        _itemBackgroundResId = -1;
	
	/**
	 * This is the adapter used for OlymBuzz to show the News
	 * in the adapter
	 * @param context
	 * @param a_TrendingNews
	 */
	public TrendingNewsAdapter(Context context,List<OlymNews> a_TrendingNews) {
		
		_trendingNewsAdapterContext = context;
		_trendingNewsList = a_TrendingNews;
		_context = context;
	}
	
	
	@Override
	public int getCount() {
		
		return (_trendingNewsList == null) ? 0: _trendingNewsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills the item view with the news title and opens the news link on click
	 */
	@Override
	public View getView(final int adapter_item_position, View convertview,ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		// Row views are recycled. A new row caches its title view in a holder stored as the tag.
		if(convertview == null)  
		{
			convertview = LayoutInflater.from(_trendingNewsAdapterContext).inflate(R.layout.news_layout, null);
			holder = new ViewHolder();
			holder.news_Title = (TextView) convertview.findViewById(R.id.news_Title);
			
			convertview.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertview.getTag();
		}
		
		if(_trendingNewsList != null) {
			TextView holder_news_Title = holder.news_Title;
			
			final int position = adapter_item_position;
			if(_trendingNewsList != null) {
				// Positions past the end of the list leave the recycled row showing its previous
				// content.
				if(_trendingNewsList.size() > position) {
					final OlymNews newsItem = _trendingNewsList.get(position);
					if(newsItem != null) {
						// Set the title of the item in the Adapter
						holder_news_Title.setText(newsItem.title);
						
						// The listener is replaced on each bind so a recycled row opens the link
						// of the item it now shows, not the one it showed before.
						convertview.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(newsItem.news_url));
								// The stored context must be able to start activities.
								_context.startActivity(i);
							}
						});
						
					}
					else {
						holder_news_Title.setText("");
						convertview.setOnClickListener(null);
					}
				}
			}
		}
		
		return convertview;
	}
	
	
	/**
	 * This is the View holder that is being used to store
	 * the elements in adapter
	 */
	private static class ViewHolder 
	{
		TextView news_Title;
	}
	
}
