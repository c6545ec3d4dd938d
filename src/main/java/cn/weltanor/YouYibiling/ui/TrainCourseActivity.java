/*
 * Training course menu: ButterKnife wires four rows, and each tap opens ShowWebViewActivitiy with
 * a title and a page address passed as intent extras.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 培训课程界面
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_train_course
)
public class TrainCourseActivity extends MBaseActivity {

    @Override
    protected void initView() {
        // Installs the click listeners through the view binder; without this call the four rows do
        // nothing when tapped.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.rl_health)
    void rl_health() {
        //健康管理师
        Intent intent = new Intent(this, ShowWebViewActivitiy.class);
        intent.putExtra("title", "健康管理师");
        intent.putExtra("url", "http://www.hdb.com/party/7f772.html");
        startActivity(intent);
    }

    @OnClick(R.id.rl_recovery)
    void rl_recovery() {
        //康复理疗师
        Intent intent = new Intent(this, ShowWebViewActivitiy.class);
        intent.putExtra("title", "康复理疗师");
        intent.putExtra("url", "http://www.hdb.com/party/vut72.html");
        startActivity(intent);
    }

    @OnClick(R.id.rl_mental)
    void rl_mental() {
        //心理咨询师
        Intent intent = new Intent(this, ShowWebViewActivitiy.class);
        intent.putExtra("title", "心理咨询师");
        intent.putExtra("url", "http://www.hdb.com/party/xpt72.html");
        startActivity(intent);
    }

    @OnClick(R.id.rl_other)
    void rl_other() {
        //其他培训
        Intent intent = new Intent(this, ShowWebViewActivitiy.class);
        // Catch-all entry for training kinds outside the three listed above, opened the same way.
        intent.putExtra("title", "其他培训");
        intent.putExtra("url", "http://www.hdb.com/party/y3q72.html");
        startActivity(intent);
    }
}
