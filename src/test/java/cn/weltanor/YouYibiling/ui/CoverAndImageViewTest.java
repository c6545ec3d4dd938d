package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The live-cover and image-view screens show what they are given. */
@RunWith(RobolectricTestRunner.class)
public class CoverAndImageViewTest {

    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void theLiveCoverShowsItsPage() {
        // The screen reads its page from "url" and its title from "thdTitle".
        CoveritLIveActivity cover = app.launch(CoveritLIveActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoveritLIveActivity.class)
                .putExtra("url", "http://app.example/live/800").putExtra("thdTitle", "八百方正品药"));
        assertEquals("八百方正品药", ((TextView) cover.findViewById(R.id.title_bar_title)).getText().toString());
        // The shadow WebView records the URL it was asked to load; nothing is fetched.
        assertEquals("http://app.example/live/800", shadowOf((WebView) cover.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theImageViewShowsItsPicture() {
        ImageViewActivity view = app.launch(ImageViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class));
        // The first child of the content frame is the screen's own layout, and the picture is
        // expected as that layout's first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        // No extras are given, so the picture must come from the screen itself.
        assertNotNull(image.getDrawable());
    }
}
