/*
 * A form for adding a new address or editing an existing one, chosen by whether start receives a
 * bean. start writes the FLAG_TYPE and FLAG_ADDRESS extras, whose keys the annotated fields carry.
 * initData2 sets the title from flagType, wires the region picker and the save button, and fills
 * in the form when an address was passed. saveAddress checks the fields, builds the request map,
 * and sends an add or an update depending on whether address is null. On success it posts
 * AddressEvent so the list screen reloads, then closes.
 */
package cn.com.mimenix.ui.mine.address

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.collection.ArrayMap
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.event.AddressEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.AddressApi
import app.address.AddressChoiceView
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserAdderssBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.Flowable
import io.reactivex.functions.Consumer

class EditAddressDetailActivity : BaseActivity() {

    override fun getLayoutId2(): Int
        = R.layout.activity_edit_address_detail

    companion object Launcher {

        /**
         * 启动地址编辑页面
         * @param bean 如果有表示是编辑模式
         */
        fun start(context: Context, bean: UserAdderssBean? = null) {
            val intent = Intent(context, EditAddressDetailActivity::class.java)
            // FLAG_TYPE only drives the title; add versus update is decided by whether address is
            // null, and both values come from the same bean, so they agree.
            intent.putExtra("FLAG_TYPE", if (bean == null) "FLAG_TYPE_ADD" else "FLAG_TYPE_EDIT")
            intent.putExtra("FLAG_ADDRESS", bean)
            context.startActivity(intent)
        }
    }

    @BindKey("FLAG_TYPE")
    var flagType: String = "FLAG_TYPE_ADD"

    @BindKey("FLAG_ADDRESS")
    var address: UserAdderssBean? = null

    override fun initView2() {
    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle(if (flagType == "FLAG_TYPE_ADD") "添加新的收货地址" else "修改收货地址")
        toolbar.setActionBack {
            onBackPressed()
        }

        findViewById<TextView>(ResIds.etCity).setOnClickListener {
            val choiceView = AddressChoiceView(this)
            DialogManager.instance.showFragmentDialog(supportFragmentManager, "请选择所在地区", view = choiceView, okClick = {
                if (choiceView.choiceCityList.size >= 4) {
                    val cityView = findViewById<TextView>(ResIds.etCity)
                    cityView.setText("${choiceView.choiceCityList[0].name}-${choiceView.choiceCityList[1].name}-${choiceView.choiceCityList[2].name}")
                }
            })
        }

        findViewById<TextView>(ResIds.btSave).setOnClickListener {
            saveAddress()
        }

        // Prefill runs only in edit mode.
        if (address != null) {
            fillForm()
        }
    }

    /**
     * 保存地址
     */
    private fun saveAddress() {
        val name = findViewById<EditText>(ResIds.etName).text.toString()
        val phone = findViewById<EditText>(ResIds.etPhone).text.toString()
        val city = findViewById<TextView>(ResIds.etCity).text.toString()
        val street = findViewById<EditText>(ResIds.etStreet).text.toString()
        val detail = findViewById<EditText>(ResIds.etAddress).text.toString()
        // Checks run in order and only the first empty field is reported. Street is optional, and
        // phone is checked only for emptiness.
        when {
            name.isEmpty() -> showMessage("请填写收货人姓名")
            phone.isEmpty() -> showMessage("请填写正确的联系电话")
            city.isEmpty() -> showMessage("请选择地区")
            detail.isEmpty() -> showMessage("请填写详细地址")
            else -> {
                val params = ArrayMap<String, Any?>()
                params.put("area", city)
                params.put("detailAddr", detail)
                // id is sent only when editing an existing address.
                address?.let {
                    params.put("id", it.id)
                }
                params.put("isDefault", findViewById<CheckBox>(ResIds.btDefault).isChecked)
                params.put("mobile", phone)
                params.put("street", street)
                params.put("username", name)
                // The "" seed is ignored; it lets flatMap pick add or update so both calls share
                // one loading transformer and subscriber.
                val disposable = Flowable.just("")
                        .flatMap {
                            if (address == null) {
                                ApiClient.getService(AddressApi::class.java)
                                        .addAddress(params).map(ResultUnwrapper())
                            } else {
                                ApiClient.getService(AddressApi::class.java)
                                        .updateAddress(params).map(ResultUnwrapper())
                            }
                        }
                        .compose(LoadingTransformers.loading(this))
                        .subscribe(Consumer {
                            //通知刷新界面
                            AddressEvent().post()
                            // Errors reach an empty consumer, so the form stays open with its
                            // input intact.
                            finish()
                        }, Consumer {
                        })
                addDispose(disposable)
            }
        }

    }


    /**
     * area goes straight into the city field, so saving without reopening the picker resends the
     * same area text.
     */
    private fun fillForm() {

        address?.let {
            findViewById<EditText>(ResIds.etName).setText(it.username)
            findViewById<EditText>(ResIds.etPhone).setText(it.mobile)
            findViewById<TextView>(ResIds.etCity).text = it.area
            findViewById<EditText>(ResIds.etStreet).setText(it.street)
            findViewById<EditText>(ResIds.etAddress).setText(it.detailAddr)
            setDefaultChecked(it.isDefault)
        }

    }

    /**
     * Sets the default-address checkbox that saveAddress later reads as isDefault.
     */
    fun setDefaultChecked(default: Boolean) {
        findViewById<CheckBox>(ResIds.btDefault).isChecked = default
    }

}
