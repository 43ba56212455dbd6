/*
 * Shows one draw record's three money totals and a paged list of its spending entries. The record
 * arrives as a ZoomOrgDrawBean stored under "ORG_DRAW" by newInstance and read back into the
 * @BindKey field. initData fills the totals, gives the shared adapter its row converter, registers
 * the fragment as the list's refresh callback and starts a refresh. loadPage requests one page of
 * entries for that record's id and passes the result to the list, or shows an error state if the
 * request fails. Rows that carry bill URLs open BigImageActivity when tapped.
 */
package app.ui.org

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import app.base.LazyLoadFragment
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.bean.ZoomOrgDrawBean
import cn.com.mimenix.bean.ZoomOrgDrawItemBean
import app.cache.args.FragmentArgsBuilder
import app.api.ZooApi as ZoomApi
import app.net.ApiClient
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import app.util.LoadingTransformers
import app.util.buildPageParams
import app.util.formatTwoDecimals
import app.util.getColor
import cn.com.mimenix.util.parse.BindKey
import app.util.span.SpanTextBuilder
import cn.com.mimenix.ui.zoo.BigImageActivity
import java.io.Serializable
import java.util.Locale

class ZoomOrgRecordListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * The field is lateinit, so initData and loadPage fail if they run before it is bound from the
     * arguments.
     */
    @BindKey("ORG_DRAW")
    lateinit var zoomOrgDrawBean: ZoomOrgDrawBean

    companion object {
        fun newInstance(drawBean: ZoomOrgDrawBean): ZoomOrgRecordListFragment {
            val arg = FragmentArgsBuilder.of(ZoomOrgRecordListFragment::class.java)
            arg.put("ORG_DRAW", drawBean)
            return arg.build() as ZoomOrgRecordListFragment
        }
    }

    /**
     * The same instance is returned by createAdapter and gets its converter in initData, so rows
     * shown by the list use the converter set there.
     */
    private val adapter =
        CommonAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_org_record_list

    override fun initView() {

    }

    /**
     * Each of the three TextViews gets a 12-size "¥" followed by amount, spend or balance as
     * formatted by formatTwoDecimals. requireView throws if the fragment has no view yet.
     */
    @SuppressLint("SetTextI18n")
    fun showAmounts(bean: ZoomOrgDrawBean) {

        requireView().findViewById<TextView>(R.id.tvOrgMoney1)
            .text = SpanTextBuilder().apply {
                append("¥", textSize = 12)
                append(formatTwoDecimals(bean.amount))
            }.build()
        requireView().findViewById<TextView>(R.id.tvOrgMoney2)
            .text = SpanTextBuilder().apply {
                append("¥", textSize = 12)
                append(formatTwoDecimals(bean.spend))
            }.build()
        requireView().findViewById<TextView>(R.id.tvOrgMoney3)
            .text = SpanTextBuilder().apply {
                append("¥", textSize = 12)
                append(formatTwoDecimals(bean.balance))
            }.build()
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    /**
     * The converter is set before refresh() so that rows from the first page can be bound. The
     * callback is registered before refresh() so that the first load reaches this fragment.
     */
    override fun initData() {
        adapter.setConverter(object :
            BaseRecyclerAdapter<ZoomOrgDrawItemBean>() {
            override fun getItemLayoutId(position: Int): Int {
                return R.layout.item_zoom_record_draw
            }

            // spend is shown as a negative amount with two decimals in Locale.CHINA, so spend 12.5
            // becomes "-¥12.50". balance gets two decimals with no currency sign, and eventTime is
            // shown through its toString.
            override fun convert(vh: ViewHolder, b: ZoomOrgDrawItemBean) {
                vh.itemView.run {
                    findViewById<TextView>(R.id.tvTitle).text = b.event
                    findViewById<TextView>(R.id.tvFee).text =
                        "-¥${String.format(Locale.CHINA, "%.2f", b.spend)}"
                    findViewById<TextView>(R.id.tvTime).text = b.eventTime.toString()
                    findViewById<TextView>(R.id.tvPeriod).text =
                        String.format(Locale.CHINA, "%.2f", b.balance)

                    // A non-empty billUrls gives the receipt cell the colorText333333 label, a
                    // bordered background and a click handler. A null or empty value gives the
                    // colorText99 label with a plainer border.
                    if (!b.billUrls.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvFeePic).text = SpanTextBuilder().apply {
                            append("点击查看", textColor = getColor(R.color.colorText333333))
                        }.build()
                        findViewById<TextView>(R.id.tvFeePic).background =
                            ContextCompat.getDrawable(
                                vh.context,
                                R.drawable.shape_stroke_fac109_r4_1px_80x30
                            )

                        findViewById<TextView>(R.id.tvFeePic).setOnClickListener {
                            // The whole billUrls value becomes one string under "BIG_IMAGE_URL",
                            // whatever collection type it has.
                            val extras = listOf<Pair<String, Any?>>(
                                "BIG_IMAGE_URL" to b.billUrls.toString()
                            )
                            // activity is null while the fragment is detached, so a tap at that
                            // moment starts nothing.
                            val hostActivity = activity
                            if (hostActivity != null) {
                                val intent = Intent(hostActivity, BigImageActivity::class.java)
                                // Each extra is put with the overload matching its runtime type
                                for (extra in extras) {
                                    val key = extra.first
                                    // The first matching branch wins. A String therefore takes the
                                    // String overload before CharSequence or Serializable, and an
                                    // ArrayList takes its own overload before Serializable. A
                                    // value of any type not listed here is left out of the intent.
                                    when (val value = extra.second) {
                                        is Int -> intent.putExtra(key, value)
                                        is Byte -> intent.putExtra(key, value)
                                        is Char -> intent.putExtra(key, value)
                                        is Short -> intent.putExtra(key, value)
                                        is Boolean -> intent.putExtra(key, value)
                                        is Long -> intent.putExtra(key, value)
                                        is Float -> intent.putExtra(key, value)
                                        is Double -> intent.putExtra(key, value)
                                        is String -> intent.putExtra(key, value)
                                        is CharSequence -> intent.putExtra(key, value)
                                        is Parcelable -> intent.putExtra(key, value)
                                        is Array<*> -> intent.putExtra(key, value as Serializable)
                                        is ArrayList<*> -> intent.putExtra(key, value)
                                        is Serializable -> intent.putExtra(key, value)
                                        is BooleanArray -> intent.putExtra(key, value)
                                        is ByteArray -> intent.putExtra(key, value)
                                        is ShortArray -> intent.putExtra(key, value)
                                        is CharArray -> intent.putExtra(key, value)
                                        is IntArray -> intent.putExtra(key, value)
                                        is LongArray -> intent.putExtra(key, value)
                                        is FloatArray -> intent.putExtra(key, value)
                                        is DoubleArray -> intent.putExtra(key, value)
                                        is Bundle -> intent.putExtra(key, value)
                                        is Intent -> intent.putExtra(key, value)
                                    }
                                }
                                hostActivity.startActivity(intent)
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.tvFeePic).text = SpanTextBuilder().apply {
                            append("无账单照片", textColor = getColor(R.color.colorText99))
                        }.build()
                        findViewById<TextView>(R.id.tvFeePic).background =
                            ContextCompat.getDrawable(vh.context, R.drawable.shape_stroke_ebebeb_r4_1px)
                    }
                }
            }
        })
        // The safe call means no empty view is set when loadingFrameLayout is null.
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.recordList).loadingFrameLayout?.setEmptyViewResId(
            R.layout.placeholder_empty_view
        )

        // The totals come from the bean passed in at creation, not from the paged request, so
        // refreshing the list does not change them.
        showAmounts(zoomOrgDrawBean)

        requireView().findViewById<CommonRefreshRecyclerView>(R.id.recordList).setRefreshDataCallBack(this)
        requireView().findViewById<CommonRefreshRecyclerView>(R.id.recordList).refresh()
    }

    /**
     * The map from buildPageParams(page) gets drawId, pageNo and a fixed pageSize of 20 added to
     * it. For example, page 2 requests entries 21 to 40 of this draw.
     */
    override fun loadPage(page: Int) {

        val params = buildPageParams(page)
        params.put("drawId", zoomOrgDrawBean.id)
        params.put("pageNo", page)
        params.put("pageSize", 20)

        // The subscription is handed to addDispose. unwrapBean turns the response into the value
        // that setList receives.
        addDispose(ApiClient.getService(ZoomApi::class.java)
            .getPublicDraws(params)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({

                requireView().findViewById<CommonRefreshRecyclerView>(R.id.recordList).setList(it)

            }, {
                // Any failure in the chain, including one raised while unwrapping, shows the error
                // state on statusView instead of calling setList.
                requireView().findViewById<MultipleStatusView>(R.id.statusView).showError()
            }))
    }
}
