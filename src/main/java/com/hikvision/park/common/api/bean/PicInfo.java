/*
 * A picture for display or upload, identified by a local File, a remote URL, a server picture id
 * or a drawable resource id, with an optional hint text. The has* checks decide whether a real
 * picture exists by looking only at the file and the URL. Most setters return this so a picture
 * can be built in one chained expression.
 */
package com.hikvision.park.common.api.bean;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;

import java.io.File;

public class PicInfo extends BaseBean {

    private File file;

    private String hint;

    private String pictureId;

    private String pictureUrl;

    private int pictureResId;

    public PicInfo() {
    }

    public File getFile() {
        return this.file;
    }

    public String getHint() {
        return this.hint;
    }

    public String getPictureId() {
        return this.pictureId;
    }

    public int getPictureResId() {
        return this.pictureResId;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public boolean hasFile() {
        return getFile() != null;
    }

    public boolean hasPicture() {
        // True when either a file or a non-empty URL is present; pictureResId and pictureId do not
        // count, so new PicInfo(null, hint, id) reports no picture.
        return hasFile() || hasPictureUrl();
    }

    public boolean hasPictureUrl() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives false.
        return !TextUtils.isEmpty(getPictureUrl());
    }

    public PicInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public PicInfo setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public PicInfo setPictureId(String pictureId) {
        this.pictureId = pictureId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used in a chain.
     */
    public void setPictureResId(int pictureResId) {
        this.pictureResId = pictureResId;
    }

    public PicInfo setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out hint and pictureResId.
        return "PicInfo{" +
                "pictureId='" + pictureId + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", file=" + file +
                '}';
    }

    public PicInfo(String pictureUrl, String hint) {
        this.pictureUrl = pictureUrl;
        this.hint = hint;
    }

    /**
     * drawableId is stored as pictureResId; file and pictureId stay null.
     */
    public PicInfo(String pictureUrl, String hint, int drawableId) {
        this.pictureUrl = pictureUrl;
        this.hint = hint;
        this.pictureResId = drawableId;
    }
}
