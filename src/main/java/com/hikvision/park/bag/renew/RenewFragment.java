/*
 * Lets a user renew an existing monthly parking order. The fragment reads a BagInfo from its
 * arguments and builds its layout with two child fragments, a pay-method chooser and a fee-and-pay
 * button. On every resume it asks RenewPresenter to load renewal packages. Packages arrive in
 * showPackages, which fills a grid of at most six cells and tracks selectedPackage, and
 * refreshPriceView keeps the summary, the fee and the pay methods in step with that selection.
 * Tapping pay either re-shows the not-configured tip or goes through the presenter to
 * showPayDialog; on success the screen opens the order-status screen.
 */
package com.hikvision.park.bag.renew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.common.base.BaseListAdapter;
import com.hikvision.common.base.ViewHolder;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.R;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.PaymentHandler;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.pay.core.PayParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 续包月页面
 */
public class RenewFragment extends BaseMvpFragment<RenewPresenter> implements RenewContract.View {

    /**
     * The order being renewed, read from "bag_order_info". onCreateView dereferences it and its
     * first park, so the arguments must carry a BagInfo with at least one park.
     */
    private BagInfo bagOrder;
    private PlateNoGridView plateNumGrid;
    private TextView packageTv;
    private GridView packageGrid;
    private ImageView nextImg;
    private ChoosePayMethodFragment payMethodFragment;
    private FeeAndPayBtnFragment feeAndPayFragment;
    private LinearLayout rootLayout;

    /**
     * The package that the fee and payment are based on. It is null before packages load and after
     * showNotConfigTip; while it is null, the pay button re-runs checkNewEnergy instead of paying.
     */
    private TimeRangeConfig selectedPackage;

    @Override
    public RenewPresenter createPresenter() {
        return new RenewPresenter();
    }

    /**
     * Builds the payment parameters from selectedPackage, which is non-null here because the pay
     * button only calls pay when a package is selected. parkId and extraId come from the presenter
     * as the first park's id and the bag id.
     */
    @Override
    public void showPayDialog(final int payType, Long parkId, final List<PlateInfo> plateInfos,
                              Long extraId) {
        PaymentHandler.Builder pBuilder = new PaymentHandler.Builder(getActivity());
        PayParams payParams = new PayParams();
        payParams.amount = selectedPackage.getPrice();
        payParams.count = selectedPackage.getDuration();
        payParams.packageType = selectedPackage.getPackageType();
        payParams.parkId = parkId;
        payParams.plateInfos = plateInfos;
        payParams.bagId = extraId;
        pBuilder.setPayParams(payParams);
        pBuilder.setPayType(payType);
        pBuilder.setCallback(new PaymentHandler.PaymentCallback() {
            // Reports success or failure together with the selected package's price and duration;
            // onCancel does not call it.
            private void trackPurchase(boolean success) {
                EventTracker.trackPurchase(getActivity(),
                        "purchase_bag", "包月续费", "包月",
                        payType, selectedPackage.getPrice(), selectedPackage.getDuration(), success);
            }

            @Override
            public void onSuccess(final String orderNo) {
                trackPurchase(true);
                // 缴费成功, 延时跳转到订单审核页面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 200 ms after success on a Handler bound to the calling thread. The
                        // status screen receives exactly the keys BagOrderCheckFragment reads,
                        // with is_renew set to true for the renewal text, and this activity is
                        // then finished so it leaves the back stack.
                        Intent intent = new Intent(getActivity(), BagOrderCheckActivity.class);
                        Bundle bundle = new Bundle();
                        // The plate list comes from the plates handed to the dialog, not from
                        // bagOrder.
                        ArrayList<String> plateNumList = new ArrayList<>();
                        for (PlateInfo plateInfo : plateInfos) {
                            plateNumList.add(plateInfo.getPlateNo());
                        }
                        bundle.putStringArrayList("plate_num_list", plateNumList);
                        bundle.putInt("berth_count", bagOrder.getBerthCount());
                        bundle.putString("start_time", selectedPackage.getDefaultStartTime());
                        bundle.putString("end_name", selectedPackage.getDefaultEndTime());
                        bundle.putString("order_no", orderNo);
                        //这里是续费
                        bundle.putBoolean("is_renew", true);
                        intent.putExtra("bundle",bundle);
                        requireActivity().startActivity(intent);
                        requireActivity().finish();
                    }
                }, 200);
            }

            @Override
            public void onError(int errorCode, String msg) {
                trackPurchase(false);
                ToastUtils.showShortToast(context, msg, false);
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToast(context, R.string.payment_cancel, false);
            }
        });
        pBuilder.build().pay();
    }

    @Override
    public void showNotConfigTip(boolean isNewEnergy) {
        // disableCancel is called, so the dialog is closed by confirming it, and confirming
        // finishes the activity.
        TipDialog dialog = new TipDialog();
        dialog.disableCancel();
        Bundle args = new Bundle();
        args.putString("tip_content", getString(isNewEnergy
                ? R.string.renew_package_not_config_new_energy
                : R.string.renew_package_not_config_general));
        dialog.setArguments(args);
        dialog.setConfirmCallback(new TipDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                requireActivity().finish();
            }
        });
        dialog.show(getChildFragmentManager(), null);
        // Clears the shown fee and the selection, so the next pay tap goes back through
        // checkNewEnergy rather than pay.
        feeAndPayFragment.setFee(0);
        this.selectedPackage = null;
    }

    /**
     * Expects a non-empty list; the presenter calls this only for a non-empty response. The first
     * package is preselected both in selectedPackage and in cell 0.
     */
    @Override
    public void showPackages(final List<TimeRangeConfig> packages) {
        rootLayout.setVisibility(View.VISIBLE);
        selectedPackage = packages.get(0);
        refreshPriceView();
        packageGrid.setVisibility(View.VISIBLE);
        final List<PackageCell> cells = new ArrayList<>();
        // At most six cells are built. With exactly six packages all six are ordinary cells. With
        // seven or more, cell 5 becomes a "more" cell that opens the full list; for example, 9
        // packages give cells 0 to 4 plus a "more" cell.
        for (int i = 0; i < packages.size() && i <= 5; i++) {
            PackageCell cell = new PackageCell();
            cell.setPackage(packages.get(i));
            cell.setSelected(i == 0);
            cell.setMore(i == 5 && packages.size() > 6);
            cells.add(cell);
        }
        final PackageAdapter adapter = new PackageAdapter(getActivity(), cells,
                R.layout.bag_renew_package_item_layout);
        packageGrid.setAdapter(adapter);
        packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Index of the highlighted cell. It starts at 0 to match the preselected cell and
            // lives in the listener, so each showPackages call resets it.
            private int selectedIndex;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the ordinary cell that is already highlighted does nothing. The "more"
                // cell at index 5 is let through even when highlighted, so the full list can be
                // reopened.
                if (packages.size() <= 6) {
                    if (selectedIndex == position) {
                        return;
                    }
                } else {
                    if (position < 5 && selectedIndex == position) {
                        return;
                    }
                }
                if (cells.get(position).isMore()) {
                    // 选择更多
                    ChoosePackageDialog choosePackageDialog = new ChoosePackageDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("package_list",
                            (ArrayList<TimeRangeConfig>) packages);
                    args.putInt("busi_type", 3);
                    args.putInt("select_pos", packages.indexOf(selectedPackage));
                    choosePackageDialog.setArguments(args);
                    choosePackageDialog.setOnPackageSelectListener(
                            (dialog, selectPosition) -> {
                                // 前面5个和后面的
                                selectedPackage = packages.get(selectPosition);
                                // Maps a choice made in the dialog onto a cell. Indexes 0 to 4
                                // highlight their own cell, and 5 or above highlight cell 5. For
                                // example, choosing index 7 highlights cell 5 while
                                // selectedPackage becomes packages[7].
                                int index;
                                if (selectPosition > 5) {
                                    index = 5;
                                } else {
                                    index = selectPosition;
                                }
                                // The old cell is cleared before the new one is set, so choosing
                                // the already-highlighted cell again leaves it highlighted.
                                cells.get(selectedIndex).setSelected(false);
                                cells.get(index).setSelected(true);
                                selectedIndex = index;
                                adapter.notifyDataSetChanged();
                                refreshPriceView();
                            }
                    );
                    choosePackageDialog.show(getChildFragmentManager(), null);
                } else {
                    // The early return above guarantees position differs from selectedIndex here,
                    // so setting and clearing cannot cancel each other out.
                    selectedPackage = cells.get(position).getPackage();
                    cells.get(position).setSelected(true);
                    cells.get(selectedIndex).setSelected(false);
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    refreshPriceView();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bagOrder = (BagInfo) args.getSerializable("bag_order_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renew_bag, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        // Stays hidden until showPackages makes it visible, so nothing shows before packages
        // arrive or when none are configured.
        rootLayout.setVisibility(View.GONE);
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", 3);
        payMethodFragment.setArguments(bundle);
        // Both child fragments go into this one transaction, which is committed after the pay
        // button is added.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        feeAndPayFragment = new FeeAndPayBtnFragment();
        feeAndPayFragment.setOnPayClickListener(new FeeAndPayBtnFragment.OnPayClickListener() {
            @Override
            public void onClick() {
                // While no package is selected, a tap on the pay button shows the not-configured
                // tip again.
                if (selectedPackage == null) {
                    presenter.checkNewEnergy(bagOrder);
                } else {
                    presenter.pay(payMethodFragment.getPayType());
                }
            }
        });
        transaction.add(R.id.pay_layout, feeAndPayFragment);
        transaction.commit();
        nextImg = view.findViewById(R.id.next_img);
        nextImg.setVisibility(View.GONE);
        plateNumGrid = view.findViewById(R.id.plate_num_gv);
        TextView parkNameTv = view.findViewById(R.id.park_name_tv);
        // With more than one park, the name line becomes an arrowed link to the suitable-parkings
        // list. With one park it shows that park's name and is not clickable.
        boolean hasMoreParkings = bagOrder.getParkInfos().size() > 1;
        parkNameTv.setText(hasMoreParkings ? getString(R.string.see_suitable_parkings)
                : bagOrder.getParkInfos().get(0).getParkName());
        parkNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SuitableParkingListActivity.class);
                intent.putExtra("park_id", bagOrder.getParkInfos().get(0).getParkId());
                intent.putExtra("busi_type", 1);
                startActivity(intent);
            }
        });
        // After the listener, which makes the view clickable
        parkNameTv.setClickable(hasMoreParkings);
        parkNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                hasMoreParkings ? R.drawable.btn_next_arrow_white : 0, 0);
        ((TextView) view.findViewById(R.id.berth_count_tv))
                .setText(getString(R.string.berth_count_format, bagOrder.getBerthCount()));
        packageGrid = view.findViewById(R.id.grid_view);
        packageTv = view.findViewById(R.id.bag_package_tv);
        return view;
    }

    @Override
    public void onResume() {
        // loadPackages runs on every resume, but the presenter fetches only once and then reuses
        // the cached result.
        super.onResume();
        setToolbarTitle(getString(R.string.bag_renew));
        presenter.loadPackages(bagOrder);
    }

    /**
     * Invoked through setPlateNos. The arrow beside the plates is shown only when
     * bagOrder.isNotSupported() returns true.
     */
    @Override
    public void showPlateNos(ArrayList<String> plateNumList) {
        PlateNumAdapter pAdapter = new PlateNumAdapter(getActivity(),
                plateNumList, R.layout.plate_no_bg_white_list_item,
                PlateNumAdapter.MODE_PLAIN, 3,
                R.drawable.bg_bag_useful_list_plate_no_list_item,
                Color.WHITE);
        plateNumGrid.setAdapter(pAdapter);
        nextImg.setVisibility(bagOrder.isNotSupported() ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the order's plates to the presenter, which stores them for pay and calls back
     * showPlateNos; pay does nothing until a non-empty list has been supplied this way. The method
     * returns isNotSupported.
     */
    @Override
    public boolean onBackPressed() {
        presenter.setPlateNos(bagOrder.getPlateInfos());
        return bagOrder.isNotSupported();
    }

    /**
     * Needs a non-null selectedPackage. It updates the summary line, the fee button and the pay
     * methods, which are looked up with the price and the first park's id.
     */
    private void refreshPriceView() {
        packageTv.setText(formatPackageText(selectedPackage, false));
        feeAndPayFragment.setFee(selectedPackage.getPrice());
        payMethodFragment.refreshPayMethods(selectedPackage.getPrice(), bagOrder.getParkInfos().get(0).getParkId());
    }

    /**
     * Adds calendar months in the default time zone, and Calendar clamps the day; for example, 31
     * January plus one month gives the last day of February.
     */
    private static Date addMonths(Date date, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, month);
        return cal.getTime();
    }

    /**
     * Binds each PackageCell to one text view. "More" cells show the more-packages label, other
     * cells show the package and its price on two lines, and the selected flag picks the
     * highlighted background and text colour.
     */
    private class PackageAdapter extends BaseListAdapter<PackageCell> {

        public PackageAdapter(Context context, List<PackageCell> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, PackageCell item) {
            TextView tv = (TextView) holder.getView(R.id.bag_package_tv);
            if (item.isMore()) {
                tv.setText(getString(R.string.more_package));
            } else {
                tv.setText(formatPackageText(item.getPackage(), true));
            }
            if (item.isSelected()) {
                tv.setBackgroundResource(R.drawable.bg_package_selected);
                tv.setTextColor(getResources().getColor(R.color.light_blue));
            } else {
                tv.setBackgroundResource(R.drawable.white_button_with_stroke_r5);
                tv.setTextColor(getResources().getColor(R.color.text_color_shallow_black));
            }
        }
    }

    /**
     * State for one grid item: the package it shows, whether it is highlighted, and whether it is
     * the "more" entry. A "more" cell still holds the sixth package in pck.
     */
    private class PackageCell {
        private TimeRangeConfig pck;
        private boolean selected;
        private boolean more;

        public TimeRangeConfig getPackage() {
            return pck;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isMore() {
            return more;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setPackage(TimeRangeConfig pck) {
            this.pck = pck;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }

    /**
     * Builds the text as duration followed by price. Any package type other than 1 or 2 logs an
     * error and leaves only the price. isList separates the two parts with a line break for grid
     * cells and with three spaces for the summary line. The amount is converted with
     * AmountUtils.fen2yuan before it is formatted into the yuan string.
     */
    private String formatPackageText(TimeRangeConfig pck, boolean isList) {
        int duration = pck.getDuration();
        long amount = pck.getPrice();
        int type = pck.getPackageType();

        String packageText;
        // 1 为按月套餐，2 为按年套餐
        if (type == 1) {
            packageText = getString(R.string.month_count_format, duration);
        } else if (type == 2) {
            packageText = getString(R.string.year_count_format, duration);
        } else {
            packageText = "";
            PLog.e("后台返回的套餐类型时间有误");
        }

        return packageText + (isList ? "\n" : "   ")
                + getString(R.string.yuan, AmountUtils.fen2yuan(amount));
    }
}
