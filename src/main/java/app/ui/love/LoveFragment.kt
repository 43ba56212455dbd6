/*
 * Shows the invite screen: the user's invite code with copy and share actions, remaining invite
 * codes, and a list of invited users with their totals. initView wires the buttons, attaches the
 * shared adapter, loads invite info once and then calls autoRefresh. That refresh reaches
 * onRefresh, which runs loadShareLove, and renderShareLove fills the counts and the list. A
 * LoginEvent triggers the same refresh path again. Every request's disposable goes through
 * addDispose. Errors from the share link and invite info requests are swallowed by no-op
 * consumers.
 */
package app.ui.love

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.event.LoginEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.ShareApi
import app.api.UserApi
import app.ui.callback.ActionCallback
import app.love.adapter.InviteItemBinder
import app.util.ClipboardHelper as ClipboardUtils
import app.util.LoadingTransformers
import app.util.getColor as getResColor
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.ShareLoveBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.love.TransferActivity
import cn.com.mimenix.ui.widget.NormalToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class LoveFragment : LazyLoadFragment(), ActionCallback, OnRefreshListener {
    private val layoutId = R.layout.fragment_love

    /**
     * Created once with InviteItemBinder registered; initView attaches it to the list, and
     * renderShareLove replaces its data.
     */
    private val adapter = CommonAdapter().apply {
        register(InviteItemBinder::class.java)
    }

    /**
     * Status bar setup with every exception swallowed, so a failure here leaves the screen as it
     * is.
     */
    override fun onConfirm() {
        try {
            initStatusBar(this, 0, null, true)
        } catch (e: Exception) {
        } finally {
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        val toolbar: NormalToolbar = requireView().findViewById(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("爱心传递·小爱变大爱")
        toolbar.setActionBack {
            activity?.onBackPressed()
        }
        // Shows the invite code from the cached user; with no cached user the text is set to null,
        // and the TextView shows nothing.
        requireView().findViewById<TextView>(ResourceIds.tvInviteCode).text =
            AppCache.instance.getUserInfo()?.inviteCode
        requireView().findViewById<TextView>(ResourceIds.btShareLink).setOnClickListener {
            loadShareContent()
        }
        requireView().findViewById<TextView>(ResourceIds.tvCopyCode).setOnClickListener {
            // Copies whatever the code TextView currently shows, not a freshly fetched value.
            ClipboardUtils.copyToClipboard(context!!, requireView().findViewById<TextView>(ResourceIds.tvInviteCode).text.toString())
        }
        requireView().findViewById<TextView>(ResourceIds.btShareQR).setOnClickListener(
            ShareQrClickListener
        )

        requireView().findViewById<TextView>(ResourceIds.btInviteMore).setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, TransferActivity::class.java))
            }
        }
        requireView().findViewById<RecyclerView>(ResourceIds.rvInvite)
            .adapter = adapter
        loadInviteInfo()
        // The refresh listener must be set before autoRefresh, because the auto refresh calls
        // onRefresh to load the share data.
        requireView().findViewById<SmartRefreshLayout>(ResourceIds.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(ResourceIds.refreshLayout).autoRefresh()
    }

    private fun loadShareContent() {
        val model = createViewModel(ShareViewModel::class.java)
        val disposable = ApiClient.instance.getService(ShareApi::class.java).getShareLink()
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.loading(activity!!, true))
            .subscribe(Consumer {
                // The share icon is replaced with the full URL of the user's avatar, built from an
                // empty string when the user or avatar is missing.
                it.iconurl = AppCache.instance.toFullUrl(AppCache.instance.getUserInfo()?.avatarUrl ?: "")
                model.showShareDialog(
                    activity!!, it, withCopyLink = true
                )
            }, ShareErrorIgnorer)
        addDispose(disposable)
    }

    object ShareQrClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ContainerActivity.start(v.context, ShareQrFragment::class.java)
        }
    }

    object ShareErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }

    private fun loadInviteInfo() {
        val disposable = ApiClient.instance.getService(UserApi::class.java)
            .getInviteInfo()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer {
                requireView().findViewById<TextView>(ResourceIds.tvTransferTip).text =
                    "当前SUPER Z00为内邀制，尊贵的你只有${it.inviteCodeUseNum}张专属邀请码，可通过分享链接、或分享二维码的方式，定向邀请${it.inviteCodeUseNum}位好友注册。"
                // Codes left are the total minus the used ones: a total of 5 with 2 used shows
                // "您的邀请码仅剩3张", with the 3 in colorTextC74005.
                val remain = it.inviteCodeUseNum - it.inviteCodeHasUseNum
                requireView().findViewById<TextView>(ResourceIds.tvInviteCodeHasUse).text =
                    SpanTextBuilder().append("您的邀请码仅剩")
                        .append(remain.toString(), textColor = getResColor(R.color.colorTextC74005))
                        .append("张")
                        .build()
            }, InviteErrorIgnorer)
        addDispose(disposable)

    }

    object InviteErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }

    /**
     * On success renderShareLove ends the refresh; on error only the refresh spinner is stopped,
     * and the counts and list keep their previous content.
     */
    private fun loadShareLove() {
        val disposable = ApiClient.instance.getService(ShareApi::class.java).getTopShares()
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer {
                renderShareLove(it)
            }, Consumer {
                requireView().findViewById<SmartRefreshLayout>(ResourceIds.refreshLayout)
                    .finishRefresh()
            })
        addDispose(disposable)
    }

    /**
     * After a login event the screen re-runs the pull-to-refresh, which reloads the share data
     * through onRefresh.
     */
    @Subscribe
    fun updateLoginEvent(event: LoginEvent) {
        requireView().findViewById<SmartRefreshLayout>(ResourceIds.refreshLayout).autoRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun renderShareLove(shareLoveBean: ShareLoveBean) {
        // When shareCount is 0 the invite group is hidden and the adapter keeps its old data.
        // Otherwise a count of 3 and a score of 120 render as "3人" and "120粒", each unit at text
        // size 11.
        if (shareLoveBean.shareCount == 0) {
            requireView().findViewById<Group>(ResourceIds.groupMyInvite).makeGone()
        } else {
            requireView().findViewById<Group>(ResourceIds.groupMyInvite).makeVisible()
            requireView().findViewById<TextView>(ResourceIds.tvInviteCount).text =
                SpanTextBuilder().append(shareLoveBean.shareCount.toString())
                    .append("人", textSize = 11)
                    .build()
            requireView().findViewById<TextView>(ResourceIds.tvInviteBean).text =
                SpanTextBuilder().append(shareLoveBean.shareGetScore.toString())
                    .append("粒", textSize = 11)
                    .build()
            adapter.setData(shareLoveBean.users)
            adapter.notifyDataSetChanged()
        }
        // Runs in both branches, so the refresh spinner always stops after a successful load.
        requireView().findViewById<SmartRefreshLayout>(ResourceIds.refreshLayout).finishRefresh()
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadShareLove()
    }
}
