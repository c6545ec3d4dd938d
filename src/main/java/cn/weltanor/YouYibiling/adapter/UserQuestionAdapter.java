/*
 * Binds UserQuestion items into item_user_question rows: the asker's nickname as the title, the
 * trimmed question after a fixed greeting prefix, and the creation time as local yyyy-MM-dd
 * HH:mm:ss text. convert hands each item to fillView.
 */
package cn.weltanor.YouYibiling.adapter;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.base.yybl.domain.UserQuestion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UserQuestionAdapter extends AdapterCallbacks<UserQuestion> {

    public UserQuestionAdapter(List<UserQuestion> datas) {
        super(R.layout.item_user_question, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, UserQuestion item) {
        fillView(viewHolder, item);
    }

    protected void fillView(BaseViewHolder viewHolder, UserQuestion item) {
        viewHolder
                .setText(R.id.tv_title, item.getNickName())

                .setText(R.id.tv_content, "医生你好！我的症状是：" + item.getAskQuestion().trim())

                .setText(R.id.tv_time, formatTime(item.getCreateTime()));
    }

    /**
     * Epoch milliseconds are formatted in the device's default time zone, with a fresh formatter
     * on each call.
     */
    private String formatTime(long createTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        return formatter.format(calendar.getTime());
    }
}
