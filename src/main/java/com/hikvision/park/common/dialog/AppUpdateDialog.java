/*
 * Full-window update prompt built from the AppUpdateInfo in its arguments, shown in forced mode
 * with a single update button or in optional mode with cancel and confirm. Confirming first checks
 * the system download manager; if it is disabled, the dialog switches to a tip with an enable
 * button, and tapping it restores the version text, shows the mode's buttons again and asks for
 * the manager to be enabled. Results go to the ConfirmDialog listener. In forced mode, closing
 * without confirming also reports false from onDismiss.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.common.resolver.DownloadManagerResolver;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.AppUpdateInfo;

public class AppUpdateDialog extends BaseDialogFragment {
	/**
	 * Compared with getUpdateType; any other value is handled as an optional update.
	 */
	private static final int FORCE_UPDATE_TYPE = 1;

	private AppUpdateInfo updateInfo;
	/**
	 * Set only by a successful forced confirm, so onDismiss knows not to report false.
	 */
	private boolean confirmed;

	private TextView titleView;
	private TextView contentView;
	private Button enableDownloadBtn;
	private Button forceUpdateBtn;
	private LinearLayout selectableLayout;

	private ConfirmDialog.OnConfirmListener confirmCallback;

	/**
	 * Used by both modes' disabled branches; the user must tap update again afterwards, and the
	 * manager state is checked anew then.
	 */
	private View.OnClickListener enableDownloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//1：更改标题内容
			titleView.setText(getString(R.string.found_new_version_format, updateInfo.getVersionName()));
			//2：更改内容
			contentView.setText(updateInfo.getContent());
			enableDownloadBtn.setVisibility(View.GONE);
			//展示之前隐藏的按钮
			if (updateInfo.getUpdateType() == FORCE_UPDATE_TYPE) {
				forceUpdateBtn.setVisibility(View.VISIBLE);
			} else {
				selectableLayout.setVisibility(View.VISIBLE);
			}

			DownloadManagerResolver.enableDownloadManager(getContext());
		}
	};

	public AppUpdateDialog() {
		setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
	}

	/**
	 * May stay null; every call site checks before calling it.
	 */
	public void setConfirmCallback(ConfirmDialog.OnConfirmListener callback) {
		this.confirmCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			updateInfo = (AppUpdateInfo) bundle.getSerializable("update_info");
		}

		// Arguments must carry update_info, otherwise creation fails.
		if (null == updateInfo) {
			throw new RuntimeException("Update info is null!!!");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_app_update, container, false);
		titleView = root.findViewById(R.id.title_tv);
		titleView.setText(String.format(getString(R.string.found_new_version_format), updateInfo.getVersionName()));
		contentView = root.findViewById(R.id.content_tv);
		contentView.setText(updateInfo.getContent());
		enableDownloadBtn = root.findViewById(R.id.enable_download_manager_state_btn);
		forceUpdateBtn = root.findViewById(R.id.force_update_btn);
		selectableLayout = root.findViewById(R.id.selectable_btn_layout);
		Button negativeBtn = root.findViewById(R.id.negative_btn);
		Button positiveBtn = root.findViewById(R.id.positive_btn);

		// Exactly one of the force button and the two-button layout is visible, depending on the
		// update type.
		forceUpdateBtn.setVisibility(updateInfo.getUpdateType() == FORCE_UPDATE_TYPE ? View.VISIBLE : View.GONE);
		selectableLayout.setVisibility(updateInfo.getUpdateType() == FORCE_UPDATE_TYPE ? View.GONE : View.VISIBLE);

		//强制更新只处理强制更新按钮，否则处理取消和确定按钮
		if (updateInfo.getUpdateType() == FORCE_UPDATE_TYPE) {
			forceUpdateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//检查系统下载管理器是否可用
					if (DownloadManagerResolver.isDownloadManagerEnable(getContext())) {
						// Set before dismiss so the onDismiss check sees it and no extra false is
						// sent.
						confirmed = true;
						if (null != confirmCallback) {
							confirmCallback.onConfirm(true);
						}
						dismiss();
					} else {       //不可用则修改弹窗内容,提示开启下载管理器
						// The dialog stays open and its text is swapped for the download-manager
						// tip.
						titleView.setText(R.string.tip);
						contentView.setText(R.string.download_manager_not_enable_tip);
						forceUpdateBtn.setVisibility(View.GONE);
						enableDownloadBtn.setVisibility(View.VISIBLE);
						enableDownloadBtn.setOnClickListener(enableDownloadListener);
					}
				}
			});
		} else {
			// In optional mode only these buttons report a result; onDismiss adds nothing.
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != confirmCallback) {
						confirmCallback.onConfirm(false);
					}
					dismiss();
				}
			});
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//检查系统下载管理器是否可用
					if (DownloadManagerResolver.isDownloadManagerEnable(getContext())) {
						// confirmed is left alone here because onDismiss only reads it in forced
						// mode.
						if (null != confirmCallback) {
							confirmCallback.onConfirm(true);
						}
						dismiss();
					} else {//不可用则修改弹窗内容,提示开启下载管理器
						titleView.setText(R.string.tip);
						contentView.setText(R.string.download_manager_not_enable_tip);
						selectableLayout.setVisibility(View.GONE);
						enableDownloadBtn.setVisibility(View.VISIBLE);
						enableDownloadBtn.setOnClickListener(enableDownloadListener);
					}
				}
			});
		}
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Covers any other way a forced dialog closes, for example a back press, reporting false
		// once.
		if (updateInfo.getUpdateType() == FORCE_UPDATE_TYPE && !confirmed) {
			if (null != confirmCallback) {
				confirmCallback.onConfirm(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public interface UpdateCallback {
		void onConfirm(boolean confirmed);
	}
}
