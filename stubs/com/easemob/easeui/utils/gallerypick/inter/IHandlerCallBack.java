// Stands in for the GalleryPick library's IHandlerCallBack (kept in com.easemob.easeui.utils.gallerypick): the picker's results.
package com.easemob.easeui.utils.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
