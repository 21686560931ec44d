package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymTeam;

import java.sql.SQLException;

public class TeamDBManager {


	/*
       * DatabaseHelperInstance
       */
	private DatabaseHelper helper;

	/**
	 * Singleton from getTeamDBMgrInstance; it is lazy and unsynchronized, and the constructor is
	 * public.
	 */
	private static TeamDBManager _teamDBMgrInstance = null;

	public static TeamDBManager getTeamDBMgrInstance(Context acontext) {
		if (_teamDBMgrInstance == null) {
			_teamDBMgrInstance = new TeamDBManager(acontext);
		}
		return _teamDBMgrInstance;
	}

	public TeamDBManager(Context ctx) {
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}   


	/**********Database Operations*************/
	/*
	 * @Adds or updates a team in the Database
	 */
	public void createTeam(OlymTeam team) {
		try {
			getHelper().getTeamDao().createOrUpdate(team);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	  * @Gets a team for a key
	  */
	public OlymTeam getTeamById(int id) {
		OlymTeam team = null;
		try {
			// Null when no team has this id.
			team = getHelper().getTeamDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return team;
	}

	/*
	  * @Updates a team in the Database
	  */
	public void updateTeamItem(OlymTeam team) {
		try {
			getHelper().getTeamDao().update(team);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	  * @Deletes a team by its key
	  */
	public void deleteTeamById(int id) {
		try {
			// A failure here is swallowed without being printed, so a failed delete leaves no
			// trace; deleting an id that does not exist changes nothing.
			getHelper().getTeamDao().deleteById(id);
		} catch (SQLException e) {
		}

	}
}
