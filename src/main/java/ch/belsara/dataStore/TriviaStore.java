/*
 * Shared store of trivia entries built on a TriviaDBManager, filled from parsed data on a
 * background thread when the table is empty. After the factory call and initialize, callers read
 * all entries or a random one; the random lookup never returns null because it falls back to a
 * fixed built-in fact. Add and update go to the manager when it is set.
 */
package ch.belsara.dataStore;

import android.content.Context;

import ch.belsara.dataParser.OlymTriviaDataParser;
import ch.belsara.dbHelper.TriviaDBManager;
import ch.belsara.model.OlymTrivia;

import java.sql.SQLException;
import java.util.List;

public class TriviaStore{
	
	private static TriviaStore _datStoreInstance = null;
	private Context _context = null;
	private TriviaDBManager _TriviaDBManager = null;
	private IOlymDataStoreListener _dataListener = null;

	public TriviaStore(Context a_Context) {
		_context = a_Context;
	}
	
	public static TriviaStore getTriviaDataStoreInstance(Context acontext){
		if ( _datStoreInstance == null ){
			_datStoreInstance = new TriviaStore(acontext);
			_datStoreInstance._TriviaDBManager = new TriviaDBManager(acontext);
		}
		return _datStoreInstance;
	}
	
	public void setTriviaListener(IOlymDataStoreListener aListener){
		synchronized (this) {
			_dataListener = aListener;
		}
	}

	/**
	 * True means entries already existed; false means a thread was started to insert every parsed
	 * entry. That thread notifies nobody when done, so the return value is the only signal here.
	 */
	public boolean initialize() {
		boolean dataLoadedFlag = false;
		try {
			dataLoadedFlag = _TriviaDBManager.isTriviaDBLoaded();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if ( !dataLoadedFlag ) {
			Runnable dbUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					List<OlymTrivia> Trivias = OlymTriviaDataParser.createTriviaDBObjects(_context);
					for ( int i = 0; Trivias != null && i < Trivias.size(); i++ ) {
						_TriviaDBManager.addTrivia(Trivias.get(i));
					}
					
					synchronized (this) {
						return;
					}
				}
			};
			new Thread(dbUpdateRunnable).start();
		}		
	
		return dataLoadedFlag;
	}	
	
	public List<OlymTrivia> getTrivias() {
		List<OlymTrivia> Trivias = null;
		
		if ( _TriviaDBManager != null )  {
			Trivias = _TriviaDBManager.getTrivias();
		}
		
		return Trivias;
	}
	
	/**
	 * Gives the built-in fact when there is no manager or it returns nothing, for example on an
	 * empty table.
	 */
	public OlymTrivia getRandomTrivia(){
		OlymTrivia trivia = null;
		
		if ( _TriviaDBManager != null ) {
			// The manager's result is cast, so it must be an OlymTrivia or null.
			trivia = (OlymTrivia) _TriviaDBManager.getRandomTrivia();
		}
		
		if ( trivia == null ){
			trivia = new OlymTrivia();
			trivia.trivia_text = "The first Games held under the auspices of the IOC was hosted in the Panathenaic stadium in Athens, 1896.";
		}
		
		return trivia;
	}
	
	public void addTrivia(OlymTrivia a_Trivia) {
		if ( _TriviaDBManager != null ) {
			_TriviaDBManager.addTrivia(a_Trivia);
		}
	}
		
	/**
	 * Updates a trivia entry.
	 */
	public void updateTrivia(OlymTrivia a_Trivia) {
		if ( _TriviaDBManager != null )
			_TriviaDBManager.updateTrivia(a_Trivia);
	}
	

}
