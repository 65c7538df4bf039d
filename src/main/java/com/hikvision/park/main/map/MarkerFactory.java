/*
 * Builds a map marker for one park from its state. The icon depends on whether type is 1, online
 * status, shortage, charging and selection. The layout depends on type, selection and popup.
 * Online parks, and any marker with a popup, get an inflated view that shows the icon and, when
 * online, the space count. Offline parks without a popup get only the icon resource.
 */
package com.hikvision.park.main.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hikvision.park.R;
import com.hikvision.park.common.third.map.bean.MarkerInfo;

public class MarkerFactory {
    /**
     * isShort only matters for online parks, since offline parks always get an offline icon.
     * Example: type 1, online, not short, charging and unselected gives
     * ic_marker_roadside_parking_enough_charge.
     */
    public static MarkerInfo createMarker(Context context, boolean isShort, boolean isOnline,
                                          Integer leftSpaceNum, boolean isSelected, int type, boolean isCharge,
                                          boolean withPopup) {

        // 停车场图标的样式
        int markerIcon;
        // type 1 selects the roadside icon family; every other value uses the parking-lot family.
        if (type == 1) {
            if (!isOnline) { // 路侧停车场离线
                if (isCharge) {
                    markerIcon = isSelected ?
                            R.drawable.ic_marker_roadside_parking_offline_sel_charge :
                            R.drawable.ic_marker_roadside_parking_offline_charge;
                } else {
                    markerIcon = isSelected ?
                            R.drawable.ic_marker_roadside_parking_offline_sel :
                            R.drawable.ic_marker_roadside_parking_offline;
                }
            } else {
                if (isShort) { // 路侧停车场车位不足
                    if (isCharge) {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_roadside_parking_short_sel_charge :
                                R.drawable.ic_marker_roadside_parking_short_charge;
                    } else {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_roadside_parking_short_sel :
                                R.drawable.ic_marker_roadside_parking_short;
                    }
                } else { // 路侧停车场车位足够
                    if (isCharge) {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_roadside_parking_enough_sel_charge :
                                R.drawable.ic_marker_roadside_parking_enough_charge;
                    } else {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_roadside_parking_enough_sel :
                                R.drawable.ic_marker_roadside_parking_enough;
                    }
                }
            }
        } else {
            if (!isOnline) { // 停车场离线
                if (isCharge) {
                    markerIcon = isSelected ?
                            R.drawable.ic_marker_parking_lot_offline_sel_charge :
                            R.drawable.ic_marker_parking_lot_offline_charge;
                } else {
                    markerIcon = isSelected ?
                            R.drawable.ic_marker_parking_lot_offline_sel :
                            R.drawable.ic_marker_parking_lot_offline;
                }
            } else {
                if (isShort) {// 停车场车位不足
                    if (isCharge) {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_parking_lot_short_sel_charge :
                                R.drawable.ic_marker_parking_lot_short_charge;
                    } else {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_parking_lot_short_sel :
                                R.drawable.ic_marker_parking_lot_short;
                    }
                } else { // 停车场车位足够
                    if (isCharge) {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_parking_lot_enough_sel_charge :
                                R.drawable.ic_marker_parking_lot_enough_charge;
                    } else {
                        markerIcon = isSelected ?
                                R.drawable.ic_marker_parking_lot_enough_sel :
                                R.drawable.ic_marker_parking_lot_enough;
                    }
                }
            }
        }

        // Marker显示的样式，是否含有车位数提示
        int layoutRes;
        // Selection wins over the popup: a selected marker uses the selected layout even when
        // withPopup is true.
        if (type == 1) {
            layoutRes = isSelected ?
                    R.layout.marker_roadside_selected :
                    ((withPopup) ? R.layout.marker_roadside_with_nearest_popwin
                            : R.layout.marker_roadside_normal);
        } else {
            layoutRes = (isSelected ?
                    R.layout.marker_parking_lot_selected :
                    ((withPopup) ? R.layout.marker_parking_lot_with_nearest_popwin
                            : R.layout.marker_parking_lot_normal)
            );
        }

        MarkerInfo marker;
        // An offline marker with a popup still gets the inflated view, but its count text is left
        // as the layout has it.
        if (isOnline || withPopup) {
            // 实例化自定View
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            // 获取自定义的布局中显示车位数的控件
            TextView numberTxt = view.findViewById(R.id.parking_marker);
            // The icon becomes the background of the count text, so the number is drawn over it.
            numberTxt.setBackgroundResource(markerIcon);
            // Counts above 99 are capped for display: 150 shows "99+", 99 shows "99" and 0 shows
            // "0".
            if (isOnline) { // 在线时显示剩余车位数
                // 车位数大于99时显示99+
                numberTxt.setText(leftSpaceNum > 99 ? "99+" : String.valueOf(leftSpaceNum));
            }
            // 以这个View作为车位点的图标
            marker = new MarkerInfo(view);
        } else {
            // Plain icon with no text, for offline parks without a popup.
            marker = new MarkerInfo(markerIcon);
        }

        return marker;
    }
}
