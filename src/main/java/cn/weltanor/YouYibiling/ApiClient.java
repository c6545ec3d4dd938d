package cn.weltanor.YouYibiling;

import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.easemob.easeui.YouYibilingConstant;

import java.io.IOException;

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
        Request request = new Request.Builder().url(YouYibilingConstant.BASE_URL + "userHelp/myHelpPage").post(fb).build();
        Response response = OkHttpClientManager.getInstance().getClient().newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        }
        throw new IOException("Unexpected code " + response);
    }
}
