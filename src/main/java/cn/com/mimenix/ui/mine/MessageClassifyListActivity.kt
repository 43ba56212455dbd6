/*
 * Lists one category of messages, chosen by messageType, in a paged refreshable list and routes
 * each tapped message to a related screen. initData2 sets up two view models, the toolbar and the
 * adapter, then registers this activity as the list's refresh callback, whose loadData fetches
 * each page. loadData attaches sender details to DYNAMIC messages before handing the page to
 * commonList. A tap marks an unread message read, then picks destinations from the target type,
 * the templateId and the targetParam. Any FocusEvent reloads the list.
 */
package cn.com.mimenix.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.event.FocusEvent
import app.event.IntValueEvent
import app.net.ApiClient
import app.api.AuthApi
import app.api.MessageApi
import app.ui.love.LoveFragment
import app.love.web.WebFragment
import app.address.adapter.MessageAdapter
import app.help.center.FeedbackHistoryFragment
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.MessageBean
import cn.com.mimenix.bean.PersonInfoBean
import cn.com.mimenix.ui.activities.ActionsDetailActivity
import cn.com.mimenix.ui.mine.real_name.RealNameNgoActivity
import cn.com.mimenix.ui.mine.real_name.RealNamePersonActivity
import cn.com.mimenix.ui.mine.real_name.RealNameVActivity
import cn.com.mimenix.ui.mine.vm.MessageCenterViewModel
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_message_classify_list.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import kotlin.reflect.KClass

class MessageClassifyListActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {
    companion object {}

    @JvmField
    @BindKey("MESSAGE_TYPE")
    var messageType: String? = null
    private lateinit var msgAdapter: CommonAdapter
    private lateinit var messageCenterViewModel: MessageCenterViewModel
    private lateinit var zoomDetailViewModel: ZoomDetailViewModel

    override fun getLayoutId2(): Int = R.layout.activity_message_classify_list


    /**
     * Returns the lateinit adapter, so a call before initData2 assigns msgAdapter throws
     * UninitializedPropertyAccessException.
     */
    override fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? = msgAdapter

    /**
     * Any FocusEvent, whatever it carries, makes the list fetch its data again.
     */
    @Subscribe
    fun focusChangeEvent(focusChangeEvent: FocusEvent) {
        commonList.refresh()
    }

    override fun initView2() {}
    override fun initData2() {
        // The view models are created and given this view before the adapter, because
        // MessageAdapter is built with zoomDetailViewModel.
        messageCenterViewModel = getViewModel(MessageCenterViewModel::class.java)
        zoomDetailViewModel = getViewModel(ZoomDetailViewModel::class.java)
        messageCenterViewModel.setView(this)
        zoomDetailViewModel.setView(this)

        initStatusBarWhite(toolbar)
        // An unknown or null messageType gives an empty title.
        toolbar.setTitle(
            when (messageType) {
                "INFORM" -> "通知消息"
                "SYSTEM" -> "系统消息"
                "DYNAMIC" -> "动态消息"
                "ACTIVITY" -> "活动消息"
                else -> ""
            }
        )

        toolbar.setAction1Icon(block = { finish() })

        msgAdapter = CommonAdapter().register(MessageAdapter(zoomDetailViewModel))
        msgAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any, position: Int) {
                try {
                    if (item is MessageBean) {
                        // An unread message (state 0) is set to 1 and redrawn at once, and only
                        // then reported to the server by id. A message that is already read skips
                        // both steps, so a second tap sends nothing.
                        if (item.state == 0) {
                            item.state = 1
                            msgAdapter.notifyDataSetChanged()
                            messageCenterViewModel.readMessage(item.id.toString())
                        }

                        val actionType = item.target?.type
                        val typeId = item.target?.targetParam
                        // A missing target or targetId falls back to 0, so the Int extras below
                        // always have a value.
                        val targetId = item.target?.targetId ?: 0

                        // The three when blocks below run independently, so one message can open
                        // more than one screen. For example, target type 10004 with templateId
                        // 10011 launches both the comment reply page and the real-name page.
                        when (actionType) {
                            null -> MessageDetailActivity::class.launchActivity()
                            10004, 10005 -> {
                                MessageCommentReplyDetailActivity::class.launchActivity("COMMENT_REPLY_ID" to targetId)
                            }
                            10014, 10015, 10028 -> {
                                ActionsDetailActivity::class.launchActivity("ACT_ID" to targetId)
                            }
                            10018 -> {
                                // This branch opens no page itself; it only hands off
                                // IntValueEvent(4) and closes the list.
                                IntValueEvent(4).register()
                                this@MessageClassifyListActivity.finish()
                                //意见反馈回复
                            }
                            10022 -> {
                                ContainerActivity.start(
                                    this@MessageClassifyListActivity,
                                    FeedbackHistoryFragment::class.java
                                )
                            }
                            10026 -> {
                                ContainerActivity.start(
                                    this@MessageClassifyListActivity,
                                    LoveFragment::class.java
                                )

                            }
                            10027 -> {
                                WebFragment.launch(
                                    this@MessageClassifyListActivity,
                                    "https://h5.example/web/app-download.html",
                                    ""
                                )
                            }
                            10032 -> {
                                startActivity(Intent(this@MessageClassifyListActivity, EditAccountActivity::class.java))
                            }
                        }
                        when (item.templateId) {
                            10007 -> RealNamePersonActivity.start(this@MessageClassifyListActivity, true)
                            // Opens a page only if the server's auth status reply matches; see
                            // checkAuthStatus.
                            10009 -> checkAuthStatus()
                            10011 -> RealNameVActivity.start(this@MessageClassifyListActivity, true)
                        }
                        // targetParam values 251, 252 and 253 open the same detail page with
                        // TYPE_KEY 0, 1 and 2. For example, "252" with targetId 7 sends TYPE_KEY 1
                        // and TYPE_ID_KEY 7.
                        when (typeId) {
                            "251" -> {
                                val metalMsgBundle = Bundle().apply {
                                    putInt("TYPE_KEY", 0)
                                    putInt("TYPE_ID_KEY", targetId)
                                }
                                MyMetalDetailActivity::class.launchActivity(metalMsgBundle)
                            }
                            "252" -> {
                                val metalMsgBundle = Bundle().apply {
                                    putInt("TYPE_KEY", 1)
                                    putInt("TYPE_ID_KEY", targetId)
                                }
                                MyMetalDetailActivity::class.launchActivity(metalMsgBundle)

                            }
                            "253" -> {
                                val metalMsgBundle = Bundle().apply {
                                    putInt("TYPE_KEY", 2)
                                    putInt("TYPE_ID_KEY", targetId)
                                }
                                MyMetalDetailActivity::class.launchActivity(metalMsgBundle)

                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception from a bad item or a failed launch is logged, so one tap cannot
                    // crash the list. Any step already done, such as marking the message read,
                    // stays done.
                    Log.e("MessageClassifyList", "Failed to handle message click", e)
                }
            }
        })
        // Done last, so that msgAdapter and both view models are assigned before the list can call
        // back into loadData or getAdapter.
        commonList.setRefreshDataCallBack(this)
    }

    //获取列表
    override fun loadData(page: Int) {
        // Requests one page for this single category. The !! throws before any request is built if
        // messageType was never bound.
        val disposable = ApiClient.getService(MessageApi::class.java)
            .getMessageList(page, type = arrayOf(messageType!!))
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(
                Consumer {
                    // Only code 200 changes the list; any other code leaves it as it was. A null
                    // data list becomes empty, so setList still runs and shows an empty page.
                    if (it.code == 200) {
                        val data = it.data.orEmpty()
                        // Maps sender member ids, as strings, to raw JSON objects; it is read only
                        // for DYNAMIC messages.
                        val memberInfo =
                            it.dict.get("memberInfo") as ArrayMap<String, Any>?
                        data.forEach {
                            //当消息类型为动态的时候,按发送者的用户id 取出对应的用户信息
                            if (it.type == "DYNAMIC") {
                                // The raw map is turned back into JSON and parsed as
                                // PersonInfoBean, which converts Gson's generic LinkedTreeMap into
                                // the typed bean. For example, sendMemberId 42 is looked up under
                                // the key "42".
                                val jsonMap =
                                    memberInfo!!.get(it.sendMemberId.toString()) as LinkedTreeMap<String, Any>
                                it.sendMemberInfo =
                                    Gson().fromJson(Gson().toJson(jsonMap), PersonInfoBean::class.java)
                            }
                        }
                        commonList.setList(data)

                    }
                },
                Consumer { e ->
                    commonList.loadFail()
                })
        addDispose(disposable)
    }

    /**
     * Looks only at the first entry of the auth status list. The NGO real-name page opens only
     * when that entry has authType 3 and status REJECTED; any other result, and any error, does
     * nothing.
     */
    fun checkAuthStatus(force: Boolean = false) {
        val disposable = ApiClient.getService(AuthApi::class.java)
            .getAuthAbleStatus()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(
                Consumer { list ->
                    val next = list.first()

                    if (next.authType == 3 && next.status == "REJECTED")
                        RealNameNgoActivity.start(this, true)
                },
                Consumer { })

        addDispose(disposable)
    }

    //启动目标页面，并把键值对按值的类型放入 Intent 的 extras
    private fun <T : Activity> KClass<T>.launchActivity(vararg params: Pair<String, Any?>) {
        // Each value goes into the Intent through the putExtra that matches its runtime type, so
        // "ACT_ID" to targetId takes the Int branch. Order matters: String is tested before
        // CharSequence, and boxed numbers before Serializable, so the narrower overload wins.
        // Array and ArrayList are passed as Serializable. A null value or an unlisted type adds no
        // extra.
        val activity: Activity = this@MessageClassifyListActivity
        val intent = Intent(activity, this.java)
        for ((key, value) in params) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> intent.putExtra(key, value as Serializable)
                is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                is Serializable -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Intent -> intent.putExtra(key, value as Parcelable)
            }
        }
        activity.startActivity(intent)
    }

    //启动目标页面，并带上 extras
    private fun <T : Activity> KClass<T>.launchActivity(extras: Bundle) {
        // Same launch as above, but the prepared Bundle's entries are copied into the Intent as
        // they are.
        val activity: Activity = this@MessageClassifyListActivity
        val intent = Intent(activity, this.java)
        intent.putExtras(extras)
        activity.startActivity(intent)
    }
}
