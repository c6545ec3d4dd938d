package cn.weltanor.base.yybl;

import cn.weltanor.base.yybl.adapter.TimestampTypeAdapter;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

/**
 * 登录相关请求使用的Retrofit
 */
public class YouYibilingLoginRetrofit {
    YouYibilingAPi yyblservice;
    YouYibilingLoginRetrofit(){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new TimestampTypeAdapter())
                .create();
        yyblservice = new Retrofit.Builder()
                .baseUrl(EaseConstant.base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientManager.getInstance().getClient())
                .build().create(YouYibilingAPi.class);
    }
    public YouYibilingAPi getYouYiBilingApi(){
        return yyblservice;
    }
}
