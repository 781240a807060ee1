/*
 * Installs one process-wide handler for uncaught exceptions and turns each crash into a log file.
 * init must run first: it stores the Context and saves the previous default handler before
 * registering this instance. On a crash, uncaughtException calls handleException. That fills the
 * shared crashInfo map with the app version and the Build fields, then saveCrashLog writes the map
 * plus the stack trace to a timestamped file in the external storage root. Afterwards the process
 * waits three seconds and kills itself; the saved handler only receives a null throwable.
 */
package com.dralelia.imuslim.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理类
 * 
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {    
    
    //系统默认的UncaughtException处理类  
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    //CrashHandler实例  
    private static CrashHandler instance = new CrashHandler();    
    
    //程序的Context对象  
    private Context context;    
    
    //用来存储设备信息和异常信息  
    private Map<String,String> crashInfo = new HashMap<>();    
    
    //用于格式化日期,作为日志文件名的一部分  
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");    
    
    /** 保证只有一个CrashHandler实例 */  
    private CrashHandler() {
        
    }    
    
    /** 获取CrashHandler实例 ,单例模式*/  
    public static CrashHandler getInstance() {    
        // The instance is created eagerly when the class loads, so every caller shares the same
        // map, context and saved handler.
        return instance;    
    }    
    
    /** 异常处理 */
    private boolean handleException(Throwable ex) {    
        // 未处理异常
        if (ex == null) {
            // A null throwable is the only case that returns false, which is what lets
            // uncaughtException pass it to the saved handler.
            return false;    
        }
        
        //启动一个带Looper的线程  
        new Thread() {    
            @Override  
            public void run() {
                
                // prepare must come before loop; loop then blocks this new thread for as long as
                // the process lives.
                Looper.prepare();    
                Looper.loop();    
            }    
        }.start();    
                
        //收集设备参数信息   
        collectDeviceInfo(context);    
                
        //保存日志文件   
        saveCrashLog(ex);    
        
        // Reached for every non-null throwable, even when saveCrashLog caught an error and
        // returned null.
        return true;    
    }    
    
    /**
     * 
     * 保存错误信息到文件中
     * @param ex - 异常处理类
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {  
        
        System.out.println("保存异常");
        ex.printStackTrace();
        
        StringBuffer sb = new StringBuffer();    
        
        // Entries come out in HashMap iteration order, which is unspecified, one key=value line
        // each, before the trace.
        for (Map.Entry<String,String> entry : crashInfo.entrySet()) {    
            String key = entry.getKey();    
            String value = entry.getValue();    
            sb.append(key).append("=").append(value).append("\n");    
        }    
                
        Writer writer = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(writer);    
        // The trace of ex already ends with each of its causes.
        ex.printStackTrace(printWriter);
        
        // Closing the PrintWriter flushes it into the StringWriter, so toString sees the whole
        // trace.
        printWriter.close();    
        String result = writer.toString();    
        sb.append(result);
        
        try {    
            long timestamp = System.currentTimeMillis();        
            String time = dateFormat.format(new Date());    
            // Adding the millisecond timestamp to the second-resolution formatted time keeps names
            // distinct for crashes within the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".log";    
            //判断SD卡是否存在    
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    
                String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()  +"/";  
                File dir = new File(directoryPath);    
                //判断目录是否存在    
                if (!dir.exists()) {
                    dir.mkdirs();    
                }
                
                FileOutputStream fos = new FileOutputStream(directoryPath  + fileName);
                fos.write(sb.toString().getBytes());    
                fos.close();    
            }    
            // The name is returned whether or not storage was mounted; null comes only from an
            // exception while writing.
            return fileName;    
        } catch (Exception e) {    
            Log.e("CrashHandler", "an error occured while writing file...", e);    
        }   
        
        return null;    
    }    
    
    /**
     * 初始化CrashHandler对象
     * @param context - 上下文
     */
    public void init(Context context) {    
        this.context = context;    
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();    
        
        // defaultHandler must be read before this call, or it would hold this instance itself.
        Thread.setDefaultUncaughtExceptionHandler(this);    
    }    
    
    /**
     * 收集设备信息
     * @param context - 上下文
     */
    public void collectDeviceInfo(Context context) {    
        try {    
            PackageManager pm = context.getPackageManager();    
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);    
            
            if (pi != null) {    
                // A missing versionName is stored as the text "null", so this entry never holds a
                // null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;    
                String versionCode = pi.versionCode + "";    
                crashInfo.put("versionName",versionName);    
                crashInfo.put("versionCode",versionCode);    
            }    
        } catch (NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);    
        }
        
        Field[] fields = Build.class.getDeclaredFields();  
        
        for (Field field : fields) {  
            try {    
                field.setAccessible(true);    
                // Build's constants are static, so get(null) reads them; a field whose read or
                // toString throws is logged and skipped without stopping the loop.
                crashInfo.put(field.getName(),field.get(null).toString());    
                Log.d("CrashHandler",field.getName() + " : " + field.get(null));    
            } catch (Exception e) {    
                Log.e("CrashHandler", "an error occured when collect crash info", e);    
            }    
        }    
    }    
    
    @Override  
    public void uncaughtException(Thread thread, Throwable ex) { 
        
        // Because handleException returns true for any non-null throwable, real crashes take the
        // else branch.
        if (!handleException(ex) && defaultHandler != null) {    
            //如果用户没有处理则让系统默认的异常处理器来处理    
            defaultHandler.uncaughtException(thread, ex);    
        } else {    
            try {    
                Thread.sleep(3000);    
            } catch (InterruptedException e) {    
                Log.e("CrashHandler", "error : ", e);    
            }    
            // System.exit only runs if killProcess returns control.
            android.os.Process.killProcess(android.os.Process.myPid());    
            System.exit(1);    
        }
    }    
    
    
}
