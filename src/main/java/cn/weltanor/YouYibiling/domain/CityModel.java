/*
 * Holds one city's name and the name of the category it is sorted under, as two mutable strings
 * with no null handling.
 */
package cn.weltanor.YouYibiling.domain;

/**
 * 城市实体类.
 * 
 */
public class CityModel {

    private String CityName; // 城市名称
    private String NameSort; // 城市名称所属的类别名称
    
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getNameSort() {
		return NameSort;
	}
	public void setNameSort(String nameSort) {
		NameSort = nameSort;
	}

    
    
}
