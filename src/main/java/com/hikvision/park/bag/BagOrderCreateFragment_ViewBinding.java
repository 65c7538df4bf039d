/*
 * Binds the order fragment's views by id and wires five click targets to fragment handlers, using
 * ButterKnife's Unbinder and helpers. The constructor looks up each required view, assigns it to a
 * fragment field and keeps its own reference to every view that has a listener. unbind undoes both
 * steps, and it can run once per binding.
 */
package com.hikvision.park.bag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.R;

public class BagOrderCreateFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views. It is set to null on the first unbind, which is how a
     * repeated unbind is detected.
     */
    private BagOrderCreateFragment target;

    /**
     * These views are kept only so that unbind can detach their listeners. The plate info layout
     * has no matching fragment field.
     */
    private View associatedParkingView;
    private View bagPackageView;
    private View morePackageBtn;
    private View startTimeView;
    private View plateInfoLayout;

    @UiThread
    public BagOrderCreateFragment_ViewBinding(final BagOrderCreateFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class, so a
        // layout change fails at bind time. The description string only feeds that error message.
        target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv, "field 'mParkNameTv'", TextView.class);
        target.mParkAddrTv = Utils.findRequiredViewAsType(source, R.id.park_addr_tv, "field 'mParkAddrTv'", TextView.class);
        View view;
        // A view that both fills a field and takes a click handler is looked up once and then
        // cast, so the field and the listener share one instance.
        view = Utils.findRequiredView(source, R.id.associated_parking_tv, "field 'mAssociatedParkingTv' and method 'onAssociatedParkingTvClicked'");
        target.mAssociatedParkingTv = Utils.castView(view, R.id.associated_parking_tv, "field 'mAssociatedParkingTv'", TextView.class);
        associatedParkingView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap reaches the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAssociatedParkingTvClicked();
            }
        });
        target.mPlateNumGv = Utils.findRequiredViewAsType(source, R.id.plate_num_gv, "field 'mPlateNumGv'", PlateNoGridView.class);
        target.mPackage01Rb = Utils.findRequiredViewAsType(source, R.id.package_01_rb, "field 'mPackage01Rb'", RadioButton.class);
        target.mPackage02Rb = Utils.findRequiredViewAsType(source, R.id.package_02_rb, "field 'mPackage02Rb'", RadioButton.class);
        target.mPackageRg = Utils.findRequiredViewAsType(source, R.id.choose_package_rg, "field 'mPackageRg'", RadioGroup.class);
        // Both the package label and the arrow button below route to onMorePackageBtnClicked, so
        // either one opens the package choice.
        view = Utils.findRequiredView(source, R.id.bag_package_tv, "field 'mBagPackageTv' and method 'onMorePackageBtnClicked'");
        target.mBagPackageTv = Utils.castView(view, R.id.bag_package_tv, "field 'mBagPackageTv'", TextView.class);
        bagPackageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMorePackageBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_package_btn, "field 'mMorePackageBtn' and method 'onMorePackageBtnClicked'");
        target.mMorePackageBtn = Utils.castView(view, R.id.more_package_btn, "field 'mMorePackageBtn'", ImageButton.class);
        morePackageBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMorePackageBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimeTv' and method 'onStartTimeTvClicked'");
        target.mStartTimeTv = Utils.castView(view, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartTimeTvClicked();
            }
        });
        target.mStartTimeNextImg = Utils.findRequiredViewAsType(source, R.id.start_time_next_img, "field 'mStartTimeNextImg'", ImageView.class);
        target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootView'", LinearLayout.class);
        target.mPayLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayLayout'", FrameLayout.class);
        target.mAddVehicleTv = Utils.findRequiredViewAsType(source, R.id.add_vehicle_tv, "field 'mAddVehicleTv'", TextView.class);
        // This view is bound only for its click handler, and no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.plate_info_layout, "method 'onPlateInfoLayoutClicked'");
        plateInfoLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlateInfoLayoutClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BagOrderCreateFragment target = this.target;
        // Reading target and nulling it first makes a second unbind throw instead of touching
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the fragment from holding the released view tree.
        target.mParkNameTv = null;
        target.mParkAddrTv = null;
        target.mAssociatedParkingTv = null;
        target.mPlateNumGv = null;
        target.mPackage01Rb = null;
        target.mPackage02Rb = null;
        target.mPackageRg = null;
        target.mBagPackageTv = null;
        target.mMorePackageBtn = null;
        target.mStartTimeTv = null;
        target.mStartTimeNextImg = null;
        target.mEndTimeTv = null;
        target.mRootView = null;
        target.mPayLayout = null;
        target.mAddVehicleTv = null;

        // The listeners are removed before the references are dropped, because each anonymous
        // listener captures the fragment.
        associatedParkingView.setOnClickListener(null);
        associatedParkingView = null;
        bagPackageView.setOnClickListener(null);
        bagPackageView = null;
        morePackageBtn.setOnClickListener(null);
        morePackageBtn = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        plateInfoLayout.setOnClickListener(null);
        plateInfoLayout = null;
    }
}
