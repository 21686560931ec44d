/*
 * Writes OlymParticipant rows through the DatabaseHelper's DAO, either create-or-update or plain
 * update, using a lazily created shared instance. Both writes print and swallow SQLException, so a
 * failed write is invisible to callers.
 */
package ch.belsara.dbHelper;

import android.content.Context;

import ch.belsara.model.OlymParticipant;

import java.sql.SQLException;

public class ParticipantDBManager {


	/*
       * DatabaseHelperInstance
       */
	private DatabaseHelper helper;

	private static ParticipantDBManager _participantDBMgrInstance = null;

	/**
	 * The first call's Context builds the instance; later calls ignore acontext and return that
	 * same object. The constructor stays public, so separate instances can still be made.
	 */
	public static ParticipantDBManager getParticipantDBMgrInstance(Context acontext) {
		if (_participantDBMgrInstance == null) {
			_participantDBMgrInstance = new ParticipantDBManager(acontext);
		}
		return _participantDBMgrInstance;
	}

	public ParticipantDBManager(Context ctx) {
		helper = DatabaseHelper.getDataBaseHelperInstance(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}   


	/**********Database Operations*************/
	/*
	 * @Adds or updates a participant in the Database
	 */
	public void createParticipant(OlymParticipant aParticipant) {
		try {
			getHelper().getParticipantDao().createOrUpdate(aParticipant);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	  * @Updates a participant in the Database
	  */
	public void updateParticipantItem(OlymParticipant participantItem) {
		try {
			getHelper().getParticipantDao().update(participantItem);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
