/*
 * Drives a cascading address picker with five levels: a searchable building list, then edifice,
 * unit, floor and room dropdowns. Each level is a PopupWindow over a RecyclerView, and loadData
 * fills it using the id picked at the level above. Picks are kept in id fields, where -1 means
 * none and buildingId uses an empty String, and in the labels shown. Picking a different value at
 * a level that already had one clears the levels below it. Depending on the host activity and the
 * "type" argument, the current picks are posted on EventBus. Incoming UpdateAddressEvent and
 * ClearAddressEvent restore or wipe the picks. Popups are built on first click and reused
 * afterwards, and a voice dialog can feed recognized text into the building search.
 */
package com.dorvotro.tyjr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.adapter.BuildingFindAdapter;
import com.dorvotro.tyjr.adapter.FindEdificeAdapter;
import com.dorvotro.tyjr.adapter.FindFamilyAdapter;
import com.dorvotro.tyjr.adapter.FindFlowerAdapter;
import com.dorvotro.tyjr.adapter.FindUnitAdapter;
import com.dorvotro.tyjr.adapter.ListStringAdapter;
import com.dorvotro.tyjr.bean.BuildingFindBean;
import com.dorvotro.tyjr.bean.CustHouseChartBean;
import com.dorvotro.tyjr.bean.FindEdificeBean;
import com.dorvotro.tyjr.bean.FindFamilyBean;
import com.dorvotro.tyjr.bean.FindFamilyBean2;
import com.dorvotro.tyjr.bean.FindFlowerBean;
import com.dorvotro.tyjr.bean.FindUnitBean;
import com.dorvotro.tyjr.bean.event.ClearAddressEvent;
import com.dorvotro.tyjr.bean.event.SelectAddressEvent;
import com.dorvotro.tyjr.bean.event.SelectAddressImgEvent;
import com.dorvotro.tyjr.bean.event.UpdateAddressEvent;
import com.dorvotro.tyjr.bean.event.UpdateAddressSuccessEvent;
import com.dorvotro.tyjr.ui.activity.LoginActivity;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.TZDetailsActivity;

import com.dorvotro.tyjr.http.model.Model;
import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePagerFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = HomePagerFragment.class.getSimpleName();

    /**
     * Set in onViewCreated to the fragment's inflated view.
     */
    public View rootView;
    //楼盘搜索
    RelativeLayout searchLayout;
    /**
     * Shows the chosen building's name, opens the building popup when tapped, and is sent as the
     * first label in UpdateAddressSuccessEvent.
     */
    TextView searchEdit;
    /**
     * Opens the voice recording dialog, whose non-empty result becomes a building search.
     */
    ImageView searchRecordButton;

    /**
     * Anchors for the four dropdowns. When a popup is first built, it takes the anchor's current
     * width.
     */
    FrameLayout edificeLayout;
    FrameLayout unitLayout;
    FrameLayout floorLayout;
    FrameLayout roomLayout;
    /**
     * Built once by showBuildingPopup, then shown again on later clicks.
     */
    PopupWindow buildingPopup;
    /**
     * Labels for the four lower levels, also used as click targets (tv_1 to tv_4 in onClick).
     * Their text is sent in UpdateAddressSuccessEvent and cleared when a higher level changes.
     */
    TextView edificeText;
    TextView unitText;
    TextView floorText;
    TextView roomText;

    //字符串pop
    PopupWindow edificePopup;
    /**
     * A null popup sends its show method down the build path. A non-null one takes the
     * refresh-and-reuse path.
     */
    PopupWindow unitPopup;
    PopupWindow floorPopup;
    PopupWindow roomPopup;

    /**
     * Id of the chosen building as a String. Null or empty means no building, as tested with
     * TextUtils.isEmpty before any edifice load.
     */
    String buildingId;
    /**
     * -1 means not chosen. Each id goes into events as "" when -1 and as its decimal text
     * otherwise, so 42 becomes "42".
     */
    int edificeId = -1;
    int unitId = -1;
    int floorId = -1;
    int roomId = -1;

    /**
     * Row index of the last tap in each list, written by the item click handlers.
     */
    int buildingPosition = -1;
    int edificePosition = -1;
    int unitPosition = -1;
    int floorPosition = -1;
    int roomPosition = -1;

    /**
     * Set true for all four levels when a different building is picked. Each is set false again
     * when its popup is reopened.
     */
    boolean edificeReset = false;
    boolean unitReset = false;
    boolean floorReset = false;
    boolean roomReset = false;

    /**
     * Set by loadData after each successful page: true when the level's whole list is empty after
     * appending. The show methods read these to decide on a toast.
     */
    boolean buildingEmpty;
    boolean edificeEmpty;
    boolean unitEmpty;
    boolean floorEmpty;
    boolean roomEmpty;

    SmartRefreshLayout refreshLayout;

    /**
     * Backing list for imageAdapter. Every change of selection clears it, and setImages refills
     * it.
     */
    List<CustHouseChartBean> images = new ArrayList<>();
    ListStringAdapter imageAdapter;

    /**
     * Each adapter is given the matching list instance below. loadData clears and appends to those
     * same lists, so the adapters see the rows after notifyDataSetChanged.
     */
    BuildingFindAdapter buildingAdapter;
    FindEdificeAdapter edificeAdapter;
    FindUnitAdapter unitAdapter;
    FindFlowerAdapter floorAdapter;
    FindFamilyAdapter roomAdapter;
    List<BuildingFindBean.BodyBean.RowsBean> buildings;
    List<FindEdificeBean.BodyBean.RowsBean> edifices;
    List<FindUnitBean.BodyBean.RowsBean> units;
    List<FindFlowerBean.BodyBean.RowsBean> floors;
    List<FindFamilyBean2.BodyBean.RowsBean> rooms;
    FindFamilyBean familyBean;

    /**
     * Next page number to request per level. A fresh load resets it to 1. A page with rows adds
     * one, and an empty page leaves it unchanged, so the next load-more asks for the same page
     * again.
     */
    int buildingPage = 1;
    int edificePage = 1;
    int unitPage = 1;
    int floorPage = 1;
    int roomPage = 1;
    int unusedPage = 1;

    /**
     * Created in onViewCreated. Every request in loadData goes through it.
     */
    Model model;

    /**
     * Read from the "type" argument in onCreateView, defaulting to 0. With 1, picks are broadcast
     * as they are for TZDetailsActivity. With 2, a room pick also posts SelectAddressImgEvent.
     */
    private int pageType;
    /**
     * Search box inside the building popup. It stays null until showBuildingPopup first runs, and
     * loadData type 1 reads its text as the name filter.
     */
    EditText searchInput;

    /**
     * Replaces buildings with a new list holding five blank rows. The rootView parameter is not
     * read.
     */
    private void initBuildings(View rootView) {
        buildings = new ArrayList<>();
        buildings.add(new BuildingFindBean.BodyBean.RowsBean());
        buildings.add(new BuildingFindBean.BodyBean.RowsBean());
        buildings.add(new BuildingFindBean.BodyBean.RowsBean());
        buildings.add(new BuildingFindBean.BodyBean.RowsBean());
        buildings.add(new BuildingFindBean.BodyBean.RowsBean());
    }

    /**
     * The bundle is kept as the fragment's arguments, and onCreateView reads its "type" int into
     * pageType.
     */
    public static HomePagerFragment newInstance(Bundle bundle) {
        HomePagerFragment fragment = new HomePagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the edifice dropdown. On reuse it empties the list and selection, resets the page to 1
     * and reloads, then re-broadcasts the current picks. On first use it builds the popup, adapter
     * and listeners and starts the first load.
     */
    private void showEdificePopup() {
        if (edificePopup != null && edificeAdapter != null) {
            edificeEmpty = false;
            // Reopening the dropdown also drops the shown images, since the edifice pick may
            // change.
            images.clear();
            imageAdapter.notifyDataSetChanged();
            edifices.clear();
            edificeAdapter.setSelectedPosition(-1);
            edificeAdapter.notifyDataSetChanged();
            edificeReset = false;
            // The page must be 1 before loadData so the response clears the old rows rather than
            // appending to them.
            edificePage = 1;
            loadData(0, 2);
            // This broadcast runs when the popup opens, before any new pick, so listeners get the
            // current state, including the ids left as -1.
            if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId)));
                EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId),
                        searchEdit.getText().toString(),
                        edificeText.getText().toString(),
                        unitText.getText().toString(),
                        floorText.getText().toString(),
                        roomText.getText().toString()));
            }
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycler_2, null);
            RecyclerView rlList = view.findViewById(R.id.rl_list);
            // refreshLayout is one shared field, reassigned by the popup built or pulled up last.
            // loadData's callbacks always act on the layout it refers to at that moment.
            refreshLayout = view.findViewById(R.id.cust_refresh);
            refreshLayout.setEnableRefresh(false);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlList.setLayoutManager(mLinearLayoutManager);
            // The adapter holds the edifices list itself, not a copy, so later clear and addAll
            // calls on the field show through it.
            edificeAdapter = new FindEdificeAdapter(R.layout.item_string, edifices);
            rlList.setAdapter(edificeAdapter);
            // The popup is as wide as edificeLayout is at this moment, and keeps that width on
            // later shows because the popup is reused.
            edificePopup = new PopupWindow(edificeLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            edificePopup.setContentView(view);
            // A focusable popup takes key input, so the back key closes it.
            edificePopup.setFocusable(true);
            // The first load runs with refreshLayout pointing at this popup's layout, which was
            // assigned a few steps above.
            loadData(0, 2);
            // Pulling up loads the next edifice page. The listener first points the shared field
            // at the layout being pulled, so finishLoadMore stops that layout's spinner.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    HomePagerFragment.this.refreshLayout = (SmartRefreshLayout) refreshLayout;
                    loadData(1, 2);
                }
            });
            edificeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                    // The lower levels are cleared only when an edifice was already chosen and the
                    // tapped row has a different id. For example, with edificeId 12, tapping a row
                    // with id 15 resets unit, floor and room to -1 and blanks their labels, while
                    // tapping id 12 again keeps them.
                    if (edificeId != -1 && edificeId != edifices.get(vt).getId()) {
                        images.clear();
                        imageAdapter.notifyDataSetChanged();
                        unitId = -1;
                        floorId = -1;
                        roomId = -1;
                        unitText.setText("");
                        floorText.setText("");
                        roomText.setText("");
                    }
                    edificeAdapter.setSelectedPosition(vt);
                    edificeAdapter.notifyDataSetChanged();
                    edificeText.setText(edifices.get(vt).getName());
                    // The field is updated before the events below are built, so they carry the
                    // new edifice id.
                    edificeId = edifices.get(vt).getId();
                    edificePosition = vt;
                    edificePopup.dismiss();
                    if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                        EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                        EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId),
                                searchEdit.getText().toString(),
                                edificeText.getText().toString(),
                                unitText.getText().toString(),
                                floorText.getText().toString(),
                                roomText.getText().toString()));
                    }
                }
            });
            edificePage = 1;
        }
        // The flag reflects the last load that finished, not the one just started.
        if (edificePopup != null && edificeEmpty) {
            Toast.makeText(getActivity(), "此楼层没有楼号数据", Toast.LENGTH_LONG).show();
        }
        // The dropdown opens just below its anchor layout.
        edificePopup.showAsDropDown(edificeLayout);
    }

    /**
     * Same flow as showEdificePopup for units, keyed on edificeId. On reuse it does not clear the
     * images.
     */
    private void showUnitPopup() {
        if (unitPopup != null && unitAdapter != null) {
            unitEmpty = false;
            units.clear();
            unitAdapter.setSelectedPosition(-1);
            unitAdapter.notifyDataSetChanged();
            unitReset = false;
            unitPage = 1;
            // Fresh unit load. It stops early with a toast when no edifice is chosen.
            loadData(0, 3);
            if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId)));
                EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId),
                        searchEdit.getText().toString(),
                        edificeText.getText().toString(),
                        unitText.getText().toString(),
                        floorText.getText().toString(),
                        roomText.getText().toString()));
            }
        } else {
            unitPage = 1;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycler_2, null);
            RecyclerView rlList = view.findViewById(R.id.rl_list);
            refreshLayout = view.findViewById(R.id.cust_refresh);
            refreshLayout.setEnableRefresh(false);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlList.setLayoutManager(mLinearLayoutManager);
            // The adapter shares the units list, which loadData fills in place.
            unitAdapter = new FindUnitAdapter(R.layout.item_string, units);
            rlList.setAdapter(unitAdapter);
            unitPopup = new PopupWindow(unitLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            unitPopup.setContentView(view);
            unitPopup.setFocusable(true);
            loadData(0, 3);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    HomePagerFragment.this.refreshLayout = (SmartRefreshLayout) refreshLayout;
                    loadData(1, 3);
                }
            });
            unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                    // Switching to a different unit, when one was already chosen, clears the floor
                    // and room ids and labels and the images. The edifice pick is kept.
                    if (unitId != -1 && unitId != units.get(vt).getId()) {
                        images.clear();
                        imageAdapter.notifyDataSetChanged();
                        floorId = -1;
                        roomId = -1;
                        floorText.setText("");
                        roomText.setText("");
                    }
                    unitAdapter.setSelectedPosition(vt);
                    unitAdapter.notifyDataSetChanged();
                    unitText.setText(units.get(vt).getName());
                    // The new unit id is stored before the broadcasts, so floor loads use it as
                    // superiorId.
                    unitId = units.get(vt).getId();
                    unitPosition = vt;
                    unitPopup.dismiss();
                    if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                        EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                        EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId),
                                searchEdit.getText().toString(),
                                edificeText.getText().toString(),
                                unitText.getText().toString(),
                                floorText.getText().toString(),
                                roomText.getText().toString()));
                    }
                }
            });
            unitPage = 1;
        }
        if (unitPopup != null && unitEmpty) {
            Toast.makeText(getActivity(), "此楼号没有单元数据", Toast.LENGTH_LONG).show();
        }
        // The dropdown opens just below unitLayout.
        unitPopup.showAsDropDown(unitLayout);
    }

    /**
     * Same flow as the edifice dropdown for floors, keyed on unitId, and it clears the images when
     * reopened.
     */
    private void showFloorPopup() {
        if (floorPopup != null && floorAdapter != null) {
            floorEmpty = false;
            images.clear();
            imageAdapter.notifyDataSetChanged();
            floors.clear();
            floorAdapter.setSelectedPosition(-1);
            floorAdapter.notifyDataSetChanged();
            floorReset = false;
            floorPage = 1;
            // Fresh floor load. It stops early with a toast when no unit is chosen.
            loadData(0, 4);
            if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId)));
                EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId),
                        searchEdit.getText().toString(),
                        edificeText.getText().toString(),
                        unitText.getText().toString(),
                        floorText.getText().toString(),
                        roomText.getText().toString()));
            }
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycler_2, null);
            RecyclerView rlList = view.findViewById(R.id.rl_list);
            refreshLayout = view.findViewById(R.id.cust_refresh);
            refreshLayout.setEnableRefresh(false);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlList.setLayoutManager(mLinearLayoutManager);
            floorAdapter = new FindFlowerAdapter(R.layout.item_string, floors);
            rlList.setAdapter(floorAdapter);
            floorPopup = new PopupWindow(floorLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            floorPopup.setContentView(view);
            floorPopup.setFocusable(true);
            loadData(0, 4);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    HomePagerFragment.this.refreshLayout = (SmartRefreshLayout) refreshLayout;
                    loadData(1, 4);
                }
            });
            floorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                    // A different floor, when one was already chosen, clears the room id and label
                    // and the images. The floor id is then overwritten by the tapped row.
                    if (floorId != -1 && floorId != floors.get(vt).getId()) {
                        images.clear();
                        imageAdapter.notifyDataSetChanged();
                        floorId = -1;
                        roomId = -1;
                        roomText.setText("");
                    }
                    floorAdapter.setSelectedPosition(vt);
                    floorAdapter.notifyDataSetChanged();
                    floorText.setText(floors.get(vt).getName());
                    // The stored floor id becomes superiorId for the next room load.
                    floorId = floors.get(vt).getId();
                    floorPosition = vt;
                    floorPopup.dismiss();
                    if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                        EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                        EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId),
                                searchEdit.getText().toString(),
                                edificeText.getText().toString(),
                                unitText.getText().toString(),
                                floorText.getText().toString(),
                                roomText.getText().toString()));
                    }
                }
            });
            floorPage = 1;
        }
        if (floorPopup != null && floorEmpty) {
            Toast.makeText(getActivity(), "此单元没有楼层数据", Toast.LENGTH_LONG).show();
        }
        floorPopup.showAsDropDown(floorLayout);
    }

    /**
     * Same flow as the other levels for rooms, keyed on floorId. The room pick is the last level,
     * so it broadcasts differently from the others.
     */
    private void showRoomPopup() {
        if (roomPopup != null && roomAdapter != null) {
            roomEmpty = false;
            images.clear();
            imageAdapter.notifyDataSetChanged();
            rooms.clear();
            roomAdapter.setSelectedPosition(-1);
            roomAdapter.notifyDataSetChanged();
            roomReset = false;
            roomPage = 1;
            // Fresh room load. It stops early with a toast when no floor is chosen.
            loadData(0, 5);
            if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId)));
                EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                        edificeId == -1 ? "" : String.valueOf(edificeId),
                        unitId == -1 ? "" : String.valueOf(unitId),
                        floorId == -1 ? "" : String.valueOf(floorId),
                        roomId == -1 ? "" : String.valueOf(roomId),
                        searchEdit.getText().toString(),
                        edificeText.getText().toString(),
                        unitText.getText().toString(),
                        floorText.getText().toString(),
                        roomText.getText().toString()));
            }
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycler_2, null);
            RecyclerView rlList = view.findViewById(R.id.rl_list);
            refreshLayout = view.findViewById(R.id.cust_refresh);
            refreshLayout.setEnableRefresh(false);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlList.setLayoutManager(mLinearLayoutManager);
            roomAdapter = new FindFamilyAdapter(R.layout.item_string, rooms);
            rlList.setAdapter(roomAdapter);
            roomPopup = new PopupWindow(roomLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            roomPopup.setContentView(view);
            roomPopup.setFocusable(true);
            loadData(0, 5);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    HomePagerFragment.this.refreshLayout = (SmartRefreshLayout) refreshLayout;
                    loadData(1, 5);
                }
            });
            roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                    // Only the images depend on the room, so a different room clears nothing else.
                    if (roomId != -1 && roomId != rooms.get(vt).getId()) {
                        images.clear();
                        imageAdapter.notifyDataSetChanged();
                    }
                    roomAdapter.setSelectedPosition(vt);
                    roomAdapter.notifyDataSetChanged();
                    roomText.setText(rooms.get(vt).getName());
                    roomId = rooms.get(vt).getId();
                    roomPosition = vt;
                    roomPopup.dismiss();
                    // pageType 2 gets its own event with the five ids. The host checks below still
                    // run.
                    if (pageType == 2) {
                        EventBus.getDefault().post(new SelectAddressImgEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                    }
                    // Here the host type alone picks the event: MainHomeActivity gets
                    // SelectAddressEvent and TZDetailsActivity gets UpdateAddressSuccessEvent.
                    // pageType 1 plays no part in this choice.
                    if (getContext() instanceof MainHomeActivity) {
                        EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                    } else if (getContext() instanceof TZDetailsActivity) {
                        EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId),
                                searchEdit.getText().toString(),
                                edificeText.getText().toString(),
                                unitText.getText().toString(),
                                floorText.getText().toString(),
                                roomText.getText().toString()));
                    }

                }
            });
            roomPage = 1;
        }
        if (roomPopup != null && roomEmpty) {
            Toast.makeText(getActivity(), "此楼层没有房间号数据", Toast.LENGTH_LONG).show();
        }
        // The dropdown opens just below roomLayout.
        roomPopup.showAsDropDown(roomLayout);
    }

    /**
     * Restores all five picks and labels from an event, but only while hosted by
     * TZDetailsActivity. An empty id string becomes -1, so "" gives -1 and "37" gives 37. Any
     * other non-empty text makes Integer.parseInt throw NumberFormatException. Lists and popups
     * are left alone, so the next dropdown opened loads with the restored ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAddressEvent _event) {
        if (getContext() instanceof TZDetailsActivity) {
            buildingId = _event.getId_1();
            edificeId = TextUtils.isEmpty(_event.getId_2()) ? -1 : Integer.parseInt(_event.getId_2());
            unitId = TextUtils.isEmpty(_event.getId_3()) ? -1 : Integer.parseInt(_event.getId_3());
            floorId = TextUtils.isEmpty(_event.getId_4()) ? -1 : Integer.parseInt(_event.getId_4());
            roomId = TextUtils.isEmpty(_event.getId_5()) ? -1 : Integer.parseInt(_event.getId_5());
            searchEdit.setText(_event.getStr1());
            edificeText.setText(_event.getStr2());
            unitText.setText(_event.getStr3());
            floorText.setText(_event.getStr4());
            roomText.setText(_event.getStr5());
        }
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy, so both subscriber methods receive
     * events from attach until destroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Routes taps on the search bar and the four labels to their popups. The non-short-circuit |
     * still gives true when either id matches. Passing null for the name keeps the current search
     * text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search | v.getId() == R.id.edit_search) {
            showBuildingPopup(null);
        } else if (v.getId() == R.id.tv_1) {
            showEdificePopup();
        } else if (v.getId() == R.id.tv_2) {
            showUnitPopup();
        } else if (v.getId() == R.id.tv_3) {
            showFloorPopup();
        } else if (v.getId() == R.id.tv_4) {
            showRoomPopup();
        }
    }

    /**
     * Reads pageType before inflating. With no arguments, pageType stays at its default 0.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
        if (getArguments() != null) {
            pageType = getArguments().getInt("type", 0);
        }
        return _inflater.inflate(R.layout.fragment_home_pager, _container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears every pick and label, but only while hosted by MainHomeActivity. buildingId becomes
     * "", which isEmpty treats the same as null. The loaded lists, images, pages and popups are
     * kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearAddressEvent _event) {
        if (getContext() instanceof MainHomeActivity) {
            edificeText.setText("");
            unitText.setText("");
            floorText.setText("");
            roomText.setText("");
            searchEdit.setText("");
            buildingId = "";
            edificeId = -1;
            unitId = -1;
            floorId = -1;
            roomId = -1;
        }
    }

    /**
     * Finds the views and wires the click handlers. It also creates the model and the five empty
     * lists that the popups' adapters use later.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The image adapter is bound to the images list instance, so setImages and the clear calls
        // elsewhere change what it shows.
        imageAdapter = new ListStringAdapter(R.layout.commnu_item_dynamic_pic, images);
        // Tapping an image opens a full preview of every image URL in list order, starting at the
        // tapped index vt. For example, tapping the third of five opens index 2.
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                List<String> urls = new ArrayList<>();
                for (CustHouseChartBean row : images) {
                    urls.add(row.getUrl());
                }
                ImagePreview.getInstance()
                        .setContext(getContext())
                        .setIndex(vt)
                        .setFolderName("TY")
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setImageList(urls)
                        .start();
            }
        });
        searchLayout = view.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.edit_search);
        searchRecordButton = view.findViewById(R.id.edit_search_record);
        // The callback is attached after show. It keeps this fragment and the dialog so a result
        // can start a building search and a cancel can dismiss the dialog.
        searchRecordButton.setOnClickListener(v -> {
            RecordAudioDialogFragment dialogFragment = RecordAudioDialogFragment.newInstance();
            dialogFragment.show(getChildFragmentManager(), RecordAudioDialogFragment.class.getSimpleName());
            dialogFragment.setCallback(new RecordCallback(this, dialogFragment));
        });
        searchEdit.setOnClickListener(this);
        edificeText = view.findViewById(R.id.tv_1);
        edificeLayout = view.findViewById(R.id.select_layout_tv_1);
        unitLayout = view.findViewById(R.id.select_layout_tv_2);
        floorLayout = view.findViewById(R.id.select_layout_tv_3);
        roomLayout = view.findViewById(R.id.select_layout_tv_4);

        edificeText.setOnClickListener(this);
        unitText = view.findViewById(R.id.tv_2);
        unitText.setOnClickListener(this);
        floorText = view.findViewById(R.id.tv_3);
        floorText.setOnClickListener(this);
        roomText = view.findViewById(R.id.tv_4);
        roomText.setOnClickListener(this);
        model = new Model();
        // New empty lists for every level. The adapters built later wrap these same instances.
        buildings = new ArrayList();
        edifices = new ArrayList();
        units = new ArrayList();
        floors = new ArrayList();
        rooms = new ArrayList();
    }

    /**
     * Replaces the images with the given list. A null list counts as empty and shows a toast.
     * images is cleared before addAll, and the adapter is given that same list again.
     */
    private void setImages(List<FindFamilyBean.BodyBean.RowsBean.HouseChartBean> _houseChart) {
        if (_houseChart == null) {
            _houseChart = new ArrayList<>();
            Toast.makeText(getActivity(), "暂无图片信息", Toast.LENGTH_LONG).show();
        }
        images.clear();
        images.addAll(_houseChart);
        imageAdapter.setNewData(images);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Loads one page of one address level. type runs 1 to 5 for building, edifice, unit, floor and
     * room, and each level's query uses the id picked at the level above as superiorId. _flag is 0
     * for a fresh load and 1 for a load-more from the pull-up listener; only _flag 0 passes true
     * to the model call. Every path, including the early returns and both error branches, calls
     * refreshLayout.finishLoadMore().
     */
    private void loadData(final int _flag, int type) {
        // Request parameters, serialized by Gson into a JSON body. The page is put as a String, so
        // page 1 is sent as "1".
        HashMap<String, Object> map = new HashMap<>();
        if (type == 1) {
            // Reads the popup's search box, so a type 1 load needs showBuildingPopup to have run
            // first.
            map.put("name", searchInput.getText().toString().trim());
            map.put("page", buildingPage + "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
            model.findBuilding(getActivity(), requestBody, _flag == 0, false, null, new ResponseCallback() {
                @Override
                public void onError(ApiErrors.ApiError apiError) {
                    Toast.makeText(getActivity(), ApiErrors.resolve(apiError).message, Toast.LENGTH_LONG).show();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                    BuildingFindBean bean = (BuildingFindBean) o;
                    // Only code "1000" takes the branch that stores rows. Any other code shows the
                    // response message instead.
                    if (bean.getCode().equals("1000")) {
                        // Page 1 replaces the list and later pages append to it. For example, with
                        // buildingPage 1 and 10 rows returned, the list is cleared, the 10 rows
                        // are added and the page becomes 2. A later load-more that returns 0 rows
                        // leaves the page at 2 and the list at 10.
                        if (buildingPage == 1) {
                            buildings.clear();
                        }
                        if (bean.getBody().getRows().size() > 0) {
                            buildingPage++;
                        }
                        buildings.addAll(bean.getBody().getRows());
                        if (buildings.size() == 0) {
                            Toast.makeText(getActivity(), "暂无楼层数据", Toast.LENGTH_LONG).show();
                            buildingEmpty = true;
                        } else {
                            buildingEmpty = false;
                        }
                        buildingAdapter.setNewData(buildings);
                        buildingAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        // Code "1003" also opens LoginActivity. The spinner is stopped and the
                        // message shown for every code other than "1000".
                        if (bean.getCode().equals("1003")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (type == 2) {
            // No request is made without a building. The toast explains why, and finishLoadMore
            // still stops any spinner the pull-up started.
            if (TextUtils.isEmpty(buildingId)) {
                Toast.makeText(getActivity(), "必须先选择楼盘名称，楼号才能选择", Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                return;
            }
            // buildingId is a String, so Gson writes superiorId as a JSON string here. The levels
            // below use int ids and are written as JSON numbers.
            map.put("superiorId", buildingId);
            map.put("page", edificePage + "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
            model.findEdifice(getActivity(), requestBody, _flag == 0, false, null, new ResponseCallback() {
                @Override
                public void onError(ApiErrors.ApiError apiError) {
                    Toast.makeText(getActivity(), ApiErrors.resolve(apiError).message, Toast.LENGTH_LONG).show();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                    FindEdificeBean bean = (FindEdificeBean) o;
                    if (bean.getCode().equals("1000")) {
                        if (edificePage == 1) {
                            edifices.clear();
                        }
                        if (bean.getBody().getRows().size() > 0) {
                            edificePage++;
                        }
                        edifices.addAll(bean.getBody().getRows());
                        if (edifices.size() == 0) {
                            Toast.makeText(getActivity(), "此楼层没有楼号数据", Toast.LENGTH_LONG).show();
                            edificeEmpty = true;
                        } else {
                            edificeEmpty = false;
                        }
                        edificeAdapter.setNewData(edifices);
                        edificeAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        if (bean.getCode().equals("1003")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (type == 3) {
            // The unit level requires an edifice pick, and the early return skips the request
            // entirely.
            if (edificeId == -1) {
                Toast.makeText(getActivity(), "必须先选择楼号，单元才能选择", Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                return;
            }
            map.put("superiorId", edificeId);
            map.put("page", unitPage + "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
            model.findUnit(getActivity(), requestBody, _flag == 0, false, null, new ResponseCallback() {
                @Override
                public void onError(ApiErrors.ApiError apiError) {
                    Toast.makeText(getActivity(), ApiErrors.resolve(apiError).message, Toast.LENGTH_LONG).show();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                    FindUnitBean bean = (FindUnitBean) o;
                    if (bean.getCode().equals("1000")) {
                        if (unitPage == 1) {
                            units.clear();
                        }
                        if (bean.getBody().getRows().size() > 0) {
                            unitPage++;
                        }
                        units.addAll(bean.getBody().getRows());
                        // Only the unit level reselects a row by name. It scans every loaded row
                        // for the first whose name equals the current unit label. For example,
                        // with label "2" and rows named "1", "2", "3", index 1 is marked selected.
                        for (int i = 0; i < units.size(); i++) {
                            if (unitText.getText().toString().equals(units.get(i).getName())) {
                                unitAdapter.setSelectedPosition(i);
                                break;
                            }
                        }
                        if (units.size() == 0) {
                            unitEmpty = true;
                            Toast.makeText(getActivity(), "此楼号没有单元数据", Toast.LENGTH_LONG).show();
                        } else {
                            unitEmpty = false;
                        }
                        unitAdapter.setNewData(units);
                        unitAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        if (bean.getCode().equals("1003")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (type == 4) {
            // The floor level requires a unit pick and returns before any request is made.
            if (unitId == -1) {
                Toast.makeText(getActivity(), "必须先选择单元，楼层才能选择", Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                return;
            }
            map.put("superiorId", unitId);
            map.put("page", floorPage + "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
            model.findFlower(getActivity(), requestBody, _flag == 0, false, null, new ResponseCallback() {
                @Override
                public void onError(ApiErrors.ApiError apiError) {
                    Toast.makeText(getActivity(), ApiErrors.resolve(apiError).message, Toast.LENGTH_LONG).show();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                    FindFlowerBean bean = (FindFlowerBean) o;
                    // Same page handling as the levels above, applied to the floors list.
                    if (bean.getCode().equals("1000")) {
                        if (floorPage == 1) {
                            floors.clear();
                        }
                        if (bean.getBody().getRows().size() > 0) {
                            floorPage++;
                        }
                        floors.addAll(bean.getBody().getRows());
                        if (floors.size() == 0) {
                            floorEmpty = true;
                            Toast.makeText(getActivity(), "此单元没有楼层数据", Toast.LENGTH_LONG).show();
                        } else {
                            floorEmpty = false;
                        }
                        floorAdapter.setNewData(floors);
                        floorAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        if (bean.getCode().equals("1003")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (type == 5) {
            // The room level requires a floor pick and returns before any request is made.
            if (floorId == -1) {
                Toast.makeText(getActivity(), "必须先选择楼层，房间号才能选择", Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                return;
            }
            map.put("page", roomPage + "");
            map.put("superiorId", floorId);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
            model.findFamily(getActivity(), requestBody, _flag == 0, false, null, new ResponseCallback() {
                @Override
                public void onError(ApiErrors.ApiError apiError) {
                    Toast.makeText(getActivity(), ApiErrors.resolve(apiError).message, Toast.LENGTH_LONG).show();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                    // Room rows come back as FindFamilyBean2 and fill the rooms list used by
                    // roomAdapter.
                    FindFamilyBean2 bean = (FindFamilyBean2) o;
                    if (bean.getCode().equals("1000")) {
                        if (roomPage == 1) {
                            rooms.clear();
                        }
                        if (bean.getBody().getRows().size() > 0) {
                            roomPage++;
                        }
                        rooms.addAll(bean.getBody().getRows());
                        if (rooms.size() == 0) {
                            roomEmpty = true;
                            Toast.makeText(getActivity(), "此楼层没有房间号数据", Toast.LENGTH_LONG).show();
                        } else {
                            roomEmpty = false;
                        }
                        roomAdapter.setNewData(rooms);
                        roomAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        if (bean.getCode().equals("1003")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Shows the building search popup. The first call builds it and loads page 1, using _name as
     * the search text when one is given. Later calls reload only when a non-empty _name is passed,
     * and otherwise show the list as it stands.
     */
    private void showBuildingPopup(final String _name) {
        if (buildingPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycler, null);
            RecyclerView rlList = view.findViewById(R.id.rl_list);
            refreshLayout = view.findViewById(R.id.cust_refresh);
            refreshLayout.setEnableRefresh(false);
            // The search box exists only inside this popup, so it is assigned here once and reused
            // by every later type 1 load.
            searchInput = view.findViewById(R.id.pop_edit_search);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlList.setLayoutManager(mLinearLayoutManager);
            buildingAdapter = new BuildingFindAdapter(R.layout.item_string, buildings);
            rlList.setAdapter(buildingAdapter);
            buildingPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buildingPopup.setContentView(view);
            buildingPopup.setFocusable(true);
            // A name from the voice dialog becomes the search text, and the page is reset so its
            // results replace the list.
            if (!TextUtils.isEmpty(_name)) {
                searchInput.setText(_name);
                buildingPage = 1;
            } else {
                searchInput.setText("");
            }
            // The first search runs with the text set just above, or with an empty name when none
            // was given.
            loadData(0, 1);
            // Pull-up loads the next page using the same search text. The shared refreshLayout
            // field is repointed first.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    HomePagerFragment.this.refreshLayout = (SmartRefreshLayout) refreshLayout;
                    loadData(1, 1);
                }
            });
            buildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View views, int vt) {
                    // Switching to a different building clears all four lower labels, their ids and
                    // the images, and sets every reset flag. Nothing is cleared when no building was
                    // chosen before.
                    if (!TextUtils.isEmpty(buildingId)) {
                        if (!buildingId.equals(buildings.get(vt).getId())) {
                            images.clear();
                            imageAdapter.notifyDataSetChanged();
                            edificeReset = true;
                            unitReset = true;
                            floorReset = true;
                            roomReset = true;
                            edificeId = unitId = floorId = roomId = -1;
                            edificeText.setText("");
                            unitText.setText("");
                            floorText.setText("");
                            roomText.setText("");
                        }
                    }
                    buildingAdapter.setSelectedPosition(vt);
                    buildingAdapter.notifyDataSetChanged();
                    // Both the bar on the page and the popup's search box show the chosen name, so
                    // later pages and searches filter by it.
                    searchEdit.setText(buildings.get(vt).getName());
                    searchInput.setText(buildings.get(vt).getName());
                    // The new id is stored before the broadcasts, and the next edifice load uses
                    // it as superiorId.
                    buildingId = buildings.get(vt).getId();
                    buildingPosition = vt;
                    buildingPopup.dismiss();
                    if (getContext() instanceof TZDetailsActivity || pageType == 1) {
                        EventBus.getDefault().post(new SelectAddressEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId)));
                        EventBus.getDefault().post(new UpdateAddressSuccessEvent(buildingId,
                                edificeId == -1 ? "" : String.valueOf(edificeId),
                                unitId == -1 ? "" : String.valueOf(unitId),
                                floorId == -1 ? "" : String.valueOf(floorId),
                                roomId == -1 ? "" : String.valueOf(roomId),
                                searchEdit.getText().toString(),
                                edificeText.getText().toString(),
                                unitText.getText().toString(),
                                floorText.getText().toString(),
                                roomText.getText().toString()));
                    }
                }
            });
            // The keyboard's search action restarts from page 1 with the typed text, and returning
            // true consumes the action. Other actions return false and are left to the default
            // handling.
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        buildingPage = 1;
                        loadData(0, 1);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // An existing popup reloads only for a non-empty name. Otherwise the earlier results
            // and search text are shown unchanged.
            if (!TextUtils.isEmpty(_name)) {
                searchInput.setText(_name);
                buildingPage = 1;
                loadData(0, 1);
            }
        }
        // Offsetting by minus the bar's height lines the popup's top up with the top of the search
        // bar, so it covers the bar. For example, a 120 px bar gives a y offset of -120.
        buildingPopup.showAsDropDown(searchLayout, 0, -searchLayout.getHeight());
    }
    /**
     * Searches the estates by the recognized text, when there is some. The close icon dismisses
     * the dialog.
     */
    static class RecordCallback implements RecordAudioDialogFragment.RecordCallback {
        /**
         * Holds the fragment and the dialog it was created with, both set once in the constructor.
         */
        private final HomePagerFragment fragment;
        private final RecordAudioDialogFragment dialog;

        RecordCallback(HomePagerFragment fragment, RecordAudioDialogFragment dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        /**
         * Empty or null text is ignored. Otherwise the text goes to showBuildingPopup as the
         * search name, which reloads the list from page 1.
         */
        @Override
        public void onResult(String s) {
            if (!TextUtils.isEmpty(s)) {
                fragment.showBuildingPopup(s);
            }
        }

        /**
         * Closes the recording dialog without starting any search.
         */
        @Override
        public void onCancel() {
            dialog.dismiss();
        }
    }
}
