package cn.weltanor.YouYibiling.domain;

import android.net.Uri;

import cn.weltanor.base.yybl.domain.ZhengshuInfo;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. android.net.Uri is not java.io.Serializable, so uri is
 * kept transient and its string form is serialized instead.
 */
public class PhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient Uri uri;
	private String uriString;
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
		if (uri == null && uriString != null) {
			uri = Uri.parse(uriString);
		}
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		this.uriString = uri == null ? null : uri.toString();
	}

	public Boolean isUpload() {
		return isUpload;
	}

	public void setUpload(Boolean isUpload) {
		this.isUpload = isUpload;
	}

}
