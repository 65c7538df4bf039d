/*
 * Base for MVP presenters: it holds the view weakly, tracks RxJava subscriptions in a
 * CompositeDisposable and keeps ParkApi and CacheCleaner instances. attachView or attachAppView
 * must run before getContext, getView or any subscribe helper, because they set the view reference
 * and the disposable container that those read. The subscribe helpers all funnel into
 * subscribeRequest, filling in defaults for the loading indicator and error reporting.
 * subscribeRequest shows loading, then on success hides it and runs the caller's consumer; on
 * failure it runs either the caller's error consumer or errorConsumer followed by handleError,
 * which maps the exception type to a view message.
 */
package com.hikvision.park.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.cloud.api.exception.SilentException;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.CacheCleaner;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

public abstract class BasePresenter<T extends BaseView> {
	protected ParkApi dataManager;
	protected CacheCleaner appHelper;
	/**
	 * Weak so the presenter does not keep a finished view alive; detachView clears and nulls it,
	 * after which getView returns null.
	 */
	private WeakReference<T> viewRef;
	/**
	 * Replaced on every attach; once disposeAll runs, isDisposed turns true and pending success
	 * results skip onSuccess.
	 */
	private CompositeDisposable disposables;
	/**
	 * When true, getContext takes the context from dataManager instead of from the view.
	 */
	protected boolean usesAppContext = false;

	// 默认的错误回调，不做处理
	private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
		@Override
		public void accept(Throwable throwable) {
		}
	};

	/**
	 * 绑定一个view，作为弱引用，view的生命周期结束之后
	 * 自动被gc回收
	 */
	protected void attachView(T view) {
		viewRef = new WeakReference<T>(view);
		// A fresh container matters because RxJava disposes anything added to an already disposed
		// CompositeDisposable at once.
		disposables = new CompositeDisposable();
		// Lookups come after viewRef is set because getContext reads it.
		if (dataManager == null) {
			dataManager = ParkApi.getInstance(getContext());
		}
		if (appHelper == null) {
			appHelper = CacheCleaner.getInstance(getContext());
		}
		onViewAttached(view);
	}

	/**
	 * 绑定view之后调用，子类在此做依赖view的初始化
	 */
	protected void onViewAttached(T view) {
		// Forwards to onAttach, so subclasses may override either hook.
		onAttach(view);
	}

	protected void onAttach(T view) {
	}

	/**
	 * 释放view的生命周期的引用
	 */
	protected void detachView() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}

	/**
	 * 释放整个disposables中的对象
	 */
	protected void disposeAll() {
		disposables.dispose();
	}

	/**
	 * Same lookup as getView, but typed as BaseView.
	 */
	protected BaseView getViewOrNull() {
		return viewRef != null ? viewRef.get() : null;
	}

	public Context getContext() {
		if (usesAppContext) {
			return dataManager.getContext();
		} else if (viewRef.get() instanceof BaseMvpFragment) {
			return ((BaseMvpFragment) viewRef.get()).getActivity();
		}

		return (Context)viewRef.get();
	}

	protected T getView() {
		return viewRef != null ? viewRef.get() : null;
	}

	boolean isViewAttached() {
		return viewRef != null && viewRef.get() != null;
	}

	protected boolean isDisposed() {
		return disposables.isDisposed();
	}

	protected boolean hasStoredToken() {
		return !TextUtils.isEmpty(AppPrefs.getToken(getContext()));
	}

	/**
	 * Binds without going through attachView: the given api instance is used and getContext
	 * switches to its context, and onViewAttached is not called.
	 */
	public void attachAppView(ParkApi apiManager, T view) {
		usesAppContext = true;
		this.dataManager = apiManager;
		viewRef = new WeakReference<T>(view);
		disposables = new CompositeDisposable();

		if (appHelper == null) {
			appHelper = CacheCleaner.getInstance(getContext());
		}
	}

	protected void handleError(Throwable e) {
		T mvpView = getView();

		// Checked in this order: server errors show their message, then network, then timeout;
		// SilentException shows nothing and every other type shows the unknown error.
		if (e instanceof ApiException) {
			mvpView.showError(((ApiException) e).getErrorMessage());
		} else if (e instanceof NetworkException) {
			mvpView.showNetworkError();
		} else if (e instanceof SocketTimeoutException) {
			mvpView.showTimeoutError();
		} else if (!(e instanceof SilentException)) {
			mvpView.showUnknownError();
		}
	}

	protected void addDisposable(Disposable disposable) {
		disposables.add(disposable);
	}

	/**
	 * Defaults: loading shown, failures reported through handleError.
	 */
	protected <K extends BaseBean> void subscribe(Single<K> single, Consumer<K> onSuccess) {
		subscribeWithError(single, onSuccess, null);
	}

	/**
	 * Loading is chosen by the caller; failures still go to handleError.
	 */
	protected <K extends BaseBean> void subscribeWithLoading(Single<K> single, boolean enable, Consumer<K> onSuccess) {
		subscribeWithFlag(single, enable, onSuccess, null);
	}

	/**
	 * 带fail回调，并可设置是否显示加载框的网络请求
	 */
	protected <K extends BaseBean> void subscribeWithFlag(Single<K> single, boolean enable, Consumer<K> onSuccess, Consumer<Throwable> onError) {
		// Fixes reportError to true and isToast to false.
		subscribeRequest(single, enable, true, false, onSuccess, onError);
	}

	protected <K extends BaseBean> void subscribeWithError(Single<K> single, Consumer<K> onSuccess, Consumer<Throwable> onError) {
		subscribeWithFlag(single, true, onSuccess, onError);
	}

	/**
	 * 具体实现
	 */
	protected <K extends BaseBean> void subscribeRequest(Single<K> single,
														 boolean enable, //是否显示加载框
														 boolean reportError,   //未传入onError时，是否调用handleError展示错误
														 boolean isToast,  //成功后是否展示K.getSuccessMsg()
														 Consumer<K> onSuccess, //网络请求成功时的回调
														 Consumer<Throwable> onError) { //网络请求失败时的回调，传入后替代默认的错误处理
			// The view is captured once, so the callbacks hide loading on this instance even after
			// a later detach.
			final T view = getView();

			if (enable) {
				view.showLoading();
			}

			// Storing the subscription lets disposeAll cancel a request still in flight.
			addDisposable(single
					.subscribe(new Consumer<K>() {
						@Override
						public void accept(K k) {
							// Loading and refresh state are reset before the disposed check, so
							// the UI settles even when the result is dropped.
							view.hideLoading();
							view.setRefreshComplete(true);

							if (!isDisposed()) {
								try {
									// Exceptions thrown by onSuccess are logged here and never
									// reach the error branch.
									onSuccess.accept(k);
								} catch (Exception e) {
									PLog.e(e);
								}

								if (isToast) {
									getView().showToast(k.getSuccessMsg());
								}
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) {
							PLog.e(throwable);
							view.hideLoading();
							view.setRefreshComplete(false);
							// A caller's onError replaces both errorConsumer and handleError.
							if (null != onError) {
								try {
									onError.accept(throwable);
								} catch (Exception e) {
									PLog.e(e);
								}
							} else {
								try {
									errorConsumer.accept(throwable);
								} catch (Exception e) {
									PLog.e(e);
								}

								// Every helper in this class passes true, so only direct callers
								// can turn reporting off.
								if (reportError) {
									handleError(throwable);
								}
							}
						}
					}));
	}


}
