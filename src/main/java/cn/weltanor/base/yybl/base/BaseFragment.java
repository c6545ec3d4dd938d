package cn.weltanor.base.yybl.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

/**
 * Fragment 基类：按 {@link ActivityFragmentInject} 的 contentViewId 加载布局，然后调用 initView。
 * 子类在 initView 里创建 mPresenter，其生命周期随 Fragment 转发。
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    protected T mPresenter;
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs once per fragment instance. Later calls return the cached view, which must
        // first leave its old parent because a view can have only one parent.
        if (mRootView == null) {
            // Subclasses must carry @ActivityFragmentInject; without it getAnnotation returns null
            // and this throws.
            int contentViewId = getClass().getAnnotation(ActivityFragmentInject.class).contentViewId();
            mRootView = inflater.inflate(contentViewId, container, false);
            initView(mRootView);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            // 复用已建好的视图（如 ViewPager 切回），先从旧容器取下
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract void initView(View rootView);

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter stays null if initView did not create one.
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public void toast(String msg) {
        // Null once the fragment is detached; the toast is dropped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
