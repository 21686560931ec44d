/*
 * Shows scheduled results as a list split into day sections, newest day first, each section led by
 * a bold date header. The constructor groups the results by day, sorts the days and each day's
 * results, and counts one row per result plus one per day; `_resultsHash`, `_keys` and `_count`
 * are built there and only read afterwards. `getView` maps a flat list position to either a header
 * (`getSectionHeader`) or a position inside one day (the four-argument `getView`). Each result row
 * names the top three places from the shared model cache or the team database, shows medals
 * through `setMedal`, and opens a detail dialog when tapped.
 */
package ch.belsara.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymTeam;
import ch.belsara.olymActivities.OlymDetailedScheduleResultDialog;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeScreenResultAdapter extends BaseAdapter
{
    private static final String TAG = "resultAdapter";

    /**
     * Used to create header views, inflate result rows, reach the team database and open the
     * detail dialog.
     */
    private Context _resultAdapterContext = null;
    /**
     * Maps a day key in "yyyy-MM-dd" form to the results on that day. After the constructor, each
     * list is in reversed natural order.
     */
    private HashMap<String, List<OlymScheduleResult>> _resultsHash = null;
    /**
     * Total number of list rows: every result plus one header per day. For example, 5 results over
     * 2 days give 7.
     */
    private int _count = 0;
    /**
     * Day keys in descending order. This list, not the map's own iteration order, fixes the order
     * of the sections.
     */
    private List<String> _keys = null;
    private int _itemBackgroundResId = -1;

    /**
     * Does all the grouping, counting and sorting up front, so `getView` only has to walk `_keys`
     * and index into the lists. Later changes to `resList` are not seen.
     */
    public HomeScreenResultAdapter(Context context, List<OlymScheduleResult> resList)
    {
        // Save a reference to the context so that we can inflate the layout XML into view later
        this._resultAdapterContext = context;

        // Keyed by day text rather than by `Date`, so results at different times on the same day
        // fall into one section.
        this._resultsHash = new HashMap<String, List<OlymScheduleResult>>();
        _count = 0;

        // Break up the results by date and put them in the map
        for(OlymScheduleResult result : resList)
        {
            // The formatter uses the device's default time zone and locale, so the day a result is
            // filed under depends on the device settings.
            Date resultDate = new Date(result.date);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String key = formatter.format(resultDate);
            // Gets the day's list or starts a new one. The `put` then stores it; for a list that
            // already exists, this stores the same object again.
            List<OlymScheduleResult> list = _resultsHash.get(key);
            if(null == list)
            {
                list = new ArrayList<OlymScheduleResult>();
            }
            list.add(result);
            _resultsHash.put(key, list);
        }

        // Count the number of items in the list
        int itemCount = 0;
        // Sums the result rows over all days; the header rows are added separately just below.
        for(List<OlymScheduleResult> list : _resultsHash.values())
        {
            if(list != null)
            {
                itemCount += list.size();
            }

        }

        _count += itemCount;

        // Add in the number of sections
        _count = _count + _resultsHash.keySet().size();

        // Sort the keys
        _keys = new ArrayList<String>();
        for(String key : _resultsHash.keySet())
        {
            _keys.add(key);
        }
        // Keys in "yyyy-MM-dd" form sort as text in date order, so sorting and then reversing puts
        // the newest day first.
        Collections.sort(_keys);
        Collections.reverse(_keys);

        for(String key : _keys)
        {
            List<OlymScheduleResult> list = _resultsHash.get(key);
            // Orders by the `Comparable` order of `OlymScheduleResult`, then reverses it, so
            // results inside a day come in descending order.
            Collections.sort(list);
            Collections.reverse(list);
            _resultsHash.put(key, list);
        }
    }

    
    /**
     * Returns the row count worked out in the constructor, headers included. `getView` must accept
     * every position below this count.
     */
    public int getCount()
    {
        return(_resultsHash == null) ? 0 : _count;
    }

    /**
     * Uses the position itself as the row id.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns null for every position. The rows are built straight from `_resultsHash` in
     * `getView`, not through this method.
     */
    public Object getItem(int position)
    {
        return null;
    }

    // Team events are marked with the event type "T"
    private boolean isTeamEvent(OlymScheduleResult schedule)
    {
        boolean status = false;
        
        if(schedule.event_type.compareTo("T") == 0)
        {
            status = true;
        }
        
        return status;
    }
    
    /**
     * Walks the sections in `_keys` order and keeps in `countSoFar` the flat position of the
     * current section's header. For example, with day A holding 2 results and day B holding 3:
     * position 0 is A's header, 1–2 are A's results 0–1, 3 is B's header, and 4–6 are B's results
     * 0–2.
     */
    public View getView(int position, View convertview, ViewGroup parent)
    {
        // Starts as the view passed in, so a position past every section returns that view
        // unchanged.
        View convertView = convertview;
        if(_resultsHash != null)
        {
            int countSoFar = 0;
            for(String key : _keys)
            {
                List<OlymScheduleResult> list = _resultsHash.get(key);

                // This position is the header
                if(position == countSoFar)
                {
                    // The format is month followed by day
                    Date date = new Date(list.get(0).date);
                    // Full month name followed by the day number, in the default locale. The date
                    // is taken from the section's first result.
                    SimpleDateFormat formatter = new SimpleDateFormat("MMMM d");
                    // Passes the original `convertview`, so `getSectionHeader` decides whether
                    // that view can be reused as a header.
                    convertView = getSectionHeader(formatter.format(date), convertview, parent);

                    break;
                }

                // The position is this section but not the header
                if(position < countSoFar + 1 + list.size())
                {
                    // Turns the flat position into an index inside this day. For example, position
                    // 4 with `countSoFar` 3 gives index 0 of day B.
                    convertView = getView(position - countSoFar - 1, key, convertview, parent);

                    break;
                }

                // Skips this section's header and all of its result rows before checking the next
                // day.
                countSoFar += list.size() + 1;
            }
        }

        return convertView;
    }

    /**
     * Reuses only untagged views. Result rows carry a `ViewHolder` tag, so a recycled result row
     * is never cast to `TextView` here; a new `TextView` is made instead.
     */
    private View getSectionHeader(String title, View convertView, ViewGroup parent)
    {
        if((null == convertView) || (null != convertView.getTag()))
        {
            convertView = new TextView(this._resultAdapterContext);
        }

        ((TextView) convertView).setText(title);
        ((TextView) convertView).setTypeface(Typeface.DEFAULT_BOLD);
        // Padding is in pixels: 20 on the left and right, 4 on the top and bottom.
        convertView.setPadding(20, 4, 20, 4);
        return convertView;
    }

    /**
     * Binds result number `position` of the day `section`. It returns null when the day is
     * missing, the index is out of range or the result is null. The untagged header `TextView`s
     * are never reused here, because a row is inflated whenever there is no tag.
     */
    public View getView(int position, String section, View convertview, ViewGroup parent)
    {
        View convertView = null;
        if(_resultsHash != null)
        {
            // Declared final so the click listener below can capture the day's list and result.
            final List<OlymScheduleResult> list = _resultsHash.get(section);

            if((null != list) && (list.size() > position))
            {
                final OlymScheduleResult result = list.get(position);
                if(result != null)
                {
                    boolean isTeamEvent = isTeamEvent(result);

                    // If the convertview is being REUSED. NULL indicates new. Check the Tag
                    // The last time we created this view we saved off a reference to the holder in
                    // the tag of the control. If this is not NULL then use it. Basically if this view
                    // was created by us previously then it will have a tag else it will be NULL
                    ViewHolder holder;
                    if((null == convertview) || (null == convertview.getTag()))
                    {
                        LayoutInflater inflator = LayoutInflater.from(_resultAdapterContext);
                        // Inflated without a parent, so the layout parameters of the row's root
                        // view are ignored.
                        convertview = inflator.inflate(R.layout.home_screen_result_tab, null);

                        holder = new ViewHolder();

                        holder.sportName = (TextView) convertview.findViewById(R.id.home_screen_result_sport_name);
                        holder.roundName = (TextView) convertview.findViewById(R.id.home_screen_result_round_name);
                        holder.country1 = (TextView) convertview.findViewById(R.id.home_screen_result_country_1);
                        holder.country2 = (TextView) convertview.findViewById(R.id.home_screen_result_country_2);
                        holder.country3 = (TextView) convertview.findViewById(R.id.home_screen_result_country_3);
                        holder.medal1 = (ImageView) convertview.findViewById(R.id.home_screen_result_medal_1);
                        holder.medal2 = (ImageView) convertview.findViewById(R.id.home_screen_result_medal_2);
                        holder.medal3 = (ImageView) convertview.findViewById(R.id.home_screen_result_medal_3);
                        holder.athlete1 = (TextView) convertview.findViewById(R.id.home_screen_result_athlete_1);
                        holder.athlete2 = (TextView) convertview.findViewById(R.id.home_screen_result_athlete_2);
                        holder.athlete3 = (TextView) convertview.findViewById(R.id.home_screen_result_athlete_3);

                        // The holder stored as the tag is what later calls pick up, and it is also
                        // how `getSectionHeader` tells a result row apart from a header.
                        convertview.setTag(holder);
                    }
                    else
                    {
                        holder = (ViewHolder) convertview.getTag();
                    }

                    if(result != null)
                    {
                        OlymModelDataCache cache = OlymModelDataCache.getOlymModelCacheInstance();
                        OlymSports sports = cache.getSport(result.sport_id);
                        // The sport name is set only when the sport is found in the cache and the
                        // view exists. Otherwise, a recycled row keeps whatever text it showed
                        // before.
                        if((sports != null) && (holder.sportName != null))
                        {
                            holder.sportName.setText(sports.name);
                        }
                        holder.roundName.setText(result.round_name);

                        // `rank[k]` holds the index of the participant in place k+1. Slots with no
                        // matching place stay 0, so they point at participant 0.
                        int[] rank = new int[3];

                        // Map the top three positions to participant indices
                        for(int i = 0; i < result.participant_count; i++)
                        {
                            // Only places 1 to 3 are kept. If two participants share a place, the
                            // later index wins. For example, places [2,1] give rank[0]=1 and
                            // rank[1]=0; a tie of [1,1] gives rank[0]=1 and rank[1]=0 (the
                            // default).
                            if((result.results[i].getPosition() <= 3) &&
                               (result.results[i].getPosition() > 0))
                            {
                                rank[result.results[i].getPosition() - 1] = i;
                            }
                        }
                        // Two participants facing each other
                        if(result.participant_count <= 2)
                        {
                            // Team names come from the team database, which is looked up by
                            // participant id each time a row is bound.
                            if(result.event_type.equalsIgnoreCase("T"))
                            {
                                OlymTeam team = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext)
                                                    .getTeamById(result.participant_ids[rank[0]]);
                                if(null !=  team)
                                {
                                    holder.athlete1.setText(team.name);
                                    
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                                    if (null != cached_country)
                                    {
                                        holder.country1.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        // A single space blanks the field, so a recycled row does
                                        // not keep another result's country.
                                        holder.country1.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete1.setText(" ");
                                    holder.country1.setText(" ");
                                }

                                team = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext)
                                                    .getTeamById(result.participant_ids[rank[1]]);
                                if(null !=  team)
                                {
                                    holder.athlete3.setText(team.name);
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                                    if (null != cached_country)
                                    {
                                        holder.country3.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country3.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete3.setText(" ");
                                    holder.country3.setText(" ");
                                }
                            }
                            else if(result.event_type.equalsIgnoreCase("I"))
                            {
                                // Individual event   
                                OlymCachedAthlete athlete = cache.getCachedAthlete(result.participant_ids[rank[0]]);
                                if (null != athlete)
                                { 
                                    // Passes 16 as the display-name argument in this two-name
                                    // layout; the three-name layout below passes 10.
                                    holder.athlete1.setText(OlymUtils.getAthleteDisplayName(athlete, 16));
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                                    if (null != cached_country)
                                    {
                                        holder.country1.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country1.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete1.setText(" ");
                                    holder.country1.setText(" ");
                                }

                                athlete = cache.getCachedAthlete(result.participant_ids[rank[1]]);
                                if (null != athlete)
                                {     
                                    holder.athlete3.setText(OlymUtils.getAthleteDisplayName(athlete, 16));
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                                    if (null != cached_country)
                                    {
                                        holder.country3.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country3.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete3.setText(" ");
                                    holder.country3.setText(" ");
                                }
                            }

                            // The empty string reaches `setMedal`'s fallback branch, so the middle
                            // medal is hidden in the head-to-head layout.
                            setMedal(result.results[rank[0]].getMedal(), holder.medal1);
                            setMedal("", holder.medal2);
                            setMedal(result.results[rank[1]].getMedal(), holder.medal3);
                            // Set the color in the middle box to green
                            holder.country2.setTextColor(Color.GREEN);
                            
                            // Equal positions mean the event was a tie
                            if (result.results[0].getPosition() != result.results[1].getPosition())
                            {
                                // Compares the participants in array order, not by `rank`.
                                // Different places give "def"; equal places give "drew".
                                holder.country2.setText("def"); //def. is the verb tense for defeat
                            }
                            else
                            {
                                holder.country2.setText("drew");
                            }
                            // Clears the middle athlete text, which the three-participant layout
                            // fills when a row is reused.
                            holder.athlete2.setText("");
                        }
                        // Must be three participants or more
                        else if(result.participant_count > 2)
                        {
                            // Podium layout: places 1, 2 and 3 go to slots 1, 2 and 3, each with
                            // its own country and medal.
                            if(result.event_type.equalsIgnoreCase("T"))
                            {
                                OlymTeam team = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext)
                                                         .getTeamById(result.participant_ids[rank[0]]);

                                if(null !=  team)
                                {
                                    holder.athlete1.setText(team.name);
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                                    if (null != cached_country)
                                    {
                                        holder.country1.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country1.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete1.setText(" ");
                                    holder.country1.setText(" ");
                                }

                                team = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext)
                                                     .getTeamById(result.participant_ids[rank[1]]);
                                if(null !=  team)
                                {
                                    // In this layout the middle slot holds second place, not a
                                    // verb as in the head-to-head layout.
                                    holder.athlete2.setText(team.name);
                                     // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                                    if (null != cached_country)
                                    {
                                        holder.country2.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country2.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete2.setText(" ");
                                    holder.country2.setText(" ");
                                }

                                team = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext)
                                                        .getTeamById(result.participant_ids[rank[2]]);
                                if(null !=  team)
                                {
                                    holder.athlete3.setText(team.name);
                                     // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                                    if (null != cached_country)
                                    {
                                        holder.country3.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country3.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete3.setText(" ");
                                    holder.country3.setText(" ");
                                }
                            }
                            // Individual event   
                            else if(result.event_type.equalsIgnoreCase("I"))
                            {
                               OlymCachedAthlete athlete = cache.getCachedAthlete(result.participant_ids[rank[0]]);
                                if (null != athlete)
                                { 
                                    // Passes 10 here, against 16 in the head-to-head layout.
                                    holder.athlete1.setText(OlymUtils.getAthleteDisplayName(athlete, 10));
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                                    if (null != cached_country)
                                    {
                                        holder.country1.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country1.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete1.setText(" ");
                                    holder.country1.setText(" ");
                                }

                                athlete = cache.getCachedAthlete(result.participant_ids[rank[1]]);
                                if (null != athlete)
                                {     
                                    holder.athlete2.setText(OlymUtils.getAthleteDisplayName(athlete, 10));
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                                    if (null != cached_country)
                                    {
                                        holder.country2.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country2.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete2.setText(" ");
                                    holder.country2.setText(" ");
                                }

                                athlete = cache.getCachedAthlete(result.participant_ids[rank[2]]);
                                if (null != athlete)
                                {     
                                    holder.athlete3.setText(OlymUtils.getAthleteDisplayName(athlete, 10));
                                    // Get the country
                                    OlymCountry cached_country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                                    if (null != cached_country)
                                    {
                                        holder.country3.setText(cached_country.short_name);
                                    }
                                    else
                                    {
                                        holder.country3.setText(" ");
                                    }
                                }
                                else
                                {
                                    holder.athlete3.setText(" ");
                                    holder.country3.setText(" ");
                                }
                            }

                            setMedal(result.results[rank[0]].getMedal(), holder.medal1);
                            setMedal(result.results[rank[1]].getMedal(), holder.medal2);
                            setMedal(result.results[rank[2]].getMedal(), holder.medal3);
                            // Resets the middle text colour, because a recycled head-to-head row
                            // may still have it green.
                            holder.country2.setTextColor(Color.WHITE);
                        }
                     }

                    // A new listener replaces the old one on each bind, so a recycled row opens
                    // the dialog for the result it shows now.
                    convertview.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            Dialog detailedScheduleResultDialog = new OlymDetailedScheduleResultDialog(_resultAdapterContext, result);
                            detailedScheduleResultDialog.show();
                        }
                    });

                    // Only a successfully bound row is handed back; every other path returns null.
                    convertView = convertview;
                }
            }
     	}

        return convertView;
    }

    /**
     * Matches "Gold", "Silver" or "Bronze" in any case and shows the medal image. Null or any
     * other text hides the view as `INVISIBLE`, so the row keeps its space for the medal.
     */
    private void setMedal(String medal, ImageView medalView)
    {
        if(null != medal)
        {
            if(medal.equalsIgnoreCase("Gold"))
            {
                medalView.setImageResource(R.drawable.medal_no_tag_gold);
                medalView.setVisibility(View.VISIBLE);
            }
            else if(medal.equalsIgnoreCase("Silver"))
            {
                medalView.setImageResource(R.drawable.medal_no_tag_silver);
                medalView.setVisibility(View.VISIBLE);
            }
            else if(medal.equalsIgnoreCase("Bronze"))
            {
                medalView.setImageResource(R.drawable.medal_no_tag_bronze);
                medalView.setVisibility(View.VISIBLE);
            }
            else
            {
                medalView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            medalView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the views of a result row so that `findViewById` runs only once per inflated row. It
     * is stored as the row's tag.
     */
    private static class ViewHolder
    {
        TextView sportName;
        TextView roundName;
        TextView country1;
        TextView country2;
        TextView country3;
        ImageView medal1;
        ImageView medal2;
        ImageView medal3;
        TextView athlete1;
        TextView athlete2;
        TextView athlete3;
    }

}
