/*
 * Shows and edits the current user's profile. MineViewModel loads the user, and fillFormFromUser
 * copies its fields into EditInfoViewModel LiveData. Observers render those fields, and the
 * dialogs and pickers write back into the same LiveData. Saving reads all of them, uploads a newly
 * picked avatar first when there is one, and then calls UserApi.updateProfile. vm is created in
 * initView2, and the handlers set up in initData2 depend on it, so they need it to exist before
 * they run.
 */
package cn.com.mimenix.ui.mine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.db.CityTable
import cn.com.mimenix.ui.mine.vm.MineViewModel
import cn.com.mimenix.util.parse.BindKey
import com.donkingliang.imageselector.utils.ImageSelector

import app.address.AddressChoiceView
import app.address.DateWheelPicker
import app.base.BaseActivity
import app.cache.AppCache
import app.event.UpdateUserInfoEvent
import app.net.ApiClient
import app.api.UserApi
import app.util.LoadingTransformers
import app.util.InputFilters
import app.util.getDrawableEx as getDrawableCompat
import app.util.loadImage
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import app.util.upload.UploadRepository

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_edit_info.*

class EditInfoActivity : BaseActivity() {

    // Tagged with the same "USER_DATA" key that start() uses for its extra; each userInfo emission
    // overwrites it, and fillFormFromUser then reads it with !!, so it must be non-null there.
    @JvmField
    @BindKey("USER_DATA")
    var userData: UserBean? = null

    override fun getLayoutId2() = R.layout.activity_edit_info
    private lateinit var mineViewModel: MineViewModel
    lateinit var vm: EditInfoViewModel
    // Becomes true only after an image is picked in onActivityResult; submitProfile uploads the
    // avatar only when this is true.
    private var headChanged = false

    override fun initView2() {
        vm = EditInfoViewModel()
        // A path with no "http" from a user that has not picked a new image is sent through
        // AppCache.instance.toFullUrl before loading; "http" URLs and locally picked files load as
        // they are.
        vm.headUrl.observe(this, Observer { path ->
            if (!path.contains("http") && !headChanged) {
                ivEditHead.loadImage(
                        AppCache.instance.toFullUrl(path).toString(),
                        R.drawable.ic_mine_head_default,
                        R.drawable.ic_mine_head_default,
                        true
                )
            } else {
                ivEditHead.loadImage(
                        path,
                        R.drawable.ic_mine_head_default,
                        R.drawable.ic_mine_head_default,
                        true
                )
            }
        })


        // errorMessage carries the nickname; a null or empty value shows a placeholder hint
        // instead.
        vm.errorMessage.observe(this, Observer {
            tvEditName.text = it
            if (it.isNullOrEmpty()) {
                tvEditName.hint = "未设置"
            }
        })

        vm.sourceValue.observe(this, Observer {
            tvEditSignature.text = it
        })

        // inputText holds "男" or "女" and drives the two radio icons.
        vm.inputText.observe(this, Observer {
            updateSexIcons(it)
        })
        // hintText holds the birthday shown as the row text; resultText below holds the city.
        vm.hintText.observe(this, Observer {
            tvEditBirthday.text = it
        })
        vm.resultText.observe(this, Observer {
            tvEditCity.text = it
        })
    }

    override fun initData2() {
        mineViewModel = getViewModel(MineViewModel::class.java)
        mineViewModel.setView(this)
        toolbar.apply {
            initStatusBarWhite(this)
            title = "编辑资料"
            setActionBack { onBackPressed() }
        }
        btEditSave.setOnClickListener {
            submitProfile()
        }
        // Request code 101 must match the check in onActivityResult; the selector allows a single
        // cropped image, with camera and no preview.
        itemEditHead.setOnClickListener {
            val selector = ImageSelector.builder()
            selector.setCrop(true)
            selector.useCamera(true)
            selector.setSingle(true)
            selector.canPreview(false)
            selector.start(this@EditInfoActivity, 101)
        }
        itemEditName.setOnClickListener {
            showNameDialog()
        }
        itemEditSignature.setOnClickListener {
            showSignatureDialog()
        }
        // The sex buttons only set inputText; its observer redraws the icons, and submitProfile
        // maps the value to "0" or "1".
        btEditSexM.setOnClickListener {
            vm.inputText.value = "男"
        }
        btEditSexF.setOnClickListener {
            vm.inputText.value = "女"
        }
        itemEditBirthday.setOnClickListener {
            // the birthday can only be set while it is still empty
            if (TextUtils.isEmpty(tvEditBirthday.text)) {
                // The picker opens only after the warning is accepted, and it starts from the
                // current hintText.
                DialogManager.instance.showContextDialogWithOk(this,
                        "生日只可设置一次，请谨慎操作 ",
                        okClick = {
                            DateWheelPicker(
                                    this,
                                    object : DateWheelPicker.DateSelectListener {
                                        override fun onDateSelected(date: String) {
                                            // Once a date is set the birthday text is non-empty,
                                            // so later taps on this row do nothing.
                                            vm.hintText.value = date
                                        }
                                    },
                                    date = vm.hintText.value
                            )
                        }
                )
            }
        }
        itemEditCity.setOnClickListener {
            // Declared before the view so the listener can dismiss it; it is only assigned once
            // showBottomListDialog returns.
            var dialog: Dialog? = null
            val view = AddressChoiceView(this, listener = object : AddressChoiceView.SelectionListener {


                override fun onSelected(any: Any, choiceList: List<CityTable>) {
                    // Selections with fewer than four levels are ignored; only the first three
                    // names are joined, so names A, B, C, D give "A-B-C".
                    if (choiceList.size < 4) return
                    vm.resultText.value = "${choiceList[0].name}-${choiceList[1].name}-${choiceList[2].name}"
                    dialog?.dismiss()
                }
            })
            dialog = DialogManager.instance.showBottomListDialog(this, view)
        }

        // Each userInfo emission refills the whole form, which replaces any edits not yet saved.
        mineViewModel.refreshUserInfo()
        mineViewModel.userInfo.observe(this, Observer {
            userData = it
            fillFormFromUser()
        })


    }

    // Birthday "1990-05-01 00:00:00" becomes "1990/05/01"; a null birthday leaves hintText
    // unchanged. Gender 0 maps to "男" and any other value to "女".
    private fun fillFormFromUser() {
        vm.headUrl.value = userData!!.avatarUrl ?: ""
        vm.errorMessage.value = userData!!.nickname
        userData!!.birthday?.let {
            vm.hintText.value = it.split(" ")[0].replace("-", "/")
        }
        vm.resultText.value = userData!!.city
        vm.sourceValue.value = userData!!.intro
        vm.inputText.value = if (userData!!.gender == 0) "男" else "女"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stores the first selected path and flags it so that submitProfile uploads it.
        if (resultCode == RESULT_OK && requestCode == 101) {
            vm.headUrl.value = data?.getStringArrayListExtra("select_result")?.firstOrNull()
            headChanged = true
        }
    }

    private fun submitProfile() {
        // "sex" is "0" for "男" and "1" otherwise, which mirrors the gender mapping in
        // fillFormFromUser; null nickname and intro become "".
        val params = ArrayMap<String, Any?>().apply {
            put("area", vm.resultText.value)
            put("avatarUrl", vm.headUrl.value)
            put("birthday", vm.hintText.value)
            put("sex", if ("男" == vm.inputText.value) "0" else "1")
            put("username", vm.errorMessage.value ?: "")
            put("myIntroduce", vm.sourceValue.value ?: "")
        }
        // Without a new non-empty avatar the chain passes "" on, and params keeps headUrl as the
        // avatar; otherwise the upload result's path takes its place.
        val obs = Flowable.just(headChanged)
                .flatMap {
                    if (it && vm.headUrl.value!!.isNotEmpty()) UploadRepository.uploadFile(vm.headUrl.value!!, 11).map(PathExtractor)
                    else Flowable.just("")
                }
                .flatMap {
                    // An empty upload path, from PathExtractor mapping a null path, also leaves
                    // the original headUrl value in params.
                    if (it.isNotEmpty()) params["avatarUrl"] = it
                    ApiClient.instance.getService(UserApi::class.java).updateProfile(params)
                            .compose(LoadingTransformers.instance.applySchedulers())
                }
                .compose(LoadingTransformers.instance.loading(this, true))
                .subscribe(Consumer {
                    // Only code 200 closes the screen and posts UpdateUserInfoEvent; otherwise the server
                    // message is shown and the form stays open.
                    if (it.code == 200) {
                        showToast("修改成功")
                        UpdateUserInfoEvent().post()
                        finish()
                    } else {
                        showToast(it.message)
                    }
                }, ErrorLogger)
        addDispose(obs)
    }

    private fun showNameDialog() {
        // The single-line field is shown, limited to 12 characters plus the special-character
        // filter, and prefilled from the displayed nickname.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_content_input, null) ?: return
        view.findViewById<EditText>(R.id.etDialogSingle).makeVisible()
        InputFilters.addSpecialCharFilter(view.findViewById<EditText>(R.id.etDialogSingle),
                InputFilter.LengthFilter(12))
        view.findViewById<EditText>(R.id.etDialogSingle).setText(tvEditName.text.toString())
        DialogManager.instance.showFragmentDialog(
                supportFragmentManager,
                title = "编辑昵称",
                content = SpanTextBuilder().apply {
                    append("昵称不超过${12}个字符", textColor = app.util.getColor(R.color.colorTextE14724))
                }.build(),
                view = view,
                okClick = NoOpAction,
                listener = object : DialogManager.FragmentDialog.OnConfirmListener {
                    // autoDismiss is false and okClick does nothing, so this listener alone
                    // handles confirmation; empty input only shows a toast and leaves the nickname
                    // unchanged.
                    override fun onConfirm(dialog: DialogFragment) {
                        if (view.findViewById<EditText>(R.id.etDialogSingle).text.toString().isEmpty()) {
                            showToast("请输入昵称")
                            return
                        }
                        vm.errorMessage.value = view.findViewById<EditText>(R.id.etDialogSingle).text.toString()
                    }
                },
                autoDismiss = false
        )
    }

    private fun showSignatureDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_content_input, null) ?: return
        // The multi-line group is shown, limited to 30 characters and prefilled from sourceValue.
        view.findViewById<Group>(R.id.groupInputMulti).makeVisible()
        view.findViewById<EditText>(R.id.etDialogMulti).setText(vm.sourceValue.value)
        view.findViewById<EditText>(R.id.etDialogMulti).filters = arrayOf(
                InputFilter.LengthFilter(30))
        view.findViewById<EditText>(R.id.etDialogMulti).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // strip line breaks from the introduction
                for (i in s.length downTo 1) {
                    if ("\n" == s.subSequence(i - 1, i).toString()) {
                        s.replace(i - 1, i, "")
                    }
                }
                view.findViewById<TextView>(R.id.tvDialogMultiDesc).text = "${s.length}/${30}"


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        DialogManager.instance.showFragmentDialog(
                supportFragmentManager,
                title = "请填写自我介绍",
                content = SpanTextBuilder().apply {
                    append("不超过${30}个字符", textColor = app.util.getColor(R.color.colorTextE14724))
                }.build(),
                view = view,
                okClick = {
                    vm.sourceValue.value = view.findViewById<EditText>(R.id.etDialogMulti).text.toString()
                }
        )
    }

    private fun updateSexIcons(sex: String) {
        val sexChecked = getDrawableCompat(R.drawable.ic_radio_checked)
        val sexUnCheck = getDrawableCompat(R.drawable.ic_radio_uncheck)
        // setCompoundDrawables uses each drawable's bounds, so bounds are set to the minimum size
        // first; a value other than "男" or "女" leaves both icons unchecked.
        sexChecked.setBounds(0, 0, sexChecked.minimumWidth, sexChecked.minimumHeight)
        sexUnCheck.setBounds(0, 0, sexUnCheck.minimumWidth, sexUnCheck.minimumHeight)
        val dM = if ("男" == sex) sexChecked else sexUnCheck
        val dF = if ("女" == sex) sexChecked else sexUnCheck
        btEditSexM.setCompoundDrawables(dM, null, null, null)
        btEditSexF.setCompoundDrawables(dF, null, null, null)

    }

    companion object {
        /**
         * Passes data under "USER_DATA", the key on the userData field.
         */
        fun start(context: Context, data: UserBean?) {
            val launcher = Intent(context, EditInfoActivity::class.java)
            launcher.putExtra("USER_DATA", data)
            context.startActivity(launcher)
        }
    }

}
