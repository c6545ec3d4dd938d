/*
 * Robolectric tests of the 我的 page (MineFragment inside MainActivity). They cover name and avatar
 * edits reaching the server and the own profile, the push dot moving from the tab to the wallet
 * row, and rows opening certification, recommended patients and settings. openMine taps the tab
 * and returns the fragment's view, and row finds a row on it by its title. changeTheNameOnMine and
 * pickAnAvatarOnMine drive the screens that open from the page and hand their results back to the
 * home. Results that arrive later are awaited with app.waitFor polling Callables, such as shows,
 * which reads the centre pixel of the bitmap Glide put in an ImageView.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.easemob.easeui.YouYibilingConstant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.ContactListAdapter;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.finishing;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.logIn;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.logInAndClearTheCache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's 我的 page: the user's name and avatar, a row per own screen, the dots of pushes. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The home, signed in, with its 我的 tab tapped; returns the page's view. */
    private View openMine(MainActivity home) {
        // idle lets the tab switch complete before the fragments are searched.
        home.findViewById(R.id.tab_mine).performClick();
        app.idle();
        // The page is found by its type among the home's fragments; if the tap added none, the
        // AssertionError below names it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的 page");
    }

    /** The page's row with this title. */
    static View row(View page, String title) {
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.ll_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children that have no title view give null and are skipped, so only titled rows can
            // match.
            TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.tv_row_title);
            if (label != null && title.equals(label.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        // The title must match exactly; no row with it means the assertion fails.
        throw new AssertionError("no row " + title);
    }

    /**
     * Taps the name on 我的, changes it to the given one in the screen that opens, and waits until
     * the page shows it; returns the name that screen showed before the change.
     */
    private String changeTheNameOnMine(MainActivity home, final View page, final String name) throws Exception {
        page.findViewById(R.id.tv_name).performClick();
        // The tap only records the intent, so the edit screen is launched from it by hand.
        Intent change = app.nextStartedActivity(1000);
        Activity edit = app.launch(change);
        TextInputLayout input = (TextInputLayout) edit.findViewById(R.id.et_information);
        // Read before setText, so it holds the name the screen was opened with.
        String before = input.getEditText().getText().toString();
        input.getEditText().setText(name);
        edit.findViewById(R.id.btn_ok).performClick();
        // The edit screen's result is handed to the home with the same request intent, so the
        // home's result handling runs and updates the page.
        shadowOf(home).receiveResult(change, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The page updates after the result arrives, so its text is polled for up to 5 s.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString());
            }
        }, 5000);
        return before;
    }

    /** Taps the avatar on 我的 and picks, in the gallery, a picture of this colour (the only one there). */
    private void pickAnAvatarOnMine(View page, int color) throws Exception {
        // One picture in the first list and an empty second list leave the gallery holding only
        // that picture, which pickFirst then chooses.
        DeviceMedia.install(Collections.singletonList(new Object[]{ChatTest.galleryPicture(color)}), Collections.<Object[]>emptyList());
        page.findViewById(R.id.iv_avatar).performClick();
        GalleryPickScreen.pickFirst(app, app.nextStartedActivity(1000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNameChangedOnMineReachesTheServerAndTheOwnProfile() throws Exception {
        final GenernalUser me = logIn(app, "13700000001", "user1");
        MainActivity home = app.launch(MainActivity.class, new Intent());
        final View page = openMine(home);
        // The returned value is the name the edit screen showed before the change.
        assertEquals("陈小梅", changeTheNameOnMine(home, page, "小梅"));
        synchronized (backend.server().store) {
            // The server keeps the new name in the user's usrName field, read under the store's
            // lock.
            assertEquals("小梅", backend.server().store.users.get(me.getId()).get("usrName"));
        }

        // The own profile is opened through the user's chat id passed as the "username" extra.
        final Activity profile = app.launch(UserProfileActivity.class, new Intent().putExtra("username", me.getThirdId()));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小梅".equals(((TextView) profile.findViewById(R.id.tv_nick)).getText().toString());
            }
        }, 5000);

        // the avatar: a picture from the gallery, uploaded and kept as the user's photo
        pickAnAvatarOnMine(page, Color.RED);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The avatar id appears in preferences only once the upload has finished.
                return PreferenceManager.getInstance().getCurrentuserAvatarid() != null;
            }
        }, 5000);
        synchronized (backend.server().store) {
            assertEquals(PreferenceManager.getInstance().getCurrentuserAvatarid(), backend.server().store.users.get(me.getId()).get("photoId"));
        }
        // The copy kept in ACache under "me" must carry the same photo id.
        assertEquals(PreferenceManager.getInstance().getCurrentuserAvatarid(), ((GenernalUser) ACache.get(app.application()).getAsObject("me")).getPhotoId());
        app.waitFor(shows((ImageView) page.findViewById(R.id.iv_avatar), Color.RED), 5000);
        // A fresh profile screen with the same intent must load the new photo, not only the page.
        Activity own = app.launch(UserProfileActivity.class, profile.getIntent());
        app.waitFor(shows((ImageView) own.findViewById(R.id.iv_avatar), Color.RED), 5000);
        app.back(own);

        // a second avatar replaces the first on 我的 and on the own profile
        pickAnAvatarOnMine(page, Color.BLUE);
        app.waitFor(shows((ImageView) page.findViewById(R.id.iv_avatar), Color.BLUE), 5000);
        // The second avatar must replace the first on the page and on a newly opened profile.
        app.waitFor(shows((ImageView) app.launch(UserProfileActivity.class, profile.getIntent()).findViewById(R.id.iv_avatar), Color.BLUE), 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNameAndAvatarChangedOnMineAreShownWhenTheKeptCopyOfTheUserIsGone() throws Exception {
        // The kept copy of the user is cleared after login, so the page must show the changes
        // without it.
        logInAndClearTheCache(app, "13700000001", "user1");
        MainActivity home = app.launch(MainActivity.class, new Intent());
        View page = openMine(home);
        changeTheNameOnMine(home, page, "小梅");

        pickAnAvatarOnMine(page, Color.RED);
        app.waitFor(shows((ImageView) page.findViewById(R.id.iv_avatar), Color.RED), 5000);
    }

    /** Whether the picture Glide put in the view has this colour in its middle. */
    private static Callable<Boolean> shows(final ImageView view, final int color) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Drawable shown = view.getDrawable();
                // Glide may wrap the picture in a TransitionDrawable for a fade; layer 1 is the
                // new picture.
                if (shown instanceof TransitionDrawable) {
                    shown = ((TransitionDrawable) shown).getDrawable(1);
                }
                // getCurrent unwraps state-dependent drawables and returns plain ones unchanged.
                shown = shown.getCurrent();
                // A placeholder or any other drawable gives false, so waitFor keeps polling.
                if (!(shown instanceof GlideBitmapDrawable)) {
                    return false;
                }
                Bitmap bitmap = ((GlideBitmapDrawable) shown).getBitmap();
                // Compares the exact ARGB centre pixel: for a 100×100 bitmap that is pixel (50,
                // 50).
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == color;
            }
        };
    }

    @Test
    public void aWalletPushPutsItsDotOnTheWalletRowUntilItIsOpened() throws Exception {
        GenernalUser doctor = logIn(app, "13900000001", "doctor1");
        MainActivity home = app.launch(MainActivity.class, new Intent());
        // A push to the doctor's id whose extras carry ACTIVITY_MODEL "2", the value this test
        // expects to mark the wallet.
        JPushInterface.push(app.application(), doctor.getId(), "您的钱包有一笔新的收入", "{\"ACTIVITY_MODEL\":\"2\"}");
        app.idle();
        // Before the page is opened, the dot shows on the 我的 tab.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_mine_dot).getVisibility());

        View wallet = row(openMine(home), "我的钱包");
        // Opening the page moves the dot from the tab to the wallet row.
        assertEquals(View.GONE, home.findViewById(R.id.tab_mine_dot).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.iv_row_dot).getVisibility());
        wallet.performClick();
        assertEquals(WalletActivity.class.getName(), app.nextStartedActivity(1000).getComponent().getClassName());
        // Opening the wallet clears the row's dot.
        assertEquals(View.GONE, wallet.findViewById(R.id.iv_row_dot).getVisibility());
    }

    @Test
    public void anApprovedDoctorOpensHisFeesThroughTheCertificationRow() throws Exception {
        Store.User doctor = backend.server().store.userByMobile("13900000003");
        synchronized (backend.server().store) {
            // A birthday is added under the store's lock so this seeded doctor's login goes on to
            // the home.
            doctor.info.put("birthDay", 631152000000L);
        }
        Activity login = app.launch(FirstLogin2Activity.class, null);
        type(login, R.id.et_name, "13900000003");
        type(login, R.id.et_psw, "doctor3");
        click(login, R.id.btn_login);
        MainActivity home = (MainActivity) next(app, MainActivity.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the doctor info saved in preferences has role "0" before the row is
                // tapped.
                return "0".equals(PreferenceManager.getInstance().getMyDoctorInfo().getDoctorRole());
            }
        }, 5000);
        row(openMine(home), "医生资质认证").performClick();
        final Activity certification = next(app, RenzhengActivity.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fees row appears only after the certification screen has loaded, so its
                // visibility is polled.
                return certification.findViewById(R.id.rl_zifei).getVisibility() == View.VISIBLE;
            }
        }, 5000);
        click(certification, R.id.rl_zifei);
        next(app, ZifeiActivity.class);
    }

    @Test
    public void theCodeShownOnMineSignsUpAUserWhomTheListOfRecommendedPatientsShows() throws Exception {
        GenernalUser me = logIn(app, "13700000001", "user1");
        View page = openMine(app.launch(MainActivity.class, new Intent()));
        final TextView label = (TextView) page.findViewById(R.id.tv_refe_code);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code label is filled in after the page opens, so it is polled until it has
                // text.
                return label.getText().length() > 0;
            }
        }, 5000);
        label.performClick();
        // Tapping the code opens an AlertDialog whose view is an ImageView holding the QR bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the pixels row by row with a stride equal to the width, as RGBLuminanceSource
        // expects; a 300×300 code gives 90000 ints.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing must decode the code to the doctor share prefix followed by this user's id.
        assertEquals(YouYibilingConstant.DOCTOR_SHARE_DETAIL + me.getId(), new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        String mobile = "13811110011";
        // A new mobile signs up by SMS, and the new account is sent to the recommend-code screen.
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, mobile, R.id.button_code));
        click(login, R.id.btn_login);
        Activity recommend = next(app, RecommendCodeActivity.class);
        // The label reads like "X：ABC"; splitting on the full-width colon and taking index 1 gives
        // "ABC".
        type(recommend, R.id.et_code, label.getText().toString().split("：")[1]);
        click(recommend, R.id.btn_next);
        // Picks the ordinary user type, which leads to GeneralInfoActvity.
        click(next(app, ChooseUserTypeActivity.class), R.id.iv_user);
        next(app, GeneralInfoActvity.class);

        // Logs back in as the referring user; the page view from earlier is reused.
        logIn(app, "13700000001", "user1");
        row(page, "我推荐的患者").performClick();
        final ListView list = (ListView) next(app, MyRecommandPatientActivity.class).findViewById(R.id.lv_contact);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one recommended patient must be listed: the one just signed up.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 5000);
        assertEquals(mobile, ((ContactListAdapter) list.getAdapter()).getUserAt(0).getMobile());
    }

    @Test
    public void loggingOutFromSettingsLeavesNoHomeBehindTheLoginScreen() throws Exception {
        logIn(app, "13900000003", "doctor3");
        MainActivity home = app.launch(MainActivity.class, new Intent());
        row(openMine(home), "设置").performClick();
        SettingsActivity settings = (SettingsActivity) app.launch(app.nextStartedActivity(1000));
        settings.findViewById(R.id.btn_logout).performClick();
        // finishing(settings) polls until the settings screen is finishing; the home must then be
        // finishing too.
        app.waitFor(finishing(settings), 5000);
        assertTrue(home.isFinishing());
    }
}
