/*
 * Shows the list over the PageLoader's items. loadPage requests a page and hands the result to
 * PageLoader.onPageLoaded, whose callback sets the empty view and completes or ends the adapter's
 * load-more state. Every request goes through request(), which shows loading, hides it when the
 * request ends either way, and collects the subscription so onDestroy cancels any request still
 * running. Page 1 is loaded at start and again each time the back stack empties.
 */
package com.hikvision.park.admininvoice.invoicerecord.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.exception.ApiException;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.admininvoice.InvoiceWebViewActivity;
import com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain.SendInvoiceAgainFragment;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.InvoiceInfo;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The invoices issued to the driver (AdminInvoiceActivity opens it with bundle{invoice_mode 2}),
 * newest first, a page at a time as the list is scrolled to its end. A click on an invoice asks
 * for its detail and shows its page (InvoiceWebViewActivity); "send again" on an invoice puts
 * SendInvoiceAgainFragment over the list, and the list reloads when it is left.
 */
public class InvoiceRecordListActivity extends BaseActivity {

    /**
     * Owns the paging state: the items, the next page number and whether more pages remain. The
     * adapter is built over its item list.
     */
    private final PageLoader<InvoiceInfo> invoices = new PageLoader<>();
    /**
     * Collects every request, both pages and details, so that one dispose cancels them all.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private CommonAdapter<InvoiceInfo> adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_record_list);
        setToolbarTitle(getString(R.string.invoice_record));
        RecyclerView recyclerView = findViewById(R.id.invoice_record_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<InvoiceInfo>(this, R.layout.invoice_list_item_layout, invoices.getItems()) {
            @Override
            protected void convert(ViewHolder holder, InvoiceInfo invoice, int position) {
                holder.setText(R.id.park_name_tv, invoice.getParkName());
                holder.setText(R.id.invoice_amount_tv, getString(R.string.yuan, AmountUtils.fen2yuan(invoice.getAmount())));
                holder.setText(R.id.invoice_time_tv, invoice.getCreateTime());
                holder.setText(R.id.email_tv, TextUtils.isEmpty(invoice.getEmail()) ? getString(R.string.invoice_not_sent)
                        : getString(R.string.invoice_sent_to, invoice.getEmail()));
                holder.setOnClickListener(R.id.send_again_tv, v -> sendAgain(invoice));
            }
        };
        // position is used as an index into the loader's items, the same list the adapter was
        // given.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openDetail(invoices.getItems().get(position)));
        // Each time the list reaches its end, the loader is asked which page comes next.
        adapter.setOnLoadMoreListener(() -> loadPage(invoices.getNextPage()), recyclerView);
        recyclerView.setAdapter(adapter);
        invoices.setCallback(new PageLoader.PageLoadCallback<InvoiceInfo>() {
            @Override
            public void onPageLoaded(int page, List<InvoiceInfo> items) {
                // The empty view is set only after a response arrives, so the empty layout never
                // shows while page 1 is still loading.
                adapter.setEmptyView(R.layout.invoice_list_empty_view, recyclerView);
                if (invoices.hasMore()) {
                    // While more pages remain, the footer goes back to waiting for the next scroll
                    // to the end; otherwise it shows the end.
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        });
        // Back from sending again: the title and the list (its e-mail addresses) come back.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setToolbarTitle(getString(R.string.invoice_record));
                // The reload shows changes made while the fragment was open, such as a new
                // address.
                loadPage(1);
            }
        });
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super means no late response runs its callback on a finished activity.
        requests.dispose();
        super.onDestroy();
    }

    private void loadPage(int page) {
        request(ParkApi.getInstance(this).fetchInvoiceRecords(page, PageLoader.PAGE_SIZE), invoices::onPageLoaded);
    }

    private void openDetail(InvoiceInfo invoice) {
        // The page opens only after the detail arrives; on failure request() shows a toast and
        // nothing opens.
        request(ParkApi.getInstance(this).fetchInvoiceRecord(invoice.getGroupId(), invoice.getInvoiceId()), detail -> {
            Intent intent = new Intent(this, InvoiceWebViewActivity.class);
            intent.putExtra("title", getString(R.string.invoice_detail));
            intent.putExtra("invoice_url", detail.getUrl());
            startActivity(intent);
        });
    }

    private void sendAgain(InvoiceInfo invoice) {
        Bundle args = new Bundle();
        args.putSerializable("invoiceInfo", invoice);
        SendInvoiceAgainFragment fragment = new SendInvoiceAgainFragment();
        fragment.setArguments(args);
        // add, not replace, keeps the list under the fragment; addToBackStack lets back remove it,
        // which triggers the reload in initView.
        getSupportFragmentManager().beginTransaction().add(R.id.ui_container, fragment).addToBackStack(null).commit();
    }

    /** Shows loading while the request runs; a refusal shows the server's message. */
    private <T> void request(Single<T> single, Consumer<T> onSuccess) {
        showLoading();
        // doFinally runs on success, error and disposal alike, so the loading indicator is hidden
        // however the request ends; errors that are not ApiException show the generic network
        // message.
        requests.add(single.doFinally(this::hideLoading).subscribe(onSuccess, e -> ToastUtils.showShortToast(this,
                e instanceof ApiException ? ((ApiException) e).getErrorMessage() : getString(R.string.server_or_network_error), false)));
    }
}
