package cn.weltanor.YouYibiling;

import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直接以表单方式调用的接口，返回服务器的 JSON 文本
 */
public class ApiClient {

    /** 求助过我的人（userHelp/myHelpPage），分页 */
    public static String getTurnToMeList(String userId, int page, int pageSize) throws IOException {
        FormBody fb = new FormBody.Builder().add("userId", userId).add("page", String.valueOf(page))
                .add("pageSize", String.valueOf(pageSize)).build();
        return post(YouYibilingConstant.BASE_URL + "userHelp/myHelpPage", fb);
    }

    /** 关注该医生的人（userAttention/attentionMePage），分页 */
    public static String getFollowers(String doctorId, int page, int pageSize) throws IOException {
        FormBody fb = new FormBody.Builder().add("attId", doctorId).add("page", String.valueOf(page))
                .add("pageSize", String.valueOf(pageSize)).build();
        return post(YouYibilingConstant.BASE_URL + "userAttention/attentionMePage", fb);
    }

    /** 医生基本信息 */
    public static String getDoctorInfo(String doctorId) throws IOException {
        return YouYibilingConstant.DoctorInfo(doctorId);
    }

    /** 医生擅长 */
    public static String getDoctorSpecialInfo(String doctorId) throws IOException {
        return YouYibilingConstant.DoctorSpecialInfo(doctorId);
    }

    /** 用户信息 */
    public static String getUserInfo(String userId) throws IOException {
        return YouYibilingConstant.GetUsrInfo(userId);
    }

    /** 被点赞数 */
    public static String getPraiseCount(String objId) throws IOException {
        return YouYibilingConstant.GetPraiseCount(objId);
    }

    /** 锦旗数（Jinqi_num）和勋章数（Xunzhang_num） */
    public static Map<String, Object> getHonorCounts(String doctorId) throws IOException {
        return YouYibilingConstant.GetJX_NUM(doctorId);
    }

    private static String post(String url, FormBody fb) throws IOException {
        Request request = new Request.Builder().url(url).post(fb).build();
        // execute() blocks the calling thread until the response arrives, so these methods must
        // not run on the Android main thread.
        Response response = OkHttpClientManager.getInstance().getClient().newCall(request).execute();
        // Only a 2xx status returns the body text. Any other status becomes an IOException that
        // carries the response, so callers treat server errors and network failures alike.
        if (response.isSuccessful()) {
            return response.body().string();
        }
        throw new IOException("Unexpected code " + response);
    }
}
