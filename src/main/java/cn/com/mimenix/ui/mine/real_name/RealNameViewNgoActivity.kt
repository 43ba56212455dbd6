/*
 * Displays the submitted NGO verification details, with personal fields partly masked. initData2
 * sets up the toolbar and close button, then loadDetail fetches the type 3 detail. bindDetail
 * fills the text fields from that result, and loadImage resolves three stored image paths with one
 * request each. Failed requests are ignored and leave the views unchanged.
 */
package cn.com.mimenix.ui.mine.real_name

import android.widget.ImageView
import android.widget.TextView

import app.resource.ResourceIds
import app.base.BaseActivity
import app.net.ApiClient
import app.api.AuthApi
import app.util.LoadingTransformers
import app.util.loadImage

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.ui.widget.NormalToolbar

class RealNameViewNgoActivity : BaseActivity() {


    override fun getLayoutId2(): Int = R.layout.activity_real_name_view_ngo

    override fun initView2() {

    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("认证资料")
        toolbar.setActionBack {
            onBackPressed()
        }
        findViewById<TextView>(ResourceIds.btCommit).setOnClickListener {
            finish()
        }
        loadDetail()


    }

    private fun loadDetail() {
        // Type 3 is the NGO authType used by RealNameStatusActivity. unwrapBean runs before
        // subscribe, so the success callback receives a UserAuthDetailBean.
        val dispose = ApiClient.instance.getService(AuthApi::class.java)
            .getAuthDetail(3)
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe({
                bindDetail(it)
            }, {

            })
        addDispose(dispose)

    }

    private fun bindDetail(bean: UserAuthDetailBean) {


        findViewById<TextView>(ResourceIds.etNameNgo).text = bean.orgName
        // Only the first 3 and the last 4 digits of the phone number are shown
        findViewById<TextView>(ResourceIds.etPhone).text = bean.mobile?.takeIf { it.length >= 11 }?.let { it.subSequence(0, 3).toString() + "****" + it.subSequence(7, 11).toString() } ?: ""
        // Only the first character is kept, followed by two asterisks. A null or empty operator
        // shows nothing.
        findViewById<TextView>(ResourceIds.etName).text = if (bean.operator?.isNotEmpty() == true) {
            "${bean.operator?.subSequence(0, 1)}**"
        } else {
            ""
        }

        // Only the first 3 and the last character of the document number are shown
        findViewById<TextView>(ResourceIds.etAccountNo).text = if ((bean.papersNum?.length ?: 0) >= 3) {
            "${bean.papersNum?.subSequence(0, 3)}**********${bean.papersNum?.subSequence(bean.papersNum?.length!! - 1, bean.papersNum?.length!!)}"
        } else {
            ""
        }
        findViewById<TextView>(ResourceIds.etCity).text = bean.orgCity
        // An empty or null list opens a non-cancelable prompt that leads back to
        // RealNameNgoActivity. The method does not return early, so the images below still load.
        if (bean.animalTrees.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.etAnimalTree).text = ""
            DialogManager.instance.showContextDialogWithOk(
                this,
                "请完善守护类目",
                okText = "去设置",
                okClick = {
                    RealNameNgoActivity.start(this, true)
                    finish()
                },
                cancelable = false
            )
        } else {
            findViewById<TextView>(ResourceIds.etAnimalTree).text = "已守护"
        }
        // Each request completes on its own, and the index picks the target view, so the order in
        // which they finish does not matter.
        loadImage(bean.papersImgUrl.toString(), 1)
        loadImage(bean.operatorIdCardImgFront.toString(), 2)
        loadImage(bean.operatorIdCardImgRear.toString(), 3)

    }

    /**
     * Index 1, 2 or 3 selects ivNgoPic, ivCard1 or ivCard2, and the image loads with caching off.
     * Any other index discards the result.
     */
    fun loadImage(url: String, index: Int) {
        val subscribe = ApiClient.instance.getService(AuthApi::class.java).getUploadViewUrl(url)
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe({
                when (index) {
                    1 -> {
                        findViewById<ImageView>(ResourceIds.ivNgoPic).loadImage(it, useCache = false)
                    }

                    2 -> {
                        findViewById<ImageView>(ResourceIds.ivCard1).loadImage(it, useCache = false)

                    }

                    3 -> {
                        findViewById<ImageView>(ResourceIds.ivCard2).loadImage(it, useCache = false)

                    }
                }
            }, {

            })
        addDispose(subscribe)
    }
}
