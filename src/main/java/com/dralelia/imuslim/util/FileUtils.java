package com.dralelia.imuslim.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件操作类
 */
public class FileUtils {

    /**
     * 获取文件MD5值
     *
     * @param file File 文件
     * @return String 文件的md5值
     */
    public static String getFileMd5(File file) {
        // Returns null for a missing path or a directory, and on any read or digest error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 treats the digest as unsigned. Padded to 32 hex digits, so a digest starting
        // with byte 0x0a keeps its leading zero.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 复制assets的文件到某个地址
     *
     * @param context   - 上下文
     * @param assetName - assets中文件名
     * @param filePath  - 需要保存到的地址
     */
    public static void copyAssetToFile(Context context, String assetName, String filePath) throws IOException {
        // Once the asset opens, creates or truncates the file at filePath. The asset is copied in
        // 1024-byte chunks.
        try (InputStream myInput = context.getAssets().open(assetName);
             OutputStream myOutput = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }
}
