/*
 * A photo record with size, name, storage path, external url, creation time and a UsrBbs object.
 * The id, name, path and url setters trim whitespace and pass null through. Size, time and user
 * are stored exactly as given.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.util.Date;

public class PhotosBbs {
    private String id;

    /**
     * A boxed Long, so an unset size is null, unlike the primitive long in PostPicture, which
     * reads as 0.
     */
    private Long phoSize;

    private String phoName;

    private String phoPath;

    private String phoUrl;

    private Date createTime;

    private UsrBbs usrBbs;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public Long getPhoSize() {
        return phoSize;
    }

    public void setPhoSize(Long phoSize) {
        this.phoSize = phoSize;
    }

    public String getPhoName() {
        return phoName;
    }

    public void setPhoName(String phoName) {
        this.phoName = phoName == null ? null : phoName.trim();
    }

    public String getPhoPath() {
        return phoPath;
    }

    public void setPhoPath(String phoPath) {
        // Trimming matters for locations: " /img/a.jpg " would otherwise be stored with its spaces
        // and fail to match the stored path.
        this.phoPath = phoPath == null ? null : phoPath.trim();
    }

    public String getPhoUrl() {
        return phoUrl;
    }

    public void setPhoUrl(String phoUrl) {
        this.phoUrl = phoUrl == null ? null : phoUrl.trim();
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

	public UsrBbs getUsrBbs() {
		return usrBbs;
	}

	public void setUsrBbs(UsrBbs usrBbs) {
		this.usrBbs = usrBbs;
	}
   
    
    
    
    
}
