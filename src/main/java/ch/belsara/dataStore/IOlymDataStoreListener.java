/*
 * Callback for data stores, reporting a request's status, the table concerned and an untyped
 * payload that may be null.
 */
package ch.belsara.dataStore;

public interface IOlymDataStoreListener {

	enum ERequestStatus {
		ERequestComplete, ERequestFailed
	}
	
	enum ETableType {
		EAthlete,
		EScheduleResult,
		ETrending,
		ECountry,
		EMedalTally,
		EVenue,
		ESports,
		ESportsCategory,
		ENews,
		EDataSync
	}

	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object aData);
}
