/*
 * Lists the tickets returned by AppManager2 and sends the chosen one to PayForVipActivity.
 * onCreate binds the views and starts loadTickets, and a successful callback passes the rows to
 * showTickets. showTickets fills the list and tracks the tapped ticket in selectedTicket. Pressing
 * OK reads that field, so it can only open payment after the list has loaded.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.TicketAdapter;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.Ticket;
import cn.weltanor.base.yybl.domain.TiketListResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_continue_ticket
)
public class ContinueVipTicketActivity extends MBaseActivity {
    private TicketAdapter adapter;
    private String userId;
    @Bind(R.id.lv_ticket)
    ListViewInScrollView listView;
    /**
     * Null until tickets arrive, and also after an empty list; while it is null btn_ok shows a
     * toast instead of opening payment.
     */
    private Ticket selectedTicket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_ticket);
        ButterKnife.bind(this);
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();

        loadTickets();
    }

    private void showTickets(List<Ticket> tickets){
        // The first ticket, if any, starts out selected, so the user can press OK without tapping a row.
        selectedTicket = tickets.isEmpty() ? null : tickets.get(0);
        adapter = new TicketAdapter(this, tickets, 0);
        listView.setAdapter(adapter);
        adapter.setOnTicketClickListener(new TicketAdapter.OnTicketClickListener() {
            @Override
            public void onTicketClick(int position, Ticket ticket) {
                // Only taps change the selection; long clicks do nothing.
                selectedTicket = ticket;
            }

            @Override
            public void onTicketLongClick(int position, Ticket ticket) {

            }
        });
        // Single choice mode lets the list mark at most one row as checked, matching the single
        // selectedTicket.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * 打开所选通票的付款界面
     */
    @OnClick(R.id.btn_ok)
    public void btn_ok() {

        if (selectedTicket != null) {
            Intent intent = new Intent(this, PayForVipActivity.class);
            // The payment screen receives the extras code, money and name; finish removes this
            // list, so Back from payment does not return here.
            intent.putExtra("code", selectedTicket.getMealCode());
            intent.putExtra("money", selectedTicket.getCurrentPrice());
            intent.putExtra("name", selectedTicket.getMealName());
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "未选择通票", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {

    }


    /**
     * onError does nothing, so on failure the list stays empty and selectedTicket stays null; a
     * response that is not successful or has null rows is dropped the same way.
     */
    private void loadTickets(){
        AppManager2.getInstance().getTicketList(new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to TiketListResult, so any other result type throws a
                // ClassCastException here.
                handleTicketList((TiketListResult)o);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void handleTicketList(TiketListResult tikets){
                if(tikets.isSuccess() && tikets.getRows()!=null){
                    showTickets(tikets.getRows());
                }
            }
        });
    }

}
