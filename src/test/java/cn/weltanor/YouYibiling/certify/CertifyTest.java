/*
 * Drives the certification screens under Robolectric against an in-process backend, checking both
 * what the screens show and what the backend stored. Each test signs a user in through Accounts
 * and launches screens with FreshApp. Child screens' results are fed back by hand with answer and
 * handBack, and conditions are polled with Accounts.waitFor because the app's requests answer on
 * other threads. Backend state is read and changed under the store's lock, and routes are swapped
 * to make saves or loads fail, which saveFails then checks from the screen's side.
 */
package cn.weltanor.YouYibiling.certify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.DoctorListAdapter;
import cn.weltanor.YouYibiling.ui.AssistantAuthActivity;
import cn.weltanor.YouYibiling.ui.AuthTypeActivity;
import cn.weltanor.YouYibiling.ui.DocExperienceActivity;
import cn.weltanor.YouYibiling.ui.HealthMasterAuthOneActivity;
import cn.weltanor.YouYibiling.ui.HealthMasterAuthTwoActivity;
import cn.weltanor.YouYibiling.ui.DocShanchangActivity;
import cn.weltanor.YouYibiling.ui.DoctorListViewActivity;
import cn.weltanor.YouYibiling.ui.DoctorSetRealNameActivity;
import cn.weltanor.YouYibiling.ui.GetCodeSaveAuthInfoActivity;
import cn.weltanor.YouYibiling.ui.InDepartmentActivity;
import cn.weltanor.YouYibiling.ui.InHospitalActivity;
import cn.weltanor.YouYibiling.ui.RenzhengActivity;
import cn.weltanor.YouYibiling.ui.RenzhengDocTypeActivity;
import cn.weltanor.YouYibiling.ui.RenzhengZhichengActivity;
import cn.weltanor.YouYibiling.ui.Renzheng_ZhichengActivity;
import cn.weltanor.YouYibiling.ui.Renzheng_normalActivity;
import cn.weltanor.YouYibiling.ui.SaveAuthInfoActivity;
import cn.weltanor.YouYibiling.ui.ZhengShuPhotoActivity;
import cn.weltanor.YouYibiling.ui.ZhengshuActivity;
import com.easemob.easeui.widget.EaseTitleBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A doctor applies for certification (full-time at a hospital); the backend keeps the application and the app shows its status; once approved, the doctor search finds him by his name. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    /**
     * In-process server whose store the tests read and edit directly and whose routes they can
     * replace per test.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Drops the app's singletons and reruns the application's onCreate before each test, then
     * closes the launched screens after it.
     */
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * The view's text is read again on each poll, so the condition turns true once the screen's
     * request has answered.
     */
    private static Callable<Boolean> text(final TextView view, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(view.getText().toString());
            }
        };
    }

    /** Runs the screen the caller opened for a result, and hands its result back. */
    private Activity answer(Activity caller) throws Exception {
        // Takes the intent the caller passed to startActivityForResult and launches it as a real
        // screen, so the child's own code runs.
        return app.launch(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /** A tap, then the main looper runs (the app's buttons ignore a second tap in the same frame). */
    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        app.idle();
    }

    private void handBack(Activity caller, Activity child) {
        // Delivers the child's result code and data to the caller as Android would when the child
        // finishes. Call it only after the child has set its result.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void doctorAppliesAndTheApplicationWaitsForReview() throws Exception {
        final Store.User doc = Accounts.signedIn(backend.server(), "新医生", "0");
        final ZhengShuPhotoActivity certs = app.launch(ZhengShuPhotoActivity.class,
                new Intent().putExtra("typeName", ZhengshuActivity.practiceLicenseType));
        final LinearLayout types = (LinearLayout) certs.findViewById(R.id.ll_types);
        // Two entries before the upload, three once the picked picture has been uploaded and
        // listed.
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return types.getChildCount() == 2;
            }
        });
        types.getChildAt(1).performClick();
        Accounts.pickPicture(certs, Color.BLUE);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return types.getChildCount() == 3;
            }
        });

        final RenzhengActivity screen = app.launch(RenzhengActivity.class, new Intent());
        final TextView comment = (TextView) screen.findViewById(R.id.tv_comment1);
        // This prompt appears once the status has loaded and nothing has been submitted yet.
        Accounts.waitFor(app, text(comment, "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。"));
        screen.findViewById(R.id.rl_avatar).performClick();
        Accounts.pickPicture(screen, Color.GREEN);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // The star beside the avatar hides once the picked picture is set.
                return screen.findViewById(R.id.tv_head_star).getVisibility() == View.INVISIBLE;
            }
        });

        screen.findViewById(R.id.rl_name).performClick();
        Activity name = answer(screen);
        ((EditText) name.findViewById(R.id.et_name)).setText("王明");
        name.findViewById(R.id.tv_save).performClick();
        // The name editor's result is handed back right after the tap. The title, hospital and
        // department editors are first waited on until they finish, because their save completes
        // later.
        handBack(screen, name);

        screen.findViewById(R.id.rl_zhichen).performClick();
        final RenzhengZhichengActivity title = (RenzhengZhichengActivity) answer(screen);
        final ListView titles = (ListView) title.findViewById(R.id.lv_zhicheng);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return titles.getAdapter() != null;
            }
        });
        // getView builds the third row on demand and taps it; the assertion below shows that row
        // is "主治医师".
        titles.getAdapter().getView(2, null, titles).findViewById(R.id.rl_root).performClick();
        title.findViewById(R.id.tv_save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return title.isFinishing();
            }
        });
        handBack(screen, title);
        assertEquals("主治医师", ((TextView) screen.findViewById(R.id.tv_zhichen)).getText().toString());

        // full-time at a hospital: the toggle stays on through the hospital and department screens
        click(screen, R.id.iv_toggle_is_fix_zhiye);
        screen.findViewById(R.id.rl_danwei).performClick();
        final Activity hospital = answer(screen);
        ((EditText) hospital.findViewById(R.id.et_input)).setText("市第一人民医院");
        hospital.findViewById(R.id.tv_save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return hospital.isFinishing();
            }
        });
        handBack(screen, hospital);
        // The toggle turned on before the hospital editor opened must still be on after its result
        // came back.
        assertTrue(screen.findViewById(R.id.iv_toggle_is_fix_zhiye).isSelected());
        screen.findViewById(R.id.rl_keshi).performClick();
        final Activity department = answer(screen);
        ((EditText) department.findViewById(R.id.et_input)).setText("心血管内科");
        department.findViewById(R.id.tv_save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return department.isFinishing();
            }
        });
        handBack(screen, department);

        // Submitting changes the prompt, which signals that the server took the application.
        screen.findViewById(R.id.btn_ok).performClick();
        Accounts.waitFor(app, text(comment, "已提交资料，请等待审核"));
        // Status is 0 right after submission, and the test sets 1 further down to approve.
        // isRegularWork "1" reflects the toggle.
        assertEquals(0, Accounts.doctorField(backend.server(), doc, "status"));
        assertEquals("王明", Accounts.doctorField(backend.server(), doc, "realName"));
        assertEquals("主治医师", Accounts.doctorField(backend.server(), doc, "prof"));
        assertEquals("0", Accounts.doctorField(backend.server(), doc, "doctorRole"));
        assertEquals("1", Accounts.doctorField(backend.server(), doc, "isRegularWork"));
        assertEquals("心血管内科", Accounts.doctorField(backend.server(), doc, "department"));

        // A freshly opened screen reads the pending status from the server and hides the submit
        // button.
        RenzhengActivity again = app.launch(RenzhengActivity.class, new Intent());
        Accounts.waitFor(app, text((TextView) again.findViewById(R.id.tv_comment1), "正在审核中......"));
        assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());

        // approved (his profile holding the sex the list's rows show), he is found by his name in the doctor search
        synchronized (backend.server().store) {
            // Changed under the store's lock, which the server's threads also take.
            backend.server().store.doctors.get(doc.id()).put("status", 1);
            doc.info.put("useSex", "0");
        }
        final DoctorListViewActivity list = app.launch(DoctorListViewActivity.class, new Intent());
        final ListView rows = (ListView) list.findViewById(R.id.lv_doctor);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // the full list, the lookups of the doctors of the rows on screen come back
                DoctorListAdapter all = (DoctorListAdapter) rows.getAdapter();
                int named = 0;
                for (int i = 0; all != null && i < all.getCount(); i++) {
                    named += Boolean.TRUE.equals(all.getDoctor(i).get("isGetuserData")) ? 1 : 0;
                }
                // Waits for the full list of four doctors, for every visible row's doctor to be
                // fetched and for the adapter's pool to go idle, so the search below starts from a
                // settled list.
                return all != null && all.getCount() == 4 && rows.getChildCount() > 0 && named == rows.getChildCount() && lookupsDone();
            }
        });
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("新医生");
        // Sends the keyboard's search action, as pressing the search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                DoctorListAdapter found = (DoctorListAdapter) rows.getAdapter();
                return found.getCount() == 1 && "新医生".equals(found.getDoctor(0).get("name")) && lookupsDone();
            }
        });
        // Runs whatever the last answers posted before the rule closes the screens.
        app.idle();
    }

    /** Whether the doctor list's lookups of its rows' doctors (on the adapter's pool) have all come back, so none lands on a closed screen. */
    private static boolean lookupsDone() throws Exception {
        // The pool is a private static field, hence the reflection and get(null). It counts as
        // done when no task is running and none is queued.
        Field f = DoctorListAdapter.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    @Test
    public void theChosenTypeOpensItsApplicationAndTheHealthMasterNeedsTheYearlyVip() throws Exception {
        final Store.User doc = Accounts.signedIn(backend.server(), "助理", "0");
        Activity types = app.launch(AuthTypeActivity.class, new Intent());
        types.findViewById(R.id.btn_assistant).performClick();
        // The assistant button starts the assistant application screen, which the test then
        // launches from the recorded intent.
        final AssistantAuthActivity assistant = (AssistantAuthActivity) app.launch(app.nextStartedActivity(1000));
        Accounts.waitFor(app, text((TextView) assistant.findViewById(R.id.tv_comment1),
                "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。"));

        types = app.launch(AuthTypeActivity.class, new Intent());
        types.findViewById(R.id.btn_health_master).performClick();
        final Activity one = app.launch(app.nextStartedActivity(1000));
        // Without a VIP the screen offers the purchase.
        Accounts.waitFor(app, text((TextView) one.findViewById(R.id.tv_vip), "点击购买"));
        click(one, R.id.rl_course);
        click(one, R.id.rl_insurance);
        click(one, R.id.btn_next);
        // Even with both conditions tapped, next refuses while no yearly VIP is held, and no
        // screen starts.
        assertEquals("请确认已经满足条件再进行下一步哦", ShadowToast.getTextOfLatestToast());

        synchronized (backend.server().store) {
            // One year ahead: 365L × 24 × 3600 × 1000 = 31,536,000,000 ms, computed as a long
            // because it exceeds the int range.
            backend.server().store.vipUntil.put(doc.id(), System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        }
        final Activity paid = app.launch(HealthMasterAuthOneActivity.class, new Intent());
        // A newly opened screen reads the VIP and shows it as bought, and the same taps now reach
        // the second step.
        Accounts.waitFor(app, text((TextView) paid.findViewById(R.id.tv_vip), "已购买"));
        click(paid, R.id.rl_course);
        click(paid, R.id.rl_insurance);
        click(paid, R.id.btn_next);
        Activity two = app.launch(app.nextStartedActivity(1000));
        assertEquals(HealthMasterAuthTwoActivity.class, two.getClass());
        Accounts.waitFor(app, text((TextView) two.findViewById(R.id.tv_comment1),
                "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。"));
    }

    @Test
    public void realNameAndIdNumberAreSavedWithTheSmsCode() throws Exception {
        final Store.User doc = Accounts.signedIn(backend.server(), "实名医生", "0");
        SaveAuthInfoActivity form = app.launch(SaveAuthInfoActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.et_name)).setText("王明");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("110105194912310021");
        form.findViewById(R.id.bt_next).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The rejected ID number starts no screen, so the SMS step is never reached.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        // The retried number differs from the rejected one only in its last character, and it
        // passes the screen's check.
        form.findViewById(R.id.bt_next).performClick();
        // Allows up to 8 s for the screen to check with the server and start the SMS step.
        Intent next = app.nextStartedActivity(8000);
        final GetCodeSaveAuthInfoActivity code = (GetCodeSaveAuthInfoActivity) app.launch(next);
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // the screen has the answer of the SMS request, so its toast can't come after the next one
                return backend.server().lastSmsCode(doc.get("mobile")) != null
                        && "短信已发送成功请等待接收".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) code.findViewById(R.id.et_code)).setText("000000".equals(backend.server().lastSmsCode(doc.get("mobile"))) ? "111111" : "000000");
        // The field holds a code that is surely wrong: "111111" when the real code is "000000",
        // otherwise "000000".
        code.findViewById(R.id.bt_ok).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) code.findViewById(R.id.et_code)).setText(backend.server().lastSmsCode(doc.get("mobile")));
        // The real code is accepted and the screen finishes; the stored name and ID number are
        // checked below.
        code.findViewById(R.id.bt_ok).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return code.isFinishing();
            }
        });
        synchronized (backend.server().store) {
            Map<String, Object> auth = backend.server().store.realNames.get(doc.id());
            assertEquals("王明", auth.get("userName"));
            assertEquals("11010519491231002X", auth.get("userCardId"));
        }
    }

    @Test
    public void hospitalDepartmentAndDoctorTypeGoToTheDoctorRecord() throws Exception {
        final Store.User doc = Accounts.signedIn(backend.server(), "科室医生", "0");
        // The same bundle names the doctor for both the hospital and the department editor.
        Bundle bundle = new Bundle();
        bundle.putString("doctorId", doc.id());
        bundle.putString("data", "");
        Activity hospital = app.launch(InHospitalActivity.class, new Intent().putExtra("Bundle", bundle));
        ((EditText) hospital.findViewById(R.id.et_input)).setText("市第一人民医院");
        hospital.findViewById(R.id.tv_save).performClick();
        // There is no wait after either save; the type screen's save below is waited on together
        // with both earlier fields.
        Activity department = app.launch(InDepartmentActivity.class, new Intent().putExtra("Bundle", bundle));
        ((EditText) department.findViewById(R.id.et_input)).setText("心血管内科");
        department.findViewById(R.id.tv_save).performClick();
        final Activity type = app.launch(RenzhengDocTypeActivity.class, new Intent());
        type.findViewById(R.id.rl_title2).performClick();
        ((EaseTitleBar) type.findViewById(R.id.title_bar)).getRightLayout().performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "市第一人民医院".equals(Accounts.doctorField(backend.server(), doc, "hospital"))
                        && "心血管内科".equals(Accounts.doctorField(backend.server(), doc, "department"))
                        && "中医".equals(Accounts.doctorField(backend.server(), doc, "doctorType")) && type.isFinishing();
            }
        });
        // The type screen finishes with result code 104 for its caller.
        assertEquals(104, shadowOf(type).getResultCode());
    }

    @Test
    public void anEditTheServerFailedToSaveKeepsItsScreenOpenAndIsNotReturned() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "断网医生", "0");
        // Every doctor update now fails with status 500, so each editor below should report the
        // failure and stay open.
        backend.server().route("doctor/update", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        final RenzhengActivity screen = app.launch(RenzhengActivity.class, new Intent());
        Accounts.waitFor(app, text((TextView) screen.findViewById(R.id.tv_comment1),
                "请务必提交您有限期内的医学专业技能资格证书，以便我们更快的进行资格审核。"));
        screen.findViewById(R.id.rl_danwei).performClick();
        Activity hospital = answer(screen);
        ((EditText) hospital.findViewById(R.id.et_input)).setText("市第一人民医院");
        saveFails(hospital, R.id.tv_save);
        // Back after the failed save closes the editor, and its cancelled result leaves the
        // hospital field empty.
        app.back(hospital);
        handBack(screen, hospital);
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_hospital)).getText().toString());

        Bundle bundle = new Bundle();
        bundle.putInt("whichActivity", 2);
        bundle.putString("doctorId", doc.id());
        bundle.putString("data", "");
        Activity department = app.launch(Renzheng_normalActivity.class, new Intent().putExtra("Bundle", bundle));
        ((EditText) department.findViewById(R.id.et_input)).setText("心血管内科");
        saveFails(department, R.id.btn_save);

        // The department editor's bundle is reused, with prof added for the title screen.
        bundle.putString("prof", "");
        Activity title = app.launch(Renzheng_ZhichengActivity.class, new Intent().putExtra("Bundle", bundle));
        title.findViewById(R.id.rl_title2).performClick();
        saveFails(title, R.id.btn_save);

        Activity experience = app.launch(DocExperienceActivity.class, new Intent());
        // Waits for the screen's loading dialog to close, so its load has answered before the
        // field is typed into.
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((EditText) experience.findViewById(R.id.et_zhiwu)).setText("副院长");
        saveFails(experience, R.id.tv_save);
    }

    /** Taps save; the server's failure is told and the screen stays open, with no result for its caller. */
    private void saveFails(Activity screen, int save) throws Exception {
        // Clears earlier toasts so that only this save's failure can satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "网络出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(screen.isFinishing());
        // RESULT_CANCELED here means the screen never set a result for its caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void turningTheExperienceScreenWhileItLoadsLeavesNoLoadingDialogOfTheOldScreenOpen() throws Exception {
        Accounts.signedIn(backend.server(), "转屏医生", "0");
        android.app.Dialog loading;
        synchronized (backend.server().store) { // the server answers only once the screen is turned
            Activity experience = app.launch(DocExperienceActivity.class, new Intent());
            // The dialog shown for the first screen's load, kept to be checked after the recreate.
            loading = ShadowDialog.getLatestDialog();
            experience.recreate();
            app.idle();
            assertTrue(experience.isDestroyed());
        }
        // The destroyed screen's dialog must be closed even though its request is still
        // unanswered.
        assertFalse(loading.isShowing());
        // Once the lock is released, the new screen's load answers and its own dialog closes too.
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void specialtiesTheServerFailedToSaveKeepTheirScreenOpen() throws Exception {
        Accounts.signedIn(backend.server(), "擅长断网医生", "0");
        // Saving specialties fails with status 500; the save button is the title bar's right
        // layout.
        backend.server().route("doctorSpecial/save", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        Activity special = app.launch(DocShanchangActivity.class, new Intent());
        ((EditText) special.findViewById(R.id.et_disease)).setText("高血压");
        saveFails(special, R.id.title_bar_right_layout);
    }

    @Test
    public void specialtiesThatFailedToLoadAreToldAndNotLeftBlankToBeSaved() throws Exception {
        Accounts.signedIn(backend.server(), "擅长旧档医生", "0");
        // Loading the stored specialties fails. The screen must say so and close, leaving no blank
        // form that could be saved over the stored data.
        backend.server().route("doctorSpecial/findByDoctorId/", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        final Activity special = app.launch(DocShanchangActivity.class, new Intent());
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "网络出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && special.isFinishing();
            }
        });
    }

    @Test
    public void anExperienceThatFailedToLoadIsToldAndNotSavedBlankOverTheStoredOne() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "旧档医生", "0");
        synchronized (backend.server().store) {
            // A stored duty that the failed load must not blank out.
            backend.server().store.doctors.get(doc.id()).put("dutyType", "院长");
        }
        // Requests on this route fail with status 500 for the rest of the test.
        backend.server().route("doctor/", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        Activity experience = app.launch(DocExperienceActivity.class, new Intent());
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("网络出错，请稍后重试", ShadowToast.getTextOfLatestToast());
        saveFails(experience, R.id.tv_save);
        // The stored duty is unchanged after both the failed load and the failed save.
        assertEquals("院长", Accounts.doctorField(backend.server(), doc, "dutyType"));
    }

    @Test
    public void specialtiesAndExperienceAreSavedAndShownAgain() throws Exception {
        final Store.User doc = Accounts.signedIn(backend.server(), "擅长医生", "0");
        Activity special = app.launch(DocShanchangActivity.class, new Intent());
        ((EditText) special.findViewById(R.id.et_disease)).setText("高血压");
        // The other specialty fields get "-" as well; only the disease is checked after reopening.
        for (int id : new int[]{R.id.et_biaoxian, R.id.et_medicince, R.id.et_biaoxian2, R.id.et_method}) {
            ((EditText) special.findViewById(id)).setText("-");
        }
        ((EaseTitleBar) special.findViewById(R.id.title_bar)).getRightLayout().performClick();
        final DocExperienceActivity experience = app.launch(DocExperienceActivity.class, new Intent());
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((EditText) experience.findViewById(R.id.et_zhiwu)).setText("副院长");
        experience.findViewById(R.id.rb_boshi).performClick();
        experience.findViewById(R.id.tv_save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "副院长".equals(Accounts.doctorField(backend.server(), doc, "dutyType"));
            }
        });
        // The rb_boshi choice is stored as "博士".
        assertEquals("博士", Accounts.doctorField(backend.server(), doc, "educational"));

        // The reopened screens load what was saved: the disease, the duty and the checked degree.
        final Activity specialAgain = app.launch(DocShanchangActivity.class, new Intent());
        Accounts.waitFor(app, text((TextView) specialAgain.findViewById(R.id.et_disease), "高血压"));
        final Activity experienceAgain = app.launch(DocExperienceActivity.class, new Intent());
        Accounts.waitFor(app, text((TextView) experienceAgain.findViewById(R.id.et_zhiwu), "副院长"));
        assertTrue(((android.widget.RadioButton) experienceAgain.findViewById(R.id.rb_boshi)).isChecked());
    }
}
