/*
 * Lets the user drill down through levels of feedback scene types, loading each level from the
 * dictionary service for "feedback" and a parent code. Each click adds the item's name to a
 * slash-separated path and requests that item's children. Results pass through a LiveData, which
 * either refreshes the list or, when it is empty, passes the path to DictEvent.register() and
 * finishes the activity. A failed load trims the path back to how it was before the pick.
 */
package cn.com.mimenix.ui.mine.pages

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.event.DictEvent
import app.net.ApiClient
import app.api.SysApi
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.DictTypeByCodeBean
import kotlinx.android.synthetic.main.fragment_feedback_type.*

class FeedBackTypeFragment : BaseFragment() {

    private val layoutResId = R.layout.fragment_feedback_type
    override fun getLayoutId(): Int
        = layoutResId

    private var typeLiveData = MutableLiveData<List<DictTypeByCodeBean>>()
    private lateinit var chooseTypeBean: DictTypeByCodeBean
    // Path of the picked names. For example, picking A and then B gives "A/B".
    private var chooseSceneBuffer = StringBuffer()
    // Length of the path before the latest pick, used to drop that pick when its level fails to load.
    private var lastSceneLength = 0

    override fun initData() {
        typeLiveData.observe(this, Observer {
            // No deeper level left: report the chosen scene path and close
            if (it.isEmpty()) {
                chooseTypeBean = DictTypeByCodeBean()
                chooseTypeBean.chooseName = chooseSceneBuffer.toString()
                DictEvent(chooseTypeBean).register()
                activity?.finish()
            } else
                adapter.setNewData(it as MutableList<DictTypeByCodeBean>)
        })
    }

    override fun initView() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("选择场景")
        toolbar.setActionBack { activity?.onBackPressed() }

        rvContainer.adapter = adapter
        adapter.setOnItemClickListener { adapter1, view, position ->
            val item = adapter1.data[position] as DictTypeByCodeBean
            lastSceneLength = chooseSceneBuffer.length
            if (chooseSceneBuffer.isEmpty()) chooseSceneBuffer.append(item.name)
            else
                chooseSceneBuffer.append("/${item.name}")
            loadSubTypes(item.code!!)
        }
        // The first load passes no parent code, so the error handler leaves the path alone because
        // nothing was appended.
        loadSubTypes()
    }

    private fun loadSubTypes(code: String? = null) {
        val dispose = ApiClient
                .instance
                .getService(SysApi::class.java)
                .getDictValueByCode("feedback", code)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    typeLiveData.value = it
                }, {
                    // Only a load started by a click (non-null code) appended a name, so only then
                    // is the path cut back. The list keeps showing the current level.
                    if (code != null) chooseSceneBuffer.setLength(lastSceneLength)
                })

        addDispose(dispose)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // This is built at construction, so it exists before initView attaches it and before the
    // observer set in initData fills it.
    val adapter: BaseRecyclerViewAdapter<DictTypeByCodeBean> = FeedBackTypeAdapter(R.layout.item_feedback_type)
}
