/*
 * Builds a feedback form that gathers text, a contact, a scene and up to four images, then uploads
 * the images and submits everything. The scene arrives as a DictEvent and is kept in type, while
 * tvScene opens FeedBackTypeFragment. paths holds the chosen image paths plus one final add-image
 * placeholder entry, and count holds how many more images may be picked. Picking inserts images
 * before the placeholder and lowers count. Deleting raises count. Committing removes the
 * placeholder, uploads the images and submits them, and re-adds the placeholder if either step
 * fails.
 */
package cn.com.mimenix.ui.mine.pages

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.event.DictEvent
import app.net.ApiClient
import app.api.SysApi
import app.help.center.FeedbackHistoryFragment
import app.ui.decoration.GridSpacingDecoration
import app.util.DisplayUtil
import app.util.LoadingTransformers
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.setSingleClickListener
import app.util.upload.UploadRepository
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.DictTypeByCodeBean
import cn.com.mimenix.bean.http.UplodaResult
import com.chad.library.adapter.base.BaseViewHolder
import androidx.collection.ArrayMap
import com.donkingliang.imageselector.utils.ImageSelector
import kotlinx.android.synthetic.main.fragment_feedback.*
import kotlinx.android.synthetic.main.item_feedback_image.view.*
import org.greenrobot.eventbus.Subscribe

class FeedbackFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_feedback

    /**
     * Set only by chooseFeedbackType; commitFeedback builds the scene fields from its chooseName,
     * but its empty check reads tvScene's text instead.
     */
    private var type: DictTypeByCodeBean? = null
    /**
     * Receives the chosen scene as a DictEvent, shows its chooseName in tvScene and keeps the bean
     * for commitFeedback.
     */
    @Subscribe
    fun chooseFeedbackType(chooseFeedbackTypeEvent: DictEvent) {
        val type = chooseFeedbackTypeEvent.dict
        tvScene.text = type.chooseName
        this.type = type
    }
    override fun initView() {
        initStatusBarWhite(toolbar)
        toolbar.setTitle("反馈&举报")
        toolbar.setAction4Text("反馈历史", 0, 0, 0, 14, R.color.colorText333333, false) {
            ContainerActivity.start(toolbar.context,FeedbackHistoryFragment::class.java)
        }
        toolbar.setAction1Icon {
            activity?.onBackPressed()
        }
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The last entry is always the add-image placeholder
        paths.add(R.drawable.ic_feedback_add_img.toString())
        // Every position except the last shows a selected image with a delete button; the last
        // position is the add tile.
        var adapter = object :
            BaseRecyclerViewAdapter<String>(R.layout.item_feedback_image) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                val itemView = helper.itemView ?: return
                val layoutParams = itemView.findViewById<ImageView>(R.id.ivImage)?.layoutParams as ConstraintLayout.LayoutParams?
                if (layoutParams != null) {
                    // Four equal columns: if getDimenPx(62) returned 186 on a 1080 px screen, each
                    // side would be (1080 - 186) / 4 = 223 px using integer division.
                    layoutParams.width = (DisplayUtil.getScreenWidth(itemView.context) - getDimenPx(62)) / 4
                    layoutParams.height = (DisplayUtil.getScreenWidth(itemView.context) - getDimenPx(62)) / 4
                    layoutParams.dimensionRatio = itemView.width.toString() + ":" + itemView.width + "}"
                }
                itemView.findViewById<ImageView>(R.id.ivImage).layoutParams = layoutParams
                if (helper.adapterPosition != paths.size - 1) {
                    itemView.ivImage.loadImage(item)
                    itemView.ivDelete.makeVisible()
                    // Removes the first entry equal to this path and gives one image slot back to
                    // count.
                    itemView.ivDelete.setOnClickListener {
                        paths.remove(item)
                        count++
                        rvImage.adapter?.notifyDataSetChanged()
                    }
                } else if (paths.size <= 4) {
                    // This runs only while paths.size <= 4. With four images, paths.size is 5, so
                    // the placeholder tile gets no add icon here.
                    itemView.ivImage.loadImage(R.drawable.ic_add_img, 0, 0, false, true, 0, false, true)
                    itemView.ivDelete.makeGone()
                }
            }
        }
        rvImage.adapter = adapter
        rvImage.layoutManager = GridLayoutManager(context, 4)
        rvImage.addItemDecoration(GridSpacingDecoration(4, 10, false))
        adapter.setNewData(paths)
        // Only the last tile opens the picker, and only while slots remain; the request code 0x65
        // is matched in onActivityResult.
        adapter.setOnItemClickListener { _, _, position ->
            if (position == paths.size - 1 && count > 0)
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(count).canPreview(false).start(this, 0x65)
        }

        etContent.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against a 600-character counter.
                tvContentNum.text = "${s.toString().length}/600"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tvScene.setOnClickListener {
            ContainerActivity.start(it.context, FeedBackTypeFragment::class.java)
        }
        // Opens the same picker as the add tile, capped at the remaining count.
        flexImg.setOnClickListener {
            if (count > 0)
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(count).canPreview(false).start(this, 0x65)
        }
        btCommit.setSingleClickListener {
            commitFeedback()
        }
    }

    /**
     * Validates the form, builds the request map, uploads images, then submits the feedback.
     */
    private fun commitFeedback() {
        var content = etContent.text.toString().trim()
        val type =
            tvScene.text.toString()

        // Content is trimmed before the check, so whitespace-only input counts as empty.
        if (content.isEmpty()) {
            showToast("没有输入反馈内容哦~~")
            return
        }

        if (type.isEmpty()) {
            showToast("请选择使用场景~~")
            return
        }

        var params = ArrayMap<String, Any>()
        params["content"] = content
        params["contact"] = etContact.text.toString()
        // For "A/B/C", scene is "C" and sceneFullpath is "A/B/C". Without a slash, both fields get
        // the whole name.
        if (this.type?.chooseName != null && this.type?.chooseName!!.contains("/")) {
            params["scene"] = this.type?.chooseName!!.split("/")[this.type?.chooseName!!.split("/").size - 1]
            params["sceneFullpath"] = this.type?.chooseName.toString() + ""

        } else {
            params["scene"] = this.type?.chooseName.toString() + ""
            params["sceneFullpath"] = this.type?.chooseName.toString() + ""
        }
        // Drop the add-image placeholder before uploading
        if (paths.size > 0) {
            // Without this, the placeholder string would be uploaded as a file.
            paths.removeAt(paths.size - 1)
        }
        val upload =
            UploadRepository.uploadFiles(paths, 3).flatMap { list: List<UplodaResult> ->
                val images = ArrayList<String>()
                for (result in list) {
                    images.add(result.path.toString())
                }
                params["images"] = images
                ApiClient.getService(SysApi::class.java).submitFeedback(params).compose(LoadingTransformers.unwrapBean())
            }.compose(LoadingTransformers.loading(activity!!, true)).subscribe({
                showToast("您的反馈很重要，我们会尽快处理")
                activity?.finish()
            }, {
                // On failure the placeholder is restored, so the add tile reappears and the chosen
                // images stay in paths.
                paths.add(R.drawable.ic_feedback_add_img.toString())
                rvImage?.adapter?.notifyDataSetChanged()
            })
        addDispose(upload)
    }

    /**
     * Remaining number of images the user may still pick; it starts at four.
     */
    private var count = 4
    /**
     * Image paths in display order. The placeholder added in initView stays last.
     */
    private var paths = mutableListOf<String>()
    override fun initData() {

    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles the picker's result, keyed by "select_result".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x65 && data != null) {
            var selectPaths = data.getStringArrayListExtra("select_result")
            count -= selectPaths!!.size
            // Inserts before the placeholder: [img1, placeholder] plus two picks becomes [img1, a,
            // b, placeholder], and count drops from 3 to 1.
            paths.addAll(paths.size - 1, selectPaths)
            rvImage.adapter?.notifyDataSetChanged()
        }
    }

}
