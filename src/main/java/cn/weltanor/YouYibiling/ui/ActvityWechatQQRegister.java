/*
 * Collects a phone number for a registration that started from WeChat or QQ and passes it on to
 * YzmCheckRegisterActivity. A valid number is packed into a map together with the user type. The
 * sign-in type, its token, the WeChat openid and a referral code are copied from the incoming
 * intent to the next one.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

import java.util.HashMap;

@ActivityFragmentInject(contentViewId = R.layout.activity_register_wechat)
public class ActvityWechatQQRegister extends MBaseActivity implements View.OnClickListener{
	@Bind(R.id.et_phone)
	EditText et_phone;
    String phone;
	Intent intent;
	@Override
	protected void initView() {
		// Must run before et_phone is used, because it fills that field through the view binder.
		ButterKnife.bind(this);
		Button btn_register = (Button) findViewById(R.id.btn_register);
		TextView tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		tv_xieyi.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		initIntent();
	}

	private void initIntent() {
		intent=getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xieyi:
			startActivity(new Intent(ActvityWechatQQRegister.this, AgreeMentActivitiy.class));
			break;
		case R.id.btn_register:
			// Invalid input stops here with a toast, and no screen is started.
			phone = et_phone.getText().toString().trim();
			if (!PhoneValidator.isValidPhone(phone)) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> head = new HashMap<>();
			head.put("tel", phone);
			head.put("userType", getIntent().getStringExtra("userType"));
			Intent yzm = new Intent(ActvityWechatQQRegister.this, YzmCheckRegisterActivity.class);
			// HashMap is Serializable, so the whole map travels as a single extra under the key
			// RegisterMap.
			yzm.putExtra("RegisterMap", head);
			String type = getIntent().getStringExtra("type");
			// Only "wechat" forwards an openid, "qq" forwards just the token, and any other or
			// missing type forwards neither.
			if (type!=null&&type.equals("wechat")){
				//微信注册的参数
				yzm.putExtra("type",type);
				yzm.putExtra("token",getIntent().getStringExtra("token"));
				yzm.putExtra("openid",getIntent().getStringExtra("openid"));
			}else if (type!=null&&type.equals("qq")){
				//qq注册的参数
				yzm.putExtra("type",type);
				yzm.putExtra("token",getIntent().getStringExtra("token"));
			}
			// Passed in every case, as null when the incoming intent has no code.
			yzm.putExtra("refeCode",getIntent().getStringExtra("refeCode"));
			startActivity(yzm);
			break;
		}
	}

	@Override
	public void back(View view) {
		finish();
	}
}
