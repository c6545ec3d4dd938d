/*
 * Shows one certificate image enlarged, then closes with a fade when the image is tapped. The
 * launching intent supplies a serialized PhotoBean under "row" and may supply a local string under
 * "uri"; Glide loads the image from the server or from that local source.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.PhotoBean;

import com.bumptech.glide.Glide;
import com.easemob.easeui.YouYibilingConstant;

/**
 * 证书的放大查看
 */

public class ZhengshuDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengshu_detail);
        ImageView imageView= (ImageView) findViewById(R.id.iv_photo);
        Bundle bundle=getIntent().getExtras();
        // Precondition: the intent must carry extras, and "row" must hold a PhotoBean, since both
        // are dereferenced without a null check.
        PhotoBean photoBean= (PhotoBean) bundle.getSerializable("row");
        String  uri=bundle.getString("uri");
        // A server entry wins; for example, id 5 gives BASE_URL followed by "doctorFile/show/5".
        // Otherwise the local uri is used, and if neither is present nothing is loaded.
        if (photoBean.getRowsEntity()!=null){//网络的形式加载
            String url= YouYibilingConstant.BASE_URL+"doctorFile/show/"+photoBean.getRowsEntity().getId();
            // skipMemoryCache(true) keeps this image out of Glide's memory cache, so each opening
            // loads it again.
            Glide.with(this).load(url).fitCenter().dontAnimate().skipMemoryCache(true).into(imageView);
        }else if (uri!=null){//本地的形势加载
            Glide.with(this).load(uri).fitCenter().dontAnimate().skipMemoryCache(true).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the closing transition uses these fades.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//设置渐变的动画
            }
        });
    }

}
