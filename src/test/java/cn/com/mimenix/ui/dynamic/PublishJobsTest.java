/*
 * Drives the post-publishing flows under Robolectric against StubServer: previewing picked
 * pictures, picking a video from the home screen's navigation bar, typing and tagging text, saving
 * drafts to AppCache, sending refused posts again, and deleting by a long press. Each test
 * snapshots the news and essays tables with LiveJobsTest.keep and puts them back afterwards. It
 * also destroys every Host it built, so the "my posts" lists stop reacting to events. Pictures are
 * real PNG files written to the app's external cache directory, so the screens can decode,
 * compress and upload them. Results are checked in the store's rows, in toasts, in AppCache and in
 * the list adapters, mostly by polling with until.
 */
package cn.com.mimenix.ui.dynamic;

import static app.login.Flow.clearStarted;
import static app.login.Flow.laidOut;
import static app.login.Flow.idle;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.base.BaseActivity;
import app.cache.AppCache;
import app.dynamic.list.DynamicListFragment;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.home.HomeActivity;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import stubserver.Store;

/** Publishing posts: with images, with a video, drafts and refused posts, deleting. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    /** The screen that holds the "my posts" lists, as MineFragment does (a BaseActivity). */
    public static class Host extends BaseActivity {
        /**
         * Inflates activity_container, whose R.id.content view is where host() adds the list
         * fragments. The other hooks are left empty.
         */
        @Override public int getLayoutId2() { return R.layout.activity_container; }
        @Override public void initView2() { }
        @Override public void initData2() { }
    }

    private java.util.Map<String, com.google.gson.JsonArray> kept;

    @Before
    public void startBackend() {
        StubServer.start();
        // Only the tables these tests write to are kept.
        kept = cn.com.mimenix.ui.activities.LiveJobsTest.keep("news", "essays");
    }

    @org.junit.After
    public void putBackThePosts() {
        // Restores the tables before destroying the Hosts. Because hosts is static, it must be
        // cleared here, or the next test would try to destroy these controllers a second time.
        cn.com.mimenix.ui.activities.LiveJobsTest.restore(kept);
        // The lists leave the bus as the app leaves them, so no later test's post reloads them.
        for (org.robolectric.android.controller.ActivityController<Host> c : hosts) c.pause().stop().destroy();
        hosts.clear();
    }

    /** A picture the member took, in the app's storage (30x40, the 3:4 the preview keeps). */
    private static String photo(String name) throws Exception {
        // Each call writes a 30x40 PNG filled with 0xFF8A3D. TYPE_INT_RGB drops the top byte, and
        // a repeated name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        BufferedImage img = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 30; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, 0xFF8A3D);
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    private static JsonObject newest(String table, String memId) {
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject last = null;
            // Scans the whole table and keeps the last row whose memId matches. A row without
            // memId reads as "" and never matches, and the method returns null when no row
            // matches.
            for (JsonObject n : s.table(table)) if (memId.equals(Store.str(n, "memId", ""))) last = n;
            return last;
        }
    }

    private static JsonObject titled(String title) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.find("news", "title", title);
        }
    }

    private static boolean exists(String table, String id) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.find(table, "id", id) != null;
        }
    }

    private static void type(Activity a, String text) {
        ((TextView) a.findViewById(R.id.editInput)).setText(text);
    }

    /**
     * Static, so putBackThePosts can reach every controller built during a test.
     */
    private static final ArrayList<org.robolectric.android.controller.ActivityController<Host>> hosts = new ArrayList<>();

    private static <T extends androidx.fragment.app.Fragment> Host host(T fragment) {
        hosts.add(Robolectric.buildActivity(Host.class).setup());
        Host host = hosts.get(hosts.size() - 1).get();
        // commitNow attaches the fragment at once, so callers can find its views as soon as this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void publishAPostWithImagesFromThePicker() throws Exception {
        member("13800000002", "password02");
        String path = photo("walk.png");
        ArrayList<Image> picked = new ArrayList<>();
        // The image is built from the file just written, with its path, name, PNG type and file
        // Uri.
        picked.add(new Image(path, 0, "walk.png", "image/png", Uri.fromFile(new File(path))));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The picked list is passed twice, as two separate list objects.
        CustomPreviewActivity.launch(picker, picked, new ArrayList<>(picked), false, 9, 0);
        CustomPreviewActivity preview = next(CustomPreviewActivity.class);
        preview.findViewById(R.id.btn_confirm).performClick();

        PublishDynamicActivity publish = next(PublishDynamicActivity.class);
        type(publish, "今天带狗狗去公园散步了");
        // laidOut makes sure view holders exist before the first tag is tapped. That tag is the
        // label asserted below.
        laidOut((RecyclerView) publish.findViewById(R.id.rvTag)).findViewHolderForAdapterPosition(0).itemView.performClick();
        publish.findViewById(R.id.tvPublish).performClick();
        until("published", () -> titled("今天带狗狗去公园散步了") != null);
        JsonObject post = titled("今天带狗狗去公园散步了");
        assertEquals("随手晒", post.get("label").getAsString());
        assertEquals(1, post.getAsJsonArray("imgUrl").size());
        // The stored image path must start with upload/21/, showing the picture was uploaded
        // rather than kept as a local path.
        assertTrue(post.getAsJsonArray("imgUrl").get(0).getAsString().startsWith("upload/21/"));
        until("the screen closed", publish::isFinishing);
    }

    @Test
    public void onlyThePicturesLeftSelectedInThePreviewGoOn() throws Exception {
        ArrayList<Image> picked = new ArrayList<>();
        for (String name : new String[] {"left.png", "kept.png"}) {
            String path = photo(name);
            picked.add(new Image(path, 0, name, "image/png", Uri.fromFile(new File(path))));
        }
        CustomPreviewActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), picked, new ArrayList<>(picked), false, 9, 0);
        CustomPreviewActivity preview = next(CustomPreviewActivity.class);
        preview.findViewById(R.id.tv_select).performClick();
        preview.findViewById(R.id.btn_confirm).performClick();
        PublishDynamicActivity publish = next(PublishDynamicActivity.class);
        // The 2 items here match one picture plus the trailing tile that
        // morePicturesAreOfferedOnlyUpToNine taps at position 4 after four pictures.
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.rvImages)).getAdapter().getItemCount());
    }

    @Test
    public void aLargePictureGoesOnCompressed() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "big.png");
        // A 300x400 image of random pixels with seed 1 compresses poorly as PNG, so the file
        // starts out large.
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        java.util.Random noise = new java.util.Random(1);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 400; y++) img.setRGB(x, y, noise.nextInt());
        ImageIO.write(img, "png", f);
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(f.getPath(), 0, "big.png", "image/png", Uri.fromFile(f)));
        CustomPreviewActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), picked, new ArrayList<>(picked), false, 9, 0);
        next(CustomPreviewActivity.class).findViewById(R.id.btn_confirm).performClick();
        String sent = next(PublishDynamicActivity.class).getIntent().getStringArrayListExtra("IMAGES_KEY").get(0);
        // The path the preview put in IMAGES_KEY must name a file with fewer bytes than the
        // original. The path is used as the failure message.
        assertTrue(sent, new File(sent).length() < f.length());
    }

    @Test
    public void aRefusedUploadTokenIsToldOnTheVideoPreview() {
        member("13800000002", "password02");
        cn.com.mimenix.bean.LoginBean login = AppCache.INSTANCE.getLoginInfo();
        // The token is replaced with one the server refuses, and the refresh time is set to now.
        login.setToken("revoked");
        AppCache.INSTANCE.setLoginInfo(login);
        AppCache.INSTANCE.setRefreshTokenTime(System.currentTimeMillis());
        Robolectric.buildActivity(VideoPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("PLAY_URL", "/sdcard/DCIM/Camera/cat.mp4")).setup();
        until("told", () -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publishAPostWithAVideoFromThePlus() throws Exception {
        member("13800000002", "password02");
        ContentValues video = new ContentValues(); // a video the camera saved to the device's MediaStore
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "cat.mp4");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        video.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        ContentResolver device = RuntimeEnvironment.getApplication().getContentResolver();
        Uri saved = device.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // Writes 4096 zero bytes, so the MediaStore entry has content behind it.
        try (OutputStream out = device.openOutputStream(saved)) { out.write(new byte[4096]); }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the activities that HomeActivity started during setup, so next() finds the picker.
        clearStarted();
        ((EasyNavigationBar) home.findViewById(R.id.homeNavigationBar)).getNavigationLayout().getChildAt(2).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvChooseVideo).performClick();
        // The picker's first content child holds the confirm view at index 0 and the video list at
        // index 1.
        ViewGroup picker = (ViewGroup) ((ViewGroup) next(CustomImageSelectorActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        ListView videos = (ListView) picker.getChildAt(1);
        // Exactly one video is listed: the one inserted into MediaStore above.
        assertEquals(1, videos.getCount());
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        picker.getChildAt(0).performClick();
        VideoPreviewActivity preview = next(VideoPreviewActivity.class);
        assertTrue(preview.getIntent().getStringExtra("PLAY_URL").contains("/DCIM/Camera/cat"));
        // Runs 50 rounds of idling plus a 10 ms sleep (about 500 ms) before the next action is
        // tapped.
        for (int i = 0; i < 50; i++) { idle(); android.os.SystemClock.sleep(10); }
        preview.findViewById(R.id.tvAction1).performClick();

        PublishDynamicActivity publish = next(PublishDynamicActivity.class);
        type(publish, "小猫第一次见到雪的样子");
        publish.findViewById(R.id.tvPublish).performClick();
        until("published", () -> titled("小猫第一次见到雪的样子") != null);
        JsonObject post = titled("小猫第一次见到雪的样子");
        assertEquals(2, post.get("newsType").getAsInt());
        assertTrue(post.get("videoUrl").getAsString().endsWith(".mp4"));
        // The video post is stored with newsType 2, a .mp4 videoUrl and one image URL.
        assertEquals(1, post.getAsJsonArray("imgUrl").size());
    }

    @Test
    public void saveADraftThenEditItFromTheDraftList() throws Exception {
        member("13800000002", "password02");
        // The intent carries one picture and IS_FIRST_PUBLISH.
        Intent intent = firstPublish("draft.png");
        PublishDynamicActivity first = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
        type(first, "先存一下草稿");
        first.findViewById(R.id.tvSaveDraft).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving stores the draft locally in AppCache, not on the server.
        assertEquals(1, AppCache.INSTANCE.getDynamicList().size());

        // The draft list is the one built with 2.
        Host drafts = host(DynamicListFragment.Factory.newInstance(2));
        RecyclerView list = drafts.findViewById(cn.com.mimenix.R.id.commonList).findViewById(R.id.recyclerView);
        until("the draft is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        PublishDynamicActivity edit = next(PublishDynamicActivity.class);
        assertEquals("先存一下草稿", ((TextView) edit.findViewById(R.id.editInput)).getText().toString());
        type(edit, "先存一下草稿，再改一改");
        edit.findViewById(R.id.tvSaveDraft).performClick();
        // Saving the edited draft replaces the stored one rather than adding a second, so the
        // count stays 1 and only the title changes.
        assertEquals(1, AppCache.INSTANCE.getDynamicList().size());
        assertEquals("先存一下草稿，再改一改", AppCache.INSTANCE.getDynamicList().get(0).getTitle());
    }

    /** The publish screen as the picker opens it for a new post with one picture. */
    private static Intent firstPublish(String photoName) throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add(photo(photoName));
        return new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class)
                .putExtra("IMAGES_KEY", images).putExtra("IS_FIRST_PUBLISH", true);
    }

    /** The posts a list of "my posts" holds. */
    private static int posts(RecyclerView list) {
        // Gives 0 until an adapter is set, and counts the adapter's data rather than its item
        // views.
        return list.getAdapter() == null ? 0 : ((app.ui.tabs.CommonAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void myPostsListsReloadAfterPublishingAndAfterSavingADraft() throws Exception {
        member("13800000003", "password03");
        RecyclerView published = host(DynamicListFragment.Factory.newInstance(1)).findViewById(R.id.recyclerView);
        until("the posts are listed", () -> posts(published) >= 1);
        // The count before publishing is taken after the first load, so the reload must show
        // exactly one more post.
        int before = posts(published);
        // The draft list must be open before the draft is saved, so it can show the reload.
        RecyclerView drafts = host(DynamicListFragment.Factory.newInstance(2)).findViewById(R.id.recyclerView);
        Intent intent = firstPublish("lists.png");
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
        type(publish, "救助站今天来了三只小猫咪");
        publish.findViewById(R.id.tvPublish).performClick();
        until("the published list shows the new post", () -> posts(published) == before + 1);
        // The same intent opens a second publish screen, this time for the draft.
        PublishDynamicActivity draft = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
        type(draft, "小猫咪的名字还没想好呢");
        draft.findViewById(R.id.tvSaveDraft).performClick();
        until("the draft list shows the draft", () -> posts(drafts) == 1);
    }

    @Test
    public void aLikeOfAnotherArticleLeavesMyPostsAlone() {
        member("13800000003", "password03");
        RecyclerView published = host(DynamicListFragment.Factory.newInstance(1)).findViewById(R.id.recyclerView);
        until("the posts are listed", () -> posts(published) >= 1);
        cn.com.mimenix.bean.DynamicListBean first = (cn.com.mimenix.bean.DynamicListBean) ((app.ui.tabs.CommonAdapter) published.getAdapter()).getData().get(0);
        int likes = first.getTotalLike();
        // Fires the FlagEvent and lets the main looper run. The first post's like count must stay
        // what it was read as.
        new app.event.FlagEvent(true).register();
        idle();
        assertEquals(likes, first.getTotalLike());
    }

    @Test
    public void sendARefusedPostAgain() {
        member("13800000001", "password01");
        // The refused-post list is the one built with 3.
        Host refused = host(DynamicListFragment.Factory.newInstance(3));
        RecyclerView list = refused.findViewById(R.id.recyclerView);
        until("the refused post is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        PublishDynamicActivity edit = next(PublishDynamicActivity.class);
        assertEquals("内容含有联系方式", ((TextView) edit.findViewById(R.id.tvRefuseReason)).getText().toString());
        type(edit, "小区里的流浪狗，想给它们找个家");
        edit.findViewById(R.id.tvPublish).performClick();
        // Sending the refused post 901 again must create news row 901 and remove it from essays.
        until("published again", () -> exists("news", "901"));
        assertFalse(exists("essays", "901"));
    }

    @Test
    public void aRefusedPostSentAgainWithANewPictureKeepsBothPaths() throws Exception {
        member("13800000001", "password01");
        RecyclerView list = host(DynamicListFragment.Factory.newInstance(3)).findViewById(R.id.recyclerView);
        until("the refused post is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        PublishDynamicActivity edit = next(PublishDynamicActivity.class);
        ArrayList<String> added = new ArrayList<>();
        added.add(photo("stray.png"));
        // Adds a new local picture to the refused post, which already holds a stored picture.
        edit.addMoreImages(new app.event.ImagePathsEvent(added));
        type(edit, "小区里的流浪狗，想给它们找个家");
        edit.findViewById(R.id.tvPublish).performClick();
        until("the screen closed", edit::isFinishing);
        String content = titled("小区里的流浪狗，想给它们找个家").get("content").getAsString();
        // The content must list the uploaded path first and then the existing img/news/101.jpg,
        // joined by a comma.
        assertTrue(content, content.matches("upload/21/[^,]+,img/news/101\\.jpg"));
    }

    @Test
    public void deleteAPostByALongPress() {
        member("13800000003", "password03");
        Host mine = host(DynamicListFragment.Factory.newInstance(1));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        until("the posts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        // The first post's id is read before the long press, so the server check can follow the
        // deleted row.
        String id = String.valueOf(((cn.com.mimenix.bean.DynamicListBean) ((app.ui.tabs.CommonAdapter) list.getAdapter()).getData().get(0)).getId());
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutRoot).performLongClick();
        idle();
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.tvFirstItem).performClick();
        until("deleted on the server", () -> !exists("news", id));
    }

    @Test
    public void aPostNeedsTenCharactersOfText() throws Exception {
        // Member 13800000004 stands for member id 10004 in the final check.
        member("13800000004", "password04");
        Intent intent = firstPublish("short.png");
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
        // Publishing with empty text and then with text that is too short each stop at their own
        // toast.
        publish.findViewById(R.id.tvPublish).performClick();
        assertEquals("你还没输入内容哦~", ShadowToast.getTextOfLatestToast());
        type(publish, "太短了");
        publish.findViewById(R.id.tvPublish).performClick();
        assertEquals("至少输入10个字哦~", ShadowToast.getTextOfLatestToast());
        idle();
        // Neither attempt may leave a news row for member 10004.
        assertNull(newest("news", "10004"));
    }

    @Test
    public void morePicturesAreOfferedOnlyUpToNine() throws Exception {
        member("13800000002", "password02");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class);
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 4; i++) images.add(photo("p" + i + ".png"));
        intent.putExtra("IMAGES_KEY", images);
        intent.putExtra("IS_FIRST_PUBLISH", true);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
        RecyclerView grid = laidOut((RecyclerView) publish.findViewById(R.id.rvImages));
        // With four pictures, position 4 is the tile after the last picture, and tapping it starts
        // the picker.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent picker = org.robolectric.Shadows.shadowOf(publish).getNextStartedActivity();
        com.donkingliang.imageselector.entry.RequestConfig config = (com.donkingliang.imageselector.entry.RequestConfig)
                picker.getSerializableExtra(com.donkingliang.imageselector.utils.ImageSelector.KEY_CONFIG);
        // The picker may select 5 more, which is the limit of 9 minus the 4 pictures already
        // chosen.
        assertEquals(5, config.maxSelectCount);
    }
}
