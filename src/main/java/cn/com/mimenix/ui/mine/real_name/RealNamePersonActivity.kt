/*
 * Lets a user submit or edit personal identity verification: phone, real name, ID number, and
 * front and rear ID card photos. The companion start passes an edit flag under the "EDIT" key. In
 * edit mode, initData2 fetches the stored record and fills the fields and images; otherwise it
 * prefills the cached phone. Photos come back from the image selector through onActivityResult,
 * which stores the local paths in imagePaths and tags the chosen ImageView. submit validates the
 * input, uploads only newly picked photos, merges the returned paths into the request params,
 * posts them, then opens the status screen and finishes.
 */
package cn.com.mimenix.ui.mine.real_name

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.base.BaseActivity
import app.cache.AppCache
import app.event.UpdateAuthEvent
import app.net.ApiClient
import app.api.AuthApi
import app.util.InputFilters
import app.util.LoadingTransformers
import app.util.loadImage
import app.util.upload.UploadRepository as UploadImageUtil
import androidx.collection.ArrayMap
import com.donkingliang.imageselector.utils.ImageSelector
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.bean.UserAuthStatusBean
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_real_name_person.*

/**
 * 个人实名认证
 */
class RealNamePersonActivity : BaseActivity() {
    /**
     * 是否为编辑模式
     */
    @BindKey("EDIT")
    private var edit = false

    // Request codes passed to the image selector; onActivityResult treats 101 as the front photo
    // and any other code as the rear.
    private val frontRequestCode = 101
    private val rearRequestCode = 102

    //0 正面, 1反面, index 与 requestCode无关
    private var imagePaths = arrayListOf("", "")

    // Working copy of imagePaths used for the upload call; a slot whose image was not re-picked is
    // set to "place_holder", so its returned entry is not written into params.
    private var uploadPaths = arrayListOf("", "")

    override fun getLayoutId2() = R.layout.activity_real_name_person

    // Opens the selector for a single photo, with camera and preview allowed; the result comes
    // back to onActivityResult under the given request code.
    private fun openImagePicker(requestCode: Int) {
        ImageSelector.builder().apply {
            useCamera(true)
            setSingle(true)
            setMaxSelectCount(1)
            canPreview(true)
        }.run {
            start(this@RealNamePersonActivity, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the paths and tags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val result = data!!.getStringArrayListExtra("select_result")
            if (requestCode == frontRequestCode) {
                // Only the first selected path is kept, matching the single-selection limit set in
                // openImagePicker.
                imagePaths[0] = result!!.first()
                ivCard1.loadImage(imagePaths[0])
                // The tag marks the image as freshly picked, so submit uploads it instead of
                // reusing the stored address.
                ivCard1.setTag(R.id.image_tag, true)
            } else {
                imagePaths[1] = result!!.first()
                ivCard2.loadImage(imagePaths[1])
                ivCard2.setTag(R.id.image_tag, true)
            }
        }

    }

    override fun initView2() {
    }

    override fun initData2() {
        toolbar.let {
            initStatusBarWhite(it)
            it.setTitle("个人认证")
            it.setAction1Icon {
                onBackPressed()
            }
        }

        viewAgreement.agreement = "<<DEMOAPP用户协议>>"
        viewAgreement.agreeClick = {
            showMessage("协议 ${viewAgreement.isAgreed()}")
        }

        ivCard1.setOnClickListener { openImagePicker(frontRequestCode) }
        ivCard2.setOnClickListener { openImagePicker(rearRequestCode) }
        btCommit.setOnClickListener { submit() }

        // In edit mode the letter filter is not added to the name field.
        if (edit) {
            loadAuthDetail()
        } else {
            etPhone.setText(AppCache.getUserInfo()?.phone)
            InputFilters.addLetterFilter(etName)
        }

    }

    private fun submit() {
        // The copy is made before validation, so each attempt starts from the current imagePaths.
        uploadPaths = ArrayList(imagePaths)
        if (!viewAgreement.isAgreed()) {
            showToast("请阅读并同意用户协议")
            return
        }
        val phone = etPhone.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return
        }
        val name = etName.text.toString()
        if (name.isEmpty()) {
            showToast("请输入真实名字")
            return
        }
        val accountNo = etAccountNo.text.toString()
        if (accountNo.isEmpty()) {
            showToast("请输入身份证号码")
            return
        }
        // Both slots must be non-empty; in edit mode fillAuthDetail sets them from the stored
        // record, so a resubmit without re-picking still passes.
        if (imagePaths[0].isNullOrEmpty() || imagePaths[1].isNullOrEmpty()) {
            showToast("请选择要上传的身份证照片")
            return
        }
        val params = ArrayMap<String, String>()
        params.put("mobile", phone)
        params.put("realName", name)
        params.put("idCardNum", accountNo)
        // 未重新选择的图片直接沿用原地址, 上传时以占位符跳过
        if (ivCard1.getTag(R.id.image_tag) == null) {
            params.put("idCardImgFront", imagePaths[0])
            uploadPaths[0] = "place_holder"
        }
        if (ivCard2.getTag(R.id.image_tag) == null) {
            params.put("idCardImgRear", imagePaths[1])
            uploadPaths[1] = "place_holder"
        }
        // Upload results are matched by index, entry 0 to front and entry 1 to rear, and entries
        // whose path equals the placeholder are skipped. For example, if only the rear was
        // re-picked, uploadPaths is ["place_holder", localRear], params already hold the old front
        // address, and only it[1].path is written as idCardImgRear.
        addDispose(UploadImageUtil.uploadFiles(uploadPaths, 13)
            .flatMap {
                if (it.isNotEmpty()) {
                    if (it[0].path != "place_holder") {
                        params.put("idCardImgFront", it[0].path)
                    }
                    if (it.size > 1 && it[1].path != "place_holder") {
                        params.put("idCardImgRear", it[1].path)
                    }
                }
                // The submission runs only after the upload emits, because it is chained through
                // flatMap.
                ApiClient.getService(AuthApi::class.java).submitPersonalAuth(params)
                    .compose(LoadingTransformers.unwrapBean<String>())
            }
            .compose(LoadingTransformers.loading<String>(this, true))
            .subscribe({
                // Opens the status screen with authType 1 and an auditing status, then toasts,
                // broadcasts UpdateAuthEvent and finishes; upload or submit errors go to
                // NoopErrorConsumer, which does nothing.
                RealNameStatusActivity.start(this, UserAuthStatusBean()
                    .apply {
                        authType = 1
                        status = "AUDITIING"
                    })
                showToast("认证提交成功")
                UpdateAuthEvent().send()
                finish()
            }, NoopErrorConsumer.INSTANCE))
    }

    private fun loadAuthDetail() {
        // Requests the detail for type 1, the same auth type set after submit.
        addDispose(ApiClient.getService(AuthApi::class.java).getAuthDetail(1)
            .compose(LoadingTransformers.unwrapBean<UserAuthDetailBean>())
            .subscribe({
                fillAuthDetail(it)
            }, {
                showToast("获取认证信息失败")
            }))

    }

    private fun fillAuthDetail(bean: UserAuthDetailBean) {
        etPhone.setText(bean.mobile)
        etName.setText(bean.realName)
        etAccountNo.setText(bean.idCardNum)
        // imagePaths hold the stored addresses, not display URLs, so submit sends them back
        // unchanged while the views stay untagged.
        imagePaths[0] = bean.idCardImgFront.toString()
        imagePaths[1] = bean.idCardImgRear.toString()
        loadCardImage(bean.idCardImgFront.toString(), true)
        loadCardImage(bean.idCardImgRear.toString(), false)
    }

    private fun loadCardImage(url: String, front: Boolean) {
        // Each stored address is resolved separately through getUploadViewUrl before loading, so
        // the two card images can appear in either order.
        addDispose(ApiClient.getService(AuthApi::class.java).getUploadViewUrl(url)
            .compose(LoadingTransformers.unwrapBean<String>())
            .subscribe({
                if (front) {
                    ivCard1.loadImage(it)
                } else {
                    ivCard2.loadImage(it)
                }
            }, CardImageErrorConsumer.INSTANCE))
    }

    companion object {
        /**
         * 打开页面
         */
        fun start(context: Context, edit: Boolean = false) {
            // edit defaults to false and is written under the "EDIT" extra, the same key named on
            // the edit field's BindKey.
            val intent = Intent(context, RealNamePersonActivity::class.java)
            intent.putExtra("EDIT", edit)
            context.startActivity(intent)
        }
    }

    // Stateless consumer that discards errors; its private constructor makes INSTANCE the only
    // instance.
    private class NoopErrorConsumer private constructor() : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val INSTANCE = NoopErrorConsumer()
        }

    }

    // Discards image URL errors, so a failed lookup leaves that card view as it was.
    private class CardImageErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val INSTANCE = CardImageErrorConsumer()
        }

    }
}
