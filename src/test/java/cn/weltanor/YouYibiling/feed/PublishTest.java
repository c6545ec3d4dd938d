package cn.weltanor.YouYibiling.feed;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.easeui.utils.gallerypick.activity.GalleryPickActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.MyPhotoAdapter;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.MyPhotosActivity;
import cn.weltanor.YouYibiling.ui.PublicActivity;
import cn.weltanor.YouYibiling.widget.MyGridView;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.dto.onroad.PhotoRow;
import cn.weltanor.base.yybl.bean.entity.Post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post with words and photos picked from the gallery (decoded in the start's graphics mode); it appears at the top of the feed; an empty post is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The phone's media store: the pictures on the phone, newest first. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric, not by the test.
         * takePicture fills it, and a test must clear it before taking pictures.
         */
        static final List<String> paths = new ArrayList<String>();

        public boolean onCreate() { return true; }

        /**
         * Projection, selection and sort order are ignored. Every query returns all paths, in list
         * order, as one DATA column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        public String getType(Uri uri) { return "image/png"; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture taken with the phone's camera: a file in DCIM that the media store lists. */
    private static void takePicture(String name, int color) throws Exception {
        // The folder is inside the app's external files dir. mkdirs returning false because the
        // folder already exists is ignored.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40×30 bitmap filled with one colour, so each file is a small valid PNG. PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Inserting at index 0 keeps the list newest first. After a.png then b.png, b.png is row
        // 0.
        Pictures.paths.add(0, file.getAbsolutePath());
    }

    private List<Post> postsOnServer() {
        // toBlocking().first() waits for the first emission, so the request finishes before the
        // rows are read on the test thread.
        return YouYibilingFactory.getYYBLSingeleton().getPostListOnRoad(null, null, null, null, null, 0, 1000, 2, null)
                .toBlocking().first().getRows();
    }

    @Test
    public void wordsAndGalleryPhotosArePostedToTheTopOfTheFeed() throws Exception {
        // The picture list is static and outlives each test, so it is emptied before any picture
        // is taken or the provider is registered.
        Pictures.paths.clear();
        // Registered under the media store's authority so the gallery's image query reaches
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        takePicture("a.png", Color.RED);
        takePicture("b.png", Color.BLUE);
        PublicActivity.selectedPaths.clear(); // a freshly started app has picked nothing yet
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "冯医生", "0"));

        MainActivity[] home = new MainActivity[1];
        final RecyclerView list = FeedSteps.openFeed(app, home, 0);
        FeedSteps.feed(home[0]).findViewById(R.id.title_bar).findViewById(R.id.title_bar_right_layout).performClick();
        final Activity compose = app.launch(app.nextStartedActivity(5000));
        ((EditText) compose.findViewById(R.id.et_content)).setText("今天天气好");
        GridView grid = (GridView) compose.findViewById(R.id.noScrollgridview);
        // With nothing picked yet, cell 0 is the one that opens the gallery, as the next assert
        // checks.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Activity gallery = app.launch(app.nextStartedActivity(5000));
        assertEquals(GalleryPickActivity.class, gallery.getClass());
        GridView pictures = (GridView) gallery.findViewById(R.id.gallery_grid);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        gallery.findViewById(R.id.gallery_done).performClick();
        assertEquals(2, PublicActivity.selectedPaths.size());
        // With two photos picked, the compose grid holds one cell more than the photos.
        assertEquals(3, grid.getAdapter().getCount());

        compose.findViewById(R.id.tv_send).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops row(list, 0) from being read while the feed is still empty.
                if (list.getAdapter().getItemCount() == 0) {
                    return false;
                }
                View top = FeedSteps.row(list, 0);
                return "今天天气好".equals(((TextView) top.findViewById(R.id.tv_post_content)).getText().toString())
                        && ((MyGridView) top.findViewById(R.id.myGrid)).getAdapter().getCount() == 2;
            }
        }, 10000);
        assertTrue(ShadowToast.showedToast("发布成功"));
        // Index 0 has to be the post just sent, the same newest-first order the feed shows.
        assertEquals(2, postsOnServer().get(0).getPhotosBbsList().size());
    }

    @Test
    public void aPostFromAnEmptyAlbumShowsThereAtOnce() throws Exception {
        PublicActivity.selectedPaths.clear();
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "韩医生", "0"));
        Activity album = app.launch(MyPhotosActivity.class, new Intent().putExtra("isMe", true));
        final RecyclerView list = (RecyclerView) album.findViewById(R.id.news_cycleview);
        final View empty = album.findViewById(R.id.tv_news);
        // The empty-state view must be shown first, so the GONE check at the end proves the new
        // post replaced it.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        }, 5000);

        album.findViewById(R.id.rl_fabu).performClick();
        Activity compose = app.launch(app.nextStartedActivity(5000));
        ((EditText) compose.findViewById(R.id.et_content)).setText("第一条");
        compose.findViewById(R.id.tv_send).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not be a MyPhotoAdapter until the album has loaded, hence the
                // type check before the cast.
                return list.getAdapter() instanceof MyPhotoAdapter && ((MyPhotoAdapter) list.getAdapter()).getData().size() == 1;
            }
        }, 10000);
        // The stored message is URL-encoded and is decoded as UTF-8 before comparing.
        assertEquals("第一条", URLDecoder.decode(((PhotoRow) ((MyPhotoAdapter) list.getAdapter()).getData().get(0)).getData().get(0).getUsrMsg(), "UTF-8"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        PublicActivity.selectedPaths.clear();
        FeedSteps.signIn(backend.server(), FeedSteps.register(backend.server(), "陈医生", "0"));
        // Counted before the attempt, so an equal count afterwards shows nothing was stored.
        int before = postsOnServer().size();

        Activity compose = app.launch(PublicActivity.class, null);
        ((EditText) compose.findViewById(R.id.et_content)).setText("   ");
        compose.findViewById(R.id.tv_send).performClick();
        // Read before any idling: the refusal toast appears as part of the click itself.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Lets any pending work run before the server is asked again.
        app.idle();
        assertEquals(before, postsOnServer().size());
    }
}
