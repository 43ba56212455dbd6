/*
 * Builds the signed-in user's profile screen: a header with avatar and name, follow counts,
 * balances, coupons, daily sign-in, badges, a locked side drawer of shortcuts, and a tabbed list
 * of the user's posts split into published, draft and rejected pages. initView creates
 * MineViewModel, registers this fragment as its view, wires every click through startIfLogin, and
 * observes the model's LiveData fields. updateLoginState then asks the model to reload.
 * Pull-to-refresh and most EventBus events re-run updateLoginState, which also swaps the logged-in
 * and logged-out layouts. AppCache supplies login state, user info and local drafts. The fields
 * model and pagerAdapter are lateinit, so initView must assign them before any listener or
 * observer reads them.
 */
package app.love.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import app.cache.AppCache
import app.base.BaseFragment
import app.event.AuthUpdateEvent
import app.event.BooleanValueEvent
import app.event.CountEvent
import app.event.CouponUpdateEvent
import app.event.DynamicPageEvent
import app.event.FocusEvent
import app.event.LoginEvent
import app.event.LogoutEvent
import app.event.UserInfoUpdateEvent
import app.net.ApiClient
import app.api.AuthApi
import app.ui.callback.ActionCallback
import app.ui.callback.RefreshCallback
import app.ui.tabs2.TabStatePagerAdapter
import app.dynamic.list.DynamicListFragment
import app.ui.org.ZoomOrgRecordFragment
import app.util.LoadingTransformers
import app.util.span.SpanTextBuilder
import app.util.commaFormat
import app.util.dp
import app.util.formatTwoDecimals
import app.util.getColor
import app.util.getColorEx
import app.util.loadImage
import app.util.logInfo
import app.util.makeGone
import app.util.makeVisible
import app.util.startIfLogin

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DynamicCountBean
import cn.com.mimenix.bean.SignInfoBean
import cn.com.mimenix.bean.UserAuthStatusBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.ui.activities.MyActionsListActivity
import cn.com.mimenix.ui.home.login.LoginActivity
import cn.com.mimenix.ui.mine.EditInfoActivity
import cn.com.mimenix.ui.mine.MessageCenterActivity
import cn.com.mimenix.ui.mine.MyMetalActivity
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.mine.SettingActivity
import cn.com.mimenix.ui.mine.UserLevelActivity
import cn.com.mimenix.ui.mine.attentin_fans_collect.AttentionFansCollectActivity
import cn.com.mimenix.ui.mine.beans.BeanListNewActivity
import cn.com.mimenix.ui.mine.real_name.RealNameActivity
import cn.com.mimenix.ui.mine.real_name.RealNameStatusActivity
import cn.com.mimenix.ui.mine.real_name.RealNameVActivity
import cn.com.mimenix.ui.mine.ticket.CoffeeTicketActivity
import cn.com.mimenix.ui.mine.vm.MineViewModel
import cn.com.mimenix.ui.shop.order.ShopOrderListActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.Subscribe

import java.io.Serializable

/**
 * Screen controller. The model reports back through onUserLoaded and onRequestFailed, and the
 * refresh layout calls onRefresh.
 */
class MineFragment : BaseFragment(),
    ActionCallback,
    RefreshCallback,
    MineViewModel.MineView,
    OnRefreshListener {

    /**
     * Assigned first in initView. Every click handler and observer below reads it, so nothing may
     * touch it before that assignment.
     */
    private lateinit var model: MineViewModel
    /**
     * Set only by the sign-info observer. Tapping sign-in before that first value arrives is
     * ignored; receiving an action result before it throws UninitializedPropertyAccessException.
     */
    private lateinit var signInfoBean: SignInfoBean

    override fun getLayoutId(): Int = R.layout.fragment_mine

    @SuppressLint("SetTextI18n")
    override fun initView() {
        model = createActViewModel(MineViewModel::class.java)
        model.setView(this)
        model.attachView(this)
        logInfo("init MineFragment")

        // Locking the drawer closed blocks swipe gestures only. openDrawer from the toolbar button
        // still opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // onCancel does nothing while logged in, so each branch here applies exactly one toolbar
        // setup.
        if (AppCache.isLogin()) {
            onConfirm()
        } else {
            onCancel()
        }
        // These handlers replace the ones onCancel just set for a logged-out user. The settings
        // button comes back only because updateLoginState, at the end of this method, calls
        // showNotLoggedInState, which calls onCancel again.
        toolbar.setAction1Icon(R.drawable.ic_toolbar_notice) {
            startIfLogin({
                startActivity<MessageCenterActivity>()
            })
        }
        toolbar.setActionBack(R.drawable.ic_toolbar_open_side) {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        // The avatar and the name share this routing. A user of type 3 opens the organisation
        // detail page, and every other type opens the personal info page under "ID_KEY". Both
        // receive the cached id as a string.
        ivHead.setOnClickListener {
            startIfLogin({
                val user = AppCache.userInfo
                if (user != null && user.type == 3) {
                    // 机构主页
                    ZoomOrgDetailActivity.launch(requireActivity(), AppCache.userInfo?.id.toString())
                } else {
                    startActivity<PersonInfoActivity>("ID_KEY" to AppCache.userInfo?.id.toString())
                }
            })
        }
        tvName.setOnClickListener {
            startIfLogin({
                val user = AppCache.userInfo
                if (user != null && user.type == 3) {
                    // 机构主页
                    ZoomOrgDetailActivity.launch(requireActivity(), AppCache.userInfo?.id.toString())
                } else {
                    startActivity<PersonInfoActivity>("ID_KEY" to AppCache.userInfo?.id.toString())
                }
            })
        }
        tvLogin.setOnClickListener {
            startActivity<LoginActivity>()
        }
        ivEdit.setOnClickListener {
            startIfLogin({
                val user = model.userInfo.value
                // Opens only once user info has loaded; a tap before that is ignored.
                if (user != null) {
                    EditInfoActivity.start(requireActivity(), user)
                }
            })
        }
        // Placeholder until scoreBalance delivers a value. showNotLoggedInState replaces it with
        // "--".
        tvMineBean.text = "0"
        // The attention, fans and collect items open the same activity with TAB_POSITION 0, 1 and
        // 2 respectively.
        itemAttention.setOnClickListener {
            startIfLogin({
                startActivity<AttentionFansCollectActivity>("TAB_POSITION" to 0)
            })
        }
        itemFans.setOnClickListener {
            startIfLogin({
                startActivity<AttentionFansCollectActivity>("TAB_POSITION" to 1)
            })
        }
        itemCollect.setOnClickListener {
            startIfLogin({
                startActivity<AttentionFansCollectActivity>("TAB_POSITION" to 2)
            })
        }
        ivMineLevel.setOnClickListener {
            startIfLogin({
                val user = model.userInfo.value
                if (user != null) {
                    UserLevelActivity.start(requireActivity(), user)
                }
            })
        }
        tvMineBeanDetail.setOnClickListener {
            startIfLogin({
                startActivity<BeanListNewActivity>()
            })
        }
        itemBalance.setOnClickListener {
            startIfLogin(RechargeMenuAction(it))
        }
        itemOrder.setOnClickListener {
            startIfLogin({
                ShopOrderListActivity.start(requireActivity())
            })
        }
        itemCouponTicket.setOnClickListener {
            startIfLogin({
                startActivity<CoffeeTicketActivity>("KEY_TYPE" to "TYPE_TICKET")
            })
        }
        itemCouponCoffee.setOnClickListener {
            startIfLogin({
                startActivity<CoffeeTicketActivity>("KEY_TYPE" to "TYPE_COFFEE")
            })
        }

        itemTransferSide.setOnClickListener {
            startIfLogin(OpenPageMenuAction(it))
        }
        // Default authV false routes to the plain real-name flow in checkRealNameResult.
        itemRealNameSide.setOnClickListener {
            startIfLogin({
                val userInfo = model.userInfo.value
                checkRealNameAuth()
            })
        }

        itemFeedbackSide.setOnClickListener {
            startIfLogin(FeedbackMenuAction(it))
        }
        itemHelpSide.setOnClickListener {
            startIfLogin(HelpCenterMenuAction(it))
        }
        // This item is not wrapped in startIfLogin, so it responds without a login.
        itemHelpNotLogin.setOnClickListener(HelpCenterClickListener)
        itemMyCommunitySide.setOnClickListener {
            startIfLogin(OpenSubPageMenuAction(it))
        }
        itemMyCommunityNotLogin.setOnClickListener(OpenSubPageClickListener)
        // Passes true, so checkRealNameResult follows the V-verification branch.
        layoutAddTagV.setOnClickListener {
            startIfLogin({
                val userInfo = model.userInfo.value
                checkRealNameAuth(true)
            })
        }
        tvMyMetal.setOnClickListener {
            startIfLogin({
                startActivity<MyMetalActivity>()
            })
        }
        tvOrgHome.setOnClickListener {
            startIfLogin({
                ZoomOrgDetailActivity.launch(requireContext(), AppCache.userInfo?.id!!)
            })
        }
        tvDonate.setOnClickListener {
            startIfLogin(ExecuteTaskAction)
        }
        itemCostShow.setOnClickListener {
            startIfLogin({
                val user = AppCache.userInfo
                if (user != null) {
                    // The fallback name takes characters 6 to 10 of the phone. For "13812345678"
                    // it gives "用户45678". A non-null phone shorter than 11 characters makes
                    // subSequence throw.
                    val name = if (user.nickname.isNullOrEmpty()) {
                        "用户${user.phone?.subSequence(6, 11)}"
                    } else {
                        user.nickname
                    }
                    ZoomOrgRecordFragment.start(requireContext(), user.id, name)
                }
            })
        }
        itemSettingSide.setOnClickListener {
            startIfLogin({
                startActivity<SettingActivity>()
                // The drawer is closed after launching, so it is already shut when the user
                // returns.
                drawerLayout.closeDrawers()
            })
        }
        itemMyActSide.setOnClickListener {
            startIfLogin({
                startActivity<MyActionsListActivity>()
                drawerLayout.closeDrawers()
            })
        }
        // A sign-in request is sent only when today's check-in is false. The result comes back
        // through the actionResult observer.
        tvSignIn.setOnClickListener {
            startIfLogin({
                if (!this@MineFragment::signInfoBean.isInitialized) {
                    // Sign info has not arrived yet, so the tap is ignored.
                } else if (!signInfoBean.todayCheckin) {
                    model.requestWithLoading()
                } else {
                    showToast("今日您已签到了哦~")
                }
            })
        }

        // A refresh re-runs updateLoginState. The spinner is stopped only where onRequestFailed is
        // called, which includes showNotLoggedInState.
        refreshLayout.setOnRefreshListener(this)

        // integralCount is fed from userInfo.saleCount in onUserLoaded and drives the 优惠券 label.
        // "--" appears only for zero while logged out, which showNotLoggedInState triggers by
        // writing 0. A logged-in user with 0 sees "x0".
        model.integralCount.observe(this, Observer {
            if (it == 0 && !AppCache.isLogin()) {
                tvCouponTicket.text = SpanTextBuilder().apply {
                    append("优惠券", textColor = getColor(R.color.colorText333333))
                    append("--", textColor = getColor(R.color.colorTextE14724))
                }.build()
            } else {
                tvCouponTicket.text = SpanTextBuilder().apply {
                    append("优惠券", textColor = getColor(R.color.colorText333333))
                    append("x$it", textColor = getColor(R.color.colorTextE14724))
                }.build()
            }
        })
        // Same rule as above for the 免费券 label, fed from userInfo.coffeeCount.
        model.couponCount.observe(this, Observer {
            if (it == 0 && !AppCache.isLogin()) {
                tvCoffeeTicket.text = SpanTextBuilder().apply {
                    append("免费券", textColor = getColor(R.color.colorText333333))
                    append("--", textColor = getColor(R.color.colorTextE14724))
                }.build()
            } else {
                tvCoffeeTicket.text = SpanTextBuilder().apply {
                    append("免费券", textColor = getColor(R.color.colorText333333))
                    append("x$it", textColor = getColor(R.color.colorTextE14724))
                }.build()
            }
        })
        // The same amount fills two views: comma-formatted as is, and divided by 100 for the ¥
        // fund. For example, 12345 becomes 123.45 before two-decimal formatting.
        model.scoreBalance.observe(this, Observer {
            if (it != null) {
                tvBalance.text = it.amount.toString().commaFormat()
                tvMineBean.text = it.beans.toString().commaFormat()
                tvPublicFund.text = "¥${formatTwoDecimals(it.amount / 100.0)}"
            }
        })
        model.unreadCount.observe(this, Observer {
            toolbar.setAction2Point(it)
        })
        // The add-V entry shows only when invited and the user type is 0 or 1. When the value is
        // true, userInfo must already hold a user with a non-null type, or the !! throws.
        model.inviteV.observe(this, Observer {
            if (it && model.userInfo.value?.type!! < 2) {
                layoutAddTagV.makeVisible()
            } else {
                layoutAddTagV.makeGone()
            }
        })
        // A nextGradeNum of 0 marks the top level. Otherwise growth is shown against the next
        // threshold, for example "350/500".
        model.levelDetail.observe(this, Observer {
            if (it != null) {
                tvGrowth.makeVisible()
                if (it.nextGradeNum == 0) {
                    tvGrowth.text = "${it.growthValue}/满级"
                } else {
                    tvGrowth.text = "${it.growthValue}/${it.nextGradeNum}"
                }
            }
        })
        model.userInfo.observe(this, Observer {
            if (it != null) {
                onUserLoaded(it)
            }
        })
        model.loginStatus.observe(this, IntegerObserver)
        // The total adds the server count to the locally cached drafts. For example, amount 2 plus
        // 1 draft shows "我的动态 3". Both branches use pagerAdapter, so initDynamicTabs must run
        // before a value is handled. A zero total empties the adapter and shows the empty layout.
        // ViewPager raises an offscreen limit below 1 to 1.
        model.dynamicCount.observe(this, Observer { bean ->
            val count = bean.amount + AppCache.dynamicList.size
            if (count > 0) {
                layoutNoData.makeGone()
                tvMyDynamicTitle.text = "我的动态 $count"
                updateDynamicTabs(bean)
            } else {
                layoutNoData.makeVisible()
                tvMyDynamicTitle.text = "我的动态"
                vpDynamic.offscreenPageLimit = 0
                tabDynamicTitle.setupWithViewPager(vpDynamic)
                pagerAdapter.apply {
                    pages = mutableListOf()
                    titles = mutableListOf()
                    notifyDataSetChanged()
                }
            }
        })
        // This is the only place signInfoBean is assigned. The sign-in button and the actionResult
        // observer both depend on it.
        model.signInfo.observe(this, Observer {
            signInfoBean = it
            if (it.todayCheckin) {
                tvSignIn.text = "已签"
            } else {
                tvSignIn.text = "签到"
            }
        })

        // The server result is not inspected: any emission marks the day as signed. The dialog
        // receives the cached ordinal plus one.
        model.actionResult.observe(this, Observer {
            tvSignIn.text = "已签"
            DialogManager.showSignInDialog(requireContext(), signInfoBean.ordinal + 1)
        })

        // The badge caps at "99+". For example, 150 shows "99+", 5 shows "5", and 0 or less hides
        // it.
        model.metalUnread.observe(this, Observer {
            if (it > 0) {
                tvUnreadMetal.makeVisible()
                tvUnreadMetal.text =
                    if (it > 99) "99+" else it.toString()
            } else {
                tvUnreadMetal.makeGone()
            }
        })

        model.beanUnread.observe(this, Observer {
            if (it) {
                tvBeanUnread.makeVisible()
            } else {
                tvBeanUnread.makeGone()
            }
        })
        // Runs after every observer is registered, so the values produced by loadUserInfo have
        // somewhere to land.
        updateLoginState()

        layoutLevel.isSelected = true
        initDynamicTabs()
    }

    override fun initData() {

    }

    /**
     * Always reloads user info, even when logged out, then shows whichever header layout matches
     * AppCache's login state. Refresh and most EventBus events lead here.
     */
    fun updateLoginState() {
        model.loadUserInfo()
        if (!AppCache.isLogin()) {
            showNotLoggedInState()
        } else {
            layoutNotLogin.makeGone()
            layoutHasLogin.makeVisible()
        }
    }

    /**
     * Replaced by a new list on every updateDynamicTabs. The adapter is then pointed at the new
     * list.
     */
    private lateinit var fragmentList: MutableList<BaseFragment>
    /**
     * Created once in initDynamicTabs. Later changes only swap its pages and titles and notify it.
     */
    private lateinit var pagerAdapter: TabStatePagerAdapter

    /**
     * The selected tab gets a pill-shaped TextView. Clearing the custom view on unselect restores
     * the default tab look, so exactly one tab shows the pill.
     */
    fun initDynamicTabs() {
        tabDynamicTitle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView = customSelectTab(tab.text.toString())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView = null
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        vpDynamic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                vpDynamic.currentItem = position
            }
        })
        fragmentList = mutableListOf()
        pagerAdapter = TabStatePagerAdapter(childFragmentManager).also {
            vpDynamic.adapter = it
        }
        // Links the tab strip to the adapter's titles. The adapter starts empty until dynamicCount
        // reports posts.
        tabDynamicTitle.setupWithViewPager(vpDynamic)
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * Resets the header to the guest look. onRequestFailed stops any refresh spinner still
     * running. Writing 0 to both coupon counts, while AppCache reports logged out, makes their
     * observers show "--".
     */
    fun showNotLoggedInState() {
        layoutNotLogin.makeVisible()
        layoutHasLogin.makeGone()

        onCancel()
        onRequestFailed()

        tvName.text = "登录/注册"
        ivHead.loadImage("")
        ivMineLevel.setImageResource(R.drawable.bg_user_not_login)
        layoutAddTagV.makeGone()
        tvGrowth.makeGone()
        model.integralCount.value = 0
        model.couponCount.value = 0
        tvBalance.text = "--"
        tvMineBean.text = "--"
        fitDrawableBounds(null)
    }

    /**
     * The EventBus handlers here all re-run updateLoginState, except the CountEvent handler, which
     * only reloads the post count.
     */
    @Subscribe
    fun updateUnread(updateMessageUnreadEvent: BooleanValueEvent) {
        updateLoginState()
    }

    @Subscribe
    fun updateUserInfoEvent(event: UserInfoUpdateEvent) {
        updateLoginState()
    }

    @Subscribe
    fun updateLoginEvent(event: LoginEvent) {
        updateLoginState()
    }

    @Subscribe
    fun updateLoginOutEvent(event: LogoutEvent) {
        updateLoginState()
    }

    @Subscribe
    fun updateAuthEvent(event: AuthUpdateEvent) {
        updateLoginState()
    }

    @Subscribe
    fun updateCouponEvent(event: CouponUpdateEvent) {
        updateLoginState()
    }

    /**
     * Only the post count is reloaded. The dynamicCount observer then rebuilds or clears the tabs.
     */
    @Subscribe
    fun refreshDynamicCount(event: CountEvent) {
        model.loadDynamicCount()
    }

    @Subscribe
    fun focusChange(event: FocusEvent) {
        updateLoginState()
    }

    /**
     * 设置drawable显示尺寸
     */
    fun fitDrawableBounds(drawable: Drawable?) {
        // A drawable without bounds draws at zero size. This gives it its own minimum width and
        // height. A null argument does nothing.
        drawable?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    /**
     * Tabs are built in a fixed order: published (1), drafts (2), rejected (3). A kind appears
     * only when its count is above zero. The newInstance argument names the list kind. Keeping
     * every page offscreen keeps all of them alive across swipes.
     */
    fun updateDynamicTabs(bean: DynamicCountBean) {
        vpDynamic.removeAllViewsInLayout()
        fragmentList = mutableListOf()
        val titleList = mutableListOf<String>()
        if (bean.issueAmount > 0) {
            fragmentList.add(DynamicListFragment.newInstance(1))
            titleList.add("已发布 ${bean.issueAmount}")
        }
        if (AppCache.dynamicList.size > 0) {
            fragmentList.add(DynamicListFragment.newInstance(2))
            titleList.add("草稿 ${AppCache.dynamicList.size}")
        }
        if (bean.refuseAmount > 0) {
            fragmentList.add(DynamicListFragment.newInstance(3))
            titleList.add("审核被拒绝 ${bean.refuseAmount}")
        }
        // Read before the pages are replaced, so the new tab count can be compared with the old.
        val lastSize = pagerAdapter.pages.size
        vpDynamic.offscreenPageLimit = fragmentList.size
        tabDynamicTitle.setupWithViewPager(vpDynamic)
        pagerAdapter.pages = fragmentList
        pagerAdapter.titles = titleList
        pagerAdapter.notifyDataSetChanged()
        // The current tab moves by one when a tab appears or disappears, and ViewPager clamps the
        // result to the valid range. For example, with two tabs on index 1, a new rejected tab
        // makes three tabs and moves to index 2.
        if (titleList.size < lastSize) {
            vpDynamic.currentItem = vpDynamic.currentItem - 1
        } else if (titleList.size > lastSize) {
            vpDynamic.currentItem = vpDynamic.currentItem + 1
        } else {
            vpDynamic.currentItem = vpDynamic.currentItem
        }
        // 定位到该加到第几个
        val indexPage = getDynamicPageIndex(bean)
        DynamicPageEvent(indexPage).post()
    }

    /**
     * Converts the tab position into the list kind 1 to 3 used by newInstance, adding one for each
     * kind missing in front of it. For example, with no published posts, tabs are [drafts,
     * rejected]: position 0 gives 2 and position 1 gives 3. With published and rejected only,
     * position 1 gives 3. With no posts at all, the result stays 1.
     */
    fun getDynamicPageIndex(bean: DynamicCountBean): Int {
        val currentIndex = vpDynamic.currentItem
        val issueAmount = bean.issueAmount // 已发布
        val draftAmount = AppCache.dynamicList.size // 草稿
        val refuseAmount = bean.refuseAmount // 审核拒绝
        var finalIndex = 1
        if (issueAmount > 0 && draftAmount > 0 && refuseAmount > 0){
            finalIndex = currentIndex + 1
        } else if (issueAmount > 0 && draftAmount > 0 && refuseAmount == 0) {
            finalIndex = currentIndex + 1
        } else if (issueAmount > 0 && draftAmount == 0 && refuseAmount > 0) {
            finalIndex = if (currentIndex == 1) {
                3
            } else {
                currentIndex + 1
            }
        } else if (issueAmount == 0 && draftAmount > 0 && refuseAmount > 0) {
            finalIndex = currentIndex + 2
        } else if (issueAmount > 0 && draftAmount == 0 && refuseAmount == 0) {
            finalIndex = currentIndex + 1
        } else if (issueAmount == 0 && draftAmount > 0 && refuseAmount == 0) {
            finalIndex = currentIndex + 2
        } else if (issueAmount == 0 && draftAmount == 0 && refuseAmount > 0) {
            finalIndex = currentIndex + 3
        }
        return finalIndex
    }

    /**
     * Builds the pill shown for the selected tab. Padding is 10dp horizontally and 5dp vertically.
     */
    fun customSelectTab(title: String) : TextView {
        val customView = TextView(context).apply {
            text = title
            textSize = 12f
            includeFontPadding = false
            setTextColor(context.getColorEx(R.color.white))
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.shape_solid_fac109_r16)
            setPadding(10.dp, 5.dp, 10.dp, 5.dp)
        }
        return customView
    }

    /**
     * Applies the logged-in chrome: white status bar, a notice button, and a drawer button.
     * onUserLoaded calls this on each load.
     */
    override fun onConfirm() {
        initStatusBarWhite(toolbar)
        toolbar.apply {
            setAction1Icon(R.drawable.ic_toolbar_notice) {
                startIfLogin({
                    startActivity<MessageCenterActivity>()
                })
            }
            setActionBack(R.drawable.ic_toolbar_open_side) {
                drawerLayout.openDrawer(Gravity.LEFT)
            }
        }
    }

    /**
     * Acts only while logged out. It makes the toolbar transparent, blanks the first action with
     * icon 0 and an empty handler, and turns the back button into a settings shortcut.
     */
    override fun onCancel() {
        if (!AppCache.isLogin()) {
            initHideStatusBar(anchor = toolbar, light = true)
            toolbar.apply {
                setBackgroung(R.color.colorTransparent)
                setAction1Icon(0) {}
                setActionBack(R.drawable.ic_toolbar_setting) {
                    startActivity<SettingActivity>()
                }
                hideAction1Count()
            }
        }
    }

    /**
     * Pushes coffeeCount and saleCount into the model's LiveData, so the coupon labels redraw
     * through their observers rather than being set directly here.
     */
    override fun onUserLoaded(userInfo: UserBean) {
        onConfirm()
        model.couponCount.value = userInfo.coffeeCount
        model.integralCount.value = userInfo.saleCount
        tvAttentionNum.text = SpanTextBuilder().apply {
            append(userInfo.cares.toString(), textSize = 16, textColor = getColor(R.color.colorText333333))
        }.build()
        tvFansNum.text = SpanTextBuilder().apply {
            append(userInfo.fans.toString(), textSize = 16, textColor = getColor(R.color.colorText333333))
        }.build()
        tvCollectNum.text = SpanTextBuilder().apply {
            append(userInfo.collects.toString(), textSize = 16, textColor = getColor(R.color.colorText333333))
        }.build()
        if (userInfo.intro.isNullOrEmpty()) {
            tvBrief.text = "简介：填写个人简介更容易获得关注哟～"
        } else {
            tvBrief.text = "简介：${userInfo.intro}"
        }
        // Same nickname fallback and 11-character phone precondition as itemCostShow.
        if (userInfo.nickname.isNullOrEmpty()) {
            tvName.text = "用户${userInfo.phone?.subSequence(6, 11)}"
        } else {
            tvName.text = userInfo.nickname
        }
        // A URL containing "http" is loaded as given. Anything else, including the empty fallback,
        // is resolved through AppCache.fullImageUrl.
        val avatarUrl = if (userInfo.avatarUrl.isNullOrEmpty()) {
            ""
        } else {
            userInfo.avatarUrl!!
        }
        if (avatarUrl.contains("http")) {
            ivHead.loadImage(
                userInfo.avatarUrl,
                R.drawable.ic_mine_head_default,
                R.drawable.ic_mine_head_default,
                circleCrop = true
            )
        } else {
            ivHead.loadImage(
                AppCache.fullImageUrl(avatarUrl).toString(),
                R.drawable.ic_mine_head_default,
                R.drawable.ic_mine_head_default,
                circleCrop = true
            )
        }
        // Type 2 shows the VIP tag and type 3 the NGO tag. Types 0 and 1, and any other value,
        // hide it.
        when (userInfo.type) {
            0 -> {
                tvHeadTag.makeGone()
            }
            1 -> {
                tvHeadTag.makeGone()
            }
            2 -> {
                tvHeadTag.makeVisible()
                tvHeadTag.setImageResource(R.drawable.ic_vip_tag)
            }
            3 -> {
                tvHeadTag.makeVisible()
                tvHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                tvDonate.text = "机构主页"
            }
            else -> {
                tvHeadTag.makeGone()
            }
        }
        // Type 3 swaps the donate button for the organisation home and cost section. All other
        // types restore "去捐赠" and hide the organisation views.
        if (userInfo.type == 3) {
            layoutOrgCost.makeVisible()
            tvOrgHome.makeVisible()
            tvDonate.makeGone()
        } else {
            tvDonate.text = "去捐赠"
            layoutOrgCost.makeGone()
            tvOrgHome.makeGone()
            tvDonate.makeVisible()
        }
    }

    /**
     * Ends the pull-to-refresh animation.
     */
    override fun onRequestFailed() {
        refreshLayout.finishRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        updateLoginState()
    }

    /**
     * Fetches the user's auth records behind a loading dialog and routes the result. Errors are
     * only printed. The subscription is registered through addDispose.
     */
    fun checkRealNameAuth(authV: Boolean = false) {
        val d = ApiClient.getService(AuthApi::class.java).getAuthAbleStatus()
            .compose(LoadingTransformers.unwrapBean<List<UserAuthStatusBean>>())
            .compose<List<UserAuthStatusBean>>(LoadingTransformers.loading<List<UserAuthStatusBean>>(requireContext(), true))
            .subscribe(Consumer {
                checkRealNameResult(it, authV)
            }, Consumer {
                it.printStackTrace()
            })
        addDispose(d)
    }

    /**
     * An empty list opens the matching application form. Otherwise only the last record decides
     * the route.
     */
    private fun checkRealNameResult(
        results: List<UserAuthStatusBean>,
        checkV: Boolean
    ) {
        if (results.isEmpty()) {
            if (checkV) {
                startActivity<RealNameVActivity>()
            } else {
                startActivity<RealNameActivity>()
            }
            return
        }
        val resultStatus = results.last()
        // V branch: a record that is not authType 2 shows the status page while "AUDITIING" and
        // otherwise opens the V form. An authType 2 record always shows the status page.
        if (checkV) {
            if (resultStatus.authType != 2) {
                if (resultStatus.status == "AUDITIING") {
                    RealNameStatusActivity.start(requireContext(), resultStatus)
                } else {
                    startActivity<RealNameVActivity>()
                }
            } else {
                RealNameStatusActivity.start(requireContext(), resultStatus)
            }
        } else {
            // Plain branch: "AUDITIING" and "PASSED" show the status page. Any status not listed
            // here does nothing.
            when (resultStatus.status) {
                "AUDITIING" -> {
                    // 审核中
                    RealNameStatusActivity.start(requireContext(), resultStatus)
                }
                "PASSED" -> {
                    RealNameStatusActivity.start(requireContext(), resultStatus)
                }
                "REJECTED" -> {
                    // A rejected authType 2 record still shows the status page when some record of
                    // authType 1 has "PASSED". Otherwise the real-name form opens.
                    if (resultStatus.authType == 2) {
                        for (result in results) {
                            if (result.authType == 1 && result.status == "PASSED") {
                                RealNameStatusActivity.start(requireContext(), resultStatus)
                                return
                            }
                        }
                    }
                    startActivity<RealNameActivity>()
                }
            }
        }
    }

    /**
     * Starts [T] from the host activity, copying each pair into the intent extras by value type.
     */
    private inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any?>) {
        // Does nothing when the fragment has no host activity.
        val activity = activity ?: return
        val intent = Intent(activity, T::class.java)
        // Each value takes the first branch its runtime type matches, so String wins over
        // CharSequence and Parcelable over Serializable. Null values and unmatched types add no
        // extra.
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
}
