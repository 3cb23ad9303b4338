/*
 * Manages the video attached to one house record: it shows the record's address and any stored
 * video, plays it full screen, uploads a newly recorded video and deletes the stored one. initData
 * reads a serialized row from the launching intent and calls initViews before using any view
 * field. A new recording arrives as a VideoEvent on the main thread. extractVideoTime then reads
 * the recording's length and first frame and saves the frame as a JPEG. It starts a two-step
 * upload: uploadVideoFirstImgFiles sends the frame, and its success callback passes the returned
 * image URL to uploadFiles along with the video. ossId is the shared marker of a stored video; it
 * comes from the row or the upload reply, deleteVideo resets it to 0, and a nonzero value enables
 * deletion.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dorvotro.tyjr.constant.AppConstants
import com.dorvotro.tyjr.http.model.Model
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter
import com.dorvotro.tyjr.net.ApiErrors
import com.dorvotro.tyjr.net.ResponseCallback
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.BaseRequest
import com.wujia.lib_common.base.ApiUrls
import com.wujia.lib_common.base.RootResponse
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseApplication
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.FindFamilyBean
import com.dorvotro.tyjr.bean.UploadFileInfo
import com.dorvotro.tyjr.bean.UploadVideoInfo
import com.dorvotro.tyjr.bean.event.VideoEvent

import kotlinx.android.synthetic.main.activity_select_video.*

import okhttp3.Call
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectVideoActivity : BaseMvpActivity<RepairPresenter>() {
    /**
     * No presenter is created; network calls go directly through Model and OkGo.
     */
    override fun createPresenter(): RepairPresenter? {
        return null
    }

    override val layout: Int get() {
        return R.layout.activity_select_video
    }

    private var tvAddress: TextView? = null
    private var tvContent: TextView? = null
    private var videoView: VideoView<*>? = null
    /**
     * Path of the first-frame JPEG written by extractVideoTime.
     */
    private var videoThumbnailPath: String? = null
    /**
     * Local file of a new recording; when set, the play button uses it instead of playUrl.
     */
    private var videoPath: String? = null
    private var playUrl: String? = null
    private var videoBean: FindFamilyBean.BodyBean.RowsBean.VideoBean? = null
    /**
     * Length in milliseconds read from the recording, sent as the videoDuration upload parameter.
     */
    private var videoDuration: Int = 0
    private var firstFrameBitmap: Bitmap? = null
    var strAddress = ""
    var intentId: String? = null
    /**
     * Server id of the stored video; 0 means none, which blocks the delete dialog.
     */
    var ossId: Int = 0
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    var rowsBean: FindFamilyBean.BodyBean.RowsBean? = null
    var model: Model<*>? = null
    private val TAG: String = "MultPermission"
    var popupWindow: CommonPopupWindow? = null
    override fun initData(bundle: Bundle?) {
        rowsBean =
            intent.getSerializableExtra("response") as FindFamilyBean.BodyBean.RowsBean
        // Missing "id" extra gives "0"; an id of 42 gives "42". The value is sent as relateId when
        // uploading.
        intentId = "" + intent.getIntExtra("id", 0)
        initViews()
        if (rowsBean != null) {
            if (rowsBean!!.houseVideo != null) {
                rl_content.visibility = View.VISIBLE
                rlContent!!.visibility = View.VISIBLE
                // On this path firstFrameBitmap has not been set yet, so the image stays empty
                // unless the Glide snapshot load below fills it.
                imgAddVideo!!.setImageBitmap(firstFrameBitmap)
                img_play!!.visibility = View.VISIBLE

                videoBean = rowsBean!!.houseVideo
                playUrl = videoBean!!.url
                ossId = videoBean!!.id
                if (!TextUtils.isEmpty(videoBean!!.firstSnapshotUrl)) {
                    val requestManager: RequestManager =
                        Glide.with(this@SelectVideoActivity)
                    val requestBuilder: RequestBuilder<Drawable> =
                        requestManager.load(videoBean!!.firstSnapshotUrl)
                    requestBuilder.into(imgAddVideo!!)
                }
                val stringBuilder = StringBuilder()
                // Each present field adds a trimmed line and missing ones are skipped; name " A "
                // and uploader "B" with no date give "视频名称：A\n上传人：B\n".
                if (!TextUtils.isEmpty(videoBean!!.name)) stringBuilder.append("视频名称：" + videoBean!!.name.trim { it <= ' ' } + "\n")
                if (!TextUtils.isEmpty(videoBean!!.createUser)) stringBuilder.append(
                    "上传人：" + videoBean!!.createUser.trim { it <= ' ' } + "\n"
                )
                if (!TextUtils.isEmpty(videoBean!!.createTime)) stringBuilder.append("日期：" + videoBean!!.createTime.trim { it <= ' ' })
                tvContent!!.text = stringBuilder.toString()
            }
        }

        // 基本信息
        if (rowsBean != null) {
            // For example, building "X", edifice "3", unit "2" and name "101" give "X3号楼2单元101".
            strAddress = (rowsBean!!.buildingName + rowsBean!!.edificeName + "号楼"
                    + rowsBean!!.unitName + "单元" + rowsBean!!.name)
            tvAddress!!.text = strAddress
        }
        // deleteVideo relies on model, so it must be created before the delete dialog can be
        // confirmed.
        model = Model<Any>()
    }

    private fun deleteVideo() {
        // Asks the server to remove the file identified by the current ossId.
        model!!.deleteFile(
            this@SelectVideoActivity,
            ossId,
            true,
            false,
            null,
            object : ResponseCallback<Any>() {
                override fun onError(e: ApiErrors.ApiError) {
                    Toast.makeText(this@SelectVideoActivity, ApiErrors.resolve(e).message, Toast.LENGTH_LONG).show()
                }

                override fun onNext(t: Any?) {
                    // On success, clearing both paths and ossId makes the play button report a bad
                    // address and the delete button ask for an upload first.
                    val response: RootResponse = t as RootResponse
                    if (response.isSuccess) {
                        showToast(response.msg!!)

                        videoPath = null
                        playUrl = null
                        rlContent!!.visibility = View.GONE
                        img_play!!.visibility = View.GONE
                        ossId = 0
                    }
                }
            })
    }

    private fun initViews() {
        // The nullable fields are filled here, while the click listeners below use the synthetic
        // view properties of the same layout.
        tvAddress = findViewById<TextView>(R.id.add_deposit_address)
        imgAddVideo = findViewById<ImageView>(R.id.img_add_video)
        imgBack = findViewById<ImageView>(R.id.title_iv_back)
        rlContent = findViewById<RelativeLayout>(R.id.rl_content)
        tvContent = findViewById<TextView>(R.id.tv_content)

        btnAddVideo = findViewById<Button>(R.id.btn_add_video)
        btnDeleteVideo = findViewById<Button>(R.id.btn_delete_video)
        recordAddVideo = findViewById<Button>(R.id.btn_record_video)


        videoView = findViewById<VideoView<*>>(R.id.player) //播放器

        title_iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        btn_delete_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Deletion is offered only when a stored video id is known.
                if (ossId != 0) {
                    showDelete("确认删除？", "确定", "取消")
                } else {
                    showToast("请先上传视频")
                }
            }
        })
        btn_record_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // No result is awaited here; this screen only picks up a new video through
                // onMessageEvent.
                val intent1 = Intent(this@SelectVideoActivity, RecordVideoActivity::class.java)
                startActivity(intent1)
            }
        })
        img_play.setOnClickListener(object : View.OnClickListener {//播放视频
            override fun onClick(view: View) {
                // A freshly recorded local file takes priority over the remote URL.
                if (videoPath != null) {
                    videoView!!.setUrl(videoPath)
                } else {
                    if (TextUtils.isEmpty(playUrl)) {
                        showToast("视频地址有误")
                        return
                    }
                    videoView!!.setUrl(playUrl)
                }
                //创建视频控制器
                val controller = StandardVideoController(this@SelectVideoActivity)
                //设置标题
                controller.addDefaultControlComponent("标题", false)
                //设置控制器
                videoView!!.setVideoController(controller)
                //开始播放
                videoView!!.start()
                //全屏
                videoView!!.startFullScreen()
            }
        })
    }

    override fun onBackPressed() {
        videoView!!.release()
        // super.onBackPressed runs only when the player reports that it did not handle the press
        // itself.
        if (!videoView!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView!!.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VideoEvent) {
        // Events with a non-positive time are ignored. The duration that extractVideoTime returns
        // is discarded here, because the method stores videoDuration itself.
        if (event.time > 0) {
            videoPath = event.uri
            extractVideoTime(event.uri)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView!!.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView!!.resume()
    }

    //提取视频时长
    fun extractVideoTime(path: String?): Int {
        try {
            val retr: MediaMetadataRetriever = MediaMetadataRetriever()
            val file = File(path)
            // A bad path makes setDataSource throw IllegalArgumentException, which leads to the
            // "file not found" toast below.
            retr.setDataSource(file.absolutePath)
            val duration: String =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            videoDuration =
                duration.toInt() //duration is in millisecond

            firstFrameBitmap = retr.frameAtTime
            retr.release()

            //保存到本地
            val thumbnailPath =
                AppConstants.IMAGE_DIR.toString() + "/" + file.name.substring(
                    0,
                    file.name.lastIndexOf(".")
                ) + ".jpg"
            // An earlier thumbnail with the same name is removed so the new frame replaces it.
            if (FileUtils.isFileExists(thumbnailPath)) {
                FileUtils.delete(thumbnailPath)
            }
            videoThumbnailPath = thumbnailPath
            //将第一帧图片保存为.jpg文件
            val thumbnailOut: FileOutputStream = FileOutputStream(videoThumbnailPath)
            if (firstFrameBitmap != null) {
                firstFrameBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, thumbnailOut)
            }
            thumbnailOut.close()

            rlContent!!.visibility = View.VISIBLE
            imgAddVideo!!.setImageBitmap(firstFrameBitmap)
            img_play!!.visibility = View.VISIBLE
            // Uploading needs a frame. The loading dialog shown here is closed by an upload error
            // handler or by the final upload's success.
            if (firstFrameBitmap != null) {
                showLoadingDialog()
                uploadVideoFirstImgFiles(getFile(firstFrameBitmap!!))
            }
            // 2500 ms gives 2; 400 ms gives 0, which is raised to 1.
            return if (duration.toInt() / 1000 == 0) 1 else duration.toInt() / 1000
        } catch (e: IllegalArgumentException) {
            Toast.makeText(this, "没有找到该文件", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    /// 上传文件接口
    fun uploadFiles(
        fileUrl: File?,
        relateId: String?,
        name: String?,
        firstImgUrl: String?
    ) {
        val request = OkGo.post(ApiUrls.provider.defaultBaseUrl() + "api/family/upload_name")
        request.addInterceptor(getResponseIntercept)
        // Tags the request with this activity as its OkGo tag.
        request.tag(this)
        // Token stored in shared preferences, or "" when none is saved, sent as a header.
        val token: String = BaseApplication.sharedPreferencesHelper.get("token", "") as String
        request.headers("token", token)
        // An empty Boolean array is spread into the trailing vararg, so no extra flags are passed.
        request.params("relateId", relateId, *booleanArrayOf())
        request.params("name", name, *booleanArrayOf())
        request.params("fileType", "VIDEO", *booleanArrayOf())
        request.params("file", fileUrl)
        request.params("videoDuration", videoDuration, *booleanArrayOf())
        request.params("firstSnapshotUrl", firstImgUrl, *booleanArrayOf())
        request.execute(object : StringCallback() {

            override fun upProgress(
                currentSize: Long,
                totalSize: Long,
                progress: Float,
                networkSpeed: Long
            ) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed)
            }

            override fun onSuccess(s: String, call: Call, response: Response) {
                try {
                    val info = Gson().fromJson(s, UploadVideoInfo::class.java)
                    // A reply without a body only closes the dialog, with no toast and with ossId
                    // unchanged.
                    if (info.body != null) {
                        // Storing the returned id enables deletion of the video that was just
                        // uploaded.
                        ossId = info.body!!.id
                        val stringBuilder = StringBuilder()
                        if (!TextUtils.isEmpty(info.body!!.name)) stringBuilder.append("视频名称：" + info.body!!.name.trim { it <= ' ' } + "\n")
                        if (!TextUtils.isEmpty(info.body!!.createUser)) stringBuilder.append(
                            "上传人：" + info.body!!.createUser.trim { it <= ' ' } + "\n"
                        )
                        if (!TextUtils.isEmpty(info.body!!.createTime)) stringBuilder.append("日期：" + info.body!!.createTime.trim { it <= ' ' })
                        tvContent!!.text = stringBuilder.toString()
                        Toast.makeText(this@SelectVideoActivity, "上传成功", Toast.LENGTH_LONG).show()
                    }

                    hideLoadingDialog()
                    Log.e("onSuccess", s)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    // Unparseable JSON is reported through the same failure path as a network
                    // error.
                    onError(call, response, e)
                }
            }

            override fun onError(
                call: Call,
                response: Response?,
                e: Exception
            ) {
                // Either failure ends the chain, so the dialog shown before the first upload is
                // closed here. response is null when no reply arrived.
                hideLoadingDialog()
                Toast.makeText(this@SelectVideoActivity, "上传失败", Toast.LENGTH_LONG).show()
            }

            override fun onBefore(request: BaseRequest<*>?) {
                super.onBefore(request)
                Log.d(TAG, "onBefore: ")
            }
        })

    }

    /// 上传文件接口
    fun uploadVideoFirstImgFiles(fileUrl: File?) {
        val request = OkGo.post(ApiUrls.provider.defaultBaseUrl() + "api/file/upload")
        request.addInterceptor(getResponseIntercept)
        request.tag(this)
        val token: String = BaseApplication.sharedPreferencesHelper.get("token", "") as String
        request.headers("token", token)
        request.params("fileType", "IMAGE", *booleanArrayOf())
        request.params("file", fileUrl)
        request.execute(object : StringCallback() {

            override fun upProgress(
                currentSize: Long,
                totalSize: Long,
                progress: Float,
                networkSpeed: Long
            ) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed)
            }

            override fun onSuccess(s: String, call: Call, response: Response) {
                try {
                    val info = Gson().fromJson(s, UploadFileInfo::class.java)
                    // videoPath is read when the reply arrives, so it refers to the latest
                    // recording at that moment.
                    val videoFile: File = File(videoPath)
                    Log.e("onSuccess", s + "\n" + " 视频文件大小" + videoFile.length() / 1024)
                    // info.body is used as the snapshot URL, and the video name is sent empty.
                    uploadFiles(videoFile, intentId, "", info.body)

                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    onError(call, response, e)
                }
            }

            override fun onError(
                call: Call,
                response: Response?,
                e: Exception
            ) {
                // Stops the chain here; uploadFiles is never called after a failed image upload.
                hideLoadingDialog()
                Toast.makeText(this@SelectVideoActivity, "上传失败", Toast.LENGTH_LONG).show()
            }

            override fun onBefore(b: BaseRequest<*>?) {
                super.onBefore(b)
                Log.d(TAG, "onBefore: ")
            }
        })

    }

    private var rlContent: RelativeLayout? = null
    private var imgAddVideo: ImageView? = null
    private var imgBack: ImageView? = null
    private var btnAddVideo: Button? = null
    private var btnDeleteVideo: Button? = null
    private var recordAddVideo: Button? = null//录制视频
    /**
     * Compresses the bitmap at JPEG quality 50 into memory, then copies it into temp.jpg under the
     * external storage root. Each call overwrites that file. On an exception the File is still
     * returned, possibly empty or missing.
     */
    fun getFile(bitmap: Bitmap): File {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
        val file = File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg")
        try {
            file.createNewFile()
            val fo = FileOutputStream(file)
            val fis: InputStream =
                ByteArrayInputStream(outputStream.toByteArray())
            // A copy buffer of 50 * 2048 = 102400 bytes.
            val buffer = ByteArray(50 * 2048)
            var hasRead = 0
            while (fis.read(buffer).also { hasRead = it } != -1) {
                fo.write(buffer, 0, hasRead)
            }
            fo.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Shows the confirm dialog for deleting the stored video. Confirming dismisses it and calls
     * deleteVideo, and cancel only dismisses it.
     */
    fun showDelete(title: String?, okString: String?, cancelString: String?) {
        // A dialog that is already showing returns early, so repeated taps do not stack popups.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                return
            }
        }
        CommonPopupWindow.measureView(LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null))

        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2) //布局
            .setWidthAndHeight(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ) //宽、高
            .setBackgroundLevel(0.5f) //背景透明度
            .setAnimationStyle(R.style.AnimDown) //动画
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View?, size: Int) {
                    val pop_sub_title: TextView = view!!.findViewById(R.id.pop_sub_title)
                    pop_sub_title.gravity = Gravity.CENTER
                    pop_sub_title.text = title
                    val tv_pop_ok: TextView = view.findViewById(R.id.tv_pop_ok)
                    tv_pop_ok.text = okString
                    val tv_pop_cancle: TextView = view.findViewById(R.id.tv_pop_cancle)
                    tv_pop_cancle.text = cancelString
                    tv_pop_ok.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (popupWindow != null) popupWindow!!.dismiss()
                            deleteVideo()
                        }
                    })
                    view.findViewById<View>(R.id.tv_pop_cancle)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (popupWindow != null) popupWindow!!.dismiss()
                            }
                        })
                }
            })
            .create()
        if (popupWindow != null)
            // Centred over the activity's content view.
            popupWindow!!.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }

    /**
     * Sends OkHttp log lines to Logcat at error level.
     */
    class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // 不在日志中输出登录令牌
            if (message.startsWith("token:", ignoreCase = true)) {
                Log.e("HttpLoggingInterceptor", "token: ██")
                return
            }
            Log.e("HttpLoggingInterceptor", message)
        }

    }

    /**
     * Every read builds a new interceptor at BODY level, so each upload request gets its own
     * instance.
     */
    private val getResponseIntercept: HttpLoggingInterceptor
        private get() {
            val myHttpLoggingInterceptor =
                HttpLoggingInterceptor(HttpLogger())
            return myHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        }

    companion object {
        var requestCode = 101
            private set
    }
}
