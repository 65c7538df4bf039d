/*
 * Fills its public and protected fields in onAttach, so they are null before attach and must not
 * be read from a constructor or field initializer. The four CacheCleaner fields and the two pairs
 * of activity and Context fields are aliases of one instance each.
 */
package com.hikvision.park.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.park.common.util.CacheCleaner;

/**
 * 所有片段的基类：onAttach 时备好宿主界面、Context 和登录状态，标题写到宿主界面的标题栏。
 * 同一对象在子类里用过几个字段名，这里各名字指向同一个对象；宿主界面和 Context 也供片段的回调类读取。
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity activity;
    public FragmentActivity mActivity;
    public Context context;
    public Context mContext;

    /** 登录状态、昵称、默认车牌 */
    protected CacheCleaner appHelper;
    protected CacheCleaner userManager;
    protected CacheCleaner accountManager;
    protected CacheCleaner userCache;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        mContext = context;
        activity = requireActivity();
        mActivity = activity;
        appHelper = CacheCleaner.getInstance(context);
        userManager = appHelper;
        accountManager = appHelper;
        userCache = appHelper;
    }

    /**
     * Does nothing when the host is not a BaseActivity or the fragment is detached, since
     * getActivity then returns another type or null.
     */
    public void setToolbarTitle(String title) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setToolbarTitle(title);
        }
    }
}
