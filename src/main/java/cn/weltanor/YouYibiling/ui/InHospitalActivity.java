/*
 * Lets a doctor edit the hospital they work at, saves it on the server, and then hands it back to
 * the calling screen. onCreate reads the "doctorId" and "data" strings from the intent's "Bundle"
 * extra, prefills the input with data, and wires the save button. loadIntentData must run before
 * initViews, because the prefill reads data. A non-empty entry is posted by updateHospital on a
 * background thread, and only a successful response leads to setResult(RESULT_OK) with the entered
 * text under "data", followed by finish.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所在医院
 *
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_in_hospitall)
public class InHospitalActivity extends MBaseActivity {

	private EditText inputEdit;
	private TextView titleView;
	private TextView hintView;
	TextView saveView;
	String data;
	String doctorId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_in_hospitall);
		loadIntentData();
		initViews();
	}

	@Override
	protected void initView() {

	}

	/**
	 * 加载传入的参数
	 */
	private void loadIntentData() {
		// Callers must start this screen with a Bundle extra named "Bundle"; if it is absent,
		// bundle is null and the next line throws.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		doctorId=bundle.getString("doctorId");
		data= bundle.getString("data");
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		inputEdit = (EditText) findViewById(R.id.et_input);
		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_text);
		
		if(!TextUtils.isEmpty(data)){
			inputEdit.setText(data);
			// Puts the cursor after the prefilled text, so a 6-character value leaves the cursor
			// at index 6, ready for appending.
			inputEdit.setSelection(inputEdit.getText().length());
		}
		titleView.setText("所在医院");
		hintView.setText("请输入您就职的医院");
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// returnData reads the field when it runs, not when the click happens, so the
				// returned value is whatever the input holds at that moment.
				final Runnable returnData = new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("data", inputEdit.getText().toString());
						InHospitalActivity.this.setResult(RESULT_OK, intent);
						InHospitalActivity.this.finish();
					}
				};
				// Empty text skips the upload, and the screen closes at once, returning the empty
				// string as its result.
				if (!inputEdit.getText().toString().equals("")) {

					// The upload runs on its own thread; the result is returned and the activity
					// finishes only once the server has stored the name. On failure the screen
					// stays open and says so.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// doctorId is passed exactly as it came from the intent.
								String result = updateHospital(inputEdit.getText().toString(),doctorId);
								Log.i("Renzheng_normalActivity", result);
								runOnUiThread(returnData);
							} catch (IOException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(InHospitalActivity.this, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				} else {
					returnData.run();
				}
			}
		});
	}
	
	/**
	 * Sends a synchronous form POST to DOCTOR_INFO_UPDATE with id, updateFields="hospital" and
	 * hospital=data, so it must not run on the main thread. A non-2xx response is turned into an
	 * IOException, which the caller handles the same way as a network failure. The returned body
	 * is used only for logging.
	 */
	private String updateHospital(String data, String doctorId)
			throws IOException {
		String requestUrl = YouYibilingConstant.DOCTOR_INFO_UPDATE;
		OkHttpClient mOkHttpClient = OkHttpClientManager.getInstance()
				.getClient();
		FormBody.Builder builder = new FormBody.Builder();
		FormBody body = builder.add("id", doctorId).add("updateFields", "hospital").add("hospital", data)
				.build();
		Request request = new Request.Builder().url(requestUrl).post(body)
				.build();
		Response response = mOkHttpClient.newCall(request).execute();
		if (response.isSuccessful()) {
			return response.body().string();
		} else {
			throw new IOException("Unexpected code " + response);
		}
	}

}
