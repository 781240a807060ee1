/*
 * Wraps the location client in a one-shot lookup with a timeout. The constructor creates a client
 * and registers the listener. setCallback should come before startLocating, which records the
 * start time, clears the located flag, schedules the timeout and starts the client. The listener
 * turns a successful result into an ILocation and reports it through notifySuccess, while an error
 * type or the timeout goes through notifyFailure. With no callback set, results are dropped.
 */
package com.dralelia.imuslim.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralelia.imuslim.entities.ILocation;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 地理定位工具类，封装了地理定位的简单用法，
 * 使外部只需要通过构造方法、setCallback()和startLocating()三个方法
 * 就可以实现定位和回调处理。
 */
public class LocationFinder {

    /**
     * 定位回调接口
     *
     */
    public static interface LocationFinderCallback {

        /**
         * 定位失败
         */
        void onFailure(int errorType);

        /**
         * 定位成功
         */
        void onSuccess(ILocation iLocation);
    }

    /**
     * 地理定位回调句柄
     */
    private LocationFinderCallback callback;

    /**
     * 是否定位成功
     */
    private boolean located = false;

    /**
     * 定位超时默认为10秒
     */
    private long timeoutMillis = 10000;

    /**
     * 定位启动时间，用于检测定位耗时
     */
    protected long startTime = 0l;

    /**
     * 百度定位客户端SDK
     */
    public LocationClient locationClient = null;

    /**
     * 定位监听器，实现百度定位SDK的接口，并
     * 对定位完成后的各种情况进行回调
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            System.out.println("var1:" + locType + ",var2:" + diagnosticType + ",var3:" + diagnosticMessage);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            //标识定位成功
            LocationFinder.this.located = true;

            // Only GPS, network, cache and offline fixes count as success; every other type code
            // is passed to onFailure unchanged.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeCacheLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                System.out.println("location 定位成功");
                ILocation iLocation = new ILocation();
                iLocation.setLatitude(bdLocation.getLatitude());
                iLocation.setLongitude(bdLocation.getLongitude());

                String city = bdLocation.getCity();
                if (!TextUtils.isEmpty(bdLocation.getDistrict())) {
                    city = bdLocation.getDistrict();
                }
                iLocation.setCity(city);// 城市，有区县时取区县
                // 0 is written for every successful fix, whichever of the four types produced it.
                iLocation.setLocType(0);
                notifySuccess(iLocation);

            } else {
                notifyFailure(bdLocation.getLocType());// 定位失败
            }
        }

    };

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 构造方法。
     */
    public LocationFinder(Context context) {
        this.context = context;
        this.locationClient = LocationClientFactory.createClient();
        this.locationClient.registerLocationListener(locationListener);
    }

    /**
     * 开始定位的方法
     */
    public void startLocating() {
        startTime = System.currentTimeMillis();
        located = false;
        // new Handler() binds to the calling thread's Looper, so startLocating must run on a
        // thread that has one, and the timeout runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The client is stopped after timeoutMillis in every case, even after a successful
                // fix; -100 marks a timeout only when no result arrived.
                locationClient.stop();
                if (!located) {
                    notifyFailure(-100);
                }
            }
        }, timeoutMillis);
        this.locationClient.start();
    }

    /**
     * 若定位失败，则回调失败的方法
     *
     * @param errorType - 错误类型
     */
    protected void notifyFailure(int errorType) {
        if (callback != null) {
            callback.onFailure(errorType);
        }
    }

    /**
     * 地理定位回调
     *
     * @param callback 定位回调函数接口
     */
    public void setCallback(LocationFinderCallback callback) {
        this.callback = callback;
    }

    /**
     * 定位成功，则回调成功的方法
     *
     * @param iLocation ILocation - 定位地理信息
     */
    protected void notifySuccess(ILocation iLocation) {
        if (callback != null) {
            // Elapsed milliseconds divided by 100 give tenths of a second: a fix after 2350 ms is
            // stored as 23, truncated by integer division.
            iLocation.setTime((System.currentTimeMillis() - startTime) / 100);
            callback.onSuccess(iLocation);
        }
    }

}
