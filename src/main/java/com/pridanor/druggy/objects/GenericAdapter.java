/*
 * Renders each Generic as a newly inflated row per call, putting its title in R.id.category; the
 * layout's root must be a RelativeLayout. TherapeuticListFragment uses it over a list that keeps
 * growing.
 */
package com.pridanor.druggy.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.druggy.R;

import java.util.List;

public class GenericAdapter extends ArrayAdapter<Generic> {
	private int resource;
	private LayoutInflater inflater;
	private int status;
	
	public GenericAdapter(Context ctx, int resourceId, List<Generic> objects, int s) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		this.status = s;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		RelativeLayout categoryView;
		categoryView = (RelativeLayout)inflater.inflate(resource, null);
		Generic category = getItem(position);
		
		TextView txtName = (TextView) categoryView.findViewById(R.id.category);
		txtName.setText(category.getTitle());
		
		return categoryView;
	}
}
