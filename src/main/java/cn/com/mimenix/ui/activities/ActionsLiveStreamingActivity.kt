/*
 * Runs a host's live broadcast screen: once camera and audio permissions are granted it builds an
 * SRS publisher that previews the camera, and the start button pushes to pushUrl and arms an end
 * countdown. Start and end times come from actionsItem when it is set, otherwise from
 * hasNotLiveBean. A start countdown holds the button until 300 seconds before the start and then
 * asks LiveViewModel for the push state, whose LiveData sets the button label or ends the live.
 * LiveViewModel also supplies the audience count and MQTT parameters, and the MQTT connection
 * feeds comment messages into the RecyclerView. A connectivity receiver masks the screen while
 * offline, and lifecycle callbacks pair a screen wake lock with resume and pause.
 */
package cn.com.mimenix.ui.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.CountDownTimer
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.Observer

import app.actions.list.LiveMessageItem as LiveMessageItemView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.callback.MqttManager as MQTTManager
import app.callback.StringPairCallback
import app.event.UpdateHostLiveEvent
import app.event.UpdateActionsListEvent
import app.util.DateUtils
import app.util.logInfo
import app.util.NetworkUtils
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.logWarn
import app.util.permission.requestPermissionsWithCallbacks

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.bean.HasNotLiveBean
import cn.com.mimenix.bean.LiveMessageBean
import cn.com.mimenix.bean.LivePushStateBean
import cn.com.mimenix.bean.MqttParamBean
import cn.com.mimenix.ui.activities.vm.LiveViewModel
import cn.com.mimenix.ui.widget.ScrollLinearLayoutManager
import cn.com.mimenix.util.parse.BindKey

import com.google.gson.Gson

import com.qiniu.pili.droid.streaming.AudioSourceCallback
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener

import java.io.IOException
import java.net.SocketException
import java.nio.ByteBuffer

import kotlinx.android.synthetic.main.activity_live_actions_streaming.*

import net.ossrs.yasea.SrsCameraView
import net.ossrs.yasea.SrsEncodeHandler
import net.ossrs.yasea.SrsPublisher
import net.ossrs.yasea.SrsRecordHandler
import com.github.faucamp.simplertmp.RtmpHandler

/**
 * Implements listener interfaces from two streaming libraries; many of these callbacks only log or
 * do nothing.
 */
class ActionsLiveStreamingActivity : BaseActivity(), StreamingStateChangedListener, StreamStatusCallback,
    AudioSourceCallback, StreamingSessionListener, StringPairCallback, SrsRecordHandler.SrsRecordListener,
    SrsEncodeHandler.SrsEncodeListener, RtmpHandler.RtmpListener {

    override fun getLayoutId2() = R.layout.activity_live_actions_streaming


    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var streamingManager: MediaStreamingManager? = null

    private lateinit var liveViewModel: LiveViewModel

    /**
     * Read by the start button's click check; in this class only stopLive writes it, and only to
     * false.
     */
    private var isLiveStarted = false

    /**
     * Last state passed to onStateChanged; onResume reruns the start countdown when it is
     * SHUTDOWN.
     */
    private var streamingState: StreamingState? = null
    private lateinit var mPublisher: SrsPublisher

    /**
     * When actionsItem is non-null it takes priority over hasNotLiveBean for the live id and both
     * countdowns.
     */
    @BindKey("ACTIONS_ITEM")
    var actionsItem: ActionsListBean? = null

    @BindKey("HAS_ACTIONS_BEAN")
    var hasNotLiveBean: HasNotLiveBean? = null

    @BindKey("PUSH_URL")
    var pushUrl: String? = null

    /**
     * Set in initData2 from actionsItem.id or hasNotLiveBean.actLiveId, falling back to 0, and
     * passed to every LiveViewModel call.
     */
    private var liveId = 0

    private var startTimer: StartCountdown? = null
    private var endTimer: EndCountdown? = null

    /**
     * Volatile because connectMqtt assigns it on a worker thread while onDestroy reads it on the
     * main thread.
     */
    @Volatile
    private var receiveManager: MQTTManager? = null

    private var mqttParam: MqttParamBean? = null

    private lateinit var mAdapter: CommonAdapter

    private var livePushState: LivePushStateBean? = null

    /**
     * Set by EndCountdown.onFinish; it makes push states 2 and 3 show the end label instead of the
     * continue label.
     */
    private var liveEnded = false

    private val networkReceiver = NetworkReceiver()

    /**
     * Called with each MQTT message; parsing and the list update are posted to the UI thread
     * because the adapter and RecyclerView are touched there.
     */
    override fun onResult(topicName: String, message: String) {
        Log.i("Log", "onMessageArrived message:topicName==" + topicName + "message==" + message);
        runOnUiThread {
            val messageBean = Gson().fromJson(message, LiveMessageBean::class.java)
            // The cast relies on initCommentList having seeded the adapter with an ArrayList; each
            // message is appended, so with three messages shown the new one lands at index 3 and
            // the list scrolls there.
            val list = mAdapter.data as MutableList<LiveMessageBean>
            list.add(messageBean)
            mAdapter.setData(list)
            mAdapter.notifyItemChanged(list.size - 1)
            rvComment.scrollToPosition(list.size - 1)
        }
    }

    override fun initView2() {
        btnStart.setOnClickListener {
            // Starts or resumes only for the start label while not started, or for the continue
            // label; any other label opens the end dialog, and the countdown label never reaches
            // here because StartCountdown makes the button unclickable.
            if ((!isLiveStarted && btnStart.text == "开始直播") || btnStart.text == "继续直播") {
                // Without the camera and audio grants there is no publisher to start.
                if (!::mPublisher.isInitialized) return@setOnClickListener
                // Only the first start reports startLive; resuming after a continue label skips
                // it.
                if (btnStart.text == "开始直播") {
                    liveViewModel.startLive(liveId)
                }
                btnStart.makeGone()
                mPublisher.startPublish(pushUrl)
                mPublisher.startCamera()
                // The remaining time is in seconds: expireTime 5400 and current 1800 give 3600, so
                // EndCountdown runs for 3,600,000 ms. The !! operators throw if actionsItem is set
                // but either field is null.
                val serverTime: Long = if (actionsItem != null) {
                    actionsItem?.expireTime!! - actionsItem?.current!!
                } else {
                    hasNotLiveBean?.distanceEndAlso?.toLong() ?: 0
                }
                endTimer = EndCountdown(serverTime * 1000)
                endTimer?.start()
            } else {
                // The dialog cannot be dismissed by tapping outside it; confirming closes the live
                // on the server side, stops publishing and shows the ended mask.
                DialogManager.showContextDialogWithOk(this, "提示",
                    content = "要结束今天的直播吗？结束后不可复播", okText = "结束", okClick = {
                        liveViewModel.closeLive(liveId)
                        stopLive()
                        viewMask.makeVisible()
                        tvLiveHint.makeVisible()
                        tvLiveHint.text = "直播已结束"
                    }, cancelable = false
                )
            }
        }
        ivSwitchCamera.setOnClickListener {
            // Cycles through the device cameras: with two cameras id 0 goes to 1 and 1 wraps back
            // to 0.
            if (::mPublisher.isInitialized) mPublisher.switchCameraFace((mPublisher.cameraId + 1) % Camera.getNumberOfCameras())
        }
        ivClose.setOnClickListener { onBackPressed() }
    }

    /**
     * liveId must be assigned before fetchMqttParam and scheduleStartCountdown, since both use it;
     * the permission request runs here, so the publisher may not exist yet.
     */
    override fun initData2() {
        liveViewModel = getViewModel(LiveViewModel::class.java)
        liveViewModel.setView(this)
        initHideStatusBar(view = toolbar, hide = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        ivHead.loadImage(AppCache.toFullUrl(AppCache.userInfo?.avatarUrl ?: ""), circleCrop = true)
        tvUserName.text = AppCache.userInfo?.nickname
        registerNetworkReceiver()
        requestPermissions()
        initCommentList()
        liveViewModel.liveCountLiveData.observe(this, Observer { integer ->
            tvHot.text = integer.toString()
        })
        // Every MQTT parameter emission starts a new connectMqtt worker.
        liveViewModel.mqttParamLiveData.observe(this, Observer {
            mqttParam = it
            connectMqtt(it)
        })
        liveViewModel.pushStateLiveData.observe(this, Observer { bean ->
            livePushState = bean
            // State 1 shows the start label, 2 and 3 show continue or end depending on liveEnded,
            // 4 to 6 show the ended mask and stop the live; any other value leaves the screen
            // unchanged.
            when (bean.state) {
                1 -> {
                    btnStart.text = "开始直播"
                }
                2, 3 -> if (liveEnded) {
                    btnStart.text = "结束直播"
                } else {
                    btnStart.text = "继续直播"
                }
                4, 5, 6 -> {
                    viewMask.makeVisible()
                    tvLiveHint.makeVisible()
                    tvLiveHint.text = "直播已结束"
                    stopLive()
                }
            }
        })
        if (actionsItem != null) {
            liveId = actionsItem?.id ?: 0
            // The count retry is scheduled with the same id that liveId receives.
            liveViewModel.scheduleLiveCountRetry(actionsItem?.id ?: 0)
        } else {
            liveViewModel.scheduleLiveCountRetry(hasNotLiveBean?.actLiveId ?: 0)
            liveId = hasNotLiveBean?.actLiveId ?: 0
        }


        liveViewModel.fetchMqttParam(liveId)
        scheduleStartCountdown()
    }

    private fun initCommentList() {
        rvComment.layoutManager = ScrollLinearLayoutManager(this)
        mAdapter = CommonAdapter().register(LiveMessageItemView::class.java)
        rvComment.adapter = mAdapter
        // Seeds an empty ArrayList that onResult later casts to a MutableList and appends to.
        mAdapter.setData(arrayListOf<LiveMessageBean>())
    }


    /**
     * Runs only from the all-granted permission callback, so mPublisher stays uninitialized if
     * permission is refused, which is why every other use checks isInitialized. The 640x400
     * preview is paired with a 400x640 output for portrait orientation, and the camera preview
     * starts before any push.
     */
    private fun initPublisher() {
        mPublisher =
            SrsPublisher(pushCameraView as SrsCameraView)
        mPublisher.setEncodeHandler(SrsEncodeHandler(this))
        mPublisher.setRtmpHandler(RtmpHandler(this))
        mPublisher.setRecordHandler(SrsRecordHandler(this))
        mPublisher.setPreviewResolution(640, 400)
        mPublisher.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        mPublisher.setOutputResolution(400, 640)
        mPublisher.setVideoHDMode()
        mPublisher.switchToSoftEncoder()
        mPublisher.startCamera()
    }


    /**
     * Offline shows the disconnected mask; when the network is back it hides the mask and
     * recomputes the start countdown.
     */
    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!NetworkUtils.isNetworkAvailable()) {
                viewMask.makeVisible()
                tvLiveHint.makeVisible()
                tvLiveHint.text = "网络好像断开了，请检查网络"
            } else {
                viewMask.makeGone()
                tvLiveHint.makeGone()
                scheduleStartCountdown()
            }
        }
    }

    /**
     * Registered in initData2 and unregistered in onDestroy, so the receiver lives for the whole
     * activity.
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
    }

    private fun requestPermissions() {
        // All granted builds the publisher; a rationale case shows a dialog that requests again; a
        // permanent denial opens this app's settings page and finishes the activity.
        requestPermissionsWithCallbacks(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            setOnAllGranted {
                logInfo("Permissions onGranted")
                initPublisher()
            }
            setOnRationale {
                logInfo("Permissions onDenied $it")
                DialogManager.showFragmentDialogWithOk(supportFragmentManager, "需要打开摄像头和录音权限", okClick = {
                    requestPermissions()
                }, showCancel = false)
            }
            // PermissionRationaleHandler logs the pending permissions and retries the request.
            setOnRequest(PermissionRationaleHandler)
            setOnDenied {
                logWarn("Permissions onNeverAskAgain $it")
                DialogManager.showFragmentDialogWithOk(supportFragmentManager, "需要打开摄像头和录音权限", okClick = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    finish()
                }, cancelable = false)
            }
        }
    }


    override fun onNetworkResume() {
    }

    override fun onNetworkWeak() {
    }


    /**
     * Stores the state for onResume; only READY changes the UI, showing the start button through
     * runOnUiThread, and the rest only log.
     */
    override fun onStateChanged(state: StreamingState?, extra: Any?) {
        streamingState = state
        when (state) {
            StreamingState.PREPARING -> Log.e(
                tag2, "PREPARING"
            )
            StreamingState.READY -> {
                Log.e(
                    tag2, "READY"
                )
                runOnUiThread {
                    btnStart.makeVisible()
                }
            }
            StreamingState.CONNECTING -> Log.e(tag2, "连接中")
            StreamingState.STREAMING -> {
                Log.e(tag2, "推流中")
            }
            StreamingState.SHUTDOWN -> {
                Log.e(tag2, "直播中断")
            }
            StreamingState.IOERROR -> {
                Log.e(tag2, "网络连接失败")
            }
            StreamingState.OPEN_CAMERA_FAIL -> {
                Log.e(tag2, "摄像头打开失败")
            }
            StreamingState.DISCONNECTED -> {
                Log.e(tag2, "已经断开连接")
            }
            StreamingState.TORCH_INFO -> {
                Log.e(tag2, "开启闪光灯")
            }
            else -> {}
        }
    }


    override fun onAudioSourceAvailable(buffer: ByteBuffer, size: Int, timestamp: Long, isEof: Boolean) {
    }

    override fun onPreviewSizeSelected(list: MutableList<Camera.Size>?): Camera.Size? {
        return null
    }

    override fun onPreviewFpsSelected(list: MutableList<IntArray>?): Int {
        return -1
    }

    /**
     * A new bright screen wake lock is created and acquired without a timeout on every resume, and
     * onPause releases it, so each acquire is matched by one release.
     */
    override fun onResume() {
        super.onResume()
        this.streamingManager?.resume()
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // ON_AFTER_RELEASE combined with the bright screen level, so the screen stays on
        wakeLock = powerManager?.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            tag2
        )
        wakeLock?.acquire()
        if (streamingState == StreamingState.SHUTDOWN) {
            scheduleStartCountdown()
        }
        // Recording is resumed here and paused in onPause only if the publisher was built.
        if (::mPublisher.isInitialized) mPublisher.resumeRecord()
    }

    override fun onPause() {
        super.onPause()
        if (this.streamingManager != null) {
            this.streamingManager?.pause()
        }
        wakeLock?.release()
        if (::mPublisher.isInitialized) mPublisher.pauseRecord()
    }

    /**
     * Sends both update events before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        UpdateActionsListEvent().send()
        UpdateHostLiveEvent().send()
        super.onBackPressed()
    }

    /**
     * Cancels both timers, removes the network receiver, disconnects MQTT if connected, and stops
     * the publisher if it was built.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.streamingManager != null) {
            this.streamingManager?.destroy()
        }
        startTimer?.cancel()
        endTimer?.cancel()
        unregisterReceiver(networkReceiver)
        // receiveManager is assigned only on the worker thread in connectMqtt, and is null until then.
        receiveManager?.disconnect()
        if (::mPublisher.isInitialized) {
            mPublisher.stopPublish()
            mPublisher.stopRecord()
        }
    }


    /**
     * The streaming manager is stopped on a new thread, while the publisher is stopped on the
     * calling thread.
     */
    private fun stopLive() {
        Thread(Runnable {
            if (streamingManager != null) {
                isLiveStarted = false
                streamingManager?.stopStreaming()
            }
        }).start()
        if (::mPublisher.isInitialized) {
            mPublisher.stopPublish()
            mPublisher.stopRecord()
        }
    }


    /**
     * Restarts streaming on a new thread and returns false.
     */
    override fun onRestartStreamingHandled(p0: Int): Boolean {
        Log.i(tag2, "onRestartStreamingHandled")
        Thread(Runnable {
            if (this@ActionsLiveStreamingActivity.streamingManager != null) {
                streamingManager?.startStreaming()
            }
        }).start()

        return false
    }

    override fun notifyStreamStatusChanged(status: StreamingProfile.StreamStatus?) {
        Log.e(tag2, "StreamStatus = $status")
    }

    override fun onRtmpConnecting(p0: String?) {
        Log.e(tag2, "onRtmpConnecting$p0")
    }

    override fun onRtmpIOException(p0: IOException?) {

    }

    override fun onRtmpIllegalArgumentException(p0: IllegalArgumentException?) {

    }

    override fun onRtmpIllegalStateException(p0: IllegalStateException?) {

    }

    override fun onRtmpConnected(p0: String?) {
        Log.e(tag2, "onRtmpConnecting$p0")
    }

    override fun onRtmpSocketException(p0: SocketException?) {
    }

    override fun onRtmpAudioStreaming() {
    }

    override fun onRtmpDisconnected() {
    }

    override fun onRtmpVideoStreaming() {
        Log.e(tag2, "onRtmpConnecting")
    }

    override fun onEncodeIllegalArgumentException(p0: IllegalArgumentException?) {
        p0?.printStackTrace()
    }

    override fun onRtmpVideoFpsChanged(p0: Double) {
    }

    override fun onRtmpVideoBitrateChanged(p0: Double) {
    }

    override fun onRtmpAudioBitrateChanged(p0: Double) {
    }

    override fun onRtmpStopped() {
        Log.e(tag2, "onRtmpStopped")
    }

    override fun onRecordPause() {
    }

    override fun onRecordIOException(p0: IOException?) {
    }

    override fun onRecordStarted(p0: String?) {
    }

    override fun onRecordFinished(p0: String?) {
    }

    override fun onRecordResume() {
    }

    override fun onRecordIllegalArgumentException(p0: IllegalArgumentException?) {
    }

    override fun onRecordAudioFailedHandled(p0: Int): Boolean {
        return false
    }

    /**
     * Runs on a new thread; the user name joins both tokens, so wtoken "a" and rtoken "b" give
     * "W|a|R|b". The message listener is attached after connect is called.
     */
    private fun connectMqtt(bean: MqttParamBean) {
        Thread(Runnable {
            receiveManager = MQTTManager.getInstance(this)
            val userName = "W|" + bean.wtoken + "|R|" + bean.rtoken
            receiveManager?.connect(
                bean.serverUrl,
                bean.rclientId, bean.instanceId, bean.accessKey, userName, bean.topicReceive
            )
            receiveManager?.setMessageListener(this)
        }).start()
    }

    /**
     * Ticks each second, showing the remaining minutes and seconds on the disabled start button.
     */
    inner class StartCountdown(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            btnStart.text = "${DateUtils.formatMinuteSecond(millisUntilFinished)}后开播"
            btnStart.isClickable = false
            Log.i(tag2, "onTick: time$millisUntilFinished")
        }

        /**
         * Re-enables the button with the start label and asks LiveViewModel for the push state,
         * whose observer may change the label again.
         */
        override fun onFinish() {
            btnStart.makeVisible()
            btnStart.isClickable = true
            btnStart.text = "开始直播"
            liveViewModel.schedulePushStateFetch(liveId)
        }
    }

    /**
     * Only logs while ticking; finishing sets liveEnded and shows the end label, so the next click
     * opens the end dialog.
     */
    inner class EndCountdown(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            Log.i(tag2, "onTick: time$millisUntilFinished")
        }

        override fun onFinish() {
            liveEnded = true
            btnStart.makeVisible()
            btnStart.text = "结束直播"
        }
    }

    /**
     * Times are in seconds. Less than 300 seconds to the start, including a start already past,
     * shows the button and fetches the push state at once. Otherwise it counts down to 300 seconds
     * before the start: startTime 1800 and current 1200 give 600, so the timer runs (600 - 300) *
     * 1000 = 300,000 ms.
     */
    private fun scheduleStartCountdown() {
        val startTime: Long = if (actionsItem != null) {
            actionsItem?.startTime!! - actionsItem?.current!!
        } else {
            hasNotLiveBean?.distanceStartAlso?.toLong() ?: 0
        }
        if (startTime < 300L) {
            btnStart.makeVisible()
            liveViewModel.schedulePushStateFetch(liveId)
        } else {
            // Cancels any earlier start timer so that repeated calls from network changes or
            // onResume leave only one running.
            startTimer?.cancel()
            startTimer = StartCountdown((startTime - 300L) * 1000)
            startTimer?.start()
        }
    }

    companion object


}
