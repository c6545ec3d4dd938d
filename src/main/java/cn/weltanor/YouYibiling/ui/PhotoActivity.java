/*
 * Shows one full-screen image, loaded by BitmapUtils from the name in the "imageName" extra, and
 * closes on tap.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.utils.BitmapUtils;

public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);
		ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        photoView.setImageBitmap(BitmapUtils.loadBitmap(this,getIntent().getStringExtra("imageName")));
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish() so the fade animations apply to leaving this screen
				// instead of the platform default.
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}
}
