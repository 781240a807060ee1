/*
 * Holds the ad configuration: a map from screen keys to per-screen AdsBean network settings, the
 * airpush cache flags and an app URL, each seeded with built-in values when a SettingBean is
 * created. The update methods take parsed JSON objects and replace those parts in place. A
 * JSONException is printed and stops the update, leaving anything not yet replaced as it was.
 * AdsBean is the type BannerAdManager reads for network order, ids and timeouts. All nested beans
 * are inner classes, so each instance belongs to an enclosing SettingBean.
 */
package com.dralelia.imuslim.ad;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingBean implements Serializable {
	
    protected static final long serialVersionUID = 6L;    
    protected static final long serialVersionUID2 = 6L;
    
    /**
     * Seeded by the AdIdBean constructor with the same values for every screen key.
     */
    private AdIdBean adIdBean=new AdIdBean();
    private AdSettingBean adSettingBean=new AdSettingBean();
    private AppBean adAppBean=new AppBean();  
    
    public void init(){
    }
        
    public AppBean getAdAppBean() {
		return adAppBean;
	}

	public AdIdBean getAdIdBean() {
        return adIdBean;
    }
    
    public AdSettingBean getAdSettingBean() {
		return adSettingBean;
	}

    public void setAdAppBean(AppBean adAppBean) {
		this.adAppBean = adAppBean;
	}

	public void setAdIdBean(AdIdBean adIdBean) {
		this.adIdBean = adIdBean;
	}

	public void setAdSettingBean(AdSettingBean adSettingBean) {
		this.adSettingBean = adSettingBean;
	}

	public class AppBean implements Serializable{
    	/**
    	 * Field initializers run before this constructor body, so urlBean is already non-null when
    	 * setUrl is called here.
    	 */
    	public AppBean(){
    		urlBean.setUrl("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
    	}
    	private UrlBean urlBean=new UrlBean();

		public void setUrlBean(UrlBean urlBean) {
			this.urlBean = urlBean;
		}    	    	
    }

	public class AdSettingBean implements Serializable {
		
	    protected static final long serialVersionUID = 6L;     
	    /**
	     * Default flags, replaced as a whole by updateAdSettingBean.
	     */
	    private String[] airpushCacheFlag={"in cache","available"};//广告缓存标志
	    		
	    

		public String[] getAirpushCacheFlag() {
			return airpushCacheFlag;
		}

		public void setAirpushCacheFlag(String[] airpushCacheFlag) {
			this.airpushCacheFlag = airpushCacheFlag;
		}

		
	}
	/**指定下载的URL*/
	public class UrlBean implements Serializable{
		private String url;
		public void setUrl(String url) {
			this.url = url;
		}    	
    		
    }
	
	public  class AdIdBean implements Serializable{
		protected static final long serialVersionUID = 6L;	
	
		public static final String ActivityNames="ActivityNames";
		public static final String ActivityQuran="ActivityQuran";
		public static final String ActivityQuranRead="ActivityQuranRead";
		public static final String ActivityQibla="ActivityQibla";
		public static final String ActivityPray="ActivityPray";
    	public static final String ActivityCalendar="ActivityCalendar";
    	public static final String Default="Default";
		
	    /**
	     * Keyed by the constants above. get returns null for any other key, and
	     * BannerAdManager.load does nothing for a null AdsBean.
	     */
	    HashMap<String, AdsBean> adsMap=new HashMap<String, AdsBean>();
	    
	    public AdsBean get(String key){
	    	return adsMap.get(key);
	    }
	    
	    public void set(String key,AdsBean adsBean){
	    	adsMap.put(key, adsBean);
	    }
	    
	    /**
	     * Every key gets its own AdsBean built with the four-argument constructor, so each keeps
	     * the field defaults: 5000 ms timeouts and sort {admob}.
	     */
	    public AdIdBean(){
	    	set(ActivityCalendar, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(ActivityNames, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(ActivityPray, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(ActivityQibla, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(ActivityQuran, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(ActivityQuranRead, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    	set(Default, new AdsBean("YOUR_FACEBOOK_PLACEMENT_ID", 275071, "YOUR_AIRPUSH_API_KEY", "YOUR_ADMOB_AD_UNIT_ID"));
	    }
    }
    
    public void updateAdIdBean(JSONObject jsonObject)
    {
    	
    	// Keys are replaced one at a time. If, say, ActivityPray is missing or malformed, Calendar
    	// and Names are already updated, while Pray and the keys after it keep their previous
    	// beans.
    	try {    		
    		adIdBean.set(AdIdBean.ActivityCalendar, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityCalendar)));
    		adIdBean.set(AdIdBean.ActivityNames, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityNames)));
    		adIdBean.set(AdIdBean.ActivityPray, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityPray)));
	    	adIdBean.set(AdIdBean.ActivityQibla, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityQibla)));
	    	adIdBean.set(AdIdBean.ActivityQuran, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityQuran)));
    		adIdBean.set(AdIdBean.ActivityQuranRead, parseAdsBean(jsonObject.getJSONObject(AdIdBean.ActivityQuranRead)));
    		adIdBean.set(AdIdBean.Default, parseAdsBean(jsonObject.getJSONObject(AdIdBean.Default)));
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    
    public void updateAdSettingBean(JSONObject jsonObject)
    {
    	   	
    	try {    		
    		// A missing or non-array key throws before setAirpushCacheFlag, so the previous flags
    		// stay. An empty array replaces them with an empty one.
    		JSONArray airpushCacheFlagObject = jsonObject.getJSONArray("airpushCacheFlag");
    		String[] cacheFlagArray=new String[airpushCacheFlagObject.length()];
    		for (int i = 0; i < cacheFlagArray.length; i++) {
    			cacheFlagArray[i]=airpushCacheFlagObject.getString(i);
			}
    		adSettingBean.setAirpushCacheFlag(cacheFlagArray);    		
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    
    public void updateAdAppBean(JSONObject jsonObject)
    {
    	    	
    	try {    		    		
    		adAppBean.setUrlBean(parseUrlBean(jsonObject.getJSONObject("app1")));//目前只处理app1
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }   

    /**
     * Every key is required. getString, getInt and getJSONArray throw JSONException when one is
     * missing, and getInt also throws for values it can't read as a number, so a partial entry
     * yields no bean.
     */
    private AdsBean parseAdsBean(JSONObject jsonObject) throws JSONException{
    	AdsBean bean = new AdsBean(
    			jsonObject.getString("facebook"),
    			jsonObject.getInt("airpushAppId"),
    			jsonObject.getString("airpushApiKey"),
    			jsonObject.getString("admob")
    	);
    	// Timeouts are in milliseconds, since BannerAdManager passes them to Handler.postDelayed.
    	bean.setAdmobTimeout(jsonObject.getInt("admobTimeout"));
    	bean.setFacebookTimeout(jsonObject.getInt("facebookTimeout"));
    	bean.setAirpushTimeout(jsonObject.getInt("airpushTimeout"));
    	
    	// The sort order is kept as given, including names BannerAdManager does not recognise; it
    	// skips those when loading.
    	JSONArray sortObject = jsonObject.getJSONArray("sort");
    	String[] arr=new String[sortObject.length()];
    	for (int i = 0; i < arr.length; i++) {
    		arr[i]=sortObject.getString(i);
		}
    	bean.setSort(arr);
    	return bean;

    }
    
    /**
     * The url key is required; without it updateAdAppBean keeps the current UrlBean.
     */
    private UrlBean parseUrlBean(JSONObject jsonObject) throws JSONException{
    	UrlBean bean = new UrlBean();
    	bean.setUrl(jsonObject.getString("url"));
    	return bean;
    }
    
    /**
     * Holds per-screen network settings. admobNetwork and facebookNetwork are the sort names
     * BannerAdManager compares against to pick a banner.
     */
    public class AdsBean implements Serializable{
    	protected static final long serialVersionUID = 6L;
    	public static final String admobNetwork = "admob";
    	public static final String facebookNetwork = "facebook";
    	public static final String airpushNetwork = "airpush";
		
		private String facebookId;
		private int airpushAppId;
		private String airpushApiKey;
		private String admobId;
		
		/**
		 * Default timeouts in milliseconds, used unless parseAdsBean or a setter replaces them.
		 */
		private int admobTimeout = 5000;
		private int facebookTimeout = 5000;
		private int airpushTimeout = 5000;
		/**
		 * The default order tries only admob.
		 */
		private String sort[] = {"admob"};
		
		
		public String getAdmobId() {
			return admobId;
		}		
		public int getAdmobTimeout() {
			return admobTimeout;
		}
		public String getAirpushApiKey() {
			return airpushApiKey;
		}

		public int getAirpushAppId() {
			return airpushAppId;
		}

		public int getAirpushTimeout() {
			return airpushTimeout;
		}

		public String getFacebookId() {
			return facebookId;
		}

		public int getFacebookTimeout() {
			return facebookTimeout;
		}

		/**
		 * Returns the array itself. BannerAdManager stores this reference when it is constructed,
		 * so a later setSort does not change a manager that already exists.
		 */
		public String[] getSort() {
			return sort;
		}
		
		public AdsBean(){
			
		}
		
		/**
		 * Leaves the timeouts and sort at their field defaults.
		 */
		public AdsBean(String facebookId, int airpushAppId, String airpushApiKey,
				String admobId) {
			this.facebookId = facebookId;
			this.airpushAppId = airpushAppId;
			this.airpushApiKey = airpushApiKey;
			this.admobId = admobId;
		}
		
		public void setAdmobId(String admobId) {
			this.admobId = admobId;
		}
		public void setAdmobTimeout(int admobTimeout) {
			this.admobTimeout = admobTimeout;
		}
		public void setAirpushApiKey(String airpushApiKey) {
			this.airpushApiKey = airpushApiKey;
		}
		public void setAirpushAppId(int airpushAppId) {
			this.airpushAppId = airpushAppId;
		}
		public void setAirpushTimeout(int airpushTimeout) {
			this.airpushTimeout = airpushTimeout;
		}
		public void setFacebookId(String facebookId) {
			this.facebookId = facebookId;
		}
		public void setFacebookTimeout(int facebookTimeout) {
			this.facebookTimeout = facebookTimeout;
		}
		public void setSort(String[] sort) {
			this.sort = sort;
		}		
		
		
	}


}
