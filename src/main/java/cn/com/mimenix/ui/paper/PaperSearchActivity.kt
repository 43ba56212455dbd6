/*
 * Paper search screen. The toolbar's text watcher keeps keyword up to date and switches back to
 * the history view when the text is emptied. Pressing Enter or tapping a history chip runs
 * onSearchSubmitted, which adds the keyword to a history list saved in Hawk under
 * "search_history", hides the history and shows a two-tab pager of results for the keyword. Every
 * change to searchHistory is followed by a Hawk write and notifyDataSetChanged, and adapter
 * changes call updateHistoryVisibility.
 */
package cn.com.mimenix.ui.paper

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.ui.tabs.TabFragmentAdapter
import app.paper.list.PaperSearchNewsFragment
import app.paper.list.PaperSearchOrgFragment
import app.ui.refresh.RefreshObserver
import app.util.logDebug
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.ui.widget.CleanableEditText
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.TikuTablayout
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.orhanobut.hawk.Hawk

class PaperSearchActivity : BaseActivity() {

    private val layoutId = R.layout.activity_paper_search

    override fun getLayoutId2(): Int = layoutId

    override fun initView2() {

    }

    private lateinit var searchHistoryAdapter: BaseRecyclerViewAdapter<String>
    /**
     * Past keywords in the order they were first searched, with no duplicates. The list is
     * replaced at load time by the value stored in Hawk.
     */
    private var searchHistory = mutableListOf<String>()
    private lateinit var searchNewsFragment: PaperSearchNewsFragment
    private lateinit var searchOrgFragment: PaperSearchOrgFragment

    /**
     * The text that onSearchSubmitted searches for; an empty string means nothing to search. The
     * toolbar watcher and history chip taps both set it.
     */
    private var keyword: String = ""

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)

        toolbar.setAction4Text("取消") {
            onBackPressed()
        }
        toolbar.setSearchListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                logDebug("search text:$s")
                // An emptied field abandons the current results: it shows the history group and
                // hides the tab layout and pager again.
                if (s.toString().isNullOrEmpty()) {
                    keyword = ""
                    findViewById<Group>(R.id.groupPaperSearchHistory)?.makeVisible()
                    findViewById<TikuTablayout>(R.id.tabLayout).makeGone()
                    findViewById<ViewPager2>(R.id.vpPaper).makeGone()
                } else {
                    keyword = s.toString()
                }
            }
        })

        // Only the ACTION_DOWN event of Enter submits, so one key press triggers one search and
        // not a second one on key up. Returning true consumes Enter in both cases.
        findViewById<CleanableEditText>(R.id.etSearch).setOnKeyListener { v, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.action) {
                onSearchSubmitted()
                true
            } else {
                false
            }
        }

        // The starting state shows history and no results. updateHistoryVisibility at the end of
        // this method may hide the group again.
        findViewById<Group>(R.id.groupPaperSearchHistory).makeVisible()
        findViewById<TikuTablayout>(R.id.tabLayout).makeGone()
        findViewById<ViewPager2>(R.id.vpPaper).makeGone()
        // 加载历史搜索数据
        searchHistoryAdapter = object :
            BaseRecyclerViewAdapter<String>(R.layout.item_paper_search_history) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                val itemView = helper.itemView
                itemView.findViewById<TextView>(R.id.tvSearchHistory).run {
                    text = item
                }
                // keyword is set directly before submitting, so the search uses the tapped text. A
                // null item becomes "" and is rejected by the empty check in onSearchSubmitted.
                itemView.findViewById<TextView>(R.id.tvSearchHistory).setOnClickListener {
                    findViewById<NormalToolbar>(R.id.toolbar)
                    findViewById<CleanableEditText>(R.id.etSearch).run {
                        setText(item)
                        keyword = item ?: ""
                        onSearchSubmitted()
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.rvSearchHistory).adapter = searchHistoryAdapter
        findViewById<RecyclerView>(
            R.id.rvSearchHistory
        ).layoutManager = FlexboxLayoutManager(this)

        // When Hawk has nothing stored, history starts as a new empty list.
        searchHistory = Hawk.get<MutableList<String>>("search_history") ?: mutableListOf()
        searchHistoryAdapter.setNewData(searchHistory)

        // Adapter data changes recompute history visibility, so clearing the history hides its
        // group.
        searchHistoryAdapter.registerAdapterDataObserver(RefreshObserver(object :
            RefreshObserver.Callback {
            override fun onChanged() {
                updateHistoryVisibility()
            }

        }))

        // 设置清除历史图标点击监听器
        findViewById<ImageView>(R.id.ivSearchHistoryClear).setOnClickListener {
            // 清除历史数据
            DialogManager.showFragmentDialogWithOk(
                supportFragmentManager, "提示", "确定删除全部历史记录？", okClick = {
                    searchHistory.clear()
                    // 更新 Hawk 中存储的数据
                    Hawk.put("search_history", searchHistory)
                    findViewById<RecyclerView>(R.id.rvSearchHistory).adapter?.notifyDataSetChanged()
                }
            )

        }
        // Applies visibility for the loaded history at once. For example, with no stored keywords
        // the group is hidden even though it was shown above.
        updateHistoryVisibility()

    }

    /**
     * The history group is shown only when at least one keyword exists.
     */
    private fun updateHistoryVisibility() {
        if (searchHistory.size == 0) {
            findViewById<Group>(R.id.groupPaperSearchHistory).makeGone()
        } else {
            findViewById<Group>(R.id.groupPaperSearchHistory).makeVisible()
        }
    }

    /**
     * Steps run in this order: hide the keyboard, reject an empty keyword with a toast, record the
     * keyword, switch to the results views, then build the result pages.
     */
    private fun onSearchSubmitted() {
        hideKeyboard()

        if (keyword.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }

        // 点击键盘搜索图标后，不展示历史搜索
        if (!searchHistory.contains(keyword)) {
            // New keywords go to the end and repeats are skipped. Searching "a", "b", then "a"
            // stores [a, b].
            searchHistory.add(keyword)
            // 更新 Hawk 中存储的数据
            Hawk.put("search_history", searchHistory)
            findViewById<RecyclerView>(R.id.rvSearchHistory).adapter?.notifyDataSetChanged()

        }
        findViewById<Group>(R.id.groupPaperSearchHistory).makeGone()
        findViewById<TikuTablayout>(R.id.tabLayout).makeVisible()
        findViewById<ViewPager2>(R.id.vpPaper).makeVisible()
        showSearchResults(keyword)

    }

    /**
     * Each call creates fresh news and organization fragments and a new adapter, replacing the
     * pager's previous results entirely.
     */
    private fun showSearchResults(keyword: String) {
        searchNewsFragment = PaperSearchNewsFragment.createFragment(keyword)
        searchOrgFragment = PaperSearchOrgFragment.createFragment(keyword)
        val fragments = listOf(searchNewsFragment, searchOrgFragment)

        val tabFragmentAdapter = TabFragmentAdapter(supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.vpPaper).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.vpPaper).adapter = tabFragmentAdapter

        // The tab titles must follow the order of the fragments list: the first title is for the
        // news fragment, the second for the organization fragment.
        val tabNames = arrayListOf("内容", "机构")
        findViewById<TikuTablayout>(R.id.tabLayout).setupWithViewPager(
            findViewById<ViewPager2>(R.id.vpPaper), tabNames
        )
        // A limit of 2 keeps both result pages alive when switching tabs.
        findViewById<ViewPager2>(R.id.vpPaper).offscreenPageLimit = 2
        // 设置适配器的数据列表
        tabFragmentAdapter.items = fragments
        findViewById<ViewPager2>(R.id.vpPaper).currentItem = 0
        // The fragments are assigned to the adapter after the pager and tabs are wired. This call
        // makes the pager show them, starting on the first tab.
        tabFragmentAdapter.notifyDataSetChanged()
    }
}
