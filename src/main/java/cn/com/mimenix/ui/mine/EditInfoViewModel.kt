/*
 * Holds profile-editing state as LiveData. headUrl, inputText, hintText and resultText start as
 * empty strings, while errorMessage and sourceValue start with no value.
 */
package cn.com.mimenix.ui.mine

import androidx.lifecycle.MutableLiveData
import cn.com.mimenix.base.BaseViewModel

class EditInfoViewModel : BaseViewModel() {
    val headUrl = MutableLiveData<String>("")
    val errorMessage = MutableLiveData<String>()
    val sourceValue = MutableLiveData<String>()
    val inputText = MutableLiveData<String>("")
    val hintText = MutableLiveData<String>("")
    val resultText = MutableLiveData<String>("")
}
