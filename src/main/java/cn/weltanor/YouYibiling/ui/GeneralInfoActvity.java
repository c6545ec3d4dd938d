/*
 * Lets the user fill in region, sex and birthday, prefilled from the stored preferences and the
 * cached "me" user, then saves them to the server in one background chain. save() checks the input
 * on the main thread, sends the region, birthday and sex updates one after another on an io
 * thread, and handles the outcome back on the main thread. Only after all three updates report
 * success does it write the local preference values and the cached user copy. It then finishes,
 * first opening the password screen or the main screen when the starting intent asks for it.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.UpdateUserInfoResult;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 完善资料：所在地区、性别和出生日期。isComplete 为 true 时保存后进入主页；
 * firstLogin 为 "1"（刚注册）时保存后先去设置登录密码
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_general_info)
public class GeneralInfoActvity extends MBaseActivity {

    private EditText regionInput;
    private DatePicker birthdayPicker;
    private RadioGroup sexGroup;

    @Override
    protected void initView() {
        regionInput = (EditText) findViewById(R.id.et_region);
        birthdayPicker = (DatePicker) findViewById(R.id.dp_birthday);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        regionInput.setText(PreferenceManager.getInstance().getCurrentAddress());
        GenernalUser me = (GenernalUser) ACache.get(this).getAsObject("me");
        String sex = me == null ? null : me.getUseSex(); // 应用缓存被清空后没有这份副本，性别留给用户选
        // "0" checks the male button and "1" the female one. Any other value, or no cached user,
        // passes -1, which leaves no button checked, so save() asks the user to choose.
        sexGroup.check("0".equals(sex) ? R.id.rb_male : "1".equals(sex) ? R.id.rb_female : -1);
        Long birthday = PreferenceManager.getInstance().getCurrentBirthday();
        // With no stored birthday the picker keeps its own default date.
        if (birthday != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(birthday);
            // Calendar and DatePicker both count months from 0, so the month passes through
            // unchanged.
            birthdayPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String region = regionInput.getText().toString().trim();
        if (TextUtils.isEmpty(region)) {
            Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sexGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any checked id other than rb_male counts as female, giving the same 0/1 codes that
        // initView reads back from the cached user.
        final int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_male ? 0 : 1;
        final Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so the stored millis are local midnight of the
        // picked date; e.g. year 1990, month 4, day 12 gives 1990-05-12 00:00:00.000.
        c.clear();
        c.set(birthdayPicker.getYear(), birthdayPicker.getMonth(), birthdayPicker.getDayOfMonth());
        // The picker's 0-based month gets +1 for the server text: year 1990, month 4, day 3
        // becomes "1990-05-03". Locale.US keeps the digits ASCII whatever the device language.
        final String birthday = String.format(Locale.US, "%04d-%02d-%02d", birthdayPicker.getYear(),
                birthdayPicker.getMonth() + 1, birthdayPicker.getDayOfMonth());
        // Read here on the main thread and captured as finals for the worker.
        final String usrid = PreferenceManager.getInstance().getCurrentuserUsrid();
        final String token = PreferenceManager.getInstance().getUserToken();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在保存...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The updates run in the order region, birthday, sex, each only if the one before
        // succeeded. The emitted result is that of the last call made, so a failure reports the
        // first failing update while the ones before it stay saved on the server.
        Observable.create(new Observable.OnSubscribe<UpdateUserInfoResult>() {
            @Override
            public void call(Subscriber<? super UpdateUserInfoResult> subscriber) {
                try {
                    Gson gson = new Gson();
                    UpdateUserInfoResult result = gson.fromJson(YouYibilingConstant.Update_UserRegion(usrid, token, region),
                            UpdateUserInfoResult.class);
                    if (result.getSuccess()) {
                        result = gson.fromJson(YouYibilingConstant.UpdateUserBirthDate(usrid, token, birthday),
                                UpdateUserInfoResult.class);
                    }
                    if (result.getSuccess()) {
                        result = gson.fromJson(YouYibilingConstant.Update_UserSex(usrid, token, sex),
                                UpdateUserInfoResult.class);
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateUserInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(GeneralInfoActvity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UpdateUserInfoResult result) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On failure the server's message is shown and the screen stays open with
                        // the local values untouched, so the user can try again.
                        if (!result.getSuccess()) {
                            Toast.makeText(GeneralInfoActvity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The local copies change only once every update has succeeded; the
                        // birthday is stored as the same midnight millis built before the request.
                        PreferenceManager.getInstance().setCurrentAddress(region);
                        PreferenceManager.getInstance().setCurrentBirthday(c.getTimeInMillis());
                        GenernalUser me = (GenernalUser) ACache.get(GeneralInfoActvity.this).getAsObject("me");
                        if (me != null) { // 没有副本时新资料已在偏好设置和服务器上
                            me.setRegion(region);
                            me.setBirthDay(c.getTimeInMillis());
                            me.setUseSex(String.valueOf(sex));
                            ACache.get(GeneralInfoActvity.this).put("me", me);
                        }
                        // firstLogin "1" wins over isComplete; with neither extra set, the screen
                        // just finishes back to whatever opened it.
                        if ("1".equals(getIntent().getStringExtra("firstLogin"))) {
                            startActivity(new Intent(GeneralInfoActvity.this, SettingPwActivity.class));
                        } else if (getIntent().getBooleanExtra("isComplete", false)) {
                            Intent intent = new Intent(GeneralInfoActvity.this, MainActivity.class);
                            intent.putExtra("flag", true);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
    }
}
