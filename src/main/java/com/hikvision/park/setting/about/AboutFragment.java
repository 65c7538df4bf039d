/*
 * Builds the about screen. The version line fills a format string with a version written in the
 * code, and each of three rows opens an in-app web page through WebPageHelper, chosen by a number.
 */
package com.hikvision.park.setting.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.util.WebPageHelper;

/**
 * 关于：应用版本，软件许可声明（内置页面）、服务条款和隐私政策
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.about_version_tv)).setText(getString(R.string.about_version_format, "1.0.1"));
        // The number passed to openWebPage picks which page opens; each row passes its own.
        view.findViewById(R.id.software_notice_tv).setOnClickListener(v -> WebPageHelper.openWebPage(requireContext(), 0));
        view.findViewById(R.id.service_term_tv).setOnClickListener(v -> WebPageHelper.openWebPage(requireContext(), 98));
        view.findViewById(R.id.privacy_policy_tv).setOnClickListener(v -> WebPageHelper.openWebPage(requireContext(), 99));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title comes back whenever this fragment
        // returns to the front under a shared toolbar.
        setToolbarTitle(getString(R.string.about));
    }
}
