/*
 * Lists plates in one of two modes taken from the arguments. In choose mode, one or several plates
 * are picked and returned to the caller. In manage mode, a tap opens vehicle detail, a long press
 * deletes and a row action sets the default plate. loadData hands busi type, park id and
 * preselected plate numbers to the presenter, which calls showPlates. showPlates builds a new
 * adapter over the presenter's own list object, while refreshPlateList only redraws the existing
 * adapter.
 */
package com.hikvision.park.user.vehicle.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.util.PlateNumUtils;
import com.hikvision.park.user.vehicle.binding.PlateBindingFragment;
import com.hikvision.park.user.vehicle.detail.VehicleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PlateListFragment extends BaseMvpFragment<PlateListPresenter> implements PlateListContract.View {

    /**
     * Compared with the busiType argument in convert and with the presenter's busi type in
     * isManageMode; comparing this Integer with an int unboxes it, so values are compared rather
     * than references.
     */
    private static final Integer BUSI_TYPE_MANAGE = 1;

    private List<PlateInfo> plates;

    private RecyclerView recyclerView;

    /**
     * 是否从其它页面选车牌跳过来的，如果是则为true，该页面显示的是可供选择的车牌
     */
    private boolean chooseMode = false;

    /**
     * 是否支持多选，如果支持多选，那么有确定按钮，车牌列表前面有选择按钮
     */
    private boolean supportMultiple = false;

    /**
     * Present only in multi-select mode. It is changed in place as rows are toggled and also tells
     * the presenter which plates to pre-check.
     */
    private ArrayList<String> selectedPlateNos;

    /**
     * Stays -1 when no arguments or no "busi_type" key were given, which the presenter treats as
     * the plain plate list.
     */
    private int busiType = -1;

    private long parkId;

    /**
     * When set, a single choice is reported through this callback followed by back navigation
     * instead of through an activity result.
     */
    private OnPlateSelectedListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plate_list, container, false);
        recyclerView = rootView.findViewById(R.id.plate_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chooseMode = bundle.getBoolean("choose_mode", false);
            supportMultiple = bundle.getBoolean("is_support_multiple", false);
            if (supportMultiple) {
                // The cast is unchecked; a missing key leaves the list null, and toggles then
                // change only the check flags.
                selectedPlateNos = (ArrayList<String>) bundle.getSerializable("choose_plate_nos");
            }
            busiType = bundle.getInt("busi_type", -1);
            parkId = bundle.getLong("park_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The confirm action exists only for multi-select choosing, so onOptionsItemSelected
        // always sends is_multiple as true.
        if (supportMultiple && chooseMode) {
            inflater.inflate(R.menu.confirm, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a null or empty list the confirm tap is not handled. Otherwise only checked plates
        // are returned; for example, 3 plates with 2 checked put a list of 2 under "plate_infos".
        if (item.getItemId() == R.id.confirm && plates != null && !plates.isEmpty()) {
            ArrayList<PlateInfo> list = new ArrayList<>();
            for (PlateInfo p : plates) {
                if (p.isCheck()) {
                    list.add(p);
                }
            }
            Intent result = new Intent();
            result.putExtra("plate_infos", list);
            result.putExtra("is_multiple", supportMultiple);
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean loadData() {
        presenter.loadPlates(busiType, parkId, selectedPlateNos);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chooseMode) {
            setToolbarTitle(getString(R.string.choose_plate));
        } else {
            setToolbarTitle(getString(R.string.vehicle_manage));
        }
    }

    @Override
    public PlateListPresenter createPresenter() {
        return new PlateListPresenter();
    }

    @Override
    public void showPlates(List<PlateInfo> plateInfos) {
        this.plates = plateInfos;
        // Choose mode and manage mode use different row layouts, and convert fills only the views
        // of the chosen layout.
        CommonAdapter<PlateInfo> adapter = new CommonAdapter<PlateInfo>(getActivity(), chooseMode
                ? R.layout.plate_choose_list_item_layout : R.layout.plate_list_item_layout, plateInfos) {

            @Override
            protected void convert(ViewHolder holder, PlateInfo plateInfo, int position) {
                AutoScalingTextView plateNumTv = holder.getView(R.id.plate_num_tv);
                plateNumTv.setTextColor(PlateNumUtils.getPlateTextColor(
                        getResources(), plateInfo.getPlateColor()));
                plateNumTv.setScalingText(PlateNumUtils.formatPlateNo(
                        getResources(), plateInfo.getPlateNo()));
                plateNumTv.setBackgroundResource(
                        PlateNumUtils.getPlateBackground(plateInfo.getPlateColor()));
                if (chooseMode) {
                    // Plates that are not available are drawn at half opacity, and the check mark
                    // follows each plate's check flag.
                    holder.setAlpha(R.id.root_layout, isPlateAvailable(plateInfo) ? 1f : 0.5f);
                    holder.setVisible(R.id.check_img, plateInfo.isCheck());
                    if (BUSI_TYPE_MANAGE == busiType) {
                        // The cast requires every item to be a PlateBagInfo whenever busiType is
                        // 1, which is the park plate list path in the presenter.
                        PlateBagInfo plateBagInfo = (PlateBagInfo) plateInfo;
                        // The explain text shows only for a plate that cannot be chosen and has a
                        // non-empty explanation.
                        if (plateBagInfo.getBagable() == 0 && !TextUtils.isEmpty(plateBagInfo.getExplain())) {
                            holder.setVisible(R.id.explain_tv, true);
                            holder.setText(R.id.explain_tv, plateBagInfo.getExplain());
                        } else {
                            holder.setVisible(R.id.explain_tv, false);
                        }
                        // The hint appears once, above the first row, and only when several plates
                        // may be chosen.
                        holder.setVisible(R.id.top_hint_tv, supportMultiple && position == 0);
                    }
                } else {
                    // The detail arrow follows the presenter's busi type. The default label is
                    // always visible in this branch, since chooseMode is false here.
                    holder.setVisible(R.id.detail_tv, isManageMode());
                    holder.setVisible(R.id.default_set_chk_tv, !chooseMode);
                    ((TextView) holder.getView(R.id.default_set_chk_tv)).setCompoundDrawablesWithIntrinsicBounds(
                            isDefaultPlate(plateInfo) ? R.drawable.chk_selected_small : R.drawable.chk_unselected_small, 0, 0, 0);
                    holder.setText(R.id.default_set_chk_tv,
                            isDefaultPlate(plateInfo) ? getString(R.string.default_plate) : getString(R.string.set_default));
                    // Registering the child view is what makes the item child click listener below
                    // fire for the default label.
                    holder.addOnClickListener(R.id.default_set_chk_tv);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position > plateInfos.size()) {
                    return;
                }
                PlateInfo plateInfo = plateInfos.get(position);
                if (chooseMode) {
                    if (!isPlateAvailable(plateInfo)) {
                        return;
                    }
                    // A single choice returns at once, through the listener if one is set or else
                    // through an activity result. Multi-select only toggles the row.
                    if (!supportMultiple) {
                        if (listener != null) {
                            listener.onPlateSelected(plateInfo.getPlateNo(), plateInfo.getPlateColor());
                            requireActivity().onBackPressed();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("plate_info", plateInfo);
                            intent.putExtra("is_multiple", supportMultiple);
                            requireActivity().setResult(Activity.RESULT_OK, intent);
                            requireActivity().finish();
                        }
                    } else {
                        // Keeps selectedPlateNos in step with the check flag: a checked plate's
                        // number is removed and an unchecked one's is added, before the flag
                        // flips.
                        if (selectedPlateNos != null) {
                            if (plateInfo.isCheck()) {
                                selectedPlateNos.remove(plateInfo.getPlateNo());
                            } else {
                                selectedPlateNos.add(plateInfo.getPlateNo());
                            }
                        }
                        plateInfo.setIsCheck(!plateInfo.isCheck());
                        // Redraws all rows so the check image reflects the flipped flag.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // 如果是管理车牌就跳转到详情
                    if (isManageMode()) {
                        Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("plate_id", plateInfo.getPlateId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Long-press delete is offered only outside choose mode; returning false there leaves the
        // press unconsumed.
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
            //不在选择车牌界面才能长按删除
            if (chooseMode) {
                return false;
            }
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage(getString(R.string.confirm_to_delete_vehicle));
            dialog.setOnConfirmListener(confirm -> {
                if (confirm) {
                    // The position captured at press time picks the plate once the dialog is
                    // confirmed.
                    presenter.deletePlate(plateInfos.get(position));
                }
            });
            dialog.show(getChildFragmentManager(), null);
            return true;
        });
        // Tapping the label of the plate that is already default does nothing; any other plate is
        // sent to the presenter.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            PlateInfo plateInfo = plateInfos.get(position);
            if (isDefaultPlate(plateInfo)) {
                return;
            }
            presenter.setDefaultPlate(plateInfo);
        });
        // Shown by the adapter when the plate list is empty.
        adapter.setEmptyView(R.layout.vehicle_list_empty_view, recyclerView);
        //车牌少于5个时加底部view
        if (plateInfos.size() < 5) {
            View footerView = createFooterView();
            footerView.findViewById(R.id.max_add_count_tip_tv).setVisibility(plateInfos.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.addFooterView(footerView);
            footerView.setOnClickListener(v -> {
                // Replaces this fragment in ui_container with the binding screen and keeps it on
                // the back stack, so back returns to this list.
                FragmentTransaction transaction = requireFragmentManager().beginTransaction();
                transaction.replace(R.id.ui_container, new PlateBindingFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            });
        }
        recyclerView.setAdapter(adapter);
    }

    private View createFooterView() {
        return requireActivity().getLayoutInflater().inflate(R.layout.add_vehicle_footer_view_layout, null);
    }

    private boolean isManageMode() {
        // Unboxes the presenter's busi type, which is set only by a plate list fetch.
        return BUSI_TYPE_MANAGE.intValue() == presenter.getBusiType();
    }

    private boolean isDefaultPlate(PlateInfo info) {
        // A null flag counts as not default.
        return info.getIsDefault() != null && info.getIsDefault() == 1;
    }

    private boolean isPlateAvailable(PlateInfo info) {
        // A plain PlateInfo is always available; a PlateBagInfo is available only when its bagable
        // value is 1.
        return !(info instanceof PlateBagInfo) || ((PlateBagInfo) info).getBagable() == 1;
    }

    public void setPlateSelectedListener(final OnPlateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选择车牌监听
     */
    public interface OnPlateSelectedListener {
        /**
         * 车牌被选择的回调
         *
         * @param plateNo    车牌号
         * @param plateColor 车牌色
         */
        void onPlateSelected(String plateNo, Integer plateColor);
    }

    @Override
    public void refreshPlateList() {
        // Redraws the current adapter without rebuilding it. The presenter has already changed the
        // flags in the shared list.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onVehicleDeleted() {
        // The list itself is refreshed by the presenter's refetch after this callback.
        ToastUtils.showShortToast(getActivity(), R.string.vehicle_delete_success, true);
    }

    @Override
    public void onDefaultSetSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.default_plate_set_success, true);
    }

    @Override
    public void showTipDialog(String msg) {
        TipDialog tipDialog = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip_title", getString(R.string.tip));
        // A null or empty message falls back to the generic failure text.
        bundle.putString("tip_content", TextUtils.isEmpty(msg) ? getString(R.string.auto_deduction_open_fail) : msg);
        bundle.putString("button_text", getString(R.string.get_it));
        tipDialog.setArguments(bundle);
        tipDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onEnableSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.enable_success, true);
    }

    @Override
    public void onDisableSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.disable_success, true);
    }

    @Override
    public void onDisableFail() {
        ToastUtils.showShortToast(getActivity(), R.string.disable_fail, false);
    }
}
