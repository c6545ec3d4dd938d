/*
 * Robolectric tests of the home feed and of one's own album. Users are registered and signed in
 * through FeedSteps, which also makes the posts, and the tests drive likes, comments, replies and
 * shares through the rows on screen. Where possible each effect is checked twice: on the server,
 * by fetching the post again, and on the row shown, with app.waitFor polling until both agree.
 * Some tests replace a backend route with a handler that returns crafted rows, to control paging
 * or the shape of a listed post. Push delivery is replayed by taking what the server recorded for
 * a user and handing it to JPushInterface.
 */
package cn.weltanor.YouYibiling.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.widget.MyCommentPrimaryMenu;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.BaseRecyclerAdapter;
import cn.weltanor.YouYibiling.adapter.MyPhotoAdapter;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.ui.MyPhotosActivity;
import cn.weltanor.YouYibiling.event.TimedFlag;
import de.greenrobot.event.EventBus;
import cn.weltanor.base.yybl.bean.dto.onroad.PhotoRow;
import cn.weltanor.YouYibiling.widget.MyInputMenu;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.weltanor.YouYibiling.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feed on the home: posts page in, like and unlike, comment and reply, share. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** One's own album, once its first page is shown. */
    private RecyclerView openOwnAlbum() throws Exception {
        // Setting isMe to true opens one's own album. The wait ends once the first load has put a
        // MyPhotoAdapter on the list.
        MyPhotosActivity album = app.launch(MyPhotosActivity.class, new Intent().putExtra("isMe", true));
        final RecyclerView list = (RecyclerView) album.findViewById(R.id.news_cycleview);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof MyPhotoAdapter;
            }
        }, 5000);
        return list;
    }

    /** One's album: one's own posts, grouped by the day they were made, and no one else's. */
    @Test
    public void theAlbumListsOnesOwnPostsByDay() throws Exception {
        // Another user posts first, so the album can be shown to leave that post out.
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "孙医生", "0"));
        FeedSteps.post("别人的");
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "周医生", "0"));
        FeedSteps.post("第一条");
        FeedSteps.post("第二条");

        RecyclerView list = openOwnAlbum();
        // The album should hold one day group with two posts, newest first. Messages are stored
        // URL-encoded, so they are decoded as UTF-8 before comparing.
        List<PhotoRow> days = ((MyPhotoAdapter) list.getAdapter()).getData();
        assertEquals(1, days.size());
        assertEquals(2, days.get(0).getData().size());
        assertEquals("第二条", URLDecoder.decode(days.get(0).getData().get(0).getUsrMsg(), "UTF-8"));
        assertEquals("第一条", URLDecoder.decode(days.get(0).getData().get(1).getUsrMsg(), "UTF-8"));
    }

    /** A post of pictures alone, with no words, shows in the album with empty text. */
    @Test
    public void theAlbumShowsAPostWithoutWords() throws Exception {
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "吴医生", "0"));
        // Calls fabuPost directly with an empty message; toBlocking().first() waits for the call's
        // first result, so the post exists before the album opens.
        assertTrue(YouYibilingFactory.getYYBLSingeleton().fabuPost(PreferenceManager.getInstance().getCurrentuserUsrid(),
                0, 0, "", null, 0, 0, System.currentTimeMillis(), 1).toBlocking().first().isSuccess());

        RecyclerView list = openOwnAlbum();
        ListView posts = (ListView) FeedSteps.row(list, 0).findViewById(R.id.lv_sub_photos);
        // Row 0's sub-list holds the post, and its text view must hold the empty string.
        assertEquals("", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theAlbumPagesOnFromItsFirstPageAfterAReload() throws Exception {
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "韦医生", "0"));
        // an album of 25 days, 10 days a page
        backend.server().route("usrBbs/findMyPhotos", new BackendServer.Handler() {
            // Pages by the request's page and pageSize fields: from = page * pageSize, and the
            // days run from from + 1 to min(25, from + pageSize). With 10 per page, page 0 gives
            // days 1 to 10, page 1 gives 11 to 20, and page 2 gives 21 to 25.
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
                int from = Integer.parseInt(call.field("page")) * Integer.parseInt(call.field("pageSize"));
                for (int d = from + 1; d <= Math.min(25, from + Integer.parseInt(call.field("pageSize"))); d++) {
                    Map<String, Object> day = new java.util.LinkedHashMap<String, Object>();
                    day.put("date_time", String.format("2025-01-%02d", d));
                    day.put("data", new java.util.ArrayList<Object>());
                    rows.add(day);
                }
                Map<String, Object> r = Store.ok("查询成功");
                r.put("userBgPicture", new java.util.LinkedHashMap<String, Object>());
                r.put("rows", rows);
                return r;
            }
        });
        final RecyclerView list = openOwnAlbum();
        // Reaching row 10, just past the first page, is what the wait below expects to load the
        // next page, taking the total to 20 days.
        FeedSteps.row(list, 10);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((MyPhotoAdapter) list.getAdapter()).getData().size() == 20;
            }
        }, 5000);

        // a new post reloads the album's first page
        EventBus.getDefault().post(new TimedFlag(true, null));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((MyPhotoAdapter) list.getAdapter()).getData().size() == 10;
            }
        }, 5000);
        FeedSteps.row(list, 10);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((MyPhotoAdapter) list.getAdapter()).getData().size() > 10;
            }
        }, 5000);
        // After the reload the next page must be page 1 again, not page 2. Index 10 must then be
        // the eleventh day, which only page 1 returns.
        assertEquals("2025-01-11", ((PhotoRow) ((MyPhotoAdapter) list.getAdapter()).getData().get(10)).getDate_time());
    }

    @Test
    public void postsPageInFromTheBackend() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "赵医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        // Makes 21 posts, one more than the 20 that the first page is expected to hold.
        for (int i = 1; i <= 21; i++) {
            FeedSteps.post("第" + i + "条");
        }

        MainActivity[] home = new MainActivity[1];
        // openFeed waits for 20 rows; home is an out-array that receives the activity.
        final RecyclerView list = FeedSteps.openFeed(app, home, 20);
        assertEquals(20, list.getAdapter().getItemCount());
        // the newest first: this test's 21 posts lead, older ones (other tests') follow
        assertEquals("第21条", ((TextView) FeedSteps.row(list, 0).findViewById(R.id.tv_post_content)).getText().toString());
        assertEquals("赵医生", ((TextView) FeedSteps.row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());

        // Reaches row 19, the last row of the first page, before the drag that asks for more.
        FeedSteps.row(list, 19);
        FeedSteps.drag(app, list, 200);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((BaseRecyclerAdapter) list.getAdapter()).getData().size() > 20;
            }
        }, 5000);
        // Index 20 is the first item of the second page, and with newest first it is this test's
        // oldest post.
        assertEquals("第1条", URLDecoder.decode(((Post) ((BaseRecyclerAdapter) list.getAdapter()).getData().get(20)).getUsrMsg(), "UTF-8"));
    }

    /** Row 0 of the home's feed, with the feed's list, once posts are in. */
    private View firstRow(RecyclerView[] list, int rows) throws Exception {
        // The list is passed as an array so that callables capturing the final array can read the
        // RecyclerView set here through list[0].
        list[0] = FeedSteps.openFeed(app, new MainActivity[1], rows);
        return FeedSteps.row(list[0], 0);
    }

    private static String zans(RecyclerView list) {
        return ((TextView) FeedSteps.row(list, 0).findViewById(R.id.tv_zan)).getText().toString();
    }

    /**
     * Counts the comment views that the row's inner list has laid out.
     */
    private static int comments(RecyclerView list) {
        return ((ListView) FeedSteps.row(list, 0).findViewById(R.id.lv_comments)).getChildCount();
    }

    /** Waits until the server and row 0 of the feed both count the post's likes as given. */
    private void waitForLikes(final RecyclerView[] list, final Post post, final int likes) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring both the fetched praise total and the row's text keeps the wait from
                // ending on the screen's update alone.
                return FeedSteps.fetch(post.getId()).getPraiseTotal() == likes && zans(list[0]).equals(String.valueOf(likes));
            }
        }, 5000);
    }

    @Test
    public void likeThenUnlike() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "钱医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        final Post post = FeedSteps.post("今天门诊");
        final RecyclerView[] list = new RecyclerView[1];

        firstRow(list, 1).findViewById(R.id.ll_zan).performClick();
        waitForLikes(list, post, 1);
        // The row is looked up again after each wait, since the list may have bound row 0 to a
        // different view.
        View row = FeedSteps.row(list[0], 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
        // The liked state is read from the tag_second tag on iv_zan, which is either "yes" or
        // "no".
        assertEquals("yes", row.findViewById(R.id.iv_zan).getTag(R.id.tag_second));

        row.findViewById(R.id.ll_zan).performClick();
        waitForLikes(list, post, 0);
        row = FeedSteps.row(list[0], 0);
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
        assertEquals("no", row.findViewById(R.id.iv_zan).getTag(R.id.tag_second));
    }

    @Test
    public void aPostListedWithoutItsLikesShowsAndCanBeLiked() throws Exception {
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "陶医生", "0"));
        final Post post = FeedSteps.fetch(FeedSteps.post("无人点赞").getId());
        // the post as the server lists it, with no like list at all
        final Map<String, Object> row = new Gson().fromJson(new Gson().toJson(post), Map.class);
        row.put("createTime", post.getCreateTime().getTime());
        row.remove("praiseBbsList");
        backend.server().route("usrBbs/findByObjs", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                Map<String, Object> r = Store.ok("查询成功");
                // Only page "0" holds the row, and every later page is empty.
                r.put("rows", "0".equals(call.field("page")) ? Collections.singletonList(row) : Collections.emptyList());
                return r;
            }
        });

        final RecyclerView[] list = new RecyclerView[1];
        firstRow(list, 1).findViewById(R.id.ll_zan).performClick();
        waitForLikes(list, post, 1);
        assertEquals("yes", FeedSteps.row(list[0], 0).findViewById(R.id.iv_zan).getTag(R.id.tag_second));
    }

    @Test
    public void aLikeShowsInTheAuthorsNoticeBar() throws Exception {
        final Store.User author = FeedSteps.register(backend.server(), "冯医生", "0");
        FeedSteps.signIn(backend.server(), author);
        FeedSteps.post("今天门诊");
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "陈医生", "0"));
        // The like comes from a second user, so the push is addressed to the author.
        firstRow(new RecyclerView[1], 1).findViewById(R.id.ll_zan).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ContactEndpoints.of(backend.server()).pushesTo(backend.server(), author.id()).isEmpty();
            }
        }, 5000);

        // the author's phone, signed in as after his login, gets the server's push
        FeedSteps.signIn(backend.server(), author);
        new UserDataSyncer(app.application(), author.id(), "0").sync();
        JPushInterface.push(app.application(), author.id(), "有人赞了你的帖子",
                ContactEndpoints.of(backend.server()).pushesTo(backend.server(), author.id()).get(0));
        MainActivity[] home = new MainActivity[1];
        FeedSteps.openFeed(app, home, 1);
        // After the push is handled, the home's notice bar counts one new message.
        assertEquals("1条新消息", ((TextView) FeedSteps.feed(home[0]).findViewById(R.id.tv_notify)).getText().toString());
    }

    /** Types into the feed's comment box and taps send. */
    private void send(View row, String words) {
        // The box must already be visible, so a send made after a refused comment tap fails at
        // this assertion.
        MyInputMenu box = (MyInputMenu) row.getRootView().findViewById(R.id.input_menu);
        assertEquals(View.VISIBLE, box.getVisibility());
        ((MyCommentPrimaryMenu) box.getInputMenu().getChatPrimaryMenu()).getEditText().setText(words);
        box.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void commentThenReplyToTheComment() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "孙医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        final Post post = FeedSteps.post("请教一个病例");
        final RecyclerView[] list = new RecyclerView[1];

        View row = firstRow(list, 1);
        row.findViewById(R.id.ll_comment).performClick();
        send(row, "写得好");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the server's comment list and the rows laid out in the post's
                // comment list to reach one.
                return FeedSteps.fetch(post.getId()).getCommentsBbsList().size() == 1 && comments(list[0]) == 1;
            }
        }, 5000);
        row = FeedSteps.row(list[0], 0);
        TextView shown = (TextView) ((ListView) row.findViewById(R.id.lv_comments)).getChildAt(0).findViewById(R.id.tv_comment);
        assertEquals("孙医生: 写得好", shown.getText().toString());

        // Tapping a shown comment makes the next send a reply to it; the server then links the
        // reply to the first comment through pId.
        shown.performClick();
        send(row, "谢谢");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FeedSteps.fetch(post.getId()).getCommentsBbsList().size() == 2 && comments(list[0]) == 2;
            }
        }, 5000);
        List<CommentsBbs> comments = FeedSteps.fetch(post.getId()).getCommentsBbsList();
        assertEquals(comments.get(0).getId(), comments.get(1).getpId());
        row = FeedSteps.row(list[0], 0);
        // A reply is shown as the replier, the reply marker, the name of the one replied to, and
        // then the words.
        assertEquals("孙医生 回复 孙医生: 谢谢", ((TextView) ((ListView) row.findViewById(R.id.lv_comments)).getChildAt(1)
                .findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void aDoctorsPostIsSharedToWechat() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "周医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        final Post post = FeedSteps.post("健康小贴士");
        RecyclerView[] list = new RecyclerView[1];

        firstRow(list, 1).findViewById(R.id.ll_share).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView) != null;
            }
        }, 5000);
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
        // Taps item 3 of the share grid, which this test expects to be WeChat, passing the
        // adapter's own view for that position.
        platforms.performItemClick(platforms.getAdapter().getView(3, null, platforms), 3, 3);

        // Reads the last recorded share; its url must end with the post id and its text must be
        // the post's words.
        Platform.ShareParams shared = Platform.shared().get(Platform.shared().size() - 1);
        assertEquals(Wechat.NAME, shared.get("platform"));
        assertTrue(((String) shared.get("url")).endsWith("/" + post.getId()));
        assertEquals("健康小贴士", shared.get("text"));
        // The share count on the server must reach exactly 1.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FeedSteps.fetch(post.getId()).getShareTimes() == 1;
            }
        }, 5000);
    }

    @Test
    public void onlyCertifiedDoctorsComment() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "吴医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        FeedSteps.post("欢迎提问");
        // The commenter is registered with role "1", so the comment tap is refused with a toast
        // and the input menu stays GONE.
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "病人甲", "1"));
        RecyclerView[] list = new RecyclerView[1];

        View row = firstRow(list, 1);
        row.findViewById(R.id.ll_comment).performClick();
        assertEquals("只有认证医生才能发表评论哦", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.getRootView().findViewById(R.id.input_menu).getVisibility());
    }

    @Test
    public void aBlankCommentIsRefused() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "郑医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        Post post = FeedSteps.post("周末义诊");
        RecyclerView[] list = new RecyclerView[1];

        View row = firstRow(list, 1);
        row.findViewById(R.id.ll_comment).performClick();
        // A message of spaces alone counts as blank.
        send(row, "   ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Running queued work first means that the zero below does not come from a request still
        // in flight.
        app.idle();
        assertEquals(0, FeedSteps.fetch(post.getId()).getCommentsBbsList().size());
    }
}
