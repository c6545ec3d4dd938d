/*
 * Binds Post items to rows that show the first picture as a thumbnail, a picture count and the
 * post's decoded text. getItem returns null and getItemId returns 0 for every position, so row
 * data must come from the list passed in. The thumbnail URL is Constant.photo_url_middle plus the
 * first picture's phoUrl, loaded by Glide with full disk caching and a failure image. Rows are
 * reused through a holder stored as the view's tag.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PostPicture;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PostAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Post> posts;
    Context context;

    public PostAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View openView, ViewGroup parent) {
        // Verbose log on every bind, showing the position and whether a recycled view came in.
        Log.v("MyListViewBase", "getView " + position + " " + openView);
        PostHolder postHolder;

        if (openView == null) {
            openView = inflater.inflate(R.layout.item_my_sub_photo, null);
            postHolder = new PostHolder();
            postHolder.photoView = (ImageView) openView
                    .findViewById(R.id.iv_photo);
            postHolder.contentView = (TextView) openView.findViewById(R.id.tv_content);
            postHolder.countView = (TextView) openView.findViewById(R.id.tv_count);
            openView.setTag(postHolder);
        } else {
            postHolder = (PostHolder) openView.getTag();
        }
        Post post = posts.get(position);
        List<PostPicture> photos = post.getPhotosBbsList();
        // A null or empty picture list hides both the thumbnail and the count, so a recycled row
        // does not keep showing them.
        if (photos != null && photos.size() > 0) {
            postHolder.photoView.setVisibility(View.VISIBLE);
            postHolder.countView.setVisibility(View.VISIBLE);
            // A post with three pictures shows "共3张".
            postHolder.countView.setText("共" + photos.size() + "张");
            // Only the first picture is shown; the others are counted but not loaded here.
            String photoUrl = photos.get(0).getPhoUrl();
            Glide
                    .with(context)
                    .load(Constant.photo_url_middle + photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_fail)
                    .dontAnimate().into(postHolder.photoView);
        } else {
            postHolder.photoView.setVisibility(View.GONE);
            postHolder.countView.setVisibility(View.GONE);
        }
        //需要解码

        try {
            // The message is stored URL-encoded; a plus sign becomes a space. A null message
            // shows as empty text.
            String msg = post.getUsrMsg();
            String content = msg == null ? "" : URLDecoder.decode(msg, "UTF-8");
            postHolder.contentView.setText(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return openView;
    }

    public final class PostHolder {
        public ImageView photoView;
        public TextView contentView;
        public TextView countView;

    }

}
