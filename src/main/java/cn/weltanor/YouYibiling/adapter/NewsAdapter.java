/*
 * Binds News items into news_item rows. Each row shows a bracketed category title picked from the
 * numeric type, the trimmed content, and the creation time as local date-time text. convert simply
 * delegates to fillView.
 */
package cn.weltanor.YouYibiling.adapter;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends AdapterCallbacks<News> {

    public NewsAdapter(List<News> datas) {
        super(R.layout.news_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, News item) {
        fillView(viewHolder, item);
    }

    protected void fillView(BaseViewHolder viewHolder, News item) {
        // Types 1 to 5 each map to a fixed label; any other type leaves tv_title untouched, so a
        // reused row keeps the title it showed before.
        switch (item.getType()) {
            case 1:
                viewHolder.setText(R.id.tv_title, "[消息]");
                break;
            case 2:
                viewHolder.setText(R.id.tv_title, "[钱包充值]");
                break;
            case 3:
                viewHolder.setText(R.id.tv_title, "[您服务的订单]");
                break;
            case 4:
                viewHolder.setText(R.id.tv_title, "[您支付的订单]");
                break;
            case 5:
                viewHolder.setText(R.id.tv_title, "[资质认证]");
                break;
        }
        // setText returns the holder, which lets the two calls chain; content must be non-null for
        // trim.
        viewHolder.setText(R.id.tv_content, item.getContent().trim())
                .setText(R.id.tv_time, formatTime(item.getCreateTime()));
    }

    /**
     * createTime is epoch milliseconds, rendered in the device's default time zone; a new
     * SimpleDateFormat per call keeps that non-thread-safe class from being shared.
     */
    private String formatTime(long createTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        return formatter.format(calendar.getTime());
    }
}
