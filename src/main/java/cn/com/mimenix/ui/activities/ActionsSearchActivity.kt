/*
 * Runs the search screen for actions: while no search is shown, the screen lists past keywords,
 * and a search starts from the Enter key or from a tap on a history entry. executeSearch records
 * the keyword in a history list that is persisted through Hawk, copies it to searchedKeyword and
 * switches from the history group to the results view. It then calls refresh() on that view.
 * Because setRefreshDataCallBack(this) wires the view to this activity, the view gets its adapter
 * from getAdapter and its pages from loadActions. loadActions adds organiser name and avatar from
 * the response's dict to each item before handing the page to setList.
 */
package cn.com.mimenix.ui.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.net.ApiClient
import app.api.ActApi as ActivityApi
import app.actions.list.ActionsListAdapter
import app.ui.refresh.RefreshObserver
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.NgoInfoBean
import cn.com.mimenix.ui.widget.CleanableEditText
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.internal.LinkedTreeMap
import com.orhanobut.hawk.Hawk

import io.reactivex.functions.Consumer

class ActionsSearchActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {

	override fun getLayoutId2(): Int = R.layout.activity_actions_search

	/**
	 * Past keywords, oldest first, read from Hawk under "actions_search_history" and written back
	 * after every change.
	 */
	private var searchHistory: MutableList<String> = mutableListOf()

	lateinit var searchHistoryAdapter: BaseRecyclerViewAdapter<String>

	private val actionsAdapter = CommonAdapter().apply { register(ActionsListAdapter::class.java) }

	/**
	 * Live text of the search field, updated by afterTextChanged; it may differ from what was last
	 * searched.
	 */
	private var keyword: String = ""

	/**
	 * Only executeSearch assigns this, so paging keeps using the last confirmed keyword.
	 */
	private var searchedKeyword: String = ""

	companion object {}

	override fun initData2() {
		val toolbar=findViewById<cn.com.mimenix.ui.widget.NormalToolbar>(R.id.toolbar)
		initStatusBarWhite(toolbar)
		toolbar.setAction4Text("取消", block = {onBackPressed()})
		toolbar.setSearchListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				keyword = s.toString()
				// Emptying the field hides the results and goes back to history, which appears
				// only if the list has entries.
				if (keyword.isEmpty()) {
					updateHistoryVisibility()
					val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
					rvActionsSearch.makeGone()

				}
			}

			override fun beforeTextChanged(
				s: CharSequence?,
				start: Int,
				count: Int,
				after: Int
			) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})
		// Enter key starts the search
		val edit:cn.com.mimenix.ui.widget.CleanableEditText=toolbar.findViewById(R.id.etSearch)
		edit.setOnKeyListener(View.OnKeyListener { _, i, keyEvent ->
			if (KeyEvent.KEYCODE_ENTER == i && keyEvent.action == KeyEvent.ACTION_DOWN) {
				executeSearch()
				return@OnKeyListener true
			}
			false
		})


		// The first state shows history and hides results; updateHistoryVisibility below hides the
		// history again if nothing is stored.
		val groupActionsSearchHistory=findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsSearchHistory)
		groupActionsSearchHistory.makeVisible()
		val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
		rvActionsSearch.makeGone()


		searchHistoryAdapter = object :
			BaseRecyclerViewAdapter<String>(R.layout.item_paper_search_history) {
			override fun convert(helper: BaseViewHolder, item: String?) {
				helper.itemView.apply {
					findViewById<TextView>(R.id.tvSearchHistory).text = item
					findViewById<TextView>(R.id.tvSearchHistory).setOnClickListener {
						// The tapped text is put into the field before searching, because
						// executeSearch reads keyword and not item.
						this@ActionsSearchActivity.findViewById<NormalToolbar>(R.id.toolbar)
							.findViewById<CleanableEditText>(R.id.etSearch).setText(item)
						executeSearch()
					}
				}
			}

		}

		searchHistoryAdapter.run {
			val rvActionsHistory=findViewById<RecyclerView>(R.id.rvActionsHistory)
			rvActionsHistory.adapter = this
			// Flexbox lets the history entries wrap onto several lines.
			rvActionsHistory.layoutManager = FlexboxLayoutManager(this@ActionsSearchActivity)
			// Hawk returns null when nothing has been stored yet, which gives an empty history.
			searchHistory = Hawk.get<MutableList<String>>("actions_search_history") ?: mutableListOf()
			setNewData(searchHistory)
			updateHistoryVisibility()
			// Any data change on the history adapter recomputes whether the history group is
			// shown.
			registerAdapterDataObserver(RefreshObserver(object : RefreshObserver.Callback {
				override fun onChanged() {
					updateHistoryVisibility()
				}
			}))
		}
		//清除搜索历史
		findViewById<ImageView>(R.id.ivActionsHistoryClear).setOnClickListener {
			// The confirm dialog cannot be dismissed by tapping outside it; only OK clears the
			// list and stores the empty list.
			DialogManager.instance.showFragmentDialogWithOk(
				this.supportFragmentManager, "提示", "确定删除全部历史记录？", okClick = {
					searchHistory.clear()
					Hawk.put("actions_search_history", searchHistory)
					findViewById<RecyclerView>(R.id.rvActionsHistory).adapter?.notifyDataSetChanged()
				}, cancelable = false)
		}


		//检索回调
		val rvActionsSearch1=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
		rvActionsSearch1.setRefreshDataCallBack(this)
	}

	/**
	 * The history group is visible exactly when searchHistory has at least one entry.
	 */
	private fun updateHistoryVisibility() {
		val groupActionsSearchHistory=findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsSearchHistory)
		if (searchHistory.size == 0) groupActionsSearchHistory.makeGone() else groupActionsSearchHistory.makeVisible()

	}

	private fun executeSearch() {
		hideKeyboard()
		// An empty keyword only shows a toast, and neither the history nor the results are
		// touched.
		if (this@ActionsSearchActivity.keyword.isEmpty()) {
			showToast("请输入搜索内容")
			return
		}
		// A keyword is added only once, at the end: with history [a, b], searching "b" leaves it
		// as is, and searching "c" gives [a, b, c].
		if (!this@ActionsSearchActivity.searchHistory.contains(this@ActionsSearchActivity.keyword)) {
			this@ActionsSearchActivity.searchHistory.add(this@ActionsSearchActivity.keyword)
			Hawk.put("actions_search_history", this@ActionsSearchActivity.searchHistory)
			findViewById<RecyclerView>(R.id.rvActionsHistory).adapter?.notifyDataSetChanged()
		}
		// Old results are cleared before the reload so they do not show under the new keyword.
		this@ActionsSearchActivity.actionsAdapter.items.clear()
		this@ActionsSearchActivity.searchedKeyword = this@ActionsSearchActivity.keyword
		val groupActionsSearchHistory=findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsSearchHistory)
		groupActionsSearchHistory.makeGone()
		val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
		rvActionsSearch.makeVisible()

		val rvActionsSearch1=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
		rvActionsSearch1.refresh()
	}

	//region=============================检索===========================================

	override fun getAdapter(): RecyclerView.Adapter<*> {
		return this@ActionsSearchActivity.actionsAdapter
	}

	/**
	 * The keyword confirmed by the last search is read when the request is built, so text typed
	 * later does not change any page requested.
	 */
	override fun loadActions(page: Int) {
		val disposable = ApiClient.getService(ActivityApi::class.java)
			.getActList(1, page, state = 4, titleOrSponsorName = searchedKeyword)
			.compose(LoadingTransformers.instance.applySchedulers())
			.subscribe(Consumer<BaseDictBean<List<ActionsListBean>, ArrayMap<String, Any>>> { response ->
				try {
					// Both 200 and 0 count as success. Any other code leaves the list as it is and
					// marks the page as failed.
					if (response.code == 200 || response.code == 0) {
						// When dict is non-empty, it is expected to hold "ngoInfo", a map keyed by
						// sponsorId in text form; for sponsorId 12 the key is "12".
						val dict = response.dict
						if (dict!!.isNotEmpty()) {
							val ngoHashMap = dict["ngoInfo"] as LinkedTreeMap<String, LinkedTreeMap<String, Any>>
							val dataList = response.data
							dataList!!.forEach { bean ->
								val hashMap = ngoHashMap[bean.sponsorId.toString()]
								val ngoInfoBean = NgoInfoBean()
								// Name and avatar are cast to non-null String; a missing entry
								// throws, and the catch below marks the whole page as failed.
								ngoInfoBean.name = hashMap?.get("name") as String
								ngoInfoBean.avatar = hashMap?.get("avatar") as String
								bean.ngoInfo = ngoInfoBean
							}
							val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
							rvActionsSearch.setList(response.data)

						} else {
							// An empty dict shows the items without organiser info.
							val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
							rvActionsSearch.setList(response.data)
						}
					} else {
						val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
						rvActionsSearch.loadFail()
					}
				} catch (e: Exception) {
					// Any exception while mapping the response marks the page as failed and prints
					// the stack trace.
					val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
					rvActionsSearch.loadFail()
					e.printStackTrace()
				}
			}, Consumer {
				// A request or stream error also marks the page as failed.
				val rvActionsSearch=findViewById<cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView>(R.id.rvActionsSearch)
				rvActionsSearch.loadFail()
			})
		// The subscription is registered with the base activity through addDispose.
		addDispose(disposable)
	}
	//endregion

	override fun initView2() {}
}
