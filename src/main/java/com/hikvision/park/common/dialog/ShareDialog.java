/*
 * A bottom panel that shares a web link to QQ, WeChat or WeChat Moments through the UMeng share
 * SDK. onCreate reads the share type, park name and URL from the arguments. It builds one
 * ShareAction carrying a titled web page, with the launcher icon as thumbnail. Each platform
 * button only sets the platform on that action and shares. The icon is written to a file under
 * StoragePaths.STORAGE_DIR when that file is absent, and reused otherwise. The dialog closes when
 * a share finishes, fails or is cancelled.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.file.StoragePaths;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 分享对话框
 */
public class ShareDialog extends BaseDialogFragment {

    private ShareAction shareAction;
    private TranslateAnimation slideAnimation;
    /**
     * Every outcome except onStart closes the dialog, and an error also shows its message as a
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShortToast(requireActivity(), throwable.getMessage(), false);
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismiss();
        }
    };

    public ShareDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    /**
     * 初始化分享参数
     */
    private void prepareShare(Integer shareType, String parkName, String shareUrl) {
        String title = null;
        String subTitle = null;
        // Type 2 shares the app, using the app name and the parking_good_helper string. Type 1
        // shares a park under its name. Any other value leaves the title and description null.
        if (shareType == 2) {
            title = getString(R.string.app_name);
            subTitle = getString(R.string.parking_good_helper);
        } else if (shareType == 1) {
            title = parkName;
            subTitle = getString(R.string.parking_info_share);
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(subTitle);
        // If the directory cannot be created, prepareShare returns before shareAction is set.
        File dir = new File(StoragePaths.STORAGE_DIR);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                PLog.e("Push icon storage path mkdirs fail");
                return;
            }
        }
        // The directory path is joined by plain concatenation, so STORAGE_DIR must end with a path
        // separator for the file to land inside it.
        File iconFile = new File(StoragePaths.STORAGE_DIR + "push_icon.png");
        // An existing icon file is reused as it is, and only an absent one is written.
        if (!iconFile.exists()) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(iconFile);
                // The cast requires the launcher icon to resolve to a BitmapDrawable.
                BitmapDrawable icon = (BitmapDrawable) getResources()
                        .getDrawable(R.mipmap.ic_launcher);
                // A failed PNG compress deletes the partly written file, so the next share tries
                // again.
                if (!icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    iconFile.delete();
                }
            } catch (IOException e) {
                // A failed write is logged and the broken file removed, so the next share writes
                // it again; the thumbnail below still points at iconFile.
                iconFile.delete();
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        web.setThumb(new UMImage(requireContext(), iconFile));
        shareAction = new ShareAction(requireActivity());
        shareAction.setCallback(shareListener);
        shareAction.withMedia(web);
    }

    private void initSlideAnimation() {
        // The panel starts one full height of itself below its place (Y from 1.0 relative to
        // itself) and slides up to 0 over 500 ms.
        slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(500);
    }

    /**
     * Each share method needs the shareAction built by prepareShare. When it is null, after
     * missing arguments or a storage failure, a tap only logs.
     */
    private void shareToQQ() {
        if (shareAction == null) {
            PLog.e("Share params create fail");
            return;
        }
        shareAction.setPlatform(SHARE_MEDIA.QQ);
        shareAction.share();
    }

    private void shareToWeChat() {
        if (shareAction == null) {
            PLog.e("Share params create fail");
            return;
        }
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.share();
    }

    private void shareToWeChatMoments() {
        if (shareAction == null) {
            PLog.e("Share params create fail");
            return;
        }
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.share();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments shareAction stays null, so the share buttons only log when tapped.
        if (args == null) {
            return;
        }
        // share_type is read as an Object so a missing key can be detected and rejected. It must
        // have been stored as an Integer for the cast below.
        Object typeObj = args.get("share_type");
        // park_name defaults to empty, while share_url has no default and can be null.
        String parkName = args.getString("park_name", "");
        String shareUrl = args.getString("share_url");
        if (typeObj == null) {
            throw new IllegalArgumentException("share type is empty");
        }
        prepareShare((Integer) typeObj, parkName, shareUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_share, container, false);
        TextView wxMomentsTv = rootView.findViewById(R.id.wechat_moments_tv);
        TextView wxTv = rootView.findViewById(R.id.wechat_tv);
        // The WeChat rows are hidden only when the app id string is empty. Otherwise each tap
        // records a share_type event naming the channel before sharing.
        if (TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
            wxMomentsTv.setVisibility(View.GONE);
            wxTv.setVisibility(View.GONE);
        } else {
            wxMomentsTv.setOnClickListener(view -> {
                EventTracker.trackEvent(getActivity(), "share_type", "朋友圈");
                shareToWeChatMoments();
            });
            wxTv.setOnClickListener(view -> {
                EventTracker.trackEvent(getActivity(), "share_type", "微信");
                shareToWeChat();
            });
        }
        TextView qqTv = rootView.findViewById(R.id.qq_tv);
        if (TextUtils.isEmpty("YOUR_QQ_APP_ID")) {
            qqTv.setVisibility(View.GONE);
        } else {
            qqTv.setOnClickListener(view -> {
                EventTracker.trackEvent(getActivity(), "share_type", "QQ");
                shareToQQ();
            });
        }
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(view -> dismiss());

        // The share panel slides up each time this view is created.
        initSlideAnimation();
        LinearLayout shareLayout = rootView.findViewById(R.id.share_layout);
        shareLayout.startAnimation(slideAnimation);
        shareLayout.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
