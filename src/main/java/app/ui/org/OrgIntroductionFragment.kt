/*
 * Shows an organisation's name, region and introduction in three text views. initView builds a
 * ZoomDetailViewModel and hands it this fragment. It observes the model's orgInfo and only then
 * asks it to load the info for orgId, so the observer is in place before the result arrives. Each
 * update rewrites all three fields.
 */
package app.ui.org

import android.os.Bundle
import android.widget.TextView
import app.resource.ResourceIds
import app.base.LazyLoadFragment
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgInfoBean
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import cn.com.mimenix.util.parse.BindKey
import androidx.lifecycle.Observer

class OrgIntroductionFragment : LazyLoadFragment() {

    companion object {
        fun newInstance(orgId: String): OrgIntroductionFragment {
            val bundle = Bundle()
            val fragment = OrgIntroductionFragment()
            bundle.putString("ORG_ID", orgId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The key matches the argument that newInstance stores under ORG_ID.
     */
    @BindKey("ORG_ID")
    lateinit var orgId: String

    private lateinit var viewModel: ZoomDetailViewModel

    override fun getLayoutId(): Int = R.layout.fragment_org_introduction

    override fun initView() {
        viewModel = createViewModel(ZoomDetailViewModel::class.java)
        viewModel.setView(this)
        viewModel.orgInfo.observe(this, object : Observer<ZoomOrgInfoBean> {
            override fun onChanged(bean: ZoomOrgInfoBean) {
                requireView().findViewById<TextView>(ResourceIds.tvOrgName).text = bean.name
                requireView().findViewById<TextView>(ResourceIds.tvOrgAddress).text = bean.region
                requireView().findViewById<TextView>(ResourceIds.tvContent).text = bean.introduce
            }
        })
        // orgId must hold a value by now, or reading the lateinit property throws.
        viewModel.loadOrgInfo(context!!, orgId)
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
