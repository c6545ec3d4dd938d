/*
 * Refreshes a caller's contact map from the first source that has data: the in-memory list in
 * AppManager2, then the database. Both sources are joined with concat and first, so the database
 * is read only when the memory source completes without a value. The lookup runs on an IO thread
 * and the result is applied to the caller's map on the main thread, replacing its contents only
 * when the sizes differ.
 */
package cn.weltanor.YouYibiling.utils;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.event.SelectableFlag;

import de.greenrobot.event.EventBus;

import com.easemob.easeui.domain.EaseUser;

import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 联系人同步
 */

public class ContactSyncer {

    /**
     * 同步联系人.
     */
    public static void syncContacts(final Map<String, EaseUser> contacts) {

        Observable.concat(Observable.create(new Observable.OnSubscribe<Map<String, EaseUser>>() {
            @Override
            public void call(Subscriber<? super Map<String, EaseUser>> subscriber) {
                // 检测App是否存在缓存
                if (!contacts.isEmpty() && contacts.size() >= AppManager2.getInstance().getContactList().size()) {
                    subscriber.onNext(AppManager2.getInstance().getContactList());
                } else {
                    subscriber.onCompleted();
                }
            }
        }), Observable.create(new Observable.OnSubscribe<Map<String, EaseUser>>() {
            @Override
            public void call(Subscriber<? super Map<String, EaseUser>> subscriber) {
                // 检测数据库中是否存在数据
                if (YouYibilingDBManager.getInstance().getContactList().isEmpty()) {
                    // An empty database posts SelectableFlag(true) before completing.
                    EventBus.getDefault().post(new SelectableFlag(true));
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(YouYibilingDBManager.getInstance().getContactList());
                }
            }
        })).first().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, EaseUser>>() {
            @Override
            public void onCompleted() {

            }

            // If neither source emits, first() signals NoSuchElementException here; it is ignored,
            // so the map stays as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Map<String, EaseUser> map) {
                // 数量不同时替换为新数据
                if (contacts.size() != map.size()) {
                    contacts.clear();
                    contacts.putAll(map);
                }
            }
        });
    }
}
