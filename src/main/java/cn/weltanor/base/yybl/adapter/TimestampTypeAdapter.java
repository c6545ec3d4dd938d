package cn.weltanor.base.yybl.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 日期与毫秒时间戳互转：服务端以毫秒数（数字或数字字符串）表示日期
 */
public class TimestampTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes milliseconds since the epoch; the epoch start itself is 0.
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Objects and arrays are rejected.
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("not a timestamp: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        try {
            if (primitive.isNumber()) {
                return new Date(primitive.getAsLong());
            }
            // Digit strings are accepted after trimming, so " 1500000000000 " parses; "abc" or
            // true end in JsonParseException.
            return new Date(Long.parseLong(primitive.getAsString().trim()));
        } catch (NumberFormatException e) {
            throw new JsonParseException("not a timestamp: " + json, e);
        }
    }
}
