/*
 * Shows the user's collected news in a waterfall list that pages through NewsApi.getCollectNews,
 * and removes entries through uncollectNews, either one at a time or in batches. One CommonAdapter
 * draws every row through PaperHomeAdapter, which reports checkbox changes back to
 * onSelectionChanged. That method rebuilds selectedItems, which the delete button later turns into
 * an id list for deleteCollects. EventBus events arrive on the subscribed methods: an IntEvent
 * carries a row index to delete, and a FlagEvent updates the like flag on the row held in
 * selectedPosition, which only the item click handler sets.
 */
package app.ui.collect

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.event.FlagEvent
import app.event.IntEvent
import app.net.ApiClient
import app.api.NewsApi
import app.paper.home.adapter.PaperHomeAdapter
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.ToastUtils
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_my_collect.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class MyCollectFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack, PaperHomeAdapter.SelectionListener {

    override fun getLayoutId() = R.layout.fragment_my_collect

    private val newsAdapter = CommonAdapter()

    /**
     * Built with this fragment as its SelectionListener, so checkbox changes call
     * onSelectionChanged; the edit button also switches its choose mode on and off.
     */
    val editController = PaperHomeAdapter(this, true)

    init {
        // The delegate is registered in init, before any data arrives, so every row of newsAdapter
        // is drawn through editController.
        newsAdapter.addItemDelegate(editController)
    }
    /**
     * 修改文章点赞
     */
    @Subscribe
    fun clickZan(clickZanEvent: FlagEvent) {
        (newsAdapter.getData()[selectedPosition] as NewsBean).isLike = clickZanEvent.flag
        // The flag goes to the row at selectedPosition, which the click handler sets just before
        // opening an article, so the like state shown matches the article last opened; the whole
        // list is then redrawn.
        newsAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the same adapter that the delegate, the click handler and both delete paths read and
     * change.
     */
    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return newsAdapter
    }

    /**
     * 单独删除
     */
    @Subscribe
    fun deleteItemCollect(deleteCollectEvent: IntEvent) {
        // The delete runs only after the user confirms. The event's value is used both to look up
        // the row's id and as pos, so on success deleteCollects removes exactly that row.
        DialogManager.instance.showContextDialogWithOk(context!!, "提示", "确认要删除该内容吗？", okText = "删除", okClick = {
            deleteCollects(arrayListOf((newsAdapter.getData()[deleteCollectEvent.value] as NewsBean).id.toString()),deleteCollectEvent.value)
        })

    }

    /**
     * 多个删除封装
     */
    private var selectedItems = mutableListOf<NewsBean>()

    /**
     * 多个删除封装 都存放在集合中，删除时，传入集合
     * 统一封装 按钮等UI变化
     */
    override fun onSelectionChanged() {
        // Rebuilds the selection from scratch on every change, keeping rows whose isChoose is
        // true; for example, with rows A, B and C and only B and C checked, selectedItems becomes
        // [B, C] and the button reads 删除（2）.
        selectedItems = newsAdapter.getData()
            .filter { (it as? NewsBean)?.isChoose ?: true }
            .map { it as NewsBean }
            .toMutableList()
        //删除按钮
        if (selectedItems.isEmpty()) {
            // With nothing selected, the delete group is hidden.
            makeGone(groupDelete)
        }
        else {
            makeVisible(groupDelete)
            tvDelete.text = "删除（${selectedItems.size}）"
        }
    }

    override fun initData() {
    }

    override fun initView() {
        commonList.setIsWaterFall(true)
        commonList.initRefresh()
        // 数据为空的缺省页
        val emptyView = EmptyViewFactory.createPlaceholderView(context!!,"暂无收藏","", R.drawable.ic_no_data_message_collect)
        commonList.getLoadingFrameLayout().setEmptyView(emptyView)

        // Registers this fragment as the list's RefreshDataCallBack, whose loadPage and getAdapter
        // this class implements.
        commonList.refreshDataCallBack = this

        newsAdapter.setOnItemClickListener { any, position ->
            if (any is NewsBean) {
                // Entries with newsType 2 open the video detail screen, keyed by the entry id
                // under FIRST_DYNAMIC_ID; all other entries open the article reader.
                if (any.newsType == 2) {
                    // 跳入视频列表详情
                    val param: Pair<String, Any?> = "FIRST_DYNAMIC_ID" to any.id
                    activity?.let { act ->
                        val intent = Intent(act, VideoListDetailActivity::class.java)
                        // 按参数值的类型放入 Intent
                        for ((key, value) in listOf(param)) {
                            // The branch order picks the putExtra overload: String is tested
                            // before CharSequence and Parcelable before Serializable, and arrays
                            // and ArrayList are passed as Serializable. A value of any type not
                            // listed, including null, is not added to the intent.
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
                        act.startActivity(intent)
                    }
                }
                else {
                    // 记录当前选择的位置
                    selectedPosition = position
                    // 直接跳入文章详情
                    PaperReadActivity.start(activity!!,any)
                }
            }
        }

        // 管理按钮
        tvEdit.setOnClickListener {
            // The current mode is read from the button's own label. While it shows 编辑, a tap
            // enters choose mode; otherwise it leaves it. Both paths empty selectedItems and
            // redraw all rows, so the checkboxes appear or disappear.
            if (tvEdit.text == "编辑") {
                // 编辑模式
                selectedItems.clear()
                tvEdit.text = "取消"
                makeVisible(groupDelete)
                // 开启选择模式
                editController.setChooseMode(true)
                newsAdapter.notifyDataSetChanged()
            } else {
                selectedItems.clear()
                tvEdit.text = "编辑"
                makeGone(groupDelete)
                editController.setChooseMode(false)
                newsAdapter.notifyDataSetChanged()
            }
        }
        //点击删除
        tvDelete.setOnClickListener{
            // An empty selection shows a toast and stops, so the dialog only appears when at least
            // one item is chosen.
            if(selectedItems.isEmpty()){
                ToastUtils.instance.show("你还没选择内容哦~")
                return@setOnClickListener
            }

            if (selectedItems.isNotEmpty()) {

                DialogManager.instance.showContextDialogWithOk(context!!, "提示", "确认要删除该内容吗？", okText = "删除", okClick = {
                    deleteCollects(ArrayList<String>().apply {
                        selectedItems.forEach {
                            add(it.id.toString())
                        }
                    })
                })

            }


        }
        tvClearChoose.setOnClickListener {
            // Clears every row's isChoose flag and the selection, but leaves choose mode and the
            // delete group as they are.
            newsAdapter.getData().map { (it as NewsBean).isChoose = false }
            newsAdapter.notifyDataSetChanged()
            selectedItems.clear()
            tvDelete.text = "删除"
        }
    }

    override fun loadPage(page: Int) {
        addDispose(ApiClient.instance.getService(NewsApi::class.java).getCollectNews(page)
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe({ list ->
                if (page == 1 && list.isEmpty()) {
                    makeGone(tvEdit)
                }
                else {
                    makeVisible(tvEdit)
                }
                commonList.setList(list)
            }, {
                // On any error, commonList is told the load failed.
                commonList.loadFailed()
            }))
    }

    /**
     * 删除收藏
     * @param pos 单独删除时的位置；-1 则是批量删除；只影响展示
     */
    private fun deleteCollects(ids: ArrayList<String>, pos: Int = -1) {
        // Both delete paths end here. Errors go to IgnoreErrorConsumer, so a failed delete leaves
        // the list and selection unchanged and shows no message.
        addDispose(ApiClient.instance.getService(NewsApi::class.java).uncollectNews(ids)
            .compose(LoadingTransformers.instance.unwrapBean())
            .compose(LoadingTransformers.instance.loading(context!!, true))
            .subscribe({
                ToastUtils.instance.show("删除成功")
                // A single delete removes only its row at pos; pos stays -1 for batch calls, which
                // remove the selected items.
                if (pos == -1 && selectedItems.isNotEmpty()) {
                    tvDelete.text = "删除"
                    // This check runs before removeAll. When every row was selected, the list is
                    // about to become empty, so the edit button and delete group are hidden.
                    if (selectedItems.size == newsAdapter.getData().size) {
                        makeGone(tvEdit)
                        makeGone(groupDelete)
                    }
                    newsAdapter.getData().removeAll(selectedItems)
                    selectedItems.clear()
                    newsAdapter.notifyDataSetChanged()
                }
                else if (pos != -1) {
                    // pos is the row index carried by the IntEvent, so the row is removed by index
                    // rather than by matching the item.
                    newsAdapter.getData().removeAt(pos)
                    newsAdapter.notifyDataSetChanged()
                }
            }, IgnoreErrorConsumer))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An error handler with an empty body: a failed delete is dropped without any message.
     */
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * 当前选择的位置
     */
    private var selectedPosition = 0

}
