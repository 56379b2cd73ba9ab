/*
 * Shows a fixed two-level catalogue: seven category names, each paired with a four-item sub-list,
 * are packed into DataListBean objects and given to a DataMainAdapter on the ListView. initView
 * must run before setData, because setData attaches the adapter to mListView. The back view closes
 * the screen.
 */
package com.sybero.bsd.ui.activities.data;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataListBean;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.DataMainAdapter;

import java.util.ArrayList;

/**
 * datamainactivity
 *
 */
public class DataMainActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String TAG = LogUtils.makeLogTag(DataMainActivity.class);

	// view
	private ImageView mBack;
	private ListView mListView;

	// Data
	private DataMainAdapter mAdapter;
	
	/**
	 * The name at index i is paired with array dataI by the switch in setData; a new name needs a
	 * matching case there, otherwise its bean gets no sub-list.
	 */
	String names[] = { "农  业", "商  业", "机  构", "金  融", "土  地",
			"人  口", "地  产"};
	
	String data0[]={"种  植","养  殖","畜  牧","渔  业"};
	String data1[]={"流  通","百  货","超  市","电  商"};
	String data2[]={"金  融","工  商","农  业","政  府"};
	String data3[]={"银  行","保  险","证  券","保  理"};
	String data4[]={"耕  地","山  地","平  原","河  流"};
	String data5[]={"农  民","就  业","户  籍","变  动"};
	String data6[]={"商品房","商  铺","出  售","租  赁"};
	
	/**
	 * Filled once by setData during onCreate, with one bean per name in the same order.
	 */
	ArrayList<DataListBean> mList=new ArrayList<DataListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_main);
		// 初始化
		initView();
		setData();
	}
	
	private void setData() {
	    //创建数据
		for (int i = 0; i < names.length; i++) {
			DataListBean bean=new DataListBean();
			bean.setName(names[i]);
			switch (i) {
			case 0:
				bean.setListname(data0);
				break;
			case 1:
				bean.setListname(data1);
				break;
			case 2:
				bean.setListname(data2);
				break;
			case 3:
				bean.setListname(data3);
				break;
			case 4:
				bean.setListname(data4);
				break;
			case 5:
				bean.setListname(data5);
				break;
			case 6:
				bean.setListname(data6);
				break;

			default:
				break;
			}
			mList.add(bean);
		}
		
		mAdapter=new DataMainAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
	}
	@Override
	protected void onResume() {
		// Records this screen as the application's current activity each time it comes to the
		// front.
		MainApplication.currActivity = this;
		super.onResume();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		mListView=(ListView) findViewById(R.id.mylistview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}

}
