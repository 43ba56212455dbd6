/*
 * Renders a share card for one activity and lets the user save it as an image or share it to one
 * of five platforms. initView creates the ShareViewModel and fills the card from
 * actionsDetailBean, and initData wires the cancel, save and share buttons. Saving and sharing
 * both snapshot the layoutContent view with captureView and pass the bitmap through the loading
 * transformer. Saving then writes a file and asks the media scanner to index it, while sharing
 * wraps the bitmap in a ShareContentBean for doShare. actionsDetailBean and shareViewModel are
 * lateinit, so reading either before it is assigned throws.
 */
package app.stream

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resource.ResourceIds as ResIds
import app.base.BaseFragment
import app.cache.AppCache
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.QrCodeGenerator
import app.util.EmptyViewFactory as Util
import app.util.dp
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.ActionsDetailBean
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.ui.love.ShareViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Flowable

/**
 * 活动分享界面
 *
 */
class ActionShareFragment : BaseFragment() {
    /**
     * Annotated with the "ACTION_DETAIL" key; every field on the card is read from it in
     * bindActionDetail.
     */
    @BindKey("ACTION_DETAIL")
    lateinit var actionsDetailBean: ActionsDetailBean
    override fun getLayoutId() = R.layout.fragment_action_share
    /**
     * Assigned in initView; shareToPlatform uses it, so initView must have run before any share
     * button is tapped.
     */
    lateinit var shareViewModel: ShareViewModel
    /**
     * Only attaches click listeners; it reads no data itself.
     */
    override fun initData() {
        // Cancel leaves the screen through the activity's normal back handling, and does nothing
        // if the fragment is detached.
        requireView().findViewById<TextView>(ResIds.tvCancelShare)
            .setOnClickListener {
                activity?.onBackPressed()
            }
        requireView().findViewById<TextView>(ResIds.tvSaveImg)
            .setOnClickListener {
                saveImage()
            }
        // The five share buttons map in order to WEIXIN, WEIXIN_CIRCLE, SINA, QQ and QZONE.
        requireView().findViewById<TextView>(ResIds.btShareAction1)
            .setOnClickListener {
                shareToPlatform(SHARE_MEDIA.WEIXIN)
            }
        requireView().findViewById<TextView>(ResIds.btShareAction2)
            .setOnClickListener {
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        requireView().findViewById<TextView>(ResIds.btShareAction3)
            .setOnClickListener {
                shareToPlatform(SHARE_MEDIA.SINA)
            }
        requireView().findViewById<TextView>(ResIds.btShareAction4)
            .setOnClickListener {
                shareToPlatform(SHARE_MEDIA.QQ)
            }
        requireView().findViewById<TextView>(ResIds.btShareAction5)
            .setOnClickListener {
                shareToPlatform(SHARE_MEDIA.QZONE)
            }
    }

    override fun initView() {
        shareViewModel = createViewModel(ShareViewModel::class.java)
        val toolbar =
            requireView().findViewById<NormalToolbar>(ResIds.toolbar)
        // Hides the status bar using the toolbar as anchor; the toolbar background is then made
        // transparent so the card shows behind it.
        initHideStatusBar(anchor = toolbar, light = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        val ivHead = requireView().findViewById<ImageView>(ResIds.ivHead)
        val tvNgoName = requireView().findViewById<TextView>(ResIds.tvNgoName)
        val ivCoverImg = requireView().findViewById<ImageView>(ResIds.ivCoverImg)
        val tvActTitle = requireView().findViewById<TextView>(ResIds.tvActTitle)
        val tvTime = requireView().findViewById<TextView>(ResIds.tvTime)
        val tvType = requireView().findViewById<TextView>(ResIds.tvType)
        // The views are looked up here and passed in, so bindActionDetail does not look up these
        // six again.
        bindActionDetail(
            ivHead,
            tvNgoName,
            ivCoverImg,
            tvActTitle,
            tvTime,
            tvType
        )

    }

    /**
     * 保存图片到本地
     */
    fun saveImage() {
        // The same content layout is captured for sharing, so the saved image matches what would
        // be shared.
        val layout = requireView().findViewById<ConstraintLayout>(ResIds.layoutContent)
        // captureView runs immediately on the calling thread when just() is evaluated; only
        // saveBitmap inside map is deferred until subscription.
        val file = Flowable.just(Util.captureView(layout))
            .map {
                Util.saveBitmap(it)
            }
        val subscribe = file
            .compose(LoadingTransformers.loading(activity!!))
            .subscribe(
                {
                    // 通知文件管理扫描文件
                    Util.scanMediaFile(it)
                    // The scan runs before the toast so the saved file can be indexed by the media
                    // scanner; the message points to the /mimeNix/download/ folder.
                    showToast("下载成功,在/mimeNix/download/文件夹查看")

                }, {
                    // Any failure while capturing or saving is printed and reported with a "保存失败"
                    // toast.
                    it.printStackTrace()
                    showToast("保存失败")
                }
            )
        addDispose(subscribe)
    }


    /**
     * Fills the card's header, cover, title, date range and type label, and also sets a 60dp by
     * 60dp QR code bitmap on ivQr.
     */
    private fun bindActionDetail(
        ivHead: ImageView,
        tvNgoName: TextView,
        ivCoverImg: ImageView,
        tvActTitle: TextView,
        tvTime: TextView,
        tvType: TextView
    ) {
        // A missing ngoInfo or avatar falls back to an empty string before toFullUrl; the avatar
        // is cropped to a circle.
        ivHead.loadImage(
            AppCache.toFullUrl(actionsDetailBean.ngoInfo?.avatar?:""),
            circleCrop = true
        )
        tvNgoName.text = actionsDetailBean.ngoInfo?.name

        ivCoverImg.loadImage(
            AppCache.toFullUrl(actionsDetailBean.cover?:"")
        )
        tvActTitle.text = actionsDetailBean.title
        // Both timestamps are multiplied by 1000 before formatting (a stored 1700 becomes
        // 1700000), and the two dates are joined with " 至 ".
        tvTime.text =
            DateUtils.formatDashDate(actionsDetailBean.startTime * 1000) + " 至 " + DateUtils.formatDashDate(
                actionsDetailBean.expireTime * 1000
            )
        // Known type codes map to Chinese labels; any other value, including null, leaves the
        // label empty.
        tvType.text =
            when (actionsDetailBean.type) {
                "VOLUNTEER" -> {
                    "志愿者招募类"
                }
                "ON_LINE_CLS" -> {
                    "线上课程类"
                }
                "OFF_LINE_SHARE" -> {
                    "线下分享类"
                }
                "OTHER" -> {
                    "其他"
                }
                else -> {
                    ""
                }
            }

        // 给二维码设置图片
        requireView().findViewById<ImageView>(ResIds.ivQr)
            .setImageBitmap(
                QrCodeGenerator.createQrBitmap(
                    "https://h5.example/web/app-download.html",
                    60.dp,
                    60.dp
                )
            )

    }

    /**
     * Unlike saving, the bitmap is not written to a file; it is passed straight to the share view
     * model inside a ShareContentBean.
     */
    private fun shareToPlatform(mPlatFrom: SHARE_MEDIA) {
        val layout = requireView().findViewById<ConstraintLayout>(ResIds.layoutContent)
        val run = Flowable.just(Util.captureView(layout))
        val subscribe =
            run.compose(LoadingTransformers.loading(activity!!))
                .subscribe(
                    {
                        val shareContent = ShareContentBean()
                        shareContent.shareBitmap = it
                        // activity!! throws if the fragment was detached while the loading step
                        // ran.
                        shareViewModel.doShare(
                            activity!!, mPlatFrom,
                            shareContent
                        )
                    }, {
                        // A share failure is only printed; no toast is shown, unlike the save
                        // path.
                        it.printStackTrace()
                    }
                )
        addDispose(subscribe)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
