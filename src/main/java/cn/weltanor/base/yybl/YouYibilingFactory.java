/*
 * Hands out two lazily built API clients, one from YouYibilingRetrofit and one from
 * YouYibilingLoginRetrofit. Because each check-and-create runs inside its lock, each client is
 * built at most once. Each field has its own monitor, so building one client never waits on the
 * other.
 */
package cn.weltanor.base.yybl;

public class YouYibilingFactory {
    protected static final Object monitor = new Object();
    protected static final Object monitor2 = new Object();
    static YouYibilingAPi myyblSingleton = null;
    static YouYibilingAPi myloginyyblsingleton = null;
    public static YouYibilingAPi getYYBLSingeleton(){
        if(myyblSingleton == null){
            synchronized (monitor){
                if(myyblSingleton == null){
                    myyblSingleton = new YouYibilingRetrofit().getYouYiBilingApi();
                }
            }
        }
        return myyblSingleton;
    }

    public static YouYibilingAPi getYyblLoginSingleTon(){
        if(myloginyyblsingleton == null){
            synchronized (monitor2){
                if(myloginyyblsingleton == null){
                    myloginyyblsingleton = new YouYibilingLoginRetrofit().getYouYiBilingApi();
                }
            }
        }
        return myloginyyblsingleton;
    }
}
