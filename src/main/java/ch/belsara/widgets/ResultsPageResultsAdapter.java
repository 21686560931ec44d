/*
 * Groups schedule results by calendar day and flattens them into one scrolling list, where each
 * day gives one header row followed by that day's results. The constructor and addMoreData fill a
 * map from a "yyyy-MM-dd" day key to that day's results, order the keys newest day first, and sort
 * each day's list with the results' own ordering, then reverse it. The adapter counts total
 * results plus one header per day. getView walks the ordered keys to turn a flat list position
 * into either a date header or a row inside a day. A result row inflates a head-to-head layout for
 * up to two participants or a group layout otherwise, with its views cached in a ViewHolder tag.
 * populateViewHolder fills names, flags, medals and scores from the model cache and the team
 * database, ordered by placement, and tapping a row opens a detail dialog for that result.
 */
package ch.belsara.widgets;

import android.app.Dialog;
import android.content.Context;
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
import ch.belsara.utils.ResourceNameToResourceIdMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ResultsPageResultsAdapter extends BaseAdapter {
    private static final String TAG = "ResultPageResultsAdapter";
    /**
     * Maps a day key to every result on that day; the keys are zero-padded "yyyy-MM-dd" strings,
     * so plain string order matches date order.
     */
    private HashMap<String, List<OlymScheduleResult>> _resultsHash = null;
    /**
     * Total number of list rows, which is every result plus one header per day; for example, two
     * days with 3 and 2 results give 3 + 2 + 2 = 7 rows.
     */
    private int _count = 0;
    /**
     * Day keys in display order, newest first; getView walks this list to find the section for a
     * position, so it must stay in step with _resultsHash.
     */
    private List<String> _keys = null;
    private Context _resultAdapterContext;
    private TeamDBManager _teamDBManager;

    /**
     * If a_Results is null, the map is left empty, _keys stays null and the count stays 0, so
     * getView is never asked for a row.
     */
    public ResultsPageResultsAdapter(Context context, List<OlymScheduleResult> a_Results) {
        _resultAdapterContext = context;
        _resultsHash = new HashMap<String, List<OlymScheduleResult>>();
        _count = 0;
        if(a_Results != null) {
            for (OlymScheduleResult result : a_Results) {
                // result.date is read as epoch milliseconds and formatted in the device's default
                // time zone, so which day a result falls on depends on that zone.
                Date resultDate = new Date(result.date);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String key = formatter.format(resultDate);
                // Get-or-create: a new day gets a fresh list, and put simply stores the same list
                // again when the day already exists.
                List<OlymScheduleResult> list = _resultsHash.get(key);
                if (list == null) {
                    list = new ArrayList<OlymScheduleResult>();
                }
                list.add(result);
                _resultsHash.put(key, list);
            }
            for (List<OlymScheduleResult> list : _resultsHash.values()) {
                if (list != null) {
                    _count += list.size();
                }
            }
            // One extra row for each day's section header.
            _count += _resultsHash.keySet().size();
            _keys = new ArrayList<String>();
            for (String key : _resultsHash.keySet()) {
                _keys.add(key);
            }
            // Sorting ascending and then reversing puts the newest day first.
            Collections.sort(_keys);
            Collections.reverse(_keys);

            for (String key : _keys) {
                List<OlymScheduleResult> list = _resultsHash.get(key);
                // The list is sorted in place with OlymScheduleResult's own compareTo and then
                // reversed, so the put only stores the same list again.
                Collections.sort(list);
                Collections.reverse(list);
                _resultsHash.put(key, list);
            }
        }
    }

    @Override
    public int getCount() {
        return (_resultsHash == null) ? 0 : _count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the flat list position, including header rows.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // countSoFar is the flat position of the current day's header. Trace with days A (3
        // results) and B (2): for position 5, A's header is at 0 and A covers positions up to 3,
        // so countSoFar becomes 4. B's header is at 4, and 5 < 4 + 1 + 2, so the row is B's result
        // at index 5 - 4 - 1 = 0.
        int countSoFar = 0;
        if (_resultsHash != null) {
            for (String key : _keys) {
                List<OlymScheduleResult> list = _resultsHash.get(key);
                if (position == countSoFar) {
                    // The header text comes from the first result's date, shown as the month name
                    // and day in the default locale.
                    Date date = new Date(list.get(0).date);
                    SimpleDateFormat formatter = new SimpleDateFormat("MMMM d");
                    convertview = getSectionHeader(formatter.format(date), convertview, parent);
                    return convertview;
                }
                if (position < (countSoFar + 1 + list.size())) {
                    convertview = getView(position - countSoFar - 1, key, convertview, parent);
                    return convertview;
                }
                countSoFar += list.size() + 1;
            }
        }
        // A position past the last section returns the recycled view unchanged.
        return convertview;
    }

    // Render the date section header
    private View getSectionHeader(String title, View convertView, ViewGroup parent) {
        // Header views are bare TextViews with no tag, while result rows carry a ViewHolder tag,
        // so a recycled result row is never reused as a header.
        if ((convertView == null) || (convertView.getTag() != null)) {
            convertView = new TextView(_resultAdapterContext);
        }

        ((TextView) convertView).setText(title);
        // Padding values are raw pixels, not density-scaled units.
        convertView.setPadding(20, 4, 20, 4);
        return convertView;
    }

    /**
     * Here position is an index within the day's list named by section, not a flat list position.
     */
    private View getView(int position, String section, View convertView, ViewGroup parent) {
        if (_resultsHash == null) {
            return null;
        }
        List<OlymScheduleResult> list = _resultsHash.get(section);
        if (list == null || list.size() <= position) {
            return null;
        }
        final OlymScheduleResult schedule = list.get(position);

        if (schedule == null) {
            return null;
        }

        ViewHolder holder;

        int participantCount = schedule.participant_count;

        // A recycled view is reused only if it carries a ViewHolder built for exactly the same
        // participant count. For example, a row built for 4 participants is inflated again for a
        // 3-participant result, even though both use the group layout. A header TextView has no
        // tag, so it is always replaced here.
        if ((convertView == null) || (convertView.getTag() == null) || ((ViewHolder) convertView.getTag()).participantCount != participantCount) {
            holder = new ViewHolder();
            holder.participantCount = participantCount;

            // Results with two or fewer participants use the two-row head-to-head layout; that
            // holder's third-row fields stay null, and populateViewHolder checks for this.
            if (participantCount <= 2) {
                // Head to Head

                convertView = LayoutInflater.from(_resultAdapterContext).inflate(R.layout.result_item_head_to_head_event_item, null);

                holder.sportIcon = (ImageView) convertView.findViewById(R.id.result_item_h2h_item_sport_image);
                holder.sportName = (TextView) convertView.findViewById(R.id.result_item_h2h_item_sport_name);
                holder.roundName = (TextView) convertView.findViewById(R.id.result_item_h2h_item_round_name);

                holder.flag1 = (ImageView) convertView.findViewById(R.id.result_item_h2h_item_country_1_flag);
                holder.flag2 = (ImageView) convertView.findViewById(R.id.result_item_h2h_item_country_2_flag);

                holder.country1 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_country_1_name);
                holder.country2 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_country_2_name);

                holder.athlete1 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_athlete_1_name);
                holder.athlete2 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_athlete_2_name);

                holder.medal1 = (ImageView) convertView.findViewById(R.id.result_item_h2h_item_athlete_1_medal);
                holder.medal2 = (ImageView) convertView.findViewById(R.id.result_item_h2h_item_athlete_2_medal);

                holder.score1 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_athlete_1_score);
                holder.score2 = (TextView) convertView.findViewById(R.id.result_item_h2h_item_athlete_2_score);
            } else {
                // Group

                convertView = LayoutInflater.from(_resultAdapterContext).inflate(R.layout.result_item_group_event_item, null);

                holder.sportIcon = (ImageView) convertView.findViewById(R.id.result_item_group_item_sport_image);
                holder.sportName = (TextView) convertView.findViewById(R.id.result_item_group_item_sport_name);
                holder.roundName = (TextView) convertView.findViewById(R.id.result_item_group_item_round_name);

                holder.flag1 = (ImageView) convertView.findViewById(R.id.result_item_group_item_country_1_flag);
                holder.flag2 = (ImageView) convertView.findViewById(R.id.result_item_group_item_country_2_flag);
                holder.flag3 = (ImageView) convertView.findViewById(R.id.result_item_group_item_country_3_flag);

                holder.country1 = (TextView) convertView.findViewById(R.id.result_item_group_item_country_1_name);
                holder.country2 = (TextView) convertView.findViewById(R.id.result_item_group_item_country_2_name);
                holder.country3 = (TextView) convertView.findViewById(R.id.result_item_group_item_country_3_name);

                holder.athlete1 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_1_name);
                holder.athlete2 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_2_name);
                holder.athlete3 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_3_name);

                holder.medal1 = (ImageView) convertView.findViewById(R.id.result_item_group_item_athlete_1_medal);
                holder.medal2 = (ImageView) convertView.findViewById(R.id.result_item_group_item_athlete_2_medal);
                holder.medal3 = (ImageView) convertView.findViewById(R.id.result_item_group_item_athlete_3_medal);

                holder.score1 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_1_score);
                holder.score2 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_2_score);
                holder.score3 = (TextView) convertView.findViewById(R.id.result_item_group_item_athlete_3_score);
            }
            // The tag marks this view as a result row, which both this method and getSectionHeader
            // test for.
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // Data is bound on every call, whether the view is new or recycled.
        populateViewHolder(holder, schedule);

        // A new listener is set on each bind, so a recycled row opens the dialog for the result it
        // now shows, not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog detailedScheduleResultDialog = new OlymDetailedScheduleResultDialog(_resultAdapterContext, schedule);
                detailedScheduleResultDialog.show();
            }
        });
        return convertView;
    }

    private void populateViewHolder(ViewHolder holder, OlymScheduleResult schedule) {
        // Every slot is cleared first so a recycled row shows no leftover names, flags or medals
        // from its previous result; the third row exists only in the group layout.
        holder.country1.setText("");
        holder.country2.setText("");
        holder.flag1.setImageResource(R.drawable.empty_image);
        holder.flag2.setImageResource(R.drawable.empty_image);
        holder.athlete1.setText("");
        holder.athlete2.setText("");
        setMedal("", holder.medal1);
        setMedal("", holder.medal2);
        holder.score1.setText("");
        holder.score2.setText("");
        if (holder.country3 != null && holder.flag3 != null && holder.athlete3 != null && holder.medal3 != null && holder.score3 != null) {
            holder.country3.setText("");
            holder.flag3.setImageResource(R.drawable.empty_image);
            holder.athlete3.setText("");
            setMedal("", holder.medal3);
            holder.score3.setText("");
        }

        // Set icon
        OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().getSport(schedule.sport_id);
        // The sport icon path is built from the sport's category id with an "_inv.png" suffix.
        String imageName = "images/sports/" + sport.sports_category_id + "_inv.png";
        OlymUtils.setImage(imageName, holder.sportIcon, _resultAdapterContext);

        // Set sport name
        holder.sportName.setText(OlymModelDataCache.getOlymModelCacheInstance().getSport(schedule.sport_id).name);

        // Set round name
        holder.roundName.setText(schedule.round_name);

        // Set placements
        int participantCount = schedule.participant_count;
        // Parallel arrays indexed by participant; they need schedule.results and
        // schedule.participant_ids to hold at least participant_count entries each.
        String[] participants = new String[participantCount];
        int[] flagResource = new int[participantCount];
        String[] countries = new String[participantCount];
        String[] medals = new String[participantCount];
        String[] score = new String[participantCount];
        int[] positions = new int[participantCount];

        _teamDBManager = TeamDBManager.getTeamDBMgrInstance(_resultAdapterContext);

        for (int i = 0; i < participantCount; i++) {
            medals[i] = schedule.results[i].getMedal();
            positions[i] = schedule.results[i].getPosition();
            score[i] = schedule.results[i].getScore();
            // For event type "T", each participant id is a team id looked up in the team database;
            // otherwise it is an athlete id looked up in the model cache. If the lookup fails, the
            // name and country stay null. If the country is missing, the country stays null and
            // the flag id stays 0.
            if (schedule.event_type.equals("T")) {

                int teamID = schedule.participant_ids[i];
                OlymTeam team = _teamDBManager.getTeamById(teamID);

                if ( team != null) {
                    OlymCountry country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(team.country_id);
                    participants[i] = team.name;
                    if(country != null) {
                        countries[i] = country.short_name;
                        flagResource[i] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
                    }
                }
            } else {
                int athleteID = schedule.participant_ids[i];
                OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
                if (athlete != null) {
                    OlymCountry country = OlymModelDataCache.getOlymModelCacheInstance().getCountry(athlete.getCountry_id());
                    // The athlete's display name is built by OlymUtils with the argument 9.
                    participants[i] = OlymUtils.getAthleteDisplayName(athlete, 9);
                    if(country != null) {
                        countries[i] = country.short_name;
                        flagResource[i] = ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(country.flag_url);
                    }
                }
            }
        }

        // Sort by position ascending, where 1 is the best.
        for (int i = 0; i < positions.length - 1; i++) {
            //find index of the smallest element.
            int minindex = i;
            // The strict comparison keeps the first smallest position found. This selection sort
            // is not stable, so participants with equal positions may change order.
            for (int j = i + 1; j < positions.length; j++) {
                if (positions[minindex] > positions[j]) {
                    minindex = j;
                }
            }
            //swap the one that's in the right spot with the smallest.
            int tempInt = positions[minindex];
            // Every parallel array is swapped at the same pair of indices so each participant's
            // fields stay together. Trace for positions [3,1,2]: step 0 swaps indices 0 and 1 to
            // give [1,3,2], and step 1 swaps indices 1 and 2 to give [1,2,3].
            positions[minindex] = positions[i];
            positions[i] = tempInt;

            String tempString = countries[minindex];
            countries[minindex] = countries[i];
            countries[i] = tempString;

            tempString = participants[minindex];
            participants[minindex] = participants[i];
            participants[i] = tempString;

            tempString = medals[minindex];
            medals[minindex] = medals[i];
            medals[i] = tempString;

            tempString = score[minindex];
            score[minindex] = score[i];
            score[i] = tempString;

            tempInt = flagResource[minindex];
            flagResource[minindex] = flagResource[i];
            flagResource[i] = tempInt;
        }

        // Set country, flag, athlete for each row
        for (int i = 0; i < participantCount; i++) {
            // Only the first three participants after sorting are shown; any further ones are
            // ignored.
            switch (i) {
                case 0:
                    // formatScore throws NullPointerException on a null score, and the catch then
                    // skips the rest of this slot. Because the setter order differs between cases,
                    // a null score here leaves medal1 and flag1 at their cleared values, while in
                    // case 1 the flag and country are also skipped.
                    try {
                        holder.country1.setText(countries[i]);
                        holder.athlete1.setText(participants[i]);
                        holder.score1.setText(formatScore(score[i]));
                        setMedal(medals[i], holder.medal1);
                        holder.flag1.setImageResource(flagResource[i]);
                    } catch(NullPointerException e) {
                    }
                    break;
                case 1:
                    try {
                        holder.athlete2.setText(participants[i]);
                        holder.score2.setText(formatScore(score[i]));
                        setMedal(medals[i], holder.medal2);
                        holder.flag2.setImageResource(flagResource[i]);
                        holder.country2.setText(countries[i]);
                    } catch(NullPointerException e) {
                    }
                    break;
                case 2:
                    // This checks that the group layout, and so the third-row views, is in use.
                    if (schedule.participant_count > 2) {
                        try {
                            holder.flag3.setImageResource(flagResource[i]);
                            holder.country3.setText(countries[i]);
                            holder.athlete3.setText(participants[i]);
                            setMedal(medals[i], holder.medal3);
                            holder.score3.setText(formatScore(score[i]));
                        } catch(NullPointerException e) {
                        }
                    }
                    break;
            }
        }
    }

    private String formatScore(String score) {
        // Each pipe becomes two spaces, so "6-4|7-5" is shown as "6-4  7-5"; a null score throws,
        // and the callers catch it.
        return score.replace("|", "  ");
    }

    /**
     * Matching is case-insensitive; any other value, including the empty string used when
     * clearing, sets the view to INVISIBLE, so the medal's space stays in the layout.
     */
    private void setMedal(String medal, ImageView medalView) {
        try {
            if (medal != null) {
                if (medal.equalsIgnoreCase("Gold")) {
                    medalView.setImageResource(R.drawable.medal_no_tag_gold);
                    medalView.setVisibility(View.VISIBLE);
                } else if (medal.equalsIgnoreCase("Silver")) {
                    medalView.setImageResource(R.drawable.medal_no_tag_silver);
                    medalView.setVisibility(View.VISIBLE);
                } else if (medal.equalsIgnoreCase("Bronze")) {
                    medalView.setImageResource(R.drawable.medal_no_tag_bronze);
                    medalView.setVisibility(View.VISIBLE);
                } else {
                    medalView.setVisibility(View.INVISIBLE);
                }
            } else {
                medalView.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Holds the views of one inflated result row, so rebinding does not repeat findViewById.
     */
    private static class ViewHolder {
        /**
         * The participant count the row was inflated for, checked before a recycled view is
         * reused.
         */
        int participantCount;

        ImageView sportIcon;

        TextView sportName;

        TextView roundName;

        // First Country Row
        ImageView flag1;

        TextView country1;

        TextView athlete1;

        TextView score1;

        ImageView medal1;

        // Second Country Row
        ImageView flag2;

        TextView country2;

        TextView athlete2;

        TextView score2;

        ImageView medal2;

        // Third Country Row
        ImageView flag3;

        /**
         * The third-row fields stay null in the head-to-head layout.
         */
        TextView country3;

        TextView athlete3;

        TextView score3;

        ImageView medal3;
    }

    /**
     * Merges a new batch into the existing day map rather than replacing it, then recounts rows
     * from zero and rebuilds and re-sorts the keys. Unlike the constructor, it dereferences
     * a_Results without a null check.
     */
    public void addMoreData(List<OlymScheduleResult> a_Results) {
        _count = 0;
        for (OlymScheduleResult result : a_Results) {
            Date resultDate = new Date(result.date);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String key = formatter.format(resultDate);
            List<OlymScheduleResult> list = _resultsHash.get(key);
            if (list == null) {
                list = new ArrayList<OlymScheduleResult>();
            }
            list.add(result);
            _resultsHash.put(key, list);
        }
        for (List<OlymScheduleResult> list : _resultsHash.values()) {
            if(list != null){
                _count += list.size();
            }
        }
        _count += _resultsHash.keySet().size();
        _keys = new ArrayList<String>();
        for (String key : _resultsHash.keySet()){
            _keys.add(key);
        }
        Collections.sort(_keys);
        Collections.reverse(_keys);

        for (String key : _keys){
            List<OlymScheduleResult> list = _resultsHash.get(key);
            // Existing days are sorted again, so a day that gains results keeps the same reversed
            // order across batches.
            Collections.sort(list);
            Collections.reverse(list);
            _resultsHash.put(key, list);
        }
    }
}
