/*
 * Renders doctor reviews. Each item is a map whose "rowEntity" entry holds a
 * DocInfoComment.RowsEntity, and getView turns its fields into a reviewer name, sex icon, age,
 * relative time, title, decoded comment text, a weighted total score, and banner and medal counts.
 * Views are cached in a CommentViewHolder on the row's tag. Most fields are written on every bind,
 * including empty strings, so a recycled row does not keep the text of an earlier review.
 * formatAge and calculateScore are the two helpers.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.DocInfoComment;
import cn.weltanor.base.yybl.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DocCommentAdapter extends BaseAdapter {

    List<Map<String,Object>> items;
    Context context;

    public DocCommentAdapter(List<Map<String,Object>> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CommentViewHolder holder;
        if (view == null){
            holder = new CommentViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.check_orderlistitem,null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.sexView = (ImageView) view.findViewById(R.id.iv_sex);
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            holder.commentView = (TextView) view.findViewById(R.id.tv_comment);
            holder.jinqiView = (TextView) view.findViewById(R.id.tv_jinqi);
            holder.xunzhangView = (TextView) view.findViewById(R.id.tv_xunzhang);
            holder.scoreView = (TextView) view.findViewById(R.id.tv_score);
            holder.ageView = (TextView) view.findViewById(R.id.tv_age);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);

            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }

        // The cast requires every map to hold a RowsEntity under the key "rowEntity".
        DocInfoComment.RowsEntity rowsEntity = (DocInfoComment.RowsEntity) items.get(i).get("rowEntity");

        // Anonymous reviews show a fixed label instead of the user name.
        if (rowsEntity.isAnonFlag())
            holder.nameView.setText("匿名用户");
        else
            holder.nameView.setText(rowsEntity.getUserName());

        final String sex = rowsEntity.getUserSex();
        // A sex value of "0" or "男" gives the male icon; any other value gives the female icon.
        if (sex.equals("0") || sex.equals("男"))
            holder.sexView.setImageResource(R.drawable.icon_man);
        else
            holder.sexView.setImageResource(R.drawable.icon_woman);

        String comment = rowsEntity.getApprMemo();

        try {
            // A non-empty memo is URL-decoded as UTF-8, so "a+b%21" becomes "a b!". A null or
            // empty memo clears the text.
            if (!TextUtils.isEmpty(comment)){
                String decode = URLDecoder.decode(comment, "utf-8");
                holder.commentView.setText(decode);
            } else {
                holder.commentView.setText("");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A birthday of zero or less counts as unknown and clears the age. Otherwise the value is
        // read as epoch milliseconds.
        Long birth = Long.valueOf(rowsEntity.getUserBirthDay());
        if (birth>0){
            java.sql.Date birthDay = new java.sql.Date(rowsEntity.getUserBirthDay());
            String age = formatAge(birthDay)+"岁";
            holder.ageView.setText(age);
        } else {
            holder.ageView.setText("");
        }

        final Long apptime = Long.valueOf(rowsEntity.getApprTime());
        if (apptime != null){
            String time = DateUtils.fromToday3(rowsEntity.getApprTime());
            holder.timeView.setText(time);
        }

        final String zc = rowsEntity.getTitle();
        // A null or empty title falls back to the fixed consultation label.
        if (zc != null && !zc.equals(""))
            holder.typeView.setText(rowsEntity.getTitle());
        else
            holder.typeView.setText("图文咨询");

        Double score1 = rowsEntity.getAppr401();
        Double score2 = rowsEntity.getAppr402();
        Double score3 = rowsEntity.getAppr403();

        // For example, scores of 5, 4 and 3 give 2.0 + 1.2 + 0.9 = 4.1, which is shown as 4.
        int score = calculateScore(score1,score2,score3);
        holder.scoreView.setText("总评"+score+"分");

        Integer jqNum = rowsEntity.getJqNum();
        // Banner and medal texts are only set for counts above zero; otherwise the text is cleared.
        if(jqNum > 0){
            String jinqi = "送"+jqNum+"面锦旗";
            holder.jinqiView.setText(jinqi);
        } else {
            holder.jinqiView.setText("");
        }

        Integer xzNum = rowsEntity.getXzNum();
        if (xzNum > 0){
            String xz = "授"+xzNum+"枚勋章";
            holder.xunzhangView.setText(xz);
        } else {
            holder.xunzhangView.setText("");
        }
        return view;
    }

    /**
     * Age is only the difference of calendar years, with month and day ignored. Someone born in
     * December 1990 gets 30 in January 2020. A null date returns null.
     */
    private String formatAge(Date birthDay) {
        String age = null;
        if(birthDay != null){
            Calendar cal = Calendar.getInstance();

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            Calendar currentCal = Calendar.getInstance();
            int yearNow = currentCal.get(Calendar.YEAR);
            age = String.valueOf(yearNow - yearBirth); //  计算整岁数
        }
        return age;
    }

    class CommentViewHolder{
        TextView nameView;
        ImageView sexView;
        TextView typeView;
        TextView commentView;
        TextView jinqiView;
        TextView xunzhangView;
        TextView scoreView;
        TextView ageView;
        TextView timeView;
    }

    private int calculateScore(Double score1, Double score2, Double score3) {
        // The weights are 0.4, 0.3 and 0.3. intValue truncates toward zero, so 4.9 becomes 4.
        return Double.valueOf(score1*0.4+score2*0.3+score3*0.3).intValue();
    }
}
