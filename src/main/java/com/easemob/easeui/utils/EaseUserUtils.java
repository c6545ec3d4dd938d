/*
 * Static helpers that look up chat users and doctors and fill views with their nickname, avatar
 * and badges. Lookups go through the user-profile provider that EaseUI held when this class
 * loaded, and fall back to the app's server through RxJava when local data is missing or
 * incomplete. The two view-filling methods chain a local read and a server query so that the first
 * non-null user wins. They then may show doctor-role and status badges fetched through
 * getDoctorInfoFromDiskOrServer, load the avatar with Glide, and post a SaveToLocalEvent when the
 * shared isSaveToLocal flag and the caller's isCanSaved are both true.
 */
package com.easemob.easeui.utils;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.FindOneFriendResult;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.R;
import com.easemob.easeui.base.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.event.SaveToLocalEvent;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EaseUserUtils {

    /**
     * Read once when the class is initialised, so setUserProfileProvider must be called on EaseUI
     * before this class is first used. A provider set later is not seen, and while this is null
     * every lookup here returns null.
     */
    static EaseUI.EaseUserProfileProvider userProvider =  EaseUI.getInstance().getUserProfileProvider();
    /**
     * Shared by both view-filling methods and all their calls. setContactUserNickAndAvatar's disk
     * read sets it true when no complete local user exists, and the onNext handlers read whatever
     * value it holds when they run.
     */
    static boolean isSaveToLocal = false;

    /**
     * 根据username获取Ease用户信息
     * @param username
     * @return
     */
    public static EaseUser getUserInfo(String username){
        // Returns null when no provider is registered; otherwise returns what the provider gives,
        // which may itself be null.
        if(userProvider != null)
            return userProvider.getUser(username);
        return null;
    }

    /**
     * 根据username从本地获取用户信息
     * @param username
     * @return
     */
    public static EaseUser getUserFromDisk(String username) {
        if (userProvider != null)
            return userProvider.getUserFromDisk(username);
        return null;
    }

    public static DoctorInfo getDoctorInfoFromDisk(String doctorId) {
        if (userProvider != null)
            return userProvider.getDoctorInfoFromDisk(doctorId);
        return null;
    }

    /**
     * Delivers a doctor's info to callBack, taking the stored copy when it is usable and otherwise
     * asking the server.
     */
    public static void getDoctorInfoFromDiskOrServer(String doctorId, final EMValueCallBack<DoctorInfo> callBack) {
        if (userProvider != null) {
            final DoctorInfo doctorInfo = userProvider.getDoctorInfoFromDisk(doctorId);
            // A stored record counts only if its role is non-empty; a record with a null or empty
            // role triggers a server fetch as if nothing were stored.
            if(doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getDoctorRole())){
                // On this path the callback runs synchronously on the caller's thread, while the
                // server path below calls it later on the main thread.
                callBack.onSuccess(doctorInfo);
            }else{
                // The request runs on an io thread and results are delivered on the Android main
                // thread, where the callbacks touch views.
                YouYibilingFactory.getYYBLSingeleton().getDoctorInfo(doctorId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DoctorInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Passes 0 as the error code, together with the exception's
                                // message.
                                callBack.onError(0, e.getMessage());
                            }

                            @Override
                            public void onNext(DoctorInfo doctorInfo) {
                                // The callback gets the fetched info before it is stored through
                                // the provider, so the next lookup for this doctor can take the
                                // disk path.
                                callBack.onSuccess(doctorInfo);
                                userProvider.updateDoctorInfo(doctorInfo);
                            }
                        });
            }
        }else{
            // Without a provider the callback still succeeds, with null, which the view-filling
            // callers treat as no badge.
            callBack.onSuccess(null);
        }
    }

    /**
     * set user's nickname of UI
     * @param username
     * @param textView
     */
    public static void setUserNickAndAvatar(final String username, final TextView textView,
                                            final ImageView imageView, final Context context,final ImageView TypeDoctor,final boolean isCanSaved ){

        rx.Observable.create(new rx.Observable.OnSubscribe<EaseUser>() {
            @Override
            public void call(Subscriber<? super EaseUser> subscriber) {
                final EaseUser user = getUserInfo(username);
                if(user != null && user.getNick() != null && user.getAvatar() != null){
                    EaseUserUtils.isSaveToLocal = false;
                    subscriber.onNext(user);
                }else{
                    EaseUserUtils.isSaveToLocal = true;
                    subscriber.onCompleted();
                }
            }
        });

        // Reads the local copy synchronously on the thread that subscribes, here the caller's
        // thread. It emits exactly one item, the user when nick and avatar are both non-null and
        // null otherwise, then completes.
        rx.Observable<EaseUser> fromDiskObservable = rx.Observable.create(new rx.Observable.OnSubscribe<EaseUser>() {
            @Override
            public void call(Subscriber<? super EaseUser> subscriber) {
                EaseUser easeUser = getUserFromDisk(username);
                if (easeUser != null && easeUser.getNick() != null && easeUser.getAvatar() != null) {
                    subscriber.onNext(easeUser);
                    subscriber.onCompleted();
                }else{

                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });

        // The current user's id is read once per call and sent with the friend query.
        String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // concat subscribes to the server query only after the disk observable completes, and
        // first stops at the first non-null user. A complete local user is therefore shown without
        // subscribing to the server query. For example, when the disk copy lacks an avatar it
        // emits null, first skips it, and the user returned by findFriends is shown instead.
        rx.Observable.concat(fromDiskObservable, YouYibilingFactory.getYYBLSingeleton()
                .findFriends(username, currentUserId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new Func1<FindOneFriendResult, EaseUser>() {
            @Override
            public EaseUser call(FindOneFriendResult findOneFriendResult) {
                // Each server result is wrapped as an EaseUser built from its obj.
                GenernalUser obj = findOneFriendResult.getObj();
                return new EaseUser(obj);
            }
        })).first(new Func1<EaseUser, Boolean>() {
            @Override
            public Boolean call(EaseUser easeUser) {
                return easeUser != null;
            }
        }).subscribe(new Observer<EaseUser>() {
            @Override
            public void onCompleted() {

            }

            // If both sources yield only null, first signals an error that is ignored here, so the
            // views keep their current content; server failures end up here as well.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EaseUser easeUser) {
                // The role badge is handled only when a view for it was passed. Users of type "0"
                // get a doctor lookup, and every other type hides the badge.
                if(null != TypeDoctor){
                    if(easeUser.getUserType().equals("0")){
                        getDoctorInfoFromDiskOrServer(easeUser.getUserID(), new EMValueCallBack<DoctorInfo>() {
                            @Override
                            public void onSuccess(DoctorInfo doctorInfo) {
                                if(doctorInfo != null && doctorInfo.getDoctorRole() != null){
                                    TypeDoctor.setVisibility(View.VISIBLE);
                                    // The badge image is picked by matching the role against the
                                    // DoctorInfo.TYPE ids; a role matching none of them leaves the
                                    // badge visible with its previous background.
                                    if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.DOCTOR.getId())){
                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_doctor);
                                    }else if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.ASSISTANT.getId())){
                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_assistant);
                                    }else if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.HEALTHMASTER.getId())){
                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_health_master);
                                    }
                                }else{
                                    TypeDoctor.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                TypeDoctor.setVisibility(View.INVISIBLE);
                            }
                        });

                    }else{
                        TypeDoctor.setVisibility(View.INVISIBLE);
                    }
                }
                // Nickname and avatar are applied only when the user has an id, since the avatar
                // URL is built from it.
                if(textView != null && easeUser.getUserID() != null) {
                    textView.setText(easeUser.getNickName());
                }
                if(imageView != null && easeUser.getUserID() != null) {
                    // The avatar comes from the server's photo path for this user id. It bypasses
                    // Glide's disk cache, is cropped to a circle, and shows a default circle shape
                    // until it loads.
                    Glide.with(context).load(EaseConstant.base_url + "psnPhoto/showImpl/" + easeUser.getUserID())
                            .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new GlideCircleTransform(context))
                            .placeholder(R.drawable.shape_head_circle_default).into(imageView);
                }

                // Asks listeners to store this user locally only when the shared flag marks the
                // local copy as missing and the caller allows saving; an exception while posting
                // is printed and otherwise ignored.
                if(isSaveToLocal && isCanSaved){
                    try {
                        EventBus.getDefault().post(new SaveToLocalEvent(easeUser,true));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Works like setUserNickAndAvatar and additionally shows TypeRenzheng for doctors whose status
     * is 1. Here the role badge is updated only when TypeRenzheng is also given.
     */
    public static void setContactUserNickAndAvatar(final String username, final TextView textView,
                                                   final ImageView imageView, final Context context,
                                                   final ImageView TypeDoctor,final ImageView TypeRenzheng,final boolean isCanSaved){

        rx.Observable.create(new rx.Observable.OnSubscribe<EaseUser>() {
            @Override
            public void call(Subscriber<? super EaseUser> subscriber) {
                final EaseUser user = getUserInfo(username);
                if(user != null && user.getNick() != null && user.getAvatar() != null){
                    EaseUserUtils.isSaveToLocal = false;
                    subscriber.onNext(user);
                }else{
                    EaseUserUtils.isSaveToLocal = true;
                    subscriber.onCompleted();
                }
            }
        });

        rx.Observable<EaseUser> fromDiskObservable = rx.Observable.create(new rx.Observable.OnSubscribe<EaseUser>() {
            @Override
            public void call(Subscriber<? super EaseUser> subscriber) {
                EaseUser easeUser = getUserFromDisk(username);
                if (easeUser != null && easeUser.getNick() != null && easeUser.getAvatar() != null) {
                    subscriber.onNext(easeUser);
                    subscriber.onCompleted();
                    // Unlike in setUserNickAndAvatar, this disk read also sets the shared
                    // isSaveToLocal flag, after its item and completion have been sent.
                    isSaveToLocal = false;
                }else{
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    isSaveToLocal = true;
                }
            }
        });


        String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        Observable.concat(fromDiskObservable, YouYibilingFactory.getYYBLSingeleton()
                .findFriends(username,currentUserId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new Func1<FindOneFriendResult, EaseUser>() {
                    @Override
                    public EaseUser call(FindOneFriendResult findOneFriendResult) {
                        GenernalUser obj = findOneFriendResult.getObj();
                        return new EaseUser( obj);
                    }
                })).first(new Func1<EaseUser, Boolean>() {
                    @Override
                    public Boolean call(EaseUser easeUser) {
                        return easeUser != null;
                    }
                }).subscribe(new Observer<EaseUser>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                    }

                        @Override
                        public void onNext(EaseUser easeUser) {
                            // Both badges depend on TypeRenzheng being non-null; when it is null,
                            // TypeDoctor is left untouched even if it was given.
                            if (null != TypeRenzheng){
                                if(easeUser.getUserType().equals("0")){
                                    getDoctorInfoFromDiskOrServer(easeUser.getUserID(), new EMValueCallBack<DoctorInfo>() {
                                        @Override
                                        public void onSuccess(DoctorInfo doctorInfo) {
                                            // Status 1 shows the verified badge; any other status,
                                            // or a null record, hides it.
                                            if (doctorInfo!=null && 1 ==doctorInfo.getStatus()){
                                                TypeRenzheng.setVisibility(View.VISIBLE);
                                            }else{
                                                TypeRenzheng.setVisibility(View.INVISIBLE);
                                            }
                                            if (null != TypeDoctor){
                                                if(doctorInfo != null && doctorInfo.getDoctorRole() != null){
                                                    TypeDoctor.setVisibility(View.VISIBLE);
                                                    if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.DOCTOR.getId())){
                                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_doctor);
                                                    }else if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.ASSISTANT.getId())){
                                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_assistant);
                                                    }else if(doctorInfo.getDoctorRole().equals(DoctorInfo.TYPE.HEALTHMASTER.getId())){
                                                        TypeDoctor.setBackgroundResource(R.drawable.ic_tab_health_master);
                                                    }
                                                }else{
                                                    TypeDoctor.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // A lookup error hides only the verified badge;
                                            // TypeDoctor keeps its current state.
                                            TypeRenzheng.setVisibility(View.INVISIBLE);
                                        }
                                    });

                                }else{
                                    // Non-doctor users hide both badges.
                                    if (null != TypeDoctor){
                                        TypeDoctor.setVisibility(View.INVISIBLE);
                                    }
                                    TypeRenzheng.setVisibility(View.INVISIBLE);
                                }
                            }
                            if(textView != null && easeUser.getUserID() != null) {
                                textView.setText(easeUser.getNickName());
                            }
                            if(imageView != null && easeUser.getUserID() != null) {
                                Glide.with(context).load(EaseConstant.base_url + "psnPhoto/showImpl/" + easeUser.getUserID())
                                        .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .transform(new GlideCircleTransform(context))
                                        .placeholder(R.drawable.shape_head_circle_default).into(imageView);
                            }
                            if(isSaveToLocal && isCanSaved){
                                try {
                                    EventBus.getDefault().post(new SaveToLocalEvent(easeUser,true));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
    }
}
