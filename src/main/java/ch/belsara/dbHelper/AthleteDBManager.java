/*
 * Wraps the shared DatabaseHelper's athlete DAO with read, write and search operations on athlete
 * rows. Every method reaches the DAO through getHelper. When a query throws, the SQLException is
 * only printed, so the methods that return data give null. searchAthletes runs one LIKE query per
 * key, merges the hits by athlete id into scored OlymSearchResult objects and returns at most ten
 * of them.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymSearchResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * These are the support functions for Athlete records in the database.
 */
public class AthleteDBManager 
{
	private DatabaseHelper helper;
	
	public AthleteDBManager(Context ctx) 
	{
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}
	
	private DatabaseHelper getHelper() {
		return helper;
	}
	
	public boolean isAtheleteDBLoaded() throws SQLException
	{
		long countOfRecords = 0;
		
		// Checking for the table first means a missing table reports false without running the
		// count query.
		if (getHelper().getAthleteDao().isTableExists())
		{
			countOfRecords = getHelper().getAthleteDao().countOf();
		}
		return ((countOfRecords > 0) ? true : false );
	}

	public List<OlymAthlete> getAthletes() 
	{
		// Stays null if the query throws, so callers see null on failure and an empty list when
		// the table has no rows.
		List<OlymAthlete> atheletes = null;
		try 
		{
			atheletes = getHelper().getAthleteDao().queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return atheletes;
	}
	
	public List<OlymAthlete> getAthletesByCountry (int aCountry_id)
	{
		List<OlymAthlete> atheletes = null;
		
		String szCountryId = "country_id";
		
		try 
		{
			atheletes = getHelper().getAthleteDao().queryForEq(szCountryId, aCountry_id);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return atheletes;
	}
	
	public void addAthlete(OlymAthlete a_Athlete) 
	{
		try 
		{
			// Inserts when no row has this athlete's id; otherwise it overwrites the existing row.
			getHelper().getAthleteDao().createOrUpdate(a_Athlete);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public Object getAthleteWithId(int athleteId) 
	{
		List<OlymAthlete> atheleteList = null;
		OlymAthlete athlete = null;
		
		String szAthleteId = "id";
		
		try 
		{
			atheleteList = getHelper().getAthleteDao().queryForEq(szAthleteId, athleteId);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		// Takes the first row whose id column matches; with no match or a failed query the result
		// is null.
		if ( null != atheleteList && atheleteList.size() > 0 )
		{
			athlete = atheleteList.get(0);
		}
		
		return athlete;
	}

	public void deleteAthlete(OlymAthlete a_Athlete) 
	{
		try 
		{
			getHelper().getAthleteDao().delete(a_Athlete);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	public void updateAthlete(OlymAthlete a_Athlete) 
	{
		try 
		{
			getHelper().getAthleteDao().update(a_Athlete);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void refreshAthlete(OlymAthlete a_Athlete) 
	{
		try 
		{
			getHelper().getAthleteDao().refresh(a_Athlete);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public List<OlymSearchResult> searchAthletes(String[] keys) {
		Map<Integer, OlymSearchResult>  searchMap = new HashMap<Integer, OlymSearchResult>();
		for (String key : keys) {
			// Wrapping the key in percent signs lets LIKE match it anywhere in either name. The
			// wrapped length also feeds the score: key ab becomes %ab% with length 4, which adds
			// 80 per match.
			key = "%" + key + "%";
			try {
				List<OlymAthlete> matches = getHelper().getAthleteDao().queryBuilder().where().like("first_name", key).or().like("last_name", key).query();
				//merge results
				for (OlymAthlete result : matches ) {
					OlymSearchResult cache = searchMap.get(result.id);
					if (cache == null) {
						cache = new OlymSearchResult(1, result.id, 0);
					}
					// Each key an athlete matches adds 20 times the wrapped key length to that
					// athlete's entry, so athletes matching several keys build up higher scores. A
					// key whose query throws adds nothing.
					cache.setScore(cache.getScore() + key.length() * 20);
					searchMap.put(result.id, cache);
				}
				
			} catch (SQLException e) {
				
			}
		}
		ArrayList<OlymSearchResult> list = new ArrayList<OlymSearchResult>(searchMap.values());
		// Orders by OlymSearchResult's natural ordering, then keeps the first ten entries, or
		// fewer when there are fewer hits.
		Collections.sort(list);
		return list.subList(0, Math.min(10, list.size()));
	}
	
}
