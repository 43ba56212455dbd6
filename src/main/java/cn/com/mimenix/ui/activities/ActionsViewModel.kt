/*
 * Loads one action's detail and submits sign-ups, and reports results through LiveData that an
 * observer reads. loadDetail builds an NgoInfoBean from the "ngoInfo" map in the response's dict,
 * attaches it to the detail bean and posts the bean. signUp posts the message it gets from the
 * server.
 */
package cn.com.mimenix.ui.activities

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData

import app.net.ApiClient
import app.api.ActApi as ActivityApi
import app.util.LoadingTransformers
import app.util.logMessage

import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.ActionsDetailBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.NgoInfoBean

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.functions.Consumer

class ActionsViewModel : BaseViewModel() {
    val detailLiveData = MutableLiveData<ActionsDetailBean>()
    val messageLiveData = MutableLiveData<String>()

    fun loadDetail(actId: String) {
        val disposable = ApiClient.getService(ActivityApi::class.java)
            .getActDetail(actId)
            .compose(LoadingTransformers.instance.applySchedulers())
            .subscribe(Consumer<BaseDictBean<ActionsDetailBean, ArrayMap<String, Any>>> { response ->
                try {
                    // Only codes 200 and 0 count as success.
                    if (response.code == 200 || response.code == 0) {
                        val dict = response.dict
                        val detailBean = response.data
                        val ngoInfoData = dict!!["ngoInfo"] as LinkedTreeMap<String, Any>
                        val ngoInfoBean = NgoInfoBean()
                        // Gson reads numbers in untyped maps as Double, so 12.0 becomes 12 here.
                        ngoInfoBean.id = (ngoInfoData["id"] as Double).toInt()
                        ngoInfoBean.name = ngoInfoData["name"] as String
                        // Only avatar and introduce may be null; a missing id, name, fans,
                        // activities or concerned throws, and the catch logs it without posting
                        // anything.
                        ngoInfoBean.avatar = ngoInfoData["avatar"] as String?
                        ngoInfoBean.introduce = ngoInfoData["introduce"] as String?
                        ngoInfoBean.fans = (ngoInfoData["fans"] as Double).toInt()
                        ngoInfoBean.activities = (ngoInfoData["activities"] as Double).toInt()
                        ngoInfoBean.concerned = ngoInfoData["concerned"] as Boolean
                        detailBean!!.ngoInfo = ngoInfoBean
                        detailLiveData.setValue(detailBean)
                    } else {
                        // Other codes are only logged, and detailLiveData keeps its previous
                        // value.
                        logMessage(response.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Consumer<Throwable> { logMessage(it.message ?: it.toString()) })
        addDisposable(disposable)
    }

    fun signUp(
        actId: String,
        name: String = "",
        idcard: String = ""
    ) {
        // actId is always sent, while name and idcard are left out when they are empty.
        val map: ArrayMap<String, Any> = ArrayMap<String, Any>().apply {
            put("actId", actId)
            if (name.isNotEmpty()) put("name", name)
            if (idcard.isNotEmpty()) put("idcard", idcard)
        }
        val disposable = ApiClient.getService(ActivityApi::class.java)
            .applyAct(map)
            .compose(LoadingTransformers.instance.unwrapBean())
            .compose(LoadingTransformers.instance.loading(view?.getCxt()!!, true))
            .subscribe(Consumer<String> { message ->
                messageLiveData.setValue(message)
            }, Consumer<Throwable> { })
        addDisposable(disposable)
    }
}
