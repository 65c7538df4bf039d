package com.hikvision.park.common.base;

/**
 * desc   : 所有显示在界面上的数据需实现的接口类
 *
 */
public interface Validatable {

	/**
	 * True when the object has content worth displaying.
	 */
	boolean hasData();
}
