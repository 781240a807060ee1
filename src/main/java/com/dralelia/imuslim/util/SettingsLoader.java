/*
 * Loads, stores and refreshes the app's ad settings. getSettings returns the stored SettingBean or
 * an initialised default. fetchSettings downloads JSON on a background task and passes it to
 * parseSettings, which applies three sub-objects to the current settings, saves them and hands
 * them to AppContext.
 */
package com.dralelia.imuslim.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.ad.SettingBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告设置工具类
 */
public class SettingsLoader {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 设置存储管理类
     */
    private PreferenceManager2 settingsStore;

    /**
     * 构造函数
     *
     * @param context - 上下文
     */
    public SettingsLoader(Context context) {
        this.context = context;
        // The store is obtained once here and reused by every load and save.
        this.settingsStore = PreferenceManager2.getInstance(context);
    }

    /**
     * 获取广告类的封装类
     *
     * @return SettingBean - 广告类的封装类
     */
    public SettingBean getSettings(){
        SettingBean settingBean = this.settingsStore.loadSetting();
        if (settingBean == null) {
            //默认配置
            settingBean = new SettingBean();
            settingBean.init();
        }
        return settingBean;
    }

    /**
     * 解析广告类
     *
     * @param settingJsonStr - json格式的广告设置数据
     */
    public void parseSettings(String settingJsonStr) {
        // The application context must be an AppContext, or the cast throws before parsing starts.
        AppContext appContext = (AppContext) this.context.getApplicationContext();
        try {
            JSONObject settingJsonObject = new JSONObject(settingJsonStr);
            //获取广告管理类
            SettingBean settingBean = getSettings();
            //idbean
            JSONObject adIdJsonObject = settingJsonObject.getJSONObject("adIdBean");
            // getJSONObject throws JSONException when a key is missing or not an object; any such
            // failure skips saveSetting and setSetting, so nothing is stored or published.
            settingBean.updateAdIdBean(adIdJsonObject);
            //adsetting
            JSONObject adSettingJsonObject = settingJsonObject.getJSONObject("adSettingBean");
            settingBean.updateAdSettingBean(adSettingJsonObject);
            //adapp
            JSONObject adAppJsonObject = settingJsonObject.getJSONObject("adAppBean");
            settingBean.updateAdAppBean(adAppJsonObject);

            // Saving happens before setSetting, and only after all three updates succeeded.
            this.settingsStore.saveSetting(settingBean);
            appContext.setSetting(settingBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告类
     */
    public void fetchSettings() {
        String metaAdUrl = PreferenceManager2.buildSettingUrl(this.context.getPackageName());
        SettingsFetchTask fetchTask = new SettingsFetchTask(metaAdUrl);
        fetchTask.execute();
    }

    //异步获取广告类
    protected class SettingsFetchTask extends AsyncTask<Void, Void, String> {

        String metaAdUrl = "";

        public SettingsFetchTask(String metaAdUrl) {
            this.metaAdUrl = metaAdUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            String stringPage = "";
            try {
                stringPage = HttpUtils.httpGet(this.metaAdUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request returns "" instead of throwing, so onPostExecute still runs.
            return stringPage;
        }

        @Override
        protected void onPostExecute(String html) {
            // Runs on the main thread; an empty page makes new JSONObject throw, which
            // parseSettings catches and only prints.
            parseSettings(html);
        }
    }

}
