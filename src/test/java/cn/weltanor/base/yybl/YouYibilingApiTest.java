package cn.weltanor.base.yybl;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import backend.TestBackend;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.RegisterResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Calls of YouYibilingAPi, made through YouYibilingFactory, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YouYibilingApiTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** What the app's start gives the base module: its context provider and preferences. */
    @Before
    public void appContext() {
        final Context context = RuntimeEnvironment.getApplication();
        MyProviders.getInstance().setAppContextProvider(new MyProviders.AppContextProvider() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        PreferenceManager.init(context);
    }

    /** As the screens do: fetch the picture code, type it to get an SMS code, read that code off the phone. */
    private String smsCode(String mobile) {
        String key = "client-" + mobile;
        YouYibilingFactory.getYyblLoginSingleTon().getImgCode(key).toBlocking().first();
        SmsOrPayResult sent = YouYibilingFactory.getYYBLSingeleton()
                .getSmsCode(mobile, backend.server().imageCode(key), key).toBlocking().first();
        assertTrue(sent.getMessage(), sent.isSuccess());
        return backend.server().lastSmsCode(mobile);
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() {
        String mobile = "13800000001";
        RegisterResult registered = YouYibilingFactory.getYYBLSingeleton()
                .register("小明", mobile, "secret1", null, "1", smsCode(mobile)).toBlocking().first();
        assertTrue(registered.getMessage(), registered.getSuccess());

        LoginResult login = YouYibilingFactory.getYyblLoginSingleTon().Login(mobile, "secret1").toBlocking().first();
        assertTrue(login.getMessage(), login.getSuccess());
        assertEquals(mobile, login.getObj().getMobile());
        assertEquals("小明", login.getObj().getUsrName());
        assertEquals(login.getUsrid(), login.getObj().getId());
        assertNotNull(login.getToken());
        assertNotNull(login.getThirdPwd());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginResult login = YouYibilingFactory.getYyblLoginSingleTon().Login("13900000001", "not-it").toBlocking().first();
        assertFalse(login.getSuccess());
        assertEquals("用户名或密码错误", login.getMessage());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String mobile = "13800000002";
        String wrong = smsCode(mobile).equals("000000") ? "111111" : "000000";
        RegisterResult registered = YouYibilingFactory.getYYBLSingeleton()
                .register("小红", mobile, "secret2", null, "1", wrong).toBlocking().first();
        assertFalse(registered.getSuccess());
        assertEquals("验证码错误", registered.getMessage());
        assertFalse(YouYibilingFactory.getYyblLoginSingleTon().Login(mobile, "secret2").toBlocking().first().getSuccess());
    }

    @Test
    public void anUploadedPhotoIsDownloaded() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3, (byte) 0xff};
        // the part name as the app writes it: name "upload" and a file name, in one key
        Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
        parts.put("upload\";filename=\"me.png", RequestBody.create(MediaType.parse("multipart/form-data"), picture));
        UploadPhoto uploaded = YouYibilingFactory.getYYBLSingeleton().uploadImage(parts).toBlocking().first();
        assertTrue(uploaded.getSuccess());

        InputStream in = new HttpUrlFetcher(new GlideUrl("http://photo-server.example/yybl/psnPhoto/download/"
                + uploaded.getPhotoId())).loadData(Priority.NORMAL);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            got.write(buf, 0, n);
        }
        assertArrayEquals(picture, got.toByteArray());
    }
}
