/*
 * Fills a LineWrapLayout with one toggle button for each entry of a string-array resource, and
 * keeps track of which buttons are selected. All the buttons share one click listener. It switches
 * a button between the normal and selected looks, using the button's tag string as the state
 * marker. It also adds or removes the button's text in a SelectItemCollection, which
 * getSelectionText joins.
 */
package cn.weltanor.YouYibiling.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.weltanor.YouYibiling.R;

public class ChoiceBuilder {
	
	Context context;
	/**
	 * This one LayoutParams instance is set on every button this builder creates.
	 */
	ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	SelectItemCollection selection;
	

	public ChoiceBuilder(Context context) {
		this.context = context;
		selection = new SelectItemCollection();
		

	}
	
	
	public void addChoiceButtons(LineWrapLayout targeLayout,int arrayId)
	{
		String[] itemArray = context.getResources().getStringArray(arrayId);
		
		ChoiceClickListener buttonCickListener = new ChoiceClickListener();
		
		// Each array entry becomes a new button. Calling this twice for the same layout adds a
		// second set of buttons, and their texts feed the same selection.
		for(String item:itemArray)
		{
		Button btn = new Button(context);
		btn.setLayoutParams(buttonLayoutParams);
		// The tag starts as the normalDraw string. The listener compares the tag against it to
		// learn the button's current state.
		btn.setTag(context.getResources().getString(R.string.normalDraw));
		btn.setTextAppearance(context, R.style.choise_btn_style);
		btn.setBackgroundResource(R.drawable.choise_btn_shape);
		btn.setGravity(Gravity.TOP|Gravity.CENTER);
		btn.setText(item);
		btn.setOnClickListener(buttonCickListener);
				
		targeLayout.addView(btn);
		}
	}
	
	public String getSelectionText() {

		return selection.join();
	}


	class ChoiceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			Button targetBtn = (Button) v;
			String normalDraw = context.getResources().getString(R.string.normalDraw);
			String selectDraw = context.getResources().getString(R.string.selectDraw);
			// A tag that matches neither string leaves both the button and the selection
			// unchanged.
			if(targetBtn.getTag().toString().equals(normalDraw))
			{
				targetBtn.setTag(context.getResources().getString(R.string.selectDraw));
				targetBtn.setTextAppearance(context, R.style.choise_btn_pressed_style);
				targetBtn.setBackgroundResource(R.drawable.choise_btn_pressed_shape);
				selection.addItem(targetBtn.getText().toString());
			}
			else if(targetBtn.getTag().toString().equals(selectDraw))
			{
				targetBtn.setTag(context.getResources().getString(R.string.normalDraw));
				targetBtn.setTextAppearance(context, R.style.choise_btn_style);
				targetBtn.setBackgroundResource(R.drawable.choise_btn_shape);
				selection.removeItem(targetBtn.getText().toString());
			}
		}
	}

}
