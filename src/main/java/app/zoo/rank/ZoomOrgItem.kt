/*
 * Binds OrgListBean rows into the item_zoom_org layout and sends follow, unfollow and donate
 * requests to a shared ZoomDetailViewModel. Because holders are reused, bind resets each view it
 * touches before filling it: the title, three square cover pictures, the donate button, the follow
 * label and the organisation details. Taps go through two nested listener classes. Each one
 * requires login via startIfLogin before acting, then passes the row's id to the view model.
 */
package app.zoo.rank

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.util.getColor
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.OrgListBean
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.item_zoom_org.view.*

class ZoomOrgItem(private val zoomOrgDetailViewModel: ZoomDetailViewModel) : BaseRecyclerAdapter<OrgListBean>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_zoom_org
    }

    override fun bind(vh: ViewHolder, data: OrgListBean) {
        vh.view.run {

            // The title is hidden first and shown again only on the first row, so a recycled
            // holder at another position never keeps it.
            tvTitle.makeGone()
            if (vh.itemPosition == 0) {
                tvTitle.makeVisible()
            }

            listOf<ImageView>(ivPic1, ivPic2, ivPic3).forEach {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                // Each picture is square, with width and height both set to a third of
                // getScreenWidth() minus getDimenPx(120). If those give 1080 and 360, each side is
                // 240.
                params.width = (vh.mContext.getScreenWidth() - getDimenPx(120)) / 3
                params.height = (vh.mContext.getScreenWidth() - getDimenPx(120)) / 3
                it.layoutParams = params
            }

            ivPic1.loadImage("")

            ivPic2.loadImage("")

            ivPic3.loadImage("")

            // An empty covers list hides layoutPics. Otherwise the first cover always loads, and
            // the second and third load only when the list has more than one or more than two
            // entries; for example, two covers fill ivPic1 and ivPic2 only.
            data.covers?.let { covers ->
                if (data.covers?.isNotEmpty()!!) {
                    data.covers?.let { coverList ->
                        layoutPics.makeVisible()

                        ivPic1.loadImage(covers[0], R.drawable.ic_placeholder_org_list, R.drawable.ic_placeholder_org_list, roundedRadius = getDimenPx(8))
                        if(coverList.size > 1) {
                            ivPic2.loadImage(covers[1], R.drawable.ic_placeholder_org_list, R.drawable.ic_placeholder_org_list, roundedRadius = getDimenPx(8))
                        }
                        if (coverList.size > 2) {
                            ivPic3.loadImage(covers[2], R.drawable.ic_placeholder_org_list, R.drawable.ic_placeholder_org_list, roundedRadius = getDimenPx(8))
                        }
                    }
                }else{
                    layoutPics.makeGone()
                }
            }

            // The donate button is shown by default and hidden only when a cached user exists and
            // has type 3, so it stays visible when no user is cached.
            tvDonate.makeVisible()


            val userInfo = AppCache.getUserInfo()
            if(userInfo != null && userInfo.type == 3){
                tvDonate.makeGone()
            }

            // The label text also carries the follow state, because FollowClickListener compares
            // it with "+关注" to choose between following and unfollowing. The strings set here must
            // therefore match that check.
            if (data.isFocus) {
                tvAttention.text = SpanTextBuilder().apply {
                    append("已关注", textColor = getColor(R.color.colorText999999))
                }.build()
                tvAttention.setBackgroundResource(R.drawable.shape_stroke_f4f4f4_r16)
            } else{
                tvAttention.text = SpanTextBuilder().apply {
                    append("+关注", textColor = getColor(R.color.colorMain))
                }.build()
                tvAttention.setBackgroundResource(R.drawable.shape_stroke_fac109_r16)
            }

            ivHead.loadImage(AppCache.toFullUrl(data.avatarUrl ?: "").toString(), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, circleCrop = true)

            tvOrgName.text = data.nickname

            tvLocation.text = data.region

            tvDistributeNum.text = data.contribution.toString()


            // The listeners receive this item view and the adapter so that, at click time, they
            // can read the current label and reach the view model.
            tvAttention.setOnClickListener(FollowClickListener(this, this@ZoomOrgItem, vh, data))

            tvDonate.setOnClickListener(DonateClickListener(this, this@ZoomOrgItem, vh, data))
        }
    }


    class FollowClickListener(private val itemView: View, private val item: ZoomOrgItem, private val vh: ViewHolder, private val data: OrgListBean?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A follow tap calls focusOrg directly. An unfollow tap asks for confirmation in a
            // dialog and calls cancelFocus only on OK. Both calls pass true and the holder
            // position as read when the click happens.
            vh.mContext.startIfLogin({
                itemView.run {

                    if (tvAttention.text.toString() == "+关注") {
                        item.zoomOrgDetailViewModel.focusOrg(data?.id ?: "", true, vh.itemPosition)
                    } else {
                        vh.mContext.let {
                            DialogManager.showContextDialogWithOk(it, "提示", "你真的要取消关注吗？", okClick = {
                                item.zoomOrgDetailViewModel.cancelFocus(data?.id ?: "", true, vh.itemPosition)
                            })
                        }
                    }
                }
            })
        }
    }

    class DonateClickListener(private val itemView: View, private val item: ZoomOrgItem, private val vh: ViewHolder, private val data: OrgListBean?) : View.OnClickListener{
        override fun onClick(v: View?) {
            vh.mContext.startIfLogin({
                // Until agreement is recorded, the explanation dialog comes first; only confirming
                // it opens the donate dialog.
                if(AppCache.isAgreeDonateExplain()){
                    item.zoomOrgDetailViewModel.showDonateDialog(itemView.context, data?.id?:"", data?.nickname?:"")
                }else{
                    DialogManager.showDonateExplainDialog(itemView.context, object : DialogManager.DialogClickListener{
                        override fun onConfirm() {
                            item.zoomOrgDetailViewModel.showDonateDialog(itemView.context, data?.id?:"", data?.nickname?:"")
                        }

                        // Cancelling the explanation does nothing, so the donate dialog is not
                        // shown.
                        override fun onCancel() {
                        }
                    })
                }
            })
        }
    }

}
