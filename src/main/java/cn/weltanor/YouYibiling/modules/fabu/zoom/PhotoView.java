package cn.weltanor.YouYibiling.modules.fabu.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放查看的 ImageView，手势见 {@link PhotoViewAttacher}
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets this view to MATRIX scale type and takes over its touch listener.
        attacher = new PhotoViewAttacher(this);
    }

    /**
     * 单击图片时回调（如关闭大图页）
     */
    public void setOnSingleClickListenr(PhotoViewAttacher.OnSingleClickListener listener) {
        attacher.setOnSingleClickListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set an image from XML attributes before attacher is assigned,
        // hence the null check.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is known only after layout, so the fit is redone here, and any zoom
        // returns to 1.
        attacher.update();
    }
}
