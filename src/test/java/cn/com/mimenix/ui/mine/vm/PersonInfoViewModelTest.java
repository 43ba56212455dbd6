package cn.com.mimenix.ui.mine.vm;

import static org.junit.Assert.assertEquals;

import cn.com.mimenix.bean.NewsBean;
import cn.com.mimenix.bean.PersonInfoBean;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** A user's public page as its model loads it (PersonInfoActivity waits on DialogManager and the post screens). */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoViewModelTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    @Test
    public void aUsersPageShowsTheirInfoAndPosts() {
        MineViewModelTest.login("13800000001", "password01");
        PersonInfoViewModel model = new PersonInfoViewModel();
        model.loadPersonInfo(10003);
        model.loadNewsList(10003, 1);

        PersonInfoBean info = MineViewModelTest.value(model.getPersonInfo());
        assertEquals("爱宠救助站", info.getNickname());
        assertEquals(3, info.getType());
        // other tests may have made this user follow 10003: the page says what the server holds
        boolean follows;
        synchronized (StubServer.store()) {
            follows = String.valueOf(app.login.Flow.user("13800000001").get("focus")).contains("\"10003\"");
        }
        assertEquals(follows, info.getConcerned());
        List<NewsBean> posts = MineViewModelTest.value(model.getNewsList());
        assertEquals(3, posts.size());
        assertEquals("流浪猫的冬天", posts.get(0).getTitle());
    }
}
