/*
 * Prints the publisher id to standard output, printing the message and stack trace of any
 * exception; the two-argument overload forwards with the R.id.juhe_banner view id.
 */
package com.dralelia.imuslim.ad;

import android.app.Activity;

import com.dralelia.imuslim.R;

public class AdLoader {
	public void loadAd(Activity ctx,int adsView,String pubId){
		try{
			
			System.out.println("load ad pub:"+pubId);
		}catch(Exception e){			
			System.out.println("load ad fail:"+e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/***
	 * 广告加载
	 * @param ctx 上下文
	 * @param pubId 广告ID
	 */
	public void loadAd(Activity ctx,String pubId){
		loadAd(ctx,R.id.juhe_banner,pubId);
	}
	
}
