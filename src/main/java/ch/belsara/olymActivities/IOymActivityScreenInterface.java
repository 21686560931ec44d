/*
 * Declares the contract for a screen that builds its own View, reports which screen it is, and
 * takes events, intents, key presses and an exit call.
 */
package ch.belsara.olymActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public interface IOymActivityScreenInterface {
	/**
	 * One value per screen kind, returned by getScreenState so a caller can tell which screen is
	 * active.
	 */
	public enum EScreenState {
		eHomeScreen, eSchedule, eCountry, eMedalTally, eSearch, eSettings
	};

	public View createScreenView(Activity aParent, Bundle icicle);
	
	public EScreenState getScreenState();
	
	public int handleScreenEvent(int aEventType, Bundle anEventData);
	
	public void exitScreen();
	
	public void onNewIntent(Intent intent);
	
	public boolean onKeyDown(int keyCode, KeyEvent event);
}
