/*
 * Shows a paged list of patient questions that grows at the bottom through load-more and at the
 * top through swipe-to-refresh. Each load runs in a LoadPatientsTask. On a worker thread the task
 * posts a form request for one page with pageSize 10, parses the JSON into QuestionsResult and
 * turns every row into a string-keyed map. Back on the UI thread, showPatients appends or prepends
 * those maps to patients, the list the adapter shares, and the spinner is cleared. currentPage is
 * shared state: load-more reads it and advances it after a parsed response, while refresh always
 * asks for page 0 and leaves it alone. A ToggleItem event from EventBus rewrites one row in place
 * to mark it clicked and record its friend status.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.PatientListAdapter;
import cn.weltanor.YouYibiling.event.ToggleItem;
import cn.weltanor.YouYibiling.utils.DistanceCalculator;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.QuestionsResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.patientlist)
public class PatientListViewActivity extends MBaseActivity {
	@Bind(R.id.title_bar)
	EaseTitleBar titleBar;
	private ListView patientListView;
	PatientListAdapter adapter;

	/**
	 * These are the two load kinds, passed as LoadPatientsTask.pageType and as the flag of
	 * showPatients: 1 appends the next page at the bottom, and 2 re-fetches page 0 and prepends
	 * the rows not already shown.
	 */
	private final int loadMoreType = 1;
	private final int refreshType = 2;

	/**
	 * This is the backing list handed to PatientListAdapter. It is changed in place and then
	 * followed by notifyDataSetChanged; replacing it with a new list would leave the adapter
	 * showing the old one.
	 */
	private List<Map<String, Object>> patients = new ArrayList<>();
	private SwipeRefreshLayout refreshLayout;
	double posX,posY;
	String keyWord;
	/**
	 * The zero-based page that the next load-more requests. Because it starts at 0, the first load
	 * from onCreate fetches page 0 and then moves this to 1.
	 */
	int currentPage = 0;
	/**
	 * Limits the empty-result toast to once, until a fling far from the end of the list resets it
	 * in PatientScrollListener.
	 */
	boolean emptyToastShown = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientlist);
		ButterKnife.bind(this);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives ToggleItem
		// events only while the activity exists.
		EventBus.getDefault().register(this);
		// Must run before the first load, because fetchPatientPage reads keyWord.
		loadIntentArgs();
		initViews();
		new LoadPatientsTask(loadMoreType).execute();
	}
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initView() {

	}


	/**
	 * The launching intent must carry a bundle under "Bundle"; without it getBundleExtra returns
	 * null and the first getDouble throws. A missing keyWord stays null, and that sends the
	 * request without a keyword filter.
	 */
	private void loadIntentArgs() {
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		this.posX = bundle.getDouble("posX");
		this.posY = bundle.getDouble("posY");
		this.keyWord = bundle.getString("keyWord");
	}

	private void initViews() {
		patientListView = (ListView) findViewById(R.id.lv_patient);
		adapter = new PatientListAdapter(this, patients);
		patientListView.setAdapter(adapter);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Every pull gesture starts a new task that re-fetches page 0.
				new LoadPatientsTask(refreshType).execute();
			}
		});
		patientListView.setOnScrollListener(new PatientScrollListener(refreshLayout));
	}

	/**
	 * A one-shot background load. An AsyncTask can execute only once, so every load creates a new
	 * instance, and pageType chooses both the page and the merge rule.
	 */
	class LoadPatientsTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		int pageType;
		public LoadPatientsTask(int pageType){
			this.pageType = pageType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is switched on through post, which queues the call on the view's UI
			// thread instead of setting it immediately.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			});
		}

		@Override
		protected List<Map<String, Object>> doInBackground(Void[] params) {
			return loadPatients(params);
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> maps) {
			deliverResult(maps);
		}

		/**
		 * Runs on the worker thread. When the fetch fails it returns null, Gson turns that null
		 * into a null result, and toPatientMaps passes the null on, so showPatients changes
		 * nothing.
		 */
		protected List<Map<String, Object>> loadPatients(Void... voids){
			QuestionsResult result;
			List<Map<String,Object>> restMaps = null;
			LocationService.uploadPosition();
			Gson gson = new Gson();
			if(pageType == loadMoreType){
				String responseText = null;
				responseText = fetchPatientPage(currentPage,keyWord);
				result = gson.fromJson(responseText,QuestionsResult.class);
				// The page advances once a response is parsed, even when it was empty, but not when
				// the fetch failed. A later load-more therefore asks for the following page.
				if (result != null) {
					advancePage(pageType);
				}
			}else{
				String responseText = null;
				// Refresh ignores currentPage and always asks for page 0; advancePage with
				// refreshType leaves the page number unchanged.
				responseText = fetchPatientPage(0,keyWord);
				result = gson.fromJson(responseText,QuestionsResult.class);
				advancePage(pageType);
			}
			restMaps = toPatientMaps(result);
			return restMaps;
		}

		/**
		 * Runs on the UI thread. The spinner is cleared even when maps is null or empty.
		 */
		protected void deliverResult(List<Map<String, Object>> maps) {
			showPatients(maps,this.pageType);
			refreshLayout.setRefreshing(false);
		}
	}


	/**
	 * Merges one loaded page into patients. A null page, from a failed load, is ignored silently.
	 * An empty page shows the toast once per emptyToastShown cycle and changes nothing.
	 */
	private void showPatients(List<Map<String, Object>> patientList, int flag) {
		if (patientList == null) {
			return;
		}
		if (patientList.size() == 0) {
			if(! emptyToastShown) {
				Toast.makeText(this, "没有新的数据", Toast.LENGTH_SHORT).show();
				emptyToastShown = true;
			}
			return;
		}


		if (flag == loadMoreType) {
			for (int i = 0; i < patientList.size(); i++) {
				Map<String, Object> map = patientList.get(i);
				patients.add(map);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Refresh stops when the current first row and the first fetched row have the same id.
			// Otherwise, rows whose id is already listed are skipped, so overlap with rows already
			// shown is not duplicated.
			if (isSameFirstItem(patients,patientList)) {
				Toast.makeText(this, "没有新数据", Toast.LENGTH_SHORT).show();
			} else {
				// Rows are inserted at index 0 from the last one up, so a page of rows A, B, C ends
				// up at the top as A, B, C.
				for (int i = patientList.size() - 1; i >= 0; i--) {
					Map<String, Object> map = patientList.get(i);
					if (containsId(patients, map.get("id"))) {
						continue;
					}
					patients.add(0, map);
				}
				adapter.notifyDataSetChanged();
			}
		}
		// The click listener is installed again after every successful merge and reads the row by
		// position from the adapter. Each row must hold these keys with these types, because a
		// wrong type throws ClassCastException and a missing boolean or number fails on unboxing.
		patientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				Map map = adapter.getItemAt(position);
				String patientId = (String) map.get("patientId");
				String zhusu = (String) map.get("zhusu");
				String xiangqing = (String) map.get("xiangqing");
				boolean yourfriend = (boolean) map.get("isFriend");
				boolean status = (boolean) map.get("clickStatus");
				int distance = (int) map.get("distance");
				long createTime = (long) map.get("createTime");

				bundle.putString("patientId", patientId);
				bundle.putInt("distance",distance);
				bundle.putString("zhusu",zhusu);
				bundle.putString("id",(String)map.get("id"));
				bundle.putString("xiangqing",xiangqing);
				bundle.putLong("createTime",createTime);
				bundle.putBoolean("isYourFriend",yourfriend);
				bundle.putBoolean("clickStatus",status);
				bundle.putInt("position",position);
				Intent intent = new Intent(PatientListViewActivity.this, PatientInfoActivity.class);
				intent.putExtra("Bundle", bundle);
				startActivity(intent);
			}
		});
	}



	/**
	 * A null result stays null. An empty rows list prints a stack trace from an exception thrown
	 * and caught right here, then still returns an empty list, which showPatients reports with its
	 * no-data toast.
	 */
	private List<Map<String,Object>> toPatientMaps(QuestionsResult result){
		List<Map<String, Object>> patientList;
		if (result == null ){
			Log.e("PatientListViewActivity","something wrong happened in network ");
			return null;
		}else{
			if(result.getRows().size() == 0){
				try {
					throw new Exception("the data is null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			patientList = new ArrayList();
			for (int i = 0; i < result.getRows().size(); i++) {
				Map<String, Object> map = new HashMap<>();
				QuestionsResult.RowsEntity rowsEntity = result.getRows().get(i);
				map.put("patientId", rowsEntity.getAskUserId());
				map.put("image", rowsEntity.getPhotoId());
				// The distance is computed against the device position at parse time, or is -1
				// when that position is NaN.
				int distance = distanceTo(rowsEntity.getPosX(), rowsEntity.getPosY());
				map.put("distance", distance);
				// zhusu joins the question and aqTime with no separator; when aqTime is null, only
				// the question is kept.
				if (rowsEntity.getAqTime() != null) {
					map.put("zhusu", rowsEntity.getAskQuestion() + rowsEntity.getAqTime());
				} else {
					map.put("zhusu", rowsEntity.getAskQuestion());
				}
				map.put("xiangqing", rowsEntity.getAskMemo());
				map.put("createTime",rowsEntity.getCreateTime());
				map.put("id", rowsEntity.getId());
				map.put("name",rowsEntity.getUsrName());
				map.put("sex", rowsEntity.getUseSex());
				// Every row starts not clicked, not a friend and without user data;
				// onEventMainThread later updates clickStatus and isFriend.
				map.put("clickStatus",false);
				map.put("isFriend",false);
				map.put("isGetUserData",false);
				patientList.add(map);
			}
			return patientList;
		}
	}

	/**
	 * A synchronous POST, so it has to run off the UI thread, as it does inside LoadPatientsTask.
	 * The form carries usrid, the page as text (page 2 becomes "2"), a fixed pageSize of 10, and
	 * keyWord only when keyword is non-null. A 2xx response returns its body text. Any other code
	 * becomes an IOException, which is caught and logged like a network failure, and the method
	 * then returns null.
	 */
	private String fetchPatientPage(int page,String keyword){
		String responseText = null;
		if(keyword != null){
			OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();

			FormBody requestBodyPost = new FormBody.Builder()
					.add("usrid",PreferenceManager.getInstance().getCurrentuserUsrid())
					.add("page","" + page)
					.add("pageSize","10")
					.add("keyWord",keyword)
					.build();


			Request request = new Request.Builder()
					.url(YouYibilingConstant.PATIENTSEARCH)
					.post(requestBodyPost)
					.build();
			Response response = null;
			try {
				response = okHttpClient.newCall(request).execute();
				if(response.isSuccessful()){
					responseText = response.body().string();
					return responseText;
				}else{
					throw new IOException("Unexpected code " + response);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getClient();

			FormBody requestBodyPost = new FormBody.Builder()
					.add("usrid",PreferenceManager.getInstance().getCurrentuserUsrid())
					.add("page","" + page)
					.add("pageSize","10")
					.build();
			Request request = new Request.Builder()
					.url(YouYibilingConstant.PATIENTSEARCH)
					.post(requestBodyPost)
					.build();
			Response response = null;
			try {
				response = okHttpClient.newCall(request).execute();
				if(response.isSuccessful()){
					responseText = response.body().string();
					return responseText;
				}else{
					throw new IOException("Unexpected code " + response);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return responseText;
	}


	/**
	 * Only the load-more type moves the page; refresh calls leave currentPage as it was.
	 */
	private void advancePage(int pageType) {
		if(pageType == loadMoreType)
			currentPage += 1;
	}

	/**
	 * Returns -1 when either LocationService coordinate is NaN. Baidu's LatLng takes latitude
	 * first, so the row's posY serves as latitude and posX as longitude. The int cast truncates
	 * toward zero, so 152.9 becomes 152.
	 */
	private int distanceTo(double posX, double posY) {
		if (!Double.isNaN(LocationService.latitude) && !Double.isNaN(LocationService.longitude)) {

			LatLng myLocation = new LatLng(LocationService.latitude,LocationService.longitude);
			LatLng Location = new LatLng(posY,posX);
			return (int) DistanceCalculator.distanceBetween(myLocation, Location);
		} else {
			return -1;
		}
	}


	class PatientScrollListener implements AbsListView.OnScrollListener {

		SwipeRefreshLayout refreshLayout;

		public PatientScrollListener(SwipeRefreshLayout refreshLayout) {
			super();
			this.refreshLayout = refreshLayout;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Stopping with the last row visible starts a load-more of currentPage; with
					// 10 rows, for example, last visible position 9 triggers it.
					if (view.getLastVisiblePosition() == patientListView.getCount() - 1) {
						this.refreshLayout.setRefreshing(true);
						new LoadPatientsTask(loadMoreType).execute();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// A fling whose last visible position is more than three rows from the end
					// re-arms the empty toast. With 20 rows, position 16 resets it and position 17
					// does not.
					if(view.getLastVisiblePosition() >= patientListView.getCount() - 3)
						break;
					emptyToastShown = false;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {

		}

	}

	/**
	 * Returns false when the current list is empty; otherwise it compares the ids of the two first
	 * rows. The caller passes a non-empty page, and the current first row needs a non-null id.
	 */
	private boolean isSameFirstItem(List<Map<String, Object>> patientList, List<Map<String, Object>> xxlist) {
		return !patientList.isEmpty() && patientList.get(0).get("id").equals(xxlist.get(0).get("id"));
	}

	/**
	 * A linear scan that calls equals on each row's "id" value, so every row in the list needs a
	 * non-null id.
	 */
	private boolean containsId(List<Map<String, Object>> list, Object id) {
		for (Map<String, Object> row : list) {
			if (row.get("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * EventBus delivers this on the main thread. item.getType() serves as the row index in
	 * patients, and an index outside the list throws IndexOutOfBoundsException. The row is removed
	 * and put back at the same index with clickStatus set to true. isFriend is overwritten only
	 * when isChecked gives a non-null value.
	 */
	public void onEventMainThread(ToggleItem item) {
		Map<String, Object> map = patients.remove(item.getType());
		map.put("clickStatus", true);
		Boolean isFriend = item.isChecked();

		if(isFriend != null){
			map.put("isFriend",isFriend);
		}
		patients.add(item.getType(), map);
		adapter.notifyDataSetChanged();
	}
}
