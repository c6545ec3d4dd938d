/*
 * Hosts ImageGridFragment in the container of its layout, adding it once under the tag
 * "ImageGridActivity". Activity results are passed on to the base class.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_video_grid
)
public class ImageGridActivity extends MBaseActivity {

    @Override
    protected void initView() {

        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ImageGridFragment imageGridFragment = new ImageGridFragment();
            transaction.add(R.id.container, imageGridFragment, "ImageGridActivity");
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

    }
}
