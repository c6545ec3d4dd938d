// Stands in for EaseUI's EaseUser (com.easemob.easeui.domain), the contact shown in chat lists.
package com.easemob.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import cn.weltanor.base.yybl.domain.GenernalUser;

/**
 * A chat contact: username is the chat id (the user's thirdId), nick the name shown, avatar the
 * photo (the user's photo id when built from a GenernalUser); the other fields copy the profile.
 */
public class EaseUser implements Parcelable {
    protected String username;
    protected String nick;
    private String avatar;
    private String nickName;
    private String city;
    private Long birthday;
    private String sex;
    private String userType;
    private String userID;
    private String askPhotoId;
    private Integer publicFlag;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public EaseUser(GenernalUser user) {
        this(user.getThirdId());
        nick = user.getUsrName();
        nickName = user.getNickName();
        avatar = user.getPhotoId();
        city = user.getRegion();
        birthday = user.getBirthDay();
        sex = user.getUseSex();
        userType = user.getUsrType();
        userID = user.getId();
        askPhotoId = user.getAskPhotoId();
        publicFlag = user.getPublicFlag();
        initialLetter = user.getInitialLetter();
    }

    public String getUsername() { return username; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public Long getBirthday() { return birthday; }
    public void setBirthday(Long birthday) { this.birthday = birthday; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getAskPhotoId() { return askPhotoId; }
    public void setAskPhotoId(String askPhotoId) { this.askPhotoId = askPhotoId; }
    public Integer getPublicFlag() { return publicFlag; }
    public void setPublicFlag(Integer publicFlag) { this.publicFlag = publicFlag; }
    public String getInitialLetter() { return initialLetter; }
    public void setInitialLetter(String initialLetter) { this.initialLetter = initialLetter; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(username);
        out.writeString(nick);
        out.writeString(avatar);
        out.writeString(nickName);
        out.writeString(city);
        out.writeValue(birthday);
        out.writeString(sex);
        out.writeString(userType);
        out.writeString(userID);
        out.writeString(askPhotoId);
        out.writeValue(publicFlag);
        out.writeString(initialLetter);
    }

    public static final Parcelable.Creator<EaseUser> CREATOR = new Parcelable.Creator<EaseUser>() {
        @Override
        public EaseUser createFromParcel(Parcel in) {
            EaseUser user = new EaseUser(in.readString());
            user.nick = in.readString();
            user.avatar = in.readString();
            user.nickName = in.readString();
            user.city = in.readString();
            user.birthday = (Long) in.readValue(Long.class.getClassLoader());
            user.sex = in.readString();
            user.userType = in.readString();
            user.userID = in.readString();
            user.askPhotoId = in.readString();
            user.publicFlag = (Integer) in.readValue(Integer.class.getClassLoader());
            user.initialLetter = in.readString();
            return user;
        }

        @Override
        public EaseUser[] newArray(int size) {
            return new EaseUser[size];
        }
    };
}
