/*
 * Lets the user drill down through CityTable rows, one level per pick, up to `level` picks, with a
 * title tab strip above a list. choiceCityList holds the picks in order, with a placeholder entry
 * always kept last. Tapping a list row inserts that row before the placeholder and loads its
 * children. Tapping a tab trims the picks from that tab onward. Once `level` picks exist, another
 * tap replaces the last pick and reports the list to the listener.
 */
package app.address

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.ui.tabs.ViewHolder
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.db.CityTable
import cn.com.mimenix.db.CityTable_Table
import cn.com.mimenix.ui.widget.AddressSelectTitleLayout
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.android.synthetic.main.item_address_picker.view.*
import kotlinx.android.synthetic.main.layout_address_choice.view.*

@SuppressLint("ViewConstructor")
class AddressChoiceView(
    context: BaseActivity,
    level: Int = 3,
    listener: SelectionListener? = null
) : ConstraintLayout(context) {

    interface SelectionListener {
        fun onSelected(data: Any, dataList: List<CityTable>)
    }

    // Replaced in init; the tab listener reads this property when it fires, so it uses the
    // replacement.
    var cityAdapter: CommonAdapter = CommonAdapter()
    // Because the placeholder is always last, size - 1 is the pick count that is compared with
    // level throughout.
    var choiceCityList: MutableList<CityTable> = mutableListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_address_choice, this, true)

        val city = CityTable().apply {
            this.name = "请选择"
        }
        choiceCityList.add(city)
        addressLayout.setTitles(choiceCityList, false)

        addressLayout.setChangeListener(object : AddressSelectTitleLayout.OnTabChangeListener {
            override fun onTabChanged(prePos: Int, pos: Int) {
                // Example: with [P, C, placeholder] and tab 1 tapped, this holds [C], the list
                // becomes [P, placeholder] and the query below shows the rows sharing C's
                // parentid.
                val removed = choiceCityList.subList(pos, choiceCityList.size - 1)
                // the parent is taken before the later tabs are dropped
                val parent = choiceCityList[pos]
                choiceCityList.removeAll(removed)
                val count = SQLite.select().from(CityTable::class.java).where(CityTable_Table.parentid.`is`(parent.parentid)).queryList()
                cityAdapter.setNewData(count as List<Any>)
                cityAdapter.notifyDataSetChanged()

                addressLayout.setTitles(choiceCityList, level == choiceCityList.size -1 , false)
            }
        })

        cityAdapter = CommonAdapter().apply {
            register(object : BaseRecyclerAdapter<CityTable>() {
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_address_picker
                }

                override fun convert(vh: ViewHolder, data: CityTable) {
                    vh.itemView.apply {
                        tvCity.text = data.name
                        // No arrow once the picks reach level, as no deeper level is loaded after
                        // that.
                        if (level == choiceCityList.size - 1) {
                            ivCity.makeGone()
                        } else {
                            ivCity.makeVisible()
                        }
                    }
                }
            })
        }
        cityAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(data: Any?, position: Int) {
                if (data is CityTable) {
                    if (level != choiceCityList.size - 1) {
                        // With level 3, taps grow the list to [P, placeholder], then [P, C,
                        // placeholder], then [P, C, D, placeholder]; at that point isLast is true,
                        // no children load and the listener is not yet called.
                        choiceCityList.add(choiceCityList.size - 1, data)
                        val isLast = (level == choiceCityList.size - 1)
                        addressLayout.setTitles(choiceCityList, isLast)
                        if (!isLast) {
                            loadSubCities(data)
                        }
                    } else {
                        // Reached only when the picks already equal level; the pick at index level
                        // - 1 is swapped for the tapped row.
                        val isLast = (level == choiceCityList.size - 1)
                        if (isLast) {
                            choiceCityList.remove(choiceCityList[level - 1])
                            choiceCityList.add(level - 1, data)
                            addressLayout.setTitles(choiceCityList, isLast)
                            listener?.onSelected(data, choiceCityList)
                        }
                    }
                    cityAdapter.notifyDataSetChanged()
                }

            }
        })

        rvCity.layoutManager = LinearLayoutManager(context)
        rvCity.adapter = cityAdapter

        val result = SQLite.select().from(CityTable::class.java).where(CityTable_Table.parentid.`is`("100000")).queryList()


        cityAdapter.setNewData(result as List<Any>)
    }

    fun loadSubCities(data: CityTable) {
        // Children match the picked row's zoningcode as text; when there are none, the rows stay
        // unchanged while the titles already show the pick.
        val result = SQLite.select().from(CityTable::class.java).where(CityTable_Table.parentid.`is`(data.zoningcode.toString())).queryList()
        if (result.isEmpty()) return
        cityAdapter.setNewData(result as List<Any>)
        cityAdapter.notifyDataSetChanged()
    }

}
