/*
 * Abstract base activity that owns the connection to the playback service, keeps the downloaded
 * app config and ads config refreshed on handler timers, plays audio, video and image ads, and
 * shares the current track to Facebook and Twitter. A subclass calls initialize from onCreate,
 * which builds the helpers, creates RadioactiveServiceConnection and registers this activity for
 * its callbacks. Once the service connects, config and ads downloads are queued; their completion
 * callbacks lead to refreshConfig and loadAds, which post themselves again on handler with a retry
 * delay. Each ad playback stores a cleanup Runnable in pendingRunnables under its uid, and
 * stopAudio, stopVideo and stopMedia run that runnable when playback is cut short. The exiting,
 * paused, mediaPlayer/currentMediaId and videoView/currentVideoId fields are the state these paths
 * share.
 */
package sg.vallavio.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;


import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.ads.Ad;
import sg.vallavio.ads.AdsManager;
import sg.vallavio.app.data.DataSourceFactory;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.service.PlayerListener;
import sg.vallavio.service.PlayerStateHolder;
import sg.vallavio.service.RadioactiveServiceConnection;
import sg.vallavio.service.ServiceError;
import sg.vallavio.service.ServiceEventListener;
import sg.vallavio.twitter.TwitterCallback;
import sg.vallavio.twitter.TwitterPoster;
import sg.vallavio.theme.ThemeManager;
import sg.vallavio.util.CachedFile;
import sg.vallavio.util.Downloader;
import sg.vallavio.util.FileUtils;
import sg.vallavio.util.IntentLauncher;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.PlayerView;

/**
 * Base activity of the app. It is responsible for
 * <ul>
 * <li>Service lifecycle management</li>
 * <li>Periodic refresh of the primary data configuration</li>
 * <li>Playing audio, video and image ads</li>
 * <li>Sharing to Facebook and Twitter</li>
 * </ul>
 */
public abstract class RadioactiveActivity extends Activity implements
		ViewEventListener, TwitterCallback, ServiceEventListener, PlayerListener {
	/**
	 * Static, so every instance shares them; both are assigned in initialize and are null before
	 * it runs.
	 */
	public static AudioManager audioManager;
	public static SharedPreferences preferences;
	
	/**
	 * versionChanged is set in initialize by comparing the stored "version" preference with the
	 * running version; forceRefresh holds the afterDelay argument of the latest refreshConfig
	 * call.
	 */
	public static boolean versionChanged = false;
	public static boolean forceRefresh = false;
	
	// Handles the back press time to decide if activity exit.
	private long lastBackPressTime = 0L;

	/**
	 * Toast shown on the first back press, kept so the second press within three seconds can
	 * cancel it before quitting.
	 */
	private Toast exitToast;

	// Manages lifecycle of a twitter helper object. It is the dispatcher for
	// the Twitter login and post process
	public TwitterPoster shareHelper = null;

	// Keeping track of activities started for resuming later
	HashMap pendingActivityResults = new HashMap();

	/**
	 * Maps a media uid to the cleanup Runnable of the playback started under that uid;
	 * runAndRemoveCallback runs it and cancels any handler posting of it, but leaves the map entry
	 * in place.
	 */
	public HashMap pendingRunnables = new HashMap();

	// Facebook Module
	public Facebook facebook = null;
	// Runner
	public AsyncFacebookRunner facebookRunner = null;

	/**
	 * Set by shareToTarget for Twitter posts and read in onComplete to report which track was
	 * shared.
	 */
	public TrackMetadata currentSong = null;

	public AdsManager adsManager = null;

	// Loads the strings for the activity. These could also be used inside the
	// views for text on any control to keep in sync
	public ThemeManager strings = null;

	/**
	 * Texts already posted, after placeholder substitution; shareToTarget refuses to post a text
	 * equal to the one last posted for the same network.
	 */
	public String facebookPostedText = "";
	public String twitterPostedText = "";
	/**
	 * Substituted text of the share in progress; onComplete copies it into twitterPostedText once
	 * the tweet succeeds.
	 */
	public String pendingShareText = "";
	/**
	 * Id of the song most recently added by addToFavorites.
	 */
	public String lastFavoriteId = "";
	public String votedTrackId = "";

	/**
	 * Created with the activity, so every timer in this class (splash timeout, config and ads
	 * refresh, image ad removal) runs on that thread's looper.
	 */
	public final Handler handler = new Handler();

	/**
	 * Created in initialize; the many calls on it elsewhere assume initialize has already run.
	 */
	public RadioactiveServiceConnection playerService = null;

	private BaseViewController currentChild = null;

	/**
	 * Receives every player state change reported by the service so the views can read it from one
	 * place.
	 */
	public final PlayerStateHolder playerControl = new PlayerStateHolder(this);

	/**
	 * Set when the running version is below the config's minimum or when quitApp runs;
	 * refreshConfig returns at once while it is true and stops rescheduling itself.
	 */
	public boolean exiting = false;
	/**
	 * splashTimeout is posted 90.5 seconds after the service connects and cancelled when config
	 * loads; configRefresh and adsRefresh are the self-rescheduling refresh timers.
	 */
	public final Runnable splashTimeout = new ForceQuitRunnable(this);
	public final Runnable configRefresh = new LoadPrimaryDataRunnable(this);
	public final Runnable adsRefresh = new LoadSecondaryDataRunnable(this);

	// Fullscreen view support
	boolean fullscreenOnCreate;

	/**
	 * Toggled by onPause and onResume; image ads are not shown while paused.
	 */
	public boolean paused = false;
	public boolean adsEnabled = true;

	/**
	 * Audio ad currently playing and its uid; stopAudio uses both to stop it and run its cleanup.
	 */
	public String currentMediaId = null;
	public MediaPlayer mediaPlayer = null;

	/**
	 * Video ad currently playing and its uid, set at the end of startVideoFile and cleared by
	 * stopVideo.
	 */
	public String currentVideoId = null;
	public VideoView videoView = null;
	OrientationEventListener orientationListener;
	ScreenStateReceiver screenStateReceiver;

	/**
	 * Retry periods in seconds. After a failure the period drops from its maximum to 10 and then
	 * grows by 10 per further failure up to the cap, e.g. config 300, 10, 20, 30 … 300 and ads 60,
	 * 10, 20 … 60.
	 */
	private int configRetryDelay = 300;
	private int adRetryDelay = 60;

	/**
	 * Failed config downloads since the last success; more downloads are requested only while it
	 * is below 3, and a success resets it.
	 */
	private int configDownloadAttempts = 0;

	/**
	 * When true, stopAudio also stops any video ad; startVideoFile sets it back to true for every
	 * new video.
	 */
	public boolean resetOrientationOnStop = true;
	/**
	 * When set while a video is attached, onWindowFocusChanged restarts that video once the window
	 * regains focus.
	 */
	public boolean videoFocusPending = false;

	/**
	 * Last error passed to handleAudioError.
	 */
	protected ServiceError errorState = null;

	/**
	 * Not assigned here; refreshConfig, updateMainView and showAdImageInternal dereference it, so
	 * it must be set before the first config load.
	 */
	public PlayerView mainView = null;
	/**
	 * Notice built by refreshConfig for a new config message; while it is non-null updateMainView
	 * shows it instead of mainView, and View__closeChild clears it.
	 */
	public OverlayNotice messageView = null;

	/**
	 * Loading dialog that refreshConfig dismisses and nulls once the config loads or fails for
	 * good.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Splash views looked up in initialize; their touch listeners are attached there.
	 */
	public VideoView splashVideo = null;
	public ImageView splashAdView = null;

	/**
	 * Last orientation derived from the sensor, as a Configuration.ORIENTATION_* value; it starts
	 * at 0, so the first sensor reading always counts as a change.
	 */
	public int currentOrientation = 0;

	/**
	 * Plays audio content, either from the application resources or from a
	 * copy of the cached file on the memory card.
	 */
	private MediaPlayer startAudioPlayback(String uid, CachedFile content,
			Runnable onCompletionListener) {
		// Stopping any earlier ad audio first runs its cleanup, so at most one ad MediaPlayer is
		// held at a time.
		MediaPlayer mp = null;
		this.stopAudio();

		if (playerService.isConnected()) {
			// Stop currently playing audio media if any
			playerService.stop();
		}

		File sdFile = null;

		try {
			// A bundled resource goes through MediaPlayer.create, which hands back a prepared
			// player that is started directly; a cached file is copied to external storage and
			// played from the copy, with sdFile staying null only on the resource path.
			if (content.resourceId != null) {
				// Load from application resources and play
				mp = MediaPlayer.create(this, content.getResourceIdentifier(
						"raw", this));
			} else {
				boolean isUrl = content.isUrl;

				// Create a temporary file on the memory card, then play
				// instead of reading out into memory
				sdFile = new File(Environment.getExternalStorageDirectory(),
						content.getUrl() + "." + content.extension);
				// If the copy fails the completion runs at once and null is returned, so a chain
				// of ads carries on past this one.
				if (FileUtils.copyFile(new File(content.getFilePath()), sdFile)
						&& sdFile.exists()) {
					mp = new MediaPlayer();
					mp.setDataSource(sdFile.getAbsolutePath());
				} else {
					if (onCompletionListener != null) {
						onCompletionListener.run();
					}
					return mp;
				}

			}

			// Cleanup is registered under uid so stopAudio or stopMedia can run it early; the
			// error and completion listeners both lead to the same runnable.
			DeleteFileRunnable dfr = new DeleteFileRunnable(this, sdFile, uid,
					onCompletionListener);

			pendingRunnables.put(uid, dfr);
			mp.setOnErrorListener(new MediaErrorNotifier(this, dfr));

			mp.setOnCompletionListener(new MediaCompletionNotifier(this, dfr));

			if (playerService.state.isPlaying()) {
				// Pause current media if any
				playerService.stop();
			}
			// A file-backed player still needs prepare(); its prepared listener is attached before
			// the blocking prepare call so it can start the player.
			if (sdFile != null) {
				mp.setOnPreparedListener(new PlayerStartOnPreparedListener(this,
						mp));
				mp.prepare();
			} else {
				mp.start();
			}

			// Store the current media instance in order to cleanup
			currentMediaId = uid;
			mediaPlayer = mp;
		} catch (Exception e) {
			e.printStackTrace();

			// Callback to make sure dependent flows progress past this point
			pendingRunnables.remove(uid);
			if (onCompletionListener != null) {
				onCompletionListener.run();
			}

			if (sdFile != null) {
				sdFile.delete();
			}
			mp = null;
		}

		return mp;
	}

	/**
	 * Copies the raw resource resId to a new file on external storage named "temp-" plus the
	 * current millisecond time, the resource id and the extension, then plays it through
	 * startVideoFile with a DeleteFileCallbackRunnable as completion. A null player or any
	 * IOException runs the caller's completion at once and returns null.
	 */
	private VideoView startRawVideo(String uid, VideoView player, int resId,
			String extension,
			Runnable onCompletionListener) {

		if (player != null) {
			// Create a temporary file on the memory card
			String tempFileName = "temp-" + System.currentTimeMillis() + "-"
					+ resId + "." + extension;
			File sdFile = new File(Environment.getExternalStorageDirectory(),
					tempFileName);

			DeleteFileCallbackRunnable deleteFile = new DeleteFileCallbackRunnable(
					this, sdFile, onCompletionListener);

			// Copy the raw resource to the memory card and play it from there
			try {
				// createNewFile returns false when the name already exists; that case is treated
				// like any other write failure.
				if (!sdFile.createNewFile()) {
					throw new IOException("Cannot create new file");
				}

				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(sdFile));
				BufferedInputStream in = new BufferedInputStream(
						getResources().openRawResource(resId));

				try {
					byte[] buffer = new byte[32768];

					int read = 0;
					// read returns -1 at the end of the stream, which ends the loop; each pass
					// writes only the bytes actually read into the 32 KB buffer.
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}

					out.flush();
				} finally {
					// Closing in finally releases both streams even when a read or write throws.
					out.close();
					in.close();
				}

				return startVideoFile(uid, player, sdFile, deleteFile);
			} catch (IOException e) {
				Log.e(RadioactiveApp.logTag, e.getMessage());
				if (onCompletionListener != null) {
					onCompletionListener.run();
				}
			}
		} else {
			if (onCompletionListener != null) {
				onCompletionListener.run();
			}
		}
		return null;
	}

	/**
	 * Stops any current video and audio before switching to fullscreen and pointing the player at
	 * the file. A RemoveAndNotifyRunnable stored under uid is shared by the completion and error
	 * listeners, and StartVideoRunnable is run directly rather than posted. A null player only
	 * runs the completion and returns null.
	 */
	private VideoView startVideoFile(String uid, VideoView player, File videoFile,
			Runnable onCompletionListener) {
		stopVideo();
		this.stopAudio();

		if (player == null){
			if (onCompletionListener != null){
				onCompletionListener.run();
			}
			return null;
		}
		
		this.enterFullscreen();
		player.setVisibility(View.VISIBLE);
		player.setVideoURI(Uri.fromFile(videoFile));

		RemoveAndNotifyRunnable clearRunner = new RemoveAndNotifyRunnable(this,
				uid, onCompletionListener);

		pendingRunnables.put(uid, clearRunner);
		player.setOnCompletionListener(new MediaCompletionRunner(
				this, clearRunner));

		player.setOnErrorListener(new MediaErrorRunner(
				this, clearRunner));

		if (playerService.state.isPlaying()) {
			// Pause playback
			playerService.stop();
		}

		new StartVideoRunnable(this, player)
				.run();

		// Update references to trigger registering
		currentVideoId = uid;
		videoView = player;
		// A new video is always stopped by a later stopAudio, and it does not wait for window
		// focus.
		resetOrientationOnStop = true;
		videoFocusPending = false;
		return player;
	}

	/**
	 * Runs the session's cleanup first, then stops the player if it is still playing; exceptions
	 * from the VideoView are printed and swallowed.
	 */
	private void stopVideoPlayback(String sessionId,
			VideoView player) {
		this.runAndRemoveCallback(sessionId);

		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stopPlayback();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When forceReplace is false the config is parsed through DataSourceFactory in the primary
	 * mode and fed to adsManager; either way every URL from adsManager.allURLs(true) is queued for
	 * download. refreshConfig passes its afterDelay flag here, so a timed refresh only
	 * re-downloads the known ad files.
	 */
	private void loadAds(JSONObject jo, boolean forceReplace) {
		if (!forceReplace) {
			// Update the Ads manager from the json
			adsManager.updateFromConfig((JSONObject) DataSourceFactory.create(
					RadioactiveApp.instance.getPrimaryMode(), jo, null).get());
		}

		// Fetch all urls
		Set<String> allUrls = adsManager.allURLs(true);
		for (String url : allUrls) {
			if (Ad.DEBUG) {
				Log.d("AdsManager", "Downloading Ad:" + url);
			}
			playerService.downloadFile(url, true);
		}
	}

	/**
	 * Each braced token is replaced before its bare word, so no braces are left over; the bare
	 * words are replaced anywhere in the text. Example: "Listening to TRACK on {STATION}" with
	 * station name "Jazz" and song title "Blue" gives "Listening to Blue on Jazz". Artist, track
	 * and {WEB} are substituted only when song is non-null.
	 */
	public static String replacePlaceholders(String text, Station station,
			TrackMetadata song) {
		String result = text.replace("{STATION}", station.name)
				.replace(
						"STATION",
						station.name)
				.replace(
						"{DESCRIPTION}",
						station.description)
				.replace(
						"DESCRIPTION",
						station.description);

		if (song != null) {
			result = result.replace("{ARTIST}", song.artist)
					.replace(
							"ARTIST",
							song.artist)
					.replace(
							"{TRACK}",
							song.title)
					.replace(
							"TRACK",
							song.title)
					.replace(
							"{WEB}",
							station.website);
		}
		return result;
	}

	/**
	 * Looks up the runnable for callbackId, runs it, then cancels any pending handler post of it,
	 * such as an image ad's removal timer; the map entry is not removed here.
	 */
	private void runAndRemoveCallback(String callbackId) {
		Runnable callback = (Runnable) pendingRunnables.get(callbackId);
		if (callback != null) {
			callback.run();
		}
		handler.removeCallbacks(callback);
	}

	// Get app version name
	private String getAppVersionName() {
		// Returns an empty string when the package lookup fails; shown only by the MENU key
		// handler.
		String versionName = "";

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			Log.e(RadioactiveApp.logTag, e.getMessage());
		}

		return versionName;
	}

	// Get app version code
	private int getAppVersionCode() {
		// Returns 0 when the package lookup fails.
		int appCode = 0;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			appCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(RadioactiveApp.logTag, e.getMessage());
		}

		return appCode;
	}

	/**
	 * Clearing FORCE_NOT_FULLSCREEN first undoes exitFullscreen, which sets that flag.
	 */
	private void enterFullscreen() {
		final Window win = getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void Audio__onBufferStatusUpdated(int progress) {
	}

	@Override
	public void Audio__onMetaUpdated(TrackMetadata song) {
	}

	@Override
	public void Audio__onMusicStationUpdated(Station station) {
	}

	/**
	 * Live playback and ad media don't play together: while a video ad is attached the stream is
	 * stopped, otherwise any audio ad is stopped.
	 */
	@Override
	public void Audio__onPlaybackStatusUpdated(boolean isPlaying) {
		if (isPlaying) {
			if (videoView != null) {
				this.playerService.stop();
			} else {
				stopAudio();
			}
		}
	}

	@Override
	public void Audio__onStringStatusUpdated(int code, String message) {
	}

	/**
	 * Download completions are told apart by URL. A failed config download is retried while fewer
	 * than three attempts have been made, so attempts 0, 1 and 2 each request again and the third
	 * failure stops until a success resets the count. A successful ads download cancels the
	 * pending ads timer, loads the cached file and always reposts adsRefresh after adRetryDelay
	 * seconds. A failed ads download posts no further refresh.
	 */
	@Override
	public void RadioactiveService__onFileDownloadOperationCompleted(
			String url, boolean error) {
		if (url.equals(RadioactiveApp.instance.getConfigUrl())) {
			Log.i(RadioactiveApp.logTag, "App config updated - error ? " + error
					+ ", download attempts = " + configDownloadAttempts);

			if (!error) {
				configDownloadAttempts = 0;
				this.refreshConfig(false);
			} else {
				if (this.configDownloadAttempts < 3) {
					playerService.downloadFile(RadioactiveApp.instance.getConfigUrl(),
							false);
					configDownloadAttempts++;
				}
			}
		} else if (url.equals(RadioactiveApp.instance.getAdsUrl())) {
			Log.i(RadioactiveApp.logTag, "Ads config updated - error ? " + error);
			if (!error) {
				this.handler.removeCallbacks(this.adsRefresh);

				String cachePath = ImageFileCache
						.resolveCachePath(RadioactiveApp.instance.getAdsUrl());
				try {
					JSONObject adsData = new JSONObject(
							FileUtils.readFile(new File(cachePath)));
					this.loadAds(adsData, false);
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failure backoff: 60 drops to 10, then grows by 10 per failure up to
					// 60; a successful load leaves the current value as it is.
					if (adRetryDelay == 60) {
						adRetryDelay = 10;
					} else {
						adRetryDelay += 10;
						if (adRetryDelay > 60) {
							adRetryDelay = 60;
						}
					}
				} finally {
					this.handler
							.postDelayed(adsRefresh, adRetryDelay * 1000);
				}
			}

		}
	}

	@Override
	public void RadioactiveService__onMusicBufferStatusUpdate(int bufferStatus) {
		this.playerControl.setBufferStatus(bufferStatus);
	}

	@Override
	public void RadioactiveService__onMusicMetaUpdate(TrackMetadata songDetails) {
		this.playerControl.setMeta(songDetails);
	}

	@Override
	public void RadioactiveService__onMusicStatusUpdate(int state,
			String message) {
		this.playerControl.setStatus(state, message);
	}

	/**
	 * Seeds playerControl from the service's state and stores the station in the session. With a
	 * network, the config download is always queued, the ads download only when the session
	 * reports itself unavailable, and the splash timeout only when config has not yet loaded live
	 * and notifications mode is off. Without a network the splash timeout runs at once.
	 */
	@Override
	public void RadioactiveService__onServiceConnected(boolean playing,
			Station station, TrackMetadata song) {
		Log.i(RadioactiveApp.logTag, "Service is ready - init complete");

		this.playerControl.setPlaying(playing);
		this.playerControl.setMeta(song);
		this.playerControl.setStation(station);
		this.playerControl.setStatus(0, null);
		this.playerControl.setBufferStatus(0);

		AppSession appSession = AppSession.getInstance();

		appSession.currentStation = station;

		// In notifications mode a stream that was already playing when the service connected is
		// stopped.
		if (playing && appSession.notificationsOn) {
			playerService.stop();
		}

		if (RadioactiveApp.instance.isNetworkAvailable()) {
			// Queue up download of Primary and secondary data
			String url = RadioactiveApp.instance.getConfigUrl();
			playerService.downloadFile(url, false);
			if (!AppSession.getInstance().isAvailable()) {
				url = RadioactiveApp.instance.getAdsUrl();
				playerService.downloadFile(url, false);
			}

			// Queue up the timer for the splash screen
			if (!AppSession.getInstance().isLive
					&& !AppSession.getInstance().notificationsOn) {
				handler.postDelayed(splashTimeout, 90500L);
			}
		} else {
			splashTimeout.run();
		}
	}

	@Override
	public void RadioactiveService__onServiceDisconnected() {
		Log.e(RadioactiveApp.logTag, "Service disconnected, dying now");
		playerControl.setPlaying(false);
		playerControl.setStatus(0, null);
		playerControl.setBufferStatus(0);
		if (this.errorState != null) {

		}
	}

	@Override
	public void RadioactiveService__onStartPlayback(Station station) {
		playerControl.setPlaying(true);
		playerControl.setStation(station);
		playerControl.setBufferStatus(0);
	}

	@Override
	public void RadioactiveService__onStationChanged(Station station) {
		playerControl.setStation(station);
	}

	@Override
	public void RadioactiveService__onStopPlayback() {
		playerControl.setPlaying(false);
		playerControl.setBufferStatus(0);
	}

	/**
	 * Any child gets the chance to stop its special media; only the notice view is torn down here,
	 * after which updateMainView brings back the main view.
	 */
	@Override
	public void View__closeChild(BaseViewController child) {
		// Only need to handle closing the special message view here
		child.stopSpecialMediaPlaybackIfNeeded();

		if (child == messageView) {
			messageView.setVisibility(View.GONE);
			messageView.deflate();
			messageView = null;

			updateMainView();
		}
	}

	@Override
	public void View__viewClicked(BaseViewController child, View view) {

	}

	/**
	 * The ad is marked as played before playback is attempted, so it counts as played even if
	 * starting fails.
	 */
	public final MediaPlayer playAd(String uid, Ad ad,
			Runnable onCompletionListener) {
		ad.set_played();

		return startAudioPlayback(uid, ad.file(),
				onCompletionListener);
	}

	/**
	 * Show image ad, removing it after its configured time out
	 */
	public final ImageView showAdImage(String uid, ImageView splashAdView,
			Ad ad, Runnable onCompletionListener) {
		return showAdImageInternal(uid, splashAdView, ad,
				onCompletionListener, false);
	}

	/**
	 * Outside playMode the image is shown only when ads are enabled, the activity isn't paused,
	 * the view's window is visible and, if the view stack has controllers, the current controller
	 * view contains the ad view. When shown, the ad is marked played, a RemoveKeyRunnable is
	 * stored under uid and posted to run after the ad duration. Returns the view when shown and
	 * null otherwise, without running the completion in that case.
	 */
	public final ImageView showAdImageInternal(String uid,
			ImageView splashAdView, Ad ad, Runnable onCompletionListener,
			boolean playMode) {
		if (splashAdView == null) {
			return null;
		}

		boolean showing = true;

		if (!playMode) {
			// Don't display the image if the ads banner hasn't been set on the
			// stack
			if (this.adsEnabled && !this.paused && splashAdView.getWindowVisibility() == View.VISIBLE) {
				if (mainView.stackView.controllers != null
						&& !mainView.stackView.controllers.isEmpty()
						&& mainView.stackView.controllerView.findViewById(
								splashAdView.getId()) == null) {
					showing = false;
				}
			} else {
				showing = false;
			}
		}

		if ((ad != null) && ad.file().isExisting()) {
			if (showing) {
				splashAdView.setVisibility(View.VISIBLE);

				Log.i(RadioactiveApp.logTag, "Show Ad");

				// Mark the ad as having been shown
				ad.set_played();

				RemoveKeyRunnable removeRunner = new RemoveKeyRunnable(this,
						uid, onCompletionListener);

				pendingRunnables.put(uid, removeRunner);

				CachedFile cf = ad.file();
				if (cf.resourceId != null) {
					// Simple img to view
					splashAdView.setImageResource(cf.getResourceIdentifier(
							"drawable", this));
				} else {
					Drawable drawable = ImageFileCache.loadDrawable(cf
							.getFilePath());
					if (drawable != null) {
						splashAdView.setImageDrawable(drawable);
					}
				}

				// A duration of zero or less falls back to Ad.DEFAULT_SPLASH_AD_DURATION_SECONDS;
				// the delay is in milliseconds, so 5 seconds posts 5000.
				int duration = ad.duration();
				if (duration <= 0) {
					duration = Ad.DEFAULT_SPLASH_AD_DURATION_SECONDS;
				}
				handler.postDelayed(removeRunner, duration * 1000);
			} else {
				splashAdView = null;
			}
		} else {
			splashAdView = null;
		}

		return splashAdView;
	}

	/**
	 * The player is made visible and the ad marked played before the file is checked. A bundled
	 * resource goes through startRawVideo, a downloaded URL with an extension through a copy on
	 * external storage, and anything else plays the cached file directly; a missing file only runs
	 * the completion.
	 */
	public final VideoView playAdVideo(String uid, VideoView player,
			Ad ad, Runnable onCompletionListener) {

		if ((ad == null) || (player == null)) {
			return null;
		}

		player.setVisibility(View.VISIBLE);
		// Mark the ad as having been shown
		ad.set_played();

		CachedFile cf = ad.file();

		if (cf.isExisting() && player != null) {
			if (cf.resourceId != null) {
				return this.startRawVideo(uid, player,
						cf.getResourceIdentifier("raw", this),
						cf.extension, onCompletionListener);
			} else if (cf.isUrl && (cf.extension != null)) {
				// Android MediaPlayer evaluates content types off the
				// extension, so play a copy named with the extension
				File sdFile = new File(Environment
						.getExternalStorageDirectory(), cf.getUrl()
						+ "." + cf.extension);
				boolean copied = FileUtils.copyFile(new File(
						cf.getFilePath()), sdFile);

				// The copy's deleter wraps the caller's completion, so when the copy fails,
				// running it both cleans up and lets the chain continue.
				Runnable dfr = new DeleteFileRunnable2(this, sdFile,
						onCompletionListener);

				if (copied && sdFile.exists()) {
					return this.startVideoFile(uid, player, sdFile, dfr);
				} else {
					dfr.run();
				}
			} else {
				return this.startVideoFile(uid, player, new File(
						cf.getFilePath()), onCompletionListener);
			}
		} else {
			// Unable to start video - run the completion so callchain ending
			// stands
			if (onCompletionListener != null) {
				onCompletionListener.run();
			}
		}

		return null;
	}

	/**
	 * Takes a sensor angle in degrees: 70 to 110 or 250 to 290 counts as landscape and anything
	 * else as portrait, e.g. 95 gives landscape, while 30 and the -1 a flat device reports give
	 * portrait. It acts only when that result changes; outside notifications mode the configured
	 * orientation then replaces the sensed one. The result becomes a sensor-based lock on API 9
	 * and later, a fixed one before.
	 */
	final void applyOrientation(int currentOrientation) {
		int oldOrientation = this.currentOrientation;
		boolean isLandscape = (currentOrientation >= 250 && currentOrientation <= 290)
				|| (currentOrientation >= 70 && currentOrientation <= 110);
		int newOrientation = isLandscape ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;

		// Take action - on auto rotate on capable devices
		if (oldOrientation != newOrientation) {
			this.currentOrientation = newOrientation;

			// Use the configured orientation unless in notifications mode
			if (!AppSession.getInstance().notificationsOn) {
				newOrientation = RadioactiveApp.instance.getConfiguredOrientation();
			}

			switch (newOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				newOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			default:
				newOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}

			setRequestedOrientation(newOrientation);

		}
	}

	/**
	 * Must be called from the subclass's onCreate, because it performs super.onCreate. It sets up
	 * the application, session, social clients, layout, orientation listener, preferences, ads
	 * manager, version check, crash handler and service connection in that order, and finally
	 * looks up the splash views.
	 */
	public final void initialize(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		((RadioactiveApp) getApplicationContext()).initialize();
		
		// Process and load any persistent data, initialize session
		this.getSession();
		Log.i(RadioactiveApp.logTag, "Launching App on : Manufacturer="
				+ Build.MANUFACTURER + " Model=" + Build.MODEL + " Product="
				+ Build.PRODUCT);

		// Initialize the twitter poster for this context
		RadioactiveApp appContext = RadioactiveApp.instance;

		// The Twitter poster exists only when the consumer key, consumer secret and callback URL
		// are all non-empty; the Facebook client needs both the app id and the custom scheme.
		if (!StringUtils.isNullOrEmpty(appContext.getTwitterConsumerKey())
				&& !StringUtils.isNullOrEmpty(appContext.getTwitterConsumerSecret())
				&& !StringUtils
						.isNullOrEmpty(appContext.getTwitterCallbackUrl())) {
			shareHelper = new TwitterPoster(appContext.getTwitterConsumerSecret(),
					appContext.getTwitterConsumerKey(), appContext.getTwitterCallbackUrl(),
					this, this, handler);
		}

		if (!StringUtils.isNullOrEmpty(appContext.getFacebookAppId())
				&& !StringUtils.isNullOrEmpty(appContext.getCustomScheme())) {
			facebook = new Facebook(appContext.getFacebookAppId(),
					appContext.getCustomScheme());
			facebookRunner = new AsyncFacebookRunner(facebook);
		}

		setContentView(sg.bravofen.R.layout.app);

		fullscreenOnCreate = false;
		if (fullscreenOnCreate) {
			enterFullscreen();
		}

		orientationListener = new ActivityOrientationListener(this, this);
		orientationListener.enable();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		adsManager = AdsManager.load();
		
		// A missing stored version counts as a change, so a first launch sets versionChanged and
		// stores the current version.
		if (RadioactiveApp.versionName != null) {
			String oldAppVersionName = preferences.getString("version", null);
			versionChanged = !RadioactiveApp.versionName
					.equals(oldAppVersionName);
		}

		if (versionChanged) {
			// Store the new version, for cache reset on new
			// version installation
			preferences.edit().putString("version", RadioactiveApp.versionName)
					.commit();
		}

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		DefaultHttpClient base_client = new DefaultHttpClient();
		SchemeRegistry registry = new SchemeRegistry();
		SingleClientConnManager mgr;
		SSLSocketFactory SslSocketFactory = SSLSocketFactory
				.getSocketFactory();
		SslSocketFactory.setHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme("https", SslSocketFactory, 443));
		mgr = new SingleClientConnManager(base_client.getParams(), registry);
		new DefaultHttpClient(mgr, base_client.getParams());

		Log.i(RadioactiveApp.logTag, "Launch service");
		// This activity registers itself for service callbacks, which is how onServiceConnected
		// and the download completions reach it.
		this.playerService = new RadioactiveServiceConnection(this, handler);
		this.playerService.addCallback(this);

		screenStateReceiver = new ScreenStateReceiver(this);

		// One receiver is registered once per action; the single unregisterReceiver in onDestroy
		// removes all three registrations.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		this.registerReceiver(screenStateReceiver, screenFilter);
		screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(screenStateReceiver, screenFilter);
		screenFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		this.registerReceiver(screenStateReceiver, screenFilter);

		// Initiate loading of custom strings
		this.strings = ThemeManager.load(this.playerService);

		splashVideo = (VideoView) findViewById(RadioactiveApp.instance.getIdResId("videoview"));
		splashVideo.setOnTouchListener(new PreviousViewTouchListener(this));

		splashAdView = (ImageView) findViewById(RadioactiveApp.instance.getIdResId("splashAdView"));
		splashAdView.setOnTouchListener(new NextViewTouchListener(this));
	}

	/**
	 * Requests the publish_stream permission; the listener gets the runnable to relaunch after
	 * login and the one to run on cancel.
	 */
	public final void authorizeFacebook(Runnable intentToRelaunch, Runnable cancelCallback) {
		// Authorize the user
		facebook.authorize(
				this,
				new String[] { "publish_stream" },
				new FacebookLoginListener(this, null, null, null,
						intentToRelaunch, cancelCallback));
	}

	public final void releaseCallback(String key) {
		runAndRemoveCallback(key);
	}

	/**
	 * Does nothing without a station. Builds the stream.publish dialog parameters: the substituted
	 * message plus an attachment JSON carrying the themed title, caption and description, an image
	 * pointing at the song cover or else the station logo, and a homepage link. A JSONException
	 * leaves the attachment out, but the dialog is still opened.
	 */
	protected final void shareToFacebook(String message, Station station, TrackMetadata song) {
		if (station != null) {
			Bundle params = new Bundle();
			params.putString("message", RadioactiveActivity.replacePlaceholders(message, station, song));

			String iconUrl = (song != null && !StringUtils.isNullOrEmpty(song.coverUrl)) ? song.coverUrl : station.logo;

			try {
				JSONObject fbPostAttachment = new JSONObject();

				fbPostAttachment.put("name", RadioactiveActivity.replacePlaceholders(
						strings.getText("Share__FB_Title"), station, song));

				// If no image is present, then do not include the
				// field in the dialog
				if (!StringUtils.isNullOrEmpty(iconUrl)) {
					JSONArray mediaArray = new JSONArray();
					JSONObject mediaImage = new JSONObject();
					mediaImage.put("type", "image");
					mediaImage.put("src", iconUrl);
					mediaImage.put("href",
							!StringUtils.isNullOrEmpty(station.website) ? station.website : iconUrl);
					mediaArray.put(mediaImage);
					fbPostAttachment.put("media", mediaArray);
				}
				fbPostAttachment.put("caption", RadioactiveActivity.replacePlaceholders(
						strings.getText("Share__FB_Caption"), station, song));
				fbPostAttachment.put("description", RadioactiveActivity.replacePlaceholders(
						strings.getText("Share__FB_Description"), station, song));

				String clickThruUrl = strings
						.getText("Share__FB_Homepage_url");
				JSONObject fbPostActionsHome = new JSONObject();
				JSONObject fbPostActionsOverridables = new JSONObject();
				fbPostActionsOverridables.put("text", clickThruUrl);
				fbPostActionsOverridables.put("href", clickThruUrl);
				fbPostActionsHome.put(
						strings.getText("Share__FB_Homepage"),
						fbPostActionsOverridables);

				fbPostAttachment.put("properties", fbPostActionsHome);

				fbPostAttachment.put("href", clickThruUrl);

				Log.d(RadioactiveApp.logTag, "Facebook POST: " + fbPostAttachment.toString());

				params.putString("attachment", fbPostAttachment.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			facebook.dialog(this, "stream.publish", params,
					new FacebookShareListener(this, station, song));
		}
	}

	/**
	 * Twitter authorization failed; only a toast is shown.
	 */
	@Override
	public final void onFailure() {
		Toast.makeText(this, strings.getText("Share__msg_AuthError"),
				Toast.LENGTH_SHORT).show();
	}

	// Callback to be used on post
	@Override
	public final void onComplete() {
		Station station = this.playerControl.getStation();

		if (station != null) {
			if (this.currentSong != null) {
				this.playerService.trackEvent("twitter",
						station.id,
						currentSong.artist,
						currentSong.title);
			}
			twitterPostedText = pendingShareText;
			Toast.makeText(this, strings.getText("Share__msg_StatusUpdated"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both networks compare the substituted text with the last posted one and stop with a toast on
	 * a match. Facebook reauthorizes when its session is invalid, passing the share along to the
	 * login listener, and otherwise posts directly; Twitter passes the unsubstituted text to
	 * authorizeAndPost. The "updating" toast appears only after a post has been started.
	 */
	public final void shareToTarget(SocialNetwork target, String text, Station station,
			TrackMetadata song) {
		// The text as it is posted, kept as posted on success, so that the same song is not
		// shared twice.
		pendingShareText = replacePlaceholders(text, station, song);

		switch (target) {
		case FACEBOOK:
			if ((facebookPostedText != null) && facebookPostedText.equals(pendingShareText)) {
				Toast.makeText(this,
						strings.getText("Share__msg_SongPosted"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// It is possible that authorization is lost, reauthorize if so
			if (!facebook.isSessionValid()) {
				facebook.authorize(this, new String[] { "publish_stream" },
						new FacebookLoginListener(this, text, station, song));
			} else {
				// Directly share now
				this.shareToFacebook(text, station, song);
			}
			break;

		case TWITTER:
			if ((twitterPostedText != null) && twitterPostedText.equals(pendingShareText)) {
				Toast.makeText(this,
						strings.getText("Share__msg_SongPosted"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			this.currentSong = song;
			this.shareHelper.authorizeAndPost(text);
			break;

		default:
			break;
		}

		Toast.makeText(this, strings.getText("Share__msg_StatusUpdating"),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null argument is ignored, so the previous child stays current.
	 */
	protected final void setCurrentChild(BaseViewController newChild) {
		if (newChild != null) {
			this.currentChild = newChild;
		}
	}

	/**
	 * Takes care of networking and delegates itself back to the view to update
	 * itself
	 */
	public final void voteForSong(Station station, TrackMetadata song, int voteDirection,
			int voteUpButtonId, int voteDownButtonId, ActionViewEventListener listener) {
		// Indeterminate progress dialog shown while VoteTask sends the vote in the background; the
		// dialog, button ids and listener are handed to the task.
		ProgressDialog voteProgress = ProgressDialog.show(this, "",
				strings.getText("Common__msg_sending"), true);

		String voteUrl = RadioactiveApp.buildVoteUrl(
				station.id, song.id, voteDirection);

		VoteTask voteTask = new VoteTask(this, voteProgress,
				voteUpButtonId,
				voteDownButtonId,
				voteDirection,
				station,
				song, listener);
		voteTask.execute(new String[] { voteUrl });
	}

	/**
	 * Takes care of saving favorites and delegates itself back to the view to
	 * update itself
	 */
	public final void addToFavorites(Station station, TrackMetadata song,
			ActionViewEventListener listener) {
		// Stores the favorite in the session, disables the view found by id 0 if there is one,
		// reports a "favs+" event to the service, then notifies the listener with the song id.
		AppSession.getInstance().addFavorite(station.id, song,
				strings.getText("Player__SongAdded"));
		View button = this.findViewById(0);
		if (button != null) {
			button.setEnabled(false);
		}

		// Update the back end of the change
		this.playerService.trackShare(
				"favs+", station.id,
				song.artist,
				song.title);

		lastFavoriteId = song.id;

		if (listener != null) {
			listener.handleResult(2, song.id);
		}
	}

	/**
	 * Called at the start of initialize to load persisted data; the returned session is not used
	 * there.
	 */
	protected abstract AppSession getSession();

	/**
	 * Display a simple error message - Unrecoverable error effectively
	 */
	public final void handleAudioError(ServiceError error) {
		// Only initAudioFailed shows a dialog, and only when the app isn't already exiting; the
		// dialog can't be cancelled, so its OK button, handled by ReconnectClickListener, is the
		// only way out.
		this.errorState = error;

		switch (error) {
		case initAudioFailed:

			String audioMessage = RadioactiveApp.instance.getStringByName("Audio__errCritical");
			Log.e("Radioactive", audioMessage);

			if (!exiting) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(strings.getText("Audio__errCriticalDlgTitle"))
						.setMessage(
								audioMessage
										+ "The application will now exit. Please launch it again.")
						.setCancelable(false)
						.setPositiveButton(
								RadioactiveApp.instance.getStringByName("Common__btn_ok"),
								new ReconnectClickListener(this)).create();

				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the cached config file, stores it in the session and applies version checks, a
	 * one-time notice, ads, strings, station and theme; the finally block then handles the splash,
	 * errors and ads autoplay and reposts itself after configRetryDelay seconds. afterDelay is
	 * true for timer-driven refreshes and false when a fresh download just completed.
	 */
	protected void refreshConfig(boolean afterDelay) {

		if (exiting) {
			return;
		}

		// Cancelling first keeps a single pending refresh timer no matter how this call was
		// reached.
		this.handler.removeCallbacks(configRefresh);

		forceRefresh = afterDelay;

		String filePath = ImageFileCache
				.resolveCachePath(RadioactiveApp.instance.getConfigUrl());

		boolean reload = false;

		try {
			JSONObject jo = new JSONObject(
					FileUtils.readFile(new File(filePath)));

			AppSession.getInstance().stationInfo = jo;

			JSONObject versionJSON = jo.optJSONObject("app");

			if (versionJSON != null) {
				String version = StringUtils
						.emptyIfNull(RadioactiveApp.versionName);
				String latestVersion = StringUtils
						.nullIfEmpty(versionJSON
								.optString("latest-version"));
				// The latest version stored at the previous refresh, so the update message appears
				// once for each new latest version.
				String supportedVersion = StringUtils
						.nullIfEmpty(AppSession.getInstance()
								.getStringPref("latest-version", null));
				String minVersion = versionJSON.optString("min-version");

				Log.i(RadioactiveApp.logTag, "App Versions : current="
						+ version + " latest=" + latestVersion + " min="
						+ minVersion);
				String warningMessage = null;

				// Example: running "1.2" with min-version "1.3" compares lower, so exiting is set
				// and the incompatible message is shown; the return below then still runs finally,
				// which does nothing because exiting is set.
				if (!StringUtils.isNullOrEmpty(minVersion)
						&& (RadioactiveApp.compareVersions(version,
								minVersion) < 0)) {
					exiting = true;
					warningMessage = strings.getText("XApp__versionIncompatible");
				}

				// Show the update message if the latest version hasn't been
				// seen before and the current version is older than it
				if (!exiting && latestVersion != null) {
					// Stored before comparing with supportedVersion, which was read earlier.
					// Running "1.2" with latest "1.5" and stored "1.4" shows the update message
					// once; at the next refresh the stored value is "1.5" and it stays silent.
					AppSession.getInstance().setPref("latest-version",
							latestVersion);
					if ((supportedVersion == null)
							|| !latestVersion.equals(supportedVersion)) {
						if (RadioactiveApp.compareVersions(version,
								latestVersion) < 0) {
							warningMessage = strings.getText("XApp__versionUpdated");
						}
					}
				}

				if (warningMessage != null) {
					this.handler.removeCallbacks(splashTimeout);
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					AlertDialog dialog = new AlertDialog.Builder(this)
							.setTitle(getTitle()).setMessage(warningMessage)
							.setCancelable(false)
							.setPositiveButton("OK", new ConditionalReconnectListener(this))
							.create();

					dialog.show();

					Log.w(RadioactiveApp.logTag, warningMessage);
					if (exiting) {
						return;
					}
				}

				// Check notice and display if needed
				JSONObject noticeJson = versionJSON
						.optJSONObject("message");

				// A notice needs both an id and text, and is built only when its id differs from
				// the one stored in the session; storing the id first means each notice is shown
				// once.
				if (noticeJson != null) {
					String messageUid = noticeJson.optString("id");
					String messageTitle = noticeJson.optString("title");
					String messageText = noticeJson.optString("text");

					if (!(StringUtils.isNullOrEmpty(messageUid) || StringUtils
							.isNullOrEmpty(messageText))
							&& !messageUid
									.equals(AppSession.getInstance()
											.getMessageId())) {
						// Have a message, track it
						AppSession.getInstance()
								.setMessageId(messageUid);
						Drawable closeBg = RadioactiveApp.instance
								.loadDrawable("common__icon");
						messageView = new OverlayNotice(this, this
								.findViewById(RadioactiveApp.instance.getIdResId("main__view_message")),
								RadioactiveApp.instance.getIdResId("lbl_title"),
								RadioactiveApp.instance.getIdResId("lbl_message"),
								RadioactiveApp.instance.getIdResId("btn_close"),
								RadioactiveApp.instance.getIdResId("img"),
								closeBg,
								this, messageTitle, messageText);
					}
				}
			}

			// Ads are only loaded when the session reports itself available.
			if (AppSession.getInstance().isAvailable()) {
				loadAds(jo, afterDelay);
			}

			// Theme strings are refreshed only after a fresh download, not on timed refreshes.
			if (!afterDelay) {
				strings.update(jo, this.playerService);
			}

			mainView.onConfigUpdated(jo, afterDelay);
			// After the main view, which stores the config's stations, so the current one is known
			Station station = AppSession.getInstance().getCurrentStation();
			if (station != null) {
				this.strings.applyStation(station.theme);
			}

			// A successful parse restores the normal 300-second refresh period.
			configRetryDelay = 300;

			reload = true;

			// Marks the config as loaded live, which stops later service connections from starting
			// the splash timeout.
			AppSession.getInstance().isLive = true;
		} catch (Exception e) {

			// Delete the file and attempt refresh w/o any TTL check or local
			// failover
			new File(filePath).delete();

			e.printStackTrace();

			if (configRetryDelay == 300) {
				configRetryDelay = 10;
			} else {

				configRetryDelay += 10;
				if (configRetryDelay > 300) {
					configRetryDelay = 300;

				}
			}
		} finally {
			// Nothing here runs once exiting is set, including the reschedule at the end.
			if (!exiting) {
				// With no stations the cache is deleted; after a fresh download the splash is
				// cancelled and a connection error dialog that ends the activity is shown.
				if (AppSession.getInstance().stationsById.isEmpty()) {
					new File(filePath).delete();

					if (!afterDelay) {
						this.handler.removeCallbacks(splashTimeout);
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						new AlertDialog.Builder(this)
								.setMessage(
										RadioactiveApp.instance.getStringByName("App__errTestingConnection"))
								.setCancelable(false)
								.setPositiveButton(
										RadioactiveApp.instance.getStringByName("Common__btn_close"),
										new DismissAndFinishListener(this))
								.create().show();
					}
				} else if (reload) {
					this.handler.removeCallbacks(splashTimeout);
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					// Successful load: the splash is cancelled and the main view shown, and if ads
					// are enabled, nothing is playing and notifications mode is off, the current
					// station starts with ads.
					updateMainView();

					if (AppSession.getInstance().showAds
							&& !playerControl.isPlaying()
							&& !AppSession.getInstance().notificationsOn) {
						Station activeStation = AppSession.getInstance().getCurrentStation();
						if (activeStation != null) {
							mainView.playStationWithAds(activeStation);
						}
					}

					// A timed refresh that succeeds sets the next refresh 10 seconds away; a fresh
					// download clears showAds so the ads autoplay happens once.
					if (afterDelay) {
						configRetryDelay = 10;
					} else {
						AppSession.getInstance().showAds = false;
					}
				} else {

					// The parse failed but stations from an earlier load remain; after a fresh
					// download the cache is deleted, and a pending notice is shown.
					if (!afterDelay) {
						// Delete any overwritten version
						new File(filePath).delete();
					}
					if (messageView != null) {
						updateMainView();
					}
				}

				this.handler.postDelayed(configRefresh,
						configRetryDelay * 1000);
			}
		}
	}

	public final boolean handleAdClick(Ad ad) {
		if (ad != null) {

			String targetUrl = StringUtils.nullIfEmpty(ad.clickthruUrl());

			if (targetUrl != null) {
				int urlStart = targetUrl.indexOf("&link=") + 6;
				String urlBody = targetUrl.substring(urlStart);

				if (urlBody.startsWith("tel") || urlBody.startsWith("sms")
						|| urlBody.startsWith("mailto")) {
					IntentLauncher.launchUri(Uri.decode(urlBody), this);

					Downloader.prefetch(targetUrl);
				} else {
					IntentLauncher.openUrl(targetUrl, this);
				}
				return true;
			}
		}
		return false;
	}

	protected final void cancelSplashTimer() {
		this.handler.removeCallbacks(splashTimeout);
	}

	/**
	 * A video id stops the video and runs its cleanup but leaves videoView and currentVideoId set;
	 * any other id only runs its cleanup runnable.
	 */
	public final void stopMedia(String mediaId) {
		if (mediaId.equals(currentVideoId)) {
			stopVideoPlayback(mediaId, videoView);
		}else{
			runAndRemoveCallback(mediaId);	
		}
	}

	/**
	 * exiting is set before the service disconnects, so any config refresh that runs in the
	 * meantime returns early; the process is then killed so the next launch starts from scratch.
	 */
	public final void quitApp() {
		this.playerService.stop();
		this.cancelSplashTimer();
		exiting = true;
		this.playerService.disconnect();

		// Kill the process so that the next launch begins fresh
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
	}

	/**
	 * Mirror of enterFullscreen: clears FULLSCREEN and forces the non-fullscreen flag.
	 */
	public final void exitFullscreen() {
		final Window win = getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * Runs the video's cleanup, clears the video references and pending focus, and reapplies the
	 * configured orientation.
	 */
	public final void stopVideo() {
		if (videoView != null) {
			stopVideoPlayback(currentVideoId, videoView);

			videoView = null;
			currentVideoId = null;
			videoFocusPending = false;
			setRequestedOrientation(RadioactiveApp.instance.getConfiguredOrientation());
		}
	}

	/**
	 * The fields are copied to locals before the cleanup runs; a player that throws while stopping
	 * is logged and still released. When resetOrientationOnStop is set, any video ad stops too.
	 */
	public final void stopAudio() {
		if (mediaPlayer != null) {
			String mediaId = currentMediaId;
			MediaPlayer mp = mediaPlayer;

			runAndRemoveCallback(mediaId);

			if (mp != null) {
				try {
					if (mp.isPlaying()) {
						mp.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mediaPlayer = null;
			currentMediaId = null;
		}

		// Stopping audio also stops the video
		if (resetOrientationOnStop) {
			stopVideo();
		}
	}

	/**
	 * Outside notifications mode a pending notice takes the place of the main view; the loading
	 * label is hidden in every case.
	 */
	protected void updateMainView() {
		// Show main view if not in notifications mode
		if (!AppSession.getInstance().notificationsOn) {
			if (messageView != null) {
				mainView.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
			} else {
				mainView.setVisibility(View.VISIBLE);
			}
		}

		// Hide loading cursor
		findViewById(RadioactiveApp.instance.getIdResId("main__lbl_loading")).setVisibility(View.GONE);
	}

	/**
	 * The request code is boxed to look up its ReadyCheck; the entry is removed only when that
	 * check reports itself enabled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		ReadyCheck callback = (ReadyCheck) pendingActivityResults
				.get(requestCode);
		if ((callback != null) && callback.isEnabled()) {
			pendingActivityResults.remove(Integer.valueOf(requestCode));
		}
	}

	/**
	 * A data URI that starts with the Twitter callback URL is the end of Twitter authorization, so
	 * the access token is fetched next.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri data = intent.getData();

		if (data != null && data.toString().startsWith(
				RadioactiveApp.instance.getTwitterCallbackUrl())) {
			shareHelper.fetchAccessToken();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image ads read this flag and aren't shown while the activity is paused.
		paused = true;
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The first menu item gets the themed quit icon, so the menu resource must define at least one
	 * item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(RadioactiveApp.instance.getMenuResId("main_menu"), menu);
		menu.getItem(0).setIcon(strings.getDrawable("menu__main_quit"));
		return true;
	}

	/**
	 * Releases the orientation listener and screen receiver registered in initialize.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CookieSyncManager.getInstance().stopSync();

		// Unregister the orientation and screen state receivers
		orientationListener.disable();
		unregisterReceiver(screenStateReceiver);
	}

	/**
	 * Back or home, not repeated, asks for confirmation first: a press more than 3000 ms after the
	 * last one shows the toast, and a press within that window quits. Example: presses at t and
	 * t+2000 quit; presses at t and t+4000 only show the toast again. Holding MENU until its
	 * repeat count reaches exactly 15 shows the version name and code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean success = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& (event.getRepeatCount() == 0)) {

			if (lastBackPressTime < System.currentTimeMillis() - 3000L) {
				// First press: ask the user to confirm the exit
				exitToast = Toast
						.makeText(
								this,
								RadioactiveApp.instance
										.getStringByName("App__backExitConfirmation"),
								3000);
				exitToast.show();
				lastBackPressTime = System.currentTimeMillis();
				
			} else {
				// Second press within the confirmation time: quit the app
				if (exitToast != null) {
					exitToast.cancel();
				}
				quitApp();
			}

			return success;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 15)) {
			// Show the version and version code of the application
			String message = "Version:" + getAppVersionName() + " Code:"
					+ getAppVersionCode();

			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// Quit menu entry: stops playback, then runs the full quitApp shutdown.
		if (itemId == RadioactiveApp.instance.getIdResId("quit")) {
			playerService.stop();
			this.quitApp();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * getIntent is replayed through onNewIntent on every resume, so a Twitter callback that
	 * arrived with the launching intent is handled as well.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		CookieSyncManager.getInstance().startSync();

		Intent intent = this.getIntent();
		if (intent != null) {
			this.onNewIntent(intent);
		}
	}

	/**
	 * Completes the deferred start of a video that was waiting for window focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Resume a pending video once the window regains focus
		if (hasFocus && videoFocusPending && (videoView != null)) {
			videoView.start();
			videoView.requestFocus();
		}
	}

	/**
	 * Every way of starting another activity stops a playing video ad first, which also restores
	 * the configured orientation.
	 */
	@Override
	public void startActivity(Intent intent) {
		this.stopVideo();
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		this.stopVideo();
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		this.stopVideo();
		super.startActivityFromChild(child, intent, requestCode);
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		this.stopVideo();
		return super.startActivityIfNeeded(intent, requestCode);
	}
}
