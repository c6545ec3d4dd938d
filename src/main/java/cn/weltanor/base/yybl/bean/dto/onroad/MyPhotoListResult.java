/*
 * Holds one page of PhotoRow entries with a success flag, a total count, a last-page flag and one
 * UserBgPicture.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.UserBgPicture;

import java.util.List;

/**
 * 获取我的照片墙
 */
public class MyPhotoListResult {

    private boolean success;
    /**
     * total is an int kept apart from rows; nothing here checks it against the size of rows.
     */
    private int total;
    /**
     * The field is read and written by getIsIsLastPage and setIsIsLastPage, so its JavaBeans
     * property name is isIsLastPage.
     */
    private boolean isIsLastPage;
    private UserBgPicture userBgPicture;
    private List<PhotoRow> rows;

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
