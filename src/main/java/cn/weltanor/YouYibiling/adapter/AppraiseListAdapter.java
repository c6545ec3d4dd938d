/*
 * Binds a list of user appraisal rows to recycled list item views. getView inflates the row layout
 * once per recycled view and caches its child views in a holder kept in the view's tag. It then
 * fills the row from the item at that position: name, sex icon, URL-decoded comment, age, time,
 * title, weighted score and the jqNum and xzNum counts. The list is kept by reference, so changes
 * to it show only after the owning view redraws.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.bean.dto.docdetail.UserAppraiseRows;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppraiseListAdapter extends BaseAdapter {
	
	/**
	 * Assigned by the constructor without copying. getCount, getRow and getView all index into it,
	 * so each position must lie within its current size.
	 */
	List<UserAppraiseRows> rows;
	Context context;
	
	public AppraiseListAdapter(List<UserAppraiseRows> rows,Context context) {
		this.rows = rows;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return rows.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	public UserAppraiseRows getRow(int position){
		return rows.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AppraiseViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new AppraiseViewHolder();
			// Inflating with a null parent means the root's layout_* attributes from XML are not
			// applied, and the list supplies its own layout params.
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.check_orderlistitem, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.jinqiView = (TextView) convertView.findViewById(R.id.tv_jinqi);
			viewHolder.xunzhangView = (TextView) convertView.findViewById(R.id.tv_xunzhang);
			viewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
			
			viewHolder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (AppraiseViewHolder) convertView.getTag();
		}

		// Every field of a recycled row is set on each bind, or it keeps the last row's text. Note
		// that timeView is only written when its value is present.
		UserAppraiseRows userRow = rows.get(position);
		// Anonymous rows show a fixed label in place of the user name.
		if(userRow.getAnonFlag()){
			viewHolder.nameView.setText("匿名用户");
		}else{
			viewHolder.nameView.setText(userRow.getUserName());
		}
		// Only 0 selects the male icon, and every other value shows the female icon.
		if(userRow.getUserSex()==0){
			viewHolder.sexView.setImageResource(R.drawable.icon_man);
		}else{
			viewHolder.sexView.setImageResource(R.drawable.icon_woman);
		}

		try {
			// The memo is URL-decoded as UTF-8, so a '+' becomes a space. If decoding throws, the
			// trace is printed and the comment view keeps its earlier text.
			if(!TextUtils.isEmpty(userRow.getApprMemo())){
			String commentStr = URLDecoder.decode(userRow.getApprMemo(), "utf-8");
			viewHolder.commentView.setText(commentStr);
			}else{
				viewHolder.commentView.setText("");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// A null birthday is checked here before getTime() is called, and leaves the age blank.
		// An epoch value of 0 or earlier leaves the age blank.
		if(userRow.getBirthday() != null && Long.valueOf(userRow.getBirthday().getTime())>0){
			viewHolder.ageView.setText(getAge(userRow.getBirthday())+"岁");
		}else{
			viewHolder.ageView.setText("");
		}
		
		if(!TextUtils.isEmpty(userRow.getApprTime())){
			viewHolder.timeView.setText(userRow.getApprTime());
		}
		
		// A null or empty title falls back to a fixed consultation label.
		String title = userRow.getTitle();
		if (title != null && !title.equals("")) {
			viewHolder.titleView.setText(userRow.getTitle());
		} else {
			viewHolder.titleView.setText("图文咨询");
		}
		
		int a = userRow.getAppr401();
		int b = userRow.getAppr402();
		int c = userRow.getAppr403();
		// The three ratings go through computeScore, and the result is an int with its fraction
		// dropped.
		viewHolder.scoreView.setText("总评" + computeScore(a, b, c)+"分");
		
		Integer jinqiNum = userRow.getJqNum();
		// getJqNum() and getXzNum() must not return null, since intValue() is called on them.
		// Counts below 1 blank the view rather than show zero.
		if(jinqiNum.intValue() < 1) {
			viewHolder.jinqiView.setText("");
		} else {
			viewHolder.jinqiView.setText("送"+jinqiNum+"面锦旗");
		}
		Integer xunzhangNum = userRow.getXzNum();
		if(xunzhangNum.intValue() < 1) {
			viewHolder.xunzhangView.setText("");
		} else {
			viewHolder.xunzhangView.setText("授"+xunzhangNum+"枚勋章");
		}
		
		return convertView;
	}
	
	/**
	 * Subtracts the birth year from the current year, so month and day play no part. It returns
	 * null for a null date, though getView only calls it with a non-null one.
	 */
	private String getAge(Date birthDate) {
		
		String age = null;
		
		if(birthDate != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(birthDate);
			int year = calendar.get(Calendar.YEAR);
			int currYear = Calendar.getInstance().get(Calendar.YEAR); 
			age = String.valueOf(currYear - year) ;
		}
		return age;
	}

	/**
	 * Weights the ratings 40%, 30% and 30% and truncates toward zero. For example, 85, 80 and 75
	 * give 34 + 24 + 22.5 = 80.5, which is shown as 80.
	 */
	private int computeScore(int a,int b,int c) {
		int score;		
		Double r;
		r=a*0.4+b*0.3+c*0.3;
		score = r.intValue();
		return score;
	}
	
	/**
	 * Caches the child views of one inflated row so a bind does not search the view tree again.
	 */
	class AppraiseViewHolder {
		TextView  nameView;
		ImageView sexView;
		TextView  titleView;
		TextView  commentView;
		TextView  jinqiView;
		TextView  xunzhangView;
		TextView  scoreView;
		TextView  ageView;
		TextView  timeView;
	}
}
