/*
 * Shows a full-screen filter panel in a PopupWindow and reports the chosen filters to a Handler
 * when the panel closes. The constructor inflates the layout and wires the row toggles and the
 * fixed filter buttons. It also wires three button groups generated by ChoiceBuilder. Fixed
 * buttons record their text in this class's selection, while generated buttons use the builder's
 * own collection. submitFlag links the steps: showAt clears it, and the confirm button sets it to
 * 1 before dismissing. The dismiss listener then sends a Message whose what is that flag,
 * attaching the joined selections and the search text only when the flag is 1.
 */
package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.LocationService;

import info.hoang8f.widget.FButton;

public class FilterPopup {
	View popupView;
	private EditText searchEdit;
	TextView locationText;
	TextView refreshLocationText;
	PopupWindow popupWindow;
	/**
	 * 0 means the panel closed without confirming and 1 means it closed through the confirm
	 * button. Only the dismiss listener reads it.
	 */
	int submitFlag = 0;
	SelectItemCollection selection;
	Handler resultHandler;
	 Context context;
	 FButton confirmButton;
	 private LineWrapLayout departmentLayout;
	 private LineWrapLayout hospitalLayout;
	 private LineWrapLayout doctypeLayout;
	 ChoiceBuilder choiceBuilder;
	 RelativeLayout departmentRow;
	 RelativeLayout hospitalRow;
	 RelativeLayout jobTitleRow;
	 RelativeLayout academicRow;
	 RelativeLayout doctypeRow;
	 RelativeLayout jobTitle2Row;
	 ImageView departmentArrow;
	 ImageView academicArrow;
	 ImageView hospitalArrow;
	 ImageView jobTitleArrow;
	 ImageView doctypeArrow;
	 Button[] filterButtons;
	 Button allDepartmentButton;
	 Button departmentUnder3Button;
	 Button department3To5Button;
	 Button departmentOver5Button;
	 Button allGradeButton;
	 Button titleButton1;
	 Button titleButton2;
	 Button titleButton4;
	 Button titleButton5;
	 Button titleButton6;
	 Button titleButton3;
	 Button allTitleButton;
	 Button manButton;
	 Button womanButton;
	 Button allDegreeButton;
	 Button undergraduateButton;
	 Button masterButton;
	 Button doctorButton;

	public FilterPopup(Context context, int resourceId, Handler resultHandler) {


		// The layout is inflated with a null parent, so the root's layout params are not applied.
		// The window size comes from the setWidth and setHeight calls below.
		popupView = LayoutInflater.from(context).inflate(resourceId, null);
		this.resultHandler = resultHandler;
		 this. context = context;
		popupWindow = new PopupWindow();
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup lets the search EditText inside it receive keyboard input.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80555555);

		popupWindow.setBackgroundDrawable(dw);
		// initViews and initFilterButtons run before selection is assigned. This works because
		// selection is read only inside the click and dismiss callbacks.
		initViews();
		initFilterButtons();
		selection = new SelectItemCollection();
	}

	private void initViews() {

		searchEdit = (EditText) popupView.findViewById(R.id.et_search);
		locationText = (TextView) popupView.findViewById(R.id.tv_location);
		refreshLocationText = (TextView) popupView.findViewById(R.id.tv_refresh);
		confirmButton = (FButton) popupView.findViewById(R.id.btn_ok);

		departmentArrow = (ImageView) popupView.findViewById(R.id.iv_achor1);
		academicArrow = (ImageView) popupView.findViewById(R.id.iv_achor2);
		hospitalArrow = (ImageView) popupView.findViewById(R.id.iv_achor3);
		jobTitleArrow = (ImageView) popupView.findViewById(R.id.iv_achor4);
		doctypeArrow = (ImageView) popupView.findViewById(R.id.iv_achor5);

		departmentRow = (RelativeLayout) popupView.findViewById(R.id.rl_keshi1);
		hospitalRow = (RelativeLayout) popupView.findViewById(R.id.rl_hospital1);
		jobTitleRow = (RelativeLayout) popupView.findViewById(R.id.rl_jobtitle1);
		academicRow = (RelativeLayout) popupView.findViewById(R.id.rl_academic);
		doctypeRow = (RelativeLayout) popupView.findViewById(R.id.rl_doctype);
		jobTitle2Row = (RelativeLayout) popupView.findViewById(R.id.ll_jobtitle2);
		// The second job-title row starts hidden. Tapping the job-title row shows it.
		jobTitle2Row.setVisibility(View.GONE);

		RowToggleListener rowListener = new RowToggleListener();
		departmentRow.setOnClickListener(rowListener);
		hospitalRow.setOnClickListener(rowListener);
		jobTitleRow.setOnClickListener(rowListener);
		doctypeRow.setOnClickListener(rowListener);


		// This runs on every dismissal, whether from the confirm button or an outside touch. Only
		// the flag decides whether filter data is attached.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {


			@Override
			public void onDismiss() {
				
				Message message = new Message();
				message.what = submitFlag;
				if(submitFlag == 1)
				{
					// The fixed-button selections come first, followed by the department, hospital
					// and doctor-type selections gathered by choiceBuilder.
					String keyWord_adv = selection.join() + choiceBuilder.getSelectionText();
					Bundle bundle = new Bundle();
					bundle.putString("keyWord_adv", keyWord_adv);
					String searchContent = searchEdit.getText().toString();
					// keyWord and sendWord are put only when the search box is non-empty, so
					// receivers must handle their absence.
					if(!searchContent.equals(""))
					{
						bundle.putString("keyWord", searchContent);
						bundle.putString("sendWord", searchContent);
						
					}
					message.setData(bundle);
					resultHandler.sendMessage(message);
					
					System.out.println(keyWord_adv);
				}
                else 
                	resultHandler.sendMessage(message);
						
			}
		});

		refreshLocationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Reads LocationService's static city and district again, so the text shows
				// whatever that service last stored.
				locationText.setText(LocationService.city + LocationService.district);

			}
		});
		
		confirmButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    // The flag must be set before dismissPopup because the dismiss listener reads
				    // it to decide what to send.
				    submitFlag = 1;
						dismissPopup();
						
					}
				});
		
		// One ChoiceBuilder serves all three generated groups, so their selections accumulate in a
		// single collection.
		choiceBuilder = new ChoiceBuilder(context);
		departmentLayout = (LineWrapLayout) popupView.findViewById(R.id.lw_keshi2);
		// The generated panels start collapsed. RowToggleListener expands them.
		departmentLayout.setCellHeight(20);
		departmentLayout.setVisibility(View.GONE);
		choiceBuilder.addChoiceButtons(departmentLayout,R.array.keshi);
		
		hospitalLayout = (LineWrapLayout) popupView.findViewById(R.id.lw_hospital2);
		hospitalLayout.setVisibility(View.GONE);
		hospitalLayout.setCellHeight(20);
		choiceBuilder.addChoiceButtons(hospitalLayout, R.array.hospital);
		
		doctypeLayout = (LineWrapLayout) popupView.findViewById(R.id.lw_doctype);
		doctypeLayout.setVisibility(View.GONE);
		doctypeLayout.setCellHeight(20);
		choiceBuilder.addChoiceButtons(doctypeLayout, R.array.doctorType);
		
		// The location is shown once at construction. After that it changes only when the refresh
		// text is tapped.
		locationText.setText(LocationService.city + LocationService.district);
		locationText.setVisibility(View.VISIBLE);
		
	}

	public void showAt(View anchor) {
		popupWindow.showAsDropDown(anchor, 0, 0);
		// The flag is reset after showing, so an earlier confirm does not make the next plain
		// dismissal look like a submit.
		submitFlag = 0;

	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}
	
	public boolean isPopupShowing(){
		return popupWindow.isShowing();
	}
	
	private void initFilterButtons()
	{
		FilterButtonListener filterListener = new FilterButtonListener();
		allDepartmentButton = (Button)popupView.findViewById(R.id.btn_all2);
		departmentUnder3Button = (Button)popupView.findViewById(R.id.btn_km3);
		department3To5Button = (Button)popupView.findViewById(R.id.btn_km3_5);
		departmentOver5Button = (Button)popupView.findViewById(R.id.btn_km5);
		allGradeButton = (Button)popupView.findViewById(R.id.btn_all3);
		titleButton1 = (Button)popupView.findViewById(R.id.btn_title1);
		titleButton2 = (Button)popupView.findViewById(R.id.btn_title2);
		titleButton3 = (Button)popupView.findViewById(R.id.btn_title3);
		titleButton4 = (Button)popupView.findViewById(R.id.btn_title4);
		titleButton5 = (Button)popupView.findViewById(R.id.btn_title5);
		titleButton6 = (Button)popupView.findViewById(R.id.btn_title6);
		allTitleButton = (Button)popupView.findViewById(R.id.btn_all4);
		manButton = (Button)popupView.findViewById(R.id.btn_man);
		womanButton = (Button)popupView.findViewById(R.id.btn_woman);
		allDegreeButton = (Button)popupView.findViewById(R.id.btn_all6);
		undergraduateButton = (Button)popupView.findViewById(R.id.btn_benke);
		masterButton = (Button)popupView.findViewById(R.id.btn_shuoshi);
		doctorButton = (Button)popupView.findViewById(R.id.btn_boshi);
	     // All eighteen fixed buttons share one listener.
	     filterButtons = new Button[]{allDepartmentButton,departmentUnder3Button,department3To5Button,departmentOver5Button,
			allGradeButton,titleButton1,titleButton2,titleButton4,titleButton5,titleButton6,titleButton3,
			allTitleButton,manButton,womanButton,allDegreeButton,undergraduateButton,masterButton,doctorButton};
	for(Button item:filterButtons)
	{
		item.setOnClickListener(filterListener);
	}
		
	}
	class FilterButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View target) {
			try {
				
			
			Button targetBtn = (Button)target;
			// The tag is parsed as an integer. 111 moves the button to the selected look and adds
			// its text, and 222 restores the normal look and removes the text. Any other number
			// does nothing. The new tags come from the selectDraw and normalDraw strings, so
			// toggling again depends on those strings parsing to the matching codes. A missing or
			// non-numeric tag throws, and the catch below only prints the stack trace.
			int targetTag = Integer.valueOf((String)targetBtn.getTag());
			switch(targetTag)
			{
			case 111:
			targetBtn.setTag(context.getResources().getString(R.string.selectDraw));	
			targetBtn.setTextAppearance(context, R.style.choise_btn_pressed_style);
			targetBtn.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
			selection.addItem(targetBtn.getText().toString());
			break;
			case 222:
				targetBtn.setTag(context.getResources().getString(R.string.normalDraw));
				targetBtn.setTextAppearance(context, R.style.choise_btn_style);
				targetBtn.setBackgroundResource(R.drawable.choise_btn_shape);
				selection.removeItem(targetBtn.getText().toString());
				break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	class RowToggleListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {

			// Each tapped row toggles its own panel and arrow. Because isShown is used, a panel
			// inside a hidden parent counts as hidden, and the tap makes it visible.
			switch(v.getId())
			{
				case R.id.rl_hospital1:
					if(!hospitalLayout.isShown())
					{
						hospitalLayout.setVisibility(View.VISIBLE);
						hospitalArrow.setSelected(true);
					}
					else 
					{
						hospitalLayout.setVisibility(View.GONE);
						hospitalArrow.setSelected(false);
					}
					break;
				case R.id.rl_keshi1:
					if(!departmentLayout.isShown())
					{
						departmentLayout.setVisibility(View.VISIBLE);
						departmentArrow.setSelected(true);
					}
					else
					{
						departmentLayout.setVisibility(View.GONE);
						departmentArrow.setSelected(false);
					}break;
				case R.id.rl_jobtitle1:
					// This row toggles jobTitle2Row rather than a generated button layout.
					if(!jobTitle2Row.isShown())
					{
						jobTitle2Row.setVisibility(View.VISIBLE);
						jobTitleArrow.setSelected(true);
					}
					else
					{
						jobTitle2Row.setVisibility(View.GONE);
						jobTitleArrow.setSelected(false);
					}
					break;
				case R.id.rl_doctype:
					if(!doctypeLayout.isShown())
					{
						doctypeLayout.setVisibility(View.VISIBLE);
						doctypeArrow.setSelected(true);
					}
					else 
					{
						doctypeLayout.setVisibility(View.GONE);
						doctypeArrow.setSelected(false);
					}
					break;
			}
		}
		
	}
}
