package cn.weltanor.YouYibiling.domain;

public class VideoEntity {
	/**
	 * Plain holder whose public fields are read and written directly, with no accessors.
	 */
	public String title;
	public String filePath;
	public int size;
	public int ID;
	public int duration;
}
