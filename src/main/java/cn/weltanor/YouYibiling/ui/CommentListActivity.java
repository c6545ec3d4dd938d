/*
 * Hosts an OrderListFragment2 for the doctor id passed in the intent. It adds the fragment to
 * fragment_container with the second argument 2. When no doctor id is given, the container stays
 * empty.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_comment_list
)
public class CommentListActivity extends MBaseActivity {
    String doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        readIntentExtras();
        // A missing "doctorId" extra skips the transaction, so the screen shows only the bare
        // layout.
        if (doctorId != null) {
            OrderListFragment2 fragment = OrderListFragment2.newInstance(doctorId, 2);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    protected void initView() {

    }

    private void readIntentExtras() {
        doctorId = getIntent().getStringExtra("doctorId");
    }
}
