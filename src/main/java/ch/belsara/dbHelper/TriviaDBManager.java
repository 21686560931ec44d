/*
 * Wraps the trivia DAO from DatabaseHelper so callers can list, pick at random, add, update,
 * delete and reload OlymTrivia rows. Every method except isTriviaDBLoaded catches SQLException,
 * prints it, and returns null or does nothing.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymTrivia;

import java.sql.SQLException;
import java.util.List;

public class TriviaDBManager {

	private DatabaseHelper helper;

	public TriviaDBManager(Context ctx) {
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}

	public boolean isTriviaDBLoaded() throws SQLException
	{
		return getHelper().getTriviaDao().isTableExists();
	}

	/**
	 * Returns null, not an empty list, when the query fails, so callers must check for null.
	 */
	public List<OlymTrivia> getTrivias() {
		List<OlymTrivia> trivias = null;

		try {
			trivias = getHelper().getTriviaDao()
					.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return trivias;
	}

	public void addTrivia(OlymTrivia a_Trivia) {
		try {
			getHelper().getTriviaDao().createOrUpdate(a_Trivia);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the table is empty or the query fails. The whole table is loaded for each
	 * pick.
	 */
	public Object getRandomTrivia()
	{
		Object trivia = null;

		try {
			List<OlymTrivia> triviaList = getHelper().getTriviaDao()
					.queryForAll();
			if(triviaList != null && !triviaList.isEmpty())
			{
				int size = triviaList.size();
				// Math.random is in [0,1), so the index runs from 0 to size-1; with 5 rows, 0.99
				// gives 4.95, which the cast truncates to 4.
				int index = (int) (Math.random() * size);
				trivia = triviaList.get(index);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return trivia;
	}
	
	public void deleteTrivia(OlymTrivia a_Trivia) {
		try {
			getHelper().getTriviaDao().delete(a_Trivia);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateTrivia(OlymTrivia a_Trivia) {
		try {
			getHelper().getTriviaDao().update(a_Trivia);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void refreshTrivia(OlymTrivia a_Trivia) {
		try {
			getHelper().getTriviaDao().refresh(a_Trivia);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
