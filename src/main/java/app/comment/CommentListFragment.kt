/*
 * Shows one news item's comments in a bottom sheet, loads them page by page and sends new comments
 * and replies. CommonRefreshRecyclerView reaches this fragment through the RefreshDataCallBack
 * interface that loadComments and getAdapter implement; each non-empty page gets user profiles
 * attached from its memInfo dictionary before it goes to the list. Tapping the comment field or a
 * comment opens a CommentDialog whose send callback goes to submitComment or submitReply, and both
 * add their result to mAdapter's items in place. All subscriptions go into one
 * CompositeDisposable, and the fragment registers with the default EventBus in onCreate; both are
 * released in onDestroy.
 */
package app.comment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApi
import app.comment.list.CommentItemBinder
import app.event.PageEvent
import app.net.ApiClient
import app.resource.ResourceIds
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.util.CommentDialog
import app.util.LoadingTransformers
import app.util.getColor
import app.util.logMessage
import cn.com.mimenix.R
import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.CommentListBean
import cn.com.mimenix.bean.CommentUserInfoBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import com.donkingliang.imageselector.view.ClipImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

/**
 * 评论弹窗
 */
class CommentListFragment(
        private val mActContext: Context,
        private val newsId: Int,
        adjustHeight: Int
) : com.google.android.material.bottomsheet.BottomSheetDialogFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * Assigned in onViewCreated; loadComments and its error path use it, so they must not run
     * before the view exists.
     */
    private lateinit var refreshRecyclerView: CommonRefreshRecyclerView
    /**
     * Holds at most one input dialog; showReplyDialog drops the old one and builds a new one on
     * every tap, so the hint and send target match the tapped comment.
     */
    private var loadingDialog: CommentDialog? = null
    /**
     * Created by addDispose on the first subscription; it stays null until then, so onDestroy
     * skips dispose when no request was made.
     */
    private var disposable: io.reactivex.disposables.CompositeDisposable? = null
    /**
     * CommentItemBinder is the only registered binder; submitReply casts the items to
     * List<CommentListBean> and relies on every item being one.
     */
    private val mAdapter = CommonAdapter().apply {
        addItemType(CommentItemBinder(mActContext))
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    fun addDispose(subscription: io.reactivex.disposables.Disposable) {
        if (disposable == null) {
            disposable = io.reactivex.disposables.CompositeDisposable()
        }
        disposable?.add(subscription)
    }

    /**
     * Posts a top-level comment. On code 200 the new comment gets its author profile from memInfo,
     * keyed by its mid, and is inserted at index 0 so it shows first; then a PageEvent is built
     * with the new item count. Other codes are only logged, and errors print the stack trace
     * without touching the list.
     */
    private fun submitComment(content: String) {
        val map = androidx.collection.ArrayMap<String, Any>()
        map["newsId"] = newsId
        map["content"] = content
        ApiClient.getService(NewsApi::class.java).updateComment(map)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(io.reactivex.functions.Consumer<BaseOrderDetailBean<CommentListBean>> {
                if (it.code == 200) {
                    logMessage("评论成功")
                    // 有新评论添加到顶部
                    val dict = it.dict["memInfo"] as androidx.collection.ArrayMap<String, Any>?
                    val data = it.data!!.apply {
                        // Turning Gson's untyped LinkedTreeMap into JSON and parsing it again
                        // yields a typed CommentUserInfoBean; the key is the mid as a string, so
                        // mid 42 looks up "42".
                        userInfo = Gson().fromJson(Gson().toJson(dict!!["$mid"] as LinkedTreeMap<String, Any>), CommentUserInfoBean::class.java)
                    }
                    mAdapter.getItems().add(0, data)
                    mAdapter.notifyItemInserted(0)
                    PageEvent(mAdapter.getItems().size).register()
                } else {
                    logMessage(it.msg)
                }
            }, io.reactivex.functions.Consumer<Throwable> { it.printStackTrace() })
            .also {
                addDispose(it)
            }
    }

    /**
     * Hides the dialog if it is visible, cancels it and clears the field, so the next
     * showReplyDialog call finds null and builds a fresh dialog.
     */
    private fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            it.cancel()
            loadingDialog = null
        }
    }

    /**
     * Does nothing while loadingDialog is null.
     */
    private fun showLoading() {
        loadingDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(2, R.style.CustomBottomSheetDialogTheme)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    /**
     * Because the height is fixed before the sheet opens, a 1334-pixel screen gives 1334 * 480 /
     * 667 = 960 pixels, with integer division rounding down. This needs the fragment to be
     * attached, since activity is forced non-null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_comment_list, container, false)
        // 固定高度为 ClipImageView.a() 所得值的 480/667
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ClipImageView.getScreenHeight(activity!!) * 480 / 667
        )
        view.layoutParams = layoutParams
        return view
    }

    /**
     * Disposing stops pending requests from calling back into the list or views after teardown;
     * the isRegistered check avoids unregistering a subscriber that is not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog() as com.google.android.material.bottomsheet.BottomSheetDialog
        // 设置 DesignBottomSheet 高度为自适应(wrap_content)
        dialog?.let {
            // design_bottom_sheet is the material library's container inside BottomSheetDialog;
            // giving it wrap_content lets the fixed view height set the sheet size.
            val bottomSheet = it.delegate.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 布局完成后把测得的高度交给 BottomSheetBehavior
        val contentView = this.view!!
        // post runs after the pending layout pass, so measuredHeight holds the height set in
        // onCreateView rather than 0. Using it as the peek height makes the collapsed sheet show
        // the whole content, and setHideable(false) keeps it from being dragged away.
        contentView.post {
            val parent = contentView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomSheetBehavior<*>?
            behavior!!.setPeekHeight(contentView.measuredHeight)
            behavior.setHideable(false)
            parent.setBackgroundColor(getColor(R.color.colorTransparent))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshRecyclerView = view.findViewById<View>(R.id.RvCommentList) as CommonRefreshRecyclerView
        refreshRecyclerView.recyclerView.run {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            // With a cache of 600 views, rows scrolled off screen stay bound and are not rebound
            // when scrolled back.
            setItemViewCacheSize(600)
            val mPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
            // The pool belongs to this list only and is not shared with other RecyclerViews.
            setRecycledViewPool(mPool)
            layoutManager = LinearLayoutManager(this@CommentListFragment.context)
            setAdapter(this@CommentListFragment.getAdapter())
        }.also {
            refreshRecyclerView.apply {
                // Registers this fragment as the refresh view's RefreshDataCallBack.
                setRefreshDataCallBack(this@CommentListFragment)
            }
        }
        mAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(t: Any, itemPosition: Int) {
                // Only CommentListBean rows open a reply dialog; other item types are ignored.
                if (t is CommentListBean) {
                    showReplyDialog(t)
                }
            }
        })

        (view.findViewById<View>(R.id.tvComment) as TextView)
                .setOnClickListener { showReplyDialog() }
        view.findViewById<ImageView>(ResourceIds.ivClose)
                .setOnClickListener { dismiss() }
    }

    /**
     * The default EventBus calls this for each PageEvent while the fragment is registered, and the
     * event's page value shows as the comment total in the title. requireView throws if the view
     * is already gone.
     */
    @org.greenrobot.eventbus.Subscribe
    fun updateCommentTotalNum(commentNumEvent: PageEvent) {
        requireView().findViewById<TextView>(ResourceIds.tvTitle)
                .let {
                    it.text = "共 ${commentNumEvent.page} 条评论"
                }
    }

    // 点击外部可取消，并且使用自定义动画
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
        }.also {
            it.window!!.also {
                it.attributes
                // ADJUST_NOTHING keeps the sheet from being resized or moved when the keyboard
                // opens.
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                it.setWindowAnimations(R.style.CommentDialogAnimation)
            }
        }
    }

    /**
     * Fetches one page of comments for newsId. Only page 1 sets the title and builds a PageEvent
     * from the server total, so later pages leave the count alone. An empty page calls showContent
     * instead of setList, and a failed request calls loadFail. A code other than 200 is only
     * logged, with no call to the refresh view.
     */
    override fun loadComments(page: Int) {
        ApiClient.getService(NewsApi::class.java)
            .getNewsComment(newsId, page)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(io.reactivex.functions.Consumer<BaseOrderDetailBean<List<CommentListBean>>> {
                if (it.code == 200) {
                    it.data!!.let { data ->
                        if (data.isNotEmpty()) {
                            if (page == 1) {
                                requireView().findViewById<TextView>(ResourceIds.tvTitle)
                                    .text = "共 ${it.total} 条评论"
                                PageEvent(it.total).register()
                            }
                            // 将评论中用户信息添加到评论中
                            val dict = it.dict["memInfo"] as androidx.collection.ArrayMap<String, Any>?
                            data.forEach { item ->
                                item.userInfo = Gson().fromJson(Gson().toJson(dict!!["${item.mid}"] as LinkedTreeMap<String, Any>), CommentUserInfoBean::class.java)
                                // Replies use the same dictionary, already forced non-null above.
                                // An atMid of 0 or less skips the lookup and leaves atUserInfo
                                // unset.
                                item.replyItem?.forEach { reply ->
                                    reply.userInfo = Gson().fromJson(Gson().toJson(dict["${reply.mid}"] as LinkedTreeMap<String, Any>), CommentUserInfoBean::class.java)
                                    if (reply.atMid > 0) {
                                        reply.atUserInfo = Gson().fromJson(Gson().toJson(dict["${reply.atMid}"] as LinkedTreeMap<String, Any>), CommentUserInfoBean::class.java)
                                    }
                                }
                            }
                            refreshRecyclerView.setList(data)
                        } else {
                            refreshRecyclerView.showContent()
                        }
                    }
                } else {
                    logMessage(it.msg)
                }
            }, io.reactivex.functions.Consumer<Throwable> {
                it.printStackTrace()
                refreshRecyclerView.loadFail()
            }).also {
                addDispose(it)
            }
    }

    /**
     * With null, this opens a top-level comment; with a CommentListBean, it opens a reply to that
     * comment whose hint names its author. dismissLoading always clears the field first, so the
     * null check always passes and each call builds a new CommentDialog whose listener is bound to
     * this call's comment.
     */
    fun showReplyDialog(commentListBean: CommentListBean? = null) {
        dismissLoading()
        if (loadingDialog == null) {
            loadingDialog = CommentDialog(context!!, R.style.live_dialog_center)
            commentListBean?.let {
                loadingDialog?.setHint("回复 ${it.userInfo?.nickname}")
            }
            loadingDialog?.setListener(object : CommentDialog.OnCommentSendListener {
                override fun onSend(pContent: String?) {
                    if (commentListBean == null) {
                        // A null text from the dialog is sent as an empty string.
                        submitComment(pContent ?: "")
                    } else {
                        submitReply(pContent ?: "", commentListBean.id)
                    }
                }

                // Left empty, so closing the dialog triggers nothing here.
                override fun dismiss() {
                }
            })
        }
        showLoading()
    }

   /**
    * Sends a reply with atMid 0, the value loadComments treats as no mentioned user. On code 200
    * the reply gets its author profile, is appended to the replyItem list of the comment with the
    * same id, and only that row is notified. If that comment is gone from the list or has a null
    * replyItem, nothing is added.
    */
   fun submitReply(content: String, commentId: Int) {
        val paramMap = androidx.collection.ArrayMap<String, Any>()
        paramMap["commentId"] = commentId
        paramMap["atMid"] = 0
        paramMap["content"] = content
        ApiClient.getService(NewsApi::class.java).replyToComment(paramMap)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(io.reactivex.functions.Consumer<BaseOrderDetailBean<CommentListBean>> {
                if (it.code == 200) {
                    logMessage("回复成功")
                    val dict = it.dict["memInfo"] as androidx.collection.ArrayMap<String, Any>?
                    val data = it.data!!.apply {
                        userInfo = Gson().fromJson(Gson().toJson(dict!!["$mid"] as LinkedTreeMap<String, Any>), CommentUserInfoBean::class.java)
                    }
                    // 在对应评论下添加回复数据，并更新列表
                    val list = mAdapter.getItems() as List<CommentListBean>
                    val comment = list.firstOrNull { item -> item.id == commentId }
                    comment?.replyItem?.add(data)
                    getAdapter().notifyItemChanged(list.indexOf(comment))
                } else {
                    logMessage(it.msg)
                }
            }, io.reactivex.functions.Consumer<Throwable> { it.printStackTrace() })
        .also {
            addDispose(it)
        }
    }
}
