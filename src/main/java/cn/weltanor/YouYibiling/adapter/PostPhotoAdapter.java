/*
 * Shows a post's pictures, loading each one with Glide from Constant.photo_url_small plus its
 * phoUrl, with full disk caching. A post with exactly one picture whose width and height are both
 * known uses a single-image layout sized by OnRoadFragment.computeImageSize. Otherwise every
 * picture uses the standard tile layout. Holders are stored under two tag ids, one per layout, and
 * the same test picks which tag to read on reuse. The context must be an Activity, because the
 * constructor casts it to read the display metrics.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.OnRoadFragment;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.bean.entity.PostPicture;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PostPhotoAdapter extends BaseAdapter {

    /**
     * The simple class name, for log tags.
     */
    final String tag = getClass().getSimpleName();
    private Context context;
    private List<PostPicture> pictures;
    /**
     * Filled once in the constructor with the default display's metrics.
     */
    private DisplayMetrics displayMetrics;

    public PostPhotoAdapter(Context context, List<PostPicture> pictures) {
        this.context = context;
        this.pictures = pictures;

        // The cast in the next statement throws ClassCastException for a context that is not an
        // Activity.
        displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostPicture picture = pictures.get(position);
        //图片地址
        String photoUrl = picture.getPhoUrl();
        PhotoHolder photoHolder = null;
        if (convertView == null) {
            photoHolder = new PhotoHolder();
            // The single-image test depends only on the list, since a size of one means one row.
            // All rows of one adapter therefore take the same branch, and a recycled view carries
            // the tag it is later read with.
            if (pictures != null && pictures.size() == 1 && picture.getWidth() != null && picture.getHeight() != null) {
                // Inflating against the parent without attaching applies the root's layout params;
                // the ListView attaches the row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_fresco_item_single, parent, false);
                photoHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(R.id.tag_first, photoHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_fresco_item, parent, false);
                photoHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(R.id.tag_second, photoHolder);
            }
        } else {
            if (pictures != null && pictures.size() == 1 && picture.getWidth() != null && picture.getHeight() != null) {
                photoHolder = (PhotoHolder) convertView.getTag(R.id.tag_first);
            } else {
                photoHolder = (PhotoHolder) convertView.getTag(R.id.tag_second);
            }
        }

        //只有一张带尺寸的图片时，按图片尺寸设置显示大小
        if (pictures != null && pictures.size() == 1 && picture.getWidth() != null && picture.getHeight() != null) {
            // The returned pair is used as width and height, in the units that LayoutParams
            // expects, pixels.
            int[] size = OnRoadFragment.computeImageSize(context, picture.getWidth(), picture.getHeight());

            //设置当前图片的大小
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) photoHolder.imageView.getLayoutParams();
            rl.width = size[0];
            rl.height = size[1];
            photoHolder.imageView.setLayoutParams(rl);
            // centerCrop fills the computed box. The tile branch adds dontAnimate instead and
            // leaves scaling to the image view's own scale type.
            Glide.with(context).load(Constant.photo_url_small + photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(photoHolder.imageView);
        } else {
            Glide.with(context).load(Constant.photo_url_small + photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(photoHolder.imageView);
        }
        return convertView;
    }

    private class PhotoHolder {

        ImageView imageView;

    }

}
