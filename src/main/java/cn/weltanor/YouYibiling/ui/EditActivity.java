/*
 * A single-field text editor started for a result. Optional "title" and "data" extras set the
 * header and the starting text. Save returns the untrimmed text as "data" with RESULT_OK.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(contentViewId = R.layout.em_activity_edit )
public class EditActivity extends MBaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_edit);
		editText = (EditText) findViewById(R.id.edittext);
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		if(title != null){
			((TextView)findViewById(R.id.tv_title)).setText(title);
		}
		if(data != null){
			editText.setText(data);
		}
		// Puts the cursor after the last character so typing appends to the text; with no data the
		// length is 0.
		editText.setSelection(editText.length());
	}

	/**
	 * The public method with one View parameter fits a layout onClick handler. An empty field
	 * still returns an empty string with RESULT_OK.
	 */
	public void save(View view) {
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}

	@Override
	protected void initView() {

	}
}
