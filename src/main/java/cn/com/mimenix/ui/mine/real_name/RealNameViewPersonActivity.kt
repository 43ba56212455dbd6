/*
 * Shows the signed-in user's submitted verification details in masked form, in a personal variant
 * or an expert variant. initView2 reads the launch extra into isBigV. initData2 then uses that
 * flag to pick which layout group is visible and which detail type to request, so initView2 must
 * run first. A successful detail response fills the masked text fields and starts up to three
 * image-URL requests, one for each picture view. Every subscription goes to addDispose, and
 * failures are swallowed, so the views keep their layout defaults.
 */
package cn.com.mimenix.ui.mine.real_name

import android.content.Context
import android.content.Intent
import app.base.BaseActivity
import app.net.ApiClient
import app.api.AuthApi
import app.util.LoadingTransformers
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserAuthDetailBean
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_real_name_view_person.*

class RealNameViewPersonActivity : BaseActivity() {
    override fun getLayoutId2(): Int = R.layout.activity_real_name_view_person

    object IgnoreAuthError : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
        }
    }

    object IgnoreImageError : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
        }
    }

    override fun initView2() {
        // The value "TYPE_V", as passed to start(), selects the expert variant; any other value or
        // a missing extra gives the personal one.
        isBigV = intent.getStringExtra("KEY_TYPE") == "TYPE_V"
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("认证资料")
        toolbar.setAction1Icon { onBackPressed() }
        if (isBigV) {
            layoutBigV.makeVisible()
            groupUser.makeGone()
        } else {
            groupUser.makeVisible()
        }

        btCommit.setOnClickListener { finish() }
        loadAuthDetail()
    }

    var isBigV = false

    /**
     * 获取认证详情
     */
    fun loadAuthDetail() {
        // Requests detail type 2 for the expert variant and 1 otherwise; on success the unwrapped
        // bean goes to fillAuthDetail.
        val dis = ApiClient
            .getService(AuthApi::class.java)
            .getAuthDetail(if (isBigV) 2 else 1)
            .compose(LoadingTransformers.unwrapBean<UserAuthDetailBean>())
            .subscribe(
                { fillAuthDetail(it) },
                IgnoreAuthError
            )
        addDispose(dis)
    }

    /**
     * 获取认证详情图片接口
     */
    fun loadIdImage(name: String, type: Int) {
        // Turns a stored file name into a viewable URL; type 0 targets the front card view, 1 the
        // rear card view and 2 the proof view, and any other value drops the result.
        val dis = ApiClient
            .getService(AuthApi::class.java)
            .getUploadViewUrl(name)
            .compose(LoadingTransformers.unwrapBean<String>())
            .subscribe({
                when (type) {
                    0 -> ivCard1.loadImage(
                        it
                    )
                    1 -> ivCard2.loadImage(
                        it
                    )
                    2 -> ivNgoPic.loadImage(
                        it
                    )
                }
            }, IgnoreImageError)
        addDispose(dis)
    }

    /**
     * 脱敏显示认证信息
     */
    fun fillAuthDetail(detail: UserAuthDetailBean) {
        // For example, "13812345678" is shown as "138****5678"; a null number or one shorter than
        // 11 characters leaves the field empty.
        etPhone.text = detail.mobile?.takeIf { it.length >= 11 }?.let { "${it.subSequence(
            0,
            3
        )}****${it.subSequence(7, 11)}" } ?: ""
        // Keeps only the first character of the name, so "张三" is shown as "张**".
        etName.text = "${detail.realName?.subSequence(0, 1)}**"
        // Only numbers longer than 13 characters are masked: the first three, ten asterisks, then
        // the last one, so "110101199003071234" becomes "110**********4"; otherwise the field is
        // left unchanged.
        if ((detail.idCardNum?.length ?: 0) > 13) {
            etAccountNo.text =
                "${detail.idCardNum?.subSequence(
                    0,
                    3
                )}**********${detail.idCardNum?.subSequence(
                    detail.idCardNum?.length!! - 1,
                    detail.idCardNum?.length!!
                )}"
        }

        // The front and rear requests run independently, so either picture can appear first or
        // alone.
        loadIdImage(detail.idCardImgFront.toString(), 0)
        loadIdImage(detail.idCardImgRear.toString(), 1)

        if (isBigV) {
            // Hides the proof label and picture when no material was submitted.
            if (detail.proofMaterialUrl.isNullOrEmpty()) {
                tvPicTag.makeGone()
                ivNgoPic.makeGone()
            }
            etType.text = "达人认证"
            etCity.text = detail.city
            etJob.text = detail.trade
            etJobTitle.text = detail.jobTitle
            loadIdImage(detail.proofMaterialUrl.toString(), 2)
        }
    }

    companion object {
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, RealNameViewPersonActivity::class.java).apply {
                putExtra("KEY_TYPE", type)
            })
        }
    }
}
