package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.Post;

import java.util.List;

/**
 * 照片墙的一行：某一天发布的帖子
 */
public class PhotoRow {
    /**
     * Underscore kept to match the JSON key; data holds the posts of that day.
     */
    private String date_time;
    private List<Post> data;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public List<Post> getData() {
        return data;
    }

    public void setData(List<Post> data) {
        this.data = data;
    }
}
