/*
 * Lets the user edit the doctor's real name. The field starts with the name from the saved doctor
 * info. Back closes the screen with no result. Save returns the trimmed text under the "data"
 * extra with RESULT_OK only when it is non-empty and differs from the starting name.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 填写医生真实姓名
 *
 */
@ActivityFragmentInject( contentViewId = R.layout.activity_doctor_set_name)
public class DoctorSetRealNameActivity extends MBaseActivity {

	@Override
	protected void initView() {
		setUpViews();
	}

	private void setUpViews() {
		final EditText nameEditText = (EditText) findViewById(R.id.et_name);
		final TextView saveTextView = (TextView) findViewById(R.id.tv_save);
		ImageView backImageView = (ImageView) findViewById(R.id.iv_back);
		// The name is read once here, so the save check compares against the value held when the
		// screen opened, not against any later change.
		final String realName = PreferenceManager.getInstance().getMyDoctorInfo().getRealName();
		nameEditText.setText(realName);

		// 返回
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 保存
		saveTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameString = nameEditText.getText().toString().trim();
				// trim() never returns null, so the empty check is what matters: input of only
				// spaces trims to "", which shows the toast and keeps the screen open.
				if (nameString==null || nameString.equals("")) {
					Toast.makeText(DoctorSetRealNameActivity.this, R.string.not_empty, Toast.LENGTH_SHORT).show();
				}
				// 跟原名相等时，直接退出，否则带回新名字并返回上一个界面
				else if (!nameString.equals(realName)) {
					Intent intent = new Intent();
					intent.putExtra("data", nameString);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// An unchanged name finishes without setResult, so the caller gets the default
					// cancelled result and no data.
					finish();
				}
			}
		});
	}


}
