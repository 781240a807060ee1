/*
 * Extracts a ZIP stream into a directory. unzip wraps the stream for CRC32 checksumming and ZIP
 * reading. extractEntries then walks every entry, creates missing parent folders with
 * ensureParentDir and writes file contents through writeEntry, skipping entries whose resolved
 * path leaves the target directory.
 */
package com.dralelia.imuslim.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip文件解压缩工具类
 */
public class ZipUtils {

    private static final String separator = File.separator;

    private static void ensureParentDir(File folder) {
        File parent = folder.getParentFile();
        if (!parent.exists()) {
            // Recursion creates ancestors from the top down, because mkdir makes only one level
            // and needs its parent to exist.
            ensureParentDir(parent);
            parent.mkdir();
        }
    }

    private static void extractEntries(File dir, ZipInputStream zis) throws IOException {

        ZipEntry entry;

        while ((entry = zis.getNextEntry()) != null) {

            String entryName = dir.getPath() + separator + entry.getName();
            File file = new File(entryName);

            // 跳过路径越出目标目录的条目
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + separator)) {
                zis.closeEntry();
                continue;
            }

            ensureParentDir(file);

            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                writeEntry(file, zis);
            }

            zis.closeEntry();
        }
    }

    public static void unzip(InputStream is, File dir) throws IOException {
        CheckedInputStream checksum = new CheckedInputStream(is, new CRC32());
        ZipInputStream zis = new ZipInputStream(checksum);
        try {
            extractEntries(dir, zis);
        } finally {
            // The caller's stream is closed here as well.
            is.close();
            checksum.close();
            zis.close();
        }
    }

    private static void writeEntry(File file, ZipInputStream zis) throws IOException {

        final int BUFFER = 1024;//缓冲区大小

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            int count;
            byte[] data = new byte[BUFFER];
            // read returns -1 at the end of the current entry, not of the archive, so only this
            // entry's bytes are written; an existing file is overwritten.
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                bos.write(data, 0, count);
            }
        }
    }

}
