/*
 * Lists MediaItem entries by name in a list with pinned section headers and a case-insensitive
 * name filter. updateItems is the one path for new data: it stores the list and builds a
 * StringSectionIndexer from the item names, whose sections getSectionTitle reads back later.
 * getView recycles rows through a ViewHolder and lets the base adapter bind the header for each
 * position.
 */
package com.BrabeRel.Adele.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrabeRel.Adele.CustomClass.PinnedHeader.PinnedHeaderAdapter;
import com.BrabeRel.Adele.CustomClass.PinnedHeader.StringSectionIndexer;
import com.BrabeRel.Adele.R;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderListAdapter extends PinnedHeaderAdapter<MediaItem> {

	private LayoutInflater inflater;
	public ArrayList<MediaItem> items;

	public PinnedHeaderListAdapter(Context context, ArrayList<MediaItem> items, LayoutInflater inflater, boolean animate) {

		this.inflater = inflater;
		updateItems(items);
	}

	/**
	 * Keeps the names in item order so section positions line up with list positions; a null list
	 * gives an empty array.
	 */
	private String[] toNameArray(ArrayList<MediaItem> items) {

		ArrayList<String> names = new ArrayList<String>();
		if(items != null) {
			for(int i = 0; i < items.size(); i++) {
				names.add(items.get(i).getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	public CharSequence getSectionTitle(int sectionIndex) {

		// Each element of getSections() is expected to be a StringSectionIndexer.SectionItem, and
		// the cast fails for any other type.
		StringSectionIndexer.SectionItem item = ((StringSectionIndexer.SectionItem) getSections()[sectionIndex]);
		return item.getTitle();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// A view is inflated only when none is passed in, and the holder kept in its tag saves the
		// lookups when the view is reused.
		if(view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.single_raw_hint, parent, false);
			holder.titleView = view.findViewById(R.id.tv_single_raw);
			holder.countView = view.findViewById(R.id.tv_count);
			holder.headerView = view.findViewById(R.id.header_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MediaItem item = getItem(position);
		holder.titleView.setText(item.getName());

	    bindSectionHeader(holder.headerView, null, position);

		return view;
	}
	
	private static class ViewHolder {

		TextView titleView;
		TextView countView;
		TextView headerView;
	}

	@Override
	public ArrayList<MediaItem> getItems() {
		return items;
	}
	
	public MediaItem getItemAt(int position){
		return getItem(position); 
	}

	@Override
	public boolean matchesFilter(MediaItem item, CharSequence filter) {
		
		// An empty or null filter matches every item, while an item without a name matches no
		// non-empty filter; for example "HEL" matches "Hello" because both sides are lower-cased
		// in the default locale.
		if (TextUtils.isEmpty(filter)) {
			return true;
		}
		String name = item.getName();
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		return name.toLowerCase(Locale.getDefault()).contains(filter.toString().toLowerCase(Locale.getDefault()));
	}

	public void updateItems(ArrayList<MediaItem> items) {
		this.items = items;

		final String[] itemNames = toNameArray(items);
		setSectionIndexer(new StringSectionIndexer(itemNames, true));
	}

}
