// Stands in for EaseUI's EaseBaiduMapActivity (com.easemob.easeui.ui), whose Baidu map cannot load here: it shows the place as text.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.R;

/** Opened with the extras "latitude", "longitude" (doubles) and "address". */
public class EaseBaiduMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_baidumap);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.map_address)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.map_position)).setText(getString(R.string.map_position, latitude, longitude));
        findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
