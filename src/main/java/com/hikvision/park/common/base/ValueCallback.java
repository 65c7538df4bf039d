/*
 * Single-method callback that receives a changed int value named height.
 */
package com.hikvision.park.common.base;

public interface ValueCallback {
	void onValueChanged(int height);
}
