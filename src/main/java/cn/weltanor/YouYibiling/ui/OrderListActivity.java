/*
 * Hosts an OrderListFragment in the fragment_container of the mylistorder layout and, right after
 * committing it, posts an OrderEvent built with 3 on the default EventBus.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.OrderEvent;

import cn.weltanor.base.yybl.utils.PreferenceManager;

public class OrderListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Logs the current user id from preferences each time the screen is created.
        Log.e("OrderList", PreferenceManager.getInstance().getCurrentuserUsrid());
        setContentView(R.layout.mylistorder);
        OrderListFragment orderListFragment = new OrderListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, orderListFragment);
        fragmentTransaction.commit();
        // commit() is asynchronous, so the fragment may not be attached yet when this event is
        // posted.
        de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
