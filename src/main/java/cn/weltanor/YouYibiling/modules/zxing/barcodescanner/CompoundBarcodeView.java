package cn.weltanor.YouYibiling.modules.zxing.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * 扫码视图：打开后置相机显示预览，把预览帧交给 ScanHandler 解码
 */
public class CompoundBarcodeView extends FrameLayout implements Camera.PreviewCallback {
    /**
     * Requested preview size. Frames are decoded with these dimensions.
     */
    static final int PREVIEW_WIDTH = 640;
    static final int PREVIEW_HEIGHT = 480;

    private final SurfaceView surfaceView;
    private final ScanHandler scanHandler = new ScanHandler();
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    private boolean hasSurface;

    public CompoundBarcodeView(Context context) {
        this(context, null);
    }

    public CompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                hasSurface = true;
                // Preview starts either here or in resume, whichever comes second.
                if (camera != null) {
                    startCameraPreview();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                hasSurface = false;
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    /** 扫描一次：解出二维码后回调 */
    public void scan(ScanHandler.ScanCallback callback) {
        scanHandler.start(callback);
    }

    /** 打开相机开始预览（页面回到前台时） */
    public void resume() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or unavailable; the view then stays
            // without a preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        camera.setParameters(parameters);
        // Frame size for decoding is taken from the requested size, not read back from the camera.
        frameWidth = PREVIEW_WIDTH;
        frameHeight = PREVIEW_HEIGHT;
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startCameraPreview();
        }
    }

    private void startCameraPreview() {
        try {
            // An IOException is only printed; the preview is started anyway.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    /** 关闭相机（页面离开前台时） */
    public void pause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 正在预览的相机，没有时为 null */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Called for every frame; ScanHandler drops frames while one is still decoding.
        scanHandler.decode(data, frameWidth, frameHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
        // The decode thread ends only on detach, not on pause.
        scanHandler.stop();
    }
}
