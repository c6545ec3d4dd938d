/*
 * Builds the user's own page: a header with avatar, nickname and referral code, then a column of
 * rows whose set depends on the stored user type. Each row carries the Intent it opens in its tag,
 * and onClick dispatches on the row, with the certification and VIP rows handled as special cases
 * that have no usable intent. Nickname and avatar changes share saveUserInfo, which runs the
 * server update on an io thread and, on success, updates the preferences, the cached "me" user and
 * the header on the main thread. The fragment subscribes to EventBus in initView to light row dots
 * and unsubscribes in onDestroy.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.UpdateUserInfoResult;
import cn.weltanor.YouYibiling.event.IntValue;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.BaseFragment;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.GetRefeCodeResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.domain.YearVipResult;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.utils.gallerypick.config.GalleryConfig;
import com.easemob.easeui.utils.gallerypick.config.GalleryPick;
import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;
import com.easemob.easeui.utils.gallerypick.utils.GlideLoader;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的：头像和名字（点名字改昵称，点头像换头像），名字下面是自己的推荐码（点它看推荐码的二维码），下面是当前用户类型能用的各个页面。
 * 推送的钱包（4）、订单（2）、认证结果（6）和患者提问（100）在对应行上显示红点，打开该行时清除
 */
@ActivityFragmentInject(contentViewId = R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code of the nickname editor, matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_NICK = 3;

    private ImageView avatarView;
    private TextView nameView, codeView;
    private LinearLayout rowsLayout;
    /**
     * Kept so onClick and onEventMainThread can recognise rows. certifyRow and questionRow are set
     * only for user type "0" and stay null otherwise, so their events are then ignored.
     */
    private View walletRow, orderRow, certifyRow, questionRow;

    @Override
    protected void initView(View rootView) {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        codeView = (TextView) rootView.findViewById(R.id.tv_refe_code);
        rowsLayout = (LinearLayout) rootView.findViewById(R.id.ll_rows);
        nameView.setText(PreferenceManager.getInstance().getUserNickName());
        showAvatar();
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                // The currently displayed name is passed so the editor starts from it.
                intent.putExtra("Action", 3);
                intent.putExtra("nick", nameView.getText().toString());
                startActivityForResult(intent, REQUEST_NICK);
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });
        showRefeCode();

        // Rows appear in the order they are added. User type "0" gets its own order list plus five
        // more rows ahead of the common ones; any other type gets only a different order list.
        if ("0".equals(PreferenceManager.getInstance().getCurrentuserType())) {
            orderRow = addRow("我的订单", new Intent(getActivity(), OrderListSwitchActivity.class));
            questionRow = addRow("患者提问", new Intent(getActivity(), OrderNewsActivity.class));
            Bundle position = new Bundle();
            // The location is read once while the page is built, so the patient list gets the
            // position from that moment, not from the time of the click.
            position.putDouble("posX", LocationService.longitude);
            position.putDouble("posY", LocationService.latitude);
            addRow(getString(R.string.doctors_patients_title), new Intent(getActivity(), PatientListViewActivity.class).putExtra("Bundle", position));
            addRow("求助过我的人", new Intent(getActivity(), TurnToMeActivity.class).putExtra("title", "求助过我的人"));
            // Its null tag would route to the VIP page, which is why onClick checks this row
            // first.
            certifyRow = addRow("医生资质认证", null);
            addRow("免费领取名片", new Intent(getActivity(), DocGetCardActivity.class));
        } else {
            orderRow = addRow("我的订单", new Intent(getActivity(), PatientOrderSwitchListActivity.class));
        }
        walletRow = addRow(getString(R.string.wallet_title), new Intent(getActivity(), WalletActivity.class));
        // A null intent marks the VIP row, which onClick sends to openVip.
        addRow(getString(R.string.wallet_my_vip_title), null);
        addRow(getString(R.string.news_title), new Intent(getActivity(), NewsActivity.class));
        addRow(getString(R.string.group_chat), new Intent(getActivity(), GroupsActivity.class));
        addRow(getString(R.string.collect_title), new Intent(getActivity(), MyCollectListActivity.class));
        addRow("相册", new Intent(getActivity(), MyPhotosActivity.class).putExtra("isMe", true));
        addRow("我的关注", new Intent(getActivity(), FocusMeActivity.class).putExtra("title", "我的关注"));
        addRow("我推荐的医生", new Intent(getActivity(), MyRecommendDocActivity.class).putExtra("title", "我推荐的医生"));
        addRow("我推荐的患者", new Intent(getActivity(), MyRecommandPatientActivity.class).putExtra("title", "我推荐的患者"));
        addRow("设置", new Intent(getActivity(), SettingsActivity.class));
        // The check keeps a second initView on the same fragment from registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加一行，点击打开 intent 的页面（intent 为 null 时是会员页，认证行除外）
     */
    private View addRow(String title, Intent intent) {
        // Inflating against rowsLayout without attaching gives the row the parent's layout params;
        // addView below then attaches it once.
        View row = getActivity().getLayoutInflater().inflate(R.layout.item_mine_row, rowsLayout, false);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
        row.setTag(intent);
        row.setOnClickListener(this);
        rowsLayout.addView(row);
        return row;
    }

    @Override
    public void onClick(View row) {
        // The red dot is cleared on every tap, before the dispatch, so opening a row counts as
        // having seen its notice.
        row.findViewById(R.id.iv_row_dot).setVisibility(View.GONE);
        if (row == certifyRow) {
            AppManager2.getInstance().startCertification(getActivity());
        } else if (row.getTag() != null) {
            startActivity((Intent) row.getTag());
        } else {
            openVip();
        }
    }

    /**
     * 名字下面显示自己的推荐码，点击后在对话框里显示自己的二维码（扫码得到推荐码）
     */
    private void showRefeCode() {
        // Errors are ignored, so on failure the code view keeps its layout text and only the QR
        // dialog remains available.
        YouYibilingFactory.getYYBLSingeleton().getRefeCode(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetRefeCodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(GetRefeCodeResult result) {
                        if (result.isSuccess()) {
                            // The code arrives in the result's message field.
                            codeView.setText("推荐码：" + result.getMessage());
                        }
                    }
                });
        // The listener is set whether or not the code arrived. The QR content is the share address
        // plus the user id, drawn at size 480.
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView qrView = new ImageView(getActivity());
                try {
                    qrView.setImageBitmap(QRCodeGroupActivity.qrCode(YouYibilingConstant.DOCTOR_SHARE_DETAIL
                            + PreferenceManager.getInstance().getCurrentuserUsrid(), 480));
                } catch (WriterException e) {
                    // On an encoding failure the dialog still opens, showing an empty image.
                    e.printStackTrace();
                }
                new AlertDialog.Builder(getActivity()).setView(qrView).show();
            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of the method's name. Unknown values, and
     * rows not built for this user type, leave every dot as it is.
     */
    public void onEventMainThread(IntValue value) {
        View row = null;
        switch (value.getValue()) {
            case 4:
                row = walletRow;
                break;
            case 2:
                row = orderRow;
                break;
            case 6:
                row = certifyRow;
                break;
            case 100:
                row = questionRow;
                break;
        }
        if (row != null) {
            row.findViewById(R.id.iv_row_dot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按会员状态打开会员页：未购买、到期日期或永久（已购买而没有到期日期）
     */
    private void openVip() {
        YouYibilingFactory.getYYBLSingeleton().getYearVipTicket(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YearVipResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("出错啦，请稍后再试");
                    }

                    @Override
                    public void onNext(YearVipResult result) {
                        // An unsuccessful result means no purchase, and success with no end date
                        // means permanent. Otherwise the end date, read as epoch millis, is
                        // formatted as yyyy-MM-dd in the device's time zone for the renewal page.
                        if (!result.getSuccess()) {
                            startActivity(new Intent(getActivity(), MyVipInfoNotBuyActivity.class));
                        } else if (result.getEndDate() == null) {
                            startActivity(new Intent(getActivity(), MyForeverVipInfoActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), MyVipInfoContinueActivity.class).putExtra("date",
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(result.getEndDate()))));
                        }
                    }
                });
    }

    private void showAvatar() {
        // The URL is the same for every avatar of this user, so both Glide caches are skipped;
        // otherwise a freshly uploaded picture would keep showing as the old image.
        Glide.with(this).load(EaseConstant.base_url + "psnPhoto/showImpl/" + PreferenceManager.getInstance().getCurrentuserUsrid())
                .centerCrop().transform(new GlideCircleTransform(getActivity())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.user_default_avatar).into(avatarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or any other request changes nothing.
        if (requestCode == REQUEST_NICK && resultCode == Activity.RESULT_OK) {
            final String nick = data.getStringExtra("result");
            saveUserInfo(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // Runs on the io thread inside saveUserInfo and reads the user id and token at
                    // that moment.
                    return YouYibilingConstant.Update_UserNick(PreferenceManager.getInstance().getCurrentuserUsrid(),
                            PreferenceManager.getInstance().getUserToken(), nick);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Reached only after the server reported success, so the local name never gets
                    // ahead of the server.
                    PreferenceManager.getInstance().setUserNickName(nick);
                    GenernalUser me = (GenernalUser) ACache.get(getActivity()).getAsObject("me");
                    if (me != null) { // 应用缓存被清空后没有这份副本，新昵称已在偏好设置和服务器上
                        me.setUsrName(nick);
                        ACache.get(getActivity()).put("me", me);
                    }
                    nameView.setText(nick);
                }
            });
        }
    }

    /**
     * 从相册选一张图，上传后设为头像
     */
    private void pickAvatar() {
        GalleryConfig config = new GalleryConfig.Builder().imageLoader(new GlideLoader()).iHandlerCallBack(new IHandlerCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // multiSelect(false) below leaves exactly one path in the list.
                final String path = photoList.get(0);
                // A one-element array lets the id found on the io thread reach the Runnable. The
                // Runnable runs later on the main thread, after the callable has filled the array.
                final String[] photoId = new String[1];
                saveUserInfo(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // The picture is uploaded first and its returned id is then set as the
                        // user's photo. A failing upload throws out of the callable and ends in
                        // the error toast.
                        UploadPhoto upload = new Gson().fromJson(YouYibilingConstant.UploadPhoto(new File(path),
                                PreferenceManager.getInstance().getCurrentuserAccount()), UploadPhoto.class);
                        photoId[0] = upload.getPhotoId();
                        return YouYibilingConstant.Update_UserPhotoId(PreferenceManager.getInstance().getCurrentuserUsrid(),
                                PreferenceManager.getInstance().getUserToken(), photoId[0]);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        PreferenceManager.getInstance().setCurrentuserAvatarid(photoId[0]);
                        GenernalUser me = (GenernalUser) ACache.get(getActivity()).getAsObject("me");
                        if (me != null) { // 同上，新头像已在偏好设置和服务器上
                            me.setPhotoId(photoId[0]);
                            ACache.get(getActivity()).put("me", me);
                        }
                        // Reloads the header from the unchanged URL; because the caches are
                        // skipped, this fetches the new picture.
                        showAvatar();
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError() {
            }
        }).multiSelect(false).build();
        GalleryPick.getInstance().setGalleryConfig(config).open(getActivity());
    }

    /**
     * 在后台提交资料的修改（update 返回 updateUser 的应答），成功后在主线程执行 saved
     */
    private void saveUserInfo(Callable<String> update, final Runnable saved) {
        // Any exception from update reaches onError as a generic toast. The answer is parsed on
        // the main thread, and a reply without success shows the server's message and skips saved.
        Observable.fromCallable(update).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("出错啦，请稍后再试");
                    }

                    @Override
                    public void onNext(String answer) {
                        UpdateUserInfoResult result = new Gson().fromJson(answer, UpdateUserInfoResult.class);
                        if (result.getSuccess()) {
                            saved.run();
                        } else {
                            toast(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed fragment receives no more dot
        // events.
        EventBus.getDefault().unregister(this);
    }
}
