/*
 * Shows the outcome of a real-name verification request, using the status and authType of the
 * UserAuthStatusBean passed to start to choose the icon, texts and button actions. start stores
 * the bean as an intent extra under the same key that annotates detail, and initData2 reads detail
 * once to set up the layout. Every button either opens another real-name screen and finishes, or
 * posts AuthApplyBackMineEvent and finishes. authType 1, 2 and 3 select the person, V and NGO
 * variants throughout.
 */
package cn.com.mimenix.ui.mine.real_name

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import app.resource.ResourceIds
import app.base.BaseActivity
import app.event.AuthApplyBackMineEvent
import app.util.getColor as getResColor
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserAuthStatusBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

class RealNameStatusActivity : BaseActivity() {


    /**
     * initData2 dereferences this with !!, so it must be non-null before that method runs, even
     * though start accepts a null bean.
     */
    @BindKey("REAL_DETAIL")
    var detail: cn.com.mimenix.bean.UserAuthStatusBean? = null

    companion object {

        fun start(context: Context, bean: cn.com.mimenix.bean.UserAuthStatusBean?) {
            val intent = Intent(context, RealNameStatusActivity::class.java)
            intent.putExtra("REAL_DETAIL", bean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_real_name_status

    override fun initView2() {

    }

    @SuppressLint("SetTextI18n")
    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("实名认证")
        // The back arrow goes through onBackPressed, so it takes the same path as the system back
        // key.
        toolbar.setActionBack {
            onBackPressed()
        }
        // The status must match exactly. Any value other than the three listed falls to the else
        // branch.
        when (detail!!.status) {

            "REJECTED" -> {
                findViewById<ImageView>(ResourceIds.ivAuthStatus).setImageResource(R.drawable.ic_auth_fail)
                findViewById<TextView>(ResourceIds.tvTipsTitle).text = "您的认证申请被拒绝"
                findViewById<TextView>(ResourceIds.tvTipsContent).text = "【拒绝原因】" + detail!!.msg

                findViewById<TextView>(ResourceIds.tvTipsContent).setOnClickListener {
                    finish()
                }

                // This branch is the only one that makes btTipsAction2 visible. Its click reopens
                // the form for the same authType with true and closes this screen. Any other
                // authType makes the click do nothing, and the screen stays open.
                findViewById<TextView>(ResourceIds.btTipsAction2).makeVisible()
                findViewById<TextView>(ResourceIds.btTipsAction2).setOnClickListener {
                    when (detail!!.authType) {
                        1 -> {
                            RealNamePersonActivity.start(this, true)
                            finish()
                        }

                        2 -> {
                            RealNameVActivity.start(this, true)
                            finish()
                        }

                        3 -> {
                            RealNameNgoActivity.start(this, true)
                            finish()
                        }

                        else -> {
                        }
                    }
                }


                // Same close action as the review and default branches: post AuthApplyBackMineEvent, then
                // finish.
                findViewById<TextView>(ResourceIds.btTipsAction).setOnClickListener {
                    AuthApplyBackMineEvent().post()
                    finish()
                }
            }

            "AUDITIING" -> {
                findViewById<ImageView>(ResourceIds.ivAuthStatus).setImageResource(R.drawable.ic_auth_loading)
                findViewById<TextView>(ResourceIds.tvTipsTitle).text = "实名认证正在审核中"
                findViewById<TextView>(ResourceIds.tvTipsContent).text = "我们会在1个工作日内完成复验"
                findViewById<TextView>(ResourceIds.btTipsAction).setOnClickListener {
                    AuthApplyBackMineEvent().post()
                    finish()
                }
                // The PASSED branch applies the same white text and solid background. The else
                // branch applies neither.
                findViewById<TextView>(ResourceIds.btTipsAction).setTextColor(getResColor(R.color.white))
                findViewById<TextView>(ResourceIds.btTipsAction).setBackgroundResource(R.drawable.shape_bg_button_solid_fac109_r4)

            }
            "PASSED" -> {
                findViewById<ImageView>(ResourceIds.ivAuthStatus).setImageResource(R.drawable.ic_auth_success)
                // Only the title depends on authType. An authType outside 1 to 3 leaves the title
                // unset.
                when (detail!!.authType) {
                    1 -> {
                        findViewById<TextView>(ResourceIds.tvTipsTitle).text = "您已完成个人实名认证"
                    }

                    2 -> {
                        findViewById<TextView>(ResourceIds.tvTipsTitle).text = "您已完成达人实名认证"
                    }

                    3 -> {
                        findViewById<TextView>(ResourceIds.tvTipsTitle).text = "您已完成NGO实名认证"
                        // The button is shown only for an NGO verification with isUpdate equal to
                        // 0. For example, isUpdate 1 skips makeVisible.
                        if (detail!!.isUpdate == 0) {
                            findViewById<TextView>(ResourceIds.btTipsAction3).makeVisible()
                        }
                    }
                    else -> {

                    }
                }
                findViewById<TextView>(ResourceIds.tvTipsContent).text = "你可以……"
                findViewById<TextView>(ResourceIds.btTipsAction).text = "查看资料"

                findViewById<TextView>(ResourceIds.btTipsAction).setTextColor(getResColor(R.color.white))
                findViewById<TextView>(ResourceIds.btTipsAction).setBackgroundResource(R.drawable.shape_bg_button_solid_fac109_r4)


                // Types 1 and 2 share RealNameViewPersonActivity and differ only by their type
                // tag. Type 3 opens RealNameViewNgoActivity. finish runs after the when, so an
                // unknown authType still closes the screen without opening anything.
                findViewById<TextView>(ResourceIds.btTipsAction).setOnClickListener {
                    when (detail!!.authType) {
                        1 -> {
                            RealNameViewPersonActivity.start(this, "TYPE_PERSON")
                        }

                        2 -> {
                            RealNameViewPersonActivity.start(this, "TYPE_V")
                        }

                        3 -> {
                            startActivity(Intent(this, RealNameViewNgoActivity::class.java))
                        }

                        else -> {
                        }
                    }
                    finish()
                }

                // The listener is attached for every authType, but the button is made visible only
                // in the NGO case above. Confirming the dialog reopens RealNameNgoActivity with
                // true and closes this screen.
                findViewById<TextView>(ResourceIds.btTipsAction3).setOnClickListener {
                    DialogManager.instance.showContextDialogWithOk(
                        this,
                        "认证资料只可修改一次，请谨慎操作 ",
                        okClick = {
                            RealNameNgoActivity.start(this, true)
                            finish()

                        },
                        cancelable = false
                    )

                }
            }

                    else -> {
                // This is the fallback for unrecognized statuses. It uses the same texts and close
                // action as AUDITIING, but it sets no icon and leaves btTipsAction unstyled.
                findViewById<TextView>(ResourceIds.tvTipsTitle).text = "实名认证正在审核中"
                findViewById<TextView>(ResourceIds.tvTipsContent).text = "我们会在1个工作日内完成复验"
                findViewById<TextView>(ResourceIds.btTipsAction).setOnClickListener {
                    AuthApplyBackMineEvent().post()
                    finish()
                }


            }
        }


    }
}
