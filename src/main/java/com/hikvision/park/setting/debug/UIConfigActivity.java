/*
 * Picks one of five UI presets, or a custom mix of feature flags, and pushes the choice into
 * CouponUtils. initData reads the stored type, and the matching radio button is checked at the end
 * of onCreate. The radio listener then applies that preset through applyConfig. In custom mode
 * each check box writes its own flag directly. The finish button asks CouponUtils to persist the
 * flags and, only on success, stores the chosen type and shows a tip whose confirmation closes the
 * screen.
 */
package com.hikvision.park.setting.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.dialog.TipDialog;

/**
 * 自定义UI配置页面。
 */
public class UIConfigActivity extends BaseActivity {

    /**
     * Type values run from 1 to 5 and index typeRadioIds as type minus 1, so the array order must
     * follow these constants.
     */
    private static final int TYPE_CLOUD = 1;
    private static final int TYPE_ONLY_POS = 2;
    private static final int TYPE_GEO_POS = 3;
    private static final int TYPE_ONLY_PARKING_LOT = 4;
    private static final int TYPE_CUSTOM = 5;
    /**
     * For example, TYPE_GEO_POS (3) maps to index 2, which is the geo_pos radio button.
     */
    private static final int[] typeRadioIds = { R.id.cloud_type_radio_btn, R.id.only_pos_type_radio_btn,
            R.id.geo_pos_type_radio_btn, R.id.only_parking_lot_type_radio_btn, R.id.custom_type_radio_btn};

    @BindView(R.id.type_radio_group) RadioGroup mTypeRadioGroup;
    @BindView(R.id.custom_list_layout) LinearLayout mCustomListLayout;
    @BindView(R.id.bag_chk) CheckBox mBagChk;
    @BindView(R.id.coupon_chk) CheckBox mCouponChk;
    @BindView(R.id.invoice_chk) CheckBox mInvoiceChk;
    @BindView(R.id.charging_chk) CheckBox mChargingChk;
    @BindView(R.id.auto_deduction_chk) CheckBox mAutoDeductionChk;
    @BindView(R.id.cf_chk) CheckBox mCfChk;
    /**
     * The current selection; it is loaded in initData, changed by the radio listener and saved by
     * the finish button.
     */
    private int configType;

    private void applyConfig(int type) {
        // Custom always uses UI type code 3; the presets go through getUiTypeCode.
        if (type == TYPE_CUSTOM) {
            CouponUtils.setUiType("3");
        } else {
            CouponUtils.setUiType(getUiTypeCode(type));
        }
        // Every preset enables bag, coupon, invoice and cf; only custom takes these flags from the
        // check boxes.
        CouponUtils.setBagEnabled(type != TYPE_CUSTOM || mBagChk.isChecked());
        CouponUtils.setCouponEnabled(type != TYPE_CUSTOM || mCouponChk.isChecked());
        CouponUtils.setInvoiceEnabled(type != TYPE_CUSTOM || mInvoiceChk.isChecked());
        // && binds tighter than ||, so only custom looks at its check box; types 1 and 4 enable
        // charging, and types 2 and 3 disable it.
        CouponUtils.setChargingEnabled(type == TYPE_CLOUD || type == TYPE_ONLY_PARKING_LOT
                || type == TYPE_CUSTOM && mChargingChk.isChecked());
        // e.g. type 2 gives false while types 1, 3 and 4 give true; custom takes its check box.
        CouponUtils.setAutoDeductionEnabled(type == TYPE_CUSTOM ? mAutoDeductionChk.isChecked() : type != TYPE_ONLY_POS);
        CouponUtils.setCfEnabled(type != TYPE_CUSTOM || mCfChk.isChecked());
    }

    private void showSaveSuccessTip() {
        // Confirming the tip closes the screen.
        TipDialog tipDialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("tip_content", getString(R.string.ui_config_success_tip));
        tipDialog.setArguments(args);
        tipDialog.setConfirmCallback(new TipDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        tipDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initData() {
        // Defaults to the cloud preset when nothing has been saved.
        configType = (int) SPUtils.get(this, "UI_CONFIG_TYPE", TYPE_CLOUD);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ui_config);
        setToolbarTitle(getString(R.string.ui_config));
    }

    /**
     * Each check-box handler writes its flag to CouponUtils at once, so the finish button saves
     * the latest custom choices.
     */
    @OnCheckedChanged(R.id.auto_deduction_chk)
    public void onAutoDeductionChkClicked(boolean checked) {
        CouponUtils.setAutoDeductionEnabled(checked);
    }

    @OnCheckedChanged(R.id.bag_chk)
    public void onBagChkClicked(boolean checked) {
        CouponUtils.setBagEnabled(checked);
    }

    @OnCheckedChanged(R.id.cf_chk)
    public void onCfChkClicked(boolean checked) {
        CouponUtils.setCfEnabled(checked);
    }

    @OnCheckedChanged(R.id.charging_chk)
    public void onChargingChkClicked(boolean checked) {
        CouponUtils.setChargingEnabled(checked);
    }

    @OnCheckedChanged(R.id.coupon_chk)
    public void onCouponChkClicked(boolean checked) {
        CouponUtils.setCouponEnabled(checked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding needs the layout from initView to be in place, and it must come before every use
        // of the fields below.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.ui_config));
        // The check boxes are filled from CouponUtils only when the screen opens in custom mode.
        if (configType == TYPE_CUSTOM) {
            mCustomListLayout.setVisibility(View.VISIBLE);
            mBagChk.setChecked(CouponUtils.isBagEnabled());
            mCouponChk.setChecked(CouponUtils.isCouponEnabled());
            mInvoiceChk.setChecked(CouponUtils.isInvoiceEnabled());
            mChargingChk.setChecked(CouponUtils.isChargingEnabled());
            mAutoDeductionChk.setChecked(CouponUtils.isAutoDeductionEnabled());
            mCfChk.setChecked(CouponUtils.isCfEnabled());
        } else {
            mCustomListLayout.setVisibility(View.GONE);
        }
        // Set before the check call below, so that the initial selection also runs through
        // applyConfig and shows or hides the custom list.
        mTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cloud_type_radio_btn:
                        configType = TYPE_CLOUD;
                        break;
                    case R.id.only_pos_type_radio_btn:
                        configType = TYPE_ONLY_POS;
                        break;
                    case R.id.geo_pos_type_radio_btn:
                        configType = TYPE_GEO_POS;
                        break;
                    case R.id.only_parking_lot_type_radio_btn:
                        configType = TYPE_ONLY_PARKING_LOT;
                        break;
                    case R.id.custom_type_radio_btn:
                        configType = TYPE_CUSTOM;
                        break;
                    default:
                        break;
                }
                mCustomListLayout.setVisibility(configType == TYPE_CUSTOM ?
                        View.VISIBLE : View.GONE);
                applyConfig(configType);
            }
        });
        // Requires configType to be in 1..5; for example, a stored 5 checks the custom radio
        // button.
        mTypeRadioGroup.check(typeRadioIds[configType - 1]);
    }

    @OnClick(R.id.finish_config_btn)
    public void onFinishConfigBtnClicked() {
        // The type is stored only when saving succeeds, so a failed save leaves the previous type
        // for the next visit.
        if (CouponUtils.saveConfig(this)) {
            SPUtils.put(this, "UI_CONFIG_TYPE", configType);
            showSaveSuccessTip();
        } else {
            ToastUtils.showShortToast(this, R.string.ui_config_fail, false);
        }
    }

    @OnCheckedChanged(R.id.invoice_chk)
    public void onInvoiceChkClicked(boolean checked) {
        CouponUtils.setInvoiceEnabled(checked);
    }

    private String getUiTypeCode(int configType) {
        // Both position presets (2 and 3) share code 1, parking-lot-only gives 2, and anything
        // else, including cloud, gives 3.
        if (configType == TYPE_ONLY_POS) {
            return "1";
        } else if (configType == TYPE_GEO_POS) {
            return "1";
        } else if (configType == TYPE_ONLY_PARKING_LOT) {
            return "2";
        }
        return "3";
    }
}
