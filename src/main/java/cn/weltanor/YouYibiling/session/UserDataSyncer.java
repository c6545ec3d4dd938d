/*
 * Registers the signed-in user with JPush: the user id becomes the alias and the push string a
 * tag. sync() sends both, after first resuming push if it was stopped, and start() only calls
 * sync(). The retry in the result callback passes no callback of its own, so a second failure is
 * neither retried nor printed.
 */
package cn.weltanor.YouYibiling.session;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class UserDataSyncer {
    Context context;
    String alias;
    String tag;
    Set<String> tags;


    public UserDataSyncer(Context context,String userId,String pushstr){
        this.alias=userId;
        this.tag=pushstr;
        this.context=context;
        tags = new HashSet<String>();
    }

    public void sync(){
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        // tags is a set, so calling sync again on the same instance sends one copy of the tag
        // rather than piling up duplicates.
        tags.add(tag);
        JPushInterface.setAliasAndTags(context, alias, tags,new TagAliasCallback(){

            @Override
            public void gotResult(int code, String resultAlias, Set<String> resultTags) {
                // 6002 means the request timed out, so try once more
                if (code == 6002) {
                    JPushInterface.setAliasAndTags(context,alias,tags);
                } else if (code != 0) {
                    System.out.println("设置不成功" + resultAlias + resultTags);
                }

            }});
    }

    public void start() {
        sync();
    }
}
