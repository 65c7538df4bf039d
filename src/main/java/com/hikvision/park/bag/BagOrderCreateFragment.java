/*
 * Builds the monthly-bag order form: park info, package choice, plates, start and end dates, pay
 * method and fee. Launch arguments go to BagOrderCreatePresenter in onCreate. The presenter then
 * fills the screen through the show callbacks, and user actions (radio buttons, package dialog,
 * date picker, plate list result, pay button) are sent back to it. Two child fragments are added
 * in onCreateView: ChoosePayMethodFragment supplies the pay type, and FeeAndPayBtnFragment shows
 * the fee and starts payment. Payment runs through PaymentHandler with a PayCallback, which moves
 * on to the order check screen after a success.
 */
package com.hikvision.park.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.R;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.PackageInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.PaymentHandler;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.pay.core.PayParams;
import com.hikvision.park.user.vehicle.list.PlateListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 办理包月
 *
 */
public class BagOrderCreateFragment extends BaseMvpFragment<BagOrderCreatePresenter> implements BagOrderCreateContract.View {

    /**
     * 车牌列表选择请求码
     */
    public static final int REQUEST_CODE_PLATE = 256;

    private final static int MAX_RESERVE_HOURS = 24;

    /**
     * The BindView fields are filled by ButterKnife.bind in onCreateView and released through
     * unbinder in onDestroyView, so they can be used only between those two calls.
     */
    @BindView(R.id.root_layout)
    LinearLayout mRootView;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.park_addr_tv)
    TextView mParkAddrTv;
    @BindView(R.id.package_01_rb)
    RadioButton mPackage01Rb;
    @BindView(R.id.package_02_rb)
    RadioButton mPackage02Rb;
    @BindView(R.id.more_package_btn)
    ImageButton mMorePackageBtn;
    @BindView(R.id.choose_package_rg)
    RadioGroup mPackageRg;
    @BindView(R.id.add_vehicle_tv)
    TextView mAddVehicleTv;
    @BindView(R.id.plate_num_gv)
    PlateNoGridView mPlateNumGv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.bag_package_tv)
    TextView mBagPackageTv;
    @BindView(R.id.pay_layout)
    FrameLayout mPayLayout;
    @BindView(R.id.start_time_next_img)
    ImageView mStartTimeNextImg;
    @BindView(R.id.associated_parking_tv)
    TextView mAssociatedParkingTv;

    /**
     * Child fragment created in onCreateView. Its getPayType() is read when the pay button is
     * pressed, and refreshPayMethods is called with each selected package's price.
     */
    private ChoosePayMethodFragment payMethodFragment;
    /**
     * Child fragment that shows the fee and forwards pay clicks to presenter.onPayClicked. Its fee
     * comes from the selected package, or is reset to 0 by clearSelection.
     */
    private FeeAndPayBtnFragment feeAndPayFragment;
    /** 是否支持多车牌包月 */
    private boolean isSupportMultiple;

    /** 选中车牌列表 */
    private ArrayList<PlateInfo> plateList = new ArrayList<>();
    /**
     * Set in showPackages. Null or empty means the packages are not loaded yet; the radio listener
     * and the back handler check this.
     */
    private List<TimeRangeConfig> packageList;
    /** 车场id */
    private long parkId;
    /** 车场名称 */
    private String parkName;
    /** 车牌号 */
    private String plateNo;
    /** 车牌id */
    private long plateId;
    /** 续办类型 */
    private int rebagType;

    /**
     * Built in showTimeBounds. Until then it is null, and tapping the start time does nothing.
     */
    private TimePickerView timePicker;
    /**
     * Returned by ButterKnife.bind and unbound in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public BagOrderCreatePresenter createPresenter() {
        return new BagOrderCreatePresenter();
    }

    /**
     * Shown when no package is configured for the plate. A positive answer opens the plate chooser
     * so another plate can be picked; the other answer finishes the hosting activity.
     */
    @Override
    public void showNotConfigTip(boolean isNewEnergyPlate) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.init();
        dialog.setMessage(getString(isNewEnergyPlate ? R.string.bag_package_not_config_new_energy :
                R.string.bag_package_not_config_general));
        dialog.setButtonText(getString(R.string.change_parking), getString(R.string.change_plate));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean ok) {
                if (ok) {
                    // 跳转车牌列表选择界面
                    startPlateChoose();
                } else {
                    activity.finish();
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Opens PlateListActivity in choose mode. It passes the current plate numbers so they show as
     * chosen, and whether several plates may be picked. The result comes back in onActivityResult
     * under REQUEST_CODE_PLATE.
     */
    private void startPlateChoose() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode", true);
        bundle.putBoolean("is_support_multiple", isSupportMultiple);
        bundle.putInt("busi_type", 1);
        bundle.putLong("park_id", parkId);
        bundle.putSerializable("choose_plate_nos", plateNumbers(plateList));
        Intent intent = new Intent(getActivity(), PlateListActivity.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_CODE_PLATE);
    }

    /**
     * Reads launch arguments into fields. With no arguments, parkId and plateId stay 0, plateNo
     * stays null and plateColor stays -1, and these values still go to the presenter. With
     * arguments, a missing plate_no becomes an empty string rather than null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        String parkAddr = null;
        int plateColor = -1;
        Bundle args = getArguments();
        if (args != null) {
            parkId = args.getLong("park_id");
            parkName = args.getString("park_name");
            parkAddr = args.getString("park_addr");
            isSupportMultiple = args.getBoolean("is_support_multiple", false);
            rebagType = args.getInt("rebag_type");
            plateColor = args.getInt("plate_color", -1);
            plateNo = args.getString("plate_no", "");
            plateId = args.getLong("plate_id");
        }
        presenter.setParams(parkId, parkName, parkAddr, plateNo, plateColor, plateId);
        // super attaches the presenter, which needs its params first.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_order_create, container, false);
        unbinder = ButterKnife.bind(this, view);
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", 3);
        bundle.putBoolean("is_padding", true);
        payMethodFragment.setArguments(bundle);
        // Both child fragments are added in this one transaction and committed together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        feeAndPayFragment = new FeeAndPayBtnFragment();
        feeAndPayFragment.setOnPayClickListener(new FeeAndPayBtnFragment.OnPayClickListener() {
            @Override
            public void onClick() {
                // 办理包月
                presenter.onPayClicked(payMethodFragment.getPayType());
            }
        });
        transaction.add(R.id.pay_layout, feeAndPayFragment);
        transaction.commit();
        mPayLayout = view.findViewById(R.id.pay_layout);
        // The prompt wording depends on whether the user cache has a default plate: either choose
        // an existing vehicle or add one first.
        mAddVehicleTv.setText(userCache.getDefaultPlate() != null ? R.string
            .please_choose_vehicle : R.string.please_add_vehicle);
        // Maps the two radio buttons to the first two packages and ignores events before packages
        // load. Checking package_01 in showPackages fires this listener and selects the first
        // package.
        mPackageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (packageList == null || packageList.isEmpty()) {
                    return;
                }
                if (checkedId == R.id.package_01_rb) {
                    presenter.selectPackage(packageList.get(0));
                } else if (checkedId == R.id.package_02_rb) {
                    presenter.selectPackage(packageList.get(1));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The menu is cleared first, so only the rule item from R.menu.rule is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.rule, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rule) {
            presenter.onRuleClicked();
            return true;
        }
        // Other items return false so they go on to normal menu handling.
        return false;
    }

    /**
     * Replaces rather than appends: plateList is cleared before the new plates are copied in, so
     * it mirrors the last list from the presenter. A null or empty list hides the grid and shows
     * the add-vehicle prompt instead.
     */
    @Override
    public void showPlates(List<PlateInfo> plates) {
        // 刷新选中车牌列表
        plateList.clear();
        if (plates == null || plates.isEmpty()) {
            mAddVehicleTv.setVisibility(View.VISIBLE);
            mPlateNumGv.setVisibility(View.GONE);
        } else {
            plateList.addAll(plates);
            mAddVehicleTv.setVisibility(View.GONE);
            mPlateNumGv.setVisibility(View.VISIBLE);
            // The grid shows only the plate numbers, in the same order as plates.
            PlateNumAdapter adapter = new PlateNumAdapter(getActivity(), plateNumbers(plates),
                    R.layout.plate_no_bg_gray_list_item, PlateNumAdapter.MODE_PAD_ROWS,
                    2, R.drawable.bg_bag_plate_no_list_item,
                    getResources().getColor(R.color.txt_black_color));
            mPlateNumGv.setAdapter(adapter);
        }
    }

    @Override
    public void showRule(long parkId) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("web_info", new WebViewParams()
            .setType(1)
            .setParkId(parkId)
        );
        startActivity(intent);
    }

    /**
     * The cast requires the presenter to pass an ArrayList; any other List type throws
     * ClassCastException here. Picking a package hides the radio group and shows mBagPackageTv
     * before selectPackage runs, and that is what lets showSelectedPackage write the label.
     */
    @Override
    public void showPackageDialog(List<TimeRangeConfig> packageList, int selectedPos) {
        ChoosePackageDialog dialog = new ChoosePackageDialog();
        Bundle args = new Bundle();
        args.putSerializable("package_list", (ArrayList<TimeRangeConfig>) packageList);
        args.putInt("busi_type", 3);
        args.putInt("select_pos", selectedPos);
        dialog.setArguments(args);
        dialog.setOnPackageSelectListener(new ChoosePackageDialog.PackageSelectListener() {
            @Override
            public void onPackageSelected(PackageInfo pkg, int pos) {
                // 更新已选套餐信息
                mPackageRg.setVisibility(View.GONE);
                mBagPackageTv.setVisibility(View.VISIBLE);
                presenter.selectPackage((TimeRangeConfig) pkg);
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Needs at least one package, because the first entry is read without a check. Example: five
     * packages show both radios and the more button, and packages three to five can be reached
     * only through the dialog. Two packages keep the more button INVISIBLE so its space stays, and
     * one package hides the second radio.
     */
    @Override
    public void showPackages(List<TimeRangeConfig> packageList) {
        this.packageList = packageList;
        mPackage01Rb.setVisibility(View.VISIBLE);
        mPackage01Rb.setChecked(true);
        mPackage01Rb.setText(buildPackageText(packageList.get(0), true));
        if (packageList.size() > 2) {
            mPackage02Rb.setVisibility(View.VISIBLE);
            mMorePackageBtn.setVisibility(View.VISIBLE);
            mPackage02Rb.setText(buildPackageText(packageList.get(1), true));
        } else if (packageList.size() == 2) {
            mPackage02Rb.setVisibility(View.VISIBLE);
            mMorePackageBtn.setVisibility(View.INVISIBLE);
            mPackage02Rb.setText(buildPackageText(packageList.get(1), true));
        } else if (packageList.size() == 1) {
            mPackage02Rb.setVisibility(View.GONE);
            mMorePackageBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * rebagType 0 shows the name and address, plus a separate associated-parking link when related
     * parks exist. Any other type turns the park name itself into that link. With related parks it
     * then shows the see-suitable-parkings text, 10 dp vertical padding and an arrow, and hides
     * the address.
     */
    @Override
    public void showParkInfo(String parkName, String parkAddr, boolean hasRelateParks) {
        if (rebagType == 0) {
            mParkNameTv.setText(parkName);
            mParkAddrTv.setText(parkAddr);
            mAssociatedParkingTv.setVisibility(hasRelateParks ? View.VISIBLE : View.GONE);
        } else {
            mParkNameTv.setText(hasRelateParks ? getString(R.string.see_suitable_parkings) :
                    parkName);
            mParkNameTv.setPadding(0, hasRelateParks ? DensityUtils.dp2px(getResources(), 10.0F) : 0,
                    0, hasRelateParks ? DensityUtils.dp2px(getResources(), 10.0F) : 0);
            mParkNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasRelateParks ? R.drawable
                    .btn_next_arrow_white : 0, 0);
            mParkNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSuitableParkings();
                }
            });
            // After the listener, which makes the view clickable
            mParkNameTv.setClickable(hasRelateParks);
            mParkAddrTv.setVisibility(hasRelateParks ? View.GONE : View.VISIBLE);
            mParkAddrTv.setText(parkAddr);
            mAssociatedParkingTv.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到适用车场列表界面
     */
    @OnClick(R.id.associated_parking_tv)
    public void onAssociatedParkingTvClicked() {
        openSuitableParkings();
    }

    /** 打开适用车场列表 */
    private void openSuitableParkings() {
        Intent intent = new Intent(getActivity(), SuitableParkingListActivity.class);
        intent.putExtra("park_id", parkId);
        intent.putExtra("busi_type", 1);
        startActivity(intent);
    }

    /**
     * The text label is written only while it is visible, which is after a choice from the dialog;
     * the radio buttons already show their own text. The fee and the pay methods are refreshed
     * with the price in every case.
     */
    @Override
    public void showSelectedPackage(TimeRangeConfig packageInfo) {
        if (mBagPackageTv.getVisibility() == View.VISIBLE) {
            mBagPackageTv.setText(buildPackageText(packageInfo, false));
        }
        feeAndPayFragment.setFee(packageInfo.getPrice());
        payMethodFragment.refreshPayMethods(packageInfo.getPrice(), parkId);
    }

    /**
     * Only the label and the fee are reset; the pay methods keep their last refresh.
     */
    @Override
    public void clearSelection() {
        mBagPackageTv.setText("");
        feeAndPayFragment.setFee(0);
    }

    /**
     * Bounds arrive as yyyy/MM/dd strings. All three calendars start as copies of now, and a
     * ParseException stops the remaining parses. For example, an unparsable firstValid leaves
     * first, last and current all at now, and the picker is still built. Only year, month and day
     * columns are shown, and the chosen date goes back to the presenter in the same format.
     */
    @Override
    public void showTimeBounds(String firstValid, String lastValid, String curTime) {
        Calendar curCal = Calendar.getInstance();
        Calendar firstCal = (Calendar) curCal.clone();
        Calendar lastCal = (Calendar) curCal.clone();
        Calendar curTimeCal = (Calendar) curCal.clone();

        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            firstCal.setTime(format.parse(firstValid));
            lastCal.setTime(format.parse(lastValid));
            curTimeCal.setTime(format.parse(curTime));
        } catch (ParseException e) {
            PLog.e(e);
        }

        timePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                presenter.onStartTimeSelected(format.format(date));
            }
        }).setDate(curTimeCal)
                .setRangDate(firstCal, lastCal)
                .setLayoutRes(R.layout.pickerview_year_month_day_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView confirmBtn = v.findViewById(R.id.confirm_btn);
                        TextView cancelBtn = v.findViewById(R.id.cancel_btn);
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true)
                .isCenterLabel(false)
                .setDividerColor(0)
                .setContentSize(24)
                .setOutSideCancelable(false)
                .build();
        timePicker.setDate(curTimeCal);
    }

    /**
     * The toast wording follows the same default-plate check as the add-vehicle prompt.
     */
    @Override
    public void showNoPlateTip() {
        ToastUtils.showShortToast(getActivity(), userCache.getDefaultPlate() != null ? R.string
            .please_choose_plate : R.string.please_add_vehicle, false);
    }

    /**
     * Maps the presenter's values onto PayParams: consumeCardDuration becomes count and payMode
     * becomes packageType, with bagId fixed at 0. The PayCallback keeps the selected plates and
     * dates for the order check screen, and the pay type, amount and mode for tracking.
     */
    @Override
    public void navigateToPay(int payType, long parkId, long plateId, List<PlateInfo> selectedList,
            int payMode, int consumeCardDuration, int amount, String startTime, String endTime) {
        PaymentHandler.Builder builder = new PaymentHandler.Builder(getActivity());
        PayParams payParams = new PayParams();
        payParams.amount = amount;
        payParams.count = consumeCardDuration;
        payParams.packageType = payMode;
        payParams.startTime = startTime;
        payParams.parkId = parkId;
        payParams.plateId = plateId;
        payParams.bagId = 0L;
        builder.setPayParams(payParams);
        builder.setPayType(payType);
        builder.setCallback(new PayCallback(this,selectedList,startTime,endTime,payType,
            amount,payMode));
        builder.build().pay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing intent leaves the current plates unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PLATE:
                    boolean isMultiple = data.getBooleanExtra("is_multiple", false);
                    List<PlateInfo> currentList;
                    // Multi-select returns an ArrayList under plate_infos. Single-select returns
                    // one PlateInfo, which is wrapped into a one-element list for the presenter.
                    if (isMultiple) {
                        // 多个车牌号
                        currentList = (ArrayList<PlateInfo>) data.getSerializableExtra
                                ("plate_infos");
                    } else {
                        PlateInfo plateInfo = (PlateInfo) data.getSerializableExtra("plate_info");
                        currentList = new ArrayList<>();
                        currentList.add(plateInfo);
                    }
                    presenter.setPlates(currentList);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Both the more button and the selected-package label reopen the full package dialog.
     */
    @OnClick({R.id.more_package_btn, R.id.bag_package_tv})
    public void onMorePackageBtnClicked() {
        presenter.onMorePackagesClicked();
    }

    @OnClick(R.id.start_time_tv)
    public void onStartTimeTvClicked() {
        if (timePicker != null) {
            timePicker.show();
        }
    }

    @OnClick(R.id.plate_info_layout)
    public void onPlateInfoLayoutClicked() {
        startPlateChoose();
    }

    /**
     * The start time can be tapped only when the flag is set. The arrow is hidden with INVISIBLE
     * so the layout keeps its space. The root and pay layouts are set visible here.
     */
    @Override
    public void showTimeRange(String startTime, String endTime, boolean ifShowStartTimeNextIcon) {
        mStartTimeTv.setClickable(ifShowStartTimeNextIcon);
        mStartTimeNextImg.setVisibility(ifShowStartTimeNextIcon ? View.VISIBLE : View.INVISIBLE);
        mStartTimeTv.setText(startTime);
        mEndTimeTv.setText(endTime);
        mRootView.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取车牌号列表中车牌号码列表
     * @param plates 车牌号列表
     */
    final ArrayList<String> plateNumbers(List<PlateInfo> plates) {
        ArrayList<String> plateNos = new ArrayList<>();
        for (PlateInfo plate : plates) {
            plateNos.add(plate.getPlateNo());
        }
        return plateNos;
    }

    /**
     * 生成套餐文案
     * @param newLineNeeded 是否需要换行显示
     */
    private String buildPackageText(TimeRangeConfig tr, boolean newLineNeeded) {
        int duration = tr.getDuration();
        int price = tr.getPrice();
        String timeRangeDesc;
        // 1: 按月, 其他: 按年
        if (tr.getPackageType() == 1) {
            timeRangeDesc = getString(R.string.month_count_format, duration);
        } else {
            timeRangeDesc = getString(R.string.year_count_format, duration);
        }
        return timeRangeDesc + (newLineNeeded ? "\n" : "   ") + getString(R.string.yuan,
                AmountUtils.fen2yuan((long) price));
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bag_confirm));
    }

    /**
     * While no packages are loaded, back calls presenter.loadParkInfo; true is returned in both
     * cases.
     */
    @Override
    public boolean handleBackPressed() {
        if (packageList == null || packageList.isEmpty()) {
            // 重新加载包月办理列表
            presenter.loadParkInfo();
            return true;
        }
        return true;
    }
}
