package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymTeam;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Database manager for schedules and results
 */
public class ScheduleResultsDBManager {

    /**
     * Shared instance from getSchduleResultDBMgrInstance; the constructor stays public, so other
     * instances can still be created.
     */
    private static ScheduleResultsDBManager _schedResultDBMgrInstance = null;

    /**
     * Lazy and unsynchronized, so concurrent first calls may build two instances. The context
     * passed on later calls is ignored.
     */
    public  static ScheduleResultsDBManager getSchduleResultDBMgrInstance(Context acontext)
    {
        if(_schedResultDBMgrInstance == null)
        {
            _schedResultDBMgrInstance = new ScheduleResultsDBManager(acontext);
        }
        return _schedResultDBMgrInstance;
    }
    /*
     * DatabaseHelperInstance
     */
    private DatabaseHelper helper;

    public ScheduleResultsDBManager(Context ctx) {
        helper = DatabaseHelper.getDataBaseHelperInstance(ctx);

    }

    private DatabaseHelper getHelper() {
        return helper;
    }
    
    /*
     * @returns true if the ScheduleResult table exists and has entries
     */
    public boolean isScheduleResultDBLoaded() throws java.sql.SQLException {
    	long count = 0;
    	// The table must exist before countOf is called; otherwise the count stays 0 and the
    	// result is false.
    	boolean isTableExists = getHelper().getScheduleResultDao().isTableExists();
    	if (isTableExists) {
    		count = getHelper().getScheduleResultDao().countOf();
    	}
    	return (count > 0);
    }
    
    

    /**********Database Operations*************/
    /*
	 * @Gets all the ScheduleResults from Database
	 */
    public List<OlymScheduleResult> getScheduleResults() {
        List<OlymScheduleResult> schedules = null;
        try {
            schedules = getHelper().getScheduleResultDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return schedules;
    }
    
    /*
	 * @Adds or updates a ScheduleResult in the Database
	 */
    public void addScheduleResult(OlymScheduleResult a_ScheduleResult) {
        try {
        	getHelper().getScheduleResultDao().createOrUpdate(a_ScheduleResult);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Gets a ScheduleResult for a key
     */
    public Object getScheduleResultWithId(int a_scheduleResultId) {
        // Object return type; null when no row has this id or the query throws.
        Object schedule = null;
        try {
            schedule = getHelper().getScheduleResultDao()
                    .queryForId(a_scheduleResultId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return schedule;
    }

    /*
   * @Gets the ScheduleResults for a date
   */
    public List<OlymScheduleResult> getScheduleResultByDate(String scheduleDate) {
        List<OlymScheduleResult> schedules = null;
        String dateField = "date";
        try {
  			// Exact match on the date column with the string as given, so the value must be in the
  			// stored date format to match.
  			schedules = getHelper().getScheduleResultDao()
           				.queryForEq(dateField,scheduleDate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return schedules;
    }
    
    /*
     * @Gets the ScheduleResults after a date
     */
    public List<OlymScheduleResult> getScheduleResultFromDate(long a_presentDate) {
    	List<OlymScheduleResult> schedules = null;
    	String dateField = "date";
    	// Strictly greater than: an entry dated exactly a_presentDate is not returned. Returns
    	// null if the query throws.
    	QueryBuilder<OlymScheduleResult, Integer> qb = getHelper().getScheduleResultDao().queryBuilder();
    	Where<OlymScheduleResult, Integer> where = qb.where();
        try {
        	where.gt(dateField, a_presentDate);
  			schedules =  qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return schedules;
    }

    /*
     * @Gets the ScheduleResults for a sport
     */
    public List<OlymScheduleResult> getScheduleResultsBySport(String scheduleSport) {
        List<OlymScheduleResult> schedules = null;
        String sportField = "sport_id";
        try {
            schedules = getHelper().getScheduleResultDao()
                    .queryForEq(sportField, scheduleSport);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return schedules;
    }

    /*
    * @Gets the ScheduleResults for a date and venue
    */
    public List<OlymScheduleResult> getScheduleResultsByDateVenue(String scheduleDate, int venue_id) {
        List<OlymScheduleResult> schedules = null;
        String dateField = "date";
        String venueField = "venue_id";

        // queryForFieldValues combines the entries with AND, so both date and venue must match.
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put(dateField, scheduleDate);
        fieldMap.put(venueField, venue_id);

        try {
            schedules = getHelper().getScheduleResultDao()
                    .queryForFieldValues(fieldMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return schedules;
    }
    /*
    * @Gets the ScheduleResults for a venue
    */
    public List<OlymScheduleResult> getScheduleResultsByVenue(int venue_id) {
        List<OlymScheduleResult> schedules = null;
        String venueField = "venue_id";

        try {
            schedules = getHelper().getScheduleResultDao()
                    .queryForEq(venueField, venue_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return schedules;
    }

    /*
     * @Deletes a ScheduleResult
     */
    public void deleteScheduleResult(OlymScheduleResult a_Schedule) {
        try {
        	getHelper().getScheduleResultDao().delete(
                    a_Schedule);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Updates a ScheduleResult
     */
    public void updateScheduleResult(OlymScheduleResult a_Schedule) {
        try {
        	getHelper().getScheduleResultDao().update(
                    a_Schedule);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * @Refreshes a ScheduleResult
     */
    public void refreshScheduleResult(OlymScheduleResult a_Schedule) {
        try {
        	getHelper().getScheduleResultDao().refresh(
                    a_Schedule);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param limit max. number of entries, 0 for all
     * @return all schedule entries without results
     */
    public List<OlymScheduleResult> getAllSchedules(int limit)
    {
        // If the query throws, result stays the empty list, so the caller gets no entries.
        List<OlymScheduleResult> result = new ArrayList<OlymScheduleResult>();
        try {
            result = getHelper().getScheduleResultDao().queryBuilder()
                    .where().eq("results_available", false).query();
        } catch (SQLException e) {
        }
        // limit result
        if (limit != 0)
            result = result.subList(0, Math.min(limit, result.size()));
        // Math.min keeps subList in range: limit 10 with 4 rows gives subList(0, 4). A negative
        // limit makes subList throw.
        return result;
    }

    /**
     * @param limit max. number of entries, 0 for all
     * @return all schedule entries with results available
     */
    public List<OlymScheduleResult> getAllResults(int limit)
    {
        List<OlymScheduleResult> result = new ArrayList<OlymScheduleResult>();
        try {
            result = getHelper().getScheduleResultDao().queryBuilder()
                    .where().eq("results_available", true).query();
        } catch (SQLException e) {
        }
        // limit result
        if (limit != 0)
            result = result.subList(0, Math.min(limit, result.size()));
        return result;
    }

    /**
     * @param limit max. number of entries, 0 for all
     * @return next schedule entries without results, ordered by ascending date
     */
    public List<OlymScheduleResult> getNextSchedules(int limit)
    {
        // 7200000 ms is 2 hours, so events that began up to two hours ago still count as upcoming.
        long now = System.currentTimeMillis() - 7200000; // 2 hours ago
        List<OlymScheduleResult> result = new ArrayList<OlymScheduleResult>();
        try {
            // Sorted ascending before trimming, so a limit keeps the soonest entries. A failed
            // query leaves result empty.
            result = getHelper().getScheduleResultDao().queryBuilder()
                    .orderBy("date", true).where().gt("date", now).and().eq("results_available", false).query();
        } catch (SQLException e) {
        }
        // limit result
        if (limit != 0)
            result = result.subList(0, Math.min(limit, result.size()));
        return result;
    }

    /**
     * @param limit max. number of entries, 0 for all
     * @return schedule entries with results available, ordered by descending date
     */
    public List<OlymScheduleResult> getLatestResults(int limit)
    {
        List<OlymScheduleResult> result = new ArrayList<OlymScheduleResult>();
        try {
            // Sorted newest first, so a limit keeps the most recent results. A failed query
            // leaves result empty.
            result = getHelper().getScheduleResultDao().queryBuilder()
                    .orderBy("date", false).where().eq("results_available", true).query();
        } catch (SQLException e) {
        }
        // limit result
        if (limit != 0)
            result = result.subList(0, Math.min(limit, result.size()));
        return result;
    }

    /**
     * @param athleteId the athlete's ID of interest
     * @return returns the schedule for a certain athlete
     */
    public List<OlymScheduleResult> getScheduleForAthlete(int athleteId)
    {
        // Always returns a list, never null; it is empty if the query fails or nothing matches.
        List<OlymScheduleResult> results = new ArrayList<OlymScheduleResult>();

        List<OlymScheduleResult> all = null;
        try {
            all = getHelper().getScheduleResultDao().queryForAll();
        } catch (SQLException e) {
        }

        if (all != null)
        {
            // check the participants of each entry
            Iterator<OlymScheduleResult> itr = all.iterator();
            while (itr.hasNext())
            {
                OlymScheduleResult r = itr.next();
                // Entries whose participant_ids is null would throw here. An entry is added once
                // per matching id, so a duplicated id adds it twice.
                int[] participants = r.participant_ids;
                for (int i = 0; i < participants.length; ++i)
                {
                    if (participants[i] == athleteId)
                    {
                        results.add(r);
                    }
                }
            }
            return results;
        }
        return results;
    }

    /**
     * return all schedule results of the sports in a sport category.
     */
    public List<OlymScheduleResult> getScheduleBySportCategoryId(int sportCategotyId){

        // One query per sport id. A failing sport is skipped silently, so the result can be
        // partial. A null id list from the cache would throw.
        List<OlymScheduleResult> results = new ArrayList<OlymScheduleResult>();

        // Query all sports for this category
        List<Integer> sportIds = OlymModelDataCache.getOlymModelCacheInstance()
                .getSportIdsForCategory(sportCategotyId);

        Iterator<Integer> sportIdIterator = sportIds.iterator();
        // Query every sport and append it to result list
        while(sportIdIterator.hasNext()){
            Integer sportId = sportIdIterator.next();
            try {
                results.addAll(getHelper().getScheduleResultDao().queryForEq("sport_id", sportId));
            } catch (SQLException e) {
            }
        }
        return results;
    }

    /**
     * Get upcoming schedule entries filtered for a specific country. The filtering
     * is done on the client side over the first 500 entries.
     * @param countryId the country ID
     * @param limit max. number of entries
     * @return schedule entries for the specified country
     */
    public List<OlymScheduleResult> getScheduleByCountry(int countryId, int limit)
    {
        // Only the 500 earliest unfinished entries are scanned, so matches beyond them are never
        // found.
        List<OlymScheduleResult> schedules = new ArrayList<OlymScheduleResult>();
        try {
            List<OlymScheduleResult> all = getHelper().getScheduleResultDao().queryBuilder()
                    .orderBy("date", true).limit(500).where().eq("results_available", false).query();
            if (all != null && !all.isEmpty())
            {
                int count = 0;
                Iterator<OlymScheduleResult> iterator = all.iterator();
                // the first entry is always checked, the limit only afterwards
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    OlymScheduleResult item = iterator.next();
                    // "T" marks a team event, where participant_ids are team ids resolved through
                    // the team DAO; other ids are looked up as cached athletes. A null event_type
                    // throws.
                    if (item.event_type.equalsIgnoreCase("T"))
                    {
                        for (int teamId : item.participant_ids)
                        {
                            // One database lookup per team id. If it throws, the shared catch
                            // drops the whole scan and returns only what was found so far.
                            OlymTeam team = getHelper().getTeamDao().queryForId(teamId);
                            if (team != null && team.country_id == countryId)
                            {
                                ++count;
                                schedules.add(item);
                                // The break stops checking participants once the entry is added,
                                // so each entry is added only once.
                                break;
                            }
                        }
                    }
                    else
                    {
                        for (int athleteId : item.participant_ids)
                        {
                            OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance()
                                    .getCachedAthlete(athleteId);
                            if (athlete != null && athlete.getCountry_id() == countryId)
                            {
                                ++count;
                                schedules.add(item);
                                break;
                            }
                        }
                    }
                } while (count < limit);
            }
        } catch (SQLException e) {}

        // limit result
        if (limit != 0)
            schedules = schedules.subList(0, Math.min(limit, schedules.size()));

        return schedules;
    }

    /**
     * Get results filtered for a specific country. The filtering is done on
     * the client side over the latest 500 entries.
     * @param countryId the country ID
     * @param limit max. number of entries
     * @return result entries for the specified country
     */
    public List<OlymScheduleResult> getResultsByCountry(int countryId, int limit)
    {
        List<OlymScheduleResult> results = new ArrayList<OlymScheduleResult>();
        try {

            // Scans the 500 newest result entries. Limit 0 behaves as in getScheduleByCountry: at
            // most one entry.
            List<OlymScheduleResult> all = getHelper().getScheduleResultDao().queryBuilder()
                    .limit(500).orderBy("date", false).where().eq("results_available", true).query();
            if (all != null && !all.isEmpty())
            {
                int count = 0;
                Iterator<OlymScheduleResult> iterator = all.iterator();
                // the first entry is always checked, the limit only afterwards
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    OlymScheduleResult item = iterator.next();
                    if (item.event_type.equalsIgnoreCase("T"))
                    {
                        for (int teamId : item.participant_ids)
                        {
                            OlymTeam team = getHelper().getTeamDao().queryForId(teamId);
                            if (team != null && team.country_id == countryId)
                            {
                                ++count;
                                results.add(item);
                                break;
                            }
                        }
                    }
                    else
                    {
                        for (int athleteId : item.participant_ids)
                        {
                            OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance()
                                    .getCachedAthlete(athleteId);
                            if (athlete != null && athlete.getCountry_id() == countryId)
                            {
                                ++count;
                                results.add(item);
                                break;
                            }
                        }
                    }
                } while (count < limit);
            }
        } catch (SQLException e) {}

        // limit result
        if (limit != 0)
            results = results.subList(0, Math.min(limit, results.size()));

        return results;
    }

    /**
     * @return schedule entries without results in the 24 hours after the given date
     */
    public List<OlymScheduleResult> getScheduleForDay(Date date)
    {
        long startTime = date.getTime();
        // 86400000 ms is 24 hours. Both bounds are strict, so an entry dated exactly at startTime
        // or endTime is left out.
        long endTime = startTime + (1000*60*60*24);

        List<OlymScheduleResult> schedules = new ArrayList<OlymScheduleResult>();
        try {
           // Starts as an empty list but is reassigned to the query result; on failure the empty
           // list stays.
           schedules = getHelper().getScheduleResultDao().queryBuilder()
                    .where().eq("results_available", false).and().gt("date", startTime).and().lt("date", endTime).query();
        } catch (SQLException e) {
        }
        return schedules;
    }

    /**
     * @return entries with results in the 24 hours before the given date
     */
    public List<OlymScheduleResult> getResultsForDay(Date date)
    {
        long endTime = date.getTime();
        // The window is the 24 hours before date, with both ends excluded.
        long startTime = endTime - (1000*60*60*24);

        List<OlymScheduleResult> schedules = new ArrayList<OlymScheduleResult>();
        try {
            schedules = getHelper().getScheduleResultDao().queryBuilder()
                    .where().eq("results_available", true).and().gt("date", startTime).and().lt("date", endTime).query();
        } catch (SQLException e) {
        }
        return schedules;
    }

}
