package com.hikvision.common.generic;

/**
 * An item with one extra value kept beside it (a flag such as "checked" or "actionable").
 */
public class ModifierData<T, U> {

    private T data;
    private U mod;

    public ModifierData(T data, U mod) {
        this.data = data;
        this.mod = mod;
    }

    public T getData() {
        return data;
    }

    public U getMod() {
        return mod;
    }
}
