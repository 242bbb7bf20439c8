/*
 * Shows the bundled usage guide, loaded from the app's assets folder, in a WebView with built-in
 * zoom controls and overview scaling so the page fits the screen; shake_activity_back finishes the
 * screen.
 */
package com.torsavo.syjxv2.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class HwtoUseActivity extends BaseActivity{
	@Override
    public void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howtouse);
        WebView wv=(WebView)findViewById(R.id.howtowv); 
        wv.getSettings().setBuiltInZoomControls(true);//这个是内置zoom控制按钮
        wv.getSettings().setLoadWithOverviewMode(true); // 这个是根据屏幕大小自适应缩放网页    
        // WebView加载的界面是从本地文件加载的
       wv.loadUrl("file:///android_asset/howtouse.htm");
    }
    
    public void shake_activity_back(View v)
    {
    	this.finish();
    }
}
