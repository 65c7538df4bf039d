/*
 * Derives every app directory as a constant from the external storage root, so each path is fixed
 * once the class loads. Loading the class also creates the two ad directories.
 */
package com.hikvision.park.common.file;

import android.os.Environment;

import java.io.File;

/**
 * 应用文件的存储目录，都在应用的外部私有目录 CityPark 下（UpgradeService 下载安装包也放在
 * CityPark/Upgrade）。每个目录都以分隔符结尾，调用方直接拼接文件名。
 */
public class StoragePaths {

    public static final String STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.hikvision.park/files/CityPark/";

    public static final String LOG_DIR = STORAGE_DIR + "Log/";

    public static final String UPGRADE_DIR = STORAGE_DIR + "Upgrade/";

    /** 下载完成的广告文件，文件名为资源地址的MD5 */
    public static final String AD_DIR = STORAGE_DIR + "Ad/";

    /**
     * The same directory as AD_DIR under a second name.
     */
    public static final String AD_FILE_DIR = AD_DIR;

    /** 下载中的广告文件，大小校验通过后移入 AD_DIR */
    public static final String AD_TEMP_DIR = STORAGE_DIR + "AdTemp/";

    static {
        // AdImageDownloader 直接在这两个目录里写文件、改名，不自己建目录
        new File(AD_DIR).mkdirs();
        // mkdirs returns false without throwing when the directory already exists, so the block
        // works the same whether or not the directories are there.
        new File(AD_TEMP_DIR).mkdirs();
    }
}
