/*
 * Keeps the paged invoiceable records and the selection for one invoice type. Pages come from the
 * parking or package request. Loaded records are marked choosable when nothing is selected or when
 * they belong to the selected park, so a selection stays within one park. toggleRecord flips a
 * record, recounts the totals and recomputes which records are choosable. submitSelection sends
 * the selected record ids with their park to create an invoice and hands the returned URL to the
 * view.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.admininvoice.AdminInvoiceActivity;
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOrderChoosePresenter extends BasePresenter<InvoiceOrderChooseContract.ChooseView>
    implements InvoiceOrderChooseContract.Presenter {

    /**
     * Holds the records loaded so far across pages; positions from the view index into its items.
     */
    private PageLoader<InvoiceRecord> records;
    /**
     * "-1" means no park is selected; otherwise this is the park id of the current selection.
     */
    private String selectedParkId = "-1";
    private int invoiceType;

    InvoiceOrderChoosePresenter() {
        this.records = new PageLoader<>();
        records.setCallback(new PageLoader.PageLoadCallback<InvoiceRecord>() {
            @Override
            public void onPageLoaded(int currentPage, List<InvoiceRecord> list) {
                for (InvoiceRecord r : list) {
                    // Newly loaded records follow the current selection, so a later page cannot
                    // add records from another park.
                    r.setChoosable(TextUtils.equals(selectedParkId, "-1") || TextUtils.equals(selectedParkId, r.getParkId()));
                }
                getView().showRecords(list);
                // Totals are reset only when nothing is selected, since a live selection keeps the
                // totals from the last toggle.
                if (TextUtils.equals(selectedParkId, "-1")) {
                    getView().updateTotal(0, 0);
                }
            }

            @Override
            public void onLoadFailed(int nextPage) {
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }


    @Override
    public void loadRecords(int page) {
        if (page == 1) {
            // Reloading from page 1 drops the park restriction, so new records all start
            // choosable.
            selectedParkId = "-1";
        }
        switch (invoiceType) {
            case AdminInvoiceActivity.InvoiceType.PARKING:
                loadParkRecords(page);
                break;
            case AdminInvoiceActivity.InvoiceType.BAG:
                loadBagRecords(page);
                break;
            default:
                break;
        }
    }


    @Override
    public void loadMore() {
        if (records.hasMore()) {
            loadRecords(records.getNextPage());
        } else {
            if (getView() != null) {
                getView().onLoadFinished();
            }
        }
    }

    @Override
    public void submitSelection() {
        String parkName = null;
        String parkId = null;
        List<String> orderIds = new ArrayList<>();

        // The park id and name come from the first selected record; the choosable rule keeps all
        // selected records in that park.
        for (InvoiceRecord r : records.getItems()) {
            if (!r.isSelected()) {
                continue;
            }
            if (orderIds.isEmpty()) {
                parkId = r.getParkId();
                parkName = r.getParkName();
            }
            orderIds.add(r.getRecordId());
        }
        if (orderIds.isEmpty()) {
            return;
        }
        subscribe(ApiRequests.createInvoice(invoiceType, parkName, parkId, orderIds), response -> {
            getView().openInvoiceWeb(response.getUrl());
        });
    }

    @Deprecated
    private void clearRecords(List<InvoiceRecord> items) {
    }

    @Override
    public void toggleRecord(int position) {
        // A position past the loaded items is ignored.
        if (position > records.getItems().size() - 1) { // 位置超出已加载记录时忽略
            return;
        }
        InvoiceRecord record = records.getItems().get(position);
        if (!record.isChoosable()) {
            getView().showCannotChoose();
            return;
        }
        if (record.isSelected()) {
            record.setSelected(false);
        } else {
            record.setSelected(true);
        }
        int totalCount = 0;
        int totalAmount = 0;
        for (InvoiceRecord r : records.getItems()) {
            if (!r.isSelected()) {
                continue;
            }
            // The last selected record sets the park; all selected records share it because only
            // choosable records can be ticked.
            selectedParkId = r.getParkId();
            totalCount++;
            totalAmount += r.getAmount();
        }
        if (totalCount == 0) {
            selectedParkId = "-1";
        }
        // Example: ticking a 500-fen record in park A gives totals 1 and 500 and marks records of
        // other parks unchoosable; unticking it resets the park to "-1" and makes every record
        // choosable.
        for (InvoiceRecord r : records.getItems()) {
            if (totalCount > 0 && !TextUtils.equals(selectedParkId, r.getParkId())) {
                r.setChoosable(false);
            } else {
                r.setChoosable(true);
            }
        }
        getView().updateTotal(totalCount, totalAmount);
        getView().notifyDataChanged();
    }

    private void loadBagRecords(int page) {
        // Both loaders request PageLoader.PAGE_SIZE records per page and hand the response to
        // records.
        subscribe(ApiRequests.getInvoiceableBagRecords(page, PageLoader.PAGE_SIZE)
                , response -> records.onPageLoaded(response)
        );
    }

    private void loadParkRecords(int page) {
        subscribe(ApiRequests.getInvoiceableParkRecords(page, PageLoader.PAGE_SIZE)
                , response -> records.onPageLoaded(response));
    }
}
