/*
 * Shows a community QR code image and its label, both read from an ImagePrefixBean.BBCRRCODESBean
 * that newInstance stores in the fragment arguments. When the bean has a link, the label turns
 * into a link that opens a WebFragment. The save button runs a short Rx chain: capture the QR
 * layout, write the bitmap, then scan the saved file and show a toast. The button is hidden while
 * this runs and shown again whether the save works or fails.
 */
package app.help.center

import android.view.View

import app.base.LazyLoadFragment
import app.cache.args.FragmentArgsBuilder
import app.love.web.WebFragment
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.loadImage

import cn.com.mimenix.R
import cn.com.mimenix.bean.ImagePrefixBean
import cn.com.mimenix.util.parse.BindKey

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment_help_app_community.*

import io.reactivex.Flowable

class AppCommunityFragment : LazyLoadFragment() {

    /**
     * The key here must match the "BBS_QRCODE" key that newInstance writes, or the bean will not
     * be found.
     */
    @BindKey("BBS_QRCODE")
    private lateinit var bbsQrcodeBean: ImagePrefixBean.BBCRRCODESBean

    companion object {
        fun newInstance(bbsQrcode: ImagePrefixBean.BBCRRCODESBean) =
            FragmentArgsBuilder.of(AppCommunityFragment::class.java).put("BBS_QRCODE", bbsQrcode).build() as AppCommunityFragment
    }

    override fun getLayoutId() = R.layout.fragment_help_app_community

    override fun initData() {
    }

    override fun initView() {
        ivQR.loadImage(bbsQrcodeBean.qrcode, centerCrop = false)
        tvQRName.text = bbsQrcodeBean.label
        // With a null or empty link, the label keeps its default color and has no click listener.
        if (!bbsQrcodeBean.link.isNullOrEmpty()) {
            tvQRName.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.colorMain
                )
            )
            tvQRName.setOnClickListener {
                // link and tab are passed through toString(), so a null tab reaches WebFragment as
                // the text "null".
                WebFragment.launch(
                    context!!,
                    bbsQrcodeBean.link.toString(),
                    bbsQrcodeBean.tab.toString()
                )
            }
        }

        btnSaveQr.setOnClickListener {
            saveQrImage()
        }
    }

    // hides the save button, captures the QR layout and stores it as an image file
    private fun saveQrImage() {
        btnSaveQr.visibility = View.GONE
        // Flowable.just captures the view right away, on the calling thread, before any
        // subscription; only saveBitmap runs inside map.
        val disposable =
            Flowable.just(EmptyViewFactory.captureView(layoutQr))
                .map { EmptyViewFactory.saveBitmap(it) }
                .compose(LoadingTransformers.loading(activity!!))
                .subscribe({
                    // The button is restored in both the success and the error callbacks, so it
                    // never stays hidden after a save attempt.
                    btnSaveQr.visibility = View.VISIBLE
                    EmptyViewFactory.scanMediaFile(it)
                    showToast("保存成功,在/mimeNix/download/文件夹查看")
                }, {
                    btnSaveQr.visibility = View.VISIBLE
                    it.printStackTrace()
                    showToast("保存失败")
                })
        addDispose(disposable)
    }

}
