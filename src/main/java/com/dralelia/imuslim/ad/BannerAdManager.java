/*
 * Shows one banner ad in a container, trying ad networks in the order of the AdsBean's sort array
 * and moving on when one errors or times out. The sortIndex cursor is shared: load advances it,
 * then builds and starts a FacebookBanner or AdmobBanner, and each banner's fallBack calls the
 * outer load again, so networks are tried one at a time. resume, pause and destroy reach only the
 * most recently created banner.
 */
package com.dralelia.imuslim.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tendcloud.tenddata.TCAgent;

public class BannerAdManager {
	

	/**
	 * Index in sort of the network in use; it starts at -1 so the first scan begins at 0.
	 */
	private int sortIndex=-1;
	/**
	 * airpush counts as known here, but load then returns without creating a banner, which ends
	 * the chain.
	 */
	private String[] networks=new String[]{"facebook","admob","airpush"};
	private String[] sort;
	
	private AdSize adSize=AdSize.BANNER;
	private Activity activity;
	private ViewGroup container;
	private SettingBean.AdsBean adsBean;
	private BannerBase banner;

	
	public  BannerAdManager(Activity activity, SettingBean.AdsBean adsBean,ViewGroup container){
		this.activity=activity;
		this.container=container;
		this.adsBean = adsBean;
		if (this.adsBean != null) {
			this.sort = this.adsBean.getSort();
		}

	}
	
	private boolean isKnownNetwork(String network){
		for(int i=0;i<networks.length;i++){
			if(networks[i].equals(network)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Used by the timeout handlers to skip fallback on the final entry. With sort {facebook,
	 * admob}: at index 0, 1>=2 is false, so a timeout moves on to admob; at index 1, 2>=2 is true,
	 * so the admob banner keeps waiting.
	 */
	private boolean isLastNetwork(){
		return sortIndex+1>=sort.length;
	}
	
	/**
	 * Does nothing without an AdsBean or with an empty sort. If no known entry remains, network
	 * stays empty and no banner is created.
	 */
	public void load(){

		if(adsBean==null){
			return;
		}
		if(sort==null||sort.length==0){
			return;
		}

	if(sortIndex>=sort.length){
	return;
	}

		// advance to the next supported network in the configured order
		String network = "";
		for(int i=sortIndex+1;i<sort.length;i++){
			// Set even for skipped entries, so the next call resumes after the last entry
			// examined.
			sortIndex = i;
			if(isKnownNetwork(sort[sortIndex])){
				network = sort[sortIndex];
				break;
			}
		}

		if(network.equals(SettingBean.AdsBean.facebookNetwork)){
			Log.d("Banner", "load banner facebook");
			banner = new FacebookBanner();
		}else if(network.equals(SettingBean.AdsBean.admobNetwork)){
			Log.d("Banner", "load banner Admob");
			banner = new AdmobBanner();
			// Must come before load, which reads adSize to size the view.
			banner.setAdSize(adSize);
		}else{
			return;
		}
		banner.load();
	}
	
	public void resume(){
		if (banner!=null) {
			banner.resume();
		}
		
	}
	public void pause(){
		if (banner!=null) {
			banner.pause();
		}		
	}
	
	public void destroy(){
		if (banner!=null) {
			banner.destroy();
		}		
	}    
	
	class BannerBase{
		public void load(){}
		public void setAdSize(AdSize adSize){
			
		}
		public void resume(){}
		public void pause(){
			
		}
		public void destroy() {}
	}
	
	class FacebookBanner extends BannerBase{
		private com.facebook.ads.AdView fbAdView;
		private boolean loaded = false;
		private boolean failed=false;
		
		// falls back to the next network once and removes this banner's view
		private void fallBack(){
			// Only the first of the error and timeout paths passes this check, so a failing banner
			// advances the chain once. The view is removed here before destroy nulls the field.
			if(!failed){				
				BannerAdManager.this.load();
				failed=true;
				if(fbAdView!=null){
					container.removeView(fbAdView);
				}
			}
		}
		
		@Override
		public void load(){
			final long startTime = System.currentTimeMillis();
			fbAdView = new com.facebook.ads.AdView(activity, adsBean.getFacebookId(), com.facebook.ads.AdSize.BANNER_320_50);
			container.addView(fbAdView);		
			fbAdView.setAdListener(new com.facebook.ads.AdListener(){
				
				@Override
				public void onAdClicked(Ad ad) {
				}
				
				@Override
				public void onAdLoaded(Ad ad) {
					loaded=true;
					
					// Measured in tenths of a second and reported only below the timeout: 1234 ms
					// gives 12, a 5000 ms timeout gives 50, so "12" is sent.
					long time = (System.currentTimeMillis() - startTime)/100L;
					if(time < adsBean.getFacebookTimeout()/100){
						TCAgent.onEvent(activity, "Banner_Facebook", String.valueOf(time));
					}
					
					Log.d("Banner", "banner facebook loaded");
				}
				
				@Override
				public void onError(Ad ad, AdError error) {
					Log.d("Banner", "banner facebook " + error.getErrorMessage());
					fallBack();
					FacebookBanner.this.destroy();
				}
				
				@Override
				public void onLoggingImpression(Ad ad) {
				}
				
			});
			
			fbAdView.loadAd();
			
			// new Handler() binds to the calling thread's Looper, so load must run on a thread
			// that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!loaded && !isLastNetwork()) {
						TCAgent.onEvent(activity, "Banner_Facebook_Timeout_" + adsBean.getFacebookTimeout());
						fallBack();
						FacebookBanner.this.destroy();
					}
				}
			}, adsBean.getFacebookTimeout());
		}

		@Override
		public void destroy() {
			if (fbAdView!=null) {
				fbAdView.destroy();
				fbAdView=null;
			}
		}
	}
	
	class AdmobBanner extends BannerBase{
		
		private AdView adView;
		private boolean loaded;
		private boolean failed=false;
		private AdSize adSize = AdSize.BANNER;

		// falls back to the next network once and removes this banner's view
		private void fallBack(){
			if(!failed){				
				BannerAdManager.this.load();
				failed=true;
				if(adView!=null){
					container.removeView(adView);
				}
			}
		}
		
		@Override
		public void load() {


			final long startTime = System.currentTimeMillis();
			
			adView = new AdView(activity);
			adView.setAdUnitId(adsBean.getAdmobId());
			adView.setAdSize(adSize);
			
			System.out.println("adid:"+adsBean.getAdmobId());
			container.addView(adView);
			
			AdRequest  adRequest = new AdRequest.Builder().build();
			
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					
					// Same tenths-of-a-second timing as the Facebook banner, checked against
					// admobTimeout.
					long time = (System.currentTimeMillis() - startTime)/100L;
					if(time < adsBean.getAdmobTimeout()/100){
						TCAgent.onEvent(activity, "Banner_Admob", String.valueOf(time));
					}
					
					super.onAdLoaded();
					Log.d("Banner", "admob banner loaded");
					loaded = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d("Banner", "admob banner error");
					fallBack();
					AdmobBanner.this.destroy();
				}
				
				
			});
			
			adView.loadAd(adRequest);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Falls back only if the ad is still unloaded and a later sort entry exists.
					if (!loaded&& !isLastNetwork()) {
						TCAgent.onEvent(activity, "Banner_Admob_Timeout_" + adsBean.getAdmobTimeout());
						fallBack();
						AdmobBanner.this.destroy();
					}
				}
				}, adsBean.getAdmobTimeout());

		}
		
		@Override
		public void setAdSize(AdSize adSize){
			this.adSize = adSize;
		}
		
		@Override
		public void resume(){
			super.resume();
			if(adView!=null){
				adView.resume();
			}
			
		}
		
		@Override
		public void pause(){
			super.pause();
			if(adView!=null){
				adView.pause();
			}
			
		}
		
		@Override
		public void destroy() {
			if(adView!=null){
				adView.destroy();
				adView = null;
			}	
		}
		
	}
}
