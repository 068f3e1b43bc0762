/*
 * Adapts a list of ExpandListGroup objects for an ExpandableListView. Group rows show the group's
 * title and child rows show each ExpandListChild's title, each in a single TextView from the
 * platform's built-in layouts. Counts, items and texts are read from the groups list on every call
 * rather than cached.
 */
package com.pridanor.druggy.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each group's title with its children's titles beneath it, in the platform's simple rows.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference. Every group needs a non-null item list, since getChildrenCount and
	 * getChildView call into getItems() directly.
	 */
	private ArrayList<ExpandListGroup> groups;

	public ExpandListAdapter(Context ctx, ArrayList<ExpandListGroup> groups) {
		this.inflater = LayoutInflater.from(ctx);
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, not pks, which is why hasStableIds reports false: an id follows
		// the row's place, not its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is reset. The cast holds because this
		// layout's root is a TextView.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) convertView).setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Same reuse as for groups. The cast holds because simple_list_item_1 is a single
		// TextView.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(groups.get(groupPosition).getItems().get(childPosition).getTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
