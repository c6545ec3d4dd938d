package cn.weltanor.YouYibiling.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 群二维码：扫码得到群的地址，凭它查到并加入此群
 */
public class QRCodeGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_group);
        String groupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_group_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_group_detail)).setText(getIntent().getStringExtra("Description"));
        // The code holds the group's URL under base_url. A missing groupId ends the URL with
        // "null". If encoding fails, the image view stays empty.
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(
                    qrCode(EaseConstant.base_url + "weixinpublic/group/" + groupId, 480));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    static Bitmap qrCode(String text, int size) throws WriterException {
        // The matrix is size by size, 480 by 480 here, with one entry per output pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // Row-major layout: pixel (x, y) sits at y * size + x, so (3, 2) is at 963 when size is
        // 480.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // RGB_565 has no alpha channel, which is enough for black and white and uses half the
        // memory of ARGB_8888.
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
    }
}
