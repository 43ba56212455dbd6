/*
 * Shows one organisation, identified by the ORG_ID extra, with the activity registered on
 * ZoomDetailViewModel as its callback. initData2 asks the view model for the details, and the
 * answers come back through the ZoomDetailCallback overrides below. The view model's focusStatus
 * both sets the follow button's text and decides what a tap on it does. orgName is empty until the
 * details arrive, and it is read when the news tab is created and when the donate dialog opens.
 * After a donation or a medal, the details are loaded again so the figures on screen follow.
 */
package cn.com.mimenix.ui.zoo

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.cache.AppCache
import app.ui.org.OrgIntroductionFragment
import app.ui.org.OrgNewsFragment
import app.util.getColor
import app.util.loadImage
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.ZoomOrgDetailBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import kotlinx.android.synthetic.main.activity_zoom_org_detail.*

/**
 * An organisation's home page: its figures, follow and donate, my donations to it and my medals, and the introduction
 * and news tabs.
 */
class ZoomOrgDetailActivity : BaseActivity(), ZoomDetailViewModel.ZoomDetailCallback {

    companion object {
        /** Callers write both `ZoomOrgDetailActivity.start(...)` and `ZoomOrgDetailActivity.launcher.start(...)`. */
        val launcher get() = this

        /** index: the caller's list position (or -1); it goes along with the intent. */
        fun start(context: Context, id: String, index: Int = -1) {
            // Of the two extras, this screen reads only ORG_ID.
            context.startActivity(Intent(context, ZoomOrgDetailActivity::class.java).putExtra("ORG_ID", id).putExtra("INDEX", index))
        }

        /**
         * Leaves INDEX at its default of -1.
         */
        fun launch(context: Context, id: String) = start(context, id)
    }

    private lateinit var viewModel: ZoomDetailViewModel
    private lateinit var orgId: String
    // Empty until showOrgDetail fills it in.
    private var orgName = ""

    override fun getLayoutId2(): Int = R.layout.activity_zoom_org_detail

    override fun initView2() {
        // A missing extra gives an empty id, which is passed to the loads as it is.
        orgId = intent.getStringExtra("ORG_ID") ?: ""
        toolbar.setActionBack { finish() }
        viewModel = getViewModel(ZoomDetailViewModel::class.java)
        viewModel.setView(this)
        viewModel.attachView(this)
        // Only the value "NOT" shows the unfollowed text. Any other value, including the "FOCUS"
        // set in showOrgDetail, shows followed.
        viewModel.focusStatus.observe(this, Observer<String> { showFocus(it != "NOT") })
        vpContent.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = 2
            // FragmentPagerAdapter calls getItem only when the page's fragment is not already in
            // the fragment manager. So the news fragment can be built with an empty name, and
            // showOrgDetail updates it later.
            override fun getItem(position: Int): Fragment =
                if (position == 0) OrgIntroductionFragment.newInstance(orgId) else OrgNewsFragment.newInstance(orgId, orgName)
        }
        vpContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Keeps the tab colours in step with swipes as well as with taps on the tab labels.
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        tvTabIntro.setOnClickListener { vpContent.currentItem = 0 }
        tvTabNews.setOnClickListener { vpContent.currentItem = 1 }
        // Page 0 is shown first, so the tab colours start to match it.
        selectTab(0)
        tvAttention.setOnClickListener {
            startIfLogin({
                // With no status yet, a tap is treated as "not followed" and follows. Otherwise,
                // unfollowing waits for the confirmation dialog's OK.
                if (viewModel.focusStatus.value == null || viewModel.focusStatus.value == "NOT") {
                    viewModel.focusOrg(orgId)
                } else {
                    DialogManager.showContextDialogWithOk(this, "提示", "你真的要取消关注吗？", okClick = { viewModel.cancelFocus(orgId) })
                }
            })
        }
        tvMyDonate.setOnClickListener { startIfLogin({ ZoomOrgDonationRecordActivity.start(this, orgId) }) }
        lyZoomMedal.setOnClickListener { startIfLogin({ startActivity(Intent(this, ZoomMedalListActivity::class.java)) }) }
        tvDonate.setOnClickListener {
            startIfLogin({
                // Until AppCache reports agreement, the explanation dialog comes first. Only its
                // confirm opens the donate dialog, and cancel does nothing.
                if (AppCache.isAgreeDonateExplain()) {
                    viewModel.showDonateDialog(this, orgId, orgName)
                } else {
                    DialogManager.showDonateExplainDialog(this, object : DialogManager.DialogClickListener {
                        // The label is needed because a plain this inside the object expression is
                        // the listener, not the activity.
                        override fun onConfirm() = viewModel.showDonateDialog(this@ZoomOrgDetailActivity, orgId, orgName)
                        override fun onCancel() {}
                    })
                }
            })
        }
    }

    override fun initData2() {
        viewModel.loadOrgDetail(orgId)
    }

    private fun selectTab(position: Int) {
        tvTabIntro.setTextColor(getColor(if (position == 0) R.color.colorMain else R.color.colorText999999))
        tvTabNews.setTextColor(getColor(if (position == 1) R.color.colorMain else R.color.colorText999999))
    }

    private fun showFocus(focus: Boolean) {
        tvAttention.text = if (focus) "已关注" else "+关注"
    }

    override fun showOrgDetail(bean: ZoomOrgDetailBean) {
        orgName = bean.name ?: ""
        // News fragments that already exist were given the old name, so they are updated here.
        // Fragments created later get it from getItem.
        supportFragmentManager.fragments.filterIsInstance<OrgNewsFragment>().forEach { it.orgName = orgName }
        toolbar.setTitle(orgName)
        tvOrgName.text = bean.name
        ivHead.loadImage(AppCache.toFullUrl(bean.logo ?: ""), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, circleCrop = true)
        ivBackground.loadImage(AppCache.toFullUrl(bean.background ?: ""))
        tvDonatePeople.text = "${bean.donatePeople}"
        tvDonateBeans.text = "${bean.donateBeans}"
        tvDonateCoffee.text = "${bean.donateCoffee}"
        showFocus(bean.focus)
        // Setting "FOCUS" makes the next tap ask to unfollow. When focus is false, focusStatus
        // keeps its previous value.
        if (bean.focus) viewModel.focusStatus.value = "FOCUS"
    }

    override fun showOrgInfo(it: ZoomOrgInfoBean) {
        toolbar.setTitle(it.name ?: "")
    }

    override fun showDonateMedal(frontNgoMedalResponseBean: DonateCoffeeBean.FrontNgoMedalResponseBean, count: String) {
        DialogManager.showMetalDialog(this, frontNgoMedalResponseBean, count, getViewModel(ShareViewModel::class.java))
        // Reloading after the medal dialog refreshes the donation figures.
        viewModel.loadOrgDetail(orgId)
    }

    override fun showDonateResult(count: String) {
        viewModel.showDonateSuccess(this, count)
        viewModel.loadOrgDetail(orgId)
    }

    // Only a toast is shown, and the views keep whatever they showed before.
    override fun showLoadError() {
        showToast("机构信息加载失败")
    }
}
