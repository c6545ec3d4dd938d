package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

/** The gallery picker the chat opens: the person taps the first picture. */
class GalleryPickScreen {
    static void pickFirst(FreshApp app, Intent intent) throws Exception {
        Activity picker = app.launch(intent);
        GridView grid = (GridView) picker.findViewById(R.id.gallery_grid);
        // The click passes no view, only position 0, so the picker's listener must work from the
        // position alone.
        grid.performItemClick(null, 0, 0);
        // Running the queue lets the picked picture's result reach the screen that opened the
        // picker.
        app.idle();
    }
}
