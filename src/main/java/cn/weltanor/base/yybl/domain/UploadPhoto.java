/*
 * Holds a photo upload reply: a success flag and the returned photo id, both set and read
 * unchanged.
 */
package cn.weltanor.base.yybl.domain;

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
