/*
 * A user profile holding avatar, phone, birthday, gender, nickname, user name and id, type and
 * role strings, tags, balance, password fields and a linked plate. The class is marked deprecated
 * and supports clone. The first-login and password-set flags become booleans through isFirstLogin
 * and isPasswordSet, where only 1 means yes; the other accessors return fields as stored, nulls
 * included.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息类
 */
@Deprecated
public class UserInfo extends BaseBean implements Cloneable {
    private String avatarUrl;

    /**
     * Read from the JSON key "amount", not "balance".
     */
    @SerializedName(value = "amount")
    private Integer balance;
    private String password;
    private String phone;
    private String birthday;
    private Integer gender;
    private Integer hasSetPassword;
    private Integer isFirstLogin;
    private Integer isRenameAllowed;
    private String nickName;
    private Integer passwordType;
    /**
     * Held as a reference; see clone for how copies treat it.
     */
    private PlateInfo plateInfo;
    private String roleTypes;
    private String tags;
    private Long userId;
    private String userName;
    private Integer userType;

    public void setPlateInfo(PlateInfo plateInfo) {
        this.plateInfo = plateInfo;
    }

    public void setRoleTypes(String roleTypes) {
        this.roleTypes = roleTypes;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public Integer getBalance() {
        return this.balance;
    }

    public String getBirthday() {
        return this.birthday;
    }

    /**
     * Delegates to super.clone(); with Object's default copy, fields are copied by reference, so
     * the copy and the original share the same PlateInfo object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getGender() {
        return this.gender;
    }

    public Integer getHasSetPassword() {
        return this.hasSetPassword;
    }

    public Integer getIsRenameAllowed() {
        return this.isRenameAllowed;
    }

    public boolean isFirstLogin() {
        // Null or any value other than 1 gives false, so an absent flag reads as not first login.
        return this.isFirstLogin != null && this.isFirstLogin == 1;
    }

    public boolean isPasswordSet() {
        // Same rule applied to hasSetPassword; getHasSetPassword returns the raw value, null
        // included.
        return this.hasSetPassword != null && this.hasSetPassword == 1;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getNickName() {
        return this.nickName;
    }

    public Integer getPasswordType() {
        return this.passwordType;
    }

    public PlateInfo getPlateInfo() {
        return this.plateInfo;
    }

    public String getRoleTypes() {
        return this.roleTypes;
    }

    public String getTags() {
        return this.tags;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHasSetPassword(Integer hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    public void setIsFirstLogin(Integer isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setIsRenameAllowed(Integer isRenameAllowed) {
        this.isRenameAllowed = isRenameAllowed;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPasswordType(Integer passwordType) {
        this.passwordType = passwordType;
    }
}
