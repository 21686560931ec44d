/*
 * Asks a server for data changes since a stored version number and passes a non-empty reply to the
 * sync parser. updateDataSync builds a GET request with this store as its notifier and runs it on
 * a fresh OlymHttpServiceThread, stopping any earlier one first. The reply comes back through
 * onRequestResponse, which parses it and then tells the listener the sync finished.
 */
package ch.belsara.dataStore;

import android.content.Context;
import android.content.SharedPreferences;

import ch.belsara.dataParser.OlymDataSyncParser;
import ch.belsara.httpClient.OlymHttpRequestObject;
import ch.belsara.httpClient.OlymHttpServiceThread;

public class SyncDataStore implements  OlymHttpRequestObject.IOlymRequestNotifier{
	
	public static final String LAST_UPDATED_DATA_SYNC_VERSION = "last_updated_data_sync_version_2";
	private static SyncDataStore _syncStore = null;
	private Context _context = null;
	private IOlymDataStoreListener _dataListener = null;
	private OlymHttpServiceThread _httpServiceThread = null;
	
	private static String DATA_SYNC_OBJ = "data_sync/sync?version=";
	
	public SyncDataStore(Context a_Context) {
		_context = a_Context;
	}
	
	public static SyncDataStore getSyncDataStoreInstance(Context acontext){
		// The first caller's context is kept, and it is later used both for preferences and for
		// the request thread.
		if ( _syncStore == null ){
			_syncStore = new SyncDataStore(acontext);
		}
		return _syncStore;
	}
	
	public void setDataListener(IOlymDataStoreListener aListener){
		_dataListener = aListener;
	}

	public void updateDataSync() {
		SharedPreferences  prefs = _context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
		// Falls back to 1424 when no version was saved; a saved 1430 gives the path
		// data_sync/sync?version=1430.
		int lastmodifiedVersion  = prefs.getInt(LAST_UPDATED_DATA_SYNC_VERSION, 1424);
		
		String dataSyncReqUrlObj = DATA_SYNC_OBJ;
		dataSyncReqUrlObj += Integer.toString(lastmodifiedVersion);
		
		// The identifier must match the check in onRequestResponse, or the response is not
		// parsed.
		OlymHttpRequestObject dataSyncHttpReq = new OlymHttpRequestObject(OlymHttpRequestObject.DATASYNC_HTTP_IDENTIFIER, dataSyncReqUrlObj, OlymHttpRequestObject.HTTP_GET_REQUEST, this);
        // Interrupts and waits for the previous request thread so that only one sync request from
        // this store runs at a time.
        if ( null != _httpServiceThread ){
        	if ( _httpServiceThread.isAlive() ){
        		_httpServiceThread.interrupt();
        		try {
					_httpServiceThread.join();
				} catch (InterruptedException e) {
				}
        	}
        	_httpServiceThread = null;
        }

        _httpServiceThread = new OlymHttpServiceThread(_context, dataSyncHttpReq);
        _httpServiceThread.start();	   
	}
	
	
	
	
	@Override
	public void onRequestResponse(String aResponse, OlymHttpRequestObject aRequestObject) {
		if ( aRequestObject != null ) {
			int reqIdentifier = aRequestObject.getRequestIdentifier();
			// A null or empty reply is dropped without telling the listener.
			if ( ( aResponse != null ) && ( aResponse.compareTo("") != 0 ) ) {

				if ( OlymHttpRequestObject.DATASYNC_HTTP_IDENTIFIER == reqIdentifier ) {
					OlymDataSyncParser.parseDBFromSyncData(_context, aResponse);
				}
				
				// The listener is told on every non-empty reply, even one whose identifier was not
				// parsed, and always gets null data.
				if ( _dataListener != null ) {
					_dataListener.onRequestComplete(IOlymDataStoreListener.ERequestStatus.ERequestComplete, IOlymDataStoreListener.ETableType.EDataSync, null);
				}
				
			}
		}
	}
	
	
	

}
