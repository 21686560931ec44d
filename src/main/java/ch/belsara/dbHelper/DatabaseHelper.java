/*
 * Owns the app's single SQLite database through OrmLite. It creates thirteen tables when the
 * database is first created and hands out one cached DAO per model class. createDataBase offers a
 * second path: when the database file cannot be opened, it copies a prebuilt database and its
 * journal from the app assets into the databases folder. Managers get the helper through
 * getDataBaseHelperInstance, so they all share one helper and the DAOs it caches.
 */
package ch.belsara.dbHelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.model.OlymMedalTable;
import ch.belsara.model.OlymNews;
import ch.belsara.model.OlymParticipant;
import ch.belsara.model.OlymPlayerMedalList;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymSportsCategory;
import ch.belsara.model.OlymTeam;
import ch.belsara.model.OlymTrivia;
import ch.belsara.model.OlymVenue;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper 
{
	/**
	 * Created lazily by getDataBaseHelperInstance and kept for the life of the process.
	 */
	private static DatabaseHelper _helperInstance = null;
	
	public static final String PREF_FILE_NAME = "PrefFile";
	
	//The Android's default system path of your application database
	private static String DB_PATH = "/data/data/ch.belsara.olymbuzz/databases/";
 
	private static final String DATABASE_NAME = "Olymbuzz.sqlite";
	/**
	 * checkDataBase uses this to build the path it probes; the copy itself uses DATABASE_NAME,
	 * which has the same value.
	 */
	private static String DB_NAME = "Olymbuzz.sqlite"; //from assets
	private static final String DATABASE_JOURNAL_NAME = "Olymbuzz.sqlite-journal";
	/**
	 * Passed to the open helper; opening a database stored with a lower version runs onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
 
	/**
	 * Kept so copyDataBase can read the asset files.
	 */
	private final Context myContext;
	
	//Tables
	private Dao<OlymAthlete, Integer> athleteDao = null;
	/**
	 * Each DAO field stays null until its getter first succeeds, then holds the cached DAO.
	 */
	private Dao<OlymCountry, Integer> countryDao = null;
	private Dao<OlymCountryMedalList, Integer> countryMedalListDao = null;
	private Dao<OlymScheduleResult, Integer> scheduleResultDao = null;
	private Dao<OlymMedalTable, Integer> medalTableDao = null;
	private Dao<OlymVenue, Integer> venueDao = null;
	private Dao<OlymSports, Integer> sportsDao = null;
	private Dao<OlymParticipant, Integer> participantDao = null;
	private Dao<OlymPlayerMedalList, Integer> playerMedalListDao = null;
	private Dao<OlymSportsCategory, Integer> sportsCategoryDao = null;
	private Dao<OlymNews, Integer> newsDao = null;
	private Dao<OlymTeam, Integer> teamDao = null;
	private Dao<OlymTrivia,Integer>triviaDao=null;
	
	public DatabaseHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	}
	
	/**
	 * The first caller's context builds the instance; later calls return that instance whatever
	 * context they pass.
	 */
	public static DatabaseHelper getDataBaseHelperInstance(Context acontext)
	{
		if(_helperInstance == null)
		{
			_helperInstance = new DatabaseHelper(acontext);
		}
		
		return _helperInstance;
	}
 
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() throws IOException
	{
		// If the file already exists and opens, no copy happens, so a database already on the
		// device is never overwritten.
		boolean dbExist = checkDataBase();
		if(!dbExist)
		{
			try 
			{
				String dbfile = DATABASE_NAME;
				copyDataBase(dbfile);
				
				dbfile = DATABASE_JOURNAL_NAME;
				// The journal file is copied from assets into the same folder as the database
				// file.
				copyDataBase(dbfile);
			} 
			catch (IOException e) 
			{
				// Turns an IOException from either copy into an Error that carries only a message;
				// the original exception is not attached.
				throw new Error("Error copying database");
			}
		}
	}
 
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		SQLiteDatabase checkDB = null;
		
		try
		{
			String myPath = DB_PATH + DB_NAME;
			// Opening read-only serves only as an existence test: a missing or unreadable file
			// throws SQLiteException and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			
		}catch(SQLiteException e)
		{
			//database does't exist yet.
		}
		
		if (checkDB != null)
		{
 			// A successful open is closed right away because only the outcome matters.
 			checkDB.close();
		}
		
		return checkDB != null ? true : false;
	}
 
	/**
	 * Copies your database from your local assets folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream
	 * */
	private void copyDataBase(String a_DbFile) throws IOException
	{
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(a_DbFile);
 
        // Open the empty db as the output stream
        String outFileName = DB_PATH + a_DbFile;
        // Creates or truncates the target file under DB_PATH, using the same name as the asset.
        OutputStream myOutput = new FileOutputStream(outFileName);
 
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // bytes actually read, so the final partial buffer is not padded.
        while ((length = myInput.read(buffer))>0)
        {
        	myOutput.write(buffer, 0, length);
        }
 
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) 
	{
		try 
		{
			// Runs when the database file is first created; each model class gets its table from
			// its OrmLite field mapping.
			TableUtils.createTable(connectionSource, OlymAthlete.class);
			TableUtils.createTable(connectionSource, OlymCountry.class);
			TableUtils.createTable(connectionSource, OlymCountryMedalList.class);
			TableUtils.createTable(connectionSource, OlymScheduleResult.class);
			TableUtils.createTable(connectionSource, OlymMedalTable.class);
			TableUtils.createTable(connectionSource, OlymVenue.class);
			TableUtils.createTable(connectionSource, OlymSports.class);
			TableUtils.createTable(connectionSource, OlymSportsCategory.class);
			TableUtils.createTable(connectionSource, OlymParticipant.class);
			TableUtils.createTable(connectionSource, OlymPlayerMedalList.class);
			TableUtils.createTable(connectionSource, OlymNews.class);
			TableUtils.createTable(connectionSource, OlymTeam.class);
			TableUtils.createTable(connectionSource, OlymTrivia.class);
		} 
		catch (SQLException e) 
		{
			// Android's SQLException aborts creation as a RuntimeException. OrmLite's checked
			// java.sql.SQLException is only printed, so in that case the tables after the failing
			// one are not created.
			throw new RuntimeException(e);
		} 
		catch (java.sql.SQLException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,	int oldVersion, int newVersion) 
	{
		try 
		{
			// Statements run in list order inside one try; an Android SQLException from any of
			// them stops the rest and is rethrown unchecked.
			List<String> allSql = new ArrayList<String>(); 
	        for (String sql : allSql) 
	        {
	            db.execSQL(sql);
	        }
		} 
		catch (SQLException e) 
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * Builds the athlete DAO on the first call and caches it. If getDao throws, the error is
	 * printed, null is returned and the next call tries again. Each getter below follows the same
	 * pattern for its own model class.
	 */
	public Dao<OlymAthlete, Integer> getAthleteDao()
	{
		if (null == athleteDao)
		{
			try 
	        {
				athleteDao = getDao(OlymAthlete.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return athleteDao;
	}
	
	public Dao<OlymCountry, Integer> getCountryDao()
	{
		if (null == countryDao)
		{
			try 
	        {
				countryDao = getDao(OlymCountry.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return countryDao;
	}
	
	public Dao<OlymCountryMedalList, Integer> getCountryMedalListDao()
	{
		if (null == countryMedalListDao)
		{
			try 
	        {
				countryMedalListDao = getDao(OlymCountryMedalList.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return countryMedalListDao;
	}
	public Dao<OlymScheduleResult, Integer> getScheduleResultDao()
	{
		if (null == scheduleResultDao)
		{
			try 
	        {
				scheduleResultDao = getDao(OlymScheduleResult.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return scheduleResultDao;
	}
	
	public Dao<OlymMedalTable, Integer> getMedalTableDao()
	{
		if (null == medalTableDao)
		{
			try 
	        {
				medalTableDao = getDao(OlymMedalTable.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return medalTableDao;
	}
	public Dao<OlymVenue, Integer> getVenueDao()
	{
		if (null == venueDao)
		{
			try 
	        {
				venueDao = getDao(OlymVenue.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return venueDao;
	}
	public Dao<OlymSports, Integer> getSportsDao()
	{
		if (null == sportsDao)
		{
			try 
	        {
				sportsDao = getDao(OlymSports.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return sportsDao;
	}
	public Dao<OlymSportsCategory, Integer> getSportsCategoryDao()
	{
		if (null == sportsCategoryDao)
		{
			try 
	        {
				sportsCategoryDao = getDao(OlymSportsCategory.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return sportsCategoryDao;
	}
	
	public Dao<OlymParticipant, Integer> getParticipantDao()
	{
		if (null == participantDao)
		{
			try 
	        {
				participantDao = getDao(OlymParticipant.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return participantDao;
	}
	
	public Dao<OlymPlayerMedalList, Integer> getPlayerMedalListDao()
	{
		if (null == playerMedalListDao)
		{
			try 
	        {
				playerMedalListDao = getDao(OlymPlayerMedalList.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return playerMedalListDao;
	}
	
	public Dao<OlymNews, Integer> getNewsDao()
	{
		if (null == newsDao)
		{
			try 
	        {
				newsDao = getDao(OlymNews.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return newsDao;
	}
	public Dao<OlymTeam, Integer> getTeamDao()
	{
		if (null == teamDao)
		{
			try 
	        {
				teamDao = getDao(OlymTeam.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return teamDao;
	}
	public Dao<OlymTrivia, Integer> getTriviaDao()
	{
		if (null == triviaDao)
		{
			try 
	        {
				triviaDao = getDao(OlymTrivia.class);
			} 
	        catch (java.sql.SQLException e) 
	        {
				e.printStackTrace();
			}
		}
		return triviaDao;
}
}
