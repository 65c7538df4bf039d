/*
 * Declares the view/presenter pair for the two-tab message list screen. The presenter handles
 * paging, opening, deleting and marking messages read, and checks the notification tip. The view
 * renders personal messages as message/Boolean pairs and public messages as plain beans, ends
 * load-more per tab, toggles the tip and starts the intents the presenter builds.
 */
package com.hikvision.park.user.message;

import android.content.Intent;

import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class MessageListContract {

    interface View extends BaseView {

        void showPersonalMessages(List<ModifierData<MessageBean, Boolean>> messages);

        void showPublicMessages(List<MessageBean> messages);

        void refreshPersonalList();

        void refreshPublicMessages();

        void onPersonalLoadMoreEnd();

        void onPublicLoadMoreEnd();

        void showDeleteSuccess();

        void showNotificationTip(boolean show);

        void startIntent(Intent intent);
    }

    interface Presenter {

        void markAllRead();

        void loadPersonalPage();

        void loadPublicPage();

        /**
         * position indexes the list of the tab the presenter currently treats as active, not a
         * message id.
         */
        void openMessage(int position);

        void deleteMessage(int position);

        void checkNotificationState();

        void loadMore();

        void switchToPersonal();

        void switchToPublic();
    }
}
