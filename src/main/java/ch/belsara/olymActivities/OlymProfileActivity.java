/*
 * On creation, gets the shared athlete data store and initializes it, reading the athletes if
 * initialize reports a loaded table. Each data store callback reads them again, whatever its
 * status or table type.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.os.Bundle;

import ch.belsara.dataStore.AthleteDataStore;
import ch.belsara.dataStore.IOlymDataStoreListener;

public class OlymProfileActivity extends Activity implements IOlymDataStoreListener {

	AthleteDataStore _athleteDataStore = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _athleteDataStore = AthleteDataStore.getAthleteDataStoreInstance(this);
        boolean isTableLoaded = _athleteDataStore.initialize();
        
        // When initialize reports false, the athletes are read only from onRequestComplete.
        if(isTableLoaded){
        	_athleteDataStore.getAthletes();
        }
    }
	@Override
	public void onRequestComplete(ERequestStatus aRequestStatus,
			ETableType aTableType, Object a_Object) {
		
		_athleteDataStore.getAthletes();


	}
}
