/*
 * Stores and reads UTF-8 text files under the app's external Documents directory, encrypted with
 * the Jetpack Security EncryptedFile class. The key alias comes from MasterKeys.getOrCreate with
 * the AES256-GCM spec, which keeps the key in the Android Keystore. Reading needs the same alias
 * and the AES256_GCM_HKDF_4KB scheme, so files should be written and read through these two
 * methods. deleteCacheFile removes the raw file without any key and only logs failures.
 */
package com.android.linkboost.multi.util;

import android.content.Context;
import android.os.Environment;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKeys;

import com.android.linkboost.multi.log.MpAccLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class FileUtil {
    /**
     * 加密写入
     * @param filePath 文件名称
     * @param data 要加密写入的数据
     * @throws IOException IOException
     * @throws GeneralSecurityException GeneralSecurityException
     */
    public static void writeEncryptedFile(Context ctx, String filePath, String data) throws IOException, GeneralSecurityException {
        String dirPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        File newFile = new File(dirPath, filePath);
        if (newFile.exists()) {
            // EncryptedFile will not open output onto an existing file, so the old one is removed
            // first. The delete result is not checked, and if it fails, openFileOutput below
            // throws IOException.
            newFile.delete();
        }
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        EncryptedFile encryptedFile = new EncryptedFile.Builder(
                newFile,
                ctx,
                masterKeyAlias,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build();

        // Encoded as UTF-8; readEncryptedFile decodes through ByteArrayOutputStream.toString()
        // with the platform default charset, which is UTF-8 on Android.
        byte[] fileContent = data.getBytes(StandardCharsets.UTF_8);
        OutputStream outputStream = encryptedFile.openFileOutput();
        outputStream.write(fileContent);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * 读文件
     * @param filePath 文件名称
     * @throws IOException IOException
     * @throws GeneralSecurityException GeneralSecurityException
     */
    public static String readEncryptedFile(Context ctx, String filePath) throws IOException, GeneralSecurityException {
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        String dirPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        File file = new File(dirPath, filePath);
        // A missing file yields an empty string rather than an exception, so callers cannot tell a
        // missing file from an empty one.
        if (!file.exists()) {
            MpAccLog.w("FileUtil", filePath + "does not exist");
            return "";
        }
        EncryptedFile encryptedFile = new EncryptedFile.Builder(
                file,
                ctx,
                masterKeyAlias,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build();
        InputStream inputStream = encryptedFile.openFileInput();
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // Copies decrypted bytes one at a time until read() returns -1 at end of stream.
        int nextByte = inputStream.read();
        while (nextByte != -1) {
            byteBuffer.write(nextByte);
            nextByte = inputStream.read();
        }
        inputStream.close();
        byteBuffer.close();
        return byteBuffer.toString();
    }

    /**
     * 删除文件
     */
    public static void deleteCacheFile(Context ctx, String filePath){
        try{
            String dirPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
            File file = new File(dirPath, filePath);
            // Any exception in this block is caught and logged, so the caller never sees a
            // failure.
            if(file.exists()){
                MpAccLog.i("FileUtil","delete Cache File:"+filePath);
                file.delete();
            }
        } catch (Exception e) {
            MpAccLog.e("FileUtil", e.getMessage());
        }
    }
}
