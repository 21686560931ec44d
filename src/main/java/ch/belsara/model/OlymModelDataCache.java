/*
 * Serves one shared, lazily filled in-memory view of venues, sports categories, sports and
 * countries, falls back to the data stores on a miss, and ranks free-text searches over them.
 * initCache(Context) fills each map only while it is null, and search calls it before scoring, so
 * until some call has loaded the maps the getters read the stores directly. Two fixed tables
 * relate venue ids and sports category ids in both directions. Search results of every kind share
 * one list capped at ten entries, which is sorted after each change and reversed before it is
 * returned.
 */
package ch.belsara.model;

import android.content.Context;

import ch.belsara.dataStore.AthleteDataStore;
import ch.belsara.dataStore.CountryDataStore;
import ch.belsara.dataStore.SportsCategoryStore;
import ch.belsara.dataStore.SportsDataStore;
import ch.belsara.dataStore.VenueDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OlymModelDataCache
{
    /**
     * Created eagerly when the class loads, so getOlymModelCacheInstance needs no locking and
     * always returns this one object.
     */
    private static volatile OlymModelDataCache _olymModelDataCache = new OlymModelDataCache();
    /**
     * Fixed table from venue id to sports category ids, filled in the static block; ids that are
     * not keys here, such as 4 or 22, make getSportsFromVenue return null.
     */
    private static Map<Integer, int[]> venue_to_sc_map = new HashMap<Integer, int[]>();
    /**
     * Mirror of venue_to_sc_map: every pair listed in one table also appears in the other. For
     * example, venue 2 lists categories 4 and 14, category 4 lists venues 2 and 11, and category
     * 14 lists venues 2 and 3. An edit to one table needs the matching edit in the other.
     */
    private static Map<Integer, int[]> sc_to_venue_map;
    static {
        venue_to_sc_map.put(1, new int[]{8, 16,20,21});
        venue_to_sc_map.put(2, new int[]{4,14});
        venue_to_sc_map.put(3, new int[]{10,14,16});
        venue_to_sc_map.put(5, new int[]{7});
        venue_to_sc_map.put(6, new int[]{2});
        venue_to_sc_map.put(7, new int[]{11});
        venue_to_sc_map.put(8, new int[]{27});
        venue_to_sc_map.put(9, new int[]{5, 10, 15, 22, 23, 28, 29});
        venue_to_sc_map.put(10, new int[]{9, 16});
        venue_to_sc_map.put(11, new int[]{4,13});
        venue_to_sc_map.put(12, new int[]{19});
        venue_to_sc_map.put(13, new int[]{24});
        venue_to_sc_map.put(14, new int[]{26});
        venue_to_sc_map.put(15, new int[]{26});
        venue_to_sc_map.put(16, new int[]{20,25});
        venue_to_sc_map.put(17, new int[]{1});
        venue_to_sc_map.put(18, new int[]{2});
        venue_to_sc_map.put(19, new int[]{7});
        venue_to_sc_map.put(20, new int[]{3,13});
        venue_to_sc_map.put(21, new int[]{12});
        venue_to_sc_map.put(23, new int[]{6, 17});
        venue_to_sc_map.put(24, new int[]{7});
        venue_to_sc_map.put(25, new int[]{6});
        venue_to_sc_map.put(26, new int[]{18});
        venue_to_sc_map.put(27, new int[]{12});
        venue_to_sc_map.put(28, new int[]{12});
        venue_to_sc_map.put(29, new int[]{12});
        venue_to_sc_map.put(30, new int[]{12});
        venue_to_sc_map.put(31, new int[]{12});

        sc_to_venue_map = new HashMap<Integer, int[]>();
        sc_to_venue_map.put(1, new int[]{17});
        sc_to_venue_map.put(2, new int[]{6,18});
        sc_to_venue_map.put(3, new int[]{20});
        sc_to_venue_map.put(4, new int[]{2,11});
        sc_to_venue_map.put(5, new int[]{9});
        sc_to_venue_map.put(6, new int[]{23,25});
        sc_to_venue_map.put(7, new int[]{5,19,24});
        sc_to_venue_map.put(8, new int[]{1});
        sc_to_venue_map.put(9, new int[]{10});
        sc_to_venue_map.put(10, new int[]{3,9});
        sc_to_venue_map.put(11, new int[]{7});
        sc_to_venue_map.put(12, new int[]{21,27,28,29,30,31});
        sc_to_venue_map.put(13, new int[]{11,20});
        sc_to_venue_map.put(14, new int[]{2,3});
        sc_to_venue_map.put(15, new int[]{9});
        sc_to_venue_map.put(16, new int[]{1,3,10});
        sc_to_venue_map.put(17, new int[]{23});
        sc_to_venue_map.put(18, new int[]{26});
        sc_to_venue_map.put(19, new int[]{12});
        sc_to_venue_map.put(20, new int[]{1,16});
        sc_to_venue_map.put(21, new int[]{1});
        sc_to_venue_map.put(22, new int[]{9});
        sc_to_venue_map.put(23, new int[]{9});
        sc_to_venue_map.put(24, new int[]{13});
        sc_to_venue_map.put(25, new int[]{16});
        sc_to_venue_map.put(26, new int[]{14,15});
        sc_to_venue_map.put(27, new int[]{8});
        sc_to_venue_map.put(28, new int[]{9});
        sc_to_venue_map.put(29, new int[]{9});
    }
    /**
     * Id-keyed maps that stay null until initCache loads them; the getters treat null, or a
     * missing id, as a reason to ask the store.
     */
    Map<Integer, OlymCountry> _countries = null;
    Map<Integer, OlymSports> _sports = null;
    Map<Integer, OlymSportsCategory> _sportsCategories = null;
    Map<Integer, OlymVenue> _venues = null;
    /**
     * initCache does not fill this map; while it is null, search asks the athlete store instead,
     * and getCachedAthlete builds entries on demand.
     */
    Map<Integer, OlymCachedAthlete> _cachedAthletes = null;
    /**
     * Fetched on the first getAthlete call and kept for later calls.
     */
    AthleteDataStore _athleteDataStore = null;

    private OlymModelDataCache()
    {
    }

    public static OlymModelDataCache getOlymModelCacheInstance()
    {
        return _olymModelDataCache;
    }

    /**
     * Reads the athlete from the store on every call; only the store reference is kept between
     * calls.
     */
    public OlymAthlete getAthlete(int id)
    {
        if (_athleteDataStore == null) {
            _athleteDataStore = AthleteDataStore.getAthleteDataStoreInstance(null);
        }
        return _athleteDataStore.getAthlete(id);
    }

    /**
     * Returns the entry from _cachedAthletes when present; otherwise builds a light
     * OlymCachedAthlete from the full athlete's id, country id and three names. The built entry is
     * not put into the map, so every miss reads the store again, and the result is null when
     * getAthlete gives null.
     */
    public OlymCachedAthlete getCachedAthlete(int id)
    {
        OlymCachedAthlete a_cache = null;
        if (_cachedAthletes != null && _cachedAthletes.containsKey(id))
            a_cache = _cachedAthletes.get(id);
        else {
            OlymAthlete a_athlete = getAthlete(id);
            a_cache = a_athlete != null?new OlymCachedAthlete(a_athlete.id,a_athlete.country_id,a_athlete.first_name,a_athlete.last_name,a_athlete.middle_name):null;
        }
        return a_cache;
    }

    /**
     * Map first; when the maps are not loaded, or the id is missing from them, this falls back to
     * a store lookup with a null context. getSportsCategory, getSport and getCountry follow the
     * same pattern.
     */
    public OlymVenue getVenue(int id)
    {
        if (_venues != null && _venues.containsKey(id))
            return _venues.get(id);
        else
          return (OlymVenue)VenueDataStore.getVenueDataStoreInstance(null).getVenueWithId(id);
    }

    public OlymSportsCategory getSportsCategory(int id)
    {
        if (_sportsCategories != null && _sportsCategories.containsKey(id))
            return _sportsCategories.get(id);
        else
          return (OlymSportsCategory)SportsCategoryStore.getSportsCategoryDataStoreInstance(null).getSportsCategoryWithId(id);
    }

    public OlymSports getSport(int id)
    {
        if (_sports != null && _sports.containsKey(id))
            return _sports.get(id);
        else
          return (OlymSports)SportsDataStore.getSportsDataStoreInstance(null).getSportsWithId(id);
    }

    /**
     * Collects the ids of sports whose sports_category_id equals the argument by a linear scan,
     * over the loaded map if there is one, otherwise over the full list from the store. The result
     * is an empty list, never null, when nothing matches, and with the map its order follows
     * HashMap iteration.
     */
    public List<Integer> getSportIdsForCategory(int sports_category_id)
    {
        List<Integer> a_sportsIdList = new ArrayList<Integer>();
        if (_sports != null) {
            for (Map.Entry<Integer, OlymSports> sport_entry:_sports.entrySet()) {
                OlymSports sport = sport_entry.getValue();
                if (sport.sports_category_id == sports_category_id)
                    a_sportsIdList.add(sport.id);
            }
        } else {
            List<OlymSports> a_sportsList = SportsDataStore.getSportsDataStoreInstance(null).getSports();
            for (OlymSports sport:a_sportsList) {
                if (sport.sports_category_id == sports_category_id)
                    a_sportsIdList.add(sport.id);
            }
        }
        return a_sportsIdList;
    }

    public OlymCountry getCountry(int id)
    {
        if (_countries != null && _countries.containsKey(id))
            return _countries.get(id);
        else
          return (OlymCountry)CountryDataStore.getCountryDataStoreInstance(null).getCountryWithId(id);
    }

    /**
     * Synchronized so that two threads cannot load the same map at once. Each map is built only
     * while it is null; when a store instance comes back null, the map is set back to null so that
     * a later call retries. Sports categories are requested with a null context, while the other
     * stores get a_context.
     */
    public synchronized void initCache(Context a_context)
    {
        if (_venues == null) {
            _venues = new HashMap<Integer, OlymVenue>();
            VenueDataStore a_venueDS = VenueDataStore.getVenueDataStoreInstance(a_context);
            if (a_venueDS != null) {
                List<OlymVenue> venues = a_venueDS.getVenues();
                for (OlymVenue v : venues)
                    _venues.put(v.id, v);
            } else
                _venues = null;
        }
        if (_sportsCategories == null) {
            _sportsCategories = new HashMap<Integer, OlymSportsCategory>();
            SportsCategoryStore a_scDS = SportsCategoryStore.getSportsCategoryDataStoreInstance(null);
            if (a_scDS != null) {
                List<OlymSportsCategory> sportsCategories = a_scDS.getSportsCategory();
                for (OlymSportsCategory v : sportsCategories)
                    _sportsCategories.put(v.id, v);
            } else
                _sportsCategories = null;
        }
        if (_sports == null) {
            _sports = new HashMap<Integer, OlymSports>();
            List<OlymSports> sports = SportsDataStore.getSportsDataStoreInstance(a_context).getSports();
            for (OlymSports v : sports)
                _sports.put(v.id, v);
        }
        if (_countries == null) {
            _countries = new HashMap<Integer, OlymCountry>();
            CountryDataStore a_countryDS = CountryDataStore.getCountryDataStoreInstance(a_context);
            if (a_countryDS != null) {
                List<OlymCountry> countries = a_countryDS.getCountries();
                for (OlymCountry v : countries)
                    _countries.put(v.id, v);
            } else
                _countries = null;
        }
    }

    /**
     * Returns the array held in the table itself, not a copy, so changing its elements changes
     * later lookups; for example, venue 10 gives {9, 16}, and an id without an entry gives null.
     */
    public int[] getSportsFromVenue(int a_venue_id)
    {
        if (venue_to_sc_map != null && venue_to_sc_map.containsKey(a_venue_id))
            return venue_to_sc_map.get(a_venue_id);
        else
            return null;
    }

    /**
     * Same lookup in the reverse table; for example, category 7 gives {5, 19, 24}, and an id such
     * as 30, which has no entry, gives null.
     */
    public int[] getVenueFromSports(int a_sports_category_id)
    {
        if (sc_to_venue_map != null && sc_to_venue_map.containsKey(a_sports_category_id))
            return sc_to_venue_map.get(a_sports_category_id);
        else
            return null;
    }

    /**
     * For each item, each keyword adds the weight of the first field that contains it, so one
     * keyword counts at most once per item; for venues the weights are name 100, description 50
     * and location name 20. For example, keywords ["central", "park"] score 150 on a venue whose
     * name contains "central" and whose description contains only "park". Only items scoring above
     * zero become results.
     */
    public ArrayList<OlymSearchResult> search(String term, Context a_context) {
        List<OlymSearchResult> res = new ArrayList<OlymSearchResult>();
        // Split on runs of spaces, so that repeated or leading spaces make no empty keyword, which
        // would match every name.
        String[] keywords = term.toLowerCase().trim().split(" +");
        int keyLength = keywords.length;
        int i = 0;

        // Search order: venues, countries, sports categories, sports, athletes.
        // At most 10 results are kept; when full, the lowest score is replaced.
        initCache(a_context);
        // A map whose store was missing stays null after initCache, and its kind of item is then
        // skipped.
        if (_venues != null) {
            OlymVenue v;
            for (Iterator venue_iter = _venues.entrySet().iterator(); venue_iter.hasNext(); ) {
                Map.Entry map = (Map.Entry) venue_iter.next();
                v = (OlymVenue) map.getValue();
                int scValue = 0;
                for (i = 0; i < keyLength; i++) {
                    if (v.name.toLowerCase().contains(keywords[i]))
                        scValue += 100;
                    else if (v.description.toLowerCase().contains(keywords[i]))
                        scValue += 50;
                    else if (v.location_name.toLowerCase().contains(keywords[i]))
                        scValue += 20;
                }
                if (scValue > 0) {
                    OlymSearchResult a_searchRes = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_VENUE, v.id, scValue);
                    // Top-ten rule, repeated for every kind: while res holds fewer than 10 results
                    // the new one is appended; once res is full, the new one replaces the entry at
                    // index 0 only when it scores strictly higher, so an equal score is dropped.
                    // res is sorted again after each step, and among equal scores the survivors
                    // depend on HashMap iteration order.
                    if (res.size() < 10)
                        res.add(a_searchRes);
                    else if (res.get(0).getScore() < scValue) {
                        res.remove(0);
                        res.add(0, a_searchRes);
                    }
                    Collections.sort(res);
                }
            }
        }
        if (_countries != null) {
            OlymCountry c;
            for (Iterator country_iter = _countries.entrySet().iterator(); country_iter.hasNext(); ) {
                Map.Entry map = (Map.Entry) country_iter.next();
                c = (OlymCountry) map.getValue();
                int scValue = 0;
                for (i = 0; i < keyLength; i++) {
                    // Countries match on name only, at 100 per keyword; for example, two keywords
                    // both found in the name give 200.
                    if (c.name.toLowerCase().contains(keywords[i]))
                        scValue += 100;
                }
                if (scValue > 0) {
                    OlymSearchResult a_searchRes = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_COUNTRY, c.id, scValue);
                    if (res.size() < 10)
                        res.add(a_searchRes);
                    else if (res.get(0).getScore() < scValue) {
                        res.remove(0);
                        res.add(0, a_searchRes);
                    }
                    Collections.sort(res);
                }
            }
        }
        if (_sportsCategories != null) {
            OlymSportsCategory sc;
            for (Iterator sc_iter = _sportsCategories.entrySet().iterator(); sc_iter.hasNext(); ) {
                Map.Entry map = (Map.Entry) sc_iter.next();
                sc = (OlymSportsCategory) map.getValue();
                int scValue = 0;
                for (i = 0; i < keyLength; i++) {
                    // Sports categories, and sports below, weigh name 100 and description 50.
                    if (sc.name.toLowerCase().contains(keywords[i]))
                        scValue += 100;
                    else if (sc.description.toLowerCase().contains(keywords[i]))
                        scValue += 50;
                }
                if (scValue > 0) {
                    OlymSearchResult a_searchRes = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_SPORT_CATEGORY, sc.id, scValue);
                    if (res.size() < 10)
                        res.add(a_searchRes);
                    else if (res.get(0).getScore() < scValue) {
                        res.remove(0);
                        res.add(0, a_searchRes);
                    }
                    Collections.sort(res);
                }
            }
        }
        if (_sports != null) {
            OlymSports s;
            // best result per sub category
            Map<String, OlymSearchResult> sportDeDup = new HashMap<String, OlymSearchResult>();
            for (Iterator sport_iter = _sports.entrySet().iterator(); sport_iter.hasNext(); ) {
                Map.Entry map = (Map.Entry) sport_iter.next();
                s = (OlymSports) map.getValue();
                int scValue = 0;
                for (i = 0; i < keyLength; i++) {
                    if (s.name.toLowerCase().contains(keywords[i]))
                        scValue += 100;
                    else if (s.description.toLowerCase().contains(keywords[i]))
                        scValue += 50;
                }
                if (scValue > 0) {
                    OlymSearchResult a_searchRes = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_SPORT, s.id, scValue);
                    // Only the highest-scoring sport of each sub_category stays; a later sport of
                    // the same sub_category with an equal or lower score is skipped, so the first
                    // one seen wins ties. The map records the best entry even when it did not fit
                    // into res, so a later sport only has to beat that score.
                    if (sportDeDup.containsKey(s.sub_category)) {
                        if (scValue > sportDeDup.get(s.sub_category).getScore()) {
                            // The earlier, weaker entry for the same sub category leaves res.
                            res.remove(sportDeDup.remove(s.sub_category));
                            sportDeDup.put(s.sub_category, a_searchRes);
                            // The replacement still goes through the top-ten rule; removing an
                            // earlier entry that was already pushed out of res leaves res
                            // unchanged.
                            if (res.size() < 10)
                                res.add(a_searchRes);
                            else if (res.get(0).getScore() < scValue) {
                                res.remove(0);
                                res.add(0, a_searchRes);
                            }
                            Collections.sort(res);
                        }
                        // continue skips the first-time branch below, which would otherwise record
                        // and add the same sport a second time.
                        continue;
                    }
                    sportDeDup.put(s.sub_category, a_searchRes);
                    if (res.size() < 10)
                        res.add(a_searchRes);
                    else if (res.get(0).getScore() < scValue) {
                        res.remove(0);
                        res.add(0, a_searchRes);
                    }
                    Collections.sort(res);
                }
            }
        }
        // Cached athletes weigh first name 100 and last or middle name 80 each; the if chain is
        // the whole body of the keyword loop, so each keyword adds one weight at most.
        if (_cachedAthletes != null) {
            OlymCachedAthlete ca;
            for (Iterator athlete_iter = _cachedAthletes.entrySet().iterator(); athlete_iter.hasNext(); ) {
                Map.Entry map = (Map.Entry) athlete_iter.next();
                ca = (OlymCachedAthlete) map.getValue();
                int scValue = 0;
                for (i = 0; i < keyLength; i++)
                    if (ca.getFirst_name().toLowerCase().contains(keywords[i]))
                        scValue += 100;
                    else if (ca.getLast_name().toLowerCase().contains(keywords[i]))
                        scValue += 80;
                    else if (ca.getMiddle_name().toLowerCase().contains(keywords[i]))
                        scValue += 80;
                if (scValue > 0) {
                    OlymSearchResult a_searchRes = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_ATHLETE, ca.getId(), scValue);
                    if (res.size() < 10)
                        res.add(a_searchRes);
                    else if (res.get(0).getScore() < scValue) {
                        res.remove(0);
                        res.add(0, a_searchRes);
                    }
                    Collections.sort(res);
                }
            }
        } else {
            AthleteDataStore a_athleteDS = AthleteDataStore.getAthleteDataStoreInstance(a_context);
            if (a_athleteDS != null) {
                // Athlete results from the store are added, then only the 10 best are kept.
                res.addAll(a_athleteDS.searchAthlete(keywords));
                Collections.sort(res);
                // Clearing the first size - 10 entries keeps the last ten of the sorted list, the
                // same end that the index 0 replacement above keeps; for example, 4 earlier
                // results plus 9 athletes make 13, and the first 3 are dropped.
                if (res.size() > 10)
                    res.subList(0, res.size() - 10).clear();
            }
        }
        // Reversing puts the highest scores first, since the list was sorted lowest first; the
        // cast holds because res was created as an ArrayList.
        Collections.reverse(res);
        return (ArrayList<OlymSearchResult>)res;
    }

}
