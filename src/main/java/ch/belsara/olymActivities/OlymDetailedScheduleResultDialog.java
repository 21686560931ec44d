/*
 * Full-height dialog showing every participant of one scheduled event. The constructor stores the
 * event, then the content step sets the sport icon and the sport and round names. It resolves each
 * participant id to a name and country through the team database or the athlete cache. When
 * results exist, it orders the rows by finishing position. The rows go into a list that is handed
 * to a detailed-schedule adapter afterwards, so the adapter sees the finished list.
 */
package ch.belsara.olymActivities;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymCachedAthlete;
import ch.belsara.model.OlymDetailedResult;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymSports;
import ch.belsara.model.OlymTeam;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.widgets.DetailedScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OlymDetailedScheduleResultDialog extends Dialog
{
	Context _context = null;
	OlymScheduleResult _scheduleResult = null;
	ListView _listView = null;
	Handler _detailedScheduleResultScreenHandler =  null;
	private DetailedScheduleAdapter _detailedScheduleAdapter = null;
	public TeamDBManager _teamDBManager = null;
	List<OlymDetailedResult> _detailedResult = null;

	public OlymDetailedScheduleResultDialog(Context aContext, OlymScheduleResult schedule)
	{
		super(aContext, R.style.FullHeightDialog);
		setContentView(R.layout.detailed_result_schedule);
		_context = aContext;
		_listView = (ListView)findViewById(R.id.detailed_schedule_list_view);
		_teamDBManager = TeamDBManager.getTeamDBMgrInstance(_context);
		_detailedScheduleResultScreenHandler = new Handler();
		
		_scheduleResult = schedule;
		
		if (_scheduleResult != null)
		{
			// The list must exist before intializeContent runs, since that method appends to it;
			// the adapter is created only afterwards.
			_detailedResult = new ArrayList<OlymDetailedResult>();
			intializeContent();
			_detailedScheduleAdapter = new DetailedScheduleAdapter(_context, _detailedResult);
			_listView.setAdapter(_detailedScheduleAdapter);
		}
	}

	public void intializeContent()
	{
		ImageView sportIcon = (ImageView)findViewById(R.id.detailed_schedule_item_sport_image);
		TextView sportName = (TextView)findViewById(R.id.detailed_schedule_item_sport_name);
		TextView roundName = (TextView)findViewById(R.id.detailed_schedule_item_round_name);
		
		OlymSports sport = OlymModelDataCache.getOlymModelCacheInstance().getSport(_scheduleResult.sport_id);
		if (sport != null)
		{
			// The icon path is built from the sport's category id, for example category 5 gives
			// "images/sports/5_inv.png".
			String imageName = "images/sports/" + sport.sports_category_id + "_inv.png";
			OlymUtils.setImage(imageName, sportIcon, _context);
			sportName.setText(sport.name);
		}
		
		roundName.setText(_scheduleResult.round_name);
		
		int i;
		int participantCount = _scheduleResult.participant_count;
		// Five parallel arrays share one index per participant, so the sort below can move a
		// participant's name, country, medal, score and position together.
		String[] participants = new String[participantCount];
		int[] countries = new int[participantCount];
		String[] medals = new String[participantCount];
		String[] score = new String[participantCount];
		int[] positions = new int[participantCount];
				
		for(i = 0; i < participantCount; i++)
		{
			// Assumes results holds at least participant_count entries whenever results_available
			// is set; without results, medals and score stay null.
			if (_scheduleResult.results_available)
			{
				medals[i] = _scheduleResult.results[i].getMedal();
				positions[i] = _scheduleResult.results[i].getPosition();
				score[i] = _scheduleResult.results[i].getScore(); 
			}
			// Event type "T" marks team events, whose ids are team ids looked up in the team
			// database; every other type treats ids as athlete ids in the model cache.
			if (_scheduleResult.event_type.equals("T"))
			{
				int teamID = _scheduleResult.participant_ids[i];
				OlymTeam team = _teamDBManager.getTeamById(teamID);
				if (team != null)
				{
					participants[i] = team.name;
					countries[i] = team.country_id;
				}
				else	// teamid was not found in db
				{
					participants[i] = "";
					countries[i] = 86; //notavail
				}
			}
			else
			{
				int athleteID = _scheduleResult.participant_ids[i];
				OlymCachedAthlete athlete = OlymModelDataCache.getOlymModelCacheInstance().getCachedAthlete(athleteID);
				if (athlete != null)
				{
					// Allows 19 characters; getAthleteDisplayName shortens the name where it can.
					participants[i] = OlymUtils.getAthleteDisplayName(athlete, 19);
					countries[i] = athlete.getCountry_id();
				}
				else	// athlete id was not found in db
				{
					participants[i] = "";
					countries[i] = 86; //notavail
				}
			}
		}
		
		// Without results the rows keep the order of participant_ids.
		if (_scheduleResult.results_available)
		{
			// Selection sort on positions[], applying the same swaps to
			// medals[], score[], participants[], and countries[]
			for (i = 0; i < positions.length-1; i++) 
			{
				// For positions {3, 1, 2}, pass 0 finds the 1 at index 1 and swaps, giving {1, 3,
				// 2}; pass 1 finds the 2 at index 2, giving {1, 2, 3}. The strict comparison keeps
				// the first of equal positions as the minimum.
				int minindex = i;
				for (int j = i+1; j < positions.length; j++) 
				{
					if(positions[minindex] > positions[j])
					{
						minindex = j;
					}
				}
				int tempInt = positions[minindex];
				positions[minindex] = positions[i];
				positions[i] = tempInt;
				
				tempInt = countries[minindex];
				countries[minindex] = countries[i];
				countries[i] = tempInt;
				
				String tempString = participants[minindex];
				participants[minindex] = participants[i];
				participants[i] = tempString;
				
				tempString = medals[minindex];
				medals[minindex] = medals[i];
				medals[i] = tempString;
				
				tempString = score[minindex];
				score[minindex] = score[i];
				score[i] = tempString;
			}
		}

		// Rows are appended in the final array order, so the list's order matches the sorted
		// arrays.
		for(i = 0; i < participantCount; i++)
		{
			OlymDetailedResult r = new OlymDetailedResult( participants[i], score[i], medals[i], countries[i]);
			_detailedResult.add(r);
		}
	}

}
