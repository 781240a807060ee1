/*
 * Application subclass that sets up crash handling, analytics and Firebase Remote Config at
 * startup, and exposes itself through a static instance for the rest of the app. Settings are
 * string properties kept by PreferenceManager2, and the getters here fill in defaults when a value
 * is unset. Serializable objects such as the saved location live in private app files.
 * unpackAssets extracts the bundled databases on a worker thread and checks their digests.
 * updatePrayerTimes saves a location, reports the day's times and broadcasts to the alarm
 * receiver. getInstance, unpackAssets, sendAlarmBroadcast and fetchRemoteConfig all depend on
 * onCreate having run first.
 */
package com.dralelia.imuslim;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.dralelia.imuslim.ad.SettingBean;
import com.dralelia.imuslim.alarm.service.AlarmServiceBroadcastReciever;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.util.CrashHandler;
import com.dralelia.imuslim.util.FileUtils;
import com.dralelia.imuslim.util.SettingsLoader;
import com.dralelia.imuslim.util.StringUtil;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.dralelia.imuslim.util.ZipUtils;
import com.dralelia.praytimes.Coordinate;
import com.dralelia.praytimes.PrayTimeUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lidroid.xutils.DbUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppContext extends Application {

	private static AppContext instance;
	private static Context appContext;

	private SettingBean setting;

	private PreferenceManager2 prefs;

	private static FirebaseRemoteConfig remoteConfig;

	public static String label="1";

	/**
	 * Walks the running-process list for an entry with this pid; returns null if the system gives
	 * no list or no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * Both callbacks run on the worker thread started by unpackAssets, not on the main thread.
	 */
	public interface LoadCallback {
		void onSuccess();
		void onFailure();
	}

	/**
	 * Each database is unzipped only when its file is missing, so later calls skip work that is
	 * already done; the files come from prefs resolved before the thread starts.
	 */
	public static void unpackAssets(final LoadCallback callback) {
		final PreferenceManager2 prefs = PreferenceManager2.getInstance(AppContext.getInstance().getApplicationContext());
		final File gdb = prefs.getGeographyDbFile();
		final File qdb = prefs.getQuranDbFile();

		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
				try {

					// Runs on every call; if it throws, neither database is extracted and
					// onFailure is reported.
					FileUtils.copyAssetToFile(instance, "ic_launcher.png", prefs.getShareImageFile().getAbsolutePath());

					File path = prefs.getDatabasesDir();
					boolean geoSuc = true;
					boolean quranSuc = true;
					if (!gdb.isFile()) {
						ZipUtils.unzip(prefs.openGeographyArchive(), path);
						// A digest mismatch deletes the extracted file, so the next call finds it
						// missing and unzips again.
						if(gdb.isFile() && !FileUtils.getFileMd5(gdb).toLowerCase().equals("400ee7cd74ea571a14eb5897016224f3".toLowerCase())){
							gdb.delete();
							geoSuc = false;
						}else{
							System.out.println("解压 Geo成功");
						}
					}
					if (!qdb.isFile()) {
						ZipUtils.unzip(prefs.openQuranArchive(), path);
						if (qdb.isFile() && !FileUtils.getFileMd5(qdb).toLowerCase().equals("0433bb5a38b37521d3017c039be2e949".toLowerCase())) {
							qdb.delete();
							quranSuc = false;

						}else{
							System.out.println("解压 Quran 成功");
						}
					}
					// The flags start true, so a database that was already present counts as a
					// success.
					if (callback != null) {
						if(geoSuc && quranSuc) {

							callback.onSuccess();
						}else{
							callback.onFailure();
						}
					}
				} catch (IOException e) {
					// Any exception, checked or not, ends in onFailure, so a caller waiting on the
					// callback is always answered on this path.
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}catch (Exception e2) {
					e2.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}
		    }
		  });
		thread.start();
	}

	/**
	 * remoteConfig is null until initFirebase runs. The cache expiration is 1800 seconds (30
	 * minutes). Fetched values take effect only after activateFetched on success; a failed fetch
	 * keeps the values already active.
	 */
	public static void fetchRemoteConfig() {

		System.out.println("Fetch start");
		long cacheExpiration = 1800;
		remoteConfig.fetch(cacheExpiration)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							System.out.println("Fetch Success");
							remoteConfig.activateFetched();
						} else {
							System.out.println("Fetch Failed");
						}
					}
				});
	}

	public static FirebaseRemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	public static AppContext getInstance() {
		return instance;
	}

	private boolean fileExists(String filename) {
		return getFileStreamPath(filename).exists();
	}

	/**
	 * For example, a translation name of "zh" gives the key "zh_jian".
	 */
	public String getTranslationFileKey() {
		return getTranslationName() + "_jian";
	}

    /**
     * Defaults from the XML resource let reads through getRemoteConfig return values before any
     * fetch has succeeded.
     */
    protected void initFirebase () {

		FirebaseApp.initializeApp(this);

		remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.setDefaults(R.xml.remote_config_defaults);
	}

	/**
	 * Returns null when the file is absent, can't be opened or can't be deserialized; the finally
	 * block closes whichever streams were opened and ignores errors from those that are still
	 * null.
	 */
	public Serializable loadObject(String filename) {
		if (!fileExists(filename)) {
			return null;
		}
		Serializable ret = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(filename);
			ois = new ObjectInputStream(fis);

			ret = (Serializable)ois.readObject();

			return ret;
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				ois.close();
			} catch(Exception e){}
			try{
				fis.close();
			} catch(Exception e){}
		}
		return null;
	}

	// Save data to file
	public boolean saveObject(Serializable ser, String filename) {
		// Returns true only after both writeObject and flush succeed; any exception is printed and
		// gives false.
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// An existing file is overwritten rather than appended to.
			fos = openFileOutput(filename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);

			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {}
			try {
				fos.close();
			} catch (Exception e) {}
		}
		return false;
	}

	/**
	 * A new Typeface is built from the asset on each call; if loading fails, the platform default
	 * font is returned.
	 */
	public Typeface getFont() {
		Typeface font=null;
		try {
			font = Typeface.createFromAsset(getApplicationContext().getAssets(),
					"fonts/suruma.ttf");
		} catch (Exception e) {
			font = Typeface.DEFAULT;
		}
		return font;
	}

	/**
	 * Falls back to "MWL" when nothing is stored or the stored value is empty; the default is not
	 * written back.
	 */
	public String getCalculationMethod() {
		String s = getPref("calculationMethodName");
		if(StringUtil.isEmpty(s)){
			s = "MWL";
		}
		return s;
	}
	/**
	 * The broadcast makes the alarm receiver run again, so pending notifications can follow the
	 * new method.
	 */
	public void setCalculationMethod(String calculationMethod) {
		setPref("calculationMethodName", calculationMethod);
		sendAlarmBroadcast();
	}



	/**
	 * With no stored choice, checks case-insensitively whether the device language contains any
	 * listed value and then returns the language code itself. For example, language "ar" with "ar"
	 * in the list gives "ar", while a language matching nothing gives "zh". Nothing is saved.
	 */
	public String getTranslationName() {
		String s = getPref("translationName");
		Resources res = this.getResources();
		String lang = res.getConfiguration().locale.getLanguage();
		String[] names = res.getStringArray(R.array.translation_name_value_list);
		if (StringUtil.isEmpty(s)) {
			boolean found = false;
			for (int i = 0; i < names.length; i++) {
				if (lang.toLowerCase().indexOf(names[i].toLowerCase()) >= 0) {
					s = lang;
					found = true;
					break;
				}
			}
			if (!found) {
				s = "zh";
			}
		}
		return s;
	}

	public void setTranslationName(String translation) {
		setPref("translationName", translation);
	}


	/**
	 * Same lookup as getTranslationName, against the prayer-name list and with "generic" as the
	 * fallback.
	 */
	public String getPrayName() {
		String s = getPref("settingPrayName");
		Resources res = this.getResources();
		String lang = res.getConfiguration().locale.getLanguage();
		String[] names = res.getStringArray(R.array.pray_name_value_list);
		if (StringUtil.isEmpty(s)) {
			boolean found = false;
			for (int i = 0; i < names.length; i++) {
				if (lang.toLowerCase().indexOf(names[i].toLowerCase()) >= 0) {
					s = lang;
					found = true;
					break;
				}
			}
			if (!found) {
				s = "generic";
			}
		}
		return s;
	}

	public void setPrayName(String prayName) {
		setPref("settingPrayName", prayName);
	}


	public String getTimeFormat() {
		String s = getPref("settingTimeFormat");

		if (StringUtil.isEmpty(s)) {
			s = "h24";
		}

		return s;
	}

	/** The pattern of a prayer time on screen: "h12" gives the 12-hour clock with AM/PM. */
	public String getTimePattern() {
		// Any other stored value, including the default "h24", gives the 24-hour pattern.
		return "h12".equals(getTimeFormat()) ? "h:mm a" : "HH:mm";
	}

	public void setTimeFormat(String timeFormat) {
		setPref("settingTimeFormat", timeFormat);
	}

	/**
	 * Each call reads the whole config file again through PreferenceManager2; returns null for an
	 * unknown key.
	 */
	public String getPref(String key) {
		PreferenceManager2 prefs = PreferenceManager2.getInstance(this);
		return prefs.getProperty(key);
	}
	/**
	 * Rewrites the whole config file with the new value included.
	 */
	public void setPref(String key, String val) {
		PreferenceManager2 prefs = PreferenceManager2.getInstance(this);
		prefs.putProperty(key, val);
	}

	public SettingBean getSetting() {
		return setting;
	}

	public void setSetting(SettingBean setting) {
		this.setting = setting;
	}

	/**
	 * Replaces the cached setting with what SettingsLoader returns. It runs only from onCreate in
	 * the main process, so other processes see null from getSetting unless setSetting is called.
	 */
	public void loadSetting() {
		SettingsLoader loader = new SettingsLoader(getApplicationContext());
		setting = loader.getSettings();
	}

	/**
	 * Uses the static context assigned in onCreate; the intent names the receiver class directly
	 * and requires no permission.
	 */
	public void sendAlarmBroadcast() {
		Intent i = new Intent(appContext, AlarmServiceBroadcastReciever.class);
		appContext.sendBroadcast(i, null);
	}

	/**
	 * instance and appContext are assigned before initFirebase and loadSetting, so code reached
	 * from those calls can already use getInstance.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(getApplicationContext());
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		instance = this;
		prefs = PreferenceManager2.getInstance(getApplicationContext());
		appContext = this.getApplicationContext();

		initFirebase();

		// Settings are loaded only when the process name equals the package name, that is in the
		// main process; a null name skips loading.
		String processName = getProcessName(this, android.os.Process.myPid());
		if(processName != null &&
				processName.equals(getPackageName())) {
			loadSetting();
		}

	}

	/**
	 * Opens a new handle on each call to the file that unpackAssets extracts, at schema version 1
	 * with no upgrade listener.
	 */
	public DbUtils getGeoDatabase() {
		File path = prefs.getDatabasesDir();
		String dbPath = path.getAbsolutePath();
		return DbUtils.create(getApplicationContext(), dbPath, "geography.db", 1, null);
	}

	/**
	 * Same as getGeoDatabase, but for the Quran database file.
	 */
	public DbUtils getQuranDatabase() {
		File path = prefs.getDatabasesDir();
		String dbPath = path.getAbsolutePath();
		return DbUtils.create(getApplicationContext(), dbPath, "quran_v2.db", 1, null);
	}



	/**
	 * Returns null when no location file exists, when it can't be read, or when a null location
	 * was saved.
	 */
	public ILocation getSavedLocation() {
		ILocation loc = null;
		Serializable myObject = loadObject("saveLocationFile");
		if(myObject != null){
			loc = (ILocation) myObject;
		}
		return loc;
	}



	/**
	 * The location is saved before the null check, so passing null stores null and clears the
	 * saved location. Times are computed for the current date and any exception in that block is
	 * ignored. The alarm broadcast is sent in every case.
	 */
	public void updatePrayerTimes(ILocation location) {
		saveObject(location, "saveLocationFile");
		if(location != null) {
			try {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				Coordinate coord = new Coordinate(latitude, longitude, 0);
				Date date = new Date();
				PrayTimeUtil prayTime = new PrayTimeUtil(date, getCalculationMethod(), coord);
				long[] timelist = prayTime.getPrayClock(date, getCalculationMethod(),coord);


				// Keys are 1-based, so timelist[0] is reported under "1" and timelist[1] under
				// "2".
				Map<String,String> times = new HashMap<String,String>();
				for (int i = 0;i<timelist.length;i++){
					System.out.println("timelist:" + TimeFormatUtils.formatTimestamp(timelist[i]));
					times.put(String.valueOf(i+1),TimeFormatUtils.formatTimestamp(timelist[i]));
				}

				TCAgent.onEvent(getApplicationContext(), "TimeList", label, times);

			}catch (Exception e2) {
			}
		}
		//重新设定通知
		sendAlarmBroadcast();
	}

}
