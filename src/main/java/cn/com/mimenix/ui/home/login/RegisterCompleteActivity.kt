/*
 * Shows tags fetched by getAnimalTypes in a four-column grid, lets the user toggle them into
 * selectedTags, and sends the chosen ids through setAnimalTypes. selectedTags is the shared state:
 * the adapter's click handlers change it, updateButtons reads it to switch between the skip link
 * and the commit button, and submitSelectedTags turns it into the request. Both the skip link and
 * a successful submit call LoginEvent().register() and close the screen.
 */
package cn.com.mimenix.ui.home.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.AnimalsBean
import com.chad.library.adapter.base.BaseViewHolder
import app.base.BaseActivity
import app.event.LoginEvent
import app.net.ApiClient
import app.api.ZooApi
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import kotlinx.android.synthetic.main.activity_register_complete.*
import kotlinx.android.synthetic.main.item_register_follow_tag.view.*

class RegisterCompleteActivity : BaseActivity() {


    override fun getLayoutId2() = R.layout.activity_register_complete


    override fun initView2() {

        btCommit.setOnClickListener {
            submitSelectedTags()
        }

        tvSkip.setOnClickListener {
            // Skipping takes the same exit as a successful submit, just without sending any tags.
            finish()
            LoginEvent().register()
        }
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle("")
        toolbar.setAction1Icon { onBackPressed() }

        rvFollowTag.layoutManager = GridLayoutManager(this, 4)
        rvFollowTag.adapter = tagAdapter

        // Runs before any tags load, so the screen opens with only the skip link shown.
        updateButtons()
        loadTags()
    }

    /**
     * 设置选中button样式
     */
    fun updateButtons() {
        if (selectedTags.isEmpty()) {
            tvSkip.makeVisible()
            btCommit.makeGone()
        } else {
            tvSkip.makeGone()
            btCommit.makeVisible()
        }
    }

    // Items enter this list only when contains is false, so it holds no duplicates, and matching
    // uses AnimalsBean equality.
    val selectedTags: MutableList<AnimalsBean> = ArrayList()
    val tagAdapter =
        object : BaseRecyclerViewAdapter<AnimalsBean>(R.layout.item_register_follow_tag) {

            override fun convert(helper: BaseViewHolder, item: AnimalsBean) {
                val rootView = helper.itemView
                rootView.tvTag.text = item.name
                // Each bind restores the style from selectedTags, so a recycled view never keeps
                // another item's highlight.
                if (selectedTags.contains(item)) {
                    rootView.tvTag.setBackgroundResource(R.drawable.bg_follow_tag_select)
                    rootView.tvTag.setTextColor(Color.parseColor("#C6A66C"))
                } else {
                    rootView.tvTag.setBackgroundResource(R.drawable.bg_follow_tag_unselect)
                    rootView.tvTag.setTextColor(Color.parseColor("#646464"))
                }

                // The tap restyles this view in place instead of notifying the adapter;
                // selectedTags stays the source for later rebinds.
                rootView.tvTag.setOnClickListener {
                    if (selectedTags.contains(item)) {
                        selectedTags.remove(item)
                        rootView.tvTag.setBackgroundResource(R.drawable.bg_follow_tag_unselect)
                        rootView.tvTag.setTextColor(Color.parseColor("#646464"))
                    } else {
                        selectedTags.add(item)
                        rootView.tvTag.setBackgroundResource(R.drawable.bg_follow_tag_select)
                        rootView.tvTag.setTextColor(Color.parseColor("#C6A66C"))
                    }
                    updateButtons()
                }
            }

        }

    private fun submitSelectedTags() {

        // The commit button is hidden while nothing is selected, so this branch acts only as a
        // guard; unlike skip, it does not call LoginEvent().register().
        if (selectedTags.isEmpty()) {
            finish()
            return
        }
        // The limit is checked only on submit, not while tapping. For example, with four tags
        // selected, the toast shows, no request is sent, and the user must deselect one.
        if(selectedTags.size>3){
            showToast("最多选择3个哦~~")
            return
        }
        // Ids are sent as strings built from each tag's id.
        val ids = arrayListOf<String>()
        selectedTags.forEach {
            ids.add(it.id.toString())
        }

        addDispose(ApiClient.instance.getService(ZooApi::class.java)
                .setAnimalTypes(ids)
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(this, true))
                .subscribe({
                    showToast("注册成功")
                    LoginEvent().register()
                    finish()
                }, RegisterErrorConsumer))
    }


    fun loadTags() {
        // Unlike submit, this request has no loading transformer. Errors go to
        // LoadTagsErrorConsumer, which leaves the grid empty.
        addDispose(ApiClient.instance.getService(ZooApi::class.java)
                .getAnimalTypes()
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    // setNewData replaces the grid contents with the fetched list.
                    tagAdapter.setNewData(it as MutableList<AnimalsBean>)
                }, LoadTagsErrorConsumer))
    }

    companion object {

        /**
         * 启动注册完执行后续操作界面
         */
        fun start(context: Context) {
            val intent = Intent(context, RegisterCompleteActivity::class.java)
            context.startActivity(intent)
        }
    }


}
