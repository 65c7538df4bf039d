/*
 * Package list response carrying an account balance, the list of package items, a custom-package
 * support flag and a usage-limit tip. Only the list getter guards against null, returning a fresh
 * empty list; the other getters return fields as stored, nulls included.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageListInfo extends BaseBean {
    private Integer balance;

    /**
     * Gson reads this field from either a "list" or a "results" key, so both response shapes fill
     * it; when serialized it is written as "list".
     */
    @SerializedName(alternate = "results", value = "list")
    private List<PackageItem> list;

    private Integer supportCustom;
    private String useLimitTip;

    public Integer getBalance() {
        return this.balance;
    }

    public List<PackageItem> getList() {
        // The empty fallback is not stored, so changes to it do not reach the bean; attach a list
        // with setList.
        return this.list == null ? new ArrayList<>() : this.list;
    }

    public Integer getSupportCustom() {
        return this.supportCustom;
    }

    public String getUseLimitTip() {
        return this.useLimitTip;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setList(List<PackageItem> list) {
        this.list = list;
    }

    public void setSupportCustom(Integer supportCustom) {
        this.supportCustom = supportCustom;
    }

    public void setUseLimitTip(String useLimitTip) {
        this.useLimitTip = useLimitTip;
    }
}
