package ch.belsara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.util.ArrayList;

/**
 * Adapter that shows one row per country in the medal table. The list is kept as passed, not
 * copied.
 */
public class MedalTableAdapter extends BaseAdapter
{
    private static final String  TAG = "MedalTableAdapter";
    
    private Context _medalTableAdapterContext = null;
    
    // The list of country medal results
    private ArrayList<OlymMedalTable> _medalTableList = null;
    
    public MedalTableAdapter(Context context, ArrayList<OlymMedalTable> medalTables)
    {
        // Save a reference to the context so that we can inflate the layout XML into view later
        this._medalTableAdapterContext = context;
        this._medalTableList = medalTables;
    }


    /**
     * A null list gives zero rows.
     */
    public int getCount()
    {
        int count = 0;
        
        if (null == _medalTableList)
        {
            count = 0;
        }
        else
        {
             count = _medalTableList.size();
        }
        
        return count;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int adapter_item_position, View convertview, ViewGroup parent)
    {
        ViewHolder holder;
        
        // If this view was ever created before and bound to a holder then the
        // the convertview will be set to that view and the tag of this view
        // will be set to the holder object
        // Remember it is the tag that we are interested in.
        if(null == convertview)
        {
            // If you got to here then we need to create a new view object!
            LayoutInflater inflator = LayoutInflater.from(_medalTableAdapterContext);
            
            // Inflated without a parent, so the layout parameters of the root view are ignored
            convertview = inflator.inflate(R.layout.medal_tally_item, null);
            // Each view inflated here gets a holder tag, and recycled views are cast back to the
            // holder without a check.
            holder = new ViewHolder();
            
            // Position in the table
            holder.position = (TextView) convertview.findViewById(R.id.medal_tally_item_position);
            
            // Country Flag
            holder.country_flag = (ImageView) convertview.findViewById(R.id.medal_tally_item_country);
            
            // Country Name
            holder.country_name = (TextView) convertview.findViewById(R.id.medal_tally_item_country_name);
            
            // Gold Count
            holder.gold_count = (TextView) convertview.findViewById(R.id.medal_tally_item_gold);
            
            // Silver Count
            holder.silver_count = (TextView) convertview.findViewById(R.id.medal_tally_item_silver);

            // Bronze Count
            holder.bronze_count = (TextView) convertview.findViewById(R.id.medal_tally_item_bronze);
            
            // Total
            holder.total_count = (TextView) convertview.findViewById(R.id.medal_tally_item_total);
          
            convertview.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertview.getTag();
        }

        if (null != _medalTableList)
        {
            TextView holder_position = null;
            ImageView holder_country_flag = null;
            TextView holder_country_name = null;
            TextView holder_gold_count = null;
            TextView holder_silver_count = null;
            TextView holder_bronze_count = null;
            TextView holder_total_count = null;
            
            holder_position = holder.position;
            holder_country_flag = holder.country_flag;
            holder_country_name = holder.country_name;
            holder_gold_count = holder.gold_count;
            holder_silver_count = holder.silver_count;
            holder_bronze_count = holder.bronze_count;
            holder_total_count = holder.total_count;

            int position = adapter_item_position;
            if (null != _medalTableList)                                                        // The medal table list may be null
            {
                if (_medalTableList.size() > adapter_item_position)                             // Check for the Array List boundaries
                {
                    OlymMedalTable medalItem =  _medalTableList.get(position);                  // Get the correct data list element.
                    if(medalItem != null)                                                       // Ensure the Medal Item is not NULL
                    {
                        // Shown as given by the data, not derived from the row index.
                        String  szPosition = Integer.toString(medalItem.position);
                        holder_position.setText(szPosition);
    
                        {
                            // The country is looked up by id in the shared cache. An unknown id
                            // blanks the name and the flag.
                            holder_country_flag.setImageResource(R.drawable.empty_image);
                            OlymCountry country =  OlymModelDataCache.getOlymModelCacheInstance().getCountry(medalItem.country_id);
                             if (null != country)
                             {
                                holder_country_name.setText(country.name);
                            
                                 // Set Country Flag
                                 int flag_resource = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
                                 // -1 means no drawable matches the flag name. In that case the
                                 // flag view keeps the empty image.
                                 if (-1 != flag_resource)
                                 {
                                     holder_country_flag.setImageResource(flag_resource);
                                 }
                             }
                             else
                             {
                                 holder_country_name.setText("");
                             }
                        }
                        String  szGold = Integer.toString(medalItem.gold);
                        holder_gold_count.setText(szGold);
                       
                        String  szSilver = Integer.toString(medalItem.silver);
                        holder_silver_count.setText(szSilver);
    
                        String  szBronze = Integer.toString(medalItem.bronze);
                        holder_bronze_count.setText(szBronze);
                       
                        // The total is computed here as the sum of the three counts. Example: 3
                        // gold, 1 silver and 2 bronze give 6.
                        int total = medalItem.gold + medalItem.silver + medalItem.bronze;
                        String  szTotalMedal = Integer.toString(total);
                        holder_total_count.setText(szTotalMedal);
                    }
                }
            }
            else
            {
                holder_position.setText("");
                holder_country_name.setText("");
                holder_gold_count.setText("");
                holder_silver_count.setText("");
                holder_bronze_count.setText("");
                holder_total_count.setText("");
            }
        }
        return convertview;
    }
    
    /**
     * Cached child views of one medal row, stored as the row's tag.
     */
    private static class ViewHolder
    {
        TextView position;
        ImageView country_flag;
        TextView  country_name;
        TextView gold_count;
        TextView silver_count;
        TextView bronze_count;
        TextView total_count;
    }
}
