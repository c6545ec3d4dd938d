package cn.weltanor.YouYibiling.ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;

import com.easemob.EMValueCallBack;

import static org.junit.Assert.assertEquals;

/** Push messages: the device's alias and tags after login. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private final GenernalUser[] signedIn = new GenernalUser[1];

    /** Logs in as the login screens do: the server's login, then the app's. */
    private void logIn(String mobile, String password) throws Exception {
        LoginResult result = YouYibilingFactory.getYyblLoginSingleTon().Login(mobile, password).toBlocking().first();
        AppManager2.getInstance().login(app.application(), result, new EMValueCallBack<GenernalUser>() {
            @Override
            public void onSuccess(GenernalUser user) {
                signedIn[0] = user;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        app.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signedIn[0] != null;
            }
        }, 5000);
        app.idle();
    }

    @Test
    public void theAliasAndTagsAreTheSignedInUsersIdAndType() throws Exception {
        logIn("13900000001", "doctor1");
        assertEquals(signedIn[0].getId(), JPushInterface.getAlias());
        assertEquals(Collections.singleton("0"), JPushInterface.getTags());
    }
}
