/*
 * Shows a confirmation screen after coffee coupons have been given to a friend, with the count and
 * a masked phone number. start() opens it inside CommonFragmentActivity and stores the number and
 * the count under MOBILE and COFFEE_COUNT, which are the same keys the @BindKey fields read.
 * Because of that, changing a key in one place means changing it in both.
 */
package app.coffee.ticket

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.base.BaseFragment
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

class CoffeeTipsFragment : BaseFragment() {

    @BindKey("MOBILE")
    var mobile = ""

    @BindKey("COFFEE_COUNT")
    var coffeeCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_single_card_tips
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val toolbar: NormalToolbar = requireView().findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle("赠送咖啡券")
        toolbar.setAction1Icon { activity?.onBackPressed() }
        toolbar.setAction1Icon(R.drawable.ic_toolbar_ticket_help) { toast("help") }

        // For a mobile such as 12345678901 the text shows 123*****901. A number shorter than three
        // characters makes substring throw, and the catch leaves the texts as laid out.
        try {
            requireView().findViewById<TextView>(R.id.tvTipsTitle).text = "免费券赠送成功"
            // Only the first and last three digits of the number are shown
            requireView().findViewById<TextView>(R.id.tvTipsContent).text =
                "您赠送了${coffeeCount}张咖啡券给好友${mobile.substring(0, 3)}*****${
                    mobile.subSequence(
                        mobile.length - 3,
                        mobile.length
                    )
                }"
            requireView().findViewById<TextView>(R.id.btTipsCommit).text = "返回"
        } catch (e: Exception) {
        }
        // The click handler is set outside the try, so the button still goes back even when the
        // texts above failed.
        requireView().findViewById<TextView>(R.id.btTipsCommit)!!
            .setOnClickListener { activity?.onBackPressed() }

    }

    override fun initData() {

    }

    companion object {
        fun start(context: Context, mobile: String, coffeeCount: Int) {
            val builder = CommonFragmentActivity.newBuilder(context)
            builder.setFragment(CoffeeTipsFragment::class.java)
            builder.putString("MOBILE", mobile)
            builder.putInt("COFFEE_COUNT", coffeeCount)
            builder.start()
        }
    }
}
