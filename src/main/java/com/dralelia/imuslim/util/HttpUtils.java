/*
 * Performs blocking HTTP GET requests and offers an asynchronous wrapper around them. httpGet
 * opens the connection, reads the whole body line by line into a String, and closes the stream and
 * disconnects in every case. getAsync runs httpGet on an AsyncTask worker thread and reports
 * either the text or the caught exception to an HttpCallback on the main thread.
 */
package com.dralelia.imuslim.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP请求工具类，提供基本的GET请求方法
 */
public class HttpUtils {

    /**
     * GET请求，获取远程服务端数据
     *
     * @param urlstr - url地址
     * @return {@link String} - 请求返回的结果
     */
    public static String httpGet(String urlstr) throws IOException {
        String result = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so a body of lines a and b returns "a\nb\n"
                // even without a final newline in the response; an empty body returns "".
                result = result + line + "\n";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new MalformedURLException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } finally {
            // Runs on success and on failure, so the stream is closed before the connection is
            // released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException(e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 异步GET请求
     *
     * @param url  url地址
     * @param callback http回调
     */
    public static void getAsync(final String url, final HttpCallback callback) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            private String result = "";
            private Exception error;

            @Override
            protected String doInBackground(Object... params) {
                try {
                    // Any exception is stored rather than thrown, because doInBackground runs off
                    // the main thread; onPostExecute picks its branch by checking error.
                    result = httpGet(url);
                } catch (Exception ex) {
                    // 错误在onPostExecute中回调
                    error = ex;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread after doInBackground; a null callback is skipped in both
                // branches.
                if (error == null) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }else{
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }
        };
        task.execute();
    }


    public interface HttpCallback {
        void onError(Exception exception);
        void onSuccess(String result);
    }

}
