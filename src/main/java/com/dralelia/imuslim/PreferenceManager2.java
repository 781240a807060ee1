/*
 * Lazily created singleton that resolves files in app-private directories, opens the bundled zip
 * assets and keeps string settings in a Properties file, config/config. Each get reads that file
 * in full and each put rewrites it. A SettingBean is serialized separately to config/setting.
 * Every method uses the context stored by the first getInstance call.
 */
package com.dralelia.imuslim;

import android.content.Context;

import com.dralelia.imuslim.ad.SettingBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class PreferenceManager2 {

	private static PreferenceManager2 instance;
	private static Context appContext;

	/**
	 * Only the first call stores its context; contexts passed later are ignored.
	 */
	public static PreferenceManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceManager2();
			appContext = context;
		}
		return instance;
	}

	public PreferenceManager2() {

	}

	public File getDatabasesDir() {
		return appContext.getDir("databases", Context.MODE_PRIVATE);
	}

	public File getGeographyDbFile() {
		File path = getDatabasesDir();
		return new File(path, "geography.db");
	}

	public File getQuranDbFile() {
		File path = getDatabasesDir();
		return new File(path, "quran_v2.db");
	}

	public InputStream openGeographyArchive() throws IOException {
		return appContext.getAssets().open("geography.zip");
	}

	public InputStream openQuranArchive() throws IOException {
		return appContext.getAssets().open("quran_v2.zip");
	}

	public File getShareImageFile() {
		File path = appContext.getDir("files", Context.MODE_PRIVATE);
		return new File(path, "share.png");
	}

	/**
	 * Never returns null: a missing or unreadable file, as on first run, yields an empty
	 * Properties.
	 */
	public Properties loadProperties() {
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			File dir = appContext.getDir("config", Context.MODE_PRIVATE);
			fis = new FileInputStream(dir.getPath() + File.separator
					+ "config");
			prop.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {

			}
		}
		return prop;
	}

	/**
	 * Overwrites the file with the full property set; errors are printed and dropped.
	 */
	private void saveProperties(Properties prop) {
		FileOutputStream fos = null;
		try {
			File dir = appContext.getDir("config", Context.MODE_PRIVATE);
			File conf = new File(dir, "config");
			fos = new FileOutputStream(conf);

			prop.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public String getProperty(String key) {
		String res = null;
		Properties props = loadProperties();
		if (props != null) {
			res = props.getProperty(key);
		}
		return res;
	}

	/**
	 * Read-modify-write: with two keys stored, a put of a third loads both, adds it and writes all
	 * three. A null value makes Properties.setProperty throw NullPointerException to the caller.
	 */
	public void putProperty(String key, String value) {
		Properties prop = loadProperties();
		prop.setProperty(key, value);
		saveProperties(prop);
	}

	public void saveSetting(SettingBean setting) {
		File file = getSettingFile();
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
					file))) {
			oos.writeObject(setting);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Returns null when the file is missing or can't be deserialized; the exception is only
	 * printed.
	 */
	public SettingBean loadSetting() {
		SettingBean setting = null;
		File file = getSettingFile();
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					file))) {
			setting = (SettingBean) ois.readObject();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return setting;
	}

	public File getSettingFile() {
		File dir = appContext.getDir("config", Context.MODE_PRIVATE);
		File file = new File(dir, "setting");
		return file;
	}

	/**
	 * Appends the package name, unencoded, as the value of the package query parameter.
	 */
	public static String buildSettingUrl(String packageName) {
		String url = "http://ad.example/v2/mymuslim_setting.php?package="
				+ packageName;
		return url;
	}

	/**
	 * Returns 0 when unset; a non-numeric stored value makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public long getPrayNextAlarm() {
		String s = getProperty("prayNextAlarm");
		if (s == null) {
			return 0;
		}
		return Long.valueOf(s);
	}

	public void setPrayNextAlarm(long time) {
		putProperty("prayNextAlarm", String.valueOf(time));
	}

	/**
	 * The key is the index followed by "_PraySount". When unset, index "2" gives "sound_mute" and
	 * every other index, including null, gives "sound_madina".
	 */
	public String getPraySound(String praySoundIndex) {
		String s = getProperty(praySoundIndex + "_PraySount");
		if (s == null) {
			if(praySoundIndex != null && praySoundIndex.equals("2")){
				s = "sound_mute";
			}else{
				s = "sound_madina";
			}

		}
		return s;
	}

	public void setPraySound(String praySoundIndex, String s) {
		putProperty(praySoundIndex + "_PraySount", s);
	}
}
