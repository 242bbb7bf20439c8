package com.torsavo.syjxv2.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.torsavo.syjxv2.android.mvc.BooksName;
import com.torsavo.syjxv2.android.util.EntityDataUtil;
import com.torsavo.syjxv2.android.util.ExitApplication;
import com.torsavo.syjxv2.android.util.RecordList;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The study shelf: the books under XJSYBook with cover and title. A tap opens the book in
 * ViewPageActivity.
 */
public class StudyActivity extends Activity {
	public static long startTime;
	public static int screenWidth;

	private GridView gv;
	private List<Map<String, String>> booksList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		gv = (GridView) findViewById(R.id.photo_gridView);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it1 = new Intent();
				it1.setClass(StudyActivity.this, ViewPageActivity.class);
				it1.putExtra("path", booksList.get(position).get("bookdata"));
				it1.putExtra("screenWidth", screenWidth);
				startActivity(it1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		booksList = RecordList.getBooksList(EntityDataUtil.getBookDirectory());
		gv.setAdapter(booksAdapter(this, booksList));
	}

	/**
	 * A grid cell per book: its cover and its title from Books.txt.
	 */
	static SimpleAdapter booksAdapter(Context context, List<Map<String, String>> books) {
		for (Map<String, String> book : books) {
			book.put("bookname", BooksName.search(new File(book.get("bookdata")).getName()));
		}
		return new SimpleAdapter(context, books, R.layout.bookimage_item, new String[] { "bookcover", "bookname" },
				new int[] { R.id.ItemImage, R.id.ItemText });
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.exit);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setView(img)
					.setMessage("您确定要退出双语软件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			return true;
		}
		return false;
	}
}
