/*
 * Application subclass that holds process-wide static values (screen size, privacy mode, a
 * background flag) and seeds the app's SQLite database from bundled assets. onCreate only records
 * the instance; seeding happens when initializeOlymApplication is called separately. Seeding opens
 * and closes the database through DatabaseHelper, overwrites the database file and its journal
 * with asset copies, and writes two sync markers to the "PrefFile" preferences. copyAssetFiles
 * separately mirrors the assets' dataCache folder into a given directory.
 */
package ch.belsara.olymApplication;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ch.belsara.dbHelper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@TargetApi(4)
public class olymApplication extends Application {

	public static final String DATA_SYNC_FILE_NAME =  "datasync.json"; //$NON-NLS-1$

	public static int _ScreenWidth  = 0;
	public static int _ScreenHeight = 0;
	
	/**
	 * Assigned in onCreate before super.onCreate runs.
	 */
	private static olymApplication _instance = null;

	public static int _privacyMode = 3;

	/**
	 * Static, so every component in the process shares this flag. It is written and read only
	 * through the two static methods at the end.
	 */
	private  static boolean applicationBroughtToBackground = false;
	
	public static final String DATA_CACHE_DIRECTORY ="dataCache";

	/**
	 * Used only by checkDataBase; copyDataBase resolves its target through getDatabasePath
	 * instead.
	 */
	private static String DB_PATH = "/data/data/ch.belsara.olymbuzz/databases/";
	
	private static String DB_NAME =  "Olymbuzz.sqlite";

	/**
	 * The database asset is stored under this name and written out under DB_NAME.
	 */
	private static final String DATABASE_ASSET_NAME = "Olymbuzz.sqlite.mp3";
	private static final String DATABASE_JOURNAL_NAME = "Olymbuzz.sqlite-journal";
	
	public  int   _densityDpi = 0;

	@Override
	public void onCreate() {

		_instance = this;
		super.onCreate();

	}

	public void initializeOlymApplication() {

		try {

			// Any Exception is printed and swallowed. The Error that createDataBase throws on a
			// copy failure is not an Exception, so it propagates to the caller.
			createDataBase();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private DatabaseHelper _helper = null;

	/**
	 * Creates the helper lazily on first use and reuses it on later calls.
	 */
	private DatabaseHelper getHelper() {

		if (_helper == null) {

			_helper = DatabaseHelper.getDataBaseHelperInstance(this);
		}
		return _helper;		
	}


	public void createDataBase() throws IOException {

		// The database is opened through the helper and closed again before the files are
		// replaced, so this code holds no open handle on the file being overwritten.
		SQLiteDatabase db = getHelper().getReadableDatabase();
		db.close();

		try {

			// No existence check is made, so each call replaces the database and journal with the
			// asset copies.
			copyDataBase(DATABASE_ASSET_NAME,DB_NAME);
			copyDataBase(DATABASE_JOURNAL_NAME,DATABASE_JOURNAL_NAME);

		} catch (IOException e) {

			// The IOException becomes an unchecked Error whose message carries the cause's
			// message.
			throw new Error("Error copying database." + e.getMessage() +":" );
		}

		SharedPreferences preferences =  getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		// Fixed marker values are stored with two separate edit and commit pairs; each commit
		// writes synchronously before returning.
		prefEditor.putInt("last_updated_data_sync_version_2", 1424);
		prefEditor.commit();

		prefEditor = preferences.edit();
		prefEditor.putInt("last_modified_schedule_time_2", 6618);
		prefEditor.commit();

	}

	@SuppressWarnings("unused")
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;
		try{

			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			
		}catch(SQLiteException e){
			//database does't exist yet.
		}

		if(checkDB != null){

			checkDB.close();
		}
		return checkDB != null ? true : false;
	}


	/**
	 * Copies an asset byte for byte, in 1024-byte chunks, to the app's database path for
	 * destDataBase. The loop stops when read returns 0 or -1.
	 */
	private void copyDataBase(String origDataBase,String destDataBase) throws IOException{

		//Open your local db as the input stream
		InputStream myInput = getAssets().open(origDataBase);

		// Path to the just created empty db
		String outFileName = getDatabasePath(destDataBase).getPath();

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();

		myInput.close();

	}

	/**
	 * Copies each file in the assets' dataCache folder into dirPath and skips names already there.
	 * dirPath must be an existing directory, so that list() returns an array.
	 */
	private void copyAssetFiles(File dirPath) {

		AssetManager assetManager = this.getAssets();
		if (null != assetManager) {

			String[] rawFileslist =  dirPath.list();
			List <String>fileslist = Arrays .asList(rawFileslist);   
			InputStream is = null;
			OutputStream os = null;   
			try{


				for(String filename : assetManager.list(DATA_CACHE_DIRECTORY)) { 

					if(null != fileslist) { 
						if(fileslist.contains(filename)) 
							continue; 
					} 

					File outputFile = new File(dirPath, filename);    		    	      
					if(null != outputFile) {
						// createNewFile makes the file empty first; the stream opened below then
						// writes the asset's bytes into it.
						outputFile.createNewFile();
					}

					is = assetManager.open(DATA_CACHE_DIRECTORY + "/" + filename);    		    	   
					os = new FileOutputStream(outputFile);
					byte[] data = new byte[1024];  

					int numberOfBytesRead;

					while((numberOfBytesRead = is.read(data)) != -1)
					{
						os.write(data, 0, numberOfBytesRead); 
					}                   

				}
			}
			catch (IOException e) {

				// An IOException on any file ends the loop, so the files after it are not copied.
				e.printStackTrace();
			} 
			finally  {	

				if (null != is) {

					try {

						is.close();	
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
				if (null != os) {

					try {

						os.close();		

					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}


		}	    	
	}

	@Override
	public void onTerminate() {        
		super.onTerminate();
	}

	/**
	 * Returns the flag last set through setApplicationBackgroundStatus.
	 */
	public static boolean isApplicationBroughtToBackground() {

		return applicationBroughtToBackground;
	}

	/**
	 * Callers set this to record whether the app went to the background;
	 * isApplicationBroughtToBackground returns the last value set.
	 */
	public static void setApplicationBackgroundStatus(boolean isBroughtToBackground) {

		olymApplication.applicationBroughtToBackground = isBroughtToBackground;
	}
}
