/*
 * Shows the image view layout and calls StatusBarUtil.setTranslucentForImageView with 0 and null
 * right after the content view is set. initView does nothing.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.StatusBarUtil;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_image_view
)
public class ImageViewActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        StatusBarUtil.setTranslucentForImageView(this,0,null);
    }

    @Override
    protected void initView() {


    }

}
