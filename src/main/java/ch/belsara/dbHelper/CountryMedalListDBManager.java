/*
 * Reads and writes country medal list rows through the shared DatabaseHelper, with lookups by
 * country id or by display name. A static accessor keeps one lazily created manager, but the
 * public constructor can still make others. Both paths use the same helper instance.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymCountryMedalList;

import java.sql.SQLException;
import java.util.List;

public class CountryMedalListDBManager 
{
	private static CountryMedalListDBManager _countryMedalListDBMgrInstance = null;
	
	/**
	 * The context from the first call is the one kept; once the instance exists, later contexts
	 * are ignored.
	 */
	public static CountryMedalListDBManager getCountryMedalListDBMgrInstance(Context acontext) 
	{
		if (_countryMedalListDBMgrInstance == null)
		{
			_countryMedalListDBMgrInstance = new CountryMedalListDBManager(acontext);
		}
		
		return _countryMedalListDBMgrInstance;
	}

	private DatabaseHelper helper;
	
	public CountryMedalListDBManager(Context ctx) 
	{
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}
	
	private DatabaseHelper getHelper() 
	{
		return helper;
	}
	
	public void createCountryMedalList(OlymCountryMedalList countryMedalList)
	{
		try 
		{
			// Inserts the row, or updates it when a row with the same id already exists.
			getHelper().getCountryMedalListDao().createOrUpdate(countryMedalList);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void updateCountryMedalListItem(OlymCountryMedalList countryMedalList)
	{
		try 
		{
			getHelper().getCountryMedalListDao().update(countryMedalList);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public List<OlymCountryMedalList> getCountryMedalListById(int aCountry_id) 
	{
		List<OlymCountryMedalList> countries = null;
		String szCountryId = "country_id";
		
		try 
		{
			// Returns every row whose country_id equals the argument, an empty list when none
			// match, or null if the query throws.
			countries = getHelper().getCountryMedalListDao().queryForEq(szCountryId, aCountry_id);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return countries;
	}
	
	public List<OlymCountryMedalList> getCountryMedalListByName(String aDisplayName) 
	{
		List<OlymCountryMedalList> countries = null;
		String szDisplayName = "display_name";
		
		try 
		{
			countries = getHelper().getCountryMedalListDao().queryForEq(szDisplayName, aDisplayName);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return countries;
	}

	
}
