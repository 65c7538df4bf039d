/*
 * Renders the message screen as two tabs over one swipe-refresh layout: position 0 shows personal
 * messages and position 1 public messages, each in its own RecyclerView that is shown or hidden on
 * tab change. Each list's adapter is built on its first data delivery from
 * UserMessageListPresenter, and later deliveries only refresh that adapter. Tab selection,
 * pull-to-refresh, load-more, item taps, long presses and back presses all call into the
 * presenter, which answers through the View methods here. A tip bar asking the user to enable
 * notifications is shown or hidden on each resume, based on the presenter's check.
 */
package com.hikvision.park.user.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.badge.BadgeUtils;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.AppPrefs;

import java.util.Calendar;
import java.util.List;

/**
 * 消息列表展示页面
 */
public class UserMessageListFragment extends BaseMvpFragment<UserMessageListPresenter> implements MessageListContract
        .View {

    /**
     * Tabs are added in code, so index 0 is always the personal tab and index 1 the public tab;
     * loadCurrentTab and onRefresh rely on this.
     */
    private TabLayout tabLayout;
    private RelativeLayout notificationTipLayout;
    private RecyclerView personalMessageList, publicMessageList;
    private CommonAdapter<ModifierData<MessageBean, Boolean>> personalAdapter;
    private CommonAdapter<MessageBean> publicAdapter;
    /**
     * Set by markRefreshOnResume from the host activity and consumed once in onResume.
     */
    private boolean refreshOnResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Syncs the badge with the unread count stored in AppPrefs, which markAllRead in the
        // presenter resets to 0 on success.
        BadgeUtils.updateBadage(context, 2, AppPrefs.getUnreadMessageCount(context));
        EventTracker.onEventValue(getActivity(), "msg_list_type", getString(R.string.notification_message));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_message_list, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are added before the listener is registered, so the selection the first added
        // tab gets does not reach onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.notification_message));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.public_message));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 maps to presenter tab type 1 and position 1 to type 2; setTabType
                // must run before any load so that later load-more, open and delete calls act on
                // the right list. The null-adapter check loads a page only on the first visit to a
                // tab; returning to it reuses what is already shown.
                if (tab.getPosition() == 0) {
                    publicMessageList.setVisibility(View.GONE);
                    personalMessageList.setVisibility(View.VISIBLE);
                    presenter.setTabType(1);
                    if (personalMessageList.getAdapter() == null) {
                        presenter.loadPersonalPage();
                    }
                    // Every switch back to the personal tab marks all messages read again.
                    presenter.markAllRead();
                } else {
                    personalMessageList.setVisibility(View.GONE);
                    publicMessageList.setVisibility(View.VISIBLE);
                    presenter.setTabType(2);
                    if (publicMessageList.getAdapter() == null) {
                        presenter.loadPublicPage();
                    }
                }
                BadgeUtils.updateBadage(context, 2, AppPrefs.getUnreadMessageCount(context));
                EventTracker.onEventValue(getActivity(), "msg_list_type", getString(tab.getPosition() == 0 ?
                        R.string.notification_message : R.string.public_message));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        notificationTipLayout = view.findViewById(R.id.notification_open_tip_layout);
        // The close button writes NOTIFICATION_ENABLE_TIP_CLOSE_FLAG, which checkNotificationState
        // reads, so a closed tip stays hidden on later resumes even while notifications remain
        // off.
        view.findViewById(R.id.open_btn).setOnClickListener(v -> openNotificationSettings());
        view.findViewById(R.id.close_btn).setOnClickListener(v -> {
            notificationTipLayout.setVisibility(View.GONE);
            SPUtils.put(context, "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG", true);
        });
        personalMessageList = view.findViewById(R.id.personal_message_list_recycler_view);
        publicMessageList = view.findViewById(R.id.public_message_list_recycler_view);
        initSwipeRefreshLayout(view.findViewById(R.id.message_list_layout));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.my_message));
        // Rechecked on each resume so the tip disappears once the user comes back from the
        // settings screen with notifications enabled.
        presenter.checkNotificationState();
        // The flag is cleared before loading so one new intent causes exactly one reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadCurrentTab();
        }
        // Runs on every resume, whichever tab is selected.
        presenter.markAllRead();
    }

    @Override
    public UserMessageListPresenter createPresenter() {
        return new UserMessageListPresenter();
    }

    @Override
    public void showPersonalMessages(List<ModifierData<MessageBean, Boolean>> messages) {
        // The adapter is created only once. Later calls ignore their argument and just refresh,
        // which works because the presenter always passes its single personalMessages list, the
        // same list the convert closure below captured.
        if (personalAdapter != null) {
            refreshPersonalList();
            return;
        }
        personalMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        personalMessageList.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        personalAdapter = new CommonAdapter<ModifierData<MessageBean, Boolean>>(getActivity(), R.layout
                .message_list_item_layout, messages) {

            @Override
            protected void convert(ViewHolder holder, ModifierData<MessageBean, Boolean> item, int position) {
                MessageBean messageBean = item.getData();
                // createTime is treated as "yyyy-MM-dd HH:mm…": characters 0–10 give the day
                // compared for the header and 11–16 the hour and minute shown, so it must hold at
                // least 16 characters or substring throws.
                holder.setText(R.id.date_tv, formatDate(messageBean.getCreateTime()));
                // Show the date header only on the first message of each day
                if (position == 0 || !TextUtils.equals(messages.get(position - 1).getData().getCreateTime()
                                .substring(0, 10), messageBean.getCreateTime().substring(0, 10))) {
                    holder.setVisible(R.id.date_tv, true);
                } else {
                    holder.setVisible(R.id.date_tv, false);
                }
                holder.setText(R.id.message_time_tv, messageBean.getCreateTime().substring(11, 16));
                holder.setText(R.id.message_title_tv, messageBean.getTitle());
                holder.setText(R.id.message_content_tv, messageBean.getContent());
                // The Boolean is the flag the presenter fills from
                // MessageIntentFactory.isMessageActionable; only flagged messages get the "click
                // to view" hint, and the presenter's openMessage ignores taps on the others.
                if (item.getMod()) {
                    holder.setText(R.id.view_message_tv, getString(R.string.click_to_view_message));
                    holder.setVisible(R.id.view_message_tv, true);
                } else {
                    holder.setVisible(R.id.view_message_tv, false);
                }
            }
        };
        personalAdapter.setOnItemClickListener((adapter, view, position) -> {
            EventTracker.onEvent(getActivity(), "msg_details");
            presenter.openMessage(position);
        });
        // Deletion waits for confirmation, and the position is captured at long-press time;
        // returning true consumes the long press so no click follows.
        personalAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage(getString(R.string.confirm_delete_message_or_not));
            dialog.setOnConfirmListener(flag -> {
                if (flag) {
                    presenter.deleteMessage(position);
                }
            });
            dialog.show(getChildFragmentManager(), null);
            return true;
        });
        personalAdapter.setEmptyView(R.layout.empty_view_for_message_list, personalMessageList);
        personalAdapter.setEnableLoadMore(true);
        // Load-more goes through presenter.loadMore, which chooses the pager by its currentTab
        // rather than by which list fired.
        personalAdapter.setOnLoadMoreListener(() -> presenter.loadMore(), personalMessageList);
        personalMessageList.setAdapter(personalAdapter);
    }

    @Override
    public void showPublicMessages(List<MessageBean> messages) {
        // Same once-only setup as the personal list; later deliveries only refresh, and taps are
        // resolved against publicPager.getItems(), not this argument.
        if (publicAdapter != null) {
            refreshPublicMessages();
            return;
        }
        publicMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        publicMessageList.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        publicAdapter = new CommonAdapter<MessageBean>(getActivity(), R.layout.message_list_item_layout, messages) {

            @Override
            protected void convert(com.hikvision.park.common.adapter.base.ViewHolder holder, MessageBean
                    item, int position) {
                holder.setText(R.id.date_tv, formatDate(item.getCreateTime()));
                // Show the date header only on the first message of each day
                if (position == 0 || !TextUtils.equals(messages.get(position - 1).getCreateTime().substring(0, 10),
                        item.getCreateTime().substring(0, 10))) {
                    holder.setVisible(R.id.date_tv, true);
                } else {
                    holder.setVisible(R.id.date_tv, false);
                }
                holder.setText(R.id.message_time_tv, item.getCreateTime().substring(11, 16));
                holder.setText(R.id.message_title_tv, item.getTitle());
                holder.setText(R.id.message_content_tv, item.getContent());
                // Public message content is cut to one line with an ending ellipsis; the personal
                // adapter does not set these properties.
                TextView messageContentTv = holder.getView(R.id.message_content_tv);
                messageContentTv.setMaxLines(1);
                messageContentTv.setSingleLine();
                messageContentTv.setEllipsize(TextUtils.TruncateAt.END);
            }
        };
        // Every public tap tries to open the message. A long press only shows a toast saying
        // public messages cannot be deleted, and returns true to consume the gesture.
        publicAdapter.setOnItemClickListener((adapter, view, position) -> presenter.openMessage(position));
        publicAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                ToastUtils.showShortToast(getActivity(), getString(R.string.public_message_not_delete),false);
                return true;
        });
        publicAdapter.setEmptyView(R.layout.empty_view_for_message_list, publicMessageList);
        publicAdapter.setEnableLoadMore(true);
        publicAdapter.setOnLoadMoreListener(() -> presenter.loadMore(), publicMessageList);
        publicMessageList.setAdapter(publicAdapter);
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        // API 21 and up opens the app's notification settings. API 26 and up uses the platform
        // package extra and "app_uid", and 21-25 use the "app_package"/"app_uid" extras. Older
        // versions fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Requests the next page of the selected tab without resetting its page index, unlike
     * onRefresh.
     */
    private void loadCurrentTab() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            presenter.loadPersonalPage();
        } else {
            presenter.loadPublicPage();
        }
    }

    /**
     * Resetting the pager to index 0 first makes the following load start over, and the personal
     * callback clears its list when page 0 or 1 arrives. For example, after page 3 has loaded, a
     * pull sends the next request from the start instead of for page 4.
     */
    @Override
    protected void onRefresh() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            presenter.switchToPersonal();
            presenter.loadPersonalPage();
        } else {
            presenter.switchToPublic();
            presenter.loadPublicPage();
        }
    }

    /**
     * Reloads the selected tab and returns false, leaving the back press to the caller's own
     * handling.
     */
    @Override
    public boolean onBackPressed() {
        loadCurrentTab();
        return false;
    }

    /**
     * Package-private; called by UserMessageListActivity.onNewIntent.
     */
    void markRefreshOnResume() {
        refreshOnResume = true;
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.delete_success,true);
    }

    /**
     * 刷新个人消息列表
     */
    @Override
    public void refreshPersonalList() {
        // Needs the adapter built by showPersonalMessages first; the presenter also calls this
        // after removing a deleted item. Completing the load-more round lets the next scroll to
        // the end fire loadMore again.
        personalAdapter.notifyDataSetChanged();
        personalAdapter.loadMoreComplete();
    }

    /**
     * 刷新公共消息列表
     */
    @Override
    public void refreshPublicMessages() {
        publicAdapter.notifyDataSetChanged();
        publicAdapter.loadMoreComplete();
    }

    @Override
    public void onPersonalLoadMoreEnd() {
        // Called by the presenter when its personal pager reports no further pages, so load-more
        // stops requesting.
        personalAdapter.loadMoreEnd();
    }

    @Override
    public void onPublicLoadMoreEnd() {
        publicAdapter.loadMoreEnd();
    }

    /**
     * Null or empty input gives "". A date in the current year yields month and day only,
     * otherwise the year is added. For "yyyy-MM-dd…" in the current year the arguments are "MM"
     * and "dd"; for another year they are "yyyy-", "MM" and "dd". Too-short strings hit the catch
     * and give "".
     */
    private String formatDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String result = "";
        try {
            // The year test is a plain string prefix match against the four-digit current year.
            if (dateStr.startsWith(Integer.toString(currentYear))) {
                result = getString(R.string.month_day_format, dateStr.substring(5, 7), dateStr.substring(8, 10));
            } else {
                result = getString(R.string.year_month_day_format, dateStr.substring(0, 5),
                        dateStr.substring(5, 7), dateStr.substring(8, 10));
            }
        } catch (IndexOutOfBoundsException e) {
            // malformed date string: leave the date empty
        }
        return result;
    }

    @Override
    public void showNotificationTip(boolean show) {
        notificationTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startIntent(Intent intent) {
        // Lets the presenter launch the intents it builds through MessageIntentFactory.
        startActivity(intent);
    }
}
