package com.hikvision.park.main.mall;

import androidx.fragment.app.Fragment;

/**
 * 商城页。主界面只按类型查找它的页码，从不添加它，所以没有界面。
 */
public class MallFragment extends Fragment {
}
