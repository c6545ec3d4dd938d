package cn.weltanor.YouYibiling.modules.zxing.barcodescanner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 在后台线程解码相机预览帧（NV21），解出二维码后在主线程回调一次
 */
public class ScanHandler {

    public interface ScanCallback {
        void onScanned(ScanResult result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private HandlerThread thread;
    private Handler decodeHandler;
    private ScanCallback callback;
    /**
     * True from posting a frame until delivered runs, so at most one frame is in flight.
     */
    private boolean decoding;

    public ScanHandler() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** 等待下一个能解出的二维码 */
    public synchronized void start(ScanCallback callback) {
        // A second call replaces the callback; the thread is created only once.
        this.callback = callback;
        if (thread == null) {
            thread = new HandlerThread("zxing-decode");
            thread.start();
            decodeHandler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        callback = null;
        if (thread != null) {
            // A frame that is already decoding still calls delivered. It finds callback null and
            // drops the result.
            thread.quit();
            thread = null;
            decodeHandler = null;
        }
    }

    /** 一帧预览图；上一帧还在解码时丢弃这一帧 */
    public synchronized void decode(final byte[] frame, final int width, final int height) {
        if (callback == null || decodeHandler == null || decoding) {
            return;
        }
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // Reads only the luminance of the full width × height area, which is the plane
                    // NV21 frames start with.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
                    result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                } catch (ReaderException e) {
                    // 这一帧里没有可读的二维码
                } catch (IllegalArgumentException e) {
                    // 帧的大小与预览尺寸不符
                }
                delivered(result);
            }
        });
    }

    /**
     * Runs on the decode thread; it is synchronized with decode and stop.
     */
    private synchronized void delivered(Result result) {
        decoding = false;
        final ScanCallback target = callback;
        if (result == null || target == null) {
            return;
        }
        // Cleared before posting, so each start call gets at most one result.
        callback = null;
        final ScanResult scanResult = new ScanResult(result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onScanned(scanResult);
            }
        });
    }
}
