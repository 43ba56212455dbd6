/*
 * On click, fetches share data for a medal, then a share link, and replaces the current dialog
 * with a share dialog carrying a QR code for that link. flatMap runs the two requests in order.
 * The first result goes into the shared shareMetalRef holder, and the success handler reads it
 * back from there. A loading transformer wraps the whole chain, and errors go to
 * IgnoreErrorConsumer.
 */
package cn.com.mimenix.base

import android.content.Context
import android.view.View

import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.ShareMetalBean
import cn.com.mimenix.ui.love.ShareViewModel

import androidx.appcompat.app.AlertDialog

import app.base.BaseActivity
import app.base.IgnoreErrorConsumer
import app.net.ApiClient
import app.api.ShareApi
import app.util.LoadingTransformers
import app.util.QrCodeGenerator
import app.util.getDimenPx

import kotlin.jvm.internal.Ref

class ShareMedalClickListener(private val shareMetalRef: Ref.ObjectRef<ShareMetalBean?>, imageUrl: String, private val medal: DonateCoffeeBean.FrontNgoMedalResponseBean,
                              private val context: Context, private val dialog: AlertDialog, private val shareViewModel: ShareViewModel) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The subscription is registered through BaseActivity.addDispose, so for any other context
        // the click does nothing.
        if (context is BaseActivity) {
            val disposable = ApiClient.getService(ShareApi::class.java)
                    .getShareMetal(medal.id, 0, medal.orgId)
                    .compose(LoadingTransformers.unwrapBean())
                    .flatMap {
                        // The medal data is kept in the holder because flatMap passes only the
                        // link response downstream.
                        shareMetalRef.element = it
                        ApiClient.getService(ShareApi::class.java).getShareLink().compose(LoadingTransformers.unwrapBean())
                    }
                    .compose(LoadingTransformers.loading(context, true))
                    .subscribe({
                        this.dialog.dismiss()
                        val qrPic = QrCodeGenerator.createQrBitmap(it.linkurl!!, getDimenPx(36), getDimenPx(36))
                        // The holder was filled in the earlier step of the same chain, so it is
                        // set by the time this runs.
                        DialogManager.showShareMetalDialog(this.context, shareMetalRef.element!!, shareViewModel, 0, qrPic!!)
                    }, IgnoreErrorConsumer)
            context.addDispose(disposable)
        }
    }
}
