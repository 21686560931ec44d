/*
 * Binds medal table rows on top of `OlymbuzzBaseAdapter`, which inflates the layout, creates this
 * `ViewHolder` by reflection and owns the list. For each newly inflated row the base calls
 * `connectHolderObject` once; on each bind it calls `populateListItem` with the item at that
 * position. Each row shows the place, the country name and flag from the shared model cache, the
 * three medal counts and their sum.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.util.ArrayList;

public class NewMedalTableAdapter extends OlymbuzzBaseAdapter
{
    private static final String  TAG = "NewMedalTableAdapter";
    
    /**
     * The layout id and holder class given here are what the base adapter inflates and
     * instantiates for every new row.
     */
    public NewMedalTableAdapter(Context context, ArrayList<?> medalTables)
    {
        super(R.layout.medal_tally_item, context, ViewHolder.class, medalTables);
    }

    /**
     * Called by the base adapter only right after inflating a row, before the holder is stored as
     * the row's tag.
     */
    @Override
    public void connectHolderObject(View convertView, Object holderObj)
    {
        ViewHolder holder = (ViewHolder)holderObj;
        
        // Position in the table
        holder.position = (TextView) convertView.findViewById(R.id.medal_tally_item_position);

        // Country Flag
        holder.countryFlag = (ImageView) convertView.findViewById(R.id.medal_tally_item_country);

        // Country Name
        holder.countryName = (TextView) convertView.findViewById(R.id.medal_tally_item_country_name);
        
        // Gold Count
        holder.goldCount = (TextView) convertView.findViewById(R.id.medal_tally_item_gold);
        
        // Silver Count
        holder.silverCount = (TextView) convertView.findViewById(R.id.medal_tally_item_silver);

        // Bronze Count
        holder.bronzeCount = (TextView) convertView.findViewById(R.id.medal_tally_item_bronze);
        
        // Total
        holder.totalCount = (TextView) convertView.findViewById(R.id.medal_tally_item_total);
    }

    /**
     * Called on every bind, recycled rows included, so every field has to be rewritten here.
     */
    @Override
    public void populateListItem(Object holderObj, Object listItem)
    {
        OlymMedalTable medalItem = (OlymMedalTable)listItem;
        ViewHolder holder = (ViewHolder)holderObj;
        // The flag is reset before anything else, so a recycled row never keeps another country's
        // flag when the country is unknown or has no matching drawable.
        holder.countryFlag.setImageResource(R.drawable.empty_image);
        
        if(medalItem != null)
        {
            String  szPosition = Integer.toString(medalItem.position);
            holder.position.setText(szPosition);

            {
                // The country is looked up by id in the shared cache. An unknown id blanks the
                // name and leaves the empty flag.
                OlymCountry country =  OlymModelDataCache.getOlymModelCacheInstance().getCountry(medalItem.country_id);
                 if (null != country)
                 {
                    holder.countryName.setText(country.name);
                
                     // Set Country Flag
                     int flag_resource = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
                     // -1 means no drawable matches the flag name. In that case the flag view
                     // keeps the empty image.
                     if (-1 != flag_resource)
                     {
                         holder.countryFlag.setImageResource(flag_resource);
                     }
                 }
                 else
                 {
                     holder.countryName.setText("");
                 }
            }
            String  szGold = Integer.toString(medalItem.gold);
            holder.goldCount.setText(szGold);
           
            String  szSilver = Integer.toString(medalItem.silver);
            holder.silverCount.setText(szSilver);

            String  szBronze = Integer.toString(medalItem.bronze);
            holder.bronzeCount.setText(szBronze);
           
            // The total is worked out here rather than read from the item. For example, 3 gold, 2
            // silver and 1 bronze give 6.
            int total = medalItem.gold + medalItem.silver + medalItem.bronze;
            String  szTotalMedal = Integer.toString(total);
            holder.totalCount.setText(szTotalMedal);
        }
        else
        {
            // A null item clears the texts, and the flag above, so a recycled row shows nothing
            // from before.
            holder.position.setText("");
            holder.countryName.setText("");
            holder.goldCount.setText("");
            holder.silverCount.setText("");
            holder.bronzeCount.setText("");
            holder.totalCount.setText("");
        }
    }
    
    /**
     * Created by the base adapter through `Class.newInstance`, so it needs a no-argument
     * constructor.
     */
    private static class ViewHolder
    {
        TextView position;
        ImageView countryFlag;
        TextView  countryName;
        TextView goldCount;
        TextView silverCount;
        TextView bronzeCount;
        TextView totalCount;
    }

}
