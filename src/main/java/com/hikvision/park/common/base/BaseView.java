package com.hikvision.park.common.base;

/**
 * 所有 MVP 视图的基础接口
 */
public interface BaseView {
	void showLoading();

	void hideLoading();

	void showSuccess(String msg);

	/**
	 * 展示 网路服务器传回的错误
	 *
	 * @param message 服务器响应异常信息
	 */
	void showError(String message);

	void showLoginError();

	void showNetworkError();

	void showTimeoutError();

	void showUnknownError();


	/**
	 * 显示简短的提示类toast
	 *
	 * @param msg
	 */
	void showToast(String msg);

	void showRetry();

	void showContent();

	void showEmpty();

	/**
	 * BasePresenter passes true after a successful request and false after a failed one.
	 */
	void setRefreshComplete(boolean success);
}
