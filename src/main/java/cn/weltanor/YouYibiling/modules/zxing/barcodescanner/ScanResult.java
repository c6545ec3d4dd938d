package cn.weltanor.YouYibiling.modules.zxing.barcodescanner;

import com.google.zxing.Result;

/**
 * 一次扫描的结果：解码出的内容
 */
public class ScanResult {
    private final Result result;

    public ScanResult(Result result) {
        this.result = result;
    }

    public String getText() {
        // The decoded text as zxing read it.
        return result.getText();
    }
}
