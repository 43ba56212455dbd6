/*
 * Shows one notice passed in under NOTICE_DATA: initView titles the toolbar with its title, fills
 * the date and content views from ctime and contents, and the back action finishes the hosting
 * activity.
 */
package app.ui.org

import app.base.BaseFragment
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgAdBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.fragment_zoom_notice_detail.*

class ZoomNoticeDetailFragment : BaseFragment() {

    // Must be bound before initView runs, because reading an unset lateinit property throws.
    @BindKey("NOTICE_DATA")
    lateinit var noticeData: ZoomOrgAdBean


    override fun getLayoutId(): Int = R.layout.fragment_zoom_notice_detail

    override fun initView() {
        val toolbar: NormalToolbar = this.toolbar
        initStatusBarWhite(toolbar)
        toolbar.setTitle(noticeData.title.toString())
        toolbar.setActionBack {
            activity?.finish()
        }
        tvDate.text = noticeData.ctime.toString()
        tvContent.text = noticeData.contents.toString()
    }


    override fun initData() {
    }


    override fun onDestroyView() {


        super.onDestroyView()
    }

}
