/*
 * Plays a video from a bound URL in a looping AliPlayer on a SurfaceView, with a seek bar and two
 * play/pause buttons, and, when not in preview mode, uploads that video with a snapshot cover to
 * VOD using STS credentials from the server. initData2 sets up the toolbar and player, starts
 * preparing the source and requests STS data. The fetched bean lands in stsData, whose observer
 * creates the upload client. onPrepared triggers a snapshot that fills coverPath. Tapping the
 * toolbar action builds sessionInfo and starts the upload, and a successful upload opens
 * PublishDynamicActivity and closes this screen.
 */
package cn.com.mimenix.ui.dynamic

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.SurfaceHolder
import android.widget.SeekBar

import app.base.BaseActivity
import app.event.SignalEvent
import app.net.ApiClient
import app.api.SysApi
import app.net.ApiException
import app.dialog.UploadDialog
import app.util.DateUtils
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.bean.UploadVideoStsBean
import cn.com.mimenix.util.parse.BindKey

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_video_preview.*

import io.reactivex.functions.Consumer

class VideoPreviewActivity : BaseActivity(),
    SurfaceHolder.Callback, IPlayer.OnPreparedListener,
    SeekBar.OnSeekBarChangeListener, IPlayer.OnStateChangedListener,
    IPlayer.OnSnapShotListener {

    companion object {
        private const val TAG = "VideoPreviewActivity"
    }

    override fun getLayoutId2(): Int = R.layout.activity_video_preview

    /**
     * Latest STS credentials, written by the default callback of fetchStsData; every new value
     * makes the observer in initView2 create and init a fresh upload client.
     */
    private val stsData = MutableLiveData<UploadVideoStsBean>()
    /**
     * Stays null until the first STS value is observed, so the `?.` calls in lifecycle methods do
     * nothing before then.
     */
    private var uploadClient: VODSVideoUploadClient? = null
    /**
     * Rebuilt by buildSessionInfo just before each upload starts.
     */
    private var sessionInfo: VodSessionCreateInfo? = null

    override fun onDestroy() {
        super.onDestroy()
        aliPlayer.release()
        uploadClient?.cancel()
    }

    override fun initData2() {
        toolbar.apply {
            initHideStatusBar(view = this, hide = true)
            setBackgroung(R.color.colorTransparent)
            setActionBack(R.drawable.ic_toolbar_back_white) {
                finish()
            }
            // The upload action is only added when the screen is not in preview-only mode.
            if (!isPreview) {
                setAction1Text(
                    "下一步",
                    12,
                    R.color.white,
                    R.drawable.shape_solid_fac109_r22_5
                ) {
                    // Duration is in milliseconds: 10 * 60 * 1000 = 600000 ms, so a video longer
                    // than ten minutes shows a toast and never uploads.
                    if (aliPlayer.duration > 10 * 60 * 1000) {
                        showToast("视频不能超过10分钟哦~")
                        return@setAction1Text
                    }
                    // When stsData.value yields null, the tap does nothing: no dialog is shown and
                    // no upload starts.
                    stsData.value?.let {
                        buildSessionInfo(it)
                        // The dialog cannot be dismissed by the user; only onUploadFailed or
                        // onUploadSucceed cancels it.
                        uploadingDialog = UploadDialog(this@VideoPreviewActivity, "正在上传中")
                        uploadingDialog.setCancelable(false)
                        uploadingDialog.show()
                        uploadClient?.uploadWithVideoAndImg(sessionInfo, uploadCallback)
                    }
                }
            }
        }
        surfaceView.holder.addCallback(this)
        aliPlayer = AliPlayerFactory.createAliPlayer(this)
        aliPlayer.apply {
            setOnPreparedListener(this@VideoPreviewActivity)
            setOnSeekCompleteListener(SeekCompleteLogger)
            setOnStateChangedListener(this@VideoPreviewActivity)
            setOnSnapShotListener(this@VideoPreviewActivity)
            // With autoplay on, playback begins as soon as preparation finishes, and looping
            // restarts it at the end.
            setAutoPlay(true)
            isLoop = true
            scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
            volume = 1f
        }
        seekBar.setOnSeekBarChangeListener(this)
        val um = UrlSource().apply {
            // The player gets the decoded URL, while buildSessionInfo passes playUrl as it is to
            // the upload session.
            uri = Uri.decode(playUrl)
        }
        aliPlayer.setDataSource(um)
        // Preparation runs asynchronously; duration and snapshot become available only in
        // onPrepared.
        aliPlayer.prepare()
        // STS data is requested in both modes, so the upload client is created even in preview
        // mode.
        fetchStsData()
    }

    override fun initView2() {
        stsData.observe(this, Observer<UploadVideoStsBean> {
            //初始化客户端
            uploadClient = VODSVideoUploadClientImpl(applicationContext)
            uploadClient?.init()
        })
        // Toggles according to playState as last reported by onStateChanged; any state other than
        // started or paused ignores the tap.
        ivPlayMin.setOnClickListener {
            when (playState) {
                IPlayer.started -> {
                    aliPlayer.pause()
                }
                IPlayer.paused -> {
                    aliPlayer.start()
                }
            }
        }
        ivPlayBig.setOnClickListener {
            aliPlayer.start()
        }
    }

    private lateinit var aliPlayer: AliPlayer

    private val uploadCallback = object : VODSVideoUploadCallback {
        /**
         * STS token过期回调
         */
        override fun onSTSTokenExpried() {
            // The token refresh passes its own callback, so the new credentials go straight to the
            // running client and stsData is not written, which keeps the observer from replacing
            // the client mid-upload.
            fetchStsData { bean ->
                uploadClient?.refreshSTSToken(
                    bean.accessKeyId,
                    bean.accessKeySecret,
                    bean.securityToken,
                    bean.durationSeconds.toString()
                )
            }
        }

        /**
         * 重试回调
         */
        override fun onUploadRetry(code: String?, message: String?) {}

        /**
         * 重试再次开始上传
         */
        override fun onUploadRetryResume() {}

        /**
         * 上传失败
         */
        override fun onUploadFailed(code: String?, message: String?) {
            Log.i(TAG, "onUploadFailed code==$code message==$message")
            uploadingDialog.cancel()
        }

        /**
         * 上传进度
         */
        override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
            Log.i(TAG, "uploadedSize==$uploadedSize  totalSize==$totalSize")
            // Multiplying before dividing keeps integer precision, e.g. 2500000 of 10000000 bytes
            // gives 250000000 / 10000000 = 25. The dialog update is posted to the UI thread
            // because it touches a view.
            val progress: Long = ((uploadedSize * 100) / totalSize)
            runOnUiThread {
                uploadingDialog.setProgress(progress.toInt())
            }
        }

        override fun onUploadSucceed(videoId: String?, imageUrl: String?) {
            Log.i(TAG, "onUploadSucceed videoId==$videoId imageUrl==$imageUrl")
            uploadingDialog.cancel()
            // Hands the snapshot cover path, the returned video id (empty string when null) and
            // the original playUrl to the publish screen before signalling and closing.
            PublishDynamicActivity.startVideo(this@VideoPreviewActivity, true, true, coverPath, videoId ?: "", playUrl)
            SignalEvent().send()
            finish()
        }
    }

    /**
     * 当isPreview true
     * 仅预览视频
     * 当isPreview false
     * 点击"下一步"时完成视频文件上传
     */
    @BindKey("IS_PREVIEW")
    private var isPreview = false
    /**
     * Created only when an upload starts, so the upload callbacks assume an upload was begun from
     * the toolbar action.
     */
    private lateinit var uploadingDialog: UploadDialog

    /**
     * Bound from the "PLAY_URL" key; used both as the player source and as the local video path
     * for upload.
     */
    @BindKey("PLAY_URL")
    private var playUrl: String = ""

    //播放时截图得到的封面路径
    private var coverPath: String = ""

    override fun onResume() {
        super.onResume()
        // Resumes the upload client that onPause paused; does nothing before the client exists.
        uploadClient?.resume()
    }

    override fun onPause() {
        super.onPause()
        aliPlayer.pause()
        uploadClient?.pause()
    }

    override fun onStop() {
        super.onStop()
        // Stopping the activity stops playback and cancels any upload in progress, not just
        // pausing it.
        aliPlayer.stop()
        uploadClient?.cancel()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // Redraws the current frame after the surface size or format changes.
        aliPlayer.redraw()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        aliPlayer.setDisplay(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Detaches the player from the surface being destroyed; surfaceCreated attaches the new
        // holder again.
        aliPlayer.setDisplay(null)
    }

    override fun onPrepared() {
        // The duration is read here because it is only known once preparation has finished.
        tvTotalTime.text = DateUtils.formatMinuteSecond(aliPlayer.duration)
        // The snapshot result arrives asynchronously in onSnapShot, which sets coverPath.
        aliPlayer.snapshot()
        // Position updates are handled only after preparation, so the percentage uses a known
        // duration: e.g. 30000 ms of 120000 ms gives 30000 * 100 / 120000 = 25.
        aliPlayer.setOnInfoListener(object : IPlayer.OnInfoListener {
            override fun onInfo(infoBean: InfoBean) {
                when (infoBean.code) {
                    InfoCode.CurrentPosition -> {
                        tvPlayTime.text = DateUtils.formatMinuteSecond(infoBean.extraValue)
                        seekBar.progress =
                            (infoBean.extraValue * 100 / aliPlayer.duration).toInt()
                    }
                }
            }
        })
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Pausing during the drag stops onInfo position updates from moving the thumb under the
        // user's finger.
        aliPlayer.pause()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Converts the percentage back to milliseconds, e.g. progress 25 with duration 120000
        // seeks to 25 * 120000 / 100 = 30000 ms, then resumes playback.
        aliPlayer.seekTo(seekBar?.progress!! * aliPlayer.duration / 100, IPlayer.SeekMode.Accurate)
        aliPlayer.start()
    }

    /**
     * 播放状态
     */
    private var playState = 1
    /**
     * Records the state for the ivPlayMin toggle. Only paused shows the play icon and the large
     * play button; every other state shows the pause icon and hides it.
     */
    override fun onStateChanged(newState: Int) {
        playState = newState
        when (newState) {
            IPlayer.started -> {
                ivPlayMin.setImageResource(R.drawable.ic_pause_video)
                ivPlayBig.makeGone()
            }
            IPlayer.paused -> {
                ivPlayMin.setImageResource(R.drawable.ic_play_video)
                ivPlayBig.makeVisible()
            }
            else -> {
                ivPlayMin.setImageResource(R.drawable.ic_pause_video)
                ivPlayBig.makeGone()
            }
        }
    }

    /**
     * By default the result is stored in stsData; callers may pass another handler instead. Errors
     * become a toast, and the subscription is registered with addDispose.
     */
    private fun fetchStsData(onData: (UploadVideoStsBean) -> Unit = { stsData.value = it }) {
        val disposable = ApiClient.getService(SysApi::class.java)
            .getUploadSts()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer<UploadVideoStsBean> {
                onData(it)
            }, Consumer<Throwable> {
                showToast(ApiException.build(it))
            })
        addDispose(disposable)
    }

    /**
     * 设置上传配置
     */
    private fun buildSessionInfo(uploadVideoStsBean: UploadVideoStsBean) {
        // Two retries and 15-second connection and socket timeouts for the upload HTTP client.
        val vodConfig = VodHttpClientConfig.builder()
            .setMaxRetryCount(2)
            .setConnectionTimeout(15 * 1000)
            .setSocketTimeout(15 * 1000)
            .build()
        val info = SvideoInfo().apply {
            title = "标题"
            desc = "" //视频描述
            // cateId becomes null when the STS bean carries none.
            cateId = uploadVideoStsBean.cateId?.toInt()
        }
        // The cover is whatever snapshot file onSnapShot saved; if none has been saved yet,
        // coverPath keeps its previous value.
        sessionInfo = VodSessionCreateInfo.Builder()
            .setImagePath(coverPath) //视频封面本地路径
            .setVideoPath(playUrl) //视频本地路径
            .setAccessKeyId(uploadVideoStsBean.accessKeyId) //从STS获取的AK
            .setAccessKeySecret(uploadVideoStsBean.accessKeySecret) //从STS获取的SK
            .setSecurityToken(uploadVideoStsBean.securityToken) //从STS获取的token
            .setExpriedTime(uploadVideoStsBean.durationSeconds.toString()) //从STS获取的过期时间
            .setIsTranscode(false) //是否需要转码
            .setSvideoInfo(info)
            .setVodHttpClientConfig(vodConfig)
            .build()
    }

    /**
     * Only logs seek completion; it has no effect on playback or the UI.
     */
    object SeekCompleteLogger : IPlayer.OnSeekCompleteListener {
        override fun onSeekComplete() {
            Log.i(TAG, "=======SeekComplete=====")
        }
    }

    override fun onSnapShot(bm: Bitmap?, with: Int, height: Int) {
        // coverPath changes only when the file returned by saveBitmap actually exists.
        val file = EmptyViewFactory.saveBitmap(bm!!)
        if (file.exists()) {
            coverPath = file.path
            Log.i(TAG, "onSnapShot coverPath==$coverPath")
        }
    }
}
