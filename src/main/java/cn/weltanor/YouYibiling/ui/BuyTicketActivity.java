/*
 * Lets the user pick a pass and go on to pay for it. onCreate loads the ticket list through
 * AppManager2. When the result succeeds and has rows, showTickets fills the list, preselects the
 * first ticket and updates selectedTicket on each ticket click. btn_ok sends the selected ticket's
 * code, price and name as extras to PayForVipActivity and closes this screen.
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

@ActivityFragmentInject(contentViewId = R.layout.activity_buy_ticket)
public class BuyTicketActivity extends MBaseActivity {

    @Bind(R.id.lv_ticket)
    ListViewInScrollView listView;
    private TicketAdapter ticketAdapter;
    /**
     * Stays null until a list with at least one ticket is shown; btn_ok depends on that.
     */
    private Ticket selectedTicket;// 选中的通票.
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        ButterKnife.bind(this);
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        loadTickets();
    }

    /**
     * 获取通票用来在展示在listView中
     * @param objects
     */
    private void showTickets(List<Ticket> objects){
        // With three rows, for example, the first is selected until another is tapped. An empty
        // list leaves null, so btn_ok shows the not-selected toast.
        selectedTicket=objects.isEmpty()?null:objects.get(0);
        ticketAdapter = new TicketAdapter(BuyTicketActivity.this,objects,0);
        listView.setAdapter(ticketAdapter);
        ticketAdapter.setOnTicketClickListener(new TicketAdapter.OnTicketClickListener() {
            @Override
            public void onTicketClick(int action, Ticket ticket1) {
                selectedTicket=ticket1;
            }

            @Override
            public void onTicketLongClick(int action, Ticket ticket1) {

            }
        });
        // Single choice mode lets the list mark one row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * 确定并结算
     */
    @OnClick(R.id.btn_ok)
    public void btn_ok(){
        // Until the load succeeds with rows, this is null and the button only shows a toast.
        if (selectedTicket!=null) {
            Intent intent = new Intent(BuyTicketActivity.this, PayForVipActivity.class);
            intent.putExtra("code",selectedTicket.getMealCode());
            intent.putExtra("money",selectedTicket.getCurrentPrice());
            intent.putExtra("name",selectedTicket.getMealName());
            startActivity(intent);
            // The screen is closed after starting payment, so going back from payment does not
            // return here.
            finish();
        }
        else Toast.makeText(this,"未选择通票",Toast.LENGTH_SHORT).show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {

    }

    /***
     * 加载通票数据.
     */
    private void loadTickets() {
        // onError does nothing, so a failed load leaves the list empty and selectedTicket null.
        AppManager2.getInstance().getTicketList(new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                TiketListResult tiketListResult = (TiketListResult) o;
                handleTicketList(tiketListResult);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void handleTicketList(TiketListResult result) {
                // A failed result or null rows likewise leaves the screen unchanged.
                if (result.isSuccess() && result.getRows() != null) {
                    showTickets(result.getRows());
                }
            }
        });
    }
}
