/*
 * Lets the user pick one of thirteen practitioner categories and saves the choice to the server.
 * Each row is tagged with its index, and that index selects both the radio id and the category
 * name from two parallel arrays. A shared click listener uses the tag to check the radio and set
 * doctorType. onCreate finds the views, preselects the category passed in the intent, then binds
 * listeners, in that order because the later steps use the found fields. The title bar's right
 * control posts the choice from a background thread and, on a successful response, returns it with
 * result code 104.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@ActivityFragmentInject(contentViewId = R.layout.activity_renzheng_doctype)
public class RenzhengDocTypeActivity extends MBaseActivity {

	private EaseTitleBar titleBar;
	private RelativeLayout titleRow1;
	private RadioButton titleRadio1;
	private RelativeLayout titleRow2;
	private RadioButton titleRadio2;
	private RelativeLayout titleRow3;
	private RadioButton titleRadio3;
	private RelativeLayout titleRow4;
	private RadioButton titleRadio4;
	private RelativeLayout titleRow5;
	private RadioButton titleRadio5;
	private RelativeLayout titleRow6;
	private RadioButton titleRadio6;
	private RelativeLayout titleRow7;
	private RadioButton titleRadio7;
	private RelativeLayout titleRow8;
	private RadioButton titleRadio8;
	private RelativeLayout titleRow9;
	private RadioButton titleRadio9;
	private RelativeLayout titleRow10;
	private RadioButton titleRadio10;
	private RelativeLayout titleRow11;
	private RadioButton titleRadio11;
	private RelativeLayout titleRow12;
	private RadioButton titleRadio12;

	/**
	 * Holds the current choice; null means nothing chosen and blocks saving. An incoming value
	 * that matches no name is kept as it is, even though no radio is checked.
	 */
	String doctorType = null;
	/**
	 * Position i of this array and of radioIds describe the same row; both hold 13 entries,
	 * matching tags 0 to 12.
	 */
	String[] doctorTypeNames = { "临床", "中医", "中西医结合", "口腔", "公共卫生", "中医（朝医）",
			"中医（壮医）", "蒙医", "藏医", "维医", "傣医", "护理", "无" };
	int[] radioIds = { R.id.rb_title1, R.id.rb_title2, R.id.rb_title3,
			R.id.rb_title4, R.id.rb_title5, R.id.rb_title6, R.id.rb_title7,
			R.id.rb_title8, R.id.rb_title9, R.id.rb_title10, R.id.rb_title11,
			R.id.rb_title12, R.id.rb_title13 };
	private RadioGroup radioGroup;
	private RelativeLayout titleRow13;
	private RadioButton titleRadio13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_doctype);
		initViews();
		loadDoctorType();
		bindListeners();
	}

	@Override
	protected void initView() {

	}

	private void loadDoctorType() {
		doctorType = getIntent().getStringExtra("doctorType");
		if (doctorType == null || doctorType.equals("")) {
			radioGroup.clearCheck();
			return;
		}
		// Exact-name linear match; e.g. "口腔" is index 3, so R.id.rb_title4 is checked.
		for (int i = 0; i < doctorTypeNames.length; i++) {
			if (doctorTypeNames[i].equals(doctorType)) {
				radioGroup.clearCheck();
				radioGroup.check(radioIds[i]);
				return;
			}
		}
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_group);
		titleRow13 = (RelativeLayout) findViewById(R.id.rl_title13);
		titleRadio13 = (RadioButton) findViewById(R.id.rb_title13);
		// Tags are zero-based, one less than the row number, because they index doctorTypeNames
		// and radioIds directly.
		titleRow13.setTag(12);
		titleRow12 = (RelativeLayout) findViewById(R.id.rl_title12);
		titleRadio12 = (RadioButton) findViewById(R.id.rb_title12);
		titleRow12.setTag(11);
		titleRow11 = (RelativeLayout) findViewById(R.id.rl_title11);
		titleRadio11 = (RadioButton) findViewById(R.id.rb_title11);
		titleRow11.setTag(10);
		titleRow10 = (RelativeLayout) findViewById(R.id.rl_title10);
		titleRadio10 = (RadioButton) findViewById(R.id.rb_title10);
		titleRow10.setTag(9);
		titleRow9 = (RelativeLayout) findViewById(R.id.rl_title9);
		titleRadio9 = (RadioButton) findViewById(R.id.rb_title9);
		titleRow9.setTag(8);
		titleRow8 = (RelativeLayout) findViewById(R.id.rl_title8);
		titleRadio8 = (RadioButton) findViewById(R.id.rb_title8);
		titleRow8.setTag(7);
		titleRow7 = (RelativeLayout) findViewById(R.id.rl_title7);
		titleRadio7 = (RadioButton) findViewById(R.id.rb_title7);
		titleRow7.setTag(6);
		titleRow6 = (RelativeLayout) findViewById(R.id.rl_title6);
		titleRadio6 = (RadioButton) findViewById(R.id.rb_title6);
		titleRow6.setTag(5);
		titleRow5 = (RelativeLayout) findViewById(R.id.rl_title5);
		titleRadio5 = (RadioButton) findViewById(R.id.rb_title5);
		titleRow5.setTag(4);
		titleRow4 = (RelativeLayout) findViewById(R.id.rl_title4);
		titleRadio4 = (RadioButton) findViewById(R.id.rb_title4);
		titleRow4.setTag(3);
		titleRow3 = (RelativeLayout) findViewById(R.id.rl_title3);
		titleRadio3 = (RadioButton) findViewById(R.id.rb_title3);
		titleRow3.setTag(2);
		titleRow2 = (RelativeLayout) findViewById(R.id.rl_title2);
		titleRadio2 = (RadioButton) findViewById(R.id.rb_title2);
		titleRow2.setTag(1);
		titleRow1 = (RelativeLayout) findViewById(R.id.rl_title1);
		titleRadio1 = (RadioButton) findViewById(R.id.rb_title1);
		titleRow1.setTag(0);
		titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
	}

	class DoctorTypeClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The group is cleared and then checked, so only the tapped row's radio stays
			// selected.
			radioGroup.clearCheck();
			// The tag is the Integer set in initViews; e.g. tapping row 3 reads 2, checks
			// R.id.rb_title3 and sets "中西医结合".
			int viewTag = (Integer) v.getTag();
			radioGroup.check(radioIds[viewTag]);
			doctorType = doctorTypeNames[viewTag];
		}
	}

	private void bindListeners() {
		OnClickListener listener = new DoctorTypeClickListener();
		titleRow1.setOnClickListener(listener);
		titleRow2.setOnClickListener(listener);
		titleRow3.setOnClickListener(listener);
		titleRow4.setOnClickListener(listener);
		titleRow5.setOnClickListener(listener);
		titleRow6.setOnClickListener(listener);
		titleRow7.setOnClickListener(listener);
		titleRow8.setOnClickListener(listener);
		titleRow9.setOnClickListener(listener);
		titleRow10.setOnClickListener(listener);
		titleRow11.setOnClickListener(listener);
		titleRow12.setOnClickListener(listener);
		titleRow13.setOnClickListener(listener);

		titleBar.getRightLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until a category has been chosen or passed in.
				if (doctorType == null) {
					return;
				}
				// The blocking OkHttp execute call runs on a new thread, since Android does not
				// allow network calls on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						OkHttpClient client = OkHttpClientManager
								.getInstance().getClient();
						// Form fields: the current user's id, updateFields naming the single field
						// being changed, and the new doctorType value.
						RequestBody body = new FormBody.Builder()
								.add("id",
										PreferenceManager.getInstance()
												.getCurrentuserUsrid())
								.add("updateFields", "doctorType")
								.add("doctorType", doctorType).build();
						Request request = new Request.Builder()
								.url(YouYibilingConstant.DOCTOR_INFO_UPDATE)
								.post(body).build();
						try {
							Response response = client.newCall(request)
									.execute();
							// Only a successful HTTP status closes the screen; other statuses and
							// IOExceptions leave it open with no message.
							if (response.isSuccessful()) {
								// setResult and finish go back to the UI thread; the caller
								// receives the chosen name under "doctorType" with result code
								// 104.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.putExtra("doctorType", doctorType);
										setResult(104, intent);
										finish();
									}
								});

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

	}
}
