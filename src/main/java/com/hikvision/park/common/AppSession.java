package com.hikvision.park.common;

import android.content.Context;

import com.cloud.api.ObjectStore;
import com.hikvision.park.common.api.bean.UserInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import lombok.Getter;

/**
 * Process-wide session, serialized whole to cacheDir/global. Every setter rewrites the full
 * object, so load must run first to set cachePath.
 */
public class AppSession implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static AppSession instance;

    private static String cachePath;

    @Getter
    private UserInfo userInfo;

    @Getter
    private String token;

    private Integer notifyId;

    @Getter
    private String locateCity;

    @Getter
    private String ezToken;

    @Getter
    private String debugMspUrl;

    private AppSession() {

    }

    /**
     * Load app session.
     *
     * @param context the context
     * @return the app session
     */
    public static AppSession load(Context context) {
        // Only the first call reads disk. Later calls return the cached instance and ignore the
        // context.
        if (instance == null) {
            Object newAppSession;
            cachePath = context.getCacheDir().getAbsolutePath() + "/global";
            try {
                newAppSession = ObjectStore.read(cachePath);
            } catch (Exception e) {
                e.printStackTrace();
                newAppSession = null;
            } catch (Throwable e) {
                ObjectStore.write(cachePath, new AppSession());
                throw e;
            }
            // 读取失败或为空时新建并保存
            if (newAppSession == null) {
                newAppSession = new AppSession();
                ObjectStore.write(cachePath, newAppSession);
            }
            // Assumes the stored object is an AppSession. Any other type throws
            // ClassCastException.
            instance = (AppSession) newAppSession;
        }
        return instance;
    }

    /**
     * @param s the s
     * @throws IOException            the io exception
     * @throws ClassNotFoundException the class not found exception
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // 默认的序列化方法
        s.defaultReadObject();
    }

    /**
     * create a clone of {@link AppSession}
     *
     * @return the object
     * @throws CloneNotSupportedException the clone not supported exception
     */
    public Object cloneSession() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the same UserInfo instance.
        return super.clone();
    }

    /**
     * Gets next notify id.
     *
     * @return the next notify id
     */
    public Integer nextNotifyId() {
        // The first id is 1000, then 1001, 1002 and so on. Each call persists the value, so ids
        // keep rising across restarts.
        if (notifyId == null) {
            notifyId = 1000;
        } else {
            notifyId++;
        }
        ObjectStore.write(cachePath, this);
        return notifyId;
    }

    /**
     * snapshot copy of current session
     *
     * @return snapshot
     * @throws ObjectStreamException  the object stream exception
     * @throws CloneNotSupportedException the clone not supported exception
     */
    public AppSession snapshot() throws ObjectStreamException, CloneNotSupportedException {
        // Replaces the singleton with a shallow copy. Later load calls return the copy, which is
        // written only when a setter next runs.
        instance = (AppSession) this.clone();
        return instance;
    }

    /**
     * 重置
     */
    public void reset() {
        userInfo = null;
        token = null;
        ezToken = null;
        // 定位城市
        locateCity = "";
        // So the next nextNotifyId returns 1001.
        notifyId = 1000;
        debugMspUrl = null;
        ObjectStore.write(cachePath, this);
    }

    /**
     * 调试MSP地址
     *
     * @param debugMspUrl
     */
    public void setDebugMspUrl(String debugMspUrl) {
        this.debugMspUrl = debugMspUrl;
        ObjectStore.write(cachePath, this);
    }

    public void setEzToken(String ezToken) {
        this.ezToken = ezToken;
        ObjectStore.write(cachePath, this);
    }

    public void setLocateCity(String locateCity) {
        this.locateCity = locateCity;
        ObjectStore.write(cachePath, this);
    }

    public void setToken(String token) {
        this.token = token;
        ObjectStore.write(cachePath, this);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        ObjectStore.write(cachePath, this);
    }
}
