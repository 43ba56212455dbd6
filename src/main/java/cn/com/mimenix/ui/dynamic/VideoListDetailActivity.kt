/*
 * Shows a vertical feed of videos that snaps one page at a time. A single AliListPlayer plays the
 * feed, and its TextureView is moved into whichever item is snapped into view. loadPage fetches
 * pages of 20, registers each video URL with the player under its id, and hands the list to
 * commonList. The scroll listener finds the snapped item, calls playAt to move the player view and
 * switch videos, then calls bindVideoItem. That method loads detail and state to refresh the
 * counts, the like and collect icons, and a draggable reward badge whose wave countdown ends in
 * likeNews. The fields currentPosition, currentVideo, detailView and newsDetail describe the
 * snapped item, and the comment, share and report actions read them. The lifecycle callbacks
 * pause, resume and release the player.
 */
package cn.com.mimenix.ui.dynamic

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.event.CoffeeChangeEvent
import app.event.LoginEvent
import app.event.PageEvent
import app.comment.CommentListFragment
import app.comment.list.VideoListItem
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.NewsApi
import app.util.CommentDialog
import app.util.DisplayUtil
import app.util.LoadingTransformers
import app.util.getScreenHeight
import app.util.getScreenWidth
import app.util.dp2px
import app.util.getColor as getResColor
import app.util.getDrawable
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.NewsDetail
import cn.com.mimenix.bean.NewsShareBean
import cn.com.mimenix.bean.NewsStatusBean
import cn.com.mimenix.bean.PopupWindowBean
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.bean.VideoListBean
import cn.com.mimenix.ui.home.HomeActivity
import cn.com.mimenix.ui.home.login.LoginActivity
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.paper.PaperReportActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.nativeclass.TrackInfo
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_video_list_detail.*
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the list widget's data callback through getAdapter and loadPage, as the item's comment
 * listener, and as the share view model's success listener, which triggers recordView.
 */
class VideoListDetailActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack,
    VideoListItem.CommentClickListener, ShareViewModel.ShareSuccessListener {

    /**
     * True while the list is dragging or settling. onScrolled only auto-plays the first item while
     * this is false.
     */
    private var scrolling = false
    /**
     * Mirrors onPause and onResume and starts out true. The prepared listener starts playback only
     * when this is false, so a video that becomes ready in the background stays paused.
     */
    private var paused = true
    /**
     * Share metadata for the current video. bindVideoItem resets it to null, so the share entry
     * fetches it again for each new video through loadCoffeeStatus.
     */
    private var shareBean: NewsShareBean? = null
    /**
     * loadCoffeeStatus sets this value. The observer in initData2 stores it and opens the share
     * dialog, so a fetch triggered from the share entry opens the dialog when it completes.
     */
    private val shareLiveData = MutableLiveData<NewsShareBean>()
    /**
     * One player serves every item. It is created in initPlayer, which initView2 calls, and
     * onPause, onResume and onDestroy all depend on that having run.
     */
    private lateinit var listPlayer: AliListPlayer
    private lateinit var textureView: TextureView
    /**
     * Inflated once and reused. playAt detaches it from the previous item and inserts it into the
     * newly snapped item's videoContainer.
     */
    private lateinit var playerViewContainer: View
    private lateinit var gestureDetector: GestureDetector
    /**
     * Shared pool for the list; view type 0 may keep up to 50 recycled holders.
     */
    private lateinit var recycledViewPool: RecyclerView.RecycledViewPool
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var adapter: CommonAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Adapter position of the item that is currently playing. playAt compares a new position with
     * it to choose between next, previous or a jump by id, so it is updated only after playAt has
     * run.
     */
    private var currentPosition = 0
    private lateinit var zoomDetailViewModel: ZoomDetailViewModel
    private var loadingDialog: CommentDialog? = null

    /**
     * Sent as "id" with every page request, while userId is added only when it is above zero.
     */
    @BindKey("FIRST_DYNAMIC_ID")
    private  var firstDynamicId = 0

    @BindKey("USER_ID")
    private var userId = 0
    /**
     * Horizontal centre of the badge under the finger (raw x plus half the badge width). ACTION_UP
     * uses it to snap the badge to the nearer screen edge.
     */
    private var coffeeX = 0
    private var rawTouchX = 0f
    private var rawTouchY = 0f
    /**
     * Time of the last ACTION_DOWN. ACTION_UP subtracts it to tell a quick tap from a drag.
     */
    private var lastTouchTime = 0L
    /**
     * Finger position inside the badge at ACTION_DOWN. ACTION_MOVE shifts the badge by the
     * difference from this point.
     */
    private var touchDownX = 0
    private var touchDownY = 0
    /**
     * Resting position of the badge. It is reapplied on every global layout once newsStatus is
     * set, so a layout pass does not move a dragged badge back to its laid-out place.
     */
    private var coffeeViewX = 0f
    private var coffeeViewY = 0f
    /**
     * The running countdown, if any. It is cancelled before a new one starts, and the cancel
     * callback clears the field.
     */
    private var waveAnimator: ValueAnimator? = null
    /**
     * Surface wrapping the TextureView's texture. It is released whenever it is replaced or the
     * texture is destroyed.
     */
    private var playerSurface: Surface? = null

    /**
     * Detail of the most recently bound video. Its id is used by comment, share, report and reward
     * requests.
     */
    private var newsDetail: NewsDetail? = null
    /**
     * Set by bindVideoItem. Until it is non-null, the global layout listener leaves the badge
     * alone.
     */
    private var newsStatus: NewsStatusBean? = null
    private var detailView: View? = null
    private var currentVideo: VideoListBean? = null
    /**
     * Set when a page comes back empty, which stops further load-more calls from
     * onScrollStateChanged.
     */
    private var noMoreData = false
    /**
     * Set before the first page arrives so no load-more is triggered until loadPage has delivered.
     * Only the loadPage handlers clear it.
     */
    private var loading = false
    private fun setCurrentPosition(value: Int) {

        currentPosition = value
    }

    private fun setCurrentItem(view: View) {

        detailView = view
    }

    private fun setCurrentVideo(bean: VideoListBean) {
        currentVideo = bean
    }

    private fun setScrolling(value: Boolean) {
        scrolling = value
    }

    override fun getLayoutId2(): Int = R.layout.activity_video_list_detail

    /**
     * Releases the player after the base teardown. listPlayer is lateinit, so this relies on
     * initView2 having called initPlayer.
     */
    override fun onDestroy() {
        super.onDestroy()
        listPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Marking the activity as paused before pausing keeps a video that finishes preparing
        // later from starting on its own.
        listPlayer.pause()
    }
    override fun onResume() {
        super.onResume()
        paused = false
        // Resumes the current video, and clearing paused lets the next prepared video start by
        // itself.
        listPlayer.start()
    }

    /**
     * Any PageEvent reloads detail and state for the current item so that its counts refresh; the
     * event's contents are not read. currentVideo and detailView must already have been set by the
     * scroll listener.
     */
    @Subscribe
    fun updateCommentTotalNum(commentNumEvent: PageEvent) {
            bindVideoItem(
                currentVideo!!, detailView!!
            )
    }

    /**
     * After a login, rebinding refreshes the like and collect state and the reward badge for the
     * current item.
     */
    @Subscribe
    fun updateLoginEvent(event: LoginEvent) {
            bindVideoItem(
                currentVideo!!, detailView!!
            )
    }

    private fun initPlayer() {
        // Inflated without a parent; it gets its layout params when playAt adds it to an item's
        // container.
        playerViewContainer = View.inflate(this, R.layout.layout_player_list_view, null)
        textureView = playerViewContainer.findViewById(R.id.video_textureview)


        // onDown returns true so the detector receives the rest of the gesture. A confirmed single
        // tap restarts playback while the list is shown.
        gestureDetector =
            GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

                    if (commonList.isShown) {
                        listPlayer.start()
                    }
                    return true
                }
            })

        // The touch listener returns whatever the detector returns, so taps on the video are
        // consumed here.
        playerViewContainer.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Releasing the old Surface before wrapping the new texture keeps only one Surface
                // alive. redraw repaints the current frame onto the new target.
                playerSurface?.release()
                val surface = Surface(texture)
                playerSurface = surface
                listPlayer.setSurface(surface)
                listPlayer.redraw()
            }

            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                listPlayer.redraw()
            }

            // The player is detached before the Surface is released. Returning true lets the
            // TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                listPlayer.setSurface(null)
                playerSurface?.release()
                playerSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

            }
        }
        // A list player keeps many URLs and switches between them by moveTo, moveToNext and
        // moveToPrev instead of being given a new source each time.
        listPlayer = AliPlayerFactory.createAliListPlayer(this)
        //开启清除最后一帧,需要开启
        val config: PlayerConfig = listPlayer.config
        config.mClearFrameWhenStop = true
        listPlayer.config = config
        // 设置日志开关
        listPlayer.enableLog(true)

        // 设置循环
        listPlayer.isLoop = true
        // 关闭自动播放
        listPlayer.setAutoPlay(false)
        // 准备完成事件，按第一条轨道的宽高比选择缩放模式
        listPlayer.setOnPreparedListener {
            // Example: 720x1280 gives 0.5625, which is below 0.6, so a tall video fills the
            // screen. 1280x720 gives about 1.78 and fits with bars. A height of 0 yields Infinity
            // or NaN, and both fall to FIT.
            val list: List<TrackInfo> = listPlayer.mediaInfo.trackInfos

            val iterator = list.iterator()
            if (iterator.hasNext()) {
                val info = iterator.next()
                if (info.videoWidth.toFloat() / info.videoHeight < 0.6f) {
                    listPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL
                } else {
                    listPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT

                }
            }

            // Autoplay is off, so this is the only place a freshly prepared video begins playing.
            if (!paused) {
                listPlayer.start()
            }
        }
        // When the first frame renders, the cover image of the item at currentPosition is hidden.
        // If that holder is not laid out, nothing changes. onScrollStateChanged shows the cover
        // again when the item is left.
        listPlayer.setOnRenderingStartListener {

            val viewHolder = commonList.recyclerView.findViewHolderForAdapterPosition(currentPosition)
            if (viewHolder != null) {
                val itemView: View? = viewHolder.itemView
                if (itemView != null) {
                    val view = itemView.findViewById<ImageView>(R.id.ivCover)
                    makeGone(view)
                }
            }
        }
        // Turns the reported playback position into a percentage of the duration. For example,
        // 15000 of 60000 sets progress to 25. The check that duration is above 0 avoids dividing
        // by zero before the duration is known.
        listPlayer.setOnInfoListener { bean ->
            if (bean.code == InfoCode.CurrentPosition) {
                val viewHolder = commonList.recyclerView.findViewHolderForAdapterPosition(currentPosition)
                if (viewHolder != null) {
                    val itemView: View? = viewHolder.itemView
                    if (itemView != null && listPlayer.duration > 0) {
                        val seekBar: ProgressBar = itemView.findViewById(R.id.seekBar)
                        seekBar.progress = (bean.extraValue * 100 / listPlayer.duration).toInt()
                    }
                }
            }
        }
        // Registers a listener whose callbacks are all empty.
        listPlayer.setOnLoadingStatusListener(LoadingStatusListener())


        //鉴权过期
        listPlayer.setOnErrorListener {
            if (it.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED) {
            }
            // Every error, whatever its code, is shown as a toast of its message.
            this.showToast(it.msg)
        }



    }

    override fun initData2() {
        // Runs on every layout pass, reapplying the saved badge position once a news status has
        // been loaded.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            if (newsStatus != null) {

                layoutCoffee.x = coffeeViewX
                    layoutCoffee.y = coffeeViewY
                Log.i("Log", "coffee x=====" + layoutCoffee.x)
                Log.i("Log", "coffee y=====" + layoutCoffee.y)
            }
        }
        // Bound to this activity's lifecycle, so a share fetch that completes while the activity
        // is stopped opens its dialog once it is visible again.
        shareLiveData.observe(
            this,
            Observer {
                shareBean = it
                shareNews()
            }
        )
    }

    override fun initView2() {

        // The view models are created first because VideoListItem receives zoomDetailViewModel,
        // and the share model reports back through onShareSuccess.
        zoomDetailViewModel = getViewModel(ZoomDetailViewModel::class.java)
        zoomDetailViewModel.setView(this)
        shareViewModel = getViewModel(ShareViewModel::class.java)
        shareViewModel.setSuccessListener(this)

        with(toolbar) {
            // Hides the status bar and makes the toolbar transparent so it sits over the video.
            initHideStatusBar(view = this, hide = true)
            setBackgroung(R.color.colorTransparent)

            setActionBack(R.drawable.ic_toolbar_back_white) {

                finish()

            }

            // The more button is active only for a logged-in user. It opens a popup with a share
            // entry and a report entry.
            setAction1Icon(R.drawable.ic_toolbar_more_gray) {
                startIfLogin({
                    val popData =
                        listOf(
                            PopupWindowBean("分享", R.drawable.ic_share_paper),
                            PopupWindowBean("举报", R.drawable.ic_report_paper)
                        )

                    // The popup is anchored below ivAction1 and shifted 50dp to the left.
                    DialogManager.showPopupWindow(
                        this@VideoListDetailActivity,
                        popData,
                        R.drawable.bg_share_paper_right,
                        true,
                        onItemPopupWindowListener = object : DialogManager.PopupItemListener {
                            override fun onItemSelected(chooseItem: String) {

                                when (chooseItem) {
                                    "分享" -> {
                                        // Without cached share metadata, loadCoffeeStatus fetches
                                        // it and the LiveData observer opens the dialog. Otherwise
                                        // the cached shareBean is shared at once.
                                        startIfLogin({
                                            startIfLogin({
                                                if (shareBean == null) {

                                                    loadCoffeeStatus()
                                                } else {
                                                    shareNews()
                                                }
                                            })

                                        })
                                    }
                                    "举报" -> {
                                        startIfLogin({
                                            // Opens the report screen for the video whose detail
                                            // was last bound.
                                            PaperReportActivity.launch(
                                                this@VideoListDetailActivity,
                                                newsDetail?.id.toString()
                                            )
                                        })

                                    }
                                }
                            }


                        }
                    )?.showAsDropDown(findViewById<ImageView>(R.id.ivAction1), -dp2px(50f), 0)
                })
            }
        }
        // Initial badge position: 100dp left of getScreenWidth(), and 87dp from the top.
        coffeeViewX = (getScreenWidth() - dp2px(100f)).toFloat()
        coffeeViewY = dp2px(87f).toFloat()
        // The drag handling is attached before the login check, so the badge can be dragged
        // whether or not the user is logged in.
        coffeeTouch()
        makeVisible(layoutCoffee)

        if (!AppCache.isLogin()) {
            // A logged-out user sees only the text group with a login prompt instead of the wave
            // countdown.
            makeGone(group_coffee_move)
            makeGone(waveView)
            makeVisible(group_coffee_num)
            tvCoffeeNum.text = "请登录"
            layoutCoffee.setOnClickListener {
                startActivity(Intent(
                    this@VideoListDetailActivity,
                    HomeActivity::class.java
                ))
            }
        }

        // The player must exist before the scroll listener below can call playAt.
        initPlayer()


        // Pull-to-refresh and the widget's own load-more are turned off. Further pages are
        // requested by hand from onScrollStateChanged through commonList.loadMore.
        commonList.setRefreshEnable(false)
        commonList.setMoreEnable(false)
        val videoListItem = VideoListItem(zoomDetailViewModel)
        adapter = CommonAdapter().register(videoListItem)
        videoListItem.setCommentListener(this)


        // PagerSnapHelper settles each fling on exactly one item, so findSnapView identifies the
        // item that should play.
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(commonList.recyclerView)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        commonList.recyclerView.layoutManager = layoutManager
        recycledViewPool = RecyclerView.RecycledViewPool()
        // Up to 50 holders of view type 0 are kept for reuse.
        recycledViewPool.setMaxRecycledViews(0, 50)
        commonList.recyclerView.setRecycledViewPool(recycledViewPool)
        commonList.recyclerView.setHasFixedSize(true)
        commonList.recyclerView.addOnScrollListener(scrollListener)

        commonList.setRefreshDataCallBack(this)
        loading = true


    }

    @SuppressLint("ClickableViewAccessibility")
    private fun coffeeTouch() {
        // The value of the when expression below is the listener's result, which decides whether
        // the event is consumed.
        layoutCoffee.setOnTouchListener { v, event ->

            val x = (event.x).toInt()
            val y = (event.y).toInt()

            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // Snaps the badge to the nearer edge. Example: with a 1080px screen and a
                    // 200px badge, a finger at raw x 300 gives coffeeX 400, which is under 540, so
                    // x becomes 0. At raw x 500 it gives 600, so x becomes 1080 - 200 = 880.
                    if (coffeeX > (DisplayUtil.getScreenWidth(this@VideoListDetailActivity) / 2)) {
                        layoutCoffee.x =
                            DisplayUtil.getScreenWidth(this@VideoListDetailActivity).toFloat() -  layoutCoffee.measuredWidth
                    } else {
                        layoutCoffee.x = 0f
                    }
                    coffeeViewX = layoutCoffee.x
                    coffeeViewY = layoutCoffee.y
                    val internalTime = System.currentTimeMillis() - lastTouchTime
                    Log.i("Log", "internal time=====$internalTime")

                    // A release within 100ms of the press counts as a tap, and a logged-out user
                    // is then sent to LoginActivity.
                    if (internalTime < 100 && !AppCache.isLogin()) {


                        startActivity(Intent(
                            this@VideoListDetailActivity,
                            LoginActivity::class.java
                        ))
                    }
                    // The event is consumed when the press lasted under 10 seconds.
                    if (internalTime < 10000) {
                        true
                    } else {
                        false
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // event.x and event.y are relative to the badge. After each offset moves the
                    // badge, the next difference is measured from the down point again.
                    val offsetX = x - touchDownX
                    val offsetY = y - touchDownY
                    coffeeX = (event.rawX).toInt()
                    coffeeX += v.measuredWidth / 2
                    rawTouchX = event.rawX
                    rawTouchY = event.rawY

                    // With rawY at most 300, or within 200 of getScreenHeight(), the move is
                    // not applied and the event is consumed. Elsewhere the badge follows the
                    // finger by its offset from the down point, and the event is not consumed.
                    if (rawTouchY <= 300 || rawTouchY >= getScreenHeight() - 200) {
                        v.offsetTopAndBottom(0)
                        true
                    } else {
                        v.offsetLeftAndRight(offsetX)
                        v.offsetTopAndBottom(offsetY)
                        false
                    }
                }
                // Records the press time, the badge-centre x and the touch point that ACTION_MOVE
                // and ACTION_UP depend on. Returning true keeps the rest of the gesture coming to
                // this listener.
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis()
                    coffeeX = (event.rawX).toInt() + v.measuredWidth / 2
                    touchDownX = x
                    touchDownY = y
                    rawTouchX = event.rawX
                    rawTouchY = event.rawY
                    true
                }
                else -> {
                    // Any other action, such as cancel, is consumed without changes.
                    true
                }
            }
        }
    }

    /**
     * Closes the comment dialog if it is showing, cancels it and drops the reference, so the next
     * showCommentDialog builds a fresh one.
     */
    private fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                loadingDialog?.dismiss()
            }
            it.cancel()
            loadingDialog = null
        }
    }

    /**
     * Fetches share metadata for the current news with a loading indicator. Setting the LiveData
     * value opens the share dialog through the observer, and errors are ignored.
     */
    private fun loadCoffeeStatus() {
        ApiClient
            .getService(NewsApi::class.java)
            .getNewsMeta(newsDetail?.id.toString())
            .compose(LoadingTransformers.loading(this, true))
            .map(ResultUnwrapper())
            .subscribe(
                Consumer<NewsShareBean> {
                    shareLiveData.value = it
                    shareBean = it
                },
                Consumer {}
            ).let {
                addDispose(it)
            }
    }

    /**
     * Shows the reward result after likeNews succeeds: the wave, text image and moving group are
     * hidden, and the number text shows "+" followed by getScoreCount.
     */
    private fun updateCoffeeText() {

        waveView.makeInvisible()
        ivZooText.makeInvisible()
        group_coffee_move.makeInvisible()
        makeVisible(group_coffee_num)
        tvCoffeeNum.text = "+" + newsStatus?.getScoreCount.toString()
        Log.i("Log", "x=====" + layoutCoffee.x + "y=====" + layoutCoffee.y)
    }

    /**
     * Available only to logged-in users. Each call discards any existing dialog, then opens a new
     * one whose send action posts the typed text, with null sent as an empty string.
     */
    private fun showCommentDialog() {
        startIfLogin({
            dismissLoading()

            if (loadingDialog == null) {
                loadingDialog = CommentDialog(this@VideoListDetailActivity, R.style.live_dialog_center)
                loadingDialog?.setListener(
                    object : CommentDialog.OnCommentSendListener {
                        override fun onSend(s: String?) {
                            postComment(s ?: "")

                        }

                        override fun dismiss() {

                        }
                    }
                )
            }
            if (loadingDialog != null) {
                loadingDialog?.show()
            }
        })

    }


    /**
     * Gives commonList the adapter that holds the loaded VideoListBean items.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }


    /**
     * With a comment count above zero, this opens the comment list for the current news, passing 0
     * for a missing id or author. With no comments yet, it goes straight to the input dialog.
     */
    override fun onCommentCountClick(c: Int) {
        startIfLogin({
            if (c > 0) {
                CommentListFragment(
                    this@VideoListDetailActivity,
                    newsDetail?.id ?: 0,
                    newsDetail?.authorId ?: 0
                ).show(
                    supportFragmentManager,
                    "Dialog"
                )
            } else {
                showCommentDialog()
            }

        })
    }

    override fun onCommentClick() {
        showCommentDialog()
    }

    /**
     * Only a response code of 200 counts as success. It then closes the dialog and rebinds the
     * current item to refresh its comment count. Other codes change nothing, and a failed request
     * shows an error toast.
     */
    private fun postComment(content: String) {
        val map: ArrayMap<String, Any?> = ArrayMap()
        map["newsId"] = newsDetail?.id
        map["content"] = content
        ApiClient.getService(NewsApi::class.java)
            .createComment(map)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(
                Consumer { reslutBean ->
                    if (reslutBean.code == 200) {

                        this.showToast("评论成功")
                        dismissLoading()
                        bindVideoItem(
                            currentVideo!!, detailView!!
                        )
                    }
                },
                Consumer { this.showToast("评论失败") }

            ).let {
                addDispose(it)
            }

    }

    /**
     * Requests 20 videos per page. Each URL is registered with the player using the video id as
     * its uid, which is the key playAt later passes to moveTo. An empty page marks the end of the
     * data. Both success and failure clear loading.
     */
    override fun loadPage(pageNo: Int) {
        val map: ArrayMap<String, Any> = ArrayMap()
        map["pageNo"] = pageNo
        map["pageSize"] = 20
        map["id"] = firstDynamicId
        if (userId > 0) {
            map["userId"] = userId
        }

        ApiClient.getService(NewsApi::class.java)

            .getEssayVideos(map)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(
                Consumer {
                    val videoList: List<VideoListBean> = it

                    loading = false
                    noMoreData = videoList.isEmpty()
                    for (video in videoList) {
                        listPlayer.addUrl(video.videoUrl, video.id.toString())
                    }
                    commonList.setList(videoList)


                },
                Consumer {
                    loading = false
                }

            ).let {
                addDispose(it)
            }
    }

    private fun startWaveAnimation(seconds: Int) {

        // Cancelling first keeps one countdown at a time. Its cancel callback clears the field
        // before the new animator is assigned.
        waveAnimator?.cancel()
        waveView.startWaveAnimation()
        // Over residueTime seconds the value climbs linearly from 0 to 32dp. From 25dp the light
        // text image is shown, and at the full 32dp the reward request is sent. Example: 10 seconds
        // at density 3 runs from 0 to 96px and switches at 75px, after about 7.8s.
        waveAnimator = ValueAnimator.ofInt(0, dp2px(32f))
        // residueTime is in seconds, so it is scaled to milliseconds. A value of 0 reaches the end
        // value at once and sends the reward request right away.
        waveAnimator?.duration = (seconds * 1000).toLong()
        waveAnimator?.repeatCount = 0
        waveAnimator?.interpolator = LinearInterpolator()
        waveAnimator?.addUpdateListener { animation ->

            val data = animation.animatedValue.toString()
            // animatedValue is an Int, converted through its string form for both comparisons.
            if (data.toFloat() >= dp2px(25f)) {
                ivZooText.setImageResource(R.drawable.ic_zoo_white_text)
            } else {
                ivZooText.setImageResource(R.drawable.ic_zoo_dark_text)
            }
            waveView.setWaveMovePoint(data.toInt())

            // With a linear ramp, only the final value equals dp2px(32f), so the reward request
            // goes out when the countdown completes.
            if (data.toFloat() >= dp2px(32f)) {
                likeNews()
            }
        }
        waveAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                waveAnimator?.cancel()
            }

            override fun onAnimationCancel(animation: Animator) {
                // Clearing the field here lets startWaveAnimation and later calls see that no
                // countdown is running.
                waveAnimator = null
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        waveAnimator?.start()
    }

    /**
     * Chains two requests with flatMap: the news detail, then the news state, both for
     * videoBean.id. The detail step updates the count labels and writes the totals back into
     * videoBean. The state step colours the like and collect labels and updates the reward badge.
     * Errors from either step are ignored.
     */
    fun bindVideoItem(videoBean: VideoListBean, itemView: View) {

        ApiClient.getService(NewsApi::class.java)
            .getNewsDetail(videoBean.id)
            .compose(LoadingTransformers.unwrapBean())
            .flatMap { t: NewsDetail ->
                newsDetail = t
                // Clearing the cached share metadata makes the share entry fetch it for this
                // video.
                shareBean = null
                // A count of 0 shows the label text instead. For example, totalLike 12 shows "12".
                itemView.findViewById<TextView>(R.id.tvLike).text = if (t.totalLike > 0) "${t.totalLike}" else "点赞"
                itemView.findViewById<TextView>(R.id.tvCollect).text =if (t.totalFavorite > 0) "${t.totalFavorite}" else "收藏"
                itemView.findViewById<TextView>(R.id.tvCommentNum).text = if (t.totalComment > 0) "${t.totalComment}" else "评论"

                videoBean.totalLike = t.totalLike
                videoBean.totalFavorite = t.totalFavorite
                videoBean.totalComment = t.totalComment


                ApiClient.getService(NewsApi::class.java)
                    .getNewsState(videoBean.id)
                    .compose(LoadingTransformers.unwrapBean())
            }
            .subscribe(
                Consumer<NewsStatusBean> {
                    // Setting newsStatus also turns on the badge repositioning in the global
                    // layout listener.
                    newsStatus = it
                    videoBean.hasLike = it.hasLike
                    videoBean.hasCollect = it.hasCollect
                    val context = itemView.context
                    if (it.hasLike) {
                        itemView.findViewById<TextView>(R.id.tvLike).setTextColor(getResColor(R.color.colorMain))
                        // The icon goes in the right-hand compound drawable slot, the third
                        // argument.
                        itemView.findViewById<TextView>(R.id.tvLike).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                R.drawable.ic_like_video_checked,
                                context
                            ), null
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tvLike).setTextColor(getResColor(R.color.white))

                        itemView.findViewById<TextView>(R.id.tvLike).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.drawable.ic_like_video_unchecked, context),

                            null
                        )

                    }

                    if (it.hasCollect) {

                        itemView.findViewById<TextView>(R.id.tvCollect).setTextColor(getResColor(R.color.colorMain))
                        itemView.findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                R.drawable.ic_collect_video_checked,
                                context
                            ), null
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tvCollect).setTextColor(getResColor(R.color.white))
                        itemView.findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.drawable.ic_collect_video_unchecked, context),
                            null
                        )
                    }
                    // The badge state follows from the same status response.
                    updateCoffeeState(it)

                },
                Consumer {

                }

            ).let {
                addDispose(it)
            }


    }

    /**
     * Three states: upper limit reached, already rewarded for this video, or a countdown of
     * residueTime seconds that ends in the reading reward.
     */
    private fun updateCoffeeState(bean: NewsStatusBean) {
        // The upper limit is checked before hasRead, so when both are set the limit text is shown.
        if (bean.hasUpperLimit) {
            makeGone(waveView)
            makeGone(group_coffee_move)
            makeVisible(group_coffee_num)

            tvCoffeeNum.text = "已达上限"
        } else {
            if (bean.hasRead) {
                makeGone(waveView)
                makeGone(group_coffee_move)
                makeVisible(group_coffee_num)
                tvCoffeeNum.text = "已得豆豆"
            } else {
                makeVisible(waveView)
                makeVisible(group_coffee_move)
                makeGone(group_coffee_num)
                // Only an unread video within the limit starts a countdown, whose length is
                // residueTime seconds.
                startWaveAnimation(bean.residueTime)

            }
        }
    }


    /**
     * Satisfies the player's loading-status callback without acting on any of its events.
     */
    private class LoadingStatusListener : IPlayer.OnLoadingStatusListener {
        override fun onLoadingBegin() {

        }

        override fun onLoadingProgress(percent: Int, kbps: Float) {

        }

        override fun onLoadingEnd() {

        }
    }


    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // RecyclerView also reports onScrolled after a layout pass, so this starts the first
            // video when the first page appears. While the first item is visible and no scroll is
            // in progress, each such callback plays and binds position 0 again.
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition == 0) {
                if (!scrolling) {
                    val view = snapHelper.findSnapView(layoutManager)

                    // The snap view is the fully snapped item, whose holder must be the adapter's
                    // ViewHolder type to be played.
                    val holder: RecyclerView.ViewHolder? = recyclerView.getChildViewHolder(view!!)

                    if (holder is ViewHolder) {
                        playAt(firstVisiblePosition)
                        setCurrentItem( holder.itemView)
                        val detailView = holder.itemView
                        val videoBean = adapter.items[firstVisiblePosition] as VideoListBean

                        setCurrentVideo(videoBean)
                        bindVideoItem(videoBean, detailView)

                    }
                }
            }

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Changes of video happen only when scrolling stops, so partial swipes that settle
            // back do not switch playback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setScrolling(false)
                    val view = snapHelper.findSnapView(layoutManager)


                    val snapPosition = recyclerView.getChildAdapterPosition(view!!)

                    // currentPosition still holds the old item here, so playAt sees the step size.
                    // For example, moving from 3 to 4 gives 1 and uses moveToNext.
                    if (currentPosition != snapPosition) {

                        val holder: RecyclerView.ViewHolder? = recyclerView.getChildViewHolder(view)

                        if (holder is ViewHolder) {
                            playAt(snapPosition)
                            val videoBean = adapter.items[snapPosition] as VideoListBean
                            setCurrentItem(  holder.itemView)
                            setCurrentVideo( videoBean)
                            bindVideoItem( videoBean, holder.itemView)
                        }

                        // 重新显示上一项的封面图
                        val lastViewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition)
                        if (lastViewHolder is ViewHolder) {

                            val coverView = lastViewHolder.itemView.findViewById<ImageView>(R.id.ivCover)
                            makeVisible(coverView)
                        }
                    }

                    setCurrentPosition(snapPosition)
                    // Asks for the next page when fewer than 5 items remain below the snapped one.
                    // For example, with 20 items, position 16 leaves 4 and triggers a load, while
                    // position 15 does not. loading blocks repeats until loadPage answers.
                    if (adapter.getItemCount() - snapPosition < 5 && !loading && !noMoreData) {
                        loading = true
                        commonList.loadMore()
                    }
                }

            else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Either phase counts as scrolling, which stops onScrolled from replaying the
                    // first item mid-gesture.
                    setScrolling(true)
                }
            }

    }

    private fun  playAt(position: Int) {
        // Looks up the item to play and moves the shared player view into that item's container
        // before switching videos.
        val list = adapter.items as MutableList<VideoListBean>
        if (position in 0..list.size) {
            val detail = list[position]

            val rawContainer = commonList.recyclerView.findViewHolderForAdapterPosition(position)
            val parent = playerViewContainer.parent
            // The shared player view is detached only from a FrameLayout parent, which is the type
            // of the videoContainer it is added to.
            if (parent != null && parent is FrameLayout) {
                (parent as ViewGroup).removeView(playerViewContainer)
            }
            if (rawContainer != null && rawContainer is ViewHolder) {
                val itemView: View? = rawContainer.itemView
                if (itemView != null) {
                    val container = itemView.findViewById<FrameLayout>(R.id.videoContainer)
                    // Index 0 places the video beneath the item's other children in the
                    // FrameLayout.
                    container.addView(playerViewContainer, 0)
                }
            }
            // A step of one item moves the player to the next or previous URL. Any other jump,
            // including 0 on the first play, uses moveTo with the id registered in loadPage.
            when (position - currentPosition) {
                1 -> {
                    listPlayer.moveToNext()
                }
                -1 -> {
                    listPlayer.moveToPrev()
                }
                else -> {
                    listPlayer.moveTo(detail.id.toString())
                }
            }
        }
    }

    /**
     * Claims the reward for the current news once the countdown completes. On failure nothing
     * changes, and the badge keeps showing the wave.
     */
    private fun likeNews() {
        ApiClient
            .getService(NewsApi::class.java)
            .scoreNews(newsDetail?.id.toString())
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(
                Consumer<String> {

                    // After the reward is collected, the badge shows the points earned and
                    // CoffeeChangeEvent tells other screens.
                    updateCoffeeText()
                    CoffeeChangeEvent().post()
                },
                Consumer {}
            ).let {
                addDispose(it)
            }
    }

    /**
     * Builds the share content from shareBean, with the icon URL resolved through
     * AppCache.getImageUrl. The trailing callback opens the report screen for the current news.
     */
    private fun shareNews() {

        val shareContentBean = ShareContentBean()
        shareContentBean.title =
            shareBean?.title


        shareContentBean.iconurl = AppCache.getImageUrl(
            shareBean?.image.toString()
        )

        shareContentBean.linkurl = shareBean?.link.toString()
        shareContentBean.summary = shareBean?.desc
        shareViewModel.showShareDialog(this, shareContentBean, true, false) {
            PaperReportActivity.launch(
                this,
                newsDetail?.id.toString()
            )
        }

    }

    /**
     * Sends the shareNews request for the current news. Both the result and any error are ignored.
     */
    private fun recordView() {
        ApiClient
            .getService(NewsApi::class.java)
            .shareNews(newsDetail?.id.toString())
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(
                Consumer<String> {

                },
                Consumer {}
            ).let {
                addDispose(it)
            }
    }

    /**
     * Called by ShareViewModel once sharing succeeds.
     */
    override fun onShareSuccess() {
        recordView()
    }
}
