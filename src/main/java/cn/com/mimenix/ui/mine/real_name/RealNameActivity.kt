/*
 * Shows whether the user may apply for personal (authType 1) and organization (authType 3)
 * verification, and routes taps to the matching screen. Two inputs feed the labels: user info
 * observed from MineViewModel and the status list fetched through AuthApi. Each arrival calls
 * updateStatusViews, so the labels reflect whichever input lands last. EventBus handlers refresh
 * user info or close the screen when an application flow reports back.
 */
package cn.com.mimenix.ui.mine.real_name

import android.annotation.SuppressLint
import android.content.Intent
import app.base.BaseActivity
import app.event.AuthApplyBackMineEvent
import app.event.UpdateAuthEvent
import app.event.UpdateUserInfoEvent
import app.net.ApiClient
import app.api.AuthApi
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserAuthStatusBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.ui.mine.vm.MineViewModel
import kotlinx.android.synthetic.main.activity_real_name.*
import org.greenrobot.eventbus.Subscribe

class RealNameActivity : BaseActivity() {
    override fun getLayoutId2() = R.layout.activity_real_name

    /**
     * Assigned in initView2; updateUserInfoEvent reads it, so that event must not be handled
     * before initView2 runs.
     */
    lateinit var mineViewModel: MineViewModel
    private var userBean: UserBean? = null
    /**
     * Starts empty, so until the fetch succeeds a complete profile shows the default label for
     * both types.
     */
    private var authList: List<UserAuthStatusBean> = arrayListOf()

    override fun initView2() {
        mineViewModel = getViewModel(MineViewModel::class.java)
        mineViewModel.setView(this)
        mineViewModel.userInfo.observe(this) {
            userBean = it
            updateStatusViews()
        }
        // The refresh result reaches the observer above, which redraws the labels.
        mineViewModel.refreshUserInfo()
        // Retry reuses the same loader, which shows the loading state again before requesting.
        statusView.setOnRetryClickListener { loadAuthStatus() }
        loadAuthStatus()
    }

    override fun initData2() {
        toolbar.apply {
            initStatusBarWhite(this)
            setTitle("实名认证")
            setAction1Icon { onBackPressed() }
        }
        item_name_person.setOnClickListener { handlePersonClick() }
        item_name_ngo.setOnClickListener { handleNgoClick() }
    }

    @Subscribe
    fun backMineEvent(authApplyBackMineEvent: AuthApplyBackMineEvent) {
        UpdateUserInfoEvent().post()
        finish()
    }

    /**
     * Any status other than the three listed, including an unexpected value, gets the same label
     * as having no record.
     */
    private fun getStatusLabel(status: String) = when (status) {
        "AUDITIING" -> "待审核"
        "REJECTED" -> "被拒绝"
        "PASSED" -> "已通过"
        else -> "可申请"
    }

    @Subscribe
    fun updateAuthEvent(event: UpdateAuthEvent) {
        UpdateUserInfoEvent().post()
        finish()
    }

    @Subscribe
    fun updateUserInfoEvent(event: UpdateUserInfoEvent) {
        mineViewModel.refreshUserInfo()
    }

    // A profile without phone, nickname or avatar may not apply yet
    private fun isProfileIncomplete(): Boolean {
        // Callers must have a non-null userBean; updateStatusViews and startIfProfileComplete check
        // for null before calling this.
        val bean = userBean!!
        // orEmpty makes null and "" both count as missing.
        val phone = bean.phone.orEmpty()
        val nickname = bean.nickname.orEmpty()
        val avatar = bean.avatarUrl.orEmpty()
        return phone.isEmpty() || nickname.isEmpty() || avatar.isEmpty()
    }

    private fun loadAuthStatus() {
        statusView.showLoading()
        addDispose(
            ApiClient
                .getService(AuthApi::class.java)
                .getAuthAbleStatus()
                .compose(LoadingTransformers.unwrapBean<List<UserAuthStatusBean>>())
                .subscribe(
                    {
                        statusView.showContent()
                        // Replaces the whole list, then redraws with the current userBean.
                        authList = it
                        updateStatusViews()
                    },
                    {
                        // On failure authList keeps its previous value.
                        statusView.showError()
                    }
                )
        )
    }

    private fun setStatusIneligible() {
        tvPersonStatus.text = "不符申请条件"
        tvNgoStatus.text = "不符申请条件"
    }

    @SuppressLint("SetTextI18n")
    private fun updateStatusViews() {
        // Until user info arrives, both labels show the ineligible text, even if the status list
        // is already loaded.
        if (userBean == null) {
            setStatusIneligible()
            return
        }
        if (isProfileIncomplete()) {
            setStatusIneligible()
            return
        }
        tvPersonStatus.text = "可申请"
        // find takes only the first entry of each type. status!! throws if that entry has a null
        // status.
        authList.find { it.authType == 1 }?.let {
            tvPersonStatus.text = getStatusLabel(it.status!!)
        }
        tvNgoStatus.text = "可申请"
        authList.find { it.authType == 3 }?.let {
            tvNgoStatus.text = getStatusLabel(it.status!!)
        }
    }

    /**
     * Passes flags 1 for the personal type.
     */
    private fun handlePersonClick() = startIfProfileComplete(1) {
        val personInfo = authList.find { it.authType == 1 }
        if (personInfo != null) {
            RealNameStatusActivity.start(this, personInfo)
        } else {
            RealNamePersonActivity.start(this)
        }
    }

    /**
     * Passes flags 2 here, while the list lookup below uses authType 3.
     */
    private fun handleNgoClick() = startIfProfileComplete(2) {
        val ngoInfo = authList.find { it.authType == 3 }
        if (ngoInfo != null) {
            RealNameStatusActivity.start(this, ngoInfo)
        } else {
            RealNameNgoActivity.start(this)
        }
    }

    // Sends an incomplete profile to the request screen, otherwise runs the action
    private fun startIfProfileComplete(flags: Int, action: () -> Unit) {
        // With no user info yet, the tap is ignored silently.
        if (userBean == null) return
        if (isProfileIncomplete()) {
            startActivity(Intent(this, RealNameRequestActivity::class.java)
                .putExtra("flags", flags))
        } else {
            action()
        }
    }
}
