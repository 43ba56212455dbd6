/*
 * Shows help FAQ entries fetched from the dictionary endpoint under the code "help.center".
 * initView attaches the adapter and starts the request, and the unwrapped list replaces the
 * adapter's data. Each row binds collapsed, and a click listener tied to that row toggles its
 * answer.
 */
package cn.com.mimenix.ui.mine.pages

import android.view.View
import app.api.SysApi
import app.base.LazyLoadFragment
import app.net.ApiClient
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.DictTypeByCodeBean
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_help_faq.*
import kotlinx.android.synthetic.main.item_help_faq.view.*

class HelpFAQFragment : LazyLoadFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_help_faq

    private val faqAdapter = object : BaseRecyclerViewAdapter<DictTypeByCodeBean>(R.layout.item_help_faq) {
        override fun convert(helper: BaseViewHolder, item: DictTypeByCodeBean) {
            helper.itemView.run {
                // adapterPosition is zero-based, so the first row is tagged "Q1".
                tvFAQTag.text = "Q${helper.adapterPosition + 1}"
                tvFAQTitle.text = item.name.toString()
                // The answer text holds literal backslash-n pairs, which become real line breaks;
                // a null extra shows as empty text.
                val content = item.extra?.replace("\\n", "\n")
                tvFAQContent.text = content ?: ""
                // Rows are recycled, so each bind resets to collapsed and keeps a reused row from
                // showing another item's expanded answer.
                tvFAQContent.makeGone()
                ivFAQTag.setImageResource(R.drawable.ic_help_center_right_arrow)
                setOnClickListener(ToggleClickListener(this))
            }
        }
    }

    override fun initView() {
        rvFAQ.adapter = faqAdapter
        loadFaqs()
    }

    override fun initData() {
    }

    private fun loadFaqs() {
        val disposable: Disposable = ApiClient.getService(SysApi::class.java)
                .getDictValueByCode("help.center")
                .compose(LoadingTransformers.unwrapBean())
                .subscribe(Consumer(::setFaqData), IgnoreErrorConsumer.instance)
        addDispose(disposable)
    }

    private fun setFaqData(list: List<DictTypeByCodeBean>) {
        faqAdapter.setNewData(list as MutableList<DictTypeByCodeBean>)
    }

    // Expands or collapses the answer of a FAQ item
    private class ToggleClickListener(private val itemView: View) : View.OnClickListener {
        override fun onClick(v: View) {
            itemView.run {
                // A visible answer collapses and gets the right arrow; a hidden or gone one
                // expands and gets the up arrow.
                if(tvFAQContent.visibility == View.VISIBLE){
                    tvFAQContent.makeGone()
                    ivFAQTag.setImageResource(R.drawable.ic_help_center_right_arrow)
                }else{
                    tvFAQContent.makeVisible()
                    ivFAQTag.setImageResource(R.drawable.ic_help_center_up_arrow)
                }
            }
        }
    }

    // Drops every error, so a failed request leaves the list as it was.
    class IgnoreErrorConsumer<T>: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }

        companion object {
            /**
             * It holds no state, so one shared instance serves any subscription.
             */
            val instance = IgnoreErrorConsumer<Any>()
        }

    }
}
