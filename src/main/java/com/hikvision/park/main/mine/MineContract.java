/*
 * Defines how the mine screen's presenter and view talk to each other. The presenter loads the
 * business, count and service entry lists, the message count and user data. The view renders each
 * list with a show method and later redraws it through the matching notify methods.
 */
package com.hikvision.park.main.mine;

import com.hikvision.park.common.base.BaseView;

import java.util.List;

public interface MineContract {

    interface MineView extends BaseView {
        void showMainBusiness(List<MineTypes.EntryItem> items);

        void notifyMainBusinessItemChanged(int position);

        void showVariousCountInfo(List<MineTypes.EntryItem> items);

        void notifyServiceItemDataChanged();

        void notifyMainBusinessDataChanged();

        void setUnreadMessageCount(int count);

        void notifyVariousCountInfoDataChanged();

        void showShareDialog(String shareUrl);

        void showServiceItems(List<MineTypes.EntryItem> items);

        void notifyServiceItemChanged(int position);
    }

    interface Presenter {
        void loadVariousCountInfo();

        void loadServiceItems();

        void loadMessageCount();

        void loadMainBusiness();

        void recommendToFriends();

        void refreshUserData();
    }
}
