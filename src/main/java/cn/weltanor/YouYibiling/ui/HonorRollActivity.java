/*
 * Shows a doctor's honor roll: counts for seven tv_jinqi labels, their total, and a medal count.
 * onCreate takes the doctor id from the intent, falling back to the logged-in user. It then starts
 * loadMedals and, only for another doctor, loadUser; both report back through callbacks that write
 * into the bound TextViews. loadUser's result also fills the user field, which setIv_back reads
 * together with the isNotify flag to decide whether back opens Doc_infoActivity. Neither loader's
 * error callback does anything, so on failure the labels keep their layout text.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.MedalInfo;
import cn.weltanor.base.yybl.domain.MedalsResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 光荣榜
 */

@ActivityFragmentInject(
        contentViewId = R.layout.activity_honor_roll)
public class HonorRollActivity extends MBaseActivity {

    @Bind(R.id.tv_jinqi_sum)
    TextView tv_jinqi_sum;

    @Bind(R.id.tv_jinqi0)
    TextView tv_jinqi0;

    @Bind(R.id.tv_jinqi1)
    TextView tv_jinqi1;

    @Bind(R.id.tv_jinqi2)
    TextView tv_jinqi2;

    @Bind(R.id.tv_jinqi3)
    TextView tv_jinqi3;

    @Bind(R.id.tv_jinqi4)
    TextView tv_jinqi4;

    @Bind(R.id.tv_jinqi5)
    TextView tv_jinqi5;

    @Bind(R.id.tv_jinqi6)
    TextView tv_jinqi6;

    @Bind(R.id.tv_medal_sum)
    TextView tv_medal_sum;//奖章总数

    @Bind(R.id.tv_medal_count)
    TextView tv_medal_count;

    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * Whose honor roll is shown. It is set once in onCreate and reused for the medal query and the
     * back handler's bundle.
     */
    String doctorId;
    /**
     * Profile of the shown doctor, filled asynchronously by loadUser. It is null until that
     * callback runs and stays null on the user's own page, because loadUser is not called there.
     */
    EaseUser user;

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_roll);
        ButterKnife.bind(this);
        // The intent extra takes priority; a missing or empty value means the page belongs to the
        // logged-in user.
        doctorId = getIntent().getStringExtra("doctorId");
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = PreferenceManager.getInstance().getCurrentuserUsrid();
        }
        // Read before any click can happen; setIv_back relies on it to decide whether back returns
        // to Doc_infoActivity.
        isNotify=  getIntent().getBooleanExtra("isNotify",false);
        // For the user's own page no profile is fetched, so the title keeps its layout text and
        // user remains null.
        if (!doctorId.equals(PreferenceManager.getInstance().getCurrentuserUsrid())) {
            loadUser(doctorId);
        }
        loadMedals(doctorId);
    }
    /**
     * Set from the intent in onCreate; it stays false when the extra is absent.
     */
    boolean isNotify=false;
    @OnClick(R.id.iv_back)
    public void setIv_back() {
        // The bundle needs user's name, so back simply finishes if the profile has not arrived yet
        // or the page is the user's own, even when isNotify is set.
        if(isNotify&&user!=null) {
            Intent intent=new Intent(this,Doc_infoActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("doctorId",doctorId);
            // Friendship is looked up at tap time, not when the page opened.
            bundle.putBoolean("isFriend",AppManager2.getInstance().isFriend(doctorId));
            bundle.putCharSequence("username",user.getUsername());
            intent.putExtra("Bundle",bundle);
            startActivity(intent);
            finish();
        }else{
            finish();
        }
    }

    private void loadUser(String userId) {
        AppManager2.getInstance().getUserInfo(userId, new EMValueCallBack() {

            @Override
            public void onSuccess(Object o) {
                // The callback result is cast without a check, so anything other than an EaseUser
                // fails here.
                setUser((EaseUser) o);
            }

            public void setUser(EaseUser user) {
                HonorRollActivity.this.user = user;
                // The title is the nickname followed by the fixed suffix; for example, a nick of X
                // gives X的光荣榜.
                tv_title.setText(user.getNick()+"的光荣榜");
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    protected void initView() {
    }

    private void loadMedals(String id) {
        // The query runs on an IO thread, and results are delivered on the main thread, which lets
        // showMedals update the TextViews directly.
        YouYibilingFactory.getYYBLSingeleton()
                .findMedalJinqiList(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        showMedals((MedalsResult) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Each row is matched by type to one label. Types that match no branch are
                    // skipped, and a type with no row leaves its label unchanged.
                    public void showMedals(MedalsResult medalsResult) {
                        List<MedalInfo> datas = medalsResult.getRows();
                        int sum = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            MedalInfo medal = datas.get(i);
                            // Each of the seven tv_jinqi types writes its count with 面 into its
                            // own label and adds the count to sum. A repeated type overwrites the
                            // label but is added to sum twice.
                            if (medal.getSbType().equals(Constant.JISHIYU)) {
                                tv_jinqi0.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.RENXINRENSHU)) {
                                tv_jinqi1.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.XINGLINMENGZHU)) {
                                tv_jinqi2.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.MIAOSHOUHUICHUN)) {
                                tv_jinqi3.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.ZUIJIAFUWU)) {
                                tv_jinqi4.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.FUYOUMINGYI)) {
                                tv_jinqi5.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.ZAISHIHUATUO)) {
                                tv_jinqi6.setText(medal.getSbNum() + " 面");
                                sum += medal.getSbNum();
                            } else if (medal.getSbType().equals(Constant.XVNZHANG)) {
                                // The medal row fills both medal labels and is kept out of sum,
                                // which covers only the seven tv_jinqi types.
                                tv_medal_count.setText(medal.getSbNum() + " 枚");
                                tv_medal_sum.setText(medal.getSbNum() + "");
                            }
                        }
                        // Example: rows JISHIYU 2, RENXINRENSHU 3 and XVNZHANG 5 give tv_jinqi0 "2
                        // 面", tv_jinqi1 "3 面", the medal labels "5 枚" and "5", and a total of 5
                        // here. An empty row list shows 0.
                        tv_jinqi_sum.setText(sum + "");
                    }

                });
    }

}
