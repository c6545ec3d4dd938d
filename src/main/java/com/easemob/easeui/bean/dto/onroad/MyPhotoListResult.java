/*
 * Holds the result of a photo list query: a success flag, a total row count, a last-page flag, a
 * list of PhotoRow rows and a background picture record.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.UserBgPicture;

import java.util.List;

public class MyPhotoListResult {
    private boolean success;//成功标识位
    private int total;//总行数
    private boolean isIsLastPage;// 是否是末页
    private List<PhotoRow> rows;//	数据集合
    private UserBgPicture userBgPicture;//	背景图地址

    /**
     * success and the last-page flag read false, and total reads 0, until their setters run.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The accessors are spelled getIsIsLastPage and setIsIsLastPage, so any code that matches
     * properties by accessor name must use that exact spelling.
     */
    public boolean getIsIsLastPage() {
        return isIsLastPage;
    }

    public void setIsIsLastPage(boolean isIsLastPage) {
        this.isIsLastPage = isIsLastPage;
    }

    public List<PhotoRow> getRows() {
        return rows;
    }

    public void setRows(List<PhotoRow> rows) {
        this.rows = rows;
    }

    public UserBgPicture getUserBgPicture() {
        return userBgPicture;
    }

    public void setUserBgPicture(UserBgPicture userBgPicture) {
        this.userBgPicture = userBgPicture;
    }
}
