/*
 * Holds the state for both message tabs and turns view events into API requests. Each tab has a
 * PageLoader: a load asks for that pager's next page with size 20 and hands the result back to the
 * pager, whose callback pushes data to the view. Personal messages are copied into a separate list
 * of message/Boolean pairs flagged by MessageIntentFactory.isMessageActionable, while public taps
 * read items straight from the pager. currentTab (1 personal, 2 public) decides which list
 * load-more, open and delete act on, and must stay in step with the fragment's selected tab.
 */
package com.hikvision.park.user.message;

import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.MessageIntentFactory;
import com.hikvision.park.common.util.PageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表展示p层
 */
public class UserMessageListPresenter extends BasePresenter<MessageListContract.View> implements MessageListContract
        .Presenter {

    /**
     * This one list instance is passed to the view on every load, and the view's adapter keeps the
     * first reference, so it is cleared and refilled, never replaced.
     */
    private List<ModifierData<MessageBean, Boolean>> personalMessages = new ArrayList<>();
    /**
     * 1 is personal and 2 is public; written by setTabType, switchToPersonal and switchToPublic.
     */
    private int currentTab = 1;
    private PageLoader<MessageBean> personalPager = new PageLoader<>();
    private PageLoader<MessageBean> publicPager = new PageLoader<>();

    UserMessageListPresenter() {
        // The personal callback appends the items of each arriving page, clearing first when the
        // page is 0 or 1. Page 1 after a refresh replaces the list, and page 2 is added to its
        // end.
        personalPager.setCallback(new PageLoader.PageLoadCallback<MessageBean>() {
            @Override
            public void onDataLoaded(int page, List<MessageBean> items) {
                if (page == 1 || page == 0) {
                    personalMessages.clear();
                }
                personalMessages.addAll(toModifierList(items));
                getView().showPersonalMessages(personalMessages);
            }

            @Override
            public void onPageLoaded(int page, List<MessageBean> allItem) {

            }
        });
        // The public callback passes the pager's list straight to the view; openMessage indexes
        // publicPager.getItems() for taps on that list.
        publicPager.setCallback(new PageLoader.PageLoadCallback<MessageBean>() {
            @Override
            public void onPageLoaded(int page, List<MessageBean> allItems) {
                getView().showPublicMessages(allItems);
            }
        });
    }

    private List<ModifierData<MessageBean, Boolean>> toModifierList(List<MessageBean> items) {
        List<ModifierData<MessageBean, Boolean>> modifierList = new ArrayList<>();
        for (MessageBean item : items) {
            modifierList.add(new ModifierData<MessageBean, Boolean>(item,
                    MessageIntentFactory.isMessageActionable(item)));
        }
        return modifierList;
    }

    @Override
    protected void attachView(MessageListContract.View view) {
        super.attachView(view);
    }

    private void openMessageDetail(MessageBean message) {
        Intent intent = MessageIntentFactory.buildMessageIntent(getContext(), message);
        getView().startIntent(intent);
    }

    @Override
    protected void detachView() {
        super.detachView();
    }

    /**
     * 标记所有消息为已读
     */
    @Override
    public void markAllRead() {
        // Sent without a loading indicator; on success the stored unread count drops to 0, which
        // the fragment reads for the badge.
        MessageReadRequest request = new MessageReadRequest();
        request.setMessageId(0L);
        subscribeWithLoading(ApiRequests.readMessage(request), false,
                bean -> AppPrefs.setUnreadMessageCount(getContext(), 0));
    }

    /**
     * 加载个人页面
     */
    @Override
    public void loadPersonalPage() {
        // The pager supplies the page number and receives the result, so paging state lives in the
        // pager, not here.
        subscribe(ApiRequests.getPersonalMessageList(personalPager.getNextPage(), 20),
                result -> personalPager.onPageLoaded(result));
    }

    /**
     * 加载公共列表页面
     */
    @Override
    public void loadPublicPage() {
        subscribe(ApiRequests.getPublicMessageList(publicPager.getNextPage(), 20),
                result -> publicPager.onPageLoaded(result));
    }

    /**
     * 删除消息
     */
    @Override
    public void deleteMessage(int position) {
        // Only personal messages can be deleted; on the public tab this does nothing. The item is
        // removed and the list refreshed before the delete request is sent, and success only shows
        // a toast.
        if (currentTab == 1) {
            MessageBean message = personalMessages.get(position).getData();
            personalMessages.remove(position);
            getView().refreshPersonalList();
            subscribe(ApiRequests.deleteMessage(message.getMessageId()), bean ->
                    getView().showDeleteSuccess()
            );
        }
    }

    /**
     * 检查通知状态
     */
    @Override
    public void checkNotificationState() {
        // The tip is hidden when notifications are enabled or when the user has closed it, which
        // writes this flag.
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()
                || (Boolean) SPUtils.get(getContext(), "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG", false)) {
            getView().showNotificationTip(false);
        } else {
            getView().showNotificationTip(true);
        }
    }

    public void setTabType(int type) {
        this.currentTab = type;
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        // The end of a list is reported to the view only when the active pager has no more pages;
        // otherwise the next page is requested.
        if (currentTab == 1) {
            if (personalPager.hasMore()) {
                loadPersonalPage();
            } else {
                getView().onPersonalLoadMoreEnd();
            }
        } else {
            if (publicPager.hasMore()) {
                loadPublicPage();
            } else {
                getView().onPublicLoadMoreEnd();
            }
        }
    }

    /**
     * 查看消息
     */
    @Override
    public void openMessage(int position) {
        if (currentTab == 1) {
            // Taps on unflagged personal messages are ignored, matching the hint the view shows
            // only for flagged items.
            if (!personalMessages.get(position).getMod()) {
                return;
            }
            openMessageDetail(personalMessages.get(position).getData());
        } else {
            openMessageDetail(publicPager.getItems().get(position));
        }
    }

    @Override
    public void switchToPersonal() {
        // The list is cleared at once and the page index reset, so the next load starts over and
        // the view shows nothing stale in between.
        personalMessages.clear();
        personalPager.setPageIndex(0);
        currentTab = 1;
    }

    @Override
    public void switchToPublic() {
        publicPager.setPageIndex(0);
        currentTab = 2;
    }
}
