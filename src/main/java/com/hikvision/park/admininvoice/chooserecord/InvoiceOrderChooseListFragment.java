/*
 * Lists invoiceable records for the invoice type given in the arguments and lets the user tick
 * records and submit them. The presenter loads page one when the view is ready, loads further
 * pages when the list is scrolled near its end, and reports selection totals through updateTotal.
 * Submitting opens the invoice web page and sets needRefresh, so coming back reloads page one and
 * clears the selection. The adapter is built once from the first non-empty list, and later pages
 * only notify it.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.R;
import com.hikvision.park.admininvoice.AdminInvoiceActivity;
import com.hikvision.park.admininvoice.InvoiceWebViewActivity;
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.base.BaseMvpFragment;

import java.util.List;

public class InvoiceOrderChooseListFragment extends BaseMvpFragment<InvoiceOrderChoosePresenter>
        implements InvoiceOrderChooseContract.ChooseView {

    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private RelativeLayout nextLayout;
    // 开票类型
    private int invoiceBusi;
    private TextView countTv;
    private TextView amountTv;
    private Button nextBtn;
    // 来自发票详情页面的重定向状态，必须刷新
    private boolean needRefresh;

    @Override
    public InvoiceOrderChoosePresenter createPresenter() {
        return new InvoiceOrderChoosePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must reach the presenter before onViewReady starts the first load, since
        // loadRecords switches on it.
        invoiceBusi = getArguments().getInt("invoice_busi");
        presenter.setInvoiceType(invoiceBusi);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_park_record, container, false);
        recyclerView = root.findViewById(R.id.park_record_list_rv);
        emptyView = root.findViewById(R.id.empty_view_fl);
        TextView emptyTipTv = emptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_empty_no_order, 0, 0);
        emptyTipTv.setText(R.string.no_park_record_for_invoice);
        nextLayout = root.findViewById(R.id.next_layout);
        countTv = root.findViewById(R.id.count_tv);
        amountTv = root.findViewById(R.id.amount_tv);

        String tip = getString(R.string.choose_record_amount_total, AmountUtils.fen2yuan(0));
        // Characters from index 5 to the end of the formatted text get the statistics color.
        amountTv.setText(buildColoredText(5, tip.length(), tip));

        tip = getString(R.string.choose_record_count_total, 0);
        countTv.setText(buildColoredText(5, tip.length(), tip));
        // The totals bar stays hidden until showRecords gets a non-empty list.
        nextLayout.setVisibility(View.GONE);

        nextBtn = root.findViewById(R.id.next_btn);
        // Only updateTotal enables it, when at least one record is selected.
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitSelection();
            }
        });

        initSwipeRefreshLayout(root.findViewById(R.id.swipe_refresh_layout));
        return root;
    }

    private SpannableString buildColoredText(int start, int end, String tip) {
        return SpanStringUtils.getColorSpanStr(tip, getResources()
                .getColor(R.color.invoice_statistics), start, end);
    }

    @Override
    public void onDestroyView() {
        // Removing the listener keeps scrolling of a destroyed view from calling loadMore.
        recyclerView.clearOnScrollListeners();
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Any other type leaves the toolbar title unchanged.
        switch (invoiceBusi){
            case AdminInvoiceActivity.InvoiceType.PARKING:
                setToolbarTitle(getString(R.string.choose_park_fee_record_for_invoice));
                break;
            case AdminInvoiceActivity.InvoiceType.BAG:
                setToolbarTitle(getString(R.string.choose_bag_record_for_invoice));
                break;
            default:
                break;
        }
        if (needRefresh) {
            // The flag is reset first so only the first resume after openInvoiceWeb reloads; page
            // 1 also clears the presenter's park selection.
            needRefresh = false;
            presenter.loadRecords(1);
        }
    }


    @Override
    public void notifyDataChanged() {
        // Rebinds every row so that changed selected and choosable flags from toggleRecord show.
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    private RecordListStickyAdapter.OnItemClickListener itemClickListener
            = new RecordListStickyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(InvoiceRecord record, int position) {
            // The adapter position is used as the index into the presenter's loaded records.
            presenter.toggleRecord(position);
        }
    };

    @Override
    public void openInvoiceWeb(String url) {
        // Set before leaving so that onResume reloads when the user comes back from the invoice
        // page.
        needRefresh = true;
        Intent intent = new Intent(getActivity(), InvoiceWebViewActivity.class);
        intent.putExtra("title", getString(R.string.invoice));
        intent.putExtra("invoice_url", url);
        startActivity(intent);
    }

    @Override
    public void showRecords(List<InvoiceRecord> recordList) {
        // The adapter is created only once. Later pages just notify, so the list the adapter holds
        // must be the one that grows. Whether the empty view or the list is shown is decided by
        // each result until one has records; the divider is added only once.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This check is needed because the empty branch leaves the adapter null, so this path
            // can run again on later results.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                        0,
                        1, getResources().getColor(R.color.navigation_divider_line_color)));
            }
            if (recordList.isEmpty()) {
                // With no adapter set, the next result comes through this branch again and can
                // still build the list.
                recyclerView.setVisibility(View.GONE);
                nextLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // This layout manager replaces the one set above and is the one the scroll
                // listener queries.
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                RecordListStickyAdapter adapter = new RecordListStickyAdapter(recordList, getActivity());
                adapter.setOnItemClickListener(itemClickListener);
                StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
                recyclerView.addItemDecoration(decoration);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Remembers whether the latest scroll moved down, so that reaching the end by
                    // scrolling up does not load more.
                    boolean scrolledDown = false;

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                            // With 40 items, a last fully visible position of 35 or more after a
                            // downward scroll calls loadMore; a position of 30 does not.
                            if (lastPos >= layoutManager.getItemCount() - 5 && scrolledDown) {
                                presenter.loadMore();
                            }
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // A positive dy moves toward later items; a zero or upward scroll clears
                        // the flag.
                        scrolledDown = dy > 0;
                    }
                });
            }
        }
    }

    @Override
    public void updateTotal(int count, int amount) {
        // amount arrives in fen and is shown converted to yuan.
        String amountTip = getString(R.string.choose_record_amount_total, AmountUtils.fen2yuan(amount));
        amountTv.setText(buildColoredText(5, amountTip.length(), amountTip));
        String countTip = getString(R.string.choose_record_count_total, count);

        countTv.setText(buildColoredText(5, countTip.length(), countTip));
        nextBtn.setEnabled(count != 0);
    }

    @Override
    public void showCannotChoose() {
        ToastUtils.showShortToast(getActivity(), R.string.record_cannot_choose, false);
    }


    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The menu is cleared first so that only the explanation item appears.
        inflater.inflate(R.menu.explain_invoice,menu);
    }

    @Override
    public boolean onViewReady() {
        // First load of page 1 once the view is ready; page 1 also resets the selection.
        presenter.loadRecords(1);
        return false;
    }
}
