/*
 * Helpers for file listings: size formatting, counting a folder's children, and checking a name
 * against a filter list. formatFileSize(File) rejects missing files and directories, then hands
 * the byte length to a private formatter that picks B, KB, MB or GB by powers of 1024. The two
 * count methods return a two-slot array and return zeros when the listing is null. isInFilter
 * accepts every name when the filter is null or empty. Otherwise it needs an exact entry in the
 * list.
 */
package com.renlevo.pathselector.utils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

public class FileTools {


    /**
     * Returns the marker string "-1b" instead of throwing for a missing path or a directory, so
     * callers must treat that text as "no size".
     */
    public static String formatFileSize(File file) {
        if (!file.exists() || file.isDirectory()) {
            return "-1b";
        } else {
            return formatFileSize(file.length());
        }
    }

    /**
     * 格式化文件大小
     *
     * @param byteSize 单位 b
     * @return
     */
    private static String formatFileSize(long byteSize) {
        if (byteSize < 0) {
            throw new IllegalArgumentException("byteSize shouldn't be less than zero!");
        }
        // Every branch keeps two decimals in the default locale. For example, 1536 bytes is not
        // below 1024 but is below 1048576, so it becomes 1536/1024 = "1.50KB". Exactly 1024 bytes
        // gives "1.00KB".
        if (byteSize < 1024) {
            return String.format("%.2fB", (double) byteSize);
        } else if (byteSize < (1024 * 1024)) {
            return String.format("%.2fKB", (double) byteSize / 1024);
        } else if (byteSize < (1024 * 1024 * 1024)) {
            return String.format("%.2fMB", (double) byteSize / (1024 * 1024));
        } else {
            return String.format("%.2fGB", (double) byteSize / (1024 * 1024 * 1024));
        }
    }

    /**
     * 计算文件夹下的子项个数
     * [0] 文件夹个数
     * [1] 其余子项个数
     *
     * @param documentFile
     * @return
     */
    public static int[] countDocumentChildren(DocumentFile documentFile) {
        DocumentFile[] documentFiles = documentFile.listFiles();
        int[] childrens = new int[]{0, 0};
        // listFiles may return null, and an empty or null listing yields {0, 0} rather than an
        // error.
        if (documentFiles != null) {
            for (int i = 0; i < documentFiles.length; i++) {
                if (documentFiles[i].isDirectory()) {
                    childrens[0] += 1;
                } else {
                    childrens[1] += 1;
                }
            }
        }
        return childrens;
    }

    public static int[] countFileChildren(File file) {
        File[] files = file.listFiles();
        //0文件个数 1其余子项个数
        int[] childrens = new int[]{0, 0};
        // File.listFiles returns null for a non-directory or on an I/O error, giving {0, 0}.
        // Directories and anything else that is not a regular file count in slot 1.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    childrens[0] += 1;
                } else {
                    childrens[1] += 1;
                }
            }
        }
        return childrens;
    }

    /**
     * 在过滤器中
     *
     * @param simpleName 简单文件名 带后缀
     * @param filter     过滤器
     * @return
     */
    public static boolean isInFilter(String simpleName, List<String> filter) {
        // A null or empty filter means no filtering. Otherwise List.contains does a case-sensitive
        // equals on the whole name, so "a.txt" matches only an entry "a.txt", not "txt" or ".txt".
        if (filter == null || filter.size() == 0) {
            return true;
        }
        boolean matched = automaticSelectFileMatching(simpleName, filter);
        return matched;
    }

    /**
     * 自动选择文件匹配
     *
     * @param fileName
     * @param selectFileMatching
     * @return
     */
    private static boolean automaticSelectFileMatching(String fileName, List<String> selectFileMatching) {
        if (selectFileMatching.contains(fileName)) {
            return true;
        }
        return false;
    }
}
