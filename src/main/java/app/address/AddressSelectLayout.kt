/*
 * Holds the views and state for picking an address in three levels. setData records the level and,
 * for level 0, 1 or 2, calls the matching loader on the view model; other levels call none. It
 * then clears the adapter's rows and scrolls the list back to the top. The LiveData returned by
 * the loaders is not kept here.
 */
package app.address

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.db.CityTable
import androidx.lifecycle.MutableLiveData
import kotlinx.android.synthetic.main.layout_address_choice.view.*

@SuppressLint("ViewConstructor")
class AddressSelectLayout private constructor(
) : ConstraintLayout((null as Context?)!!) {
    var  vmAddress: AddressViewModel  = AddressViewModel()
    // sheng, shi and qu are lateinit, so reading one before it is assigned throws
    // UninitializedPropertyAccessException.
    lateinit var sheng: MutableLiveData<String>
    lateinit var shi: MutableLiveData<String>
    lateinit var qu: MutableLiveData<String>
    var currentLevel: Int = 0
    lateinit var cityAdapter:BaseRecyclerViewAdapter<CityTable>
    lateinit var choiceCityList: List<CityTable>
        private set

    private fun setData(level: Int) {
        currentLevel = level
        if (level == 0) {
            vmAddress.getProvinces()
        } else if (level == 1) {
            vmAddress.getCities()
        } else if (level == 2) {
            vmAddress.getDistricts()
        }
        cityAdapter.setNewData(null as MutableList<CityTable>?)
        rvCity.scrollToPosition(0)
    }


    class AddressViewModel {

        fun getProvinces(): MutableLiveData<List<CityTable>>{
            var ss = null
            return ss!!
        }

        fun getCities(): MutableLiveData<List<CityTable>>{
            var ss = null
            return ss!!
        }

        fun getDistricts(): MutableLiveData<List<CityTable>>{
            var ss = null
            return ss!!
        }

    }
}
