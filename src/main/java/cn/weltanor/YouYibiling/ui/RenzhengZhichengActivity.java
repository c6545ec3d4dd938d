/*
 * Shows the selectable professional titles for a doctor role and saves the chosen one. initView
 * binds views and reads the caller's "Bundle" extra. It then loads the title list on an IO thread
 * and shows it on the main thread, preselecting the title that matches the passed profession. The
 * adapter callback records the tapped title. The save action sends that title, or an empty string
 * if none was tapped, then returns the shown value with result code 110.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.TitleSelectAdapter;
import cn.weltanor.YouYibiling.widget.ListViewInScrollView;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.entity.ZhiCheng;
import cn.weltanor.base.yybl.domain.DocZhichengResult;
import cn.weltanor.base.yybl.domain.UpdateDocResult;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_renzheng_zhicheng)
public class RenzhengZhichengActivity extends MBaseActivity {

	@Bind(R.id.lv_zhicheng)
	ListViewInScrollView listView;
	private TitleSelectAdapter adapter;
	ZhiCheng selectedTitle;
	String doctorId;
	String profession;
	String doctorRole;

	@Override
	protected void initView() {
		// Binding must come first because showTitleList, reached through loadTitleList, uses
		// listView.
		ButterKnife.bind(this);
		loadArguments();
		loadTitleList(doctorRole);
	}

	/**
	 * 获取之前传过来的参数
	 */
	private void loadArguments() {
		Intent intent = getIntent();
		// The caller must supply the "Bundle" extra; without it bundle is null and the getString
		// calls throw.
		Bundle bundle = intent.getBundleExtra("Bundle");
		doctorId = bundle.getString("doctorId");
		profession = bundle.getString("prof");
		doctorRole = bundle.getString("doctorRole");
	}

	/**
	 * 显示职称
	 * 
	 * @param titleList
	 */
	private void showTitleList(List<ZhiCheng> titleList) {
		Integer initSelectedPosition = null;
		if (!TextUtils.isEmpty(profession)) {
			// The loop does not break, so if several titles share the name the last match is
			// preselected; no match leaves the position null.
			for (int i = 0; i < titleList.size(); i++) {
				ZhiCheng zhiCheng = titleList.get(i);
				if (profession.equals(zhiCheng.getTitleName())) { // 记录初始选择
					initSelectedPosition = i;
				}
			}
		}
		adapter = new TitleSelectAdapter(RenzhengZhichengActivity.this,
				titleList, initSelectedPosition);
		listView.setAdapter(adapter);
		adapter.setListener(new TitleSelectAdapter.OnTitleSelectedListener() {

			@Override
			public void onTitleSelected(int position, ZhiCheng zhiCheng) {
				// selectedTitle changes only through this callback, so it stays null until the
				// user taps a row.
				selectedTitle = zhiCheng;
			}

		});
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * 首次进来的时候获取职称列表
	 */
	private void loadTitleList(String doctorRole) {
		Observable<DocZhichengResult> observable = YouYibilingFactory
				.getYYBLSingeleton().getZhichengList(doctorRole);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<DocZhichengResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(DocZhichengResult result) {
						handleResult(result);
					}

					private void handleResult(DocZhichengResult result) {
						// Unsuccessful results or a null title list leave the list empty, and
						// onError does nothing, so a failed load shows no message.
						if (result.getSuccess()
								&& result.getPositionalTitles() != null) {
							List<ZhiCheng> zhicheng = result
									.getPositionalTitles();
							showTitleList(zhicheng);
						}

					}
				});
	}

	@OnClick(R.id.tv_save)
	public void setTv_save() {
		if (selectedTitle == null) {
			submitTitle("",doctorId);
		} else {
			submitTitle(selectedTitle.getTitleName(),doctorId);
		}
	}

	private void submitTitle(final String title,String doctorId) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by tapping outside, so it stays up until the update
		// reports success or error.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中");
		progressDialog.show();
		
		YouYibilingConstant.updateDoctorInfoByRetrofit("prof", title,new EMValueCallBack() {

			@Override
			public void onSuccess(Object result) {
				onUpdated((UpdateDocResult)result);
			}
			
			public void onUpdated(UpdateDocResult updateResult) {
				progressDialog.dismiss();
				Bundle bundle=new Bundle();
				// An empty title is returned as the R.string.title12 text, so the caller shows
				// that label instead of a blank.
				if (TextUtils.isEmpty(title)) {
					bundle.putString("str_value",getResources().getString(R.string.title12));
				}else {
					bundle.putString("str_value",title);
				}
				Intent intent=new Intent();
				intent.putExtra("Bundle", bundle);
				// The caller reads "str_value" from the "Bundle" extra under result code 110.
				setResult(110, intent);
				finish();
			}

			@Override
			public void onError(int code, String error) {
				progressDialog.dismiss();
			}
		});
		
		
	}
}
