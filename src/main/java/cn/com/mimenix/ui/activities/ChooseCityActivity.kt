/*
 * Shows a city picker where the user can take a nationwide entry, the city from the location
 * service, or a city from an alphabetically grouped list. The list comes from the AppCache city
 * list when it is non-empty; otherwise it is fetched with ActApi, sorted by DBManager and written
 * back to the cache. Any selection creates a CityChooseEvent, calls register on it, and finishes
 * the activity. Group letters are stored on each row as a contentDescription and a tag, which the
 * side index bar and the sticky-header scroll listener both read. Locating asks for coarse
 * location permission, then asks HomeViewModel to load the city, and its locationData LiveData
 * updates the label.
 */
package cn.com.mimenix.ui.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.LineDividerDecoration
import app.api.ActApi
import app.base.BaseActivity
import app.cache.AppCache
import app.event.CityChooseEvent
import app.net.ApiClientLegacy
import app.util.LoadingTransformers
import app.util.logInfo
import app.util.logWarn
import app.util.ToastUtils
import app.util.makeGone
import app.util.makeVisible
import app.util.permission.PermissionRequest
import app.util.permission.requestPermissionsWithCallbacks
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.bean.LocationBean
import cn.com.mimenix.db.DBManager
import cn.com.mimenix.ui.home.HomeViewModel
import cn.com.mimenix.ui.widget.SideIndexBar
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_choose_city.*

class ChooseCityActivity : BaseActivity(), SideIndexBar.OnIndexChangedListener {

    private lateinit var homeViewModel: HomeViewModel

    private lateinit var mAdapter: BaseRecyclerViewAdapter<CityBean>

    private lateinit var mLayoutManager: LinearLayoutManager

    override fun getLayoutId2(): Int = R.layout.activity_choose_city

    override fun initView2() {
        // locate goes through the permission flow before any location is loaded.
        tvLocate.setOnClickListener { locate() }
        tvChooseCity.setOnClickListener {
            val city = CityBean()
            // The nationwide entry is built by hand with code 1 and goes through the same
            // event-and-finish path as a list row.
            city.name = "全国"
            city.code = 1
            CityChooseEvent(city).register()
            finish()
        }
    }


    override fun initData2() {

        toolbar.run {
            initStatusBarWhite(this)
            setTitle("选择城市")
            setAction1Icon { finish() }
            hideBottomLine()

        }

        // homeViewModel is lateinit and locate() uses it, so it must be assigned before a tap on
        // tvLocate reaches locate.
        homeViewModel = getViewModel(HomeViewModel::class.java)
        homeViewModel.setView(this)

        // The overlay shows the touched letter, and onIndexChanged turns each index change into a
        // list scroll.
        sideBar.setOverlayView(cp_overlay)
            .setOnIndexChangedListener(this)

        // Starts from the cached location, and a null cache leaves the label empty until
        // locationData emits.
        tvLocateCity.text = AppCache.instance.getLocationBean()?.city

        homeViewModel.locationData.observe(this, object : Observer<LocationBean> {
            override fun onChanged(bean: LocationBean?) {
                // A null value counts as a failed location and keeps the label as it was.
                if (bean == null) {
                    ToastUtils.instance.showMessage("定位失败")
                    return
                }
                ToastUtils.instance.showMessage("定位成功")
                tvLocateCity.text = bean.city
            }
        })


        mAdapter = object : BaseRecyclerViewAdapter<CityBean>(R.layout.item_city_choose) {
            override fun convert(helper: BaseViewHolder, bean: CityBean?) {
                val itemView = helper.itemView
                // Requires every bean and its spell to be non-null and non-empty, and the
                // upper-cased first character becomes the row's group letter.
                val item = bean!!.spell!!.toUpperCase().substring(0, 1)
                // The letter is kept in contentDescription so the scroll listener can read the
                // group of the top visible row.
                helper.itemView.contentDescription = item
                val tvCity = itemView.findViewById<TextView>(R.id.tvItemCity)
                tvCity.text = bean.name

                // Tag: 1 = first item, 2 = first item of a new letter, 3 = item under the same letter
                if (helper.adapterPosition == 0) {
                    helper.itemView.tag = 1
                    val tvLetter = itemView.findViewById<TextView>(R.id.tvLetter)
                    tvLetter.makeVisible()
                    tvLetter.text = item
                } else {

                    // Only correct when the list is sorted so that equal letters are next to each
                    // other. For example, after "Beijing", "Baoding" gets tag 3 and a hidden
                    // letter, while a following "Chengdu" gets tag 2 and shows "C".
                    val preKey = data[helper.adapterPosition - 1].spell!!.toUpperCase().substring(0, 1)
                    if (item == preKey) {
                        val tvLetter = itemView.findViewById<TextView>(R.id.tvLetter)
                        tvLetter.makeGone()
                        helper.itemView.tag = 3
                    } else {
                        val tvLetter = itemView.findViewById<TextView>(R.id.tvLetter)
                        tvLetter.makeVisible()
                        tvLetter.text = item
                        helper.itemView.tag = 2
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val any = adapter.data[position]
            // The type check guards the untyped adapter data before it is used as a CityBean.
            if (any is CityBean)
            {
                CityChooseEvent(any).register()
                finish()
            }
        }

        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCity.layoutManager = mLayoutManager
        rvCity.addItemDecoration(LineDividerDecoration())
        rvCity.adapter = mAdapter
        rvCity.setOnScrollListener(CityListScrollListener())

        // A non-empty cache skips the network request entirely.
        val cityListCache = AppCache.instance.cityList
        if (cityListCache != null && cityListCache.isNotEmpty()) {
            mAdapter.setNewData(cityListCache)
            mAdapter.notifyDataSetChanged()
        } else {
            loadCityList()
        }
    }

    private fun loadCityList() {
        val disposable = ApiClientLegacy.getService(ActApi::class.java).getCityList()
            .compose(LoadingTransformers.instance.unwrapBean())
            .subscribe(Consumer { list: List<CityBean> ->
                val cityList = DBManager.sortCityList(list)
                mAdapter.setNewData(cityList)
                mAdapter.notifyDataSetChanged()
                AppCache.instance.setCityList(cityList)
            }, Consumer<Throwable> {
                // On failure the list stays as it was and only a log line and a toast appear.
                logWarn("getCityList failed $it")
                ToastUtils.instance.showMessage("获取城市列表失败")
            })
        // Registers the subscription with the base activity's disposables.
        addDispose(disposable)
    }


    private fun locate() {
        // When all permissions are granted, the city is loaded. A rationale brings up a dialog
        // whose OK starts locate again. A denial brings up a non-cancelable dialog that opens app
        // settings and then finishes.
        requestPermissionsWithCallbacks(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)) {

            setOnAllGranted { homeViewModel.loadCity() }
            setOnRationale { logInfo("Permissions onDenied $it")
                DialogManager.instance.showFragmentDialogWithOk(
                    supportFragmentManager, "请求获取位置权限",
                    okClick = { locate() },
                    showCancel = false
                )
            }
            setOnRequest(RationaleHandler)
            setOnDenied {
                logWarn("Permissions onNeverAskAgain $it")
                DialogManager.instance.showFragmentDialogWithOk(
                    supportFragmentManager,
                    "请求获取位置权限",
                    okClick = {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        try {
                            // Starting the settings screen may throw, and the exception is caught
                            // so that finish still runs.
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        finish()
                    },
                    cancelable = false
                )
            }

        }
    }



    // The position argument is ignored, and only the letter decides where to scroll.
    override fun onIndexChanged(letter: String?, position: Int) {
        scrollToSection(letter)
    }

    private fun scrollToSection(letter: String?) {
        if (mAdapter.data != null && mAdapter.data.isNotEmpty()) {
            for (i in 0 until mAdapter.data.size) {
                // Finds the first row whose section shares the first character with the letter.
                // For example, "C" picks the first "C…" row, and scrollToPositionWithOffset with 0
                // puts it at the top. A null letter or no match leaves the list where it is.
                if (TextUtils.equals(letter?.substring(0, 1), mAdapter.data[i].section.substring(0, 1))) {
                    if (mLayoutManager != null) {
                        mLayoutManager.scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }
        }
    }

    private object RationaleHandler : (PermissionRequest) -> Unit {

        /**
         * Logs the permissions and retries the request straight away, with no UI shown.
         */
        override fun invoke(request: PermissionRequest) {
            logInfo("Permissions onShowRationale ${request.permissions}")
            request.retry()
        }
    }


    companion object Holder


    // Keeps the sticky letter header in sync with the first visible group
    private inner class CityListScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The header is cleared first, so it stays empty when the top child has no letter.
            tvStickyLetter.text = ""
            val childAt = recyclerView.getChildAt(0)
            if (childAt != null && childAt.contentDescription != null) {
                tvStickyLetter.makeVisible()
                tvStickyLetter.text = childAt.contentDescription.toString()
            }
            // Picks the row just below the header's bottom edge, which is the row that could push
            // the header up.
            val child =
                recyclerView.findChildViewUnder(
                    (tvStickyLetter.measuredWidth / 2).toFloat(),
                    (tvStickyLetter.measuredHeight + 1).toFloat()
                )

            if (child != null && child.tag != null) {
                // Tags are only set in convert, as 1, 2 or 3.
                val tag = child.tag as Int
                val y = child.top - tvStickyLetter.measuredHeight
                // Only the first row of a new group moves the header. If the header is 40px tall
                // and that row's top is at 25, translationY becomes -15, so the new letter appears
                // to push the old one out. Any other row resets the offset to 0.
                if (tag == 2) {
                    if (child.top > 0) {
                        tvStickyLetter.translationY = y.toFloat()
                    } else {
                        tvStickyLetter.translationY = 0f
                    }
                } else
                    tvStickyLetter.translationY = 0f
            }
        }
    }
}
