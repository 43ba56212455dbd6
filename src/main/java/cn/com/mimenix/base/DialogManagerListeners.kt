/*
 * Holds the click, item and dismiss listeners that DialogManager attaches to its dialogs and
 * popups. Most of them either only close their dialog, as DialogDismissListener subclasses, or
 * close it and then run one caller-supplied action, as BottomChooseListener subclasses. The rest
 * each do one job: open a download link, copy text, pass typed text or a chosen item to a
 * listener, place a progress label, or share the medal card as an image. Constructors take the
 * arguments of the dialog they belong to but keep only the values their click uses.
 */
package cn.com.mimenix.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import app.base.BaseActivity
import app.util.ClipboardHelper
import cn.com.mimenix.R
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.PopupWindowBean
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.bean.ShareMetalBean
import cn.com.mimenix.bean.UpdateVersionBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import cn.com.mimenix.ui.love.ShareViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.functions.Consumer

// The click and dismiss listeners DialogManager wires into its dialogs, one class per construction line.

/** Base of the listeners whose only work is closing their dialog. */
open class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * Ignores which view was clicked, so one instance can serve several views of the same dialog.
     */
    override fun onClick(v: View?) = dialog.dismiss()
}

// Privacy dialog: ivClose and tvKnow both close it.
class ContextDismissListener(context: Context, dialog: Dialog) : DialogDismissListener(dialog)
/**
 * Gives the share dialog the same close-only behaviour under its own name.
 */
typealias ShareDialogDismissListener = ContextDismissListener

// Version update dialog.
class UpgradeDownloadListener(private val bean: UpdateVersionBean, private val context: Context, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The download opens in the browser; a forced update (mode 1) keeps the dialog up.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.downloadUrl)))
        if (bean.upgradeMode != 1) dialog.dismiss()
    }
}
/**
 * Closes the update dialog without opening the link. The bean and context are accepted only to
 * match the constructor shape.
 */
class UpgradeDismissListener(bean: UpdateVersionBean, context: Context, dialog: Dialog) : DialogDismissListener(dialog)

// Bottom choose dialog: each row closes the dialog, then runs its own action.
open class BottomChooseListener(private val dialog: Dialog, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is closed first, so it is already closed even if the action throws.
        dialog.dismiss()
        action()
    }
}
/**
 * Passes the first row's callback. The next two classes pass the second and third callbacks in the
 * same way.
 */
class ConfirmActionListener(first: CharSequence, second: CharSequence, third: CharSequence, firstColor: Int, secondColor: Int, thirdColor: Int,
                            firstClick: () -> Unit, dialog: Dialog, secondClick: () -> Unit, thirdClick: () -> Unit) : BottomChooseListener(dialog, firstClick)
class DismissActionListener(first: CharSequence, second: CharSequence, third: CharSequence, firstColor: Int, secondColor: Int, thirdColor: Int,
                            firstClick: () -> Unit, dialog: Dialog, secondClick: () -> Unit, thirdClick: () -> Unit) : BottomChooseListener(dialog, secondClick)
class CancelActionListener(first: CharSequence, second: CharSequence, third: CharSequence, firstColor: Int, secondColor: Int, thirdColor: Int,
                           firstClick: () -> Unit, dialog: Dialog, secondClick: () -> Unit, thirdClick: () -> Unit) : BottomChooseListener(dialog, thirdClick)
/**
 * Passes a no-op action, so this row only closes the dialog.
 */
class DismissOnlyListener(first: CharSequence, second: CharSequence, third: CharSequence, firstColor: Int, secondColor: Int, thirdColor: Int,
                          firstClick: () -> Unit, dialog: Dialog, secondClick: () -> Unit, thirdClick: () -> Unit) : BottomChooseListener(dialog, {})

// Share dialog.
class BottomSheetDismissListener(dialog: Dialog, showAction: Boolean, context: Context, content: CharSequence, showReport: Boolean,
                                 reportClick: () -> Unit) : DialogDismissListener(dialog)
/**
 * Closes the share dialog and then copies content through ClipboardHelper. The show flags and the
 * report callback are not read here.
 */
class CopyTextClickListener(private val dialog: Dialog, showAction: Boolean, private val context: Context, private val content: CharSequence,
                            showReport: Boolean, reportClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        ClipboardHelper.copyToClipboard(context, content)
    }
}
/**
 * Closes the share dialog, then runs the report callback it was given.
 */
class CallbackInvokeListener(dialog: Dialog, showAction: Boolean, context: Context, content: CharSequence, showReport: Boolean,
                             reportClick: () -> Unit) : BottomChooseListener(dialog, reportClick)

// Organisation introduction dialog.
class ZoomOrgDismissListener(orgInfo: ZoomOrgInfoBean, dialog: Dialog) : DialogDismissListener(dialog)

// Medal dialog.
class DonateProgressUpdater(private val view: View) : Runnable {
    override fun run() {
        // Once laid out, the donated count is centred over the point the bar has reached.
        val bar = view.findViewById<ProgressBar>(R.id.progressBar)
        val label = view.findViewById<TextView>(R.id.tvDonateProgress)
        // Progress is read as a percentage of the bar's width. For example, a bar at x=20 that is
        // 200 wide at progress 40 puts the label's left edge at 20 + 80 minus half the label's
        // width.
        label.x = bar.x + bar.width * bar.progress / 100f - label.width / 2f
    }
}
class MetalCloseClickListener(count: String, bean: DonateCoffeeBean.FrontNgoMedalResponseBean, context: Context, dialog: Dialog,
                              shareViewModel: ShareViewModel) : DialogDismissListener(dialog)

// Apply dialog.
class IdCardConfirmListener(private val view: View, private val listener: DialogManager.ApplyClickListener, private val dialog: Dialog) : View.OnClickListener {
    /**
     * Closes the dialog, then passes the trimmed name and card number. Empty fields reach onApply
     * as empty strings.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.onApply(view.findViewById<EditText>(R.id.etName).text.toString().trim(),
            view.findViewById<EditText>(R.id.editCardNum).text.toString().trim())
    }
}
/**
 * Closes the apply dialog without calling the ApplyClickListener.
 */
class CancelDismissListener(listener: DialogManager.ApplyClickListener, dialog: Dialog) : DialogDismissListener(dialog)

// Sign-in dialog: tvConfirm and ivClose both close it.
class PositionDismissListener(date: Int, context: Context, dialog: Dialog) : DialogDismissListener(dialog)
/**
 * Second name for the sign-in dismiss listener, so each of its two views has its own name.
 */
typealias IndexDismissListener = PositionDismissListener

// Bottom list dialogs.
class ViewDismissListener(containerView: View, dialog: Dialog) : DialogDismissListener(dialog)
/**
 * Closes the dialog, then hands data[position] to the listener. Position comes from the dialog's
 * adapter, so data has to be the list that adapter shows.
 */
class ItemChoiceListener<T : Any>(content: CharSequence, context: Context, adapter: BaseRecyclerViewAdapter<*>, private val data: List<T>,
                                  private val listener: DialogManager.ChoiceItemListener, private val dialog: Dialog) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        dialog.dismiss()
        listener.onItemChosen(data[position])
    }
}

// Popup window.
class PopupDismissListener(popupWindow: PopupWindow, private val listener: PopupWindow.OnDismissListener?) : PopupWindow.OnDismissListener {
    /**
     * Only forwards the dismiss; with a null listener nothing else happens.
     */
    override fun onDismiss() {
        listener?.onDismiss()
    }
}
class PopupItemClickListener(private val listener: DialogManager.PopupItemListener, private val popupWindow: PopupWindow) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        popupWindow.dismiss()
        // Closes the popup first. A row whose content is null is reported as an empty string, and
        // the adapter passed in is taken as non-null.
        listener.onItemSelected((adapter!!.data[position] as PopupWindowBean).content ?: "")
    }
}

// Medal share sheet: the medal card (layoutContent) is shared as an image.
open class MetalShareListener(private val baseView: View, private val media: SHARE_MEDIA, private val context: Context,
                              private val shareViewModel: ShareViewModel, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The card shared is the layoutContent view found under baseView. The sheet closes after
        // the share has been handed off.
        DialogManager.shareImage(context, media, baseView.findViewById(R.id.layoutContent), shareViewModel)
        dialog.dismiss()
    }
}
/**
 * Fixed to WeChat friends. The bean, type and bitmap are not read, since the image comes from
 * baseView.
 */
class WeixinShareListener(baseView: View, bean: ShareMetalBean, type: Int, qrBmp: Bitmap, context: Context, shareViewModel: ShareViewModel,
                          dialog: Dialog) : MetalShareListener(baseView, SHARE_MEDIA.WEIXIN, context, shareViewModel, dialog)
/**
 * Same as the class above, but shares to WeChat moments.
 */
class WeixinCircleShareListener(baseView: View, bean: ShareMetalBean, type: Int, qrBmp: Bitmap, context: Context, shareViewModel: ShareViewModel,
                                dialog: Dialog) : MetalShareListener(baseView, SHARE_MEDIA.WEIXIN_CIRCLE, context, shareViewModel, dialog)
/**
 * Closes the medal share sheet without sharing.
 */
class DismissShareListener(bean: ShareMetalBean, type: Int, qrBmp: Bitmap, context: Context, shareViewModel: ShareViewModel,
                           dialog: Dialog) : DialogDismissListener(dialog)

class ShareBitmapConsumer(private val model: ShareViewModel, private val activity: BaseActivity, private val media: SHARE_MEDIA) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        // Wraps the bitmap in a new ShareContentBean as shareBitmap and hands it to doShare for
        // the media this consumer was built with.
        model.doShare(activity, media, ShareContentBean().apply { shareBitmap = bitmap })
    }
}
