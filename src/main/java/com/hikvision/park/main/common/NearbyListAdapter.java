/*
 * Binds nearby parking lots into list rows and handles their taps. Each row shows name and
 * address, free spaces or an offline label, an optional charging rule, optional attributes and a
 * distance. Online lots (isOnline equal to 1) use stronger colours than offline ones. A tap on the
 * row opens the lot's detail screen, and a tap on the navigation view starts navigation to the
 * lot's coordinates.
 */
package com.hikvision.park.main.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.common.util.DistanceConverter;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.navi.NaviUtils;
import com.hikvision.park.detail.ParkingDetailActivity;

import java.util.List;

/**
 * 附近停车场列表的适配器
 */
public class NearbyListAdapter extends CommonAdapter<ParkInfo> {

    public NearbyListAdapter(Context context, List<ParkInfo> datas) {
        // Uses the default row layout; the three-argument constructor allows a layout without the
        // navigation view, which convert tolerates.
        this(context, R.layout.parking_list_item_layout, datas);
    }

    public NearbyListAdapter(Context context, int layoutId, List<ParkInfo> datas) {
        super(context, layoutId, datas);

        setOnItemChildClickListener((adapter, view, position) -> {
            // Fires only for child views registered through addOnClickListener in convert, so the
            // navigation view is the only child handled here.
            if (view.getId() == R.id.navi_img_tv) {
                EventTracker.trackEvent(mContext, "navigation",
                        "停车场列表导航入口");
                // 从停车场列表进入导航
                ParkInfo parking = getData().get(position);
                // The latitude and longitude strings are parsed with Double.parseDouble, which
                // throws NumberFormatException for a non-numeric value and NullPointerException
                // for null.
                NaviUtils.startNavi(mContext, parking.getParkName(),
                        0.0, 0.0, parking
                                .getParkName(), Double.parseDouble(parking
                                .getLatitude()), Double
                                .parseDouble(parking.getLongitude()));

            }
        });

        setOnItemClickListener((adapter, view, position) -> {
            EventTracker.trackEvent(mContext, "park_details",
                   "首页距离最近停车场详情入口");
            ParkInfo parking = getData().get(position);
            long parkId = parking.getParkId();
            // 进入停车场详情
            Intent intent = new Intent(mContext, ParkingDetailActivity.class);
            // The detail screen reads the id from the "park_id" extra as a long.
            intent.putExtra("park_id", parkId);
            mContext.startActivity(intent);
        });
    }

    @Override
    protected void convert(ViewHolder holder, ParkInfo parkInfo, int position) {
        int isOnline = parkInfo.getIsOnline();
        // 是否是在线停车场
        boolean isOnlineParking = isOnline == 1 ? true : false;
        holder.setText(R.id.parking_name_tv, parkInfo.getParkName());
        holder.setTextColor(R.id.parking_name_tv, mContext.getResources()
                .getColor(isOnlineParking ? R.color.txt_black_color : R.color
                        .form_title_text_color));
        holder.setText(R.id.parking_addr_tv, parkInfo.getParkAddr());
        holder.setTextColor(R.id.parking_addr_tv,
                mContext.getResources().getColor(isOnlineParking ? R.color.txt_black_color : R
                        .color.form_title_text_color));

        // Online lots show a count formatted into a string resource; offline lots show a fixed
        // label instead of a count.
        if (isOnlineParking) {
            holder.setText(R.id.left_parking_space_num_tv,
                    mContext.getString(R.string.left_parking_space_num_format,
                    parkInfo.getLeftParkSpaceNum()));
        } else {
            holder.setText(R.id.left_parking_space_num_tv,
                    mContext.getString(R.string.offline_state));
        }

        holder.setTextColor(R.id.left_parking_space_num_tv,
                mContext.getResources().getColor(isOnlineParking ?
                        R.color.form_title_text_color : R
                        .color.form_light_gray));

        String charginRule = parkInfo.getChargingRule();
        // An empty or null rule clears the text and passes false as setGone's second argument; a
        // present rule gets a "·" prefix so it reads as a continuation of the space count.
        if (TextUtils.isEmpty(charginRule)) {
            holder.setText(R.id.charging_rule_tv, "");
            holder.setGone(R.id.charging_rule_tv, false);
        } else {
            holder.setText(R.id.charging_rule_tv, "·" + charginRule);
            holder.setGone(R.id.charging_rule_tv, true);
        }
        holder.setTextColor(R.id.charging_rule_tv, mContext.getResources()
                .getColor(isOnlineParking ? R.color.form_title_text_color : R
                        .color.form_light_gray));

        if (isOnlineParking) {
            // 停车场属性
            StringBuilder parkingAttrs = new StringBuilder();
            if (parkInfo.supportsBag()) {
                if (parkingAttrs.length() > 0) {
                    parkingAttrs.append("·");
                }
                parkingAttrs.append(mContext.getString(R.string.attr_bagable));
            }
            if (parkInfo.getSupportCharge() == 1) {
                if (parkingAttrs.length() > 0) {
                    parkingAttrs.append("·");
                }
                parkingAttrs.append(mContext.getString(R.string.attr_rechargeable));
            }
            if (parkingAttrs.length() > 0) {
                holder.setText(R.id.parking_attrs_tv, parkingAttrs.toString());
                holder.setVisible(R.id.parking_attrs_tv, true);
            } else {
                holder.setVisible(R.id.parking_attrs_tv, false);
            }
        } else {
            // 离线停车场不显示属性
            holder.setVisible(R.id.parking_attrs_tv, false);
        }

        // The lookup guards layouts passed to the three-argument constructor that have no
        // navigation view.
        if (holder.getView(R.id.navi_img_tv) != null) {
            holder.setText(R.id.navi_img_tv, DistanceConverter.m2km(mContext.getResources(),
                    parkInfo.getDistance()));
        }

        // Registering the child click here is what lets the listener set in the constructor
        // receive taps on this view.
        holder.addOnClickListener(R.id.navi_img_tv);
    }
}
