/*
 * Fetches the user's medal walls in one getMyMetalsWall("ALL") call and fills a grid for each wall
 * present in the reply. showWall sets that wall's count text and builds its grid. It also makes
 * every medal open the detail screen with the wall's type and the medal's typeId. A wall missing
 * from the reply leaves its grid and count as laid out. A failed load prints the error and shows a
 * toast.
 */
package cn.com.mimenix.ui.mine

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ZooApi
import app.base.BaseActivity
import app.net.ApiClient
import app.news.adapter.AchievementWallAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.MetalAchievementBean
import cn.com.mimenix.bean.MetalWallBean
import cn.com.mimenix.ui.widget.NormalToolbar
import io.reactivex.functions.Consumer

/**
 * My medal wall (MineFragment's tvMyMetal): the org, upgrade and special walls of
 * ZooApi.getMyMetalsWall, each a grid of AchievementWallAdapter rows with its unlocked/total count.
 * A medal opens MyMetalDetailActivity with its wall's type and its typeId.
 */
class MyMetalActivity : BaseActivity() {

    override fun getLayoutId2() = R.layout.activity_my_metal

    override fun initView2() {}

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle("我的勋章")
        toolbar.setActionBack { finish() }
        addDispose(ApiClient.getService(ZooApi::class.java).getMyMetalsWall("ALL")
            .compose(LoadingTransformers.unwrapBean<MetalWallBean>())
            .subscribe(Consumer<MetalWallBean> { wall ->
                wall.ngoAchievementWall?.let { showWall(R.id.rvOrgMetal, R.id.tvOrgMetalNum, it.type, it.unlocks, it.total, it.ngoAchievement, 0) }
                // The last argument is the AchievementWallAdapter style: the org wall uses 0, and
                // the upgrade and special walls use 1.
                wall.upgradeAchievementWall?.let { showWall(R.id.rvUpgradeMetal, R.id.tvUpgradeMetalNum, it.type, it.unlocks, it.total, it.upgradeAchievement, 1) }
                wall.specialAchievementWall?.let { showWall(R.id.rvSpecialMetal, R.id.tvSpecialMetalNum, it.type, it.unlocks, it.total, it.specialAch, 1) }
            }, Consumer<Throwable> {
                it.printStackTrace()
                showToast("加载失败")
            }))
    }

    private fun showWall(listId: Int, countId: Int, type: Int, unlocks: Int, total: Int, medals: List<MetalAchievementBean>?, style: Int) {
        // Written as unlocked over total; for example, 4 unlocked of 12 reads 4/12.
        findViewById<TextView>(countId).text = "$unlocks/$total"
        // A null medal list gives an empty grid, so the wall's count still shows.
        val wallAdapter = CommonAdapter(medals ?: emptyList<MetalAchievementBean>()).register(AchievementWallAdapter(style))
        // type is captured per call, so each medal opens the detail screen with its own wall's
        // type.
        wallAdapter.setOnItemClickListener(OnItemClickListener<Any> { item, _ ->
            startActivity(Intent(this, MyMetalDetailActivity::class.java)
                .putExtra("TYPE_KEY", type)
                .putExtra("TYPE_ID_KEY", (item as MetalAchievementBean).typeId))
        })
        findViewById<RecyclerView>(listId).apply {
            // Three medals to a row.
            layoutManager = GridLayoutManager(this@MyMetalActivity, 3)
            adapter = wallAdapter
        }
    }
}
