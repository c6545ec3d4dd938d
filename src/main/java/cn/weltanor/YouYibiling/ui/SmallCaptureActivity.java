/*
 * A compact barcode scanner screen built on CaptureActivity. It supplies its own layout, wires a
 * back button and a gallery button, and sends each scanned text to AppManager2.handleScanResult.
 * The gallery path opens a single-select picker with no camera entry, decodes each chosen image
 * file as a QR code, and passes any non-empty decoded text to the same handler. Camera scans and
 * image scans therefore end in the same place.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.CaptureActivity;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.CompoundBarcodeView;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.ScanHandler;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.ScanResult;
import cn.weltanor.YouYibiling.modules.zxing.decoding.QrCodeDecoder;

import com.easemob.easeui.utils.gallerypick.config.GalleryConfig;
import com.easemob.easeui.utils.gallerypick.config.GalleryPick;
import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;
import com.easemob.easeui.utils.gallerypick.utils.GlideLoader;
import com.google.zxing.Result;

import java.util.List;

public class SmallCaptureActivity extends CaptureActivity {

    IHandlerCallBack callBack;

    @Override
    protected CompoundBarcodeView initBarcodeView() {
        setContentView(R.layout.capture_small);
        return (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    public void initViews() {
        super.initViews();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        // The text of each scan result goes straight to the shared handler, with this activity as
        // the context.
        barcodeView.scan(new ScanHandler.ScanCallback() {
            @Override
            public void onScanned(ScanResult result) {
                AppManager2.getInstance().handleScanResult(SmallCaptureActivity.this, result.getText());
            }
        });
    }

    /**
     * 打开相册选择图片
     */
    protected void openGallery() {
        // The callback field is rebuilt on every open, so the config below always gets a fresh
        // instance.
        initCallBack();
        GalleryConfig galleryConfig = new GalleryConfig.Builder().imageLoader(new GlideLoader())
                .iHandlerCallBack(callBack)
                .multiSelect(false)
                .isShowCamera(false)
                .build();
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    /**
     * 结果监听
     */
    private void initCallBack() {
        callBack = new IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> photoList) {
                // A loading dialog covers decoding. It is dismissed after the first path is
                // decoded, and the picker is set to single selection.
                ProgressDialog dialog = new ProgressDialog(SmallCaptureActivity.this);
                dialog.setMessage("正在加载...");
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                for (String path : photoList) {
                    // decode takes a file path. A null result or empty text means no QR code was
                    // read, and nothing else happens for that path.
                    Result zxingResult = QrCodeDecoder.decode(path);
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (zxingResult != null && !TextUtils.isEmpty(zxingResult.getText())) {
                        AppManager2.getInstance().handleScanResult(SmallCaptureActivity.this, zxingResult.getText());
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };
    }
}
