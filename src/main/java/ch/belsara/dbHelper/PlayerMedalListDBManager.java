/*
 * Stores and reads OlymPlayerMedalList rows through the DatabaseHelper's DAO, using a lazily
 * created shared instance, create-or-update and update writes, and a lookup by the player_id
 * column. The writes print and swallow SQLException, and the lookup returns null in that case.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymPlayerMedalList;

import java.sql.SQLException;
import java.util.List;

public class PlayerMedalListDBManager {


	/*
       * DatabaseHelperInstance
       */
	private DatabaseHelper helper;

	private static PlayerMedalListDBManager _playerDBMgrInstance = null;

	/**
	 * The first Context passed builds the instance; later calls ignore acontext and return it.
	 */
	public static PlayerMedalListDBManager getPlayerMedalListDBMgrInstance(Context acontext) {
		if (_playerDBMgrInstance == null) {
			_playerDBMgrInstance = new PlayerMedalListDBManager(acontext);
		}
		return _playerDBMgrInstance;
	}

	public PlayerMedalListDBManager(Context ctx) {
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}   


	/**********Database Operations*************/
	/*
	 * @Adds or updates a player medal list in the Database
	 */
	public void createPlayerMedalList(OlymPlayerMedalList a_Player) {
		try {
			getHelper().getPlayerMedalListDao().createOrUpdate(a_Player);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	  * @Updates a player medal list in the Database
	  */
	public void updatePlayerMedalList(OlymPlayerMedalList a_Player) {
		try {
			getHelper().getPlayerMedalListDao().update(a_Player);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<OlymPlayerMedalList> getPlayerMedalListById(int participant_id) {
		// participant_id is matched against the player_id column; several rows can match, so a
		// list comes back, empty when none match and null if the query throws.
		List<OlymPlayerMedalList> player = null;
		String playerField = "player_id";
		try {
			player =  getHelper().getPlayerMedalListDao().queryForEq(playerField, participant_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return player;
	}
}
