/*
 * Shows unread counts for four message categories and opens a category's list when its row is
 * tapped. initData2 binds MessageCenterViewModel to this activity, sets up the toolbar and rows,
 * and observes unreadCount to fill the badges. onResume and onRead both ask the view model to
 * reload the counts.
 */
package cn.com.mimenix.ui.mine

import android.content.Intent
import android.widget.TextView
import app.base.BaseActivity
import app.event.BooleanValueEvent
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.ui.mine.vm.MessageCenterViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import org.greenrobot.eventbus.Subscribe

/**
 * 消息中心 (Mine toolbar bell): the four message categories with their unread counts; a row opens
 * MessageClassifyListActivity for its MESSAGE_TYPE, 全部已读 marks every notice read.
 */
class MessageCenterActivity : BaseActivity() {

    private lateinit var vm: MessageCenterViewModel

    override fun getLayoutId2(): Int = R.layout.activity_message_center

    override fun initView2() {}

    override fun initData2() {
        vm = getViewModel(MessageCenterViewModel::class.java)
        vm.setView(this)
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("消息中心")
        toolbar.setActionBack { finish() }
        // An empty id is passed to readMessage for 全部已读. The badges refresh when onRead receives
        // the event.
        toolbar.setAction4Text("全部已读") { vm.readMessage("") }

        vm.unreadCount.observe(this) {
            showCount(R.id.tvInformCount, it.inform)
            showCount(R.id.tvSystemCount, it.system)
            showCount(R.id.tvDynamicCount, it.dynamic)
            showCount(R.id.tvActivityCount, it.activity)
        }
        openOnClick(R.id.itemInform, "INFORM")
        openOnClick(R.id.itemSystem, "SYSTEM")
        openOnClick(R.id.itemDynamic, "DYNAMIC")
        openOnClick(R.id.itemActivity, "ACTIVITY")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so reads made in a category screen show in the
        // badges when the user comes back.
        vm.loadUnreadCount()
    }

    /** Posted by readMessage once the server marked the notices read. */
    @Subscribe
    fun onRead(event: BooleanValueEvent) {
        vm.loadUnreadCount()
    }

    private fun showCount(id: Int, count: Int) {
        val view = findViewById<TextView>(id)
        // Counts above 99 show as 99+, and zero or less hides the badge. For example, 150 shows
        // 99+ and 0 is gone.
        view.text = if (count > 99) "99+" else count.toString()
        if (count > 0) view.makeVisible() else view.makeGone()
    }

    private fun openOnClick(id: Int, type: String) {
        findViewById<TextView>(id).setOnClickListener {
            // The category list reads type from the MESSAGE_TYPE extra.
            startActivity(Intent(this, MessageClassifyListActivity::class.java).putExtra("MESSAGE_TYPE", type))
        }
    }
}
