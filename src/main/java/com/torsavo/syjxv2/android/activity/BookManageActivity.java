package com.torsavo.syjxv2.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torsavo.syjxv2.android.util.EntityDataUtil;
import com.torsavo.syjxv2.android.util.RecordList;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The books under XJSYBook with cover and title; a tap asks to delete that book's folder.
 */
public class BookManageActivity extends BaseActivity {
	private GridView gv;
	private List<Map<String, String>> booksList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmanage);
		gv = (GridView) findViewById(R.id.gridview);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Map<String, String> book = booksList.get(position);
				new AlertDialog.Builder(BookManageActivity.this).setTitle("删除书本")
						.setMessage("确定删除《" + book.get("bookname") + "》？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteFile(new File(book.get("bookdata")));
								refresh();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		refresh();
	}

	private void refresh() {
		booksList = RecordList.getBooksList(EntityDataUtil.getBookDirectory());
		gv.setAdapter(StudyActivity.booksAdapter(this, booksList));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
