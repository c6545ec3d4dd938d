/*
 * Parses a JSON object string with Gson into a String-to-Object map, which getData stores in data,
 * replacing any earlier result, and then returns.
 */
package cn.weltanor.YouYibiling.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 医生问答打分
 * 
 * 
 */
public class DoctorScore {

	private int total;
	private Map<String, Object> data;

	public Map<String, Object> getData(String jsonStr) {
		Gson gson = new Gson();
		data = gson.fromJson(jsonStr,
				new TypeToken<Map<String, Object>>() {
				}.getType());
		return data;
	}

}
