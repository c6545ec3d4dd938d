package cn.weltanor.YouYibiling.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.NewsActivity;
import cn.weltanor.YouYibiling.ui.OrderListSwitchActivity;
import cn.weltanor.YouYibiling.ui.PostDetailActivity;
import cn.weltanor.YouYibiling.ui.PraiseComentListActivity;
import cn.weltanor.YouYibiling.ui.ViewPhotoActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A post's detail and its photos; praise and comment notices lead to their post; news. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * The next started activity must be the post's detail. It is launched by hand and counts as
     * ready once it shows the post's words.
     */
    private Activity waitForDetail(final String words) throws Exception {
        Intent intent = app.nextStartedActivity(5000);
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        final Activity detail = app.launch(intent);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return words.equals(((TextView) detail.findViewById(R.id.tv_post_content)).getText().toString());
            }
        }, 5000);
        return detail;
    }

    @Test
    public void aPostOpensWithItsPhotos() throws Exception {
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "褚医生", "0"));
        final Post post = FeedSteps.post("术后复查的片子");
        // A small 40 × 30 PNG is enough to give the post one photo.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
        // The key carries the filename into the part's Content-Disposition, so the upload is sent
        // as a file named x.png.
        parts.put("upload\";filename=\"x.png", RequestBody.create(MediaType.parse("multipart/form-data"), png.toByteArray()));
        // bbsId ties the picture to the post.
        parts.put("bbsId", RequestBody.create(null, post.getId()));
        assertTrue(YouYibilingFactory.getYYBLSingeleton().uploadPostImage(parts).toBlocking().first().isSuccess());

        RecyclerView list = FeedSteps.openFeed(app, new MainActivity[1], 1);
        FeedSteps.row(list, 0).findViewById(R.id.tv_post_content).performClick();
        Activity detail = waitForDetail("术后复查的片子");
        assertEquals("褚医生", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Opening the detail counts one browse on the server.
                return FeedSteps.fetch(post.getId()).getBrowseTotal() == 1;
            }
        }, 5000);

        GridView photos = (GridView) detail.findViewById(R.id.myGrid);
        // The one uploaded picture is the only photo.
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent view = app.nextStartedActivity(5000);
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        // The viewer gets the photo's URL as the server stores it.
        assertEquals(FeedSteps.fetch(post.getId()).getPhotosBbsList().get(0).getPhoUrl(), view.getStringArrayListExtra("pictures").get(0));
        Activity viewer = app.launch(view);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.gallery01)).getAdapter().getCount());
    }

    @Test
    public void theNoticeListOpensWhenNothingIsUnread() throws Exception {
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "卫医生", "0"));
        // No notices are stored for this user, and the list must still open.
        Activity notices = app.launch(PraiseComentListActivity.class, new Intent());
        app.idle();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.tv_news).getVisibility());
    }

    @Test
    public void praiseAndCommentNoticesLeadToTheirPost() throws Exception {
        Store.User author = FeedSteps.register(backend.server(), "卫医生", "0");
        Store.User reader = FeedSteps.register(backend.server(), "蒋医生", "0");
        FeedSteps.signIn(backend.server(), author);
        Post post = FeedSteps.post("一例罕见病");
        // another doctor likes and comments; the server tells the author's phone, which keeps each notice unread
        FeedSteps.signIn(backend.server(), reader);
        // The notices are built from the server's own results, as the push receiver builds them.
        PraiseComments praise = new PraiseComments();
        praise.setPraiseBbs(YouYibilingFactory.getYYBLSingeleton().saveOrDeleteZan(reader.id(), post.getId()).toBlocking().first().getObj());
        PraiseComments comment = new PraiseComments();
        comment.setCommentsBbs(YouYibilingFactory.getYYBLSingeleton().saveComment(reader.id(), post.getId(), null,
                URLEncoder.encode("学习了", "UTF-8")).toBlocking().first().getObj());
        FeedSteps.signIn(backend.server(), author);
        // Each notice gets its own message id.
        praise.setMsgId("m1");
        comment.setMsgId("m2");
        YouYibilingDBManager.getInstance().addNewPraiseComment(praise, 0);
        YouYibilingDBManager.getInstance().addNewPraiseComment(comment, 0);

        MainActivity[] home = new MainActivity[1];
        FeedSteps.openFeed(app, home, 1);
        assertEquals(View.VISIBLE, FeedSteps.feed(home[0]).findViewById(R.id.ll_notify_root).getVisibility());
        // Both notices are unread.
        assertEquals("2条新消息", ((TextView) FeedSteps.feed(home[0]).findViewById(R.id.tv_notify)).getText().toString());
        FeedSteps.feed(home[0]).findViewById(R.id.ll_notify).performClick();
        Activity notices = app.launch(app.nextStartedActivity(5000));
        assertEquals(PraiseComentListActivity.class, notices.getClass());
        app.idle();
        // Opening the list hides the home's notice bar.
        assertEquals(View.GONE, FeedSteps.feed(home[0]).findViewById(R.id.ll_notify_root).getVisibility());

        RecyclerView rows = (RecyclerView) notices.findViewById(R.id.news_cycleview);
        // the two notices, whichever came last shown first
        View first = FeedSteps.row(rows, 0);
        View second = FeedSteps.row(rows, 1);
        // Their order is not fixed, so the praise row is picked out by its text.
        View praiseRow = "点赞了帖子".equals(((TextView) first.findViewById(R.id.tv_content)).getText().toString()) ? first : second;
        View commentRow = praiseRow == first ? second : first;
        assertEquals("点赞了帖子", ((TextView) praiseRow.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("学习了", ((TextView) commentRow.findViewById(R.id.tv_content)).getText().toString());
        praiseRow.performClick();
        assertNotNull(waitForDetail("一例罕见病"));
    }

    @Test
    public void newsOpenItsOrdersAndAreDeleted() throws Exception {
        Store.User doctor = FeedSteps.register(backend.server(), "沈医生", "0");
        FeedSteps.signIn(backend.server(), doctor);
        // two pushed messages, kept as the push receiver keeps them: an order to serve, then a plain message
        long now = System.currentTimeMillis();
        // n1, type 3, is one second older than n2, type 1. The titles below show that type 3 is an
        // order and type 1 a plain message.
        YouYibilingDBManager.getInstance().saveNews(new News("n1", 3, "健康助手", "有新的咨询订单", now - 1000, doctor.id()));
        YouYibilingDBManager.getInstance().saveNews(new News("n2", 1, "健康助手", "欢迎使用", now, doctor.id()));

        Activity news = app.launch(NewsActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) news.findViewById(R.id.news_cycleview);
        // The newest comes first, so the plain message is row 0.
        View message = FeedSteps.row(rows, 0);
        View order = FeedSteps.row(rows, 1);
        assertEquals("[消息]", ((TextView) message.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("[您服务的订单]", ((TextView) order.findViewById(R.id.tv_title)).getText().toString());

        order.performClick();
        Intent opened = app.nextStartedActivity(5000);
        assertEquals(OrderListSwitchActivity.class.getName(), opened.getComponent().getClassName());
        // "fuwu" true opens the list of orders the doctor serves.
        assertTrue(opened.getBooleanExtra("fuwu", false));

        // A long press asks for confirmation. The positive button then deletes the message.
        message.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
        List<News> left = YouYibilingDBManager.getInstance().getNewsList(0, 10);
        assertEquals(1, left.size());
        // Only the order is left.
        assertEquals("n1", left.get(0).getOrderId());
    }
}
