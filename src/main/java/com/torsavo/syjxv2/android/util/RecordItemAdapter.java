package com.torsavo.syjxv2.android.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavo.syjxv2.android.R;
import com.torsavo.syjxv2.android.mvc.BooksName;
import com.torsavo.syjxv2.android.mvc.Record;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A grid cell per book: its cover and its study record from XJSYBook/record.txt.
 */
public class RecordItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> booksList;

	public RecordItemAdapter(Context context, List<Map<String, String>> booksList) {
		this.inflater = LayoutInflater.from(context);
		this.booksList = booksList;
	}

	public void refresh(List<Map<String, String>> booksList) {
		this.booksList = booksList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return booksList.size();
	}

	public Object getItem(int position) {
		return booksList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recordimage_item, parent, false);
		}
		Map<String, String> book = booksList.get(position);
		((ImageView) convertView.findViewById(R.id.ItemImage)).setImageBitmap(BitmapFactory.decodeFile(book.get("bookcover")));
		String bookName = BooksName.search(new File(book.get("bookdata")).getName());
		((TextView) convertView.findViewById(R.id.ItemText)).setText(Record.getRecordByBookName(bookName,
				EntityDataUtil.getBookDirectory() + File.separator + "record.txt"));
		return convertView;
	}
}
