/*
 * Lets the user pick one reason from a fixed list, add an optional description and post a report
 * with NewsApi.reportNews. The picked reason is kept in reason and echoed in tvReportOther. commit
 * refuses to send until a reason is picked. The item id and type come from the extras set by
 * launch, and a successful report closes the screen.
 */
package cn.com.mimenix.ui.paper

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApi
import app.base.BaseActivity
import app.net.ApiClient
import app.paper.home.adapter.ReportTitleAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.util.LoadingTransformers
import cn.com.mimenix.R

/**
 * Report a news item (type 0), an activity (type 1) or a video: pick a reason from the list, add
 * an optional description and send it with NewsApi.reportNews.
 */
class PaperReportActivity : BaseActivity() {

    /**
     * Each string is both a shown row and the exact reason value sent to the server.
     */
    private val reasons = listOf("色情低俗", "政治敏感", "违法犯罪", "虚假谣言", "侵权抄袭", "其他")
    private var reason: String? = null

    override fun getLayoutId2(): Int = R.layout.activity_paper_report

    override fun initView2() {
        val adapter = CommonAdapter().apply { register(ReportTitleAdapter()) }
        findViewById<RecyclerView>(R.id.rvReport).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvReport).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(item: Any?, position: Int) {
                // A later tap replaces the earlier choice, and only the last one is sent.
                reason = item as String
                findViewById<TextView>(R.id.tvReportOther).text = "举报原因：$item"
            }
        })
        adapter.setData(reasons.toMutableList<Any>())
        findViewById<TextView>(R.id.btCommit).setOnClickListener { commit() }
    }

    override fun initData2() {
    }

    private fun commit() {
        // Copied into a local val so the null check below smart-casts it for the request.
        val chosen = reason
        if (chosen == null) {
            showToast("请选择举报原因")
            return
        }
        val params = ArrayMap<String, Any>()
        // A missing ID extra is sent as an empty newsId, and a missing TYPE extra is sent as 0.
        params["newsId"] = intent.getStringExtra("ID") ?: ""
        params["type"] = intent.getIntExtra("TYPE", 0)
        params["reason"] = chosen
        // The description is sent as typed, untrimmed, and may be empty.
        params["content"] = findViewById<EditText>(R.id.etContent).text.toString()
        addDispose(ApiClient.getService(NewsApi::class.java)
                .reportNews(params)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    showToast("举报成功")
                    finish()
                }, {
                    // Shows the error's own message when it has one, otherwise a generic failure
                    // text.
                    showToast(it.message ?: "举报失败")
                }))
    }

    companion object {
        /**
         * type defaults to 0, the news case named in the header comment.
         */
        fun launch(context: Context, id: String, type: Int = 0) {
            context.startActivity(Intent(context, PaperReportActivity::class.java)
                    .putExtra("ID", id)
                    .putExtra("TYPE", type))
        }
    }
}
