/*
 * Account picker that preselects the user's default account and lets a row tap change the choice.
 * It returns the choice through a CardSelectEvent when the title bar's right button is pressed.
 * initView asks the presenter for the default account; showDefaultAliAccount stores it and only
 * then requests the list, so showCashNumListAlt can find the default's row and build the adapter.
 * A LabelledFlag event with a true flag triggers a plain reload, which showCashNumList puts into
 * the existing adapter. A long press confirms and hands deletion over to
 * GetCodeDeleteCardActivity.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AliAccountAdapter;
import cn.weltanor.YouYibiling.event.CardSelectEvent;
import cn.weltanor.YouYibiling.event.LabelledFlag;
import cn.weltanor.YouYibiling.presenter.GetCashPresenter;
import cn.weltanor.YouYibiling.view.GetCashView;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.AliAccount;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import de.greenrobot.event.EventBus;

import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.activity_select_aliaccount)
public class SelectAliAccountActivity extends MBaseActivity<GetCashPresenter> implements GetCashView {

    private AliAccountAdapter adapter;

    private String usrid;
    private String selectedCardNo;
    private String selectedCardId;
    private Float money;
    private DefalutAliAccountResult defaultAccountResult;
    @Bind(R.id.easeTitlebar)
    EaseTitleBar easeTitlebar;
    @Bind(R.id.lv_ali_username)
    ListViewInScrollView listView;


    @Override
    protected void initView() {
        // Registered before any load starts and unregistered in onDestroy, so events such as
        // LabelledFlag reach onEventMainThread only while the screen exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        usrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        // Defaults to 0.0f when the starting intent carries no "money" extra.
        money = getIntent().getFloatExtra("money", 0.0f);
        mPresenter = new GetCashPresenter(this);
        // Load order: the default account first, then showDefaultAliAccount loads the list, so
        // defaultAccountResult is set before showCashNumListAlt reads it.
        mPresenter.loadDefaultAliAccount(usrid);
        easeTitlebar.setRightLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no default account and no row tapped, selectedCardNo is null and the button
                // does nothing. Otherwise the selection is posted and the screen closes.
                if (selectedCardNo != null) {
                    EventBus.getDefault().post(new CardSelectEvent(selectedCardNo, selectedCardId, true));
                    SelectAliAccountActivity.this.finish();
                }
            }
        });
    }

    @OnClick(R.id.rl_set_new_account)
    public void toSetNewAccount() {
        Intent intent = new Intent();
        intent.setClass(this, SetAliAccountActivity.class);
        startActivity(intent);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. A true flag, posted
     * after a new account is saved, reloads the list through the non-Alt path.
     */
    public void onEventMainThread(LabelledFlag flag) {
        if (flag.isFlag()) {
            mPresenter.loadCashNums(usrid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the rows of the adapter built by setupAccountAdapter, so it needs the initial Alt
     * load to have finished.
     */
    @Override
    public void showCashNumList(CashNumListResult result) {
        List<AliAccount> list = result.getRows();
        adapter.replaceAccounts(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCashNumListAlt(CashNumListResult result) {
        List<AliAccount> list = result.getRows();
        // Row of the default account, or 0 when there is no default or no row matches. The loop
        // does not stop at a match, so the last equal card number wins: rows with card numbers X,
        // Y, X and a default of X give 2.
        int defaultPosition = 0;
        if (defaultAccountResult.getSuccess() && defaultAccountResult.getObj() != null) {
            for (int i = 0; i < list.size(); i++) {
                AliAccount account = list.get(i);
                if (account.getCardNo().equals(defaultAccountResult.getObj().getCardNo())) {
                    defaultPosition = i;

                }
            }
        }
        setupAccountAdapter(list, defaultPosition);
    }

    @Override
    public void showDefaultAliAccount(DefalutAliAccountResult result) {
        this.defaultAccountResult = result;
        // A failed or empty default result leaves both selection fields as they were, null on
        // first load, but the list is still requested.
        if (result.getSuccess() && result.getObj() != null) {
            selectedCardId = result.getObj().getId();
            selectedCardNo = result.getObj().getCardNo();
        }
        mPresenter.loadCashNumsAlt(usrid);
    }

    private void setupAccountAdapter(List<AliAccount> list, int position) {
        // A fresh adapter is built on each Alt load, marked at the given position.
        adapter = new AliAccountAdapter(SelectAliAccountActivity.this, list, position);
        listView.setAdapter(adapter);
        adapter.setAccountListener(new AliAccountAdapter.AccountActionListener() {
            @Override
            public void onAccountClick(int position, final AliAccount account) {
                // A tap only records the selection; nothing is sent until the title bar button is
                // pressed.
                selectedCardId = account.getId();
                selectedCardNo = account.getCardNo();
            }

            @Override
            public void onAccountLongClick(int position, final AliAccount account) {
                // Deletion is not done here. After confirmation the card id and number go to
                // GetCodeDeleteCardActivity, and this code leaves the list unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectAliAccountActivity.this);
                builder.setMessage("确认删除吗？");

                builder.setTitle("");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(SelectAliAccountActivity.this, GetCodeDeleteCardActivity.class);
                        intent.putExtra("cardId", account.getId());
                        intent.putExtra("cardNo", account.getCardNo());
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Single choice mode lets the list mark one row as checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


}
