/*
 * Sets up the root tab screen. onCreate registers three ORMLite DAOs in EntityDataUtil.daoMap,
 * adds four tabs that each host an activity, and links a radio group so that checking a button
 * switches tabs by tag. It then loads book names from Books.txt and, when the XJSYBook folder
 * exists on external storage, builds Record from its subfolders and record.txt; onResume repeats
 * that scan. Static fields share the tab host, context, study radio button and record intent with
 * other classes, so they are valid only after onCreate has run. The database helper is released in
 * onDestroy.
 */
package com.torsavo.syjxv2.android.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.torsavo.syjxv2.android.mvc.BooksName;
import com.torsavo.syjxv2.android.mvc.Record;
import com.torsavo.syjxv2.android.util.DataHelper;
import com.torsavo.syjxv2.android.util.EntityDataUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class MainActivity extends TabActivity{
	
	/**
	 * Static and assigned only in onCreate, so changeTo called before this activity is created
	 * would hit a null tabHost.
	 */
	public static TabHost tabHost;
	public static AssetManager assets;
	public static Context context;

	public static RadioButton main_tab_study;
	
	private DataHelper dataHelper = null;
	public static Intent jlintent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		MainActivity.context = this;
		

		EntityDataUtil.initDb();
		EntityDataUtil.initConfig();
		try {
			// Each DAO is stored under the same name used to fetch it, and a null result is left
			// out of the map. If one lookup throws SQLException, the lookups after it are skipped,
			// so those DAOs are never registered.
			Dao entitydao = getHelper().getDataDao("SyPrintText");
			if (entitydao != null) {
				EntityDataUtil.daoMap.put("SyPrintText", entitydao);
			}
			entitydao = getHelper().getDataDao("SyPrintSegment");
			if (entitydao != null) {
				EntityDataUtil.daoMap.put("SyPrintSegment", entitydao);
			}
			entitydao = getHelper().getDataDao("SyPrintChar");
			if (entitydao != null) {
				EntityDataUtil.daoMap.put("SyPrintChar", entitydao);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		

		main_tab_study =(RadioButton) findViewById(R.id.main_tab_study);
		tabHost = getTabHost();

		// The first three tab intents carry FLAG_ACTIVITY_CLEAR_TOP; the settings tab intent built
		// below does not.
		Intent intent = new Intent().setClass(this, StudyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag strings given here must match the ones used in checkChange and changeTo exactly,
		// or setCurrentTabByTag will not find the tab.
		TabHost.TabSpec spec = tabHost.newTabSpec("双语学习").setIndicator("双语学习").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("汉维字典").setIndicator("汉维字典").setContent(intent);
		tabHost.addTab(spec);
		
		jlintent= new Intent().setClass(this, RecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("学习记录").setIndicator("学习记录").setContent(jlintent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, HelperActivity.class);
		spec = tabHost.newTabSpec("设置").setIndicator("设置").setContent(intent);
		tabHost.addTab(spec);
		// Index 0 is the study tab, because it was added first.
		tabHost.setCurrentTab(0);
    	RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
    	radioGroup.setOnCheckedChangeListener(new checkChange());
		//初始化书名list
	    InputStream abpath = getClass().getResourceAsStream("/assets/Books.txt");
	    BooksName.initBooksName(abpath);
	    //初始化record list
	    String directory = Environment.getExternalStorageDirectory()+File.separator+"XJSYBook";
	    File dicFile = new File(directory);
        ArrayList<String> bookNameList = new ArrayList<String>();
        // When the folder is missing, Record.initRecord is not called at all. For example,
        // subfolders A and B plus the file record.txt give the list [search("A"), search("B")],
        // because plain files are skipped.
        if(dicFile.isDirectory()){
    		for (File f : dicFile.listFiles()) {
    	    	if(f.isDirectory()){
    	    		bookNameList.add(BooksName.search(f.getName()));
    	    	}
    	    }
    	    Record.initRecord((directory+"/record.txt"), bookNameList);
    	    
    	}	    
	}
	/**
	 * Always selects the study tab by its tag, then checks its radio button so the bottom bar
	 * matches the shown tab.
	 */
	public static void changeTo(int id) {
		tabHost.setCurrentTabByTag("双语学习");
		tabHost.getCurrentView();
		main_tab_study.setChecked(true);
	}
	/**
	 * The dialog cannot be cancelled with Back; confirming finishes the activity and then ends the
	 * whole process with System.exit(0).
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你确定退出吗？")
			       .setCancelable(false)
			       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                MainActivity.this.finish();
							System.exit(0);
			           }
			       })
			       .setNegativeButton("返回", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}
	/**
	 * The helper is fetched lazily once, paired with releaseHelper in onDestroy, and reset to null
	 * there so a later call gets a new one.
	 */
	private DataHelper getHelper() {
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(this, DataHelper.class);
		}
		return dataHelper;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.v("现在的状态是", "onResume");
		//初始化record list
	    String directory = Environment.getExternalStorageDirectory()+File.separator+"XJSYBook";
	    File dicFile = new File(directory);
        ArrayList<String> bookNameList = new ArrayList<String>();
        if(dicFile.isDirectory()){
    		for (File f : dicFile.listFiles()) {
    	    	if(f.isDirectory()){
    	    		bookNameList.add(BooksName.search(f.getName()));
    	    	}
    	    }
    	    Record.initRecord((directory+"/record.txt"), bookNameList);
    	    
    	}	
	}
	/**
	 * Maps each radio button id to the tag of its tab; any other id falls to default and leaves
	 * the current tab unchanged.
	 */
	class checkChange implements RadioGroup.OnCheckedChangeListener {

        
        public void onCheckedChanged(RadioGroup group, int checkedId) {

              switch (checkedId) {

              case R.id.main_tab_study:
                    tabHost.setCurrentTabByTag("双语学习");
                    break;

              case R.id.main_tab_search:
            	  tabHost.setCurrentTabByTag("汉维字典");
                    break;

              case R.id.main_tab_record:
            	  tabHost.setCurrentTabByTag("学习记录");
                    break;

              case R.id.main_tab_help:
            	  tabHost.setCurrentTabByTag("设置");
                    break;

              default:
                    break;

              }

        }

  }

}
