/*
 * Shows the user's cash balance and a second counted amount, and links to detail, recharge,
 * withdrawal and two external pages. initView binds the views, starts loadBalance, registers with
 * EventBus and posts an IntValue(5) event. Later SimpleFlag events whose flag is true reload the
 * balance. loadBalance makes a blocking request on a plain thread, writes the result on the UI
 * thread, and keeps the balance for the withdrawal screen. The two external-page layouts call
 * loadLiveUrl, which fetches a URL by key and opens it in CoveritLIveActivity.
 */
package cn.weltanor.YouYibiling.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.YouYibiling.event.SimpleFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.CoveritLive;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.text.DecimalFormat;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 钱包
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_wallet)
public class WalletActivity extends MBaseActivity implements View.OnClickListener {

	private TextView balanceView;
	private TextView repMoneyView;
	/**
	 * Null until a load succeeds. It is passed unchanged to the withdrawal screen as "money".
	 */
	private Float balance;
	private LinearLayout taibaoLayout, babaifangLayout;
	/**
	 * Both keys are sent as the username argument of getCoveritLiveUrl.
	 */
	private static String taibaoKey = "泰葆基因";
	private static String babaifangKey = "八百方正品药";
	private String liveUrl;

	@Override
	protected void initView() {
		bindViews();
		loadBalance();
		// Registering here pairs with the unregister in onDestroy. SimpleFlag events posted while
		// registered trigger onEventMainThread.
		EventBus.getDefault().register(this);       //注册EventBus
		EventBus.getDefault().post(new IntValue(5));
	}

	private void loadBalance() {

		final ProgressDialog progressDialog = new ProgressDialog(WalletActivity.this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String app_usrid = PreferenceManager.getInstance().getCurrentuserUsrid();
					String res = YouYibilingConstant.GetUserMoney(app_usrid);
					final Money money = new Gson().fromJson(res, Money.class);
					if (money == null) {
						throw new IOException("empty response");
					}

					runOnUiThread(new Runnable() {
						@SuppressLint("SetTextI18n")
						@Override
						public void run() {
							// When isSuccess is false, the balance shows "0" without a toast, and
							// the balance field keeps its earlier value.
							if (money.isSuccess()) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

								balance = money.getRows().get(0).getRmbMoney();
								// The pattern "#0.00" always gives two decimals and at least one
								// integer digit. Example: 12.5 becomes "12.50" and 0.3 becomes
								// "0.30".
								DecimalFormat df = new DecimalFormat("#0.00");
								balanceView.setText(df.format(money.getRows().get(0).getRmbMoney()));
								// The amount is truncated before display. Example: 7.9 shows as
								// "7枚".
								repMoneyView.setText((int)money.getRows().get(0).getRepMoney() + "枚");
							} else {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								balanceView.setText("0");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(WalletActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}
    //EventBus更新餘额
	public void onEventMainThread(SimpleFlag simpleFlag) {
		if (simpleFlag.isFlag()) {
			loadBalance();
		}
	}

	private void bindViews() {

		RelativeLayout cashLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
		balanceView = (TextView) findViewById(R.id.tv_yue);
		TextView detailView = (TextView) findViewById(R.id.tv_detail);
		FButton chargeView = (FButton) findViewById(R.id.btn_charge);
		Button getmoneyView = (Button) findViewById(R.id.btn_getmoney);
		repMoneyView = (TextView) findViewById(R.id.tv_djbyue);
		babaifangLayout = (LinearLayout) findViewById(R.id.ll_babaifang);
		taibaoLayout = (LinearLayout) findViewById(R.id.ll_taibao);
		cashLayout.setOnClickListener(this);
		getmoneyView.setOnClickListener(this);
		detailView.setOnClickListener(this);
		chargeView.setOnClickListener(this);
		babaifangLayout.setOnClickListener(this);
		taibaoLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_detail:
				startActivity(new Intent(WalletActivity.this, DetailWalletActivty.class));
				break;

			case R.id.btn_charge:
				startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
				break;
			// The row and the withdraw button both open the same withdrawal screen with the same
			// "money" extra.
			case R.id.rl_wallet:
				Intent intent = new Intent(WalletActivity.this, GetCashActivityMVP.class);
				intent.putExtra("money", balance);
				startActivity(intent);
				break;
			case R.id.btn_getmoney:
				Intent intent2 = new Intent(WalletActivity.this, GetCashActivityMVP.class);
				intent2.putExtra("money", balance);
				startActivity(intent2);
				break;
			case R.id.ll_babaifang:
				// Position 0 selects the first row of the returned list.
				loadLiveUrl(babaifangKey, 0);
				break;
			case R.id.ll_taibao:
				loadLiveUrl(taibaoKey, 0);
				break;
			default:
				break;
		}
	}
    //加载URL
	private void loadLiveUrl(String username, final int position) {
		YouYibilingFactory.getYyblLoginSingleTon().getCoveritLiveUrl(username)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CoveritLive>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Toast.makeText(WalletActivity.this, "获取链接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(CoveritLive coveritLive) {
						openLiveUrl(coveritLive);
					}

					public void openLiveUrl(CoveritLive coveritLive) {
						// A reply with isSuccess false opens nothing and shows no message. Only a
						// request error shows the toast.
						if (coveritLive.isSuccess()) {
							liveUrl = coveritLive.getRows().get(position).getThdUrl();
							String thdTitle = coveritLive.getRows().get(position).getThdTitle();
							Intent intent = new Intent(WalletActivity.this, CoveritLIveActivity.class);
							intent.putExtra("url", liveUrl);
							intent.putExtra("thdTitle", thdTitle);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
