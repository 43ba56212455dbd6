/*
 * Shows a friend search screen whose results are users from the share relay, each with score, join
 * time and the previous runner. The search key comes from the fragment arguments at first and is
 * replaced on every edit of the toolbar search field. A request is sent only when Enter is
 * pressed. loadTransferUsers calls searchShares with that key and puts the returned users into
 * TransferAdapter, which binds one row per user. The empty placeholder is shown at start, when the
 * field is cleared and when the request fails.
 */
package cn.com.mimenix.ui.love

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.ShareLoveUserBean
import cn.com.mimenix.ui.widget.CleanableEditText
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.EmptyFragment

import app.api.ShareApi
import app.base.BaseFragment
import app.cache.AppCache
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.resource.ResourceIds
import app.util.LoadingTransformers
import app.util.logDebug
import app.util.getColor
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible

import com.chad.library.adapter.base.BaseViewHolder

class TransferSearchFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_transfer_search
    /**
     * Written by initData and the text watcher, and read by loadTransferUsers, so a search always
     * uses the latest typed text.
     */
    private var searchKey = ""
    private val transferAdapter = TransferAdapter(R.layout.item_love_transfer)

    override fun initData() {
        val bundle = arguments
        bundle?.let {
            // A missing argument or missing key leaves the key as an empty string.
            searchKey = it.getString("searchKey", "")
        }
    }

    override fun initView() {
        val toolbar = requireView().findViewById<NormalToolbar>(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setAction4Text("取消") {
            activity?.onBackPressed()
        }
        val etSearch = requireView().findViewById<CleanableEditText>(ResourceIds.etSearch)
        etSearch.hint = "请输入好友昵称"
        // Edits only update searchKey, so typing alone sends no request.
        toolbar.setSearchListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                logDebug("search text:$s")
                searchKey = s.toString()
                if (searchKey.isEmpty()) {
                    requireView().findViewById<EmptyFragment>(ResourceIds.rvTransfer).inflateEmptyView(R.layout.placeholder_empty_view)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Pressing Enter in the search field starts the search
        requireView().findViewById<CleanableEditText>(ResourceIds.etSearch).setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // The listener gets both the down and up events of one Enter press; acting
                    // only on ACTION_DOWN sends a single request per press, while the up event is
                    // returned unhandled.
                    return if (KeyEvent.KEYCODE_ENTER == keyCode) {
                        if (event?.action == KeyEvent.ACTION_DOWN) {
                            loadTransferUsers()
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            })
        // The adapter is attached before the placeholder is inflated, so the empty view shows
        // until the first result arrives.
        requireView().findViewById<EmptyFragment>(ResourceIds.rvTransfer).setAdapter(transferAdapter)
        requireView().findViewById<EmptyFragment>(ResourceIds.rvTransfer).inflateEmptyView(R.layout.placeholder_empty_view)
        requireView().findViewById<TextView>(ResourceIds.tvEmpty).setTextColor(getColor(R.color.colorText))
    }

    private fun loadTransferUsers() {
        // Asks only for page 1 with 20 entries, so at most that first page is ever listed.
        // context!! throws if the fragment is no longer attached when Enter is handled.
        val disposable = ApiClient.instance.getService(ShareApi::class.java)
            .searchShares( searchKey, 1, 20)
            .compose(LoadingTransformers.loading(context!!, true))
            .map(ResultUnwrapper())
            .subscribe({
                // A null users field is passed on as null rather than as an empty list.
                transferAdapter.setNewData(it.users as MutableList<ShareLoveUserBean>?)
            }, {
                logDebug("search failed:${it.message}")
                transferAdapter.setNewData(null)
                // view? is used because the failure can arrive after the fragment's view is gone,
                // where requireView would throw.
                view?.findViewById<EmptyFragment>(ResourceIds.rvTransfer)?.inflateEmptyView(R.layout.placeholder_empty_view)
            })
        // The subscription is handed to addDispose so it is not left running on its own.
        addDispose(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class TransferAdapter(layoutResId : Int) : BaseRecyclerViewAdapter<ShareLoveUserBean>(layoutResId){

        override fun convert(helper: BaseViewHolder, item: ShareLoveUserBean) {
            val view = helper.itemView
            // A null avatarUrl becomes an empty string before toFullUrl, and the default head
            // image is used for both the placeholder and the error case.
            view.findViewById<ImageView>(ResourceIds.ivHead).loadImage(AppCache.instance.toFullUrl(item.avatarUrl?:""), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, true)
            view.findViewById<TextView>(ResourceIds.tvName).text = item.username
            view.findViewById<TextView>(ResourceIds.tvBean).text = "+${item.score}豆豆"
            view.findViewById<TextView>(ResourceIds.tvTag).text = "接力时间：${item.createTime}"
            // Rows are recycled, so visibility is set in both branches; otherwise a row reused
            // from a user with a previous runner would keep showing that label.
            if (item.parentUsername != null) {
                view.findViewById<TextView>(ResourceIds.tvNameUp).makeVisible()
                view.findViewById<TextView>(ResourceIds.tvNameUp).text = "上一棒：${item.parentUsername}"
            } else {
                view.findViewById<TextView>(ResourceIds.tvNameUp).makeGone()
            }
        }
        
    }
}
