/*
 * Collects data for one user: a GenernalUser, an attention flag, three int values named
 * praiseTotal, fansTotal and drivingAge, lists of UsrCar and PostPicture, and one TravelDetails.
 * Each field has a getter and setter, and the getters return the stored references as is, so
 * callers share the same lists and objects.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.PostPicture;
import cn.weltanor.base.yybl.bean.entity.TravelDetails;
import cn.weltanor.base.yybl.bean.entity.UsrCar;
import cn.weltanor.base.yybl.domain.GenernalUser;

import java.util.List;

/**
 * 获取其他人的用户详情的数据最终模型
 */
public class UserDetailsMode {

    private GenernalUser user;
    /**
     * attention is read through isAttention, using the is prefix for a boolean.
     */
    private boolean attention;
    /**
     * The three int fields read 0 until set, so an unset value looks the same as a real 0.
     */
    private int praiseTotal;
    private int fansTotal;
    private int drivingAge;
    /**
     * carList and photoList stay null until set, not empty.
     */
    private List<UsrCar> carList;
    private List<PostPicture> photoList;
    private TravelDetails travel;

    public GenernalUser getUser() {
        return user;
    }

    public void setUser(GenernalUser user) {
        this.user = user;
    }

    public TravelDetails getTravel() {
        return travel;
    }

    public void setTravel(TravelDetails travel) {
        this.travel = travel;
    }

    public int getFansTotal() {
        return fansTotal;
    }

    public void setFansTotal(int fansTotal) {
        this.fansTotal = fansTotal;
    }

    public int getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(int praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public List<UsrCar> getCarList() {
        return carList;
    }

    public void setCarList(List<UsrCar> carList) {
        this.carList = carList;
    }

    public List<PostPicture> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PostPicture> photoList) {
        this.photoList = photoList;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public int getDrivingAge() {
        return drivingAge;
    }

    public void setDrivingAge(int drivingAge) {
        this.drivingAge = drivingAge;
    }
}
