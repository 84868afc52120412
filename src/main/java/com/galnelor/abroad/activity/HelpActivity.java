/*
 * Help menu screen whose entries open the hardware update screen or one of two web help pages,
 * with a back button that closes it.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.view.SelectImageInfoView;
import com.galnelor.abroad.view.SelectinfoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HelpActivity extends BaseActivity{
	private Context mContext;
	private SelectinfoView getUpdataHardWareViewGujian;
	
	@ViewInject(R.id.button_back_menu)
	private Button backTomenu;
	@ViewInject(R.id.help_phonemodel)
	private SelectImageInfoView phoneModel;
	@ViewInject(R.id.problem_phone)
	private SelectImageInfoView problem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mContext = this;
        ViewUtils.inject(this);
        setTitleText(R.string.activity_help);
        intiView();
    }
      
    private void intiView()
    {
    	// This entry is looked up by hand instead of injected, and its click handler is attached
    	// here.
    	getUpdataHardWareViewGujian = (SelectinfoView) findViewById(R.id.update_hard_ware_gujian);
    	
		getUpdataHardWareViewGujian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
		  		UI.startHardwareActivity(HelpActivity.this);
			}
		});	 
    }
	
	@OnClick(R.id.button_back_menu)
	public void backTomenu(View v)
	{
		finish();
	}
	
	@OnClick(R.id.help_phonemodel)
	public void toWebModel(View v)
	{
		Intent intent = new Intent(mContext,HelpWebActivity.class);
		// The two web entries differ only in this "model" extra, 1 here and 2 for the problem page
		// below.
		intent.putExtra("model", 1);
		startActivity(intent);
	}
	
	@OnClick(R.id.problem_phone)
	public void toWebProblem(View v)
	{
		Intent intent = new Intent(mContext,HelpWebActivity.class);
		intent.putExtra("model", 2);
		startActivity(intent);
	}

}
