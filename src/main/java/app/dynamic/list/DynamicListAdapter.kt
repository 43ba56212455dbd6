/*
 * Binds each DynamicListBean to the item_dynamic_list layout and wires its listeners, with
 * listType choosing which views show and how deletion works. convert sizes the cover for a
 * two-column grid, loads the cover and avatar, and renders the title, counts, time and like state.
 * It then attaches ZanClickListener, DeleteLongClickListener and RefuseReasonClickListener, each
 * given the item view, this adapter, the holder and the bean. Every deletion path changes
 * commonAdapter.dataList, calls notifyDataSetChanged and then sends a SignalEvent.
 */
package app.dynamic.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.event.SignalEvent
import app.api.NewsApi
import app.net.ApiClient
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.dp
import app.util.getColor
import app.util.getDrawable
import app.util.makeGone as gone
import app.util.loadCircle
import app.util.loadFitCenter
import app.util.makeVisible as visible
import app.util.span.SpanTextBuilder
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.item_dynamic_list.view.*
import java.io.Serializable

/**
 * 动态列表adapter
 */
class DynamicListAdapter(val listType : Int): BaseRecyclerAdapter<DynamicListBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_dynamic_list

    /**
     * Holds the cover height in pixels for each adapter position; convert fills it and reads it
     * back at once to size ivPicOne.
     */
    private val imageHeights = HashMap<Int, Int>()

    override fun convert(holder: ViewHolder, item: DynamicListBean) {
        //item的布局一样，根据view显示和隐藏判断那些层级
        with(holder.itemView){
            //瀑布流 图片宽高比
            imageHeights[holder.itemPosition] = (229 * ((holder.mContext.getScreenWidth() - 30.dp) / 2)) / 172
            if (imageHeights[holder.itemPosition] != null) {
                // The cast is nullable, so null params pass through and no size is set on them.
                val params = ivPicOne?.layoutParams as ConstraintLayout.LayoutParams?
                params?.width = (holder.mContext.getScreenWidth() - 30.dp) / 2
                params?.height = imageHeights[holder.itemPosition]!!
                // Assigning layoutParams again makes the view apply the new width and height.
                ivPicOne.layoutParams = params
            }
            //视频
            if(item.newsType == 2){
                ivPlay.visible()
            }else{
                ivPlay.gone()
            }
            //封面图
            if (listType == 2) {
                // For list type 2, a cover starting with /storage/ or http is loaded unchanged,
                // and any other value is resolved through AppCache.toFullPath. coverImages must be
                // non-null and hold at least one entry, because index 0 is read with !!.
                if (!item.coverImages!![0].startsWith("/storage/") && !item.coverImages!![0].startsWith("http")) {
                    ivPicOne?.loadFitCenter(AppCache.toFullPath(item.coverImages!![0]), R.drawable.ic_placeholder_news_big, R.drawable.ic_placeholder_news_big, radius = 4.dp, centerCrop = true, dontAnimate = true)
                } else {
                    //本地路径或完整地址直接加载
                    ivPicOne?.loadFitCenter(item.coverImages!![0], R.drawable.ic_placeholder_news_big, R.drawable.ic_placeholder_news_big, radius = 4.dp, centerCrop = true, dontAnimate = true)
                }
            } else {
                // All other list types always resolve the cover through AppCache.toFullPath.
                ivPicOne?.loadFitCenter(AppCache.toFullPath(item.coverImages!![0]), R.drawable.ic_placeholder_news_big, R.drawable.ic_placeholder_news_big, radius = 4.dp, centerCrop = true, dontAnimate = true)
            }
            //浏览人数
            tvLookNum.text = item.totalLook.toString()
            //标题、作者
            tvTitle.text = SpanTextBuilder().apply {
                append(item.title.toString(), textColor = getColor(R.color.colorText333333))
            }.build()
            tvAuthor.text = item.nickName
            ivAuthorHead.loadCircle(AppCache.toFullPath(item.avatar.toString()).toString(), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, true)
            tvTime.text = DateUtils.formatTimeAgo(item.saveTime)
            // Types 2 and 3 both hide the published group and the look count and show the delete
            // icon. Type 2 also shows the time, and type 3 shows the review-reason link. Other
            // types change none of these views here.
            when(listType) {
                2 -> {
                    groupPublished.gone()
                    tvLookNum.gone()
                    tvTime.visible()
                    ivDelete.visible()
                }
                3 -> {
                    groupPublished.gone()
                    tvLookNum.gone()
                    tvCheckReason.visible()
                    ivDelete.visible()
                }
            }
            //点赞
            if (item.hasLike) {
                tvZanNum.text = SpanTextBuilder().apply {
                    append(item.totalLike.toString(), textColor = getColor(R.color.colorMain))
                }.build()
                tvZanNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_has_zan, context), null)
            } else {
                tvZanNum.text = SpanTextBuilder().apply {
                    append((if (item.totalLike > 0) item.totalLike.toString() else ""), textColor = getColor(R.color.colorText66))
                }.build()
                tvZanNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_not_zan, context), null)
            }
            //点击
            ivDelete.setOnClickListener {
                with(holder.mContext){
                    DialogManager.showContextDialogWithOk(this,"提示","确认要删除该内容吗？", okText = "删除", okClick = {
                        when(listType){
                            // Type 2 entries are deleted locally only, from AppCache and from the
                            // list, with no server call.
                            2 ->{
                                //从本地缓存删除
                                AppCache.removeDynamicList(item)
                                //拿到对应的数据，从集合中移除，刷新
                                commonAdapter.dataList.removeAt(holder.itemPosition)
                                // A refresh is requested after every removal, including the last item.
                                commonAdapter.notifyDataSetChanged()
                                //发送列表变化通知
                                SignalEvent().send()
                            }
                            // Type 3 deletes on the server and removes the row only after the
                            // request succeeds. This needs the context to be a BaseActivity so
                            // addDispose can own the subscription; a failed request leaves the
                            // list unchanged.
                            3 ->{
                                if(this is BaseActivity) addDispose(ApiClient.getService(NewsApi::class.java).deleteEssay(item.id).compose(LoadingTransformers.unwrapBean()).subscribe({
                                    //从数据源移除
                                    commonAdapter.dataList.removeAt(holder.itemPosition)
                                    commonAdapter.notifyDataSetChanged()
                                    SignalEvent().send()
                                }, {}))
                            }
                        }
                    })
                }
            }
            // New listener instances are set on every bind, so each one refers to the bean and
            // holder of the current binding.
            tvZanNum.setOnClickListener(ZanClickListener(this,this@DynamicListAdapter,holder,item))
            layoutRoot.setOnLongClickListener(DeleteLongClickListener(this,this@DynamicListAdapter,holder,item))
            tvCheckReason.setOnClickListener(RefuseReasonClickListener(this,this@DynamicListAdapter,holder,item))
            ivAuthorHead.setOnClickListener {
                val activity = holder.mContext
                if (activity is BaseActivity) {
                    // ID_KEY is set to the id from AppCache.getUserInfo(). The !! throws when no
                    // user info or id is cached.
                    val params = listOf<Pair<String, Any?>>("ID_KEY" to AppCache.getUserInfo()?.id!!)
                    val intent = Intent(activity, PersonInfoActivity::class.java)
                    //按值类型放入intent参数
                    for ((key, value) in params) {
                        // The first matching branch wins, so String is handled before CharSequence
                        // and Parcelable before Serializable. Object arrays and ArrayList are cast
                        // to Serializable, and a null or unmatched value adds no extra.
                        when (value) {
                            is Int -> intent.putExtra(key, value)
                            is Byte -> intent.putExtra(key, value)
                            is Char -> intent.putExtra(key, value)
                            is Short -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is String -> intent.putExtra(key, value)
                            is CharSequence -> intent.putExtra(key, value)
                            is Parcelable -> intent.putExtra(key, value)
                            is Array<*> -> intent.putExtra(key, value as Serializable)
                            is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                            is Serializable -> intent.putExtra(key, value)
                            is BooleanArray -> intent.putExtra(key, value)
                            is ByteArray -> intent.putExtra(key, value)
                            is ShortArray -> intent.putExtra(key, value)
                            is CharArray -> intent.putExtra(key, value)
                            is IntArray -> intent.putExtra(key, value)
                            is LongArray -> intent.putExtra(key, value)
                            is FloatArray -> intent.putExtra(key, value)
                            is DoubleArray -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            is Intent -> intent.putExtra(key, value)
                        }
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }

}
