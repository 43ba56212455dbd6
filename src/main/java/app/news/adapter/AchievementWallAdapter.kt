/*
 * A RecyclerView adapter for a medal wall, where each item summarises one group of medals. It sets
 * a progress bar from the unlocked and total counts. It then shows the last unlocked medal in list
 * order, with its name and image and a "new" badge while the group is unread. When nothing is
 * unlocked, it shows the list's last medal behind a lock and a style-dependent mask instead.
 */
package app.news.adapter

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.resource.ResourceIds
import app.cache.AppCache
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.MetalAchievementBean

/**
 * A style of 0 uses the fixed mask view for locked medals, and any other value loads a per-medal
 * mask image.
 */
class AchievementWallAdapter(private val style: Int) : BaseRecyclerAdapter<MetalAchievementBean>() {

    override fun convert(vh: ViewHolder, data: MetalAchievementBean) {
        val itemView = vh.itemView
        val progressBar = itemView.findViewById<ProgressBar>(ResourceIds.progressBar)
        // The percentage is computed with integer division; for example, 2 unlocked of 5 gives 40.
        progressBar.progress = data.unlocks * 100 / data.total
        val achievements = data.achievements
        // Unlocked medals are collected in list order, so the last one in the list is treated as
        // the latest.
        val unlockList = arrayListOf<MetalAchievementBean.AchievementsBean>()
        achievements?.forEach {
            if (it.unlock) {
                unlockList.add(it)
            }
        }
        var medalUrl: String? = ""
        var medalId = 0
        var medalName = ""
        if (unlockList.isNotEmpty()) {
            medalUrl = unlockList[unlockList.size - 1].image
            medalId = unlockList[unlockList.size - 1].id
            medalName = unlockList[unlockList.size - 1].name ?: ""
        }
        // When the chosen medal has no name, or nothing is unlocked, the name falls back to the
        // last medal in the full list.
        if (medalName.isEmpty()) {
            medalName = achievements!![achievements.size - 1].name ?: ""
        }
        itemView.findViewById<TextView>(ResourceIds.tvOrgName).text = medalName
        itemView.findViewById<ImageView>(ResourceIds.ivOrgMask).makeGone()
        itemView.findViewById<ImageView>(ResourceIds.ivOtherMask).makeGone()
        itemView.findViewById<ImageView>(ResourceIds.ivLock).makeGone()
        itemView.findViewById<ImageView>(ResourceIds.ivNew).makeGone()
        // No unlocked medal: show the last medal locked and masked
        if (medalId == 0) {
            // The masked placeholder is chosen from the last medal in the full list.
            medalUrl = achievements?.get(achievements.size - 1)?.image
            medalId = achievements?.get(achievements.size - 1)?.id ?: 0
            if (style == 0) {
                itemView.findViewById<ImageView>(ResourceIds.ivOrgMask).makeVisible()
            } else {
                itemView.findViewById<ImageView>(ResourceIds.ivOtherMask).makeVisible()
                itemView.findViewById<ImageView>(ResourceIds.ivOtherMask).loadImage(AppCache.instance.getMedalMaskUrl(medalId).toString())
            }
            itemView.findViewById<ImageView>(ResourceIds.ivLock).makeVisible()
        } else {
            // The "new" badge appears only for groups with an unlocked medal that have not been
            // read.
            if (!data.hasRead) {
                itemView.findViewById<ImageView>(ResourceIds.ivNew).makeVisible()
            }
        }
        // The image is fetched by medal id through AppCache, with the same placeholder shown while
        // loading and on error.
        itemView.findViewById<ImageView>(ResourceIds.ivMetal).loadImage(AppCache.instance.getMedalUrl(medalId).toString(), R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
    }

    override fun getItemLayout(position: Int): Int {
        // Every position uses the same item layout.
        return R.layout.item_metal_wall
    }
}
