/*
 * Picker that receives the current choice in the "sex" extra (default 0) and highlights the
 * matching option. Tapping either option returns RESULT_OK with 0 or 1 in "sex" and finishes.
 */
package com.dorsator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorsator.R;
import com.dorsator.app.BaseActivity;

public class SexPopActivity extends BaseActivity implements View.OnClickListener{
	
	private int selectedSex;
	private ImageView firstIcon;
	private ImageView secondIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_sex);
		selectedSex=getIntent().getIntExtra("sex", 0);
		
		firstIcon=(ImageView)findViewById(R.id.sex_first_img);
		secondIcon=(ImageView)findViewById(R.id.sex_sencond_img);
		
		findViewById(R.id.sex_first_view).setOnClickListener(this);
		findViewById(R.id.sex_second_view).setOnClickListener(this);
		
		updateIcons();
	}
	
	private void updateIcons(){
		// Value 0 marks the first icon as selected; any other value marks the second.
		if(selectedSex==0){
			firstIcon.setBackgroundResource(R.drawable.content_selected_box);
			secondIcon.setBackgroundResource(R.drawable.content_unselected_box);
		}else{
			firstIcon.setBackgroundResource(R.drawable.content_unselected_box);
			secondIcon.setBackgroundResource(R.drawable.content_selected_box);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		if(R.id.sex_first_view==v.getId()){
			selectedSex=0;
			updateIcons();
			intent.putExtra("sex", 0);
		}else if(R.id.sex_second_view==v.getId()){
			selectedSex=1;
			updateIcons();
			intent.putExtra("sex", 1);
		}
		// A click from any other view still returns RESULT_OK, with an intent that carries no
		// "sex" extra.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
