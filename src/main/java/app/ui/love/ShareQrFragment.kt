/*
 * Builds an invite screen that shows the current user's invite code and a QR code for a share link
 * fetched from ShareApi, and lets the user share or save a snapshot of it. initView styles the
 * toolbar, fills the static views, wires the three buttons and then starts loadShareContent, which
 * moves the status view from loading to content or error. saveQrImage and shareQrImage follow the
 * same steps: hide the operation group, show layoutQR, and capture the status view as a bitmap.
 * Each then restores the views and either writes and scans the file or opens a share dialog
 * through ShareViewModel.
 */
package app.ui.love

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.api.ShareApi
import app.base.BaseFragment
import app.cache.AppCache
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.resource.ResourceIds
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import app.util.QrCodeGenerator
import app.util.getColor
import app.util.getColorEx
import app.util.getDimenPx
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.NormalToolbar
import io.reactivex.Flowable

class ShareQrFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_love_share_qr

    override fun initView() {
        val toolbar = requireView().findViewById<NormalToolbar>(ResourceIds.toolbar)
        // the first parameter keeps its default value
        initHideStatusBar(anchor = toolbar, light = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        toolbar.findViewById<TextView>(ResourceIds.tvLeftTitle).setTextColor(getColor(R.color.white))
        // With no cached userInfo the ?. chain yields null, and string interpolation renders it as
        // the text null after the label.
        requireView().findViewById<TextView>(ResourceIds.tvInviteCode).text =
            "邀请码：${AppCache.getInstance().userInfo?.inviteCode}"
        // 初始化背景
        val bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_share_qr)
        requireView().findViewById<ImageView>(ResourceIds.ivLoveBg).setImageBitmap(bgBitmap)
        // 初始化二维码
        requireView().findViewById<ImageView>(ResourceIds.ivShareQR)
            .setBackgroundColor(requireContext().getColorEx(R.color.colorText11))
        // 事件
        requireView().findViewById<TextView>(ResourceIds.tvCancel).setOnClickListener {
            // activity is null once the fragment is detached, and in that case the click does
            // nothing.
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(ResourceIds.btShareImg).setOnClickListener {
            // 本地分享图片
            shareQrImage()
        }
        requireView().findViewById<TextView>(ResourceIds.btSaveImg).setOnClickListener {
            // 本地保存图片
            saveQrImage()
        }
        loadShareContent()
    }

    private fun loadShareContent() {
        // The value showLoading returns is ignored; let only makes sure the loading state is shown
        // before the request is built.
        requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showLoading()
            .let {
                ApiClient.instance.getService(ShareApi::class.java).getShareLink()
                    .map(ResultUnwrapper())
            }.compose(LoadingTransformers.loading(requireActivity(), true)).subscribe({
                // 生成二维码
                requireView().findViewById<ImageView>(ResourceIds.ivShareQR).setImageBitmap(
                    QrCodeGenerator.createQrBitmap(
                        it.linkurl!!,
                        getDimenPx(60),
                        getDimenPx(60)
                    )
                )
                requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showContent()
            }, {
                requireView().findViewById<MultipleStatusView>(ResourceIds.statusView).showError()
            })
            .let { addDispose(it) }
    }

    private fun saveQrImage() {
        val groupView = requireView().findViewById<Group>(ResourceIds.groupOperate)
        // Hide the buttons and show layoutQR before the capture so the snapshot holds the QR
        // layout without the controls; success and failure both reverse them.
        makeGone(groupView)
        val layoutQR = requireView().findViewById<ConstraintLayout>(ResourceIds.layoutQR)
        makeVisible(layoutQR)
        val statusView = requireView().findViewById<MultipleStatusView>(ResourceIds.statusView)
        // Flowable.just evaluates captureView immediately on the calling thread, after the
        // visibility changes above, so only saveBitmap and the later steps run inside the loading
        // transformer.
        Flowable.just(EmptyViewFactory.captureView(statusView))
            .map { EmptyViewFactory.saveBitmap(it) }
            .compose(LoadingTransformers.loading(requireActivity()))
            .subscribe({
                makeVisible(groupView)
                makeGone(layoutQR)
                // it is whatever saveBitmap returned, passed straight to scanMediaFile before the
                // success toast.
                EmptyViewFactory.scanMediaFile(it)
                showToast("下载成功,在/mimeNix/download/文件夹查看")
            }, {
                makeVisible(groupView)
                makeGone(layoutQR)
                it.printStackTrace()
                showToast("保存失败")
            })
            .let { addDispose(it) }
    }

    private fun shareQrImage() {
        val groupView = requireView().findViewById<Group>(ResourceIds.groupOperate)
        makeGone(groupView)
        val layoutQR = requireView().findViewById<ConstraintLayout>(ResourceIds.layoutQR)
        makeVisible(layoutQR)
        val statusView = requireView().findViewById<MultipleStatusView>(ResourceIds.statusView)
        // Unlike saveQrImage, nothing is written to a file here; the captured bitmap itself goes
        // into a ShareContentBean.
        Flowable.just(EmptyViewFactory.captureView(statusView))
            .compose(LoadingTransformers.loading(requireActivity()))
            .subscribe({ bitmap ->
                makeVisible(groupView)
                makeGone(layoutQR)
                // The bean carries only shareBitmap; its other fields keep whatever defaults
                // ShareContentBean sets.
                ShareContentBean().apply {
                    shareBitmap = bitmap
                }.let {
                    createViewModel(ShareViewModel::class.java).showShareDialog(requireActivity(), it)
                }
            }, {
                it.printStackTrace()
            })
            .let { addDispose(it) }
    }

    /**
     * Left empty because all loading for this screen starts from initView through
     * loadShareContent.
     */
    override fun initData() {

    }
}
