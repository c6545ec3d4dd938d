package cn.weltanor.YouYibiling.domain;

import android.net.Uri;

import cn.weltanor.base.yybl.domain.ZhengshuInfo;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. android.net.Uri is not java.io.Serializable, so Java
 * serialization fails once uri is set.
 */
public class PhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Uri uri;
	/**
	 * Boxed Boolean, so it can be null when unset; unboxing a null result of isUpload() throws
	 * NullPointerException.
	 */
	private Boolean isUpload;
	private ZhengshuInfo.RowsEntity rowsEntity;

	public ZhengshuInfo.RowsEntity getRowsEntity() {
		return rowsEntity;
	}

	public void setRowsEntity(ZhengshuInfo.RowsEntity rowsEntity) {
		this.rowsEntity = rowsEntity;
	}

	public PhotoBean() {
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Boolean isUpload() {
		return isUpload;
	}

	public void setUpload(Boolean isUpload) {
		this.isUpload = isUpload;
	}

}
