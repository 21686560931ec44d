/*
 * Shows a full-height dialog for one athlete, looked up by id in the model cache. It fills name,
 * description, country, flag, sport icon and a gold, silver and bronze count from that athlete's
 * medal rows, then lists the athlete's schedule. The photo is read from the bundled assets when
 * present. Otherwise the app icon is shown and an ImageDownloader is started, whose callback
 * decodes the downloaded file and posts the bitmap back through a Handler.
 */
package ch.belsara.olymActivities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dbHelper.PlayerMedalListDBManager;
import ch.belsara.httpClient.ImageDownloader;
import ch.belsara.model.OlymAthlete;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymPlayerMedalList;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.utils.OlymUtils;
import ch.belsara.utils.ResourceNameToResourceIdMapper;
import ch.belsara.widgets.AthleteScheduleAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OlymAthleteProfileDialog extends Dialog implements ImageDownloader.ImageDownLoadInterface {

	Context _context = null;

	OlymAthlete _athlete = null;

	ListView _listView = null;

	/**
	 * Created in the constructor, so it is bound to the constructing thread's looper, and posted
	 * runnables run there.
	 */
	Handler _athleteProfileScreenHandler = null;

	private List<OlymScheduleResult> _athleteSchedules = null;

	private ImageView _playerImage = null;

	private ImageDownloader _imageLoadThread = null;

	/**
	 * Written by onImageDownloaded and read inside the posted runnable, which makes it shared
	 * between the download callback and the handler's thread.
	 */
	private Bitmap _imageBitMap = null;

	public OlymAthleteProfileDialog(Context aContext, int athlete_id) {
		super(aContext, R.style.FullHeightDialog);
		setContentView(R.layout.athlete_popup);
		_context = aContext;
		_listView = (ListView) findViewById(R.id.athlete_profile_list_view);
		_athleteProfileScreenHandler = new Handler();
		_athlete = OlymModelDataCache.getOlymModelCacheInstance().getAthlete(athlete_id);

		// When the cache has no athlete for the id, the dialog still shows its layout, but nothing
		// is filled and no list adapter is set.
		if (null != _athlete) {
			intializeContent();
			initializeListView();
		}
	}

	private void initializeListView() {
		_athleteSchedules = ScheduleDataStore.getScheduleDataStoreInstance(_context).getScheduleForAthlete(_athlete.id);
		AthleteScheduleAdapter adapter = new AthleteScheduleAdapter(_context, _athleteSchedules, _athlete);
		_listView.setAdapter(adapter);
	}

	private void intializeContent() {
		ImageView image = (ImageView) findViewById(R.id.athlete_profile_image);
		ImageView country_flag = (ImageView) findViewById(R.id.athlete_profile_country_flag);
		ImageView sports = (ImageView) findViewById(R.id.athlete_profile_sprot_icon);

		TextView firstName = (TextView) findViewById(R.id.athlete_profile_first_name);
		TextView lastName = (TextView) findViewById(R.id.athlete_profile_last_name);
		TextView country = (TextView) findViewById(R.id.athlete_profile_country);
		TextView description = (TextView) findViewById(R.id.athlete_profile_description);
		TextView golds = (TextView) findViewById(R.id.athlete_profile_gold_count);
		TextView silvers = (TextView) findViewById(R.id.athlete_profile_silver_count);
		TextView bronzes = (TextView) findViewById(R.id.athlete_profile_bronze_count);

		firstName.setText(_athlete.first_name);
		lastName.setText(_athlete.last_name);
		description.setText(_athlete.description);
		OlymCountry athleteCountry = OlymModelDataCache.getOlymModelCacheInstance().getCountry(_athlete.country_id);
		// With no country found, the name and flag views keep their layout defaults.
		if (null != athleteCountry) {
			country.setText(athleteCountry.name);
			country_flag
					.setImageResource(ResourceNameToResourceIdMapper.getResourceMapper().getResourceId(
							athleteCountry.flag_url));
		}

		String playerPicture = "images/athletes/" + _athlete.image_location;
		// For example, sports_category_id 3 gives "images/sports/3_inv.png".
		String sportIcon = "images/sports/" + _athlete.sports_category_id + "_inv.png";
		_playerImage = image;
		setPlayerImage(playerPicture, image);

		OlymUtils.setImage(sportIcon, sports, _context);

		// Set Medal tally of the athlete
		List<OlymPlayerMedalList> playerMedalList = PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(_context)
				.getPlayerMedalListById(_athlete.id);
		// Matching is case-insensitive, so "GOLD" counts as a gold medal, while any other medal
		// text is counted nowhere.
		int goldCnt = 0, silverCnt = 0, bronzeCnt = 0;
		for (OlymPlayerMedalList playerMedal : playerMedalList) {
			if (playerMedal.medal.equalsIgnoreCase("Gold")) {
				++goldCnt;
			} else if (playerMedal.medal.equalsIgnoreCase("Silver")) {
				++silverCnt;
			} else if (playerMedal.medal.equalsIgnoreCase("Bronze")) {
				++bronzeCnt;
			}
		}
		golds.setText(Integer.toString(goldCnt));
		silvers.setText(Integer.toString(silverCnt));
		bronzes.setText(Integer.toString(bronzeCnt));
	}

	/**
	 * Tries the assets first, and only a missing asset falls back to a background download. Any
	 * other IOException leaves the view unchanged.
	 */
	private void setPlayerImage(String imageName, ImageView image) {

		try {
			InputStream in = _context.getAssets().open(imageName);
			BufferedInputStream buf = new BufferedInputStream(in);
			Bitmap bMap = BitmapFactory.decodeStream(buf);
			image.setImageBitmap(bMap);
			if (in != null) {
				in.close();
			}
			if (buf != null) {
				buf.close();
			}
		} catch (FileNotFoundException e) {
			// Not bundled in the assets: show the app icon and fetch the image in the background
			image.setImageResource(R.drawable.app_icon);
			// The last path segment is the file name, for example "images/athletes/a.jpg" gives
			// "a.jpg".
			String[] pathNames = imageName.split("/");
			if (null != pathNames) {
				int length = pathNames.length;
				if (length > 0) {
					String fileName = pathNames[length - 1];
					// The downloader gets the asset-style relative path and the bare file name,
					// and reports back through onImageDownloaded on this dialog.
					_imageLoadThread = new ImageDownloader(_context, imageName, fileName, this);
					_imageLoadThread.start();
				}
			}
		} catch (IOException ioe) {
			// Nothing to do
		}
	}

	/**
	 * Decodes on the calling thread and posts only the view update through the handler, so the
	 * ImageView is touched on the handler's thread.
	 */
	@Override
	public void onImageDownloaded(String aFileName) {
		File imgFile = new File(aFileName);
		if (imgFile.exists()) {
			_imageBitMap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			_athleteProfileScreenHandler.post(new Runnable() {
				@Override
				public void run() {
					// decodeFile returns null for unreadable image data, in which case the app
					// icon stays.
					if (null != _playerImage && null != _imageBitMap) {
						_playerImage.setImageBitmap(_imageBitMap);
					}
				}
			});
		}

	}

}
