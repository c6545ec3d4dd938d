/*
 * Lists the records of past group messages kept in the local database and lets the user resend or
 * delete one. onCreate binds the views, subscribes to EventBus, reads the history list and builds
 * a HistoryMassAdapter over it. Pull-to-refresh re-reads the whole list, and a GroupHistoryEntry
 * event with its flag set inserts records at the top. Tapping a row opens an options dialog:
 * resend starts MutiSendMessageActivity with that record's recipients, and delete removes the
 * record from both the database and the adapter. The title bar's right button opens
 * MutiMessagePickContactsActivity.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AdapterCallbacks;
import cn.weltanor.YouYibiling.adapter.HistoryMassAdapter;
import cn.weltanor.YouYibiling.event.GroupHistoryEntry;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.activity_history_of_mass)
public class HistoryOfMassActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterCallbacks.LoadMoreListener {

    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.Rcycleview)
    RecyclerView Rcycleview;
    @Bind(R.id.titlebar)
    EaseTitleBar titlebar;


    GroupMsgHistoryInfo selectedInfo = null;


    /**
     * Holds the list the database manager last returned; onRefresh replaces it and hands the new
     * list to the adapter.
     */
    List<GroupMsgHistoryInfo> msgHistoryList;
    private HistoryMassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Registration happens before the adapter exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Loaded here at startup. onRefresh queries the database again.
        msgHistoryList = YouYibilingDBManager.getInstance().getGroupMsgHistory();
        swipeLayout.setOnRefreshListener(this);
        Rcycleview.setLayoutManager(new LinearLayoutManager(this));
        setupAdapter();
        Rcycleview.setAdapter(adapter);


        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HistoryOfMassActivity.this, MutiMessagePickContactsActivity.class));
            }
        });

    }

    @Override
    protected void initView() {


    }



    @Override
    public void onRefresh() {
        msgHistoryList = YouYibilingDBManager.getInstance().getGroupMsgHistory();
        // The null branch builds a new adapter from the fresh list. Otherwise the existing adapter
        // receives the new list, and in both cases notifyDataSetChanged redraws every row.
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.setData(msgHistoryList);
        }

        adapter.notifyDataSetChanged();
        // Hides the spinner that the swipe gesture started.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void loadMore() {

    }

    private void setupAdapter(){
        // Whichever state the layout is in, one of these two blocks posts setRefreshing(false), so
        // the spinner ends up hidden after setup. Posting runs it from the view's message queue
        // rather than immediately.
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }

        // The adapter is created over the current msgHistoryList and set on the RecyclerView here,
        // replacing any earlier adapter.
        adapter = new HistoryMassAdapter(msgHistoryList, this);
        adapter.setLoadMoreListener(this);
        Rcycleview.setAdapter(adapter);

        adapter.setItemClickListener(new AdapterCallbacks.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped record is read from the adapter's own data at that position.
                GroupMsgHistoryInfo entry = (GroupMsgHistoryInfo) adapter.getData().get(position);
                showOptionsDialog(entry, position);
            }
        });
    }


    /**
     * EventBus calls this on the main thread. A set flag inserts the event's history at index 0,
     * so it appears above the existing rows.
     */
    public void onEventMainThread(GroupHistoryEntry event){
        if(event.isFlag()){
            adapter.addItems(0, event.getHistory());
        }
    }

    //条目的操作对话框：再次发送或删除
    private void showOptionsDialog(final GroupMsgHistoryInfo info, final int position) {
        LinearLayout dialog_layout = (LinearLayout) LayoutInflater.from(HistoryOfMassActivity.this).inflate(R.layout.options_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(HistoryOfMassActivity.this).create();
        // show() comes before setContentView so the dialog has already created its own window
        // content, which the inflated options layout then replaces.
        dialog.show();
        dialog.getWindow().setContentView(dialog_layout);

        RelativeLayout re_again =  (RelativeLayout)dialog_layout.findViewById(R.id.re_again);
        RelativeLayout re_delete =  (RelativeLayout)dialog_layout.findViewById(R.id.re_delete);

        re_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryOfMassActivity.this, MutiSendMessageActivity.class);
                // The send screen receives the record's recipient ids and names under the members
                // and names extras.
                intent.putExtra("members",info.getMsgThirdIds());
                intent.putExtra("names",info.getMsgUsrNames());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        re_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //删除发送记录
                YouYibilingDBManager.getInstance().deleteGroupMsgHistory(info.getCollceTime()+"");
                // The record's collection time, converted to a string, is the key for the database
                // delete. position is the index captured when the dialog opened.
                adapter.removeItem(position);
                dialog.dismiss();
            }
        });
    }
        @Override
        protected void onDestroy () {
            super.onDestroy();
            // Pairs with the register call in onCreate so no event reaches the destroyed activity.
            EventBus.getDefault().unregister(this);
        }


}
