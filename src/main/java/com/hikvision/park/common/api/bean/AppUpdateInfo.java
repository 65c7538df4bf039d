/*
 * Carries the server's answer about an available app update: the version's name and notes, where
 * to download it, the checksum for the file and whether the update is forced. Values are set and
 * read back unchanged. hasNewVersion is the one getter whose name differs from its field.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A newer app version offered for download.
 */
public class AppUpdateInfo extends BaseBean {

    private String appName;
    private String versionName;
    /**
     * What the version changes; shown in the update dialog.
     */
    private String content;
    private String downloadUrl;
    /**
     * MD5 of the apk, checked after the download.
     */
    private String md5;
    /**
     * 1 forced update, otherwise optional.
     */
    private Integer updateType;
    /**
     * Whether this version is newer than the installed one.
     */
    private boolean newVersion;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Boxed, so it is null when the server leaves it out; check for null before comparing it to 1.
     */
    public Integer getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

    /**
     * Reads the newVersion flag, which is false when never set.
     */
    public boolean hasNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
