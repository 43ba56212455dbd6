/*
 * Binds each AttentionFansBean row of a follow or fans list: name, avatar, a tag chosen by type, a
 * medal or fan count, and a follow-state button. The button label comes from focusStatus, and the
 * fans list can override it. The click handler reads that label back to choose between following
 * and a confirmation dialog before cancelling. Both actions go to ZoomDetailViewModel with the row
 * position. Tapping the avatar opens an org detail screen for type 3 and a person info screen for
 * other types. Holders are reused, so bind resets the tag, fan count, medal and lock before
 * filling them in.
 */
package zoo.attention.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cache.AppCache
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.AttentionFansBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import java.io.Serializable

/**
 * focusType is only compared with "FANS", to decide the follow label of non-mutual rows; the view
 * model receives every follow and cancel request made from the rows.
 */
class AttentionFansAdapter(private val zoomOrgDetailViewModel: ZoomDetailViewModel,private val focusType:String) : BaseRecyclerAdapter<AttentionFansBean>() {
    override fun getLayout(viewType: Int): Int = R.layout.item_attention_and_fans

    override fun bind(vh: ViewHolder, data: AttentionFansBean) {
        val itemView = vh.itemView
        itemView.findViewById<TextView>(ResourceIds.tvUserName).text = data.nickName
        // The middle name view is always cleared here and never filled.
        itemView.findViewById<TextView>(ResourceIds.tvMiddleUserName).text = ""
        (data.avatarUrl ?: "").let {
            if (it.contains("http")){
                itemView.findViewById<ImageView>(ResourceIds.ivHead).loadImage(it,
                    placeholder = R.drawable.ic_mine_head_default,
                    error = R.drawable.ic_mine_head_default)
            }else {
                itemView.findViewById<ImageView>(ResourceIds.ivHead).loadImage(AppCache.toFullUrl(it).toString(),
                    placeholder = R.drawable.ic_mine_head_default,
                    error = R.drawable.ic_mine_head_default)
            }

        }
        // Reset the views that only some row types fill, so a recycled holder does not keep the
        // tag, count or medal of an earlier row.
        itemView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeGone()
        itemView.findViewById<TextView>(ResourceIds.tvFansNum).text = ""
        itemView.findViewById<ImageView>(ResourceIds.ivMetal).loadImage("")

        //头像标签
        if (data.type==2){
            itemView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeVisible()
            itemView.findViewById<ImageView>(ResourceIds.ivHeadTag).setImageResource(R.drawable.ic_vip_tag)
        }
        // Only type 3 shows the fan count here, and it skips the medal block below.
        if (data.type==3){
            itemView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeVisible()
            itemView.findViewById<ImageView>(ResourceIds.ivHeadTag).setImageResource(R.drawable.ic_ngo_tag)
            //粉丝数
            itemView.findViewById<TextView>(ResourceIds.tvFansNum).text = "粉丝数：${data.fans}"
        }
        // The lock stays hidden unless a non-type-3 row has a non-empty medal URL and a medalLevel
        // of 0 or null, since null is defaulted to 0.
        itemView.findViewById<ImageView>(ResourceIds.ivLock).makeGone()
        if (data.type!=3){
            val medalImage = data.medalUrl ?: ""
            val showLockState = data.medalLevel ?: 0
            if (medalImage.isNotEmpty()&&showLockState == 0){  //是未被点亮的勋章
                itemView.findViewById<ImageView>(ResourceIds.ivLock).makeVisible()
            }
            if(medalImage.contains("http")){ //判断是否全路径
                itemView.findViewById<ImageView>(ResourceIds.ivMetal).loadImage(medalImage,placeholder = R.drawable.ic_placeholder_org_dynamic,error = R.drawable.ic_placeholder_org_dynamic)
            }else {
                itemView.findViewById<ImageView>(ResourceIds.ivMetal).loadImage(AppCache.toFullUrl(medalImage).toString(),placeholder = R.drawable.ic_placeholder_org_dynamic,error = R.drawable.ic_placeholder_org_dynamic)
            }
            // Without a medal, the fan count takes its place. Type 3 rows and rows without a medal
            // show fans; rows with a medal show none.
            if (medalImage.isEmpty()){
                itemView.findViewById<ImageView>(ResourceIds.ivMetal).loadImage("")
                //粉丝数
                itemView.findViewById<TextView>(ResourceIds.tvFansNum).text = "粉丝数：${data.fans}"
            }
        }
        // Only the three listed statuses set the label and background; any other value, null
        // included, sets nothing here.
        when(data.focusStatus){
            "NOT"->{
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).text = SpanTextBuilder().apply {
                    append("+关注", textColor = getColor(R.color.colorMain))
                }.build()
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).setBackgroundResource(R.drawable.shape_stroke_fac109_r16)

            }
            "FOCUS"->{
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).text = SpanTextBuilder().apply {
                    append("已关注", textColor = getColor(R.color.colorText999999))
                }.build()
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).setBackgroundResource(R.drawable.shape_stroke_f4f4f4_r16)

            }
            "MUTUAL"->{
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).text = SpanTextBuilder().apply {
                    append("互相关注", textColor = getColor(R.color.colorText999999))
                }.build()
                itemView.findViewById<TextView>(ResourceIds.tvAttentionState).setBackgroundResource(R.drawable.shape_stroke_f4f4f4_r16)

            }
        }
        //粉丝列表中未互相关注的，显示 + 关注
        if (focusType=="FANS" && data.focusStatus != "MUTUAL"){
            itemView.findViewById<TextView>(ResourceIds.tvAttentionState).text = SpanTextBuilder().apply {
                append("+关注", textColor = getColor(R.color.colorMain))
            }.build()
            itemView.findViewById<TextView>(ResourceIds.tvAttentionState).setBackgroundResource(R.drawable.shape_stroke_fac109_r16)

        }

        //关注点击事件
        itemView.findViewById<TextView>(ResourceIds.tvAttentionState).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The action follows the label on screen, so the fans-list override also decides
                // it. For example, a FOCUS row in the FANS list calls focusOrg instead of opening
                // the cancel dialog.
                val tvAttentionContent = itemView.findViewById<TextView>(ResourceIds.tvAttentionState).text.toString()
                if (tvAttentionContent == "+关注"){
                    // A null mid is sent as an empty string, together with the holder's current
                    // position.
                    zoomOrgDetailViewModel.focusOrg(data.mid?:"",true,position = vh.position)
                }else {
                    //取消关注
                    DialogManager.showContextDialogWithOk(vh.mContext, "提示", "你真的要取消关注吗？", okClick = {
                        zoomOrgDetailViewModel.cancelFocus(data.mid?:"",true,position = vh.position)
                    }, cancelable = false)
                }
            }

        })

        //头像点击
        itemView.findViewById<ImageView>(ResourceIds.ivHead).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Type 3 rows open ZoomOrgDetailActivity with the mid and the position; all other
                // rows open PersonInfoActivity under ID_KEY.
                if (data.type==3){
                    ZoomOrgDetailActivity.start(vh.mContext, data.mid.toString(),vh.position)
                }else {
                    val context = vh.mContext
                    val intent = Intent(context, PersonInfoActivity::class.java)
                    // The list holds a single pair whose value is data.mid.toString(). That is a
                    // String, even for a null mid, so only the String branch is taken.
                    listOf<Pair<String, Any?>>("ID_KEY" to data.mid.toString()).forEach { (key, value) ->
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
                            is Intent -> intent.putExtra(key, value as Parcelable)
                        }
                    }
                    // Started from the holder's context, with ID_KEY as the only extra.
                    context.startActivity(intent)
                }
            }

        })
    }

}
