/*
 * Runs the settings tab as a full-screen page with no title bar. Three image buttons each start a
 * fixed screen: the usage guide, the about page or book management. The installed version name is
 * written into a text view that is then hidden, and if reading it fails the error is only logged.
 * The Back key asks for confirmation before exiting through the shared ExitApplication instance.
 */
package com.torsavo.syjxv2.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavo.syjxv2.android.util.ExitApplication;

public class HelperActivity extends BaseActivity{
	private ImageButton button;
	
	private ImageButton button1;
	
	private ImageButton button2;
	private ImageButton button3;
	private TextView versiontext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.helper);
		versiontext=(TextView)findViewById(R.id.version);
		String version;
		
		try {
			// getVersionName throws if the package lookup fails; catching it here lets onCreate go
			// on, so the buttons below are still wired.
			version = getVersionName();
			versiontext.setText("当前版本是："+version);
			// GONE hides the version line and also removes its space from the layout, even though
			// its text is already filled in.
			versiontext.setVisibility(TextView.GONE);
			
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		button=(ImageButton)findViewById(R.id.ImageButton); 
		
/*			This is event listener for the how-to-use button
 * 
 */		
		button.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Each listener builds an explicit intent to one fixed activity class and
						// starts it on top of this tab.
						Intent it0 = new Intent();
						it0.setClass(HelperActivity.this,HwtoUseActivity.class);
						HelperActivity.this.startActivity(it0);
					}
				}
		);
		/*这个是关于我们的*/
		button1=(ImageButton)findViewById(R.id.ImageButton1); 
		button1.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent it0 = new Intent();
						it0.setClass(HelperActivity.this,AboutusActivity.class);
						HelperActivity.this.startActivity(it0);
					}
				}
		);
		/*这个是书籍管理*/
		button2=(ImageButton)findViewById(R.id.ImageButton2); 
		button2.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent it0 = new Intent();
						it0.setClass(HelperActivity.this,BookManageActivity.class);
						HelperActivity.this.startActivity(it0);
					}
				}
		);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The image view is built on every key press, but only the Back branch uses it, as the
		// dialog's content view.
		ImageView img=new ImageView(this);
		img.setImageResource(R.drawable.exit); 
		// Only Back is handled here; returning true stops the default Back action of finishing
		// this activity, and other keys return false so they pass on.
		if(keyCode == KeyEvent.KEYCODE_BACK){					 
			new AlertDialog.Builder(this)
			.setTitle("提示").setView(img)
			.setMessage("您确定要退出双语软件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming hands the exit to ExitApplication; the cancel button's empty
					// handler simply lets the dialog close.
					ExitApplication.getInstance().exit();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).show();
			return true;
		}
		return false;
	}
	private String getVersionName() throws Exception
	{
		PackageManager packageManager = getPackageManager();
		
		// Flag 0 asks for no extra package details; only versionName is read from the returned
		// PackageInfo.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		
		String version = packInfo.versionName;
		return version;
	}

}
