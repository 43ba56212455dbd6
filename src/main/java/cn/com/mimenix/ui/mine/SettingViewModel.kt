/*
 * Holds the settings screen's observable state: cache-size text, the two toggles, and the latest
 * version result.
 */
package cn.com.mimenix.ui.mine

import androidx.lifecycle.MutableLiveData
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.UpdateVersionBean

class SettingViewModel : BaseViewModel() {

    val title = MutableLiveData("提醒一次")
    /**
     * Placeholder shown until showCacheText posts the real size.
     */
    val cacheSize = MutableLiveData("0KB")
    val noticeVoice = MutableLiveData(false)
    val push = MutableLiveData(true)
    /**
     * Has no initial value, so its observer stays silent and version clicks do nothing until a
     * response is stored.
     */
    val updateVersion = MutableLiveData<UpdateVersionBean>()
}
