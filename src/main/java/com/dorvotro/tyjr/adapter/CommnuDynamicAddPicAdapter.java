/*
 * Shows picked pictures in a draggable grid, each with an editable name, and sends them to the
 * server row by row. convert stores each picture row's views and bean fields in pendingItems,
 * keyed by layout position. uploadPendingItems then walks that list and, by type, either posts the
 * file with its name through OkGo (type 2, uploadSingleFile) or sends relateId, name and ossId as
 * JSON through the Model (type 1, uploadJsonRecord). The relate id, type and sender it saves are
 * reused when a row's retry view is tapped. Replies write a bean back into the row, and successful
 * file uploads also collect into uploadedPics and fire uploadCallback.
 */
package com.dorvotro.tyjr.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseApplication;
import com.dorvotro.tyjr.base.BaseMultiItemDragQuickAdapter;
import com.dorvotro.tyjr.base.BaseResponse;
import com.dorvotro.tyjr.bean.CustHouseChartBean;
import com.dorvotro.tyjr.bean.AddPicBean;
import com.dorvotro.tyjr.progressbar.CustomHorizontalProgres;
import com.wujia.lib_common.base.ApiUrls;

import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;
import com.dorvotro.tyjr.http.model.Model;
import com.dorvotro.tyjr.http.ProgressObserver;
import com.dorvotro.tyjr.http.ApiClient;
import com.dorvotro.tyjr.http.UploadOnSubscribe;
import com.dorvotro.tyjr.http.UploadApi;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommnuDynamicAddPicAdapter extends BaseMultiItemDragQuickAdapter<DynamicPicItem, BaseViewHolder> {
    public static final MediaType pngMediaType = MediaType.parse("image/png");
    public CommnuDynamicAddPicAdapter(List<DynamicPicItem> data) {
        super(data);
        // Both view types use one layout: type 1 is a picture row, and type 2 only gets the
        // picture click listener in convert.
        addItemType(1, R.layout.commnu_item_dynamic_add_pic);
        addItemType(2, R.layout.commnu_item_dynamic_add_pic);
        // A white placeholder shows while loading, the disk cache strategy is chosen
        // automatically, and the picture is center-cropped to fill its view.
        glideOptions = new RequestOptions().placeholder(R.color.picture_color_white).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();


    }

    @Override
    protected void convert(final BaseViewHolder helper, final DynamicPicItem item) {

        int itemViewType = helper.getItemViewType();
        if (itemViewType == 1) {
            // This keeps the row's views and bean fields that uploadPendingItems needs later, when
            // it runs without a view holder.
            PendingUpload pendingUpload = new PendingUpload();
            pendingUpload.progressBar = helper.getView(R.id.progress);
            pendingUpload.url = item.getBean().getUrl();
            pendingUpload.editText = helper.getView(R.id.edit);
            pendingUpload.relateId = item.getBean().getRelateId();
            pendingUpload.tryView = helper.getView(R.id.tv_try);
            pendingUpload.cancelView=helper.getView(R.id.iv_cancle);
            pendingUpload.setId(item.getBean().getId());
            // pendingItems holds one entry per adapter position (null for the add tile and rows
            // not bound yet); binding the row again replaces its entry with the new views.
            while (pendingItems.size() <= helper.getLayoutPosition()) {
                pendingItems.add(null);
            }
            pendingItems.set(helper.getLayoutPosition(), pendingUpload);
            helper.setText(R.id.edit, item.getBean().getName());
            helper.getView(R.id.tv_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // uploadType stays 0 until uploadPendingItems has run, so a tap before that
                    // sends nothing. The type 2 retry uses the adapter's stored relateId and
                    // passes the bean's relateId as the already-uploaded check.
                    if (uploadType == 2) {
                        uploadSingleFile(uploadType,helper.getLayoutPosition(),new File(item.getBean().getUrl()), helper.getView(R.id.progress), relateId, helper.getView(R.id.tv_try),helper.getView(R.id.iv_cancle),
                                item.getBean().getRelateId(), ((EditText) helper.getView(R.id.edit)).getText().toString().trim(), item.getBean().getId());
                    } else if (uploadType == 1) {
                        // The type 1 retry reuses the Model saved by uploadPendingItems. It trims
                        // the name here, while uploadPendingItems sends the text untrimmed.
                        uploadJsonRecord(helper.getLayoutPosition(),((EditText) helper.getView(R.id.edit)).getText().toString().trim(), item.getBean().getRelateId(), item.getBean().getId(), requestSender,helper.getView(R.id.tv_try));
                    }
                }
            });
            // pictureView only ever holds the image view of the row bound most recently.
            pictureView=helper.getView(R.id.iv_pic);
            Glide.with(mContext).load(item.getBean().getUrl()).apply(glideOptions).into(pictureView);
            helper.setVisible(R.id.iv_cancle, true);
            helper.setVisible(R.id.edit, true);
            // The cancel and picture clicks go to the adapter's child-click listener, which the
            // caller sets.
            helper.addOnClickListener(R.id.iv_cancle);
        } else if (itemViewType == 2) {

        }
        helper.addOnClickListener(R.id.iv_pic);
    }
    /**
     * Stores relateId, type and sender for later retries, then sends each pending entry in order.
     * Index i is used as the adapter position for writing results back, as convert keys
     * pendingItems by position.
     */
    public void uploadPendingItems(String relateId, int type, Model requestSender) {

        this.relateId = relateId;
        this.uploadType = type;
        this.requestSender = requestSender;
        // Requests start one after another without waiting, so replies can come back in any order.
        // Each reply writes back through its own index.
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i) == null) {
                continue;
            }

            List<Object> filePathList = new ArrayList<>();
            filePathList.add(new File(pendingItems.get(i).getUrl()));
            filePathList.add(pendingItems.get(i).getEditText());

            // A type other than 1 or 2 sends nothing for any row.
            if (type == 2) {
                uploadSingleFile(type,i,new File(pendingItems.get(i).getUrl()), pendingItems.get(i).getProgressBar(), relateId, pendingItems.get(i).getTryView(),pendingItems.get(i).getCancelView(),
                        pendingItems.get(i).getRelateId(), pendingItems.get(i).getEditText().getText().toString(), pendingItems.get(i).getId());
            } else if (type == 1) {
                uploadJsonRecord(i,pendingItems.get(i).getEditText().getText().toString(), pendingItems.get(i).getRelateId(), pendingItems.get(i).getId(), requestSender,pendingItems.get(i).getTryView());
            }

        }
    }

    /**
     * pos must still be a valid index into getData() when this is called. The try view acts as a
     * status label: it shows the in-progress text, is hidden on code 1000 and shows the retry text
     * otherwise.
     */
    private void uploadJsonRecord(int pos,String name, String relateId, int id, Model requestSender, TextView tryView) {
        // requestParams is shared by every call. Clearing it keeps keys from the previous row out,
        // and the map is turned into the JSON body before this method returns.
        requestParams.clear();
        requestParams.put("relateId", relateId);
        requestParams.put("name", name);
        requestParams.put("ossId", id);
        // The row is taken now, so a reply that arrives after the list changed still updates it.
        final DynamicPicItem item = getData().get(pos);
        tryView.setVisibility(View.VISIBLE);
        tryView.setText("上传中");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(requestParams));
        requestSender.updateFileName(mContext, body, false, false, null, new ResponseCallback() {
            @Override
            public void onError(ApiErrors.ApiError error) {

                tryView.setText("上传失败，重试");
                Toast.makeText(mContext, ApiErrors.resolve(error).message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {

                BaseResponse response = (BaseResponse) o;
                // Only code 1000 counts as success; any other code leaves the retry text and
                // leaves the bean unchanged.
                if(response.getCode().equals("1000")){
                    tryView.setText("上传成功");
                    tryView.setVisibility(View.GONE);
                    // The sent name is written into the row's bean, so the row keeps the new name
                    // when it is bound again.
                    CustHouseChartBean bean=item.bean;
                    bean.setName(name);
                    item.setBean(bean);

                }
                else {
                    tryView.setText("上传失败，重试");

                }

            }


        });
    }

    /**
     * Holds the views and ids of one row as they were at its last bind. It keeps references to the
     * views, not copies, so later changes to those views show through it.
     */
    class PendingUpload {
        CustomHorizontalProgres progressBar;
        String relateId;
        TextView tryView;
        ImageView cancelView;
        String url;


        public void setId(int id) {
            this.id = id;
        }

        int id;
        EditText editText;

        public int getId() {
            return id;
        }
        public CustomHorizontalProgres getProgressBar() {
            return progressBar;
        }
        public String getRelateId() {
            return relateId;
        }

        public TextView getTryView() {
            return tryView;
        }

        public String getUrl() {
            return url;
        }

        public ImageView getCancelView() {
            return cancelView;
        }

        public EditText getEditText() {
            return editText;
        }

        public void setCancelView(ImageView cancelView) {
            this.cancelView = cancelView;
        }

        public void setTryView(TextView tryView) {
            this.tryView = tryView;
        }

        public void setRelateId(String relateId) {
            this.relateId = relateId;
        }

        public void setProgressBar(CustomHorizontalProgres progressBar) {
            this.progressBar = progressBar;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

    }

    /**
     * Indexed by adapter position; convert fills it and only clearUploads empties it.
     */
    List<PendingUpload> pendingItems = new ArrayList<>();
    /**
     * Set by uploadPendingItems and reused by retry taps; it is null before the first upload run.
     */
    private String relateId;
    /**
     * A raw map reused for every JSON request; uploadJsonRecord clears and refills it each time.
     */
    HashMap requestParams = new HashMap();
    int uploadType;
    Model requestSender;
    /**
     * Beans returned by successful file uploads, in the order their replies arrive.
     */
    List<CustHouseChartBean> uploadedPics = new ArrayList<>();
    RequestOptions glideOptions;
    ImageView pictureView;
    /**
     * Merges the progress stream from uploadOnSubscribe with the upload call, so progress and the
     * final result reach one observer.
     */
    public void uploadFileList(List<Object> filePathList, final ProgressBar progressBar, String relateId) {

        // The same object is both the progress source merged below and a map entry handed to the
        // upload call.
        final UploadOnSubscribe uploadOnSubscribe = new UploadOnSubscribe();
        ArrayMap<String, Object> map=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            map = new ArrayMap<>();
        }
        map.put("filePathList", filePathList);
        map.put("relateId", relateId);
        map.put("LoadOnSubscribe", uploadOnSubscribe);
        // The work runs on the io scheduler and the callbacks run on the main thread, so the toast
        // and the progress bar can be touched directly.
        Observable.merge(Observable.create(uploadOnSubscribe), ApiClient.create(UploadApi.class).upload(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ProgressObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
            }


            @Override
            protected void onProgress(String data) {
                // Progress arrives as a decimal string and is truncated, so "42.7" becomes 42. A
                // non-numeric string throws NumberFormatException.
                progressBar.setProgress((int) Double.parseDouble(data));
            }
        });
    }

    /**
     * This returns the adapter's own list, not a copy, so callers see later additions and the
     * clear done by clearUploads.
     */
    public List<CustHouseChartBean> getUploadedPics(){
        return uploadedPics;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    // Progress hooks; both do nothing by default.
    public abstract class ProgressListener<T> {

        public void onProgress(long total, long current, float percent) {
        }

        public void onFinish(long total, long current, float isSuccess) {
        }


    }

    /**
     * Called once for each file upload whose reply has code 1000; it may stay null.
     */
    public UploadCallback uploadCallback;

    public interface UploadCallback{
        void onUploadSuccess();
    }
    public void setUploadCallback(UploadCallback uploadCallback){
        this.uploadCallback=uploadCallback;
    }

    /**
     * Emptying pendingItems lets convert fill it again as the rows are bound.
     */
    public void clearUploads() {
        pendingItems.clear();
        // This is the list handed out by getUploadedPics, so anyone holding it also sees it empty.
        uploadedPics.clear();
    }

    /**
     * Each timeout is 60 * 1000 ms, that is 60 seconds, and the same logging interceptor is added.
     */
    private OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(buildLogInterceptor())
                .build();
    }

    private HttpLoggingInterceptor buildLogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("HttpLoggingInterceptor", message);
            }
        });
        // BASIC keeps the token header out of the log
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }

    /**
     * Posts one row through OkGo and drives that row's progress bar, retry view and cancel view
     * from the callbacks. position must index getData() at call time. The form always carries
     * relateId and name, plus the file for type 2 or ossId for type 1.
     */
    public void uploadSingleFile(int uploadType,int position,File file, ProgressBar progressBar, String relateId, TextView tryView, ImageView cancelView,String id, String name, int ossId) {

        // an item that already has an id was uploaded before
        if(uploadType==2&&!TextUtils.isEmpty(id)){
            return;
        }
        // The row is taken now, so a reply that arrives after the list changed still updates it.
        final DynamicPicItem item = getData().get(position);
        // type 2 uploads a new file, any other type renames an existing one
        PostRequest localFileRequest = OkGo.post(ApiUrls.getProvider().defaultBaseUrl() + (uploadType == 2
                ? "api/family/upload_name"
                : "api/family/file/name/update"));
        // This logging applies to this request only.
        localFileRequest.addInterceptor(buildLogInterceptor());
        localFileRequest.tag(this);
        // The token is read from shared preferences, with an empty string if none is stored.
        localFileRequest.headers("token", (String)BaseApplication.sharedPreferencesHelper.get("token",""));
        localFileRequest.params("relateId",relateId,new boolean[0]);
        localFileRequest.params("name",name,new boolean[0]);

        if(uploadType==2){
            localFileRequest.params("file",file);
        }
        else if(uploadType==1){
            localFileRequest.params("ossId",ossId,new boolean[0]);
        }

        localFileRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(final String response, Call call, Response response2) {
                try{
                    // If parsing throws, the rest of this block is skipped and the row shows its
                    // retry view as on an error.
                    AddPicBean picBean= new Gson().fromJson(response,AddPicBean.class);
               Log.e("request",response);
               // The cancel view comes back for any reply that parses, whatever its code.
               cancelView.setVisibility(View.VISIBLE);
                    // On code 1000 the row's bean is replaced by one built from the reply body, so
                    // the row now carries the server's id, url, name and relateId.
                    if(picBean.getCode().equals("1000")){
                        CustHouseChartBean bean= new CustHouseChartBean();
                        bean.setId(picBean.getBody().getId());
                        bean.setUrl(picBean.getBody().getUrl());
                        bean.setName(picBean.getBody().getName());
                        bean.setRelateId(picBean.getBody().getRelateId());
                        uploadedPics.add(bean);
                        item.setBean(bean);
                        if (uploadCallback != null) {
                            uploadCallback.onUploadSuccess();
                        }
                    }
                    else {
                        // For any other code the server message is shown, and the retry view stays
                        // hidden.
                        Toast.makeText(mContext, picBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }
                catch (JsonSyntaxException e){

                    e.printStackTrace();
                    onError(call, response2, e);
                }
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // progress is a fraction from 0 to 1, so 0.375 becomes 37 on a 0 to 100 bar.
                progressBar.setProgress((int)(progress*100));


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // This brings back the retry and cancel views that onBefore hid and hides the
                // progress bar, so the row can be tried again.
                super.onError(call, response, e);
                tryView.setVisibility(View.VISIBLE);
              progressBar.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBefore(BaseRequest post) {
                super.onBefore(post);
                // Runs before the request is sent, so while it is in flight the row shows only its
                // progress.
                progressBar.setVisibility(View.VISIBLE);
                tryView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
        });
    }


}
