/*
 * Collects and submits an NGO real-name authentication form: phone with SMS code, operator name,
 * organization name and certificate number, city, a two-level animal category choice and three
 * photos. Categories are fetched on demand and shown in a left drawer with two lists. Item clicks
 * and two select-all labels change the checked flags on shared bean lists and reorder the second
 * level. Photo paths chosen in the picker land in images through onActivityResult. On submit,
 * fields are validated in order, photos not re-picked keep their stored paths, the upload result
 * fills the rest, and the form is posted. In edit mode the saved record is loaded and filled in
 * first.
 */
package cn.com.mimenix.ui.mine.real_name

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.AllAnimalsBean
import cn.com.mimenix.bean.AnimalAuthTreeBean
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.bean.UserAuthStatusBean
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache as UserManager
import app.event.UpdateAuthEvent
import app.util.InputFilters
import app.util.LoadingTransformers
import app.util.getDrawable
import app.util.loadImage
import app.util.upload.UploadRepository as UploadImageUtil
import app.net.ApiClient
import androidx.fragment.app.DialogFragment
import com.donkingliang.imageselector.utils.ImageSelector
import app.api.AuthApi
import app.api.ZooApi as ZoomApi
import app.address.CityChoiceLayout
import app.news.adapter.AnimalAuthTreeItemDelegate
import app.love.web.WebFragment
import cn.com.mimenix.ui.widget.AgreementView
import cn.com.mimenix.ui.widget.CodeTextView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer

class RealNameNgoActivity : BaseActivity(), CodeTextView.CodeCallback {
    /**
     * Its key matches the extra that start puts into the intent. When true, initData2 loads the
     * saved record instead of prefilling the phone from the cached user.
     */
    @BindKey("EDIT")
    private var edit: Boolean = false

    override fun getLayoutId2(): Int {
        return R.layout.activity_real_name_ngo
    }

    /**
     * These request codes are handed to the image picker. onActivityResult matches the first two
     * and treats any other code as the certificate slot.
     */
    private val REQUEST_CODE1 = 101
    private val REQUEST_CODE2 = 2
    private val REQUEST_CODE3 = 103
    /**
     * Paths for the three photo slots: index 0 is the ID card front, 1 the back, 2 the
     * organization certificate. An empty string means nothing chosen, and submit checks each slot
     * for that.
     */
    val images = arrayListOf<String>("", "", "")

    /**
     * Rebuilt as a copy of images on every submit, with "place_holder" written into slots whose
     * photo was not re-picked, then handed to the upload call.
     */
    var uploadImages = arrayListOf<String>("", "", "")
    /**
     * Observed in initData2, which writes the bean's cnName into the animal field.
     */
    val animalLive = MutableLiveData<AllAnimalsBean>()
    /**
     * Replaced by each fetched tree. The checked flags on these beans are the first-level
     * selection.
     */
    private var firstLevelAnimals: List<AnimalAuthTreeBean> = emptyList()

    /**
     * The children of every first-level bean, flattened in resetAnimalSelection. These are the
     * same objects held in each animalChild, so checking a row here also changes the tree.
     */
    private val secondLevelAnimals = arrayListOf<AnimalAuthTreeBean>()
    /**
     * Holds the first-level beans confirmed in the drawer, each with animalChild narrowed to its
     * checked children, or the saved trees in edit mode. It restores checks when the drawer
     * reopens and becomes animalTrees on submit.
     */
    private var selectedAnimals: MutableList<AnimalAuthTreeBean> = arrayListOf()

    /**
     * Decides whether a click on the first-level select-all label turns everything on or off.
     * refreshOneAnimalAllIcon and refreshSecondAnimalAllIcon keep it in step with the rows.
     */
    private var mAllFirstHasSelect = false

    private var mAllSecondHasSelect = false
    /**
     * Both lists render AnimalAuthTreeBean rows through the same delegate. Their data is set in
     * resetAnimalSelection.
     */
    private val firstLevelAdapter: CommonAdapter = CommonAdapter().apply {
        addItemTypes(arrayOf(AnimalAuthTreeItemDelegate::class.java))
    }
    private val secondLevelAdapter: CommonAdapter = CommonAdapter().apply {
        addItemTypes(arrayOf(AnimalAuthTreeItemDelegate::class.java))
    }

    //实名认证上传证据图
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. The picker runs in single mode, so only the first
        // entry of "select_result" is used.
        if (resultCode == Activity.RESULT_OK) {
            val resultList = data!!.getStringArrayListExtra("select_result")!!
            if (requestCode == REQUEST_CODE1) {
                images[0] = resultList.first()
                findViewById<ImageView>(R.id.ivCard1).loadImage(images[0])
                // The image_tag marks the slot as re-picked, so submit uploads this file instead
                // of reusing a stored path.
                findViewById<ImageView>(R.id.ivCard1).setTag(R.id.image_tag, true)
            } else if (requestCode == REQUEST_CODE2) {
                images[1] = resultList.first()
                findViewById<ImageView>(R.id.ivCard2).loadImage(images[1])
                findViewById<ImageView>(R.id.ivCard2).setTag(R.id.image_tag, true)
            } else {
                images[2] = resultList.first()
                findViewById<ImageView>(R.id.ivNgo1).loadImage(images[2])
                findViewById<ImageView>(R.id.ivNgo1).setTag(R.id.image_tag, true)

            }
        }
    }

    //动物选择面板
    override fun onBackPressed() {
        // Back closes the open animal drawer first and only leaves the screen when the drawer is
        // shut.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.LEFT)
        } else
            super.onBackPressed()
    }

    override fun initView2() {
        // Toggles a first-level row. Unchecking it also unchecks its children. Then the second
        // list is re-sorted so the relevant children come first.
        firstLevelAdapter.setOnItemClickListener { obj, p ->
            if (obj is AnimalAuthTreeBean) {
                obj.checked = !obj.checked
                firstLevelAdapter.notifyItemChanged(p)
                if (!obj.checked) {
                    for (aa in secondLevelAnimals) {
                        if (aa.parentId == obj.id) {
                            aa.checked = false
                        }
                    }
                }
                // compareValues on booleans orders false before true, and passing o2 before o1
                // puts rows whose test is true first. Example: checking parent id 5 moves every
                // child with parentId 5 to the top. sortWith is stable, so the other rows keep
                // their order.
                if (obj.checked) {
                    if (secondLevelAnimals.size > 1) {
                        secondLevelAnimals.sortWith(Comparator { o1, o2 ->
                            compareValues(
                                o2.parentId == obj.id,
                                o1.parentId == obj.id
                            )
                        })
                    }
                } else {
                    // On uncheck, the ids of every parent still checked are collected, and their
                    // children are moved ahead of the rest.
                    val ids = arrayListOf<Int>()
                    for (aa in firstLevelAnimals) {
                        if (aa.checked) {
                            ids.add(aa.id)
                        }
                    }
                    if (secondLevelAnimals.size > 1) {
                        secondLevelAnimals.sortWith(Comparator { o1, o2 ->
                            compareValues(
                                ids.contains(o2.parentId),
                                ids.contains(o1.parentId)
                            )
                        })
                    }
                }
                secondLevelAdapter.notifyDataSetChanged()
                // Recomputes whether every first-level row is checked and sets that label's icon
                // and flag.
                refreshOneAnimalAllIcon()
            }

        }
        // Toggles a second-level row. If any sibling under the same parent is now checked, the
        // parent is checked too and the list is re-sorted. Unchecking the last child leaves the
        // parent checked.
        secondLevelAdapter.setOnItemClickListener { obj, p ->
            if (obj is AnimalAuthTreeBean) {
                obj.checked = !obj.checked
                secondLevelAdapter.notifyItemChanged(p)
                var hasSecondCheck = false
                for (aa in secondLevelAnimals) {
                    if (aa.parentId == obj.parentId && aa.checked) {
                        hasSecondCheck = true
                    }
                }
                if (hasSecondCheck) {
                    // withIndex gives the position for notifyItemChanged, which holds because the
                    // first adapter shows firstLevelAnimals in order.
                    for ((a, aa) in firstLevelAnimals.withIndex()) {
                        if (obj.parentId == aa.id) {
                            aa.checked = true
                            firstLevelAdapter.notifyItemChanged(a)
                        }
                    }
                    val ids = arrayListOf<Int>()
                    for (aa in firstLevelAnimals) {
                        if (aa.checked) {
                            ids.add(aa.id)
                        }
                    }
                    if (secondLevelAnimals.size > 1) {
                        secondLevelAnimals.sortWith(Comparator { o1, o2 ->
                            compareValues(
                                ids.contains(o2.parentId),
                                ids.contains(o1.parentId)
                            )
                        })
                    }
                    secondLevelAdapter.notifyDataSetChanged()
                }
                // Runs whether or not a sibling is checked, so the second-level select-all icon
                // always matches the rows.
                refreshSecondAnimalAllIcon()
            }

        }
        // When on, this clears every check in both levels and turns both labels off. When off, it
        // checks all parents only and leaves children as they are.
        findViewById<TextView>(R.id.tvAllFirstLevel).setOnClickListener {
            //全选一级
            if (mAllFirstHasSelect) {
                //取消选择
                findViewById<TextView>(R.id.tvAllFirstLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_unchecked, this), null
                )
                findViewById<TextView>(R.id.tvAllSecondLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_unchecked, this), null
                )
                mAllFirstHasSelect = false
                mAllSecondHasSelect = false
                for (a in firstLevelAnimals) {
                    a.checked = false
                }
                for (b in secondLevelAnimals) {
                    b.checked = false
                }
            } else {
                findViewById<TextView>(R.id.tvAllFirstLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_checked, this), null
                )
                mAllFirstHasSelect = true
                for (a in firstLevelAnimals) {
                    a.checked = true
                }
            }
            firstLevelAdapter.notifyDataSetChanged()
            secondLevelAdapter.notifyDataSetChanged()
        }
        // Turning this on checks every row in both levels and lights both labels. Turning it off
        // clears only the children, so parents stay checked.
        findViewById<TextView>(R.id.tvAllSecondLevel).setOnClickListener {
            //全选二级
            if (mAllSecondHasSelect) {
                //取消二级选择
                findViewById<TextView>(R.id.tvAllSecondLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_unchecked, this), null
                )
                mAllSecondHasSelect = false
                for (aa in secondLevelAnimals) {
                    aa.checked = false
                }
            } else {
                findViewById<TextView>(R.id.tvAllSecondLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_checked, this), null
                )
                findViewById<TextView>(R.id.tvAllFirstLevel).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(R.drawable.ic_animal_checked, this), null
                )
                mAllSecondHasSelect = true
                mAllFirstHasSelect = true
                for (a in firstLevelAnimals) {
                    a.checked = true
                }
                for (aa in secondLevelAnimals) {
                    aa.checked = true
                }
            }
            firstLevelAdapter.notifyDataSetChanged()
            secondLevelAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Closes without touching selectedAnimals. Checked flags changed on the beans stay
            // until resetAnimalSelection clears them on the next open.
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
        }
        // Builds a list of checked parents, each with animalChild replaced by its checked
        // children. A checked parent with no checked child stops here with a toast, and
        // selectedAnimals keeps its old value.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val picked = arrayListOf<AnimalAuthTreeBean>()
            for (aa in firstLevelAnimals) {
                if (aa.checked) {
                    val sells = arrayListOf<AnimalAuthTreeBean>()
                    for (aaa in secondLevelAnimals) {
                        if (aaa.parentId == aa.id && aaa.checked) {
                            sells.add(aaa)
                        }
                    }
                    // This narrows the tree bean itself. A parent handled before an early return
                    // keeps its narrowed children.
                    aa.animalChild = sells
                    picked.add(aa)
                    if (sells.isEmpty()) {
                        return@setOnClickListener showToast("请选择守护类目")
                    }
                }
            }
            selectedAnimals = picked
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
            val etAnimal = findViewById<TextView>(R.id.etAnimal)
            // The text "已守护" is the marker that submit checks for emptiness. No checked parent
            // leaves the field empty, and submit then refuses.
            if (selectedAnimals.isNotEmpty()) {
                etAnimal.text = "已守护"
            } else
                etAnimal.text = ""
        }
    }

    override fun initData2() {
        findViewById<NormalToolbar>(R.id.toolbar).apply {
            title = "NGO机构认证"
            setActionBack {
                onBackPressed()
            }
        }
        // Locked closed so it can't be swiped open. Only resetAnimalSelection opens it, from code.
        findViewById<DrawerLayout>(R.id.drawerLayout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        findViewById<AgreementView>(R.id.viewAgreement)
            .agreement = "<<PETCARE用户协议>>"
        findViewById<AgreementView>(R.id.viewAgreement).agreeClick = {
            WebFragment.launch(
                this@RealNameNgoActivity,
                "https://h5.petcare.example/protocol/5",
                "PETCARE用户协议"
            )
        }
        // The SMS type matches the smsTypeEnum that onCodeSent puts in the picture-code URL.
        findViewById<CodeTextView>(R.id.btCheckCode).setSmsType("REALAUTH")
        //动物分类
        findViewById<RecyclerView>(R.id.rvFirstLevel)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSecondLevel)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFirstLevel).adapter = firstLevelAdapter
        findViewById<RecyclerView>(R.id.rvSecondLevel).adapter = secondLevelAdapter

        findViewById<CodeTextView>(R.id.btCheckCode)
            .setOnClickListener {
                // Sends to whatever is typed in the phone field. This activity is the
                // CodeCallback, and its onCodeSent shows the picture-code dialog.
                findViewById<CodeTextView>(R.id.btCheckCode)
                    .sendCode(
                        findViewById<EditText>(R.id.etPhone)
                            .text.toString(), callback = this
                    )
            }

        // A local var captured by both lambdas, so the selection callback can dismiss the dialog
        // it was shown in.
        var cityDialog: Dialog? = null

        findViewById<TextView>(R.id.etCity)
            .setOnClickListener {
                val cityChoiceLayout = CityChoiceLayout(
                    this,
                    callback = object : CityChoiceLayout.SelectionCallback {
                        override fun onSelected(
                            any: Any,
                            choiceList: List<CityBean>
                        ) {
                            // Picks with fewer than three levels are ignored and the dialog stays
                            // open. Only the first two names are shown, e.g. "A-B".
                            if (choiceList.size < 3)
                                return
                            findViewById<TextView>(R.id.etCity)
                                .text = choiceList[0].name + "-" + choiceList[1].name
                            cityDialog?.dismiss()
                        }

                    }
                )
                cityDialog = DialogManager
                    .showBottomListDialog(this, cityChoiceLayout)
            }
        findViewById<TextView>(R.id.etAnimal)
            .setOnClickListener {
                // Every tap refetches the tree. On success the drawer opens with the previous
                // choice restored.
                fetchAnimalTree()
            }
        findViewById<ImageView>(R.id.ivCard1)
            .setOnClickListener {
                openImagePickerFor(REQUEST_CODE1)

            }
        findViewById<ImageView>(R.id.ivCard2)
            .setOnClickListener {
                openImagePickerFor(REQUEST_CODE2)

            }

        findViewById<ImageView>(R.id.ivNgo1)
            .setOnClickListener {
                openImagePickerFor(REQUEST_CODE3)
            }

        findViewById<TextView>(R.id.btCommit)
            .setOnClickListener {
                submitRealNameForm()
            }
        animalLive.observe(this, Observer {
            findViewById<TextView>(R.id.etAnimal).text = it.cnName
        })
        // Letter filters on the two name fields are added only for a new form, not in edit mode.
        if (edit) {
            loadAuthDetail()
        } else {
            val userInfo = UserManager
                .getUserInfo()
            findViewById<EditText>(R.id.etPhone)
                .setText(userInfo?.phone)
            InputFilters.addLetterFilter(findViewById(R.id.etNameNgo))
            InputFilters.addLetterFilter(findViewById(R.id.etName))
        }
    }

    /**
     * 图片验证码弹窗
     */
    override fun onCodeSent() {
        // Masks the phone by keeping the first three characters and everything from index 7. For
        // "13812345678" this gives "138****5678".
        val title = "实名认证"
        val mobile: String? = findViewById<EditText>(R.id.etPhone).text.toString()
        val message = "将给手机" + mobile?.substring(0, 3) + "****" +
                mobile?.substring(7, mobile!!.length) + "发送验证码"
        val view = View.inflate(this, R.layout.dialog_layout_picture_code, null)
        if (view != null) {
            // The URL carries the phone and the same SMS type. It is loaded without cache, so each
            // load and each tap on the image fetches a fresh picture.
            val codeUrl = "https://api.petcare.example/v2/base/pictureCode?mobile=" + mobile +
                    "&smsTypeEnum=REALAUTH"
            view.findViewById<ImageView>(R.id.ivPictureCode).loadImage(codeUrl, useCache = false)
            DialogManager.showCustomDialog(
                this, title, message, view, {},
                onConfirm = object : DialogManager.Listeners.OnConfirmListener {
                    // An empty picture code keeps the dialog open with a toast. Otherwise the SMS
                    // request is sent again with the code, and the dialog closes.
                    override fun onConfirm(dialog: DialogFragment) {
                        val pictureCode =
                            view.findViewById<EditText>(R.id.etPictureCode).text.toString().trim()
                        if (TextUtils.isEmpty(pictureCode)) {
                            showToast("请输入图片验证码")
                            return
                        }
                        findViewById<CodeTextView>(R.id.btCheckCode)
                            .sendCode(mobile!!, pictureCode, this@RealNameNgoActivity)
                        dialog.dismiss()
                    }
                },
                cancelable = false
            )
            view.findViewById<ImageView>(R.id.ivPictureCode).setOnClickListener {
                view.findViewById<ImageView>(R.id.ivPictureCode).loadImage(codeUrl, useCache = false)
            }
        }
    }

    /**
     * 打开图片选择
     */
    private fun openImagePickerFor(requestCode: Int) {
        // Allows a single pick with camera and preview. The result returns through
        // onActivityResult under the given requestCode.
        val builder = ImageSelector.builder()
        builder.useCamera(true)
        builder.setSingle(true)
        builder.setMaxSelectCount(1)
        builder.canPreview(true)
        builder.start(this, requestCode)
    }

    /**
     * Set to the loaded record's animalId as text.
     */
    private var pushA = ""

    private fun loadAuthDetail() {
        // Loads the saved record for the value 3 and fills the form with it. The error consumer is
        // empty, so a failed load leaves the form blank. The disposable goes to addDispose.
        val b = ApiClient.getService(AuthApi::class.java)
            .getAuthDetail(3)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer<UserAuthDetailBean> {
                this.pushA = it.animalId.toString()
                fillAuthDetail(it)
            }, Consumer {
            })
        addDispose(b)
    }

    /**
     * 回填已提交的认证信息
     */
    private fun fillAuthDetail(bean: UserAuthDetailBean) {
        findViewById<EditText>(R.id.etPhone).setText(bean.mobile)
        findViewById<EditText>(R.id.etName).setText(bean.operator)
        findViewById<EditText>(R.id.etAccountNo).setText(bean.papersNum)
        findViewById<EditText>(R.id.etNameNgo).setText(bean.orgName)
        findViewById<TextView>(R.id.etCity).text = bean.orgCity
        // Saved trees go into selectedAnimals, so opening the drawer re-checks them by id.
        if (bean.animalTrees != null && bean.animalTrees?.isNotEmpty()!!) {
            findViewById<TextView>(R.id.etAnimal).text = "已守护"
            selectedAnimals = bean.animalTrees as MutableList<AnimalAuthTreeBean>
        } else {
            findViewById<TextView>(R.id.etAnimal).text = ""
        }
        // Stored paths go into images. Their tags stay unset, so submit sends these paths
        // unchanged unless a slot is re-picked.
        images[0] = bean.operatorIdCardImgFront.toString()
        images[1] = bean.operatorIdCardImgRear.toString()
        images[2] = bean.papersImgUrl.toString()
        // loadNetImage fetches a viewable URL for each stored path and loads it into the slot
        // chosen by its index.
        findViewById<ImageView>(R.id.ivCard1)
            .loadImage(loadNetImage(bean.operatorIdCardImgFront.toString(), 0))
        findViewById<ImageView>(R.id.ivCard2)
            .loadImage(loadNetImage(bean.operatorIdCardImgRear.toString(), 1))
        findViewById<ImageView>(R.id.ivNgo1)
            .loadImage(loadNetImage(bean.papersImgUrl.toString(), 2))
    }

    /**
     * 获取图片地址并显示到对应位置
     */
    private fun loadNetImage(path: String, index: Int) {
        // Resolves the path to a URL for display. Index 0, 1 and 2 map to the three slots, and any
        // other index is ignored. Errors are dropped.
        val b = ApiClient.getService(AuthApi::class.java)
            .getUploadViewUrl(path)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(Consumer<String> {
                when (index) {
                    0 -> findViewById<ImageView>(R.id.ivCard1).loadImage(it)
                    1 -> findViewById<ImageView>(R.id.ivCard2).loadImage(it)
                    2 -> findViewById<ImageView>(R.id.ivNgo1).loadImage(it)
                }
            }, Consumer {
            })
        addDispose(b)
    }

    /**
     * 刷新第一层分类全选图标
     */
    private fun refreshOneAnimalAllIcon() {
        // Starts true only for a non-empty list, so an empty tree shows the unchecked icon. One
        // unchecked row makes it false.
        var firstAllCheck = firstLevelAnimals.isNotEmpty()
        for (aa in firstLevelAnimals) {
            if (!aa.checked) {
                firstAllCheck = false
                break
            }
        }
        mAllFirstHasSelect = firstAllCheck
        if (firstAllCheck) {
            findViewById<TextView>(R.id.tvAllFirstLevel)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(
                        R.drawable.ic_animal_checked, this
                    ), null
                )
        } else {
            findViewById<TextView>(R.id.tvAllFirstLevel)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(
                        R.drawable.ic_animal_unchecked, this
                    ), null
                )
        }
    }

    /**
     * 刷新第二层分类全选图标
     */
    private fun refreshSecondAnimalAllIcon() {
        // Same test for the second level. When every child is checked, the first-level flag and
        // icon are also set on, without looking at the parents.
        var secondAllCheck = secondLevelAnimals.isNotEmpty()
        for (aa in secondLevelAnimals) {
            if (!aa.checked) {
                secondAllCheck = false
                break
            }
        }
        mAllSecondHasSelect = secondAllCheck
        if (secondAllCheck) {
            findViewById<TextView>(R.id.tvAllSecondLevel)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    getDrawable(R.drawable.ic_animal_checked, this), null
                )
            mAllFirstHasSelect = true
            findViewById<TextView>(R.id.tvAllFirstLevel)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    getDrawable(
                        R.drawable.ic_animal_checked, this
                    ), null
                )
        } else {
            findViewById<TextView>(R.id.tvAllSecondLevel)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    getDrawable(R.drawable.ic_animal_unchecked, this), null
                )
        }

    }

    /**
     * 刷新
     */
    private fun resetAnimalSelection() {
        // Opens the drawer and rebuilds both lists from firstLevelAnimals. It clears all checks,
        // re-applies selectedAnimals by id, then flattens the children.
        findViewById<DrawerLayout>(R.id.drawerLayout)
            .openDrawer(Gravity.LEFT)
        secondLevelAnimals.clear()
        firstLevelAdapter.setData(firstLevelAnimals)
        firstLevelAnimals.forEach { first ->
            first.checked = false
            first.animalChild?.forEach {
                it.checked = false
            }
        }
        // Matching goes by id because selectedAnimals may hold beans from an earlier fetch or from
        // the saved record. Example: a saved parent 2 with child 7 checks parent 2 and its child 7
        // in the new tree.
        if (selectedAnimals.isNotEmpty()) {
            selectedAnimals.forEach { netFirst ->
                firstLevelAnimals.forEach { first ->
                    if (netFirst.id == first.id) {
                        first.checked = true
                        netFirst.animalChild?.forEach { netSecond ->
                            first.animalChild?.forEach { second ->
                                if (netSecond.id == second.id) {
                                    second.checked = true
                                }
                            }
                        }
                    }
                }
            }
        }
        // Children are appended parent by parent in tree order, with parentName copied from the
        // parent. No sorting happens until a row is clicked.
        firstLevelAnimals.forEach { one ->
            if (one.animalChild?.isNotEmpty() == true) {
                one.animalChild?.forEach {
                    it.parentName = one.name
                    secondLevelAnimals.add(it)
                }
            }
        }
        secondLevelAdapter.setData(secondLevelAnimals as List<Any>)
        firstLevelAdapter.notifyDataSetChanged()
        secondLevelAdapter.notifyDataSetChanged()
    }


    private fun submitRealNameForm() {
        // Copied before any check, so placeholders written later don't change images.
        uploadImages = ArrayList(images)
        // Checks run in this order and stop at the first failure with a toast. Among the photos,
        // the certificate is checked before the two ID card sides.
        if (!findViewById<AgreementView>(R.id.viewAgreement).isAgreed())
            return showToast("请先阅读并同意用户协议")
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        if (phone.isEmpty())
            return showToast("请输入手机号码")
        val phoneCode = findViewById<EditText>(R.id.etCheckCode).text.toString()
        if (phoneCode.isEmpty())
            return showToast("请输入验证码")
        val name = findViewById<EditText>(R.id.etName).text.toString()
        if (name.isEmpty())
            return showToast("请输入运营者姓名")
        val nameNgo = findViewById<EditText>(R.id.etNameNgo).text.toString()
        if (nameNgo.isEmpty())
            return showToast("请输入机构名")
        val accountNo = findViewById<EditText>(R.id.etAccountNo).text.toString()
        if (accountNo.isEmpty())
            return showToast("请输入机构证件代码")
        val city = findViewById<TextView>(R.id.etCity).text.toString()
        if (city.isEmpty())
            return showToast("请选择城市")
        val animal = findViewById<TextView>(R.id.etAnimal)
        // This relies on the "已守护" marker written on confirm or when the saved record is filled
        // in.
        if (animal.text.toString().isEmpty()) {
            return showToast("请选择守护类目")
        }
        if (images[2].isEmpty())
            return showToast("请上传机构证件")
        if (images[0].isEmpty())
            return showToast("请上传身份证")
        if (images[1].isEmpty())
            return showToast("请上传身份证")

        val params = ArrayMap<String, Any>()
        params["mobile"] = phone
        params["operator"] = name
        params["papersNum"] = accountNo
        params["orgName"] = nameNgo
        params["orgCity"] = city
        params["code"] = phoneCode
        val phoneCodeId = findViewById<CodeTextView>(R.id.btCheckCode).smsCodeId
        // smsCodeId is null until a code was sent, and an empty string is sent then.
        params["smsId"] = phoneCodeId ?: ""
        val authDetailsList = arrayListOf<Any>()
        // Each parent becomes {id, name, animalChild}, and each child becomes {id, name,
        // animalChild: []}.
        selectedAnimals.forEach { first ->
            val item = ArrayMap<String, Any>()
            item["id"] = first.id
            item["name"] = first.name
            val childs = arrayListOf<Any>()
            first.animalChild?.forEach {
                val ci = ArrayMap<String, Any>()
                ci["id"] = it.id
                ci["name"] = it.name
                ci["animalChild"] = arrayListOf<Any>()
                childs.add(ci)
            }
            item["animalChild"] = childs
            authDetailsList.add(item)
        }
        params["animalTrees"] = authDetailsList
        // 未重新选择的图片沿用原地址，不再上传
        if (findViewById<ImageView>(R.id.ivCard1).getTag(R.id.image_tag) == null) {
            params["operatorIdCardImgFront"] = images[0]
            uploadImages[0] = "place_holder"
        }
        if (findViewById<ImageView>(R.id.ivCard2).getTag(R.id.image_tag) == null) {
            params["operatorIdCardImgRear"] = images[1]
            uploadImages[1] = "place_holder"
        }
        if (findViewById<ImageView>(R.id.ivNgo1).getTag(R.id.image_tag) == null) {
            params["papersImgUrl"] = images[2]
            uploadImages[2] = "place_holder"

        }

        // The upload result is read by position to match uploadImages. Each returned path other
        // than "place_holder" overwrites its param, and the size checks guard shorter results.
        // flatMap runs submitAuth only after the upload emits.
        val b = UploadImageUtil.uploadFiles(
            uploadImages,
            13
        ).flatMap {
            if (it.isNotEmpty()) {
                if (it[0].path != "place_holder") {
                    params["operatorIdCardImgFront"] = it[0].path
                }
                if (it.size > 1 && it[1].path != "place_holder") {
                    params["operatorIdCardImgRear"] = it[1].path
                }
                if (it.size > 2 && it[2].path != "place_holder") {
                    params["papersImgUrl"] = it[2].path
                }

            }
            ApiClient.getService(AuthApi::class.java)
                .submitAuth(params)
                .compose(LoadingTransformers.unwrapBean())
        }
            .compose(
                LoadingTransformers.loading(
                    this,
                    true
                )
            )
            .subscribe(Consumer<String> {
                // On success the status screen opens as pending, UpdateAuthEvent is posted, and this
                // screen closes.
                val bean = UserAuthStatusBean()
                // The status bean is built locally rather than read from the response, so the
                // status screen opens already in the pending state.
                bean.authType = 3
                bean.status = "AUDITIING"
                RealNameStatusActivity.start(this, bean)
                showToast("NGO认证提交成功")
                UpdateAuthEvent().apply {
                    post()
                }
                finish()
            }, Consumer {
                // A failure only prints the stack trace. The screen stays open with the form
                // intact.
                it.printStackTrace()

            })
        addDispose(b)
    }

    private fun fetchAnimalTree() {
        // Fetches the category tree under a loading dialog and stores it in firstLevelAnimals
        // before resetAnimalSelection runs. Errors are dropped, so the drawer then stays shut.
        val b = ApiClient.getService(ZoomApi::class.java)
            .getAnimalAuthTree()
            .compose(LoadingTransformers.unwrapBean())
            .compose(LoadingTransformers.loading(this, true))
            .subscribe(Consumer<List<AnimalAuthTreeBean>> {
                firstLevelAnimals = it
                resetAnimalSelection()
            }, Consumer {
            })
        addDispose(b)
    }

    companion object Launcher {

        /**
         * edit defaults to false and travels as the "EDIT" extra.
         */
        fun start(context: Context, edit: Boolean = false) {
            context.startActivity(Intent(context, RealNameNgoActivity::class.java)
                .apply {
                    putExtra("EDIT", edit)
                })
        }
    }
}
