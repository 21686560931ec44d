/*
 * Wraps the shared DatabaseHelper's medal table DAO with load-check, query, insert-or-update and
 * delete operations on medal rows. Rows can be looked up by country name, by country id or by
 * ranking position. getTopMedalTables builds a ranked list of a given size from repeated position
 * queries. Failures are only printed; the lookup methods other than getTopMedalTables then return
 * null.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymMedalTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** 
 * These are the support functions for Medal Table records in the database.
 */
public class MedalTallyManager {
	private DatabaseHelper helper;
	
	public MedalTallyManager(Context ctx) {
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}
	
	private DatabaseHelper getHelper() {
		return helper;
	}
	
	public boolean isMedalTableDBLoaded() throws SQLException
	{
		long countOfRecords = 0;
		
		if (getHelper().getMedalTableDao().isTableExists())
		{
			countOfRecords = getHelper().getMedalTableDao().countOf();
		}
		return ((countOfRecords > 0) ? true : false );
	}

	public List<OlymMedalTable> getMedalTally() {
		List<OlymMedalTable> medalTable = null;
		try {
			medalTable = getHelper().getMedalTableDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medalTable;
	}

	public void addMedal(OlymMedalTable a_MedalTable) {
		try {
			getHelper().getMedalTableDao().createOrUpdate(a_MedalTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteMedalForCountry(OlymMedalTable a_Medal) {
		try {
			getHelper().getMedalTableDao().delete(a_Medal);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAllMedals() {
		try {
			// Loads every row, then deletes that whole collection by id in one call.
			getHelper().getMedalTableDao().delete(getHelper().getMedalTableDao().queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<OlymMedalTable> getMedalForCountry(String a_Country) {
		List<OlymMedalTable> medalTable = null;
		String countryField = "country";
		try {
			medalTable = getHelper().getMedalTableDao().queryForEq(countryField, a_Country);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medalTable;
	}

	public OlymMedalTable getMedalForCountry(int countryId) {
		OlymMedalTable medalTable = null;
		String countryField = "country_id";
		try {
			List<OlymMedalTable> table = getHelper().getMedalTableDao().queryForEq(countryField, countryId);
			// Several rows may share a country_id; only the first one returned is used, and no
			// rows gives null.
			if (table != null && table.size() > 0) {
				medalTable = table.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medalTable;
	}
	
	public List<OlymMedalTable> getTopMedalTables(int limit) {
		List<OlymMedalTable> medalTable = new ArrayList<OlymMedalTable>();
		String positionField = "position";
		int curLength = 0;
		// Walks positions 1 through limit and takes every row at each position, since tied rows
		// share a position; a limit of 0 or less returns an empty list.
		for (int pos = 1; pos <= limit; pos++) {
			try {
				List<OlymMedalTable> table = getHelper().getMedalTableDao().queryForEq(positionField, pos);
				if (table != null) { 
					// Once a position's rows would reach or pass limit, only the remaining count
					// is taken. With limit 3, one row at position 1 and three at position 2, two
					// of the three are added and position 3 then adds none.
					if (table.size() + curLength < limit) {
						medalTable.addAll(table);
						curLength += table.size();
					} else { //Fill up
						int counter = limit - curLength;
						for (int i = 0; i < counter; i++) {
							medalTable.add(table.get(i));
						}
						curLength += counter;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return medalTable;
	}
	
	
}
