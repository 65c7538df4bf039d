/*
 * Holds the item model shared by the three grids of the mine screen and the type codes each grid
 * dispatches on. EntryItem pairs text and icon resource ids and a type code with an untyped
 * payload whose meaning depends on the grid: a ParkingFeeInfo for parking pay, an Integer count
 * for count entries, an Integer amount in fen for balance. The code groups reuse the values 1 to
 * 3, so a type only has meaning within its grid.
 */
package com.hikvision.park.main.mine;

import androidx.annotation.IdRes;

public class MineTypes {

    public static class EntryItem {

        @IdRes
        private int textResId;

        @IdRes
        private int iconResId;

        private int type;

        /**
         * MineFragment casts this by grid and type, so a payload of the wrong runtime type fails
         * there with a ClassCastException.
         */
        private Object data;

        public int getIconResId() {
            return iconResId;
        }

        public int getType() {
            return type;
        }

        public int getTextResId() {
            return textResId;
        }

        public Object getData() {
            return data;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTextResId(int textResId) {
            this.textResId = textResId;
        }

        public void setData(Object data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Prints the type as itemId and the payload as obj.
            return "EntryItem{" +
                    "itemId=" + type +
                    ", obj=" + data +
                    '}';
        }
    }

    class BusinessType {
        static final int PARKING_PAY = 1;
        static final int PARK_RECORD = 2;
        static final int BAG = 3;
    }

    class ServiceType {
        static final int BALANCE = 1;
        static final int DEDUCTION = 2;
        static final int INVOICE = 3;
        static final int CUSTOMER_SERVICE = 4;
        static final int RECOMMEND = 5;

        static final int SETTING = 6;
        static final int MEMBERSHIP_POINT = 7;
        static final int CREDIT_SYSTEM = 8;
    }

    class CountType {
        static final int PLATE = 1;
        static final int COLLECTION = 2;
        static final int COUPON = 3;
    }

}
