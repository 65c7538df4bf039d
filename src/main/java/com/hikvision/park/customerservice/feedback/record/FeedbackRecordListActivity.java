/*
 * Shows the user's feedback records in a paged list and opens the detail screen for a tapped
 * record. When data is first loaded, the presenter is asked for page 1. When that page arrives,
 * showRecords builds the adapter around it and registers the load-more listener, which asks the
 * presenter for the next page as the user scrolls. showLoadMoreComplete and showLoadMoreEnd act on
 * the adapter, so they need showRecords to have run first.
 */
package com.hikvision.park.customerservice.feedback.record;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.customerservice.feedback.detail.FeedBackDetailActivity;

import java.util.List;

public class FeedbackRecordListActivity extends
    BaseMvpActivity<FeedbackRecordListPresenter> implements
    FeedbackRecordContract.View {

  private RecyclerView recyclerView;
  private CommonAdapter<FeedbackRecord> adapter;

  @Override
  protected void initIntentData() {

  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_feedback_record_list);
    setToolbarTitle(getString(R.string.feedback_record));
    recyclerView = findViewById(R.id.feedback_record_list_recycler_view);
    setStateView(recyclerView);
  }

  @Override
  public FeedbackRecordListPresenter createPresenter() {
    return new FeedbackRecordListPresenter();
  }

  @Override
  public void showLoadMoreEnd() {
    adapter.loadMoreEnd();
  }

  @Override
  public void showLoadMoreComplete() {
    // No new items are passed in. The adapter redraws the list it was given for page 1, so later
    // records appear only if that same list has grown.
    adapter.notifyDataSetChanged();
    adapter.loadMoreComplete();
  }

  @Override
  protected boolean loadData() {
    mPresenter.loadPage(1);
    return false;
  }

  @Override
  public void openDetail(Long recordId) {
    Intent intent = new Intent(this, FeedBackDetailActivity.class);
    // Only the record id is passed here. The tap handler in showRecords also passes the biz type
    // and appeal id.
    intent.putExtra("record_id", recordId);
    startActivity(intent);
  }

  @Override
  public void showRecords(final List<FeedbackRecord> records) {
    // Sets up the list around the page-1 records, and the adapter keeps this same list object.
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 0, 0));
    (adapter = new CommonAdapter<FeedbackRecord>(this,
        R.layout.feedback_record_list_item_layout, records) {
      @Override
      protected void convert(ViewHolder holder, FeedbackRecord item,
          int position) {
        holder.setText(R.id.tv_record_title, item.getTitle());
        holder.setText(R.id.tv_record_content, item.getContent());
        holder.setText(R.id.tv_feedback_time,
            FeedbackRecordListActivity.this.getString(R.string.feed_back_time_s,item.getFeedbackTime()));
        holder.setText(R.id.tv_feedback_state,
            FeedbackRecordListActivity.this.getString(R.string.feed_back_state_s,item.getState()));
      }
    }).setOnItemClickListener((adapter,view, position) -> {
        // Reads the tapped record from the list passed to showRecords, not from the presenter, so
        // the position must index that list.
        Intent intent = new Intent(this, FeedBackDetailActivity.class);
        intent.putExtra("feed_back_biz_type", records.get(position).getBizType());
        intent.putExtra("record_id", records.get(position).getRecordId());
        intent.putExtra("appeal_id", records.get(position).getAppealId());
        startActivity(intent);
    });
    // The empty-feedback layout is shown when the list has no records.
    adapter.setEmptyView(R.layout.empty_view_for_feedback_list, recyclerView);
    adapter.setEnableLoadMore(true);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Runs as the list nears its end. The presenter then either loads the next page or reports
        // that none is left.
        mPresenter.loadNextPage();
      }
    }, recyclerView);
    recyclerView.setAdapter(adapter);
  }
}
