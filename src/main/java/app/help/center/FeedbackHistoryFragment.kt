/*
 * Shows the user's feedback history as a chat-like list, loading 20 records per page from SysApi
 * through the refresh view's reverse-refresh callback. Each record becomes one
 * FeedBackHistoryItemBean with the flag false, and each of its replies follows it with the flag
 * true. The list is reversed first, and once the data is set the view scrolls to the last row.
 * Tapping a row with no text content opens BigImageActivity for that row's image.
 */
package app.help.center

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.AppCache
import app.api.SysApi
import app.net.ApiClient
import app.feedback.history.FeedbackHistoryAdapter
import app.address.SpacingItemDecoration
import app.util.LoadingTransformers
import app.util.dp as dimenPx

import cn.com.mimenix.R
import cn.com.mimenix.bean.FeedBackHistoryItemBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.BigImageActivity

import kotlinx.android.synthetic.main.fragment_feedback_history.*

class FeedbackHistoryFragment : BaseFragment(), CommonRefreshRecyclerView.ReverseRefreshCallBack {
    override fun getLayoutId() = R.layout.fragment_feedback_history

    override fun initData() {
    }

    // One adapter instance is created with the fragment; getAdapter hands this same instance to
    // the refresh view, and the click listener and the scroll call use it too.
    private val historyAdapter: CommonAdapter = CommonAdapter().apply {
        registerItemTypes(FeedbackHistoryAdapter::class.java)
    }


    override fun getAdapter(): RecyclerView.Adapter<*> = historyAdapter

    override fun initView() {
        toolbar.run {
            initStatusBarWhite(this)
            setTitle("反馈历史")
            setAction1Icon(block = {
                activity?.onBackPressed()
            })
        }
        rvFeedbackHistory.recyclerView.run {
            // Only itemSpacing goes through dimenPx; the start and end insets are passed as plain
            // 16.
            addItemDecoration(
                SpacingItemDecoration(
                    itemSpacing = 1.dimenPx,
                    startInset = 16,
                    endInset = 16,
                    backgroundColor = R.color.colorF4F4F4
                )
            )
        }
        // Registering this fragment as the callback is what sends page requests to loadPage below.
        rvFeedbackHistory.reverseRefreshCallBack =
            this
        historyAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any, position: Int) {
                (item as? FeedBackHistoryItemBean)?.let {
                    // only entries without text open the image viewer
                    if (!it.content.isNullOrEmpty()) {
                        return@let
                    }
                    // A null image becomes an empty string before it is passed to toFullUrl.
                    val imageUrl = AppCache.toFullUrl(it.image ?: "").toString()
                    // If the fragment is no longer attached to an activity, activity is null and
                    // nothing is launched.
                    activity?.run {
                        val intent = Intent(this, BigImageActivity::class.java)
                        intent.putExtra(
                            "BIG_IMAGE_URL",
                            imageUrl
                        )
                        startActivity(intent)
                    }
                }
            }
        })

    }

    override fun loadPage(page: Int) {
        val dispose = ApiClient.getService(SysApi::class.java)
            .getFeedbackHistory(page, 20)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({ list ->
                (list as MutableList).reverse()
                val tempList =
                    ArrayList<FeedBackHistoryItemBean>()
                list.forEach {
                    val feedBackHistoryItemBean = FeedBackHistoryItemBean(
                        it.content,
                        it.ctime,
                        it.id,
                        false
                    )
                    // Only non-empty image lists are assigned, so an empty or null list leaves
                    // images at whatever the constructor set.
                    it.images?.let {
                        if (it.isNotEmpty()) {
                            feedBackHistoryItemBean.images = it
                        }
                    }
                    tempList.add(feedBackHistoryItemBean)
                    // replies follow their feedback entry
                    it.replyList?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                val feedBackHistoryItemBean1 =
                                    FeedBackHistoryItemBean(it.content, it.ctime, it.id, true)
                                it.images?.let {
                                    if (it.isNotEmpty()) {
                                        feedBackHistoryItemBean1.images = it
                                    }
                                }
                                tempList.add(feedBackHistoryItemBean1)
                            }
                        }
                    }
                }
                // Each page is sent to the refresh view as one flat list of entries and replies.
                rvFeedbackHistory.setData(tempList, 0)

                // This scrolls to the last index. For example, 3 entries with 2 replies give 5
                // rows, so it scrolls to position 4; an empty list gives -1.
                rvFeedbackHistory.recyclerView
                    .scrollToPosition(historyAdapter.data.size - 1)

            }, {
                // On error the loading indicator stops and no message is shown.
                rvFeedbackHistory.stopLoading()
            })
        addDispose(dispose)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
