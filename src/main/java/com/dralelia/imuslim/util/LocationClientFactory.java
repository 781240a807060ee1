/*
 * Builds a LocationClient bound to the application instance and configured for low-power locating
 * with address lookup; the returned client is not started.
 */
package com.dralelia.imuslim.util;

import com.dralelia.imuslim.AppContext;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 创建百度定位客户端工厂类
 *
 */
public class LocationClientFactory {

    /**
     * 定位客户端
     */
    private static LocationClient client;

    /**
     * 创建百度定位客户端，并配置基本的参数
     *
     * @return LocationClient - 百度定位客户端
     */
    public static LocationClient createClient() {
        // Every call creates a new client and overwrites the static field, which then holds only
        // the most recent one.
        client = new LocationClient(AppContext.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式为低功耗
        option.setIgnoreKillProcess(false);//设置stop的时候是否杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setWifiCacheTimeOut(5 * 60 * 1000);//WiFi缓存有效期5分钟
        option.setEnableSimulateGps(false);//设置GPS仿真结果的处理
        option.setIsNeedAddress(true);//需要地址信息
        client.setLocOption(option);
        return client;
    }
}
