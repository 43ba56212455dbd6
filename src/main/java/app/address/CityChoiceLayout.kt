/*
 * Builds a cascading region picker: a title strip (addressLayout) shows the picks made so far, and
 * a list (rvCity) shows the children of the latest pick, fetched by loadCities. choiceCityList is
 * the shared state, holding the picked beans in order followed by a placeholder bean with code 1.
 * A row click inserts its bean before the placeholder and loads that bean's children until the
 * number of picks reaches level. A tab click trims the picks and reloads. At full depth a click
 * replaces the last pick and passes the list to callback.
 */
package app.address

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ActApi
import app.base.BaseActivity
import app.net.ApiClientLegacy
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.ui.tabs.ViewHolder
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.ui.widget.CitySelectTitleLayout
import kotlinx.android.synthetic.main.item_address_picker.view.*
import kotlinx.android.synthetic.main.layout_city_choice.view.*

@SuppressLint("ViewConstructor")
class CityChoiceLayout constructor(
    context: BaseActivity,
    private val level: Int = 2,
    private val callback: SelectionCallback? = null
) :
    ConstraintLayout(context) {
    // Receives the tapped bean and choiceCityList itself, whose last entry is the placeholder, so
    // the real picks are the entries before it.
    interface SelectionCallback {
        fun onSelected(item: Any, titles: List<CityBean>)
    }

    // Picks plus the trailing placeholder; size - 1 is the pick count, which every branch below
    // compares with level.
    var choiceCityList = mutableListOf<CityBean>()
    var cityAdapter = CommonAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_city_choice, this, true)

        // Placeholder tab; its code 1 matches the parent code of the first load at the end of
        // init.
        val city = CityBean()
        city.name = "请选择"
        city.code = 1
        choiceCityList.add(city)

        addressLayout.setTitles(choiceCityList, false)
        addressLayout.setChangeListener(object : CitySelectTitleLayout.OnTabSelectedListener {
            override fun onTabSelected(index: Int, tabCount: Int) {
                // Spans entries from tabCount up to, but not including, the placeholder; bean is
                // read before the removal so index still points into the old list.
                val subList = choiceCityList.subList(tabCount, choiceCityList.size - 1)
                val bean = choiceCityList[index]
                choiceCityList.removeAll(subList)

                // Reloads the rows as children of the tapped tab's bean.
                loadCities(context, bean.code)

                addressLayout.setTitles(choiceCityList, level == choiceCityList.size - 1, false)
            }

        })

        cityAdapter = CommonAdapter().apply {
            register(object : BaseRecyclerAdapter<CityBean>() {
                override fun getLayoutId(i: Int): Int {
                    return R.layout.item_address_picker
                }

                override fun bindData(holder: ViewHolder, data: CityBean) {
                    val view = holder.itemView

                    view.tvCity.text = data.name
                    // Hides the arrow on every row once the pick count equals level, since a click
                    // then ends the choice instead of going deeper.
                    if (level == choiceCityList.size - 1) {
                        view.ivCity.makeGone()
                    } else {
                        view.ivCity.makeVisible()
                    }
                }
            })
        }

        cityAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(data: Any, position: Int) {
                if (data is CityBean) {
                    // Example with level 2: from [placeholder], a click gives [A, placeholder],
                    // one pick, and A's children load; the next click gives [A, B, placeholder],
                    // isOver is true and nothing more loads.
                    if (level != choiceCityList.size - 1) {
                        val size = choiceCityList.size
                        choiceCityList.add(size - 1, data)
                        val isOver = level == choiceCityList.size - 1
                        addressLayout.setTitles(choiceCityList, isOver)
                        if (!isOver) {
                            loadCities(context, data.code)
                        }
                    } else {
                        // This branch is only reached when the pick count equals level, so over is
                        // always true here; the last pick, at level - 1, is swapped for the
                        // clicked bean and the callback fires.
                        val over = level == choiceCityList.size - 1
                        if (over) {
                            choiceCityList.remove(choiceCityList[level - 1])
                            choiceCityList.add(level - 1, data)
                            addressLayout.setTitles(choiceCityList, over)
                            callback?.onSelected(data, choiceCityList)
                        }
                    }

                    // Rebinds rows so the arrow visibility follows the new pick count.
                    cityAdapter.notifyDataSetChanged()
                }
            }
        })

        rvCity.layoutManager = LinearLayoutManager(context)
        rvCity.adapter = cityAdapter

        loadCities(context, 1)
    }

    // Fetches the children of parCode, shows loading on context while it runs, and hands the
    // subscription to context.addDispose.
    private fun loadCities(context: BaseActivity, parCode: Int) {
        val disposable = ApiClientLegacy.instance.getService(ActApi::class.java)
            .getCityList(parCode)
            .compose(LoadingTransformers.unwrapBean())
            .compose(LoadingTransformers.loading(context, true))
            .subscribe({
                // Replaces the rows with the children of parCode; on error the rows are cleared.
                cityAdapter.setData(it as List<Any>)
                cityAdapter.notifyDataSetChanged()
            }, {
                // Clears rows that belong to the previous level.
                cityAdapter.setData(emptyList<Any>())
                cityAdapter.notifyDataSetChanged()
            })

        context.addDispose(disposable)
    }
}
