/*
 * Full-window prompt that shows the parking duration and fee from its arguments next to a
 * 30-second countdown. Close and confirm report false or true to the optional callback and
 * dismiss; when the countdown ends, the dialog closes without calling back. The timer starts in
 * onCreate and is cancelled in onDismiss.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;

/**
 * desc   : 账单金额变动提示弹窗
 */
public class BillChangePromptDialog extends BaseDialogFragment {
	private String totalTime;
	/**
	 * Amount in fen; shown through AmountUtils.fen2yuan with the rmb_sign prefix.
	 */
	private int fee;
	private TextView countDownView;
	private CountDownTimerTask countDownTimer;
	private ConfirmCallback callback;

	public BillChangePromptDialog() {
		setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		totalTime = args.getString("park_total_time");
		fee = args.getInt("park_fee");
		// 30000 ms in total with ticks every 1000 ms; the arguments must be present, or the reads
		// above fail.
		countDownTimer = new CountDownTimerTask(30 * 1000L, 1000L);
		countDownTimer.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_bill_change_prompt, container, false);
		TextView parkTotalTimeTv = root.findViewById(R.id.duration_tv);
		parkTotalTimeTv.setText(totalTime);
		TextView parkFeeTv = root.findViewById(R.id.fee_tv);
		parkFeeTv.setText(getString(R.string.rmb_sign) + AmountUtils.fen2yuan(fee));
		countDownView = root.findViewById(R.id.count_down_tv);
		Button closeBtn = root.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != callback) {
					// The callback is optional; the dialog closes either way.
					callback.onConfirm(false);
				}
				dismiss();
			}
		});
		Button confirmBtn = root.findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != callback) {
					callback.onConfirm(true);
				}
				dismiss();
			}
		});
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Stops the timer so onFinish cannot dismiss an already closed dialog.
		countDownTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setCallback(ConfirmCallback callback) {
		this.callback = callback;
	}

	public interface ConfirmCallback {
		void onConfirm(boolean confirmed);
	}

	class CountDownTimerTask extends CountDownTimer {
		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public CountDownTimerTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Skips the update once the fragment is no longer attached, since getString needs a
			// host.
			if (isAdded()) {
				// Integer division drops the fraction: 29500 ms left shows 29.
				countDownView.setText(getString(R.string.second_count_down_format, millisUntilFinished / 1000L));
			}
		}

		@Override
		public void onFinish() {
			// The state-loss variant avoids the exception a plain dismiss throws after the host
			// saved its state.
			dismissAllowingStateLoss();
		}
	}
}
