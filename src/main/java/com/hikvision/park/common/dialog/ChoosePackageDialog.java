/*
 * Full-window sheet listing the PackageInfo items from its arguments, with the preselected row
 * checked and scrolled into view and the sheet sliding up over 500 ms. Tapping a row reports the
 * item and its position to the listener and dismisses. Row labels and the custom title exist only
 * for business type 3, whose items are cast to TimeRangeConfig and shown as a month or year count
 * plus price. Cancel simply dismisses.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.PackageInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;

import java.util.ArrayList;
import java.util.List;

public class ChoosePackageDialog extends BaseDialogFragment {
	private TranslateAnimation translateAnimation;
	private List<PackageInfo> packages;
	private CommonAdapter<PackageInfo> adapter;
	private PackageSelectListener listener;
	/**
	 * Read from select_pos, default 0; drives only the check mark and the first scroll, and taps
	 * do not change it.
	 */
	private int selectedPos; // 已经选中的套餐。
	/**
	 * From busi_type, default -1; anything but 3 yields empty labels and the layout's own title.
	 */
	private int busiType;

	public ChoosePackageDialog() {
		setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
	}

	private void setupRecycler(RecyclerView recycler, final List<PackageInfo> packages) {
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recycler.setLayoutManager(layoutManager);
		recycler.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
		adapter = new CommonAdapter<PackageInfo>(getActivity(), R.layout.dialog_choose_package_list_item_layout, packages) {
			@Override
			protected void convert(ViewHolder holder, PackageInfo pkg, int position) {
				// Only the row at selectedPos shows the check image.
				holder.setVisible(R.id.check_img, position == selectedPos);
				((TextView) holder.getView(R.id.package_tv)).setText(getPackageLabel(pkg));
			}
		};
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// With no listener set, a tap does nothing and the dialog stays open.
				if (null != listener) {
					listener.onPackageSelected(packages.get(position), position);
					dismiss();
				}
			}
		});
		recycler.setAdapter(adapter);
		// Runs right after setAdapter, before layout, when LinearLayoutManager reports -1 for
		// visible positions, so any non-negative position takes the scrollToPosition branch.
		scrollToSelected(layoutManager, recycler, selectedPos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 格式化套餐标签：XX个月/年 xx元。
	 */
	private String formatPackageLabel(TimeRangeConfig config) {
		// Duration is the count of units, price is in fen, and packageType picks months or years.
		int count = config.getDuration(), fee = config.getPrice(), type = config.getPackageType();
		String label = "";
		// Type 1 gives months and type 2 gives years; other values are logged and the label starts
		// with the price alone.
		if (type == 1) {
			label = getString(R.string.month_count_format, count);
		} else if (type == 2) {
			label = getString(R.string.year_count_format, count);
		} else {
			PLog.e("后台返回包期类型数据异常");
		}

		// Example: duration 3, type 1 and price 15000 give the month string for 3, three spaces,
		// then the yuan string of fen2yuan(15000).
		label += "   " + getString(R.string.yuan, AmountUtils.fen2yuan(fee));
		return label;
	}

	private String getPackageLabel(PackageInfo pkg) {
		String label = "";
		// Only case 3 builds a label, and it needs each item to be a TimeRangeConfig.
		switch (busiType) {
			case 3:
				label = formatPackageLabel((TimeRangeConfig) pkg);
				break;
		}
		return label;
	}

	private void initAnimation() {
		// Moves from one own height below to the resting position, so the sheet slides up from the
		// bottom.
		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null == bundle) {
			// Missing arguments fail fast instead of showing an empty list.
			throw new RuntimeException("Bundle is null");
		}
		packages = (ArrayList<PackageInfo>) bundle.getSerializable("package_list");
		busiType = bundle.getInt("busi_type", -1);
		selectedPos = bundle.getInt("select_pos", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_fragment_choose_package, container, false);
		TextView titleTv = root.findViewById(R.id.title_tv);
		if (busiType == 3) {
			titleTv.setText(R.string.bag_package);
		}
		TextView cancelTv = root.findViewById(R.id.cancel_tv_btn);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		initAnimation();
		LinearLayout rootLayout = root.findViewById(R.id.root_layout);
		rootLayout.startAnimation(translateAnimation);
		rootLayout.setVisibility(View.VISIBLE);
		setupRecycler((RecyclerView) root.findViewById(R.id.package_rv), packages);
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void scrollToSelected(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int selectedPosition) {
		int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
		int lastItem = linearLayoutManager.findLastVisibleItemPosition();
		// At or above the first visible row, jump straight to it; inside the visible range, scroll
		// by the child's top so it lands at the top; below the last, jump to it.
		if (selectedPosition <= firstItem) {
			recyclerView.scrollToPosition(selectedPosition);
		} else if (selectedPosition <= lastItem) {
			// Child index is relative to the first visible row: first 2 and selected 5 gives child
			// 3.
			int top = recyclerView.getChildAt(selectedPosition - firstItem).getTop();
			recyclerView.scrollBy(0, top);
		} else {
			recyclerView.scrollToPosition(selectedPosition);
		}
	}

	public void setOnPackageSelectListener(PackageSelectListener listener) {
		this.listener = listener;
	}

	public interface PackageSelectListener {
		void onPackageSelected(PackageInfo pkg, int selectedPos);
	}
}
