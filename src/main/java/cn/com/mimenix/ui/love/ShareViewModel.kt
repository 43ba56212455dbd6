/*
 * Presents a share dialog and sends the chosen content through the Umeng share SDK, with this view
 * model as the SDK's callback. showShareDialog wires each platform button to doShare, and a copy
 * button puts the link on the clipboard. doShare picks an image share or a web-link share from the
 * content bean. When a share succeeds, onResult shows a toast, reports the share to the server and
 * notifies the listener registered through setSuccessListener.
 */
package cn.com.mimenix.ui.love

import android.app.Activity
import android.widget.TextView
import app.event.ShareClickEvent
import app.net.ApiClient
import app.api.ShareApi
import app.util.ClipboardHelper as ClipboardUtils
import app.util.LoadingTransformers
import app.util.ToastUtils
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ShareContentBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Implements UMShareListener itself, so every ShareAction built in doShare reports back through
 * the overrides below.
 */
class ShareViewModel : BaseViewModel(), UMShareListener {
    /**
     * Stays null until setSuccessListener is called, and onResult then notifies no one.
     */
    private var successListener: ShareSuccessListener? = null

    /**
     * 上报分享
     */
    fun reportShare() {
        // The request's result is not used, since both subscribe handlers are empty.
        val subscription = ApiClient.getService(ShareApi::class.java).shareAchievement()
                .compose(LoadingTransformers.applySchedulers())
                .subscribe({
                }, {
                })
        // Handing the subscription to the base class ties it to this view model's disposables.
        addDisposable(subscription)
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        ToastUtils.show("分享失败")
    }

    /**
     * Toasts first, then reports to the server, then notifies the listener, so listener code runs
     * after the report request has started.
     */
    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtils.show("分享成功")
        reportShare()
        successListener?.onShareSuccess()
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        ToastUtils.show("取消分享")
    }

    override fun onStart(platform: SHARE_MEDIA?) {}

    /**
     * 显示分享弹窗
     */
    fun showShareDialog(activity: Activity,
                        shareData: ShareContentBean,
                        withCopyLink: Boolean = false,
                        withReportClick: Boolean = false,
                        reportClick: () -> Unit = {}) {
        // Passes an empty title, and the two flags decide whether the copy-link and report entries
        // are shown.
        val shareDialog = DialogManager.instance.showShareDialog(activity, "", withCopyLink, showReport = withReportClick, reportClick = reportClick)
        // The `!!` throws if the returned dialog has no window, and the buttons are looked up from
        // its decor view.
        shareDialog.window!!.decorView.apply {
            // Buttons 1 to 5 each post a ShareClickEvent, dismiss the dialog, then share to one
            // platform: WeChat, WeChat Moments, Sina Weibo, QQ and QZone.
            findViewById<TextView>(R.id.btShareAction1).setOnClickListener {
                ShareClickEvent().post()
                shareDialog.dismiss()
                doShare(activity, SHARE_MEDIA.WEIXIN, shareData)
            }
            findViewById<TextView>(R.id.btShareAction2).setOnClickListener {
                ShareClickEvent().post()
                shareDialog.dismiss()
                doShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareData)
            }
            findViewById<TextView>(R.id.btShareAction3).setOnClickListener {
                ShareClickEvent().post()
                shareDialog.dismiss()
                doShare(activity, SHARE_MEDIA.SINA, shareData)
            }
            findViewById<TextView>(R.id.btShareAction4).setOnClickListener {
                ShareClickEvent().post()
                shareDialog.dismiss()
                doShare(activity, SHARE_MEDIA.QQ, shareData)
            }
            findViewById<TextView>(R.id.btShareAction5).setOnClickListener {
                ShareClickEvent().post()
                shareDialog.dismiss()
                doShare(activity, SHARE_MEDIA.QZONE, shareData)
            }
            // Posts no ShareClickEvent and makes no share call. The `!!` throws if linkurl is
            // null.
            findViewById<TextView>(R.id.btShareAction6).setOnClickListener {
                shareDialog.dismiss()
                ClipboardUtils.copyToClipboard(activity, shareData.linkurl!!)
                ToastUtils.show("已复制到剪贴板!")
            }
        }
    }

    // 执行分享
    fun doShare(activity: Activity, platform: SHARE_MEDIA, shareData: ShareContentBean) {
        // 是否分享图片
        if (shareData.shareBitmap != null) {
            // A bitmap takes precedence, so any link, title or summary in the bean is ignored in
            // this branch.
            val image = UMImage(activity, shareData.shareBitmap!!)
            // The same bitmap also serves as the thumbnail.
            image.setThumb(UMImage(activity, shareData.shareBitmap))
            image.compressStyle = UMImage.CompressStyle.SCALE //大小压缩
            ShareAction(activity)
                    .setPlatform(platform)
                    .withText("")
                    .withMedia(image)
                    .setCallback(this)
                    .share()
        } else {
            // Web-link share built from linkurl, title and summary.
            val web = UMWeb(shareData.linkurl)
            web.title = shareData.title
            web.description = shareData.summary
            // A null iconurl becomes "", so both null and empty values skip the thumbnail.
            if ((shareData.iconurl ?: "").isNotEmpty()) {
                web.setThumb(UMImage(activity, shareData.iconurl))
            }
            ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(this)
                    .share()
        }
    }

    /**
     * 分享成功接口
     */
    fun setSuccessListener(shareNewsSuccessInterface: ShareSuccessListener) {
        // Replaces any earlier listener, because only one is kept.
        successListener = shareNewsSuccessInterface
    }

    /**
     * 分享回调
     */
    interface ShareSuccessListener {
        fun onShareSuccess()
    }
}
