/*
 * Runs a verification form where the user enters phone, real name, ID number, city, job title and
 * industry, and picks up to three photos, then submits it through AuthApi. initData2 wires the
 * click handlers and, in edit mode, loads the saved record through loadAuthDetail and
 * fillAuthDetail. Picked photos come back through onActivityResult, which stores them in
 * imagePaths and tags their ImageView, and submitAuth reads those tags to decide which slots to
 * upload before submitting. The industry choice flows from loadIndustries to showIndustryDialog,
 * then through tradeSubject into its text view. On success the screen opens
 * RealNameStatusActivity, posts UpdateAuthEvent and finishes.
 */
package cn.com.mimenix.ui.mine.real_name

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.BaseActivity
import app.cache.AppCache
import app.event.UpdateAuthEvent
import app.net.ApiClient
import app.net.ApiClientLegacy
import app.api.AuthApi
import app.api.SysApi
import app.address.AddressChoiceView
import app.util.LoadingTransformers
import app.util.InputFilters
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.upload.UploadRepository
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.bean.UserAuthStatusBean
import cn.com.mimenix.db.CityTable
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Flowable
import com.donkingliang.imageselector.utils.ImageSelector

class RealNameVActivity : BaseActivity() {
    /**
     * Chooses between edit mode, which loads the saved record, and first-time entry; bound under
     * the key "EDIT", the same name start() puts the flag under.
     */
    @BindKey("EDIT")
    private var isEdit = false

    override fun getLayoutId2(): Int = R.layout.activity_real_name_v
    /**
     * Holds the chosen industry; the observer in initData2 copies each new value into the industry
     * text view, and showIndustryDialog reads it to mark the current choice.
     */
    private val tradeSubject = MutableLiveData<String>()

    /**
     * Cached industry names; empty until loadIndustries fetches them, after which later clicks
     * reuse the list without a request.
     */
    @BindKey
    private var industries: MutableList<String> = ArrayList()

    /**
     * Working copy of imagePaths rebuilt on every submit; a slot set to "place_holder" marks an
     * image that keeps its existing path instead of taking an upload result.
     */
    private var backupImages = arrayListOf("", "", "")
    /**
     * Paths for the three photo slots: 0 ID front, 1 ID back, 2 proof material. A slot holds
     * either a local pick from onActivityResult or a stored path from fillAuthDetail.
     */
    private var imagePaths = arrayListOf("", "", "")
    override fun initView2() {
    }


    override fun initData2() {


        findViewById<NormalToolbar>(ResourceIds.toolbar).apply {
            initStatusBarWhite(this)
            setTitle("达人认证")
            setActionBack {
                onBackPressed()
            }
        }
        val etCity = findViewById<View>(ResourceIds.etCity) as TextView
        // Opens the address picker in a bottom dialog; dialog is declared before the picker so the
        // listener can close it, and it is assigned as soon as showBottomListDialog returns.
        etCity.setOnClickListener {
            var dialog: AlertDialog? = null
            val addressChoiceView = AddressChoiceView(this, listener = object : AddressChoiceView.SelectionListener {
                override fun onSelected(any: Any, choiceList: List<CityTable>) {
                    // Selections with fewer than four levels are ignored and keep the dialog open;
                    // only the first three names are shown, so a four-level choice A, B, C, D
                    // displays A-B-C.
                    if (choiceList.size < 4) {
                        return
                    }
                    findViewById<TextView>(ResourceIds.etCity).apply {
                        text = "${choiceList[0].name}-${choiceList[1].name}-${choiceList[2].name}"
                    }
                    dialog?.dismiss()
                }
            })
            dialog = DialogManager.instance.showBottomListDialog(this, addressChoiceView)
        }
        // Each photo view starts the picker with its own request code, which onActivityResult maps
        // back to a slot in imagePaths.
        findViewById<View>(ResourceIds.ivCard1).setOnClickListener {
            openImagePicker(REQUEST_CODE_CARD1)
        }
        findViewById<View>(ResourceIds.ivCard2).setOnClickListener {
            openImagePicker(REQUEST_CODE_CARD2)
        }
        findViewById<View>(ResourceIds.ivNgo1).setOnClickListener {
            openImagePicker(REQUEST_CODE_NGO)
        }
        (findViewById<View>(ResourceIds.btCommit) as TextView).setOnClickListener {
            submitAuth()
        }
        (findViewById<View>(ResourceIds.etAnimal) as TextView).setOnClickListener {
            loadIndustries()
        }
        tradeSubject.observe(this, Observer {
            findViewById<TextView>(ResourceIds.etAnimal).text = it
        })
        // Outside edit mode, users of type 1 do not see the ID upload group; any other type, or no
        // cached user, shows it.
        if (!isEdit) {
            val user = AppCache.instance.getUserInfo()
            val group = findViewById<View>(ResourceIds.groupUploadCard) as Group
            if (user?.type == 1) {
                group.makeGone()
            } else {
                group.makeVisible()
            }
        }
        // Edit mode fills the form from the server and shows both upload groups whatever the user
        // type; new entry instead prefills the cached phone and restricts the name field through
        // addLetterFilter.
        if (isEdit) {
            loadAuthDetail()
            findViewById<View>(ResourceIds.groupUploadCard).makeVisible()
            findViewById<View>(ResourceIds.groupUploadNgo).makeVisible()
        } else {
            findViewById<EditText>(ResourceIds.etPhone).setText(AppCache.instance.getUserInfo()?.phone)
            InputFilters.addLetterFilter(findViewById<EditText>(ResourceIds.etName))

        }
    }

    /**
     * Checks the fields in order and stops at the first empty one with a toast, then sends one of
     * three request chains. All three end the same way: open the status screen as pending review,
     * show a toast, post UpdateAuthEvent and finish; errors are ignored and leave the form open.
     */
    private fun submitAuth() {
        // Copy taken before the checks, so each attempt starts from the current imagePaths.
        backupImages = imagePaths.clone() as ArrayList<String>
        val phone = findViewById<EditText>(ResourceIds.etPhone).text.toString()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return
        }

        val name = findViewById<EditText>(ResourceIds.etName).text.toString()
        if (name.isEmpty()) {
            showToast("请输入真实名字")
            return
        }
        val cardNo = findViewById<EditText>(ResourceIds.etAccountNo).text.toString()
        if (cardNo.isEmpty()) {
            showToast("请输入身份证号码")
            return
        }
        val city = findViewById<TextView>(ResourceIds.etCity).text.toString()
        if (city.isEmpty()) {
            showToast("请选择城市")
            return
        }
        val job = findViewById<EditText>(ResourceIds.etJobTitle).text.toString()
        if (job.isEmpty()) {
            showToast("请输入职业称号")
            return
        }
        val industry = findViewById<TextView>(ResourceIds.etAnimal).text.toString()
        if (industry.isEmpty()) {
            showToast("请选择行业")
            return
        }
        if (city.isEmpty()) {
            showToast("请选择城市")
            return
        }
        // Only users of type 0 must supply both ID photos; the proof photo is not required here.
        if (AppCache.instance.getUserInfo()?.type == 0) {
            if (imagePaths[0].isNullOrEmpty()) {
                showToast("请选择要上传的身份证照片")
                return
            }
            if (imagePaths[1].isNullOrEmpty()) {
                showToast("请选择要上传的身份证照片")
                return
            }
        }
        val params = ArrayMap<String, String>()
        params["mobile"] = phone
        params["realName"] = name
        params["idCardNum"] = cardNo
        params["city"] = city
        params["jobTitle"] = job
        params["trade"] = industry
        // Type 0 path: any slot whose view lacks image_tag was not picked in this session, so its
        // current path goes straight into params and its backup slot becomes "place_holder".
        // Example: front newly picked, back loaded from the server, proof untouched gives
        // backupImages [front local path, "place_holder", "place_holder"] and params holding the
        // stored back and proof paths.
        if (AppCache.instance.getUserInfo()?.type == 0) {
            //检测图片是否更改过
            if (findViewById<ImageView>(ResourceIds.ivCard1).getTag(R.id.image_tag) == null) {
                params["idCardImgFront"] = imagePaths[0]
                backupImages[0] = "place_holder"
            }
            if (findViewById<ImageView>(ResourceIds.ivCard2).getTag(R.id.image_tag) == null) {
                params["idCardImgRear"] = imagePaths[1]
                backupImages[1] = "place_holder"
            }
            if (findViewById<ImageView>(ResourceIds.ivNgo1).getTag(R.id.image_tag) == null) {
                params["proofMaterialUrl"] = imagePaths[2]
                backupImages[2] = "place_holder"
            }
            // All three slots are passed to uploadFiles; results whose path is "place_holder"
            // leave params as set above, and others replace the matching key. The size checks let
            // a shorter result list still reach submitAuth.
            addDispose(UploadRepository.uploadFiles(backupImages, 13).flatMap {
                if (it.isNotEmpty()) {
                    if (it[0].path != "place_holder") {
                        params["idCardImgFront"] = it[0].path
                    }
                    if (it.size > 1) {
                        if (it[1].path != "place_holder") {
                            params["idCardImgRear"] = it[1].path
                        }
                    }
                    if (it.size > 2) {
                        if (it[2].path != "place_holder") {
                            params["proofMaterialUrl"] = it[2].path
                        }
                    }
                }
                return@flatMap ApiClient.instance.getService(AuthApi::class.java).submitAuth(params).compose(LoadingTransformers.instance.unwrapBean())
            }.compose(LoadingTransformers.instance.loading(this, true))
                    .subscribe({
                        RealNameStatusActivity.start(this, UserAuthStatusBean().apply {
                            authType = 2
                            status = "AUDITIING"
                        })
                        showToast("达人认证提交成功")
                        UpdateAuthEvent().post()
                        finish()
                    }, {
                    }))

        } else {
            // Other user types, or no cached user: the proof photo is uploaded only when it was
            // picked in this session and its path is non-empty, and the upload result becomes
            // proofMaterialUrl; ID photos are not sent on this path.
            if (!TextUtils.isEmpty(backupImages[2]) && findViewById<ImageView>(ResourceIds.ivNgo1).getTag(R.id.image_tag) != null) {
                addDispose(UploadRepository.uploadFile(backupImages[2], 13).flatMap {
                    params["proofMaterialUrl"] = it.path
                    return@flatMap ApiClient.instance.getService(AuthApi::class.java).submitAuth(params).compose(LoadingTransformers.instance.unwrapBean())
                }.compose(LoadingTransformers.instance.loading(this, true))
                        .subscribe({
                            RealNameStatusActivity.start(this, UserAuthStatusBean().apply {
                                authType = 2
                                status = "AUDITIING"
                            })
                            showToast("达人认证提交成功")
                            UpdateAuthEvent().post()
                            finish()
                        }, {
                        }))

            } else {
                // Without a newly picked proof photo the form is submitted with text fields only.
                addDispose(ApiClient.instance.getService(AuthApi::class.java).submitAuth(params).compose(LoadingTransformers.instance.unwrapBean())
                        .compose(LoadingTransformers.instance.loading(this, true))
                        .subscribe({
                            RealNameStatusActivity.start(this, UserAuthStatusBean().apply {
                                authType = 2
                                status = "AUDITIING"
                            })
                            showToast("达人认证提交成功")
                            UpdateAuthEvent().post()
                            finish()
                        }, {
                        }))
            }
        }
    }

    /**
     * Fetches the industry dictionary once through the legacy client, flattens the entries to
     * their names and caches them before opening the dialog; on failure nothing is cached or
     * shown, so the next click requests again.
     */
    private fun loadIndustries() {
        if (industries.isEmpty()) {

            addDispose(ApiClientLegacy.instance.getService(SysApi::class.java).getDictValueByCode("industry").compose(LoadingTransformers.instance.unwrapBean()).compose(LoadingTransformers.instance.loading(this, true)).flatMap {
                return@flatMap Flowable.fromIterable(it)
            }.map {
                return@map it.name
            }.toList().subscribe({
                industries = it as MutableList<String>
                showIndustryDialog()
            }, {
            }))
        } else {
            showIndustryDialog()
        }
    }

    /**
     * Requests the saved record with the argument 2 and fills the form with it; failure shows a
     * toast and leaves the fields as they were.
     */
    private fun loadAuthDetail() {
        addDispose(ApiClient.instance.getService(AuthApi::class.java).getAuthDetail(2).compose(LoadingTransformers.instance.unwrapBean()).subscribe({
            fillAuthDetail(it)
        }, {
            showToast("获取认证信息失败")
        }))
    }

    /**
     * valueChecked starts from tradeSubject and is shared by the row binder and the click handler;
     * a tap moves the check mark by redrawing all rows, and only the callback passed to
     * showFragmentDialog writes the choice to tradeSubject.
     */
    private fun showIndustryDialog() {
        var valueChecked: String? = tradeSubject.value
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_recyclerview_container, null)
        val adapter = object : BaseRecyclerViewAdapter<String>(R.layout.item_shop_refund_reason) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                val view = helper.itemView
                val tvTitle = view.findViewById<TextView>(ResourceIds.tvRefundTitle)
                tvTitle.text = item
                if (item == valueChecked) {
                    view.findViewById<ImageView>(ResourceIds.ivRefundSelect).setImageResource(R.drawable.ic_shop_cart_selected)
                } else {
                    view.findViewById<ImageView>(ResourceIds.ivRefundSelect).setImageResource(R.drawable.ic_shop_cart_unselect)
                }
            }
        }
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            valueChecked = industries[position]
            adapter.notifyDataSetChanged()
        })
        val recyclerView = contentView.findViewById<RecyclerView>(ResourceIds.rvContainer)
        recyclerView.adapter = adapter
        adapter.setNewData(industries)
        DialogManager.instance.showFragmentDialog(supportFragmentManager, "请选择行业", null, contentView, {
            tradeSubject.value = valueChecked
        })

    }

    /**
     * Starts a single-image picker with camera and preview enabled; the result returns to
     * onActivityResult under requestCode.
     */
    private fun openImagePicker(requestCode: Int) {
        val selector = ImageSelector.builder()
        selector.useCamera(true)
        selector.setSingle(true)
        selector.setMaxSelectCount(1)
        selector.canPreview(true)
        selector.start(this, requestCode)
    }

    /**
     * Turns a stored path into a viewable URL through getUploadViewUrl and shows it in the view
     * for index 0, 1 or 2. It does not set image_tag, so a server image counts as unchanged in
     * submitAuth; errors are ignored and leave the view as it was.
     */
    private fun loadCardImage(path: String, index: Int) {
        addDispose(ApiClient.instance.getService(AuthApi::class.java).getUploadViewUrl(path).compose(LoadingTransformers.instance.unwrapBean()).subscribe({
            when (index) {
                0 -> {
                    findViewById<ImageView>(ResourceIds.ivCard1).loadImage(it)
                }
                1 -> {
                    findViewById<ImageView>(ResourceIds.ivCard2).loadImage(it)
                }
                2 -> {
                    findViewById<ImageView>(ResourceIds.ivNgo1).loadImage(it)
                }
            }
        }, {
        }))
    }

    /**
     * Copies the record into the form and imagePaths. toString() turns a null image field into the
     * text "null", so that slot is non-empty and passes the type 0 photo checks.
     */
    private fun fillAuthDetail(bean: UserAuthDetailBean) {
        findViewById<EditText>(ResourceIds.etPhone).setText(bean.mobile)
        findViewById<EditText>(ResourceIds.etName).setText(bean.realName)
        findViewById<EditText>(ResourceIds.etAccountNo).setText(bean.idCardNum)
        findViewById<TextView>(ResourceIds.etCity).text = bean.city
        // The industry goes straight to the text view, not through tradeSubject.
        findViewById<TextView>(ResourceIds.etAnimal).text = bean.trade
        findViewById<EditText>(ResourceIds.etJobTitle).setText(bean.jobTitle)
        imagePaths[0] = bean.idCardImgFront.toString()
        imagePaths[1] = bean.idCardImgRear.toString()
        imagePaths[2] = bean.proofMaterialUrl.toString()
        loadCardImage(bean.idCardImgFront.toString(), 0)
        loadCardImage(bean.idCardImgRear.toString(), 1)
        loadCardImage(bean.proofMaterialUrl.toString(), 2)
    }

    /**
     * Acts only on a successful pick with data. The first path from "select_result" fills the slot
     * for the request code, with any code other than the two ID codes going to the proof slot; the
     * view is then tagged so submitAuth treats that slot as newly picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val paths = data.getStringArrayListExtra("select_result")
                if (requestCode == REQUEST_CODE_CARD1) {
                    imagePaths[0] = paths.first()
                    findViewById<ImageView>(ResourceIds.ivCard1).loadImage(imagePaths[0])
                    findViewById<ImageView>(ResourceIds.ivCard1).setTag(R.id.image_tag, true)
                } else if (requestCode == REQUEST_CODE_CARD2) {
                    imagePaths[1] = paths.first()
                    findViewById<ImageView>(ResourceIds.ivCard2).loadImage(imagePaths[1])
                    findViewById<ImageView>(ResourceIds.ivCard2).setTag(R.id.image_tag, true)
                } else {
                    imagePaths[2] = paths.first()
                    findViewById<ImageView>(ResourceIds.ivNgo1).loadImage(imagePaths[2])
                    findViewById<ImageView>(ResourceIds.ivNgo1).setTag(R.id.image_tag, true)
                }
            }
        }

    }

    /**
     * Request codes passed to openImagePicker and compared in onActivityResult.
     */
    companion object {
        var REQUEST_CODE_CARD1 = 101
        var REQUEST_CODE_CARD2 = 102
        var REQUEST_CODE_NGO = 103

        /**
         * Launches the screen with the edit flag stored under "EDIT", the key isEdit is bound to.
         */
        fun start(context: Context, isEdit: Boolean) {
            val intent = Intent(context, RealNameVActivity::class.java)
            intent.putExtra("EDIT", isEdit)
            context.startActivity(intent)
        }
    }
}
