package com.hikvision.park.common.base;

/**
 * A page that may take the back press itself before its activity does.
 */
public interface Validatable {

	/**
	 * Handles the back press; true when it was taken, so the activity does nothing more.
	 */
	boolean consumeBackPress();
}
