package com.cloud.api.list;

import com.cloud.api.bean.BaseBean;

import java.util.List;

/**
 * A list payload: {"list":[...],"total":N}. getData() is the same list as getList().
 */
public class ListResult<T> extends BaseBean {

    private List<T> list;

    private Integer total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getData() {
        return list;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
