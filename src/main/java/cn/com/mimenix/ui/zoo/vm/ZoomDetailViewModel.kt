/*
 * Drives an organisation detail screen: following and unfollowing, loading organisation detail and
 * info, and a bean-donation flow. Results reach the screen in two ways. orgInfo, focusStatus and
 * position are LiveData, and the other results are sent as calls on typedView, which implements
 * ZoomDetailCallback. To donate, showDonateDialog first fetches the wallet, then shows an amount
 * dialog checked against the balance. It then calls donateCoffee, which routes the server's
 * donateStatus to a toast, a medal view or a result view. focusOrg, cancelFocus and donateCoffee
 * dereference view and its context with !!, so they need an attached view. Every subscription goes
 * to addDisposable.
 */
package cn.com.mimenix.ui.zoo.vm

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.base.FragmentHost
import app.event.FocusEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.UserApi
import app.api.ZooApi
import app.util.LoadingTransformers
import app.util.ToastUtils
import app.util.getColor
import app.util.logMessage
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModelIml
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.FocusStatusBean
import cn.com.mimenix.bean.UserScoreBalance
import cn.com.mimenix.bean.ZoomOrgDetailBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import androidx.fragment.app.DialogFragment
import io.reactivex.functions.Consumer

class ZoomDetailViewModel : BaseViewModelIml<ZoomDetailViewModel.ZoomDetailCallback>() {
    val orgInfo = MutableLiveData<ZoomOrgInfoBean>()
    /**
     * Holds the focusStatus string returned by focusOrg, or "NOT" after a successful cancelFocus.
     */
    val focusStatus = MutableLiveData<String>()
    /**
     * Set only when the action came from a list item (isItem true). It is written before
     * focusStatus, so a focusStatus observer can read which row changed.
     */
    val position = MutableLiveData<Int>()

    /**
     * Sends the target id as toMid with a loading indicator shown. The indicator takes its context
     * from the attached view, so a missing view or context throws before any request is made.
     */
    fun focusOrg(id: String, isItem: Boolean = false, position: Int = 0) {

        val params = ArrayMap<String,Any>().apply {
            put("toMid", id)
        }

        ApiClient.getService(ZooApi::class.java)
                .getFocusStatus(params)
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe(Consumer<FocusStatusBean> {
                    ToastUtils.showMessage("很高兴认识你")
                    if(isItem){
                        this.position.value=position
                    }
                    focusStatus.value = it.focusStatus
                    FocusEvent().register()
                }, FocusErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * Sends the id as a one-element list. On success the response body is ignored, and the status
     * is set to "NOT" unconditionally.
     */
    fun cancelFocus(id: String, isItem: Boolean = false, position: Int = 0) {
        ApiClient.getService(ZooApi::class.java)
                .addFocus(arrayListOf(id))
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe(Consumer<Any> {
                    if(isItem){
                        this.position.value=position
                    }
                    focusStatus.value = "NOT"
                    FocusEvent().register()
                }, CancelFocusErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * Uses only the first detail element and shows no loading indicator. Any error, including a
     * failure inside the success handler, is reported through showLoadError.
     */
    fun loadOrgDetail(orgId: String) {
        ApiClient.getService(ZooApi::class.java)
                .getZooOrgDetails(orgId)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe(Consumer {
                    typedView?.showOrgDetail(it[0])
                }, Consumer<Throwable> {
                    typedView?.showLoadError()
                })
                .also { addDisposable(it) }
    }

    /**
     * Builds a three-part message with the count in its own highlight colour. context must be a
     * FragmentActivity, or the cast throws. The OK action passed here does nothing when invoked.
     */
    fun showDonateSuccess(context: Context, count: String) {
        val builder = SpanTextBuilder().apply {
            append("保护之路任重道远，感谢您成功捐赠了", textColor = Color.parseColor("#646464"))
            append("${count}粒", textColor = Color.parseColor("#FFC74005"))
            append("豆豆", textColor = Color.parseColor("#646464"))
        }.build()


        val titleBuilder = SpanTextBuilder().apply {
            append("捐赠成功", textSize = 20, textColor = getColor(R.color.colorBg_C74005))
        }.build()

        DialogManager.showFragmentDialogWithOk(
                fm = (context as FragmentActivity).supportFragmentManager,
                title = titleBuilder,
                content = builder,
                okText = "确定",
                okClick = ConfirmDismissAction
        )
    }

    /**
     * Unlike donateCoffee, the loading transformer is applied before unwrapping and uses the
     * passed context rather than the view's. The result is stored in orgInfo and also pushed to
     * the view.
     */
    fun loadOrgInfo(context: Context, id: String) {
        ApiClient.getService(ZooApi::class.java)
                .getZooInfo(id)
                .compose(LoadingTransformers.loading(context, true))
                .map(ResultUnwrapper())
                .subscribe(Consumer<ZoomOrgInfoBean> {
                    orgInfo.value = it
                    typedView?.showOrgInfo(it)
                }, Consumer<Throwable> {
                    typedView?.showLoadError()
                })
                .also { addDisposable(it) }
    }

    fun donateCoffee(count: String, orgId: String, orgName: String) {
        // Every value is sent as a string, and type is fixed to "2".
        val params = ArrayMap<String,String>()
        params.put("amount", count)
        params.put("orgId", orgId)
        params.put("type", "2")
        ApiClient.getService(ZooApi::class.java)
                .donate(params)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
                .subscribe(Consumer<DonateCoffeeBean> {
                    // 0 shows a failure toast and 1 does nothing. 2 is the success path. Any other
                    // value is silently ignored.
                    when (it.donateStatus) {
                        0 -> ToastUtils.showMessage("捐赠失败")
                        1 -> {
                        }
                        2 -> {
                            // When haveMedal is true, frontNgoMedalResponse is asserted non-null;
                            // otherwise only the count is shown.
                            if (it.haveMedal) {
                                typedView?.showDonateMedal(it.frontNgoMedalResponse!!, count)
                            } else {
                                typedView?.showDonateResult(count)
                            }
                        }
                    }

                }, DonateErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * The wallet is fetched first, so the dialog can show the current bean balance and check the
     * typed amount against it.
     */
    fun showDonateDialog(context: Context, orgId: String, orgName: String) {
        ApiClient.getService(UserApi::class.java)
                .getWallet()
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(context))
                .subscribe(Consumer<UserScoreBalance> {
                    val customDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_zoom_donation, null)
                    if (customDialogView != null) {
                        customDialogView.findViewById<EditText>(R.id.etCount).makeVisible()


                        customDialogView.findViewById<TextView>(R.id.tvCount).apply {
                            val balance = SpanTextBuilder().apply {
                                append("剩余豆豆数量：")
                                append("${it.beans}粒", textSize = 14, textColor = getColor(R.color.colorText333333))
                            }.build()
                            text = balance
                        }

                        DialogManager.showFragmentDialog(
                                fm = (context as FragmentActivity).supportFragmentManager,
                                title = "请输入捐赠数量",
                                view = customDialogView,
                                showClose = true,
                                cancelable = true,
                                okClick = DialogDismissAction, autoDismiss = true,
                                okText = "确定捐赠",
                                listener = object : DialogManager.CommonDialogFragment.ButtonListener {
                                    override fun onCancel() = DialogDismissAction()
                                    override fun onConfirm(dialog: DialogFragment) {
                                        // The trimmed input is checked in order: empty asks for an
                                        // amount, 0 is rejected, and more than the balance is
                                        // rejected. For example, with 50 beans, "60" is refused.
                                        // "20" closes the dialog and calls donateCoffee("20",
                                        // orgId, orgName).
                                        val count = customDialogView.findViewById<EditText>(R.id.etCount).text.toString().trim()
                                        if (count.isNotEmpty()) {
                                            if (count.toInt() == 0) {
                                                ToastUtils.showMessage("捐赠咖啡店数量不能为0哦~")
                                                return
                                            }
                                            if (count.toInt() > it.beans) {
                                                ToastUtils.showMessage("您没有这么多豆豆哦~")
                                                return
                                            }
                                            // The dialog is closed only once validation passes, so
                                            // a rejected amount leaves it open for correction.
                                            dialog.dismiss()
                                            donateCoffee(count, orgId, orgName)
                                        } else {
                                            ToastUtils.showMessage("请输入捐赠数量")
                                        }
                                    }
                                }
                        )
                    }
                }, SilentErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * DonateErrorHandler, FocusErrorHandler and CancelFocusErrorHandler only print the stack
     * trace. They leave focusStatus and position unchanged on failure.
     */
    object DonateErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    object FocusErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    object CancelFocusErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    object SilentErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * ConfirmDismissAction and DialogDismissAction are function objects whose invoke calls an
     * empty noOp. Passing them as a click handler adds no behaviour of its own.
     */
    object ConfirmDismissAction : () -> Unit {
        fun noOp() {

        }

        override fun invoke() {
            noOp()
        }
    }

    object DialogDismissAction : () -> Unit {
        fun noOp() {

        }

        override fun invoke() {
            noOp()
        }
    }

    /**
     * Callbacks that the screen implements to receive results this ViewModel does not keep in
     * LiveData. showOrgDetail, showDonateMedal, showDonateResult, showOrgInfo and showLoadError
     * are each called only through typedView, so nothing happens when no view is attached.
     */
    interface ZoomDetailCallback : FragmentHost {
        fun showOrgDetail(bean: ZoomOrgDetailBean)
        fun showDonateMedal(frontNgoMedalResponseBean: DonateCoffeeBean.FrontNgoMedalResponseBean, count: String)
        fun showDonateResult(count: String)
        fun showOrgInfo(it: ZoomOrgInfoBean)
        fun showLoadError()
    }
}
