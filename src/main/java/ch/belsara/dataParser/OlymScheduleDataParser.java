/*
 * Turns schedule-and-results JSON, from the bundled asset or from a string passed in, into
 * OlymScheduleResult objects and writes each one to the schedule results database as it is parsed.
 * LoadScheduleResultsDBObjects reads the asset text and sends it down the same path as
 * updateScheduleResultsDBObjects. parseScheduleResultJsonString walks the "data" array and saves
 * the top-level "version" in shared preferences. PopulateFields fills and stores one record, and
 * calls PopulateParticipantInfo for the participant ids and results. For team events
 * PopulateParticipantInfo also replaces the stored team rows, and it adds player and country medal
 * rows that isPlayerMedalStored and isCountryMedalStored do not find already stored.
 */
package ch.belsara.dataParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.text.format.Time;

import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dataStore.SportsDataStore;
import ch.belsara.dbHelper.CountryMedalListDBManager;
import ch.belsara.dbHelper.PlayerMedalListDBManager;
import ch.belsara.dbHelper.ScheduleResultsDBManager;
import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymPlayerMedalList;
import ch.belsara.model.OlymResult;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymTeam;
import ch.belsara.utils.OlymUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlymScheduleDataParser {

	/**
	 * Asset name, relative to the assets root, read by readScheduleResultFile.
	 */
	private static String scheduleResultFile = "scheduleResults.json";
	
	/**
	 * Flags derived from the record's "event_type"; any other value leaves the flag 0, so
	 * PopulateParticipantInfo fills neither participant ids nor teams and the ids stay 0.
	 */
	private static final int INDIVIDUAL_EVENT = 1;
	private static final int TEAM_EVENT = 2;
		
	/**
	 * A string that is not JSON, or that lacks "version" or "data", gives an empty list; the list
	 * holds only records PopulateFields completed, each already written to the database.
	 */
	public static List<OlymScheduleResult> updateScheduleResultsDBObjects(String a_ScheduleResultString, Context a_Context) {
		return parseScheduleResultJsonString(a_ScheduleResultString, a_Context);
	}
	
	/**
	 * Gives null when the asset is missing or empty, otherwise whatever the shared parsing path
	 * returns.
	 */
	public static List<OlymScheduleResult> LoadScheduleResultsDBObjects(Context a_Context) {
		String scheduleFileString;
		List<OlymScheduleResult> olymScheduleResultList = null;
		
		/* Read file */
		scheduleFileString = readScheduleResultFile(a_Context);
		if( null != scheduleFileString) {
			olymScheduleResultList = updateScheduleResultsDBObjects(scheduleFileString, a_Context);
		}
		
		return olymScheduleResultList;
	}

	/**
	 * The size comes from openFd before the stream is opened; openFd throws for a compressed
	 * asset, in which case the length stays 0 and null is returned.
	 */
	private static String readScheduleResultFile(Context a_Context) {

		AssetManager assetsManager = a_Context.getResources().getAssets();
		/* read the schedule file */
		
		String scheduleString = null;
		long fileLength = 0;
		int fileLen = 0;
		AssetFileDescriptor assetFD = null;
		try {
			assetFD = assetsManager.openFd(scheduleResultFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if( null != assetFD) {			
			fileLength = assetFD.getLength();
			try {
				assetFD.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(0 != fileLength ) {
			
			InputStream inStream = null;
			try {
				inStream = assetsManager.open(scheduleResultFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
				
			// The long length is narrowed to int to size one buffer for the whole file.
			fileLen = (int) fileLength;
			byte[] buffer = new byte[fileLen];
			try {
				inStream.read(buffer);
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Bytes are decoded with the platform default charset.
			scheduleString = new String(buffer);
		}
		return scheduleString;
	}
	
	private static ArrayList<OlymScheduleResult> parseScheduleResultJsonString(String a_ScheduleResultString, Context a_context) {
		OlymScheduleResult scheduleResultOrmObj;
		JSONObject jsonSchedResultRoot;
		JSONArray jsonSchedResultDataArray = null;
		JSONObject scheduleResultObject;
		// -1 marks that no version was read; the preference below is written only for a read
		// version.
		int version = -1;
		
		ArrayList<OlymScheduleResult> scheduleResultList
									= new ArrayList<OlymScheduleResult>();
		try {
			
			// "version" is read before "data", so a root without an int "version" gives an empty
			// list even when "data" is present.
			jsonSchedResultRoot = new JSONObject(a_ScheduleResultString);
			version = jsonSchedResultRoot.getInt("version");
			jsonSchedResultDataArray = jsonSchedResultRoot.getJSONArray("data");
			
		} catch (JSONException e) {
			
		}
		if( null != jsonSchedResultDataArray) {
			int index = 0;
			
			// The loop ends when getJSONObject throws, either past the end or at a non-object
			// element; with 3 entries, indices 0 to 2 are parsed and index 3 breaks out.
			do {
				try {					
					
					scheduleResultObject = jsonSchedResultDataArray.getJSONObject(index);
					
				} catch (JSONException e) {					
					break;
				}
				// A record that PopulateFields gave up on partway through is not added to the list.
				if( scheduleResultObject != null) {
					scheduleResultOrmObj = new OlymScheduleResult();
					if(PopulateFields(scheduleResultOrmObj, scheduleResultObject, a_context)) {
						scheduleResultList.add(scheduleResultOrmObj);
					}
				}
				
				index++;					
			} while( scheduleResultObject != null );
			
			// The version is saved under "last_modified_schedule_time_2" in "PrefFile" only after
			// the whole array was walked; commit writes synchronously.
			if (version != -1){
				SharedPreferences preferences = a_context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefScheduleEditor = preferences.edit();
				prefScheduleEditor.putInt("last_modified_schedule_time_2", version);
				prefScheduleEditor.commit();  
			}
		}		
		return scheduleResultList;
	}
	
	/**
	 * Required keys throw and end the method before the database write, so the record is left
	 * partly filled, is not stored and false is returned; "time" and "participant_count" are
	 * optional.
	 */
	private static boolean PopulateFields(
			OlymScheduleResult a_ScheduleResultOrmObj,
			JSONObject a_ScheduleResultJsonObject,
			Context a_Context) {
		
		try {
			/*Field "id"*/
			a_ScheduleResultOrmObj.id = a_ScheduleResultJsonObject.getInt("id");
			
			/*Field "sport_id"*/
			a_ScheduleResultOrmObj.sport_id = a_ScheduleResultJsonObject.getInt("sport_id");
			
			/*Field "venue_id"*/
			a_ScheduleResultOrmObj.venue_id = a_ScheduleResultJsonObject.getInt("venue_id");
			
			/*Field "time"*/
			try 
			{
				// "time" is an RFC 3339 string turned into epoch milliseconds; a missing key
				// leaves date unassigned.
				String eventStartTime = a_ScheduleResultJsonObject.getString("time");
				Time timeObj = new Time();
				timeObj.parse3339(eventStartTime);
				a_ScheduleResultOrmObj.date = timeObj.toMillis(false);
			} catch(JSONException e) {				
			}
			
			/*Field "medal_event"*/
			boolean medal_event = a_ScheduleResultJsonObject.getBoolean("medal_event");
			a_ScheduleResultOrmObj.medal_event = medal_event;
			
			/*Field "event_type"*/
			String event_type = a_ScheduleResultJsonObject.getString("event_type");
			a_ScheduleResultOrmObj.event_type = event_type;

			//Map "event_type" to the event flag
			int eventFlag = 0;
			// Matching is exact and case-sensitive: "I" gives INDIVIDUAL_EVENT, "T" gives
			// TEAM_EVENT, and "i" or "" keep 0.
			if( null != event_type && event_type.compareTo("") != 0) {
				
				if(event_type.compareTo("I") == 0) {
					eventFlag = INDIVIDUAL_EVENT;
				} else if(event_type.compareTo("T") == 0) {
					eventFlag = TEAM_EVENT;
				}
			}
			
			/*Field "results_available"*/
			boolean results_available = a_ScheduleResultJsonObject.getBoolean("results_available");
			a_ScheduleResultOrmObj.results_available = results_available;
			
			/*Field "round_name"*/
			String round_name = a_ScheduleResultJsonObject.getString("round_name");
			a_ScheduleResultOrmObj.round_name = round_name;
			
			/*Field "participant_count"*/
			int participant_count = 0;
			// A missing count is stored as 0 on the object and also skips PopulateParticipantInfo
			// below.
			try
				{
					participant_count = a_ScheduleResultJsonObject.getInt("participant_count");
					a_ScheduleResultOrmObj.participant_count = participant_count;
				} catch(JSONException e) {
					a_ScheduleResultOrmObj.participant_count = 0;				
				}
		
			// A missing or zero participant_count gives empty participant_ids and results for
			// this record.
			if(0 != participant_count) {
				// A JSONException thrown in PopulateParticipantInfo, such as one for a missing
				// "participants" array, lands in the outer catch, so the record is not stored and
				// false is returned.
				PopulateParticipantInfo(a_Context, a_ScheduleResultOrmObj, a_ScheduleResultJsonObject, participant_count, eventFlag, results_available, 
										medal_event, a_ScheduleResultOrmObj.sport_id);			
			} else {
				a_ScheduleResultOrmObj.participant_ids = new int[0];
				a_ScheduleResultOrmObj.results = new OlymResult[0];
			}
			
			/*Here add the created object to the local DB*/
			ScheduleResultsDBManager.getSchduleResultDBMgrInstance(a_Context).addScheduleResult(a_ScheduleResultOrmObj);		
			return true;
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Each key is optional: "team_name" and "country_id" may be absent, and a missing
	 * "team_members" leaves members unassigned. A non-integer member stops the fill partway:
	 * [5,"x",7] leaves members as [5,0,0].
	 */
	private static OlymTeam createTeam(JSONObject a_TeamJsonObject) {
		
		JSONArray team_memberArray;		
		OlymTeam team = new OlymTeam();
		
		try
		{
			team.name = a_TeamJsonObject.getString("team_name");
		} catch(JSONException e) {
		}
	
		try 
		{
			team.country_id =  a_TeamJsonObject.getInt("country_id");
		} catch(JSONException e) {
		}
		
		try{
			team_memberArray = a_TeamJsonObject.getJSONArray("team_members");
			
			int teamSize = team_memberArray.length();
			team.members = new int[teamSize];
			
			for( int j = 0; j < teamSize; j++) {
				
				team.members[j] = team_memberArray.getInt(j);
			}
		} catch(JSONException e) {
		}
		
		return team;
	}
	
	/**
	 * "participants" is required. "medal" is read only for medal events, and "results" and
	 * "positions" only when results are available; any of these three that is absent stays null
	 * and is skipped. Each array is indexed up to aParticipantCount, so a count of 3 with only 2
	 * participants throws at index 2 and the caller drops the whole record.
	 */
	private static void PopulateParticipantInfo(
			Context a_Context,
			OlymScheduleResult a_ScheduleResultOrmObj,
			JSONObject a_ScheduleResultJsonObject,
			int aParticipantCount,
			int a_EventType,
			boolean a_ResultAvailable,
			boolean a_MedalEvent, int a_SportsId) throws JSONException {
		OlymTeam teamOrmObj = null;
		JSONArray medalJsonArray  = null;
		JSONArray resultJsonArray = null;
		JSONArray positionJsonArray = null;
		
		JSONArray participantsJsonArray  = a_ScheduleResultJsonObject.getJSONArray("participants");
		
		if(a_MedalEvent)
		{
			try{
				medalJsonArray = a_ScheduleResultJsonObject.getJSONArray("medal");
			} catch(Exception e) {
			}
		}
		
		if( a_ResultAvailable) {
			try
			{
				resultJsonArray = a_ScheduleResultJsonObject.getJSONArray("results");
			}
			catch( Exception e) {
			}		
			
			try
			{
				positionJsonArray = a_ScheduleResultJsonObject.getJSONArray("positions");
			}
			catch( Exception e) {
			}
		}
		
		int index = 0;
		
		// Both arrays are sized by participant_count, not by the length of the participants array.
		a_ScheduleResultOrmObj.participant_ids = new int[aParticipantCount];		
		a_ScheduleResultOrmObj.results = new OlymResult[aParticipantCount];
				
		// Deleting the team rows of the schedule already held under this id keeps a reload from
		// adding a second set of teams for the same event.
		if(TEAM_EVENT == a_EventType) {			
			/*remove the teams stored earlier for this event*/
			OlymScheduleResult existingSchedule = ScheduleDataStore.getScheduleDataStoreInstance(a_Context).getScheduleById(a_ScheduleResultOrmObj.id);
			if(null != existingSchedule) {
				int[] team_ids = existingSchedule.participant_ids;
					
				for(int i = 0; i < team_ids.length; i++) {
					TeamDBManager.getTeamDBMgrInstance(a_Context).deleteTeamById(team_ids[i]);
				}			
			}
		}
		
		
		
		for( ; index < aParticipantCount; index++) {
			if( INDIVIDUAL_EVENT == a_EventType) {
				a_ScheduleResultOrmObj.participant_ids[index] = participantsJsonArray.getInt(index);
			} else if (TEAM_EVENT == a_EventType) {					
				teamOrmObj = createTeam(participantsJsonArray.getJSONObject(index));
				// The participant id is read from the team after createTeam has run.
				TeamDBManager.getTeamDBMgrInstance(a_Context).createTeam(teamOrmObj);
				
				a_ScheduleResultOrmObj.participant_ids[index] = teamOrmObj.id;
			}					
			
			if ( a_ResultAvailable) {
				
				// Without a "results" array the entry is still made, with an empty score, for the
				// position and medal below.
				String szResultForIndex = "";
				// A shorter "results", "positions" or "medal" array throws at the first missing
				// index and drops the record.
				if( resultJsonArray != null) {
					szResultForIndex = resultJsonArray.getString(index);
				}
				a_ScheduleResultOrmObj.results[index] = new OlymResult(0, szResultForIndex ,"");					
				if( positionJsonArray != null) {
					int positionIndex = positionJsonArray.getInt(index);
					a_ScheduleResultOrmObj.results[index].setPosition(positionIndex);
				}
					
					// A medal row that an earlier load of the same schedule stored is not added
					// again.
					if(null != medalJsonArray) {
						String szMedal = medalJsonArray.getString(index);
						a_ScheduleResultOrmObj.results[index].setMedal(szMedal);
						
						String displayName = "";							
						OlymCountryMedalList countryMedal = new OlymCountryMedalList();
						int country_id = 0;
						
						/*get the sports object from the store*/
						OlymSports sports = (OlymSports)SportsDataStore.getSportsDataStoreInstance(a_Context).getSportsWithId(a_SportsId);
							
						if(TEAM_EVENT == a_EventType) {
							// For a team, the country and display name come from the team, and
							// every listed member gets its own player medal row.
							country_id = teamOrmObj.country_id;
							displayName = teamOrmObj.name;
								 
								// A team sent without "team_members" has no member rows.
								if(null != teamOrmObj.members) {
								for(int athlete_id : teamOrmObj.members) {
								OlymPlayerMedalList playerMedal = new OlymPlayerMedalList();
								playerMedal.player_id = athlete_id;
								playerMedal.medal =  szMedal;
								if(null != sports) {
									playerMedal.event = sports.name;
								}
							
								if(!isPlayerMedalStored(a_Context, playerMedal)) {
									PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(a_Context).createPlayerMedalList(playerMedal);
								}
							}
								}
						} else {
							
							OlymPlayerMedalList playerMedal = new OlymPlayerMedalList();
							playerMedal.player_id = a_ScheduleResultOrmObj.participant_ids[index];
							playerMedal.medal =  szMedal;
							if(null != sports) {
								playerMedal.event = sports.name;
							}
							
							if(!isPlayerMedalStored(a_Context, playerMedal)) {
								PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(a_Context).createPlayerMedalList(playerMedal);
							}
							
							// An athlete missing from the cache leaves the country row with
							// country_id 0 and an empty display name.
							OlymCachedAthlete cachedAthlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(playerMedal.player_id);
							if( cachedAthlete != null) {
								country_id = cachedAthlete.getCountry_id();
								displayName = OlymUtils.getAthleteDisplayName(cachedAthlete, 20);	    	    
							}
						}
						
						countryMedal.country_id = country_id;
						countryMedal.display_name = displayName;
						countryMedal.medal = szMedal;
						if( null != sports) {
							countryMedal.event = sports.name;
						}
						
						/*populate the created object to the DB*/
						if(!isCountryMedalStored(a_Context, countryMedal)) {
							CountryMedalListDBManager.getCountryMedalListDBMgrInstance(a_Context).createCountryMedalList(countryMedal);
						}
					}								
			}	
		}	
		
	}

	/**
	 * True when the player already has a row with this medal for this event.
	 */
	private static boolean isPlayerMedalStored(Context a_Context, OlymPlayerMedalList a_PlayerMedal) {
		List<OlymPlayerMedalList> storedMedals = PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(a_Context).getPlayerMedalListById(a_PlayerMedal.player_id);
		if(null != storedMedals) {
			for(OlymPlayerMedalList stored : storedMedals) {
				// TextUtils.equals treats two nulls as equal, so rows that both lack an event
				// match each other.
				if(TextUtils.equals(stored.medal, a_PlayerMedal.medal) && TextUtils.equals(stored.event, a_PlayerMedal.event)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the country already has a row with this medal, event and name.
	 */
	private static boolean isCountryMedalStored(Context a_Context, OlymCountryMedalList a_CountryMedal) {
		List<OlymCountryMedalList> storedMedals = CountryMedalListDBManager.getCountryMedalListDBMgrInstance(a_Context).getCountryMedalListById(a_CountryMedal.country_id);
		if(null != storedMedals) {
			for(OlymCountryMedalList stored : storedMedals) {
				// All three fields must match; a row that differs only in display name counts as
				// not stored.
				if(TextUtils.equals(stored.medal, a_CountryMedal.medal) && TextUtils.equals(stored.event, a_CountryMedal.event)
						&& TextUtils.equals(stored.display_name, a_CountryMedal.display_name)) {
					return true;
				}
			}
		}
		return false;
	}

}
