/*
 * Hosts the screen for publishing or editing a short post that carries either images or a single
 * video. Launch extras fill the @BindKey fields, and initData2 builds the tag row and image grid
 * from them. An existing post, passed in or loaded through MessageCenterViewModel, is merged into
 * the same state by bindDynamic. The `images` list is shared by the grid, the picker, the crop
 * result, drag reordering, submitPost and saveDraft. In image mode its last entry is the trailing
 * add-button entry, and every reader skips that last index. submitPost uploads the local files,
 * joins their paths with the reused ones, and sends the post; saveDraft stores the same fields in
 * AppCache.
 */
package cn.com.mimenix.ui.dynamic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.event.CountEvent
import app.event.ImagePathsEvent
import app.net.ApiClient
import app.api.NewsApi
import app.comment.ImageSelector
import app.comment.NoOpAction
import app.comment.list.PublishImageItem
import app.comment.list.PublishTagItem
import app.ui.decoration.GridSpacingDecoration
import app.util.LoadingTransformers
import app.util.ToastUtils
import app.util.makeVisible
import app.util.upload.UploadRepository as UploadImageUtil
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.bean.PublishTagBean
import cn.com.mimenix.ui.mine.vm.MessageCenterViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * 发布/编辑 随手拍 或者视频
 */
class PublishDynamicActivity : BaseActivity() {

    companion object {
        /**
         * New image post. The paths become the initial `images`, and initData2 appends the
         * trailing add entry when the list is non-empty.
         */
        fun launch(
            context: Context,
            images: ArrayList<String>,
            isFirstPublish: Boolean
        ) {
            val intent = Intent(context, PublishDynamicActivity::class.java)
            intent.putExtra("IMAGES_KEY", images)
            intent.putExtra("IS_FIRST_PUBLISH", isFirstPublish)
            context.startActivity(intent)
        }

        /**
         * Edit mode. Only the bean is passed, so initData2 takes its covers, title, tag and video
         * data from bindDynamic.
         */
        fun startEdit(context: Context, dynamicListBean: DynamicListBean) {
            val intent = Intent(context, PublishDynamicActivity::class.java)
            intent.putExtra("EDIT_KEY", dynamicListBean)
            context.startActivity(intent)
        }

        /**
         * New video post. coverImg becomes the only grid item, and videoPath is what the preview
         * screen plays when that item is tapped.
         */
        fun startVideo(
            context: Context,
            isFirstPublish: Boolean,
            isVideo: Boolean,
            coverImg: String,
            videoId: String,
            videoPath: String
        ) {
            val intent = Intent(context, PublishDynamicActivity::class.java)
            intent.putExtra("IS_FIRST_PUBLISH", isFirstPublish)
            intent.putExtra("IS_VIDEO", isVideo)
            intent.putExtra("COVER_IMG", coverImg)
            intent.putExtra("VIDEO_ID", videoId)
            intent.putExtra("VIDEO_PATH", videoPath)
            context.startActivity(intent)
        }
    }

    @BindKey("EDIT_KEY")
    private var editBean: DynamicListBean? = null

    @BindKey("IS_VIDEO")
    private var isVideo: Boolean = false

    @BindKey("IS_EIDT")
    private var isEdit: Boolean = false

    @BindKey("IS_FIRST_PUBLISH")
    private var isFirstPublish: Boolean = false

    /**
     * Set whenever the current post has a refuse reason. While set with a reason, submitPost sends
     * its id through createEssay, reuses its existing covers, and "save draft" deletes it on the
     * server first.
     */
    private var refuseBean: DynamicListBean? = null

    private lateinit var messageCenterViewModel: MessageCenterViewModel

    private var imageAdapter: CommonAdapter? = null

    /**
     * Paths or full URLs in display order. In image mode the last entry is the add-button
     * placeholder, not a picture.
     */
    @BindKey("IMAGES_KEY")
    private var images: ArrayList<String> = arrayListOf()

    @BindKey("ESSAY_ID")
    private var essayId: String = ""

    @BindKey("COVER_IMG")
    private var coverImg: String = ""

    @BindKey("VIDEO_ID")
    private var videoId: String = ""

    @BindKey("VIDEO_PATH")
    private var videoPath: String = ""

    /**
     * Index of the image whose crop is pending; -1 means none, so a crop result is then ignored.
     */
    private var selectedImageIndex: Int = -1

    /**
     * Empty means no tag is chosen, and then submitPost sends no "label".
     */
    private var selectedTag = ""

    private val tagAdapter = CommonAdapter().apply { registerItemTypes(PublishTagItem::class.java) }

    /**
     * Inserts each new path just before the last entry, so the add entry stays at the end. For [a,
     * b, add] and the event [c, d], the list becomes [a, b, c, d, add]. This needs that trailing
     * entry to exist.
     */
    @Subscribe
    fun addMoreImages(publishAddMoreImgEvent: ImagePathsEvent) {
        for (i in publishAddMoreImgEvent.imagePaths) {
            images.add(images.size - 1, i)
        }
        imageAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutId2(): Int = R.layout.activity_publish_dynamic

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful crop replaces the entry at selectedImageIndex with the cropped file's local
        // path. That is the index stored when "编辑" was chosen.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data!!)
            if (selectedImageIndex != -1) {
                val path = resultUri!!.path
                images[selectedImageIndex] = path
                imageAdapter?.notifyDataSetChanged()
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data!!)
        }
    }

    override fun initView2() {
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            // The edited draft is removed from the local cache before the request is sent,
            // whatever the request's result.
            editBean?.also { AppCache.removeDynamicList(it) }
            submitPost()
        }
        findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
            // A post with a refuse reason asks first. Confirming deletes it on the server, then
            // saves the current input as a local draft.
            if (refuseBean != null && !refuseBean?.refuseReason.isNullOrEmpty()) {
                DialogManager.showContextDialogWithOk(
                    this@PublishDynamicActivity,
                    "提示",
                    "如果保存草稿则会丢失所有数据， 是否保存？",
                    okText = "保存",
                    okClick = {
                        refuseBean?.let { AppCache.removeDynamicList(it) }
                        deleteDynamic(refuseBean!!.id!!)
                        saveDraft()
                        finish()
                    },
                    cancelable = false
                )
            } else {
                editBean?.also { AppCache.removeDynamicList(it) }
                saveDraft()
                finish()
            }
        }
    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("发布内容")
        // Closing always ends the screen. "Save" also drops the edited bean from the cache and
        // saves a new draft; a refused post is deleted on the server first.
        toolbar.setActionBack(R.drawable.ic_toolbar_close) {
            DialogManager.showContextDialogWithOk(
                this,
                "提示",
                "您将退出发布，是否存为草稿？",
                okText = "保存",
                okClick = {
                    if (editBean != null) {
                        editBean?.also { AppCache.removeDynamicList(it) }
                        if (!editBean?.refuseReason.isNullOrEmpty()) {
                            deleteDynamic(editBean!!.id!!)
                        }
                    }
                    saveDraft()
                    finish()
                },
                cancelClick = {
                    finish()
                },
                cancelable = false
            )
        }
        toolbar.setAction1Icon(R.drawable.ic_publish_explain) {
            DialogManager.showContextDialogWithOk(
                this,
                "发布说明",
                toolbar.resources.getString(R.string.publish_explain),
                okText = "知道了",
                okClick = NoOpAction,
                cancelable = false,
                showCancel = false
            )
        }

        messageCenterViewModel = getViewModel(MessageCenterViewModel::class.java)
        messageCenterViewModel.setView(this)
        // Every time the loaded post arrives it is passed to bindDynamic. That call appends to
        // `images` rather than replacing it.
        messageCenterViewModel.dynamicList.observe(this) { bindDynamic(it) }
        // A passed-in bean is bound right away and counts as both the edit target and the refuse
        // candidate. bindDynamic clears neither field.
        if (editBean != null) {
            isEdit = true
            val bean = editBean!!
            refuseBean = bean
            bindDynamic(bean)
        }
        // A load runs only when this is not a first publish, and only if there is an essayId or no
        // bean was passed. The else branch runs only with editBean null, so it always requests id
        // 0.
        if ((essayId.isNotEmpty() || editBean == null) && !isFirstPublish) {
            if (essayId.isNotEmpty()) {
                messageCenterViewModel.loadDynamicList(essayId.toInt())
            } else {
                messageCenterViewModel.loadDynamicList(editBean?.id ?: 0)
            }
        }

        // For a new video the cover is the only item and no add entry follows it. Index 0 is
        // therefore the last index, and tapping it opens the video preview.
        if (isVideo && !isEdit) {
            images.add(coverImg)
        }

        val rvTag = findViewById<RecyclerView>(R.id.rvTag)
        rvTag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTag.adapter = tagAdapter
        val tags = listOf(
            PublishTagBean("随手晒"),
            PublishTagBean("随手举报"),
            PublishTagBean("Q/A类内容")
        )
        // Marks the bean's label in the tag list. selectedTag itself is set later by bindDynamic.
        if (editBean != null) {
            for (p in tags) {
                if (p.tagStr == editBean?.label) {
                    p.isSelect = true
                }
            }
        }
        tagAdapter.setItems(tags)
        tagAdapter.notifyDataSetChanged()
        // Selection is exclusive. Tapping "随手晒" selects it, sets selectedTag, and clears the other
        // tags; tapping it again deselects it and empties selectedTag.
        tagAdapter.setOnItemClickListener { t, i ->
            if (t is PublishTagBean) {
                t.isSelect = !t.isSelect
                selectedTag = if (t.isSelect) "${t.tagStr}" else ""
                for (p in tags) {
                    if (p.tagStr != t.tagStr) {
                        p.isSelect = false
                    }
                }
            }
            tagAdapter.notifyDataSetChanged()
        }

        // True for a new video or when editing a post whose newsType is 2. The same condition
        // picks the video paths in the click handler, submitPost and saveDraft.
        val public = isVideo || (editBean != null && editBean!!.newsType == 2)
        this.imageAdapter = CommonAdapter().apply { registerItem(PublishImageItem(public)) }
        val rv = findViewById<RecyclerView>(R.id.rvImages)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.addItemDecoration(GridSpacingDecoration(3, 10, false))
        rv.adapter = imageAdapter
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rv)

        // Only new image posts get the trailing entry here; in edit mode bindDynamic appends it.
        if (!isVideo && !isEdit && images.size > 0) {
            // 末尾的添加按钮（资源 id）
            images.add("2131165392")
        }
        imageAdapter?.setItems(images)
        imageAdapter?.notifyDataSetChanged()

        // A tap on the last index opens the picker in image mode, or the video preview in video
        // mode. Any other index opens an edit/delete sheet.
        imageAdapter?.setOnItemClickListener { t, i ->
            if (i == images.size - 1) {
                if (!isVideo && !(editBean != null && editBean!!.newsType == 2)) {
                    val builder: ImageSelector.Builder = ImageSelector.newBuilder()
                    builder.setCrop(false)
                    builder.setSingleSelect(false)
                    builder.setShowGif(false)
                    // The limit is 9 minus the current real images. With 4 images plus the add
                    // entry, size is 5, so up to 5 more can be picked.
                    builder.setMaxCount(9 - (images.size - 1))
                    builder.setShowCamera(true)
                    builder.setCustomUi(true)
                    builder.start(this, 101)
                } else {
                    val bundle = Bundle()
                    if (!isEdit) {
                        bundle.putString("PLAY_URL", videoPath)
                    } else {
                        // When editing, the preview plays the stored videoUrl instead of the local
                        // videoPath.
                        bundle.putString("PLAY_URL", editBean?.videoUrl)
                    }
                    bundle.putBoolean("IS_PREVIEW", true)
                    val intent = Intent(this, VideoPreviewActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                // When there is only one real image (index 0 plus the add entry), the sheet offers
                // only "编辑", so the last image cannot be deleted.
                if (i == 0 && images.size == 2) {
                    DialogManager.showBottomChoose(
                        this,
                        firstItem = "编辑",
                        firstClick = {
                            selectedImageIndex = i
                            val sourceUri = if ((t as String).startsWith("http")) Uri.parse(t) else Uri.fromFile(File(t))
                            val options = UCrop.Options()
                            val uCrop = UCrop.of(
                                sourceUri,
                                Uri.fromFile(File(externalCacheDir, System.currentTimeMillis().toString() + "_uCrop.jpg"))
                            ).apply {
                                // Crop output goes to a new timestamp-named file in
                                // externalCacheDir with a 3:4 ratio. A URL starting with "http" is
                                // parsed as a remote Uri; anything else is treated as a local
                                // file.
                                withAspectRatio(3f, 4f)
                            }
                            options.setToolbarTitle("双指缩放") //设置标题
                            options.setAllowedGestures(
                                UCropActivity.SCALE,
                                UCropActivity.ROTATE,
                                UCropActivity.ALL
                            )// 设置选择缩放旋转手势
                            options.setShowCropGrid(true)  //设置是否显示裁剃网格
                            options.setShowCropFrame(true)//设置是否显示裁剃边框
                            options.setToolbarWidgetColor(this.resources.getColor(R.color.white)) //标题字的颜色
                            options.setDimmedLayerColor(this.resources.getColor(R.color.colorBlack))
                            options.setToolbarColor(this.resources.getColor(R.color.colorBlack)) //标题栏颜色
                            options.setStatusBarColor(this.resources.getColor(R.color.colorBlack))
                            options.setCropGridColor(this.resources.getColor(R.color.white)) //设置网格颜色
                            options.setCropFrameColor(this.resources.getColor(R.color.white)) //设置边框颜色
                            options.setHideBottomControls(true)
                            uCrop.withOptions(options)
                            uCrop.start(this)
                        }
                    )
                } else {
                    // Same crop flow as above, plus "删除". Delete removes the first entry equal to
                    // the tapped string and refreshes the grid.
                    DialogManager.showBottomChoose(
                        this,
                        firstItem = "编辑",
                        secondItem = "删除",
                        firstTextColor = app.util.getColor(R.color.colorTextE14724),
                        firstClick = {
                            selectedImageIndex = i
                            val sourceUri = if ((t as String).startsWith("http")) Uri.parse(t) else Uri.fromFile(File(t))
                            val options = UCrop.Options()
                            val uCrop = UCrop.of(
                                sourceUri,
                                Uri.fromFile(File(externalCacheDir, System.currentTimeMillis().toString() + "_uCrop.jpg"))
                            ).apply {
                                withAspectRatio(3f, 4f)
                            }
                            options.setToolbarTitle("双指缩放") //设置标题
                            options.setAllowedGestures(
                                UCropActivity.SCALE,
                                UCropActivity.ROTATE,
                                UCropActivity.ALL
                            )// 设置选择缩放旋转手势
                            options.setShowCropGrid(true)  //设置是否显示裁剃网格
                            options.setShowCropFrame(true)//设置是否显示裁剃边框
                            options.setToolbarWidgetColor(this.resources.getColor(R.color.white)) //标题字的颜色
                            options.setDimmedLayerColor(this.resources.getColor(R.color.colorBlack))
                            options.setToolbarColor(this.resources.getColor(R.color.colorBlack)) //标题栏颜色
                            options.setStatusBarColor(this.resources.getColor(R.color.colorBlack))
                            options.setCropGridColor(this.resources.getColor(R.color.white)) //设置网格颜色
                            options.setCropFrameColor(this.resources.getColor(R.color.white)) //设置边框颜色
                            options.setHideBottomControls(true)
                            uCrop.withOptions(options)
                            uCrop.start(this)
                        },
                        secondClick = {
                            images.remove(t)
                            imageAdapter?.notifyDataSetChanged()
                        }
                    )
                }
            }
        }
    }

    private fun submitPost() {
        val contentStr = findViewById<EditText>(R.id.editInput).text.toString().trim()
        // Checks the trimmed text: an empty string and anything shorter than 10 characters are
        // rejected with a toast, and nothing is sent.
        if (contentStr.isEmpty()) {
            ToastUtils.show("你还没输入内容哦~")
        } else if (contentStr.length < 10) {
            ToastUtils.show("至少输入10个字哦~")
        } else {

            val param = ArrayMap<String, Any?>()
            param.put("title", contentStr)

            if (selectedTag.isNotEmpty()) {
                param.put("label", selectedTag)
            }

            // compressList holds local files still to upload. urlList holds paths already on the
            // server, which are sent unchanged.
            val compressList: MutableList<String> = mutableListOf()
            val urlList: MutableList<String> = mutableListOf()

            //如果是视频把封面压缩图也是空的补上
            if (isVideo && !isEdit) {
                // A new video uploads its cover. An edited video (newsType 2) sends only its first
                // cover: if refused, it is always reused. If not refused, it is uploaded when it
                // starts with "/storage/" or "http", otherwise reused.
                compressList.add(coverImg)
            } else if (editBean?.newsType == 2) {
                val pic = editBean!!.coverImages!![0]
                if (editBean?.refuseReason.isNullOrEmpty()) {
                    if (pic.startsWith("/storage/") || pic.startsWith("http")) {
                        compressList.add(pic)
                    } else {
                        urlList.add(pic)
                    }
                } else {
                    urlList.add(pic)
                }
            } else {
                // Image posts skip the last index, the add entry. Without a refuse reason every
                // image is uploaded.
                images.forEachIndexed { index, s ->
                    if (index != images.size - 1) {
                        if (refuseBean == null || refuseBean!!.refuseReason.isNullOrEmpty()) {
                            compressList.add(s)
                        } else {
                            // For a refused post, an image whose full URL matches one of its old
                            // covers is reused. It is sent with the text that toFullUrl adds to an
                            // empty path removed; new images are uploaded.
                            if (refuseBean!!.coverImages?.map { AppCache.toFullUrl(it) }!!
                                    .contains(s)) {
                                urlList.add(s.replace(AppCache.toFullUrl(""), ""))
                            } else {
                                compressList.add(s)
                            }
                        }
                    }
                }
            }
            // Both requests are built but only one is subscribed, inside flatMap, once the uploads
            // finish.
            val submitOb = ApiClient.getService(NewsApi::class.java)
                .updateEssay(param)
                .compose(LoadingTransformers.unwrapBean())
            val createOb = ApiClient.getService(NewsApi::class.java)
                .createEssay(param)
                .compose(LoadingTransformers.unwrapBean())

            // Uploads finish before the post is sent. Their paths come first in lastUrl and in the
            // joined string, followed by the reused paths.
            UploadImageUtil.uploadFiles(compressList, 21)
                .flatMap {
                    val lastUrl = mutableListOf<String>()
                    val builder = StringBuilder()
                    it.forEachIndexed { index, uplodaResult ->
                        lastUrl.add(uplodaResult.path ?: "")
                        if (index == it.size - 1) {
                            builder.append("${uplodaResult.path}")
                        } else {
                            builder.append("${uplodaResult.path},")
                        }
                    }
                    // The commas join both lists without a leading or trailing comma. Uploads [u1,
                    // u2] with reused [r1, r2] give "u1,u2" then ",r1," then "r2", which makes
                    // "u1,u2,r1,r2". With no uploads, [r1] gives "r1".
                    if (urlList.isNotEmpty()) {
                        urlList.forEachIndexed { index, s ->
                            lastUrl.add(s)
                            if (index == urlList.size - 1) {
                                builder.append(if (index == 0 && it.isNotEmpty()) ",$s" else "$s")
                            } else {
                                if (index == 0 && it.isNotEmpty()) {
                                    builder.append(",$s,")
                                } else {
                                    builder.append("$s,")
                                }
                            }
                        }
                    }
                    // coverImages is always the list. Video posts add a videoId; image posts
                    // instead add the joined string as "content".
                    param.put("coverImages", lastUrl)
                    if (isVideo && !isEdit) {
                        param.put("videoId", videoId)
                    } else if (editBean?.newsType == 2) {
                        param.put("videoId", editBean?.videoId)
                    } else {
                        param.put("content", builder.toString())
                    }
                    // A post with a refuse reason is sent through createEssay with its "id" added;
                    // any other post goes through updateEssay.
                    if ((refuseBean != null) && !refuseBean?.refuseReason.isNullOrEmpty()) {
                        param.put("id", refuseBean?.id)
                        createOb
                    } else {
                        submitOb
                    }
                }
                .compose(LoadingTransformers.loading(this, true))
                .subscribe({
                    ToastUtils.show("发布成功")
                    // Posts CountEvent(1) and closes the screen only after a successful response.
                    CountEvent(1).post()
                    finish()
                }, {
                })
                .apply(this::addDispose)
        }
    }

    /**
     * Builds a fresh bean from the current input and adds it to AppCache. A video keeps one cover,
     * the edited bean's first or coverImg; images skip the trailing add entry.
     */
    private fun saveDraft() {
        val dynamicListBean = DynamicListBean()
        dynamicListBean.label = selectedTag
        dynamicListBean.title = findViewById<EditText>(R.id.editInput).text.toString().trim()
        val imglist = mutableListOf<String>()
        if (isVideo || editBean?.newsType == 2) {
            if (editBean != null) {
                imglist.add(editBean!!.coverImages!![0])
            } else {
                imglist.add(coverImg)
            }
        } else {
            images.forEachIndexed { index, s ->
                if (index != images.size - 1) {
                    imglist.add(s)
                }
            }
        }
        dynamicListBean.coverImages = imglist
        dynamicListBean.saveTime = System.currentTimeMillis()
        // An edited video copies its id, URL and type from editBean. A new video uses the launch
        // extras and sets newsType to 2.
        if (isVideo || editBean?.newsType == 2) {
            if (editBean != null) {
                dynamicListBean.videoId = editBean!!.videoId
                dynamicListBean.videoUrl = editBean!!.videoUrl
                dynamicListBean.newsType = editBean!!.newsType
            } else {
                dynamicListBean.videoId = videoId
                dynamicListBean.videoUrl = videoPath
                dynamicListBean.newsType = 2
            }
        }
        AppCache.addDynamicList(dynamicListBean)
        ToastUtils.show("保存成功")
        CountEvent(2).post()
    }

    /**
     * Fire-and-forget deletion on the server; the result does not block the draft save or finish()
     * that follow.
     */
    private fun deleteDynamic(id: Int) {
        ApiClient.getService(NewsApi::class.java)
            .deleteEssay(id)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe({

            }, {

            })
            .apply(this::addDispose)
    }

    /**
     * Merges a loaded or passed post into the screen. Each cover is appended, and any path not
     * starting with "/storage/" becomes a full URL. Title, tag and refuse reason are shown as
     * well.
     */
    private fun bindDynamic(dynamicListBean: DynamicListBean) {
        (dynamicListBean.coverImages as ArrayList<String>).forEach {
            images.add(if (it.startsWith("/storage/")) it else AppCache.toFullUrl(it))
        }
        selectedTag = dynamicListBean.label ?: ""
        findViewById<EditText>(R.id.editInput).setText(dynamicListBean.title ?: "")
        if (!dynamicListBean.refuseReason.isNullOrEmpty()) {
            findViewById<Group>(R.id.groupRefuseReason).makeVisible()
            findViewById<TextView>(R.id.tvRefuseReason).text = dynamicListBean.refuseReason
            refuseBean = dynamicListBean
        }
        // A post without a videoId is an image post, so the add entry is appended after its
        // covers. A video post instead becomes editBean or updates its video fields, and no add
        // entry is added.
        if (dynamicListBean.videoId.isNullOrEmpty()) {
            // 末尾的添加按钮（资源 id）
            images.add("2131165392")
        } else {
            if (editBean == null) {
                editBean = dynamicListBean
            } else {
                editBean?.videoId = dynamicListBean.videoId
                editBean?.videoUrl = dynamicListBean.videoUrl
                editBean?.newsType = dynamicListBean.newsType
            }
        }
        imageAdapter?.notifyDataSetChanged()
        // Marks the tag equal to selectedTag; tags already selected are left as they are.
        tagAdapter.items?.forEach {
            val p = it as PublishTagBean
            if (p.tagStr == selectedTag) {
                p.isSelect = true
            }
        }
        tagAdapter.notifyDataSetChanged()
    }

    /**
     * Reorders the image grid by long-press drag, keeping the trailing add entry fixed as the last
     * item.
     */
    private val itemTouchCallback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Drag works in all four directions, except for the trailing cell, which stays in
            // place. The swipe flags are 0, so onSwiped is never triggered.
            return makeMovementFlags(
                if (viewHolder.adapterPosition == images.size - 1) 0
                else ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Dropping onto the last position is refused, so no image can move past the add entry.
            if (target.adapterPosition == images.size - 1) return false
            imageAdapter?.swapItems(viewHolder.adapterPosition, target.adapterPosition);
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        //拖动中事件
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Raised look while dragging: 80% opacity at 110% size. clearView resets both to 1
                // when the item is dropped.
                viewHolder?.itemView?.alpha = 0.8f
                viewHolder?.itemView?.scaleX = 1.1f
                viewHolder?.itemView?.scaleY = 1.1f
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        //放下后的事件
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1f
            viewHolder.itemView.scaleX = 1f
            viewHolder.itemView.scaleY = 1f
            // Rebinds every cell after a drop, so the grid reflects the order left by the swaps.
            imageAdapter?.notifyDataSetChanged()
        }
    }
}
