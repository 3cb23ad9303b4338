/*
 * Lets the user view, add, delete and upload pictures of one house in a three-column grid, then
 * hands the resulting list back to the caller. Intent extras give the house, its saved pictures,
 * their count and a mode: 1 renames pictures, and any other value allows adding and uploading. A
 * gallery pick goes through refreshPics, which rebuilds the grid as saved pictures followed by the
 * picked files. The upload button asks the adapter to upload pending tiles, and the adapter
 * reports successes through onUploadSuccess. picCount, maxPicCount and the 20-picture cap tie the
 * add tile, the picker limit and deletes together, and leaving returns copies of every tile's
 * picture.
 */
package com.dorvotro.tyjr.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.adapter.CommnuDynamicAddPicAdapter;
import com.dorvotro.tyjr.adapter.DynamicPicItem;
import com.dorvotro.tyjr.base.BaseSimpleActivity;
import com.dorvotro.tyjr.base.BaseResponse;
import com.dorvotro.tyjr.bean.CustHouseChartBean;
import com.dorvotro.tyjr.bean.FindFamilyBean;
import com.dorvotro.tyjr.weight.CommonItemDecoration;

import com.dorvotro.tyjr.http.model.Model;
import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;
import com.dorvotro.tyjr.utils.ImageEngine;
import com.dorvotro.tyjr.http.ApiClient;
import com.dorvotro.tyjr.http.ProgressObserver;
import com.dorvotro.tyjr.http.UploadApi;
import com.dorvotro.tyjr.http.UploadOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the adapter's upload callback in initViews, so finished uploads land in
 * onUploadSuccess.
 */
public class SelectPicActivity extends BaseSimpleActivity implements CommnuDynamicAddPicAdapter.UploadCallback {
    TextView titleText;
    CommnuDynamicAddPicAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Pictures in the same order as the picture tiles, without the add tile. The preview reads its
     * URLs, and removeItem drops entries from it by id.
     */
    List<CustHouseChartBean> houseCharts = new ArrayList<>();
    TextView uploadButton;
    View currentView;
    ImageView picImage;
    /**
     * Files from the latest gallery pick that are not yet saved on the server. Each new pick
     * replaces the whole list in refreshPics.
     */
    List<LocalMedia> localMedia;
    List<String> pathList;
    FindFamilyBean.BodyBean.RowsBean house;
    /**
     * String form of the int extra "id", so a missing extra gives "0". It is passed with each
     * upload request to the adapter.
     */
    String houseIdText;
    //1 图片有变动 2 已提交上传
    int uploadState = 1;
    /**
     * Serves both as the picker's request code and as the result code that saveAndFinish returns
     * to the caller.
     */
    public static final int PICK_REQUEST_CODE = 1001;
    public static final int EDIT_REQUEST_CODE = 1002;

    TextView sizeText;
    TextView statusText;
    TextView progressText;
    /**
     * Mode 1 also hides the add tile and relabels the button and title. Other values show the add
     * tile while the grid has room.
     */
    int type;//1修改图片名称 2上传
    int picCount;
    List<LocalMedia> mediaList = new ArrayList<>();
    private TextView addressView;
    String address;
    List<DynamicPicItem> adapterItems;
    /**
     * Pictures saved on the server. The list is seeded from the "list" extra, grows in
     * onUploadSuccess and shrinks in removeItem, and refreshPics always puts these first in the
     * grid.
     */
    List<CustHouseChartBean> existingPics;
    HashMap extraParams = new HashMap<String, Object>();

    int flowerId;//楼盘id
    int edificeId;//楼栋id
    int unitId;//楼单元id

    int buildingId;
    Model requestHelper;

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(SelectPicActivity.this);
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                //去选择图片
                if (aBoolean) {
                    openPicker();
                } else {
                    showPermissionDialog();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    /**
     * Reads the extras, builds the grid and wires every click. It runs from onCreate after
     * setContentView, because it looks up views by id.
     */
    private void initViews() {
        requestHelper = new Model();
        // Int extras that are missing fall back to 0, and the "response" and "list" extras fall
        // back to null.
        houseIdText = getIntent().getIntExtra("id", 0) + "";
        house = (FindFamilyBean.BodyBean.RowsBean) getIntent().getSerializableExtra("response");
        type = getIntent().getIntExtra("type", 0);
        // picCount starts at the caller's count and is what the 20 cap is checked against. It
        // rises with each successful upload and falls with each removal from the server.
        picCount = getIntent().getIntExtra("size", 0);
        existingPics = (List<CustHouseChartBean>) getIntent().getSerializableExtra("list");
        flowerId = getIntent().getIntExtra("flowerId", 0);
        unitId = getIntent().getIntExtra("unitId", 0);
        edificeId = getIntent().getIntExtra("edificeId", 0);
        buildingId = getIntent().getIntExtra("buildingId", 0);
        if (house != null) {
            address = house.getBuildingName() +
                    house.getEdificeName() + "号楼" + house.getUnitName() + "单元" + house.getName();
        }
        addressView = findViewById(R.id.add_deposit_address);
        addressView.setText(address);
        // A missing list is replaced here because houseCharts, the initial grid and every later
        // rebuild read existingPics.
        if (existingPics == null) {
            existingPics = new ArrayList<>();
        }
        houseCharts.addAll(existingPics);
        findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        uploadButton = findViewById(R.id.title_upload);
        titleText = findViewById(R.id.title_text);
        if (type == 1) {
            uploadButton.setText("确认修改");
            titleText.setText("修改图片名称");
        }
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In rename mode every click is passed on. In upload mode a repeat click is
                // dropped until uploadState returns to 1.
                if (type == 2 && uploadState == 2) {
                    return;
                }
                uploadState = 2;
                uploadRequested = true;
                adapter.uploadPendingItems(houseIdText, type, requestHelper);
            }
        });


        localMedia = new ArrayList<>();
        pathList = new ArrayList<>();
        adapterItems = new ArrayList<>();
        // At start the add tile leads the grid while fewer than 20 pictures are saved. For
        // example, 19 saved pictures give the add tile plus 19 pictures, and 20 give no add tile.
        // refreshPics later puts the add tile at the end instead.
        if (type != 1) {
            if (existingPics.size() >= 0 && existingPics.size() < 20) {
                adapterItems.add(new DynamicPicItem(2, null));
            }
        }
        for (int i = 0; i < existingPics.size(); i++) {
            adapterItems.add(new DynamicPicItem(1, existingPics.get(i)));
        }

        recyclerView = findViewById(R.id.recycler_View);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommnuDynamicAddPicAdapter(adapterItems);
        adapter.setUploadCallback(this);


        recyclerView.addItemDecoration
                (new CommonItemDecoration(
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_0),
                        (int) getResources().getDimension(R.dimen.dp_0),
                        (int) getResources().getDimension(R.dimen.dp_10)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        //这个是说明添加 删除都是在这个对象中
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // View type 1 is a picture tile; anything else is the add tile.
                if (adapter.getItemViewType(position) == 1) {


                    try {
                        if (view.getId() == R.id.iv_cancle) {
                            uploadState = 1;
                            // An empty relateId marks a picked file that exists only on the
                            // device, so it is dropped from localMedia without a server call.
                            if (TextUtils.isEmpty(adapterItems.get(position).getBean().getRelateId())) {
                                Log.e("del", "删除本地");
                                for (int i = 0; i < localMedia.size(); i++) {
                                    // Only the first local entry matching the item's url is
                                    // removed, and the list is then rebuilt. picCount never
                                    // counted it, so it stays.
                                    if (adapterItems.get(position).getBean().getUrl().equals(localMedia.get(i).getPath())) {
                                        localMedia.remove(i);
                                        refreshPics(localMedia);
                                        return;
                                    }
                                }
                            } else {
                                Log.e("del", "删除接口");
                                // The reply removes the tile that holds this picture then, wherever
                                // it has moved to meanwhile.
                                final CustHouseChartBean deleted = adapterItems.get(position).getBean();
                                requestHelper.deletePicture(SelectPicActivity.this, adapterItems.get(position).getBean().getId(), true, false, null, new ResponseCallback() {
                                        @Override
                                        public void onError(ApiErrors.ApiError error) {
                                            Toast.makeText(SelectPicActivity.this, ApiErrors.resolve(error).message, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onNext(Object object) {
                                            BaseResponse baseResponse = (BaseResponse) object;
                                            // Only code "1000" removes the tile, but the server's
                                            // message is shown for every reply.
                                            if (baseResponse.getCode().equals("1000")) {
                                                for (int i = 0; i < adapterItems.size(); i++) {
                                                    if (adapterItems.get(i).getBean() == deleted) {
                                                        removeItem(i);
                                                        break;
                                                    }
                                                }

                                            }
                                            Toast.makeText(SelectPicActivity.this, baseResponse.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                );
                            }
                        } else if (view.getId() == R.id.iv_pic && adapter.getItemViewType(position) == 1) {

                            List<String> stringList = new ArrayList<>();
                            // houseCharts holds the picture tiles in grid order; only a leading
                            // add tile shifts the position.
                            for (CustHouseChartBean e : houseCharts) {
                                stringList.add(e.getUrl());
                            }
                            // For example, with the add tile first, a tap at position 3 opens
                            // houseCharts index 2. With the add tile last, positions match
                            // directly.
                            ImagePreview.getInstance().setContext(SelectPicActivity.this).setIndex(adapterItems.get(0).getItemType() == 2 ? position - 1 : position).setFolderName("TY").setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin).setImageList(stringList).start();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // picCount counts only saved pictures, so at 20 no further pick is allowed.
                    if (picCount >= 20) {
                        Toast.makeText(SelectPicActivity.this, "上传图片超出限制", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The picker may return only the remaining room. For example, a picCount of 17
                    // allows 3 files.
                    maxPicCount = 20 - picCount;

                    if (maxPicCount <= 0 || maxPicCount > 20) {
                        Toast.makeText(SelectPicActivity.this, "最多上传20张图片", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        requestPermissions();
                    }
                }
            }
        });
    }


    AlertDialog.Builder dialogBuilder;
    View permissionView;
    Dialog permissionDialog;
    private String permissionTag = "MultPermission";
    LayoutInflater inflater;

    private void showPermissionDialog() {
        // The dialog's content view is the inflated permission layout, so updatePermissionViews
        // can find its rows and button through permissionView.
        dialogBuilder = new AlertDialog.Builder(SelectPicActivity.this, R.style.Dialogstyte);
        inflater = LayoutInflater.from(this);
        permissionView = inflater.inflate(R.layout.dialog_permission, null);
        permissionDialog = dialogBuilder.create();
        permissionDialog.show();
        permissionDialog.show();
        permissionDialog.getWindow();
        permissionDialog.getWindow().setContentView(permissionView);
        updatePermissionViews();
    }

    /**
     * Upper bound for one pick, set to 20 - picCount each time the add tile is tapped.
     */
    int maxPicCount = 20;

    /**
     * 获取相册图片
     */

    private void openPicker() {
        // Allows several images from the gallery only, with no camera, crop, compression or GIFs,
        // and at most maxPicCount items. The result comes back to onActivityResult under
        // PICK_REQUEST_CODE.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngine.create())
                .minSelectNum(1)
                .isWeChatStyle(false)
                .maxSelectNum(maxPicCount)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .setPictureStyle(pictureStyle)
                .setPictureCropStyle(cropStyle)
                .isEnableCrop(false)
                .isCompress(false)
                .withAspectRatio(3, 4)
                .isGif(false)
                .videoMaxSecond(60)
                .forResult(PICK_REQUEST_CODE);
    }

    PictureCropParameterStyle cropStyle;

    PictureParameterStyle pictureStyle;

    List<LocalMedia> selectedMedia;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An empty or cancelled pick leaves the list and uploadState unchanged.
            case PICK_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia == null || selectedMedia.size() == 0) {
                        return;
                    }
                    uploadState = 1;
                    // The new selection replaces any earlier unsaved pick. Saved and uploaded
                    // pictures stay, because they live in existingPics.
                    refreshPics(selectedMedia);
                }
                break;
            // 2001 is the return from the app settings screen that the permission dialog opens.
            // The picker opens only if camera and both storage permissions are now granted;
            // otherwise nothing happens.
            case 2001:
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }

                if (
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) |
                                (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) |
                                (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        ) {
                } else {

                    openPicker();
                }
                break;
        }

    }

    /**
     * The settings button closes the dialog and opens this app's details page, which returns under
     * 2001. The storage row shows if either storage permission is missing, and the camera row
     * shows if camera is missing.
     */
    private void updatePermissionViews() {
        permissionView.findViewById(R.id.ahlp_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 2001);
            }
        });
        //sd
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) |
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            permissionView.findViewById(R.id.lin_sd).setVisibility(View.VISIBLE);
        } else {
            permissionView.findViewById(R.id.lin_sd).setVisibility(View.GONE);
        }

        //相机
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionView.findViewById(R.id.lin_camero).setVisibility(View.VISIBLE);

        } else {
            permissionView.findViewById(R.id.lin_camero).setVisibility(View.GONE);
        }

    }

    /**
     * Copies the picture of every tile into new beans, skipping the add tile by its null bean.
     * Picked files that are not yet uploaded are copied too, with their device path as url. The
     * result code is PICK_REQUEST_CODE, so the caller has to check for that value rather than
     * RESULT_OK.
     */
    private void saveAndFinish() {

        ArrayList<CustHouseChartBean> imgsBeans = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getBean() != null) {
                CustHouseChartBean bean = new FindFamilyBean.BodyBean.RowsBean.HouseChartBean();
                bean.setId(adapter.getData().get(i).getBean().getId());
                bean.setName(adapter.getData().get(i).getBean().getName());
                bean.setUrl(adapter.getData().get(i).getBean().getUrl());
                bean.setRelateId(adapter.getData().get(i).getBean().getRelateId());
                imgsBeans.add(bean);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("list", imgsBeans);
        setResult(PICK_REQUEST_CODE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        initViews();
    }

    /**
     * Runs after a server delete succeeds, with position pointing at the deleted picture's tile.
     */
    private void removeItem(int position) {
        picCount--;

        // Outside rename mode, 20 pictures meant no add tile, so one is appended. Appending at the
        // end before removing keeps position on the same tile. For example, deleting one of 20
        // pictures leaves 19 pictures plus the add tile.
        if (type != 1 && houseCharts.size() == 20) {
            adapterItems.add(new DynamicPicItem(2, null));
        }

        for (int i = 0; i < houseCharts.size(); i++) {
            if (houseCharts.get(i).getId() == adapterItems.get(position).getBean().getId()) {
                houseCharts.remove(i);
            }
        }

        existingPics.remove(adapterItems.get(position).getBean());
        adapterItems.remove(position);

        adapter.notifyDataSetChanged();
        adapter.clearUploads();
    }

    /**
     * Set to true on each accepted upload click. This class never sets it back, and being static
     * it is shared by all instances.
     */
    public static boolean uploadRequested;

    @Override
    public void onUploadSuccess() {
        // Each successful upload counts toward the 20 cap, and the uploaded picture is a saved
        // one from now on: a later pick keeps its tile, and houseCharts holds it in place of the
        // local file, so a delete finds it there.
        picCount++;
        // The last entry of the adapter's uploaded list is used as the picture that just finished.
        CustHouseChartBean uploaded = adapter.getUploadedPics().get(adapter.getUploadedPics().size() - 1);
        existingPics.add(uploaded);
        // Indices of houseCharts line up with adapterItems here because refreshPics, which creates
        // every unsaved tile, puts the add tile last.
        for (int i = 0; i < adapterItems.size(); i++) {
            if (adapterItems.get(i).getBean() == uploaded) {
                houseCharts.set(i, uploaded);
            }
        }
    }


    /**
     * Sends the files in pathList in one request and shows its progress. The same
     * UploadOnSubscribe goes into the request parameters and backs the progress stream that is
     * merged with the upload call. Work runs on the io scheduler, and progress arrives on the main
     * thread as "N%" in statusText.
     */
    public void uploadPics(List<String> pathList, TextView statusText) {
        UploadOnSubscribe uploadOnSubscribe = new UploadOnSubscribe();
        ArrayMap<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : null;
        params.put("filePathList", pathList);
        params.put("LoadOnSubscribe", uploadOnSubscribe);

        Observable<Object> progress = Observable.create(uploadOnSubscribe);
        Observable<Object> upload = ApiClient.create(UploadApi.class).upload(params);
        Observable.merge(progress, upload).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ProgressObserver<Object>() {
            @Override
            protected void onSuccess(Object obj) {
            }

            @Override
            protected void onProgress(String progress) {
                statusText.setText(progress + "%");
            }
        });

    }


    //刷新图片列表
    private void refreshPics(List<LocalMedia> localMedia) {
        // Rebuilds the grid from scratch: saved pictures first, then one tile per picked file,
        // then the add tile. Each picked tile has only its path as url and no relateId, so a
        // delete treats it as local.
        houseCharts.clear();
        adapterItems.clear();
        pathList.clear();
        this.localMedia = localMedia;

        for (int i = 0; i < existingPics.size(); i++) {
            adapterItems.add(new DynamicPicItem(1, existingPics.get(i)));

        }
        houseCharts.addAll(existingPics);

        if (localMedia.size() > 0) {
            for (int i = 0; i < localMedia.size(); i++) {
                CustHouseChartBean bean = new CustHouseChartBean();
                bean.setUrl(localMedia.get(i).getPath());
                adapterItems.add(new DynamicPicItem(1, bean));
                houseCharts.add(bean);
            }
            // For example, 15 saved and 4 picked make 19 tiles and get the add tile, while 15
            // saved and 5 picked make 20 and do not.
            if (adapterItems.size() < 20) {
                if (type != 1) {
                    adapterItems.add(new DynamicPicItem(2, null));
                }
            }
            adapter.setNewData(adapterItems);
            adapter.clearUploads();
            adapter.notifyDataSetChanged();
        } else {
            if (adapterItems.size() < 20) {
                if (type != 1) {
                    adapterItems.add(new DynamicPicItem(2, null));
                }
            }
            adapter.setNewData(adapterItems);
            adapter.clearUploads();
            adapter.notifyDataSetChanged();
        }

    }


}
