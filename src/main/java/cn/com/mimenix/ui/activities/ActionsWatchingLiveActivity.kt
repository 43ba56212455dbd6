/*
 * Plays one activity item's live stream in an AliPlayer, carries its comment chat over MQTT, and
 * lets the viewer like the stream and follow the host. initData2 registers LiveViewModel
 * observers, creates the player, registers a connectivity receiver and then asks the view model
 * for MQTT parameters, pull-stream info, push state and viewer count. The pull-stream observer
 * stores pushStream, whose url and follow flag the state observer, onResume and the follow button
 * read. isStreamPrepared is shared by the lifecycle callbacks, the state observer and the network
 * receiver, and decides whether the stream source is set and prepared again. Outgoing comments go
 * through mqttClient on worker threads, and incoming ones reach onResult, which appends them on
 * the UI thread.
 */
package cn.com.mimenix.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.resource.ResourceIds
import app.actions.list.LiveMessageItem as LiveMessageItemView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.callback.MqttManager
import app.callback.StringPairCallback
import app.event.FocusEvent
import app.event.UpdateHostLiveEvent
import app.util.CommentDialog
import app.util.NetworkUtils
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.bean.FocusStatusBean
import cn.com.mimenix.bean.LiveMessageBean
import cn.com.mimenix.bean.LivePushPullStreamBean
import cn.com.mimenix.bean.LivePushStateBean
import cn.com.mimenix.bean.MqttParamBean
import cn.com.mimenix.ui.activities.vm.LiveViewModel
import cn.com.mimenix.ui.widget.MaxHeightRecyclerView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.ScrollLinearLayoutManager
import cn.com.mimenix.ui.widget.live_streaming.FlowLikeView
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.util.parse.BindKey
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.UrlSource
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import java.util.UUID

/**
 * As SurfaceHolder.Callback it attaches the player to the SurfaceView. As StringPairCallback it
 * receives MQTT messages in onResult, once startMqttThread sets it as the message listener.
 */
class ActionsWatchingLiveActivity : BaseActivity() ,SurfaceHolder.Callback, IPlayer.OnPreparedListener, StringPairCallback{
    override fun getLayoutId2(): Int = R.layout.activity_actions_watching_live
    lateinit var aliPlayer:AliPlayer
    private var currentUrl:String=""
    lateinit var liveViewModel: LiveViewModel
    /**
     * Its id, sponsorId, title and ngoInfo are read throughout. Because it is lateinit, reading it
     * before it is assigned throws.
     */
    @BindKey("ACTIONS_ITEM")
    lateinit var  actionBean:ActionsListBean
    /**
     * Replaced on each release of the like button and cancelled on each press, so a burst of taps
     * produces one submission.
     */
    private var likeTimer: LikeCountDownTimer? = null
    private var pushStream: LivePushPullStreamBean? = null
    private var mqttParam: MqttParamBean? = null
    /**
     * Assigned on the thread started by startMqttThread. It is read on comment-sending threads and
     * in onDestroy, so it stays null until that thread has run.
     */
    @Volatile
    var mqttClient: MqttManager? = null
    private var liveDialog:CommentDialog?= null
    private val networkReceiver = NetworkChangeReceiver()

    companion object {
        // Lives in the companion, so every instance of this activity shares it. It counts like
        // presses since the last submission.
        var likeCount = 0
    }
    private fun showLiveDialog() {
        liveDialog?.show()
    }
    /**
     * A focusType of "NOT" marks the host as not followed. Any other value marks the host as
     * followed. The flag and the icon are updated together.
     */
    @Subscribe
    fun focusChange(event:FocusEvent){
        if (event.focusType=="NOT") {
            pushStream?.isFocus=false
            findViewById<ImageView>(ResourceIds.ivAddAttention).setImageResource(R.drawable.ic_live_add_attention)
        } else {
            pushStream?.isFocus=true
            findViewById<ImageView>(ResourceIds.ivAddAttention).setImageResource(R.drawable.ic_live_has_attention)
        }
    }
    /**
     * The close icon also routes here. removeLive runs with the item id and UpdateHostLiveEvent is
     * posted before the default back handling.
     */
    override fun onBackPressed() {
        liveViewModel.removeLive(actionBean.id)
        UpdateHostLiveEvent().post()
        super.onBackPressed()
    }

    /**
     * A cancelled likeTimer never reaches onFinish, so presses still held in the shared likeCount
     * are not submitted. unregisterReceiver pairs with registerNetworkReceiver called from
     * initData2.
     */
    override fun onDestroy() {
        super.onDestroy()
        aliPlayer.release()
        likeTimer?.cancel()
        mqttClient?.disconnect()
        unregisterReceiver(networkReceiver)
    }

    /**
     * Set to true only when state 2 is handled while pushStream is known. Pause, stop, states 1, 3
     * and 4 to 6, and network loss all reset it.
     */
    private var isStreamPrepared: Boolean = false

    /**
     * Clearing the flag makes the next onResume set the data source and prepare again.
     */
    override fun onPause() {
        super.onPause()

        aliPlayer.pause()
        isStreamPrepared =  false
    }

    override fun onPrepared() {
        Log.i("Log", "------视频准备成功-----")
    }

    override fun onResume() {
        super.onResume()
        // This path never sets the flag to true, so a later state 2 prepares once more. When
        // pushStream has not arrived, the source uri is empty.
        if(!isStreamPrepared) {
            currentUrl = pushStream?.url ?: ""
            val url = UrlSource()
            // Uri.decode turns percent escapes back into characters, for example "%2F" into "/".
            url.uri = Uri.decode(pushStream?.url ?: "")
            url.title = "标题"
            aliPlayer.setDataSource(url)
            aliPlayer.prepare()
        }
    }

    override fun onStop() {
        super.onStop()
        aliPlayer.stop()
        isStreamPrepared =  false
    }

    override fun initView2() {
        findViewById<ImageView>(ResourceIds.ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(ResourceIds.ivLike).setOnClickListener {
            startIfLogin {
                findViewById<FlowLikeView>(ResourceIds.layoutLike).addHeart()
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still adds a heart.
        // For example, three taps less than two seconds apart cancel and restart the timer each
        // time, giving one submitEnjoy with count 3.
        findViewById<ImageView>(ResourceIds.ivLike).setOnTouchListener { _, event ->
            AppCache.instance.isLogin()
            when (event?.action) {
                //按下
                MotionEvent.ACTION_DOWN -> {
                    likeTimer?.cancel()
                    likeCount++
                }
                //抬起
                MotionEvent.ACTION_UP -> {
                    // The tick interval equals the total time, so onTick fires at most once, at
                    // the start.
                    likeTimer = LikeCountDownTimer(2000L)
                    likeTimer?.start()
                }
            }
            false
        }

        findViewById<ImageView>(ResourceIds.ivAddAttention).setOnClickListener {
            startIfLogin {
                // Follow state is read from pushStream, which is set by the pull-stream observer;
                // until then the host counts as not followed, as the icon shows. Unfollowing asks
                // for confirmation first; following does not.
                if (pushStream?.isFocus == true){
                    DialogManager.instance.showContextDialogWithOk(this,"提示","你真的要取消关注吗？",
                            okClick = {
                                liveViewModel.unfollowUser(actionBean.sponsorId.toString())
                            })
                }else{
                    liveViewModel.followUser(actionBean.sponsorId.toString())
                }
            }
        }
        // Opens the organiser's detail page for sponsorId, passing 0 as the last argument.
        findViewById<ImageView>(ResourceIds.ivHead).setOnClickListener {
            ZoomOrgDetailActivity.start(this,actionBean.sponsorId.toString(),0)
        }
        // initData2 makes this field unfocusable, so a tap opens the comment dialog instead of the
        // keyboard.
        findViewById<EditText>(ResourceIds.editInput).setOnClickListener {
            startIfLogin {
                showCommentDialog()
            }
        }

    }

    /**
     * These three callbacks keep the player's display bound to the SurfaceView's current surface.
     * On destruction the display is cleared to null.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int)  = aliPlayer.redraw()

    override fun surfaceCreated(holder: SurfaceHolder?) = aliPlayer.setDisplay(holder)

    override fun surfaceDestroyed(holder: SurfaceHolder?) = aliPlayer.setDisplay(null)

    override fun initData2() {

        // The view model comes first because every observer below calls it. aliPlayer is created
        // before the fetch calls at the end, whose results reach observers that use it.
        liveViewModel = getViewModel(LiveViewModel::class.java)
        liveViewModel.setView(this)

        findViewById<NormalToolbar>(ResourceIds.toolbar).apply {
            initHideStatusBar(view = this, hide = true)

            setBackgroung(R.color.colorTransparent)
        }
        findViewById<EditText>(ResourceIds.editInput).apply {
            isCursorVisible = false
            isFocusable = false
            isFocusableInTouchMode = false
        }
        val head = findViewById<ImageView>(ResourceIds.ivHead)
        head.loadImage(AppCache.instance.fullUrl(actionBean.ngoInfo?.avatar ?: ""), circleCrop = true)
        findViewById<TextView>(ResourceIds.tvLiveTitle).apply {
            text = actionBean.title
        }
        // Judged by the hint texts: 1 means the host has not arrived yet, 2 means live, 3 means
        // the host stepped away, and 4 to 6 mean the live has ended. Any other value leaves the
        // hint visible with its previous text.
        liveViewModel.pushStateLiveData.observe(this,object :Observer<LivePushStateBean>{
            override fun onChanged(bean: LivePushStateBean) {
                // Shown for every state. Only state 2 hides it again.
                findViewById<TextView>(ResourceIds.tvLiveHint).makeVisible()
                when (bean.state) {
                1 ->{
                    isStreamPrepared = false
                    findViewById<View>(ResourceIds.viewMask).makeVisible()
                    currentUrl = ""
                    findViewById<TextView>(ResourceIds.tvLiveHint).text = "主播正在赶来的路上"
                }
                2 -> {
                    findViewById<View>(ResourceIds.viewMask).makeGone()
                    findViewById<View>(ResourceIds.tvLiveHint).makeGone()
                    if(!isStreamPrepared) {
                        currentUrl = pushStream?.url ?: ""
                        val url = UrlSource()
                        url.uri = Uri.decode(currentUrl)
                        url.title = "标题"
                        aliPlayer.setDataSource(url)
                        aliPlayer.prepare()

                    }
                    // If state 2 arrives before the pull stream, the flag stays false. The
                    // pull-stream observer then replays the state, which prepares the real url.
                    isStreamPrepared = pushStream != null
                }
                3 ->{
                    isStreamPrepared = false
                    findViewById<View>(ResourceIds.viewMask).makeVisible()
                    currentUrl = ""
                    findViewById<TextView>(ResourceIds.tvLiveHint).text = "请稍后，主播去去就来"
                }
                4,
                5,
                6 ->{
                    isStreamPrepared = false
                    findViewById<View>(ResourceIds.viewMask).makeVisible()
                    currentUrl = ""
                    findViewById<TextView>(ResourceIds.tvLiveHint).text = "直播已结束"
                }
            }
            }
        })
        // Supplies the url and follow flag that other handlers read from pushStream. It also sets
        // the host's name and the follow icon.
        liveViewModel.pullStreamLiveData.observe(this,object:Observer<LivePushPullStreamBean>{
             override fun onChanged(bean: LivePushPullStreamBean) {
                 pushStream = bean
                 // A live state that came first is shown again, now that the stream is known.
                 liveViewModel.pushStateLiveData.value?.let { liveViewModel.pushStateLiveData.value = it }
                findViewById<TextView>(ResourceIds.tvUserName).apply {
                    text = bean.nickname
                }
                val view = findViewById<ImageView>(ResourceIds.ivAddAttention)
                if(bean.isFocus) {
                    view.setImageResource(R.drawable.ic_live_has_attention)
                }else {
                    view.setImageResource(R.drawable.ic_live_add_attention)
                }
            }
        })
        liveViewModel.liveCountLiveData.observe(this,object :Observer<Int>{
            override fun onChanged(bean: Int?) {
                findViewById<TextView>(ResourceIds.tvHot).text = bean.toString()
            }
        })
        // Result of a follow or unfollow request. It keeps pushStream's flag and the icon in step,
        // so the next follow click picks the right action.
        liveViewModel.focusStatusLiveData.observe(this,object :Observer<FocusStatusBean>{
            override fun onChanged(bean: FocusStatusBean) {
                pushStream?.isFocus = bean.focus
                if (bean.focus) {
                    findViewById<ImageView>(ResourceIds.ivAddAttention).setImageResource(R.drawable.ic_live_has_attention)
                } else {
                    findViewById<ImageView>(ResourceIds.ivAddAttention).setImageResource(R.drawable.ic_live_add_attention)
                }
            }
        })
        liveViewModel.mqttParamLiveData.observe(this, object : Observer<MqttParamBean> {
            override fun onChanged(bean: MqttParamBean) {
                // Kept so that outgoing comments can read topicSend.
                mqttParam = bean
                startMqttThread(bean)
            }
        })
        val surfaceView = findViewById<SurfaceView>(ResourceIds.surfaceView)
        // The callbacks above run from here on, attaching the player to the surface.
        surfaceView.holder.addCallback(this)

        aliPlayer = AliPlayerFactory.createAliPlayer(this)
        aliPlayer.setOnPreparedListener(this)
        // With autoplay on, prepare alone starts playback. onPrepared only logs.
        aliPlayer.isAutoPlay = true
        aliPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        aliPlayer.setVolume(1F);
        registerNetworkReceiver()

        initPlayerConfig()
        initCommentList()


        // Each call passes the item id. Results come back only through the observers registered
        // above.
        liveViewModel.fetchMqttParam(actionBean.id)
        liveViewModel.fetchPullStream(actionBean.id)
        liveViewModel.schedulePushStateFetch(actionBean.id)
        liveViewModel.scheduleLiveCountRetry(actionBean.id)
    }

    /**
     * Always discards the old instance, so showCommentDialog builds a fresh dialog and listener on
     * every call.
     */
    private fun dismissLiveDialog() {
        if (liveDialog != null) {
            if (liveDialog!!.isShowing) {
                liveDialog!!.dismiss()
            }
            liveDialog!!.cancel()
            liveDialog = null
        }
    }

    private fun showCommentDialog() {
        dismissLiveDialog()
        if (liveDialog == null) {
            liveDialog = CommentDialog(this, R.style.live_dialog_center)
            liveDialog?.setListener(object : CommentDialog.OnCommentSendListener {
                override fun onSend(content: String?) {
                    // Each send runs on a new thread. Any exception is printed and the message is
                    // dropped. While mqttClient is still null, nothing is published.
                    Thread{
                        try {
                            if (content?.isNotEmpty() == true) {
                                val bean = AppCache.instance.getUserInfo()
                                val liveMessageBean = LiveMessageBean().apply {
                                    // Without stored user info, a random UUID becomes mid and "游客"
                                    // becomes the nickname.
                                    mid = bean?.id ?: UUID.randomUUID().toString()
                                    nickname = bean?.nickname ?: "游客"
                                    liveId = actionBean.id
                                    this.content = content
                                }
                                val json = Gson().toJson(liveMessageBean)
                                // The JSON holds mid, nickname, liveId and content. It is sent to
                                // the topic taken from the stored MQTT parameters.
                                mqttClient?.publish2(mqttParam?.topicSend,json,false,0)

                            }


                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }.start()
                }

                override fun dismiss() {

                }

            })
        }

        showLiveDialog()
    }

    /**
     * 评论列表
     */

    private fun initCommentList() {
        // Messages are shown through LiveMessageItemView rows in a list whose height is capped by
        // MaxHeightRecyclerView.
        findViewById<MaxHeightRecyclerView>(ResourceIds.rvComment).apply {
           layoutManager = ScrollLinearLayoutManager(this@ActionsWatchingLiveActivity)
        }
        commentAdapter = CommonAdapter().register(LiveMessageItemView::class.java)
        findViewById<MaxHeightRecyclerView>(ResourceIds.rvComment).adapter = commentAdapter
        // Starts from an empty ArrayList, which onResult later casts to MutableList and appends
        // to.
        commentAdapter.setData(ArrayList<LiveMessageBean>())
    }


    /**
     * The message listener calls this, and all adapter and view work is posted to the UI thread.
     * Each message is parsed with Gson as a LiveMessageBean.
     */
    override fun onResult(topicName: String, message: String) {
        Log.i("Log", "onMessageArrived message:topicName==${topicName}message==$message")
        runOnUiThread{
            val bean = Gson().fromJson(message, LiveMessageBean::class.java)
            val adapterData = commentAdapter.data as MutableList<LiveMessageBean>
            adapterData.add(bean)

            commentAdapter.setData(adapterData)
            // After the append, the new item sits at size minus 1. For example, a fifth message is
            // at index 4, and the list scrolls to it.
            commentAdapter.notifyItemChanged(adapterData.size-1)
            findViewById<MaxHeightRecyclerView>(ResourceIds.rvComment).scrollToPosition(adapterData.size-1)
        }

    }
    private lateinit var commentAdapter:CommonAdapter
    //=============================播放器-=============================================

    private fun initPlayerConfig() {
        //创建cacheConfig对象
        val cacheConfig = CacheConfig()
        //开启缓存功能
        cacheConfig.mEnable = true
        //能够缓存的单个文件最大时长。
        cacheConfig.mMaxDurationS = 100
        //缓存保存的目录
        cacheConfig.mDir = "缓存的文件目录"
        //缓存目录的最大大小。
        cacheConfig.mMaxSizeMB = 200
        //设置缓存配置给到播放器
        aliPlayer.setCacheConfig(cacheConfig)

        //获取配置
        val config: PlayerConfig = aliPlayer.config
        //网络重试超时时间
        config.mNetworkTimeout = 5000
        //网络超时重试次数
        config.mNetworkRetryCount = 2
        //最大缓冲区时长。
        config.mMaxBufferDuration = 50000
        //高缓冲时长
        config.mHighBufferDuration = 3000
        //起播缓冲区时长。
        config.mStartBufferDuration = 500
        //最大延迟
        config.mMaxDelayTime = 5000
        //设置配置给到播放器
        aliPlayer.config = config
    }
    //===============================网络监听=============================
    inner class NetworkChangeReceiver : BroadcastReceiver(){
        /**
         * On loss it marks the stream unprepared and covers the video with a hint. On reconnect it
         * only hides the mask and hint. The source is set again on the next onResume or state 2.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if(!NetworkUtils.isNetworkConnected()){
                isStreamPrepared =  false
                findViewById<View>(ResourceIds.viewMask).makeVisible()
                findViewById<TextView>(ResourceIds.tvLiveHint).makeVisible()
                findViewById<TextView>(ResourceIds.tvLiveHint).text = "网络好像断开了，请检查网络"
            }else{
                findViewById<View>(ResourceIds.viewMask).makeGone()
                findViewById<TextView>(ResourceIds.tvLiveHint).makeGone()

            }

        }
    }
    // 计时结束后提交累计的点赞数
    inner class LikeCountDownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 2000) {
        /**
         * likeCount is reset before submitting, so presses during the request start a new batch.
         */
        override fun onFinish() {
            val count = likeCount
            likeCount = 0
            liveViewModel.submitEnjoy(actionBean.id, count)
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.i(tag, "onTick: time${millisUntilFinished}")
        }
    }
    /**
     * Listens for CONNECTIVITY_ACTION broadcasts. It is undone in onDestroy.
     */
    private fun registerNetworkReceiver() {
        // 监听网络变化的广播
        val filter = IntentFilter().apply { addAction(ConnectivityManager.CONNECTIVITY_ACTION) }
        registerReceiver(networkReceiver, filter)
    }
    /**
     * Connects on a worker thread, then sets this activity as the message listener. The username
     * joins the two tokens, so wtoken "a" and rtoken "b" give "W|a|R|b".
     */
    private fun startMqttThread(bean: MqttParamBean) {
        Thread {
            mqttClient = MqttManager.getInstance(this@ActionsWatchingLiveActivity)
            val userName = "W|" + bean.wtoken + "|R|" + bean.rtoken
            mqttClient?.connect(bean.serverUrl, bean.rclientId, bean.instanceId, bean.accessKey, userName, bean.topicReceive)
            mqttClient?.setMessageListener(this@ActionsWatchingLiveActivity)
        }.start()
    }
}
