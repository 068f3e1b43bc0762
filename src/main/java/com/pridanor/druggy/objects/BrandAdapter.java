/*
 * Renders each Brand as a row from the given layout, showing its title and company. getView
 * inflates a fresh row on every call and never reuses convertView. The layout must contain
 * TextViews with ids brandName and companyName.
 */
package com.pridanor.druggy.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.druggy.R;

import java.util.List;

public class BrandAdapter extends ArrayAdapter<Brand> {
	private int resource;
	private LayoutInflater inflater;
	private int status;
	
	public BrandAdapter(Context ctx, int resourceId, List<Brand> objects, int s) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		this.status = s;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		LinearLayout brandView;
		brandView = (LinearLayout)inflater.inflate(resource, null);
		Brand brand = getItem(position);
		
		TextView txtName = (TextView) brandView.findViewById(R.id.brandName);
		txtName.setText(brand.getTitle());
		
		TextView company = (TextView) brandView.findViewById(R.id.companyName);
		company.setText(brand.getCompany());
		return brandView;
	}
}
