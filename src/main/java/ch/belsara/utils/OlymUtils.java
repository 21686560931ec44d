/*
 * Fits athlete names into a character limit, loads asset images and medal icons into ImageViews,
 * formats times as 12-hour strings, stores the chosen country in the "PrefFile" preferences and
 * picks sync intervals from the network type. All methods are static and keep no state of their
 * own. The two country methods share one preference file and key, so their names must stay in
 * step. The three sync-interval getters all call getNetworkConnectionTypeAnalytics and shorten the
 * interval only on Wi-Fi.
 */
package ch.belsara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.olymbuzz.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class OlymUtils
{
	/**
	 * Both overloads read the three name parts from their athlete type and pass them to
	 * getDisplayName, so the fitting rules live in one place.
	 */
	public static String getAthleteDisplayName(OlymAthlete athlete, int allowedDisplayLenght)
	{
		return getDisplayName(athlete.first_name, athlete.middle_name, athlete.last_name, allowedDisplayLenght);
	}

	public static String getAthleteDisplayName(OlymCachedAthlete athlete, int allowedDisplayLenght)
	{
		return getDisplayName(athlete.getFirst_name(), athlete.getMiddle_name(), athlete.getLast_name(), allowedDisplayLenght);
	}

	
	private static String getDisplayName(String aFirstName, String aMiddleName, String aLastName, int allowedDisplayLenght)
	{
		String displayName = "";
		
		
		// A null reference or the literal text "null" in any letter case counts as an empty part,
		// so it adds no length and prints as nothing.
		String sFirstName = (aFirstName == null || aFirstName.equalsIgnoreCase("null")?"":aFirstName);
		String sMiddleName = (aMiddleName == null || aMiddleName.equalsIgnoreCase("null")?"":aMiddleName);
		String sLastName = (aLastName == null || aLastName.equalsIgnoreCase("null")?"":aLastName);
		
		// These lengths drive the fallback chain below, and each test adds one per separating
		// space. With "Maria", "Luisa" and "Rossi" (5 each) and a limit of 15, the full form needs
		// 17 and fails, while first plus last needs 11 and gives "Maria Rossi". With a limit of 8
		// that fails too, and the initial form needs 5+2=7 and gives "M Rossi".
		int nFnLength = sFirstName.length();
		int nMnLength = sMiddleName.length();
		int nLnLength = sLastName.length();
		
		
		/*
		 * If there is room use the whole name <first name middle name last name>
		 * else If there is room use <first name last name>
		 * 					  else If there is room use <first name initial last name>
		 * 								else If there is room use <first name last name initial>
		 * 									 else If the last name does not fit but the first name does use <first name>
		 * 										  else use <last name>
		 * 
		 */
		
		if(allowedDisplayLenght >= nFnLength + nMnLength + nLnLength + 2)
					displayName = sFirstName + " " + sMiddleName + " " + sLastName;
		else if(allowedDisplayLenght >= nFnLength + nLnLength + 1)
					displayName = sFirstName + " " + sLastName;
						else if(allowedDisplayLenght >= nLnLength + 2)
									displayName = sFirstName.substring(0, 1) + " " + sLastName;
									 else if(allowedDisplayLenght >= nFnLength + 2)
												displayName = sFirstName + " " + sLastName.substring(0, 1);
											 else if(allowedDisplayLenght < nLnLength  && allowedDisplayLenght >= nFnLength)
														displayName = sFirstName;
												  else
													  	displayName = sLastName;
		
		return displayName;
	}
	
	
	
	/**
	 * Opens the named file from the app's assets, decodes it and shows it in the view. A missing
	 * asset shows the app icon instead, while any other IO failure is swallowed and leaves the
	 * view as it was.
	 */
	static public void setImage(String picImageName, ImageView image, Context context)
	{
		try
		{
				InputStream stream = context.getAssets().open(picImageName);
				BufferedInputStream buf = new BufferedInputStream(stream);
				Bitmap	bMap = BitmapFactory.decodeStream(buf);
				image.setImageBitmap(bMap);

	           if (stream != null)
	        	   stream.close();
	           
	           if(buf != null)
	           		buf.close();

		} catch (FileNotFoundException e)
		{			
					image.setImageResource(R.drawable.app_icon);
		} 
		catch(IOException e)
		{
			 // ignored
		}
		  
	}
	
	
	public static int getMyCountry(Context _context)
	{
		//get my country from the shared preferences, defaulting to country id 87 if it is not set.
		SharedPreferences preferences = _context.getSharedPreferences("PrefFile",Context.MODE_PRIVATE);
		return preferences.getInt("MyCountryId", 87);
	}
	
	/**
	 * Writes the country id and commits, then resets "last_modified_country_news_version" to 0 and
	 * commits again on the same editor. Every change of country therefore also zeroes that stored
	 * version, in the same file getMyCountry reads.
	 */
	public static void setMyCountry(Context _context, int CountryId)
	{
		SharedPreferences preferences = _context.getSharedPreferences("PrefFile",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit().putInt("MyCountryId", CountryId);
		prefEditor.commit();
		prefEditor.putInt("last_modified_country_news_version", 0);
		prefEditor.commit();
	}
	
	/**
	 * Reads the hour and minute of the epoch milliseconds in the default time zone through the
	 * deprecated Date getters and builds a zero-padded 12-hour string. For example, 13:05 gives
	 * hours 1, padded to "01", so the result is "01:05 pm", and 9:07 gives "09:07 am".
	 */
	public static String getTimeString(long time){
		
		Date date = new Date(time);
		String timeString = "";
		String timeQual = "am";
		int hrs = date.getHours();
		int min = date.getMinutes();
		
		if(hrs >= 12){
			hrs = hrs - 12;
			timeQual = "pm";
		}
		
		if(hrs < 10){
			timeString = "0" + Integer.toString(hrs);
		}
		else{
			timeString = Integer.toString(hrs);
		}
		
		
		timeString = timeString + ":";
		if(min < 10){
			timeString = timeString + "0" + Integer.toString(min);
		}
		else{
			timeString = timeString + Integer.toString(min);
		}
		
		
		timeString = timeString + " " + timeQual;
		
		
		
		
		return timeString;
	}
	
	/**
	 * Shows the gold, silver or bronze icon for a matching medal name in any letter case, and
	 * hides the view for null or any other text. A null view throws NullPointerException inside
	 * the try, which is caught, so the call then does nothing.
	 */
	public static void setMedal(String paramMedal, ImageView imageMedal)
	{
		
		try
		{
			// A medal makes the view visible again, so a recycled view hidden once shows a later
			// medal.
			if(paramMedal == null)
			{
				imageMedal.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageMedal.setVisibility(View.VISIBLE);
				if(paramMedal.equalsIgnoreCase("Gold"))
				{
					imageMedal.setImageResource(R.drawable.medal_no_tag_gold);
				}
				else if(paramMedal.equalsIgnoreCase("Silver"))
				{
					imageMedal.setImageResource(R.drawable.medal_no_tag_silver);
				}
				else if(paramMedal.equalsIgnoreCase("Bronze"))
				{
					imageMedal.setImageResource(R.drawable.medal_no_tag_bronze);
				}
				else
				{
					imageMedal.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch(NullPointerException e)
		{
			
		}
		
	}
	
	
	/**
	 * These are this class's own codes returned by getNetworkConnectionTypeAnalytics, not the
	 * ConnectivityManager type constants.
	 */
	public static final int CONN_TYPE_UNKNOWN = -1;
	public static final int CONN_TYPE_WIFI = 1;
	public static final int CONN_TYPE_MOBILE = 2;
	
	
	/**
	 * Returns milliseconds: 180000 by default and 90000 on Wi-Fi. Mobile, unknown and no network
	 * all get the longer value.
	 */
	public static int getMedalTallySyncInterval(Context aContext)
	{
		int nSyncInterval = 3 * 60 * 1000; //default value for non-wifi connections

		if(getNetworkConnectionTypeAnalytics(aContext) == CONN_TYPE_WIFI)
		{
			nSyncInterval = 90 * 1000; //for wifi connection
		}
		
		return nSyncInterval;
	}
	

	/**
	 * Same rule, with 600000 ms by default and 300000 ms on Wi-Fi.
	 */
	public static int getNewsSyncInterval(Context aContext)
	{
		int nSyncInterval = 10 * 60 * 1000; //default value for non-wifi connections

		if(getNetworkConnectionTypeAnalytics(aContext) == CONN_TYPE_WIFI)
		{
			nSyncInterval = 5* 60 * 1000; //for wifi connection
		}
		
		return nSyncInterval;
	}

	public static int getScheduleSyncInterval(Context aContext)
	{
		int nSyncInterval = 3 * 60 * 1000; //default value for non-wifi connections

		if(getNetworkConnectionTypeAnalytics(aContext) == CONN_TYPE_WIFI)
		{
			nSyncInterval = 90 * 1000; //for wifi connection
		}
		
		return nSyncInterval;
	}
	
	
	/**
	 * Maps the active network's type to a CONN_TYPE code. Wi-Fi and mobile map directly, and every
	 * other type yields CONN_TYPE_UNKNOWN.
	 */
	public static int getNetworkConnectionTypeAnalytics(Context aContext)
	{
		int iConnType = CONN_TYPE_UNKNOWN; 

		ConnectivityManager connectivityMgr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
				
		
        // Without an active network the type stays unknown.
        if (activeNetwork != null) {
            
            int networkType = activeNetwork.getType();
            switch(networkType){
            
            case ConnectivityManager.TYPE_WIFI:
            	iConnType = CONN_TYPE_WIFI;
            	break;
            case ConnectivityManager.TYPE_MOBILE:
            	iConnType = CONN_TYPE_MOBILE;
            	break;
            default:
            	iConnType = CONN_TYPE_UNKNOWN;
            	
            		
            }
        }
		
		

		return iConnType;
	}

	
}
