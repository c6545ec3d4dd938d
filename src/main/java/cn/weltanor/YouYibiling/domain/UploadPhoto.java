/*
 * Pairs a success flag, which is false until set, with a photoId string that stays null until
 * setPhotoId is called.
 */
package cn.weltanor.YouYibiling.domain;

public class UploadPhoto {

    private boolean success;
    private String photoId;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getPhotoId() {
        return photoId;
    }
}
