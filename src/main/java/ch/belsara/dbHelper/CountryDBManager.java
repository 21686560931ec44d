/*
 * Wraps the shared DatabaseHelper's country DAO with load-check, query, insert-or-update, delete,
 * update and refresh operations on country rows. Failures are only printed, and the query methods
 * then return null.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymCountry;

import java.sql.SQLException;
import java.util.List;

public class CountryDBManager 
{
	
	private DatabaseHelper helper;
	
	public CountryDBManager(Context ctx) 
	{
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}
	
	private DatabaseHelper getHelper() 
	{
		return helper;
	}
	
	public boolean isCountryDBLoaded() throws SQLException
	{
		long countOfRecords = 0;
		
		// Skips the count when the table is missing, so that case returns false.
		if (getHelper().getCountryDao().isTableExists())
		{
			countOfRecords = getHelper().getCountryDao().countOf();
		}
		return ((countOfRecords > 0) ? true : false );
	}

	public List<OlymCountry> getCountries() 
	{
		List<OlymCountry> countries = null;
		try 
		{
			countries = getHelper().getCountryDao().queryForAll();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return countries;
	}

	public void addCountry(OlymCountry a_Country) 
	{
		try 
		{
			// Inserts a new row, or overwrites the row with the same id.
			getHelper().getCountryDao().createOrUpdate(a_Country);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	

	public Object getCountryWithId(int aCountry_id) 
	{
		OlymCountry country = null;
		
		try 
		{
			// Looks up by primary key and returns null when no row has that id or the query
			// throws.
			country = getHelper().getCountryDao().queryForId(aCountry_id);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return country;
	}

	public void deleteCountry(OlymCountry a_Country) 
	{
		try 
		{
			getHelper().getCountryDao().delete(a_Country);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	public void updateCountry(OlymCountry a_Country) 
	{
		try 
		{
			getHelper().getCountryDao().update(a_Country);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void refreshCountry(OlymCountry a_Country) 
	{
		try 
		{
			// Reloads the object's fields from its stored row, matched by id.
			getHelper().getCountryDao().refresh(a_Country);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
}
