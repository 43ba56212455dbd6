/*
 * Shows the conditions for a real-name application and lets the user complete any that are
 * missing. initData2 sets up the toolbar and apply button, observes the view model's user info and
 * starts a fetch. Each non-null update sets the three has-flags and calls refreshStatus. That
 * method shows each item's icon or action button and enables the apply button only when all three
 * conditions are met. Event bus handlers fetch the info again when another screen reports a
 * change, and close this screen when an application event arrives.
 */
package cn.com.mimenix.ui.mine.real_name

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.event.AuthApplyBackMineEvent
import app.event.UpdateAuthEvent
import app.event.UpdateUserInfoEvent
import app.util.getColor as color
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.ui.mine.BindPhoneActivity
import cn.com.mimenix.ui.mine.EditInfoActivity
import cn.com.mimenix.ui.mine.vm.MineViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.activity_real_name_request.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class RealNameRequestActivity : BaseActivity() {

  /**
   * Filled from the "flags" key through BindKey. The default of 0 sends the apply button to the
   * organization form.
   */
  @BindKey("flags") private var accountType = 0
  override fun getLayoutId2(): Int = R.layout.activity_real_name_request

  override fun initView2() {
  }

  /**
   * Only the user-info observer writes these flags. refreshStatus reads them, so the observer sets
   * them before calling it.
   */
  private var hasAvatar: Boolean = false
  private var hasNickname: Boolean = false
  private var hasPhone: Boolean = false

  private lateinit var mineViewModel: MineViewModel

  override fun initData2() {
    mineViewModel = getViewModel(MineViewModel::class.java)
    mineViewModel.setView(this)
    val toolbar: NormalToolbar = this.toolbar
    initStatusBarWhite(toolbar)
    toolbar.setTitle("申请条件")
    toolbar.setAction1Icon { onBackPressed() }

    tvToApply.setOnClickListener {
      // flag 1 applies as a person, any other value as an organization
      if (accountType == 1) RealNamePersonActivity.start(this)
      else RealNameNgoActivity.start(this)
    }

    mineViewModel.userInfo.observe(this, Observer {
      if (null != it) {
        // A null value and an empty value both count as missing.
        hasAvatar = it.avatarUrl != null && it.avatarUrl!!.isNotEmpty()
        hasNickname = it.nickname != null && it.nickname!!.isNotEmpty()
        hasPhone = it.phone != null && it.phone!!.isNotEmpty()
        refreshStatus(it)
      }
    })
    // The result comes back through the observer above, which fills in the checklist.
    mineViewModel.refreshUserInfo()
  }


  @Subscribe
  fun updateUserInfoEvent(event: UpdateUserInfoEvent) {
    // A new fetch goes through the same observer, so edits made on other screens update this
    // checklist while it stays open.
    mineViewModel.refreshUserInfo()
  }

  private fun refreshStatus(bean: UserBean) {
    if (hasAvatar) {
      ivHasHead.makeVisible()
      btHasHead.makeGone()
    } else {
      btHasHead.makeVisible()
      ivHasHead.makeGone()
      btHasHead.setOnClickListener { EditInfoActivity.start(this, null) }
    }

    if (hasNickname) {
      ivHasName.makeVisible()
      btHasName.makeGone()
    } else {
      btHasName.makeVisible()
      btHasName.setOnClickListener { EditInfoActivity.start(this, null) }
    }

    if (hasPhone) {
      ivHasPhone.makeVisible()
      btHasPhone.makeGone()
      tvNameFun3.text = SpanTextBuilder().apply {
        append("绑定手机号 ")
        // Keeps characters 0–2 and 7–10 and expects an 11-character number. For example,
        // 13812345678 is shown as 138****5678.
        append("${bean.phone?.substring(0, 3)}****${bean.phone?.substring(7, 11)}",
            textColor = color(R.color.colorTextE14724))
      }.build()
    } else {
      btHasPhone.makeVisible()
      btHasPhone.setOnClickListener {
        val activity: Activity = this
        // This list holds only a String, so the when below takes its String branch. The other
        // branches cover any other value types added to the list.
        val extras: List<Pair<String, Any?>> = listOf("FLAG_TYPE" to "FLAG_TYPE_PHONE")
        val intent = Intent(activity, BindPhoneActivity::class.java)
        for (extra in extras) {
          val key = extra.first
          when (val value = extra.second) {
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

    // The apply button's enabled state, text color and background all change together, based on
    // whether all three flags are set.
    if (hasAvatar && hasNickname && hasPhone) {
      tvToApply.isEnabled = true
      tvToApply.setTextColor(color(R.color.white))
      tvToApply.background = resources.getDrawable(R.drawable.shape_bg_button_solid_fac109_r4)
    } else {
      tvToApply.isEnabled = false
      tvToApply.setTextColor(color(R.color.colorD3D3D3))
      tvToApply.background = resources.getDrawable(R.drawable.shape_bg_button_solid_27282b_r4)
    }
  }


  /**
   * This handler and backMineEvent do the same two things. Each posts an UpdateUserInfoEvent so
   * other listeners fetch fresh info, then closes this screen.
   */
  @Subscribe
  fun updateAuthEvent(event: UpdateAuthEvent) {
    UpdateUserInfoEvent().post()
    finish()
  }

  @Subscribe
  fun backMineEvent(authApplyBackMineEvent: AuthApplyBackMineEvent) {
    UpdateUserInfoEvent().post()
    finish()
  }

}
