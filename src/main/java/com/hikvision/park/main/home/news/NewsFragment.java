/*
 * Shows the home page's news list in a RecyclerView. The first list delivered builds an adapter
 * bound to that list and reveals the root card. Later deliveries only notify the adapter, which
 * works because the presenter refills the same list instance. Tapping an item opens the shared web
 * view activity, either at the item's jump URL or, when it has none, with type 1001 and the news
 * id. The view-more button opens a web page with the same 1001 code.
 */
package com.hikvision.park.main.home.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.api.bean.w0.NewsItem;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.util.WebPageHelper;

import java.util.List;

public class NewsFragment extends BaseMvpFragment<NewsPresenter> implements NewsContract.View {

    /**
     * Set in onCreateView and used in onDestroyView, so onDestroyView relies on onCreateView
     * having run.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_news_list)
    RecyclerView mRvNewList;

    @BindView(R.id.cv_root)
    View mCvRoot;

    @Override
    public NewsPresenter createPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void showNews(List<NewsItem> newsList) {
        // Later calls only refresh: the adapter keeps the list passed on the first call, so a
        // different list object passed here would not be shown.
        if (mRvNewList.getAdapter() != null) {
            mRvNewList.getAdapter().notifyDataSetChanged();
        }
        else {
            BaseQuickAdapter adapter = new CommonAdapter<NewsItem>(
                    R.layout.home_news_list_item_layout, newsList) {
                @Override
                protected void convert(ViewHolder helper, NewsItem item, int position) {
                    helper.setText(R.id.tv_news_title, item.getTitle());
                    helper.setText(R.id.tv_news_content, item.getContent());
                    helper.setText(R.id.tv_create_date, item.getCreateDate());
                    // Like and view counts are hidden unless status is null or 1; e.g. status 2
                    // hides both, while status 1 or null shows them.
                    helper.setVisible(R.id.tv_like_num,
                            item.getStatus() == null || item.getStatus() == 1);
                    helper.setText(R.id.tv_like_num, String.valueOf(item.getLikeNum()));
                    helper.setVisible(R.id.tv_view_num,
                            item.getStatus() == null || item.getStatus() == 1);
                    helper.setText(R.id.tv_view_num, String.valueOf(item.getViewNum()));
                    SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_news_pic);
                    // An item with a null or empty picture URL hides the image with GONE, so it
                    // takes no space in the row.
                    if (TextUtils.isEmpty(item.getPicUrl())) {
                        simpleDraweeView.setVisibility(View.GONE);
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        simpleDraweeView.setImageURI(Uri.parse(item.getPicUrl()));
                    }
                }
            };

            adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                // Reads from the list captured on the first call, which stays current because the
                // presenter refills it in place.
                NewsItem item = newsList.get(position);
                Intent newsIntent = new Intent(requireContext(), CommonWebViewActivity.class);
                WebViewParams params;
                // Without a jump URL the detail page is addressed by news id and type 1001; with
                // one, that URL is opened directly.
                if (TextUtils.isEmpty(item.getJumpUrl())) {
                    params = new WebViewParams()
                            .setTitle(getString(R.string.news_detail))
                            .setType(1001)
                            .setNewsId(item.getNewsId());
                }
                else {
                    params = new WebViewParams()
                            .setTitle(getString(R.string.news_detail))
                            .setUrl(item.getJumpUrl());
                }
                // The activity receives the parameters under the key web_info.
                newsIntent.putExtra("web_info", params);
                startActivity(newsIntent);
            });
            mRvNewList.setAdapter(adapter);
            // The root card is made visible only here, when the first list is delivered.
            mCvRoot.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_in_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Vertical list with a divider of the configured height and color between rows.
        mRvNewList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvNewList.addItemDecoration(new RecyclerViewDivider(
                requireContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.divider_line_height),
                getResources().getColor(R.color.navigation_divider_line_color)));
        // Fixed size lets item changes skip re-measuring the RecyclerView; with nested scrolling
        // off, the list scrolls with its parent rather than on its own.
        mRvNewList.setHasFixedSize(true);
        mRvNewList.setNestedScrollingEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the view fields are not used after the view is
        // gone.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_view_more)
    public void viewMore(View view) {
        // Opens the web page for code 1001, the same type the detail parameters use when an item
        // has no jump URL.
        WebPageHelper.openWebPage(
                requireContext(), 1001);
    }

    @Override
    public boolean onBackPressed() {
        // Reloads the news and returns true on every back press.
        mPresenter.loadNews();
        return true;
    }
}
