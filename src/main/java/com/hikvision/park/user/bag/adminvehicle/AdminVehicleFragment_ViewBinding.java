/*
 * Binds the fragment's three views by id and routes clicks on the add row to
 * onAddVehicleLayoutClick through a debouncing listener. unbind undoes both steps and may run only
 * once.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.R;

public class AdminVehicleFragment_ViewBinding implements Unbinder {

    private AdminVehicleFragment target;

    private View clickView;

    @UiThread
    public AdminVehicleFragment_ViewBinding(final AdminVehicleFragment target, View source) {
        this.target = target;

        // If a required view is missing from the layout, the lookup throws, and the quoted field
        // name appears in the message.
        target.mBagVehicleListRecyclerView = Utils.findRequiredViewAsType(source, R.id.bag_vehicle_list_recycler_view, "field 'mBagVehicleListRecyclerView'", RecyclerView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
        View view;
        // One view serves both the mAddVehicleLayout field and the click handler, so it is looked
        // up once and kept in clickView for unbind.
        view = Utils.findRequiredView(source, R.id.add_vehicle_layout, "field 'mAddVehicleLayout' and method 'onAddVehicleLayoutClick'");
        target.mAddVehicleLayout = Utils.castView(view, R.id.add_vehicle_layout, "field 'mAddVehicleLayout'", LinearLayout.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddVehicleLayoutClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AdminVehicleFragment target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBagVehicleListRecyclerView = null;
        target.mRootLayout = null;
        target.mAddVehicleLayout = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
