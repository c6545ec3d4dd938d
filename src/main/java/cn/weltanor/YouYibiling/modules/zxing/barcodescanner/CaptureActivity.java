package cn.weltanor.YouYibiling.modules.zxing.barcodescanner;

import android.app.Activity;
import android.os.Bundle;

/**
 * 扫码页的基类：子类提供扫码视图（initBarcodeView）并设置其余的控件（initViews）；
 * 页面在前台时相机打开
 */
public abstract class CaptureActivity extends Activity {
    protected CompoundBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be non-null before onResume, which calls resume on it. initViews runs after it, so
        // it may use barcodeView.
        barcodeView = initBarcodeView();
        initViews();
    }

    protected abstract CompoundBarcodeView initBarcodeView();

    public void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause releases the camera, so it is opened again on every resume.
        barcodeView.pause();
    }
}
