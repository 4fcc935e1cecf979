/*
 * File-system helpers. They pick the external or internal storage root depending on whether
 * external storage is mounted, create and delete files and directories, copy asset trees into the
 * app's files directory, and convert between files or images and Base64 text through Base64Coder.
 * Most methods report failure by returning false or an empty string after printing the stack trace
 * instead of throwing. createFileIfNotExists builds the parent path with createDirectories, which
 * creates the path one segment at a time.
 */
package com.obvirio.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obvirio.common.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {

    /**
     * Falls back to the app's internal files directory, taken from the BaseApplication context,
     * when external storage is not mounted.
     */
    public static File getStorageDir() {
        if(isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        }
        return BaseApplication.getAppContext().getFilesDir();
    }

    public static File getAppFilesDir(Context context, String type) {
        if(isExternalStorageMounted()) {
            return context.getExternalFilesDir(type);
        }
        return context.getFilesDir();
    }

    /**
     * Returns false for null, for a path that does not exist, or when the delete fails;
     * File.delete cannot remove a non-empty directory.
     */
    public static boolean deleteFile(final File file) {
        if(null == file) return false;

        if(file.exists() && file.delete()) {
            return true;
        }
        return false;
    }

    public static boolean isFileExists(final String filePath) {
        return new File(filePath).exists();
    }

    /**
     * base64转成文件
     *
     * @param data
     * @param path
     * @return
     */
    public static boolean writeBase64ToFile(String data, String path) {
        try {
            File file = new File(path);
            // Opening the stream creates the file or truncates an existing one.
            OutputStream outputStream = new FileOutputStream(file);
            boolean written = false;
            // The finally block always closes the stream and deletes the file if the write did not
            // finish. Decode errors are IllegalArgumentException, which is not caught here and
            // propagates after that cleanup.
            try {
                outputStream.write(Base64Coder.decode(data));
                outputStream.flush();
                written = true;
            } finally {
                outputStream.close();
                if (!written) file.delete();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获得文件的扩展名
     *
     * @param f
     * @return 不包括点号
     */
    public static String getFileExtension(File f) {
        // Missing files and directories give "". Otherwise everything after the last dot is
        // returned, so "a.tar.gz" gives "gz", and a name without a dot is returned whole because
        // lastIndexOf yields -1 and substring(0) keeps the whole name.
        if (f.exists() && !f.isDirectory()) {
            String name = f.getName();
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "";
    }

    /**
     * 复制Assets文件到项目目录里
     *
     * @param context
     * @param filename
     */
    public static void copyAssets(Context context, String filename) {
        // Assets are mirrored under the internal files directory, keeping their relative paths.
        String path = context.getFilesDir().getAbsolutePath() + File.separator;
        try {
            // list returns the children of an asset directory and an empty array for a file. A
            // non-empty result means recurse; otherwise the path goes down the file-copy branch,
            // and that includes empty asset directories.
            String[] childrenPath = context.getAssets().list(filename);
            if (childrenPath != null && childrenPath.length > 0) {
                // Children are copied only if their parent directory could be created; each
                // recursive call extends the relative asset path with "/".
                if (FileUtil.createDirectories(path + filename)) {
                    for (String aChildrenPath : childrenPath) {
                        FileUtil.copyAssets(context, filename + "/" + aChildrenPath);
                    }
                }
            } else {
                // Any existing file at the target path is overwritten.
                OutputStream myOutput = new FileOutputStream(path + filename);
                try {
                    InputStream myInput = context.getAssets().open(filename);
                    try {
                        // Copies in 8 KB chunks; the nested finally blocks close the input before
                        // the output, even when a read or write fails.
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = myInput.read(buffer)) > 0){
                            myOutput.write(buffer, 0, length);
                        }
                        myOutput.flush();
                    } finally {
                        myInput.close();
                    }
                } finally {
                    myOutput.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件，如果文件不存在
     *
     * @param filePath
     * @return
     */
    public static boolean createFileIfNotExists(String filePath) {
        // Takes everything before the last separator as the parent directory. A path with no
        // separator makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        createDirectories(filePath.substring(0, filePath.lastIndexOf(File.separator)));// 去掉文件名
        boolean isSucess = false;
        try {
            File file = new File(filePath);
            // An existing regular file counts as success. A directory at that path is deleted,
            // which only succeeds if it is empty, and then createNewFile returns false if the
            // directory is still there.
            if (file.exists()) {
                if (!file.isDirectory()) {
                    return file.exists();
                } else {
                    file.delete();
                }
            }
            isSucess = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * 生成一个新的UUID，不用横线（代码特别短）
     *
     * @return
     */
    public static String generateUuid() {
        // Produces 32 hexadecimal characters from a random UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 创建文件夹，可以是全路径
     *
     * @param dirPath
     * @return
     */
    public static boolean createDirectories(String dirPath) {
        if (isExistingDirectory(dirPath)) return true;
        // An absolute path such as "/a/b" splits into "", "a" and "b", so tempPath grows as "/",
        // "/a/", "/a/b/".
        String[] dirs = dirPath.split(File.separator);
        String tempPath = "";
        boolean isSucess = false;
        for (int i = 0; i < dirs.length; i++) {
            tempPath += dirs[i] + File.separator;
            File dirFile = new File(tempPath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                isSucess = true;
                continue;
            } else {
                // A regular file standing where a directory is needed is deleted and replaced by a
                // directory.
                if (dirFile.exists()) {
                    if (!dirFile.isDirectory()) {
                        dirFile.delete();
                        isSucess = dirFile.mkdir();
                    }
                } else {
                    isSucess = dirFile.mkdir();
                }
                if (isSucess) {
                    continue;
                } else {
                    // Stops at the first segment that cannot be created and returns false; the
                    // segments already created are left in place.
                    return isSucess;
                }
            }
        }
        return isSucess;
    }

    /**
     * 把图片转为base64
     *
     * @param imagePath
     * @return
     */
    public static String imageToBase64(String imagePath) {
        // The bitmap from ImageUtils is re-encoded as JPEG at quality 100 before Base64 encoding;
        // an IOException yields "".
        try {
            Bitmap bm = ImageUtils.compressBitmap(imagePath);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            return String.valueOf(Base64Coder.encode(bs.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String fileToBase64(String filePath) {
        // 读取文件保存到byte[]数组
        File file = new File(filePath);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized to the file length, cast to int, and filled with one read call.
            int length = (int) file.length();
            byte[] stro = new byte[length];
            fis.read(stro);
            fis.close();
            fis = null;

            // Base64转码
            return String.valueOf(Base64Coder.encode(stro));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fis = null;
        }
        return "";
    }

    /**
     * 是否存在文件夹
     *
     * @param directoryPath
     * @return
     */
    private static boolean isExistingDirectory(String directoryPath) {
        // False both for paths that do not exist and for paths that name regular files.
        if (FileUtil.isFileExists(directoryPath)) {
            return new File(directoryPath).isDirectory();
        }
        return false;
    }
}
