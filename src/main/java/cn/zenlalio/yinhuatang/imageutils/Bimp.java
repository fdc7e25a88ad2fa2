/*
 * Holds static external-storage directories for a camera photo cache and a name cache, a name-file
 * path, and a shared current photo file that starts as null.
 */
package cn.zenlalio.yinhuatang.imageutils;

import android.os.Environment;

import java.io.File;

public class Bimp {
    public static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/YinHuaTang/CameraCache/"); //图片
    public static final File NAME_DIR = new File(
            Environment.getExternalStorageDirectory() + "/YinHuaTang/NameCache/");    //图片名称
    public static File mCurrentPhotoFile = null;
    public static String fileName = NAME_DIR + "name";
}
