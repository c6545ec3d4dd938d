/*
 * Holds the profile payload for one user: the user record, travel data, fan and praise counts,
 * lists of cars and photos, a follow flag and a driving age. Each value is filled by its own
 * setter and read back unchanged, with no checks between them.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.PostPicture;
import com.easemob.easeui.bean.entity.TravelDetails;
import com.easemob.easeui.bean.entity.UsrCar;
import com.easemob.easeui.domain.GenernalUser;

import java.util.List;

/**
 * 用户个人详情
 */
public class UserDetailsMode {

    /**
     * 用户基本信息
     */
    private GenernalUser user;

    /**
     * 用户出行数据
     */
    private TravelDetails travel;


    //粉丝数量
    private int fansTotal;

    //获得了很赞的数量
    private int praiseTotal;


    /**
     * 用户旗下的汽车列表
     */
    private List<UsrCar> carList;


    /**
     * 用户的相册列表
     */
    private List<PostPicture> photoList;


    //是否关注
    private boolean attention;


    //驾龄
    private int drivingAge;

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

    /**
     * fansTotal, praiseTotal and drivingAge are primitive ints, so a profile whose setters never
     * ran reports 0 for each rather than null.
     */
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

    /**
     * The list getters return the stored list itself, so a caller that adds or removes entries
     * changes this profile's list. A list that was never set comes back null.
     */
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

    /**
     * attention is a primitive boolean and reads false until setAttention(true) runs, so an unset
     * profile looks the same as one that was explicitly set to false.
     */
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
