package cn.weltanor.base.yybl;

/**
 * 登录相关请求使用的Retrofit：与 YouYibilingRetrofit 同样的服务地址、Gson 和 OkHttp 客户端
 */
public class YouYibilingLoginRetrofit extends YouYibilingRetrofit {
}
