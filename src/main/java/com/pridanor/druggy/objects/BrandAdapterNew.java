/*
 * Renders each Brand as a recycled row: a one-character badge whose background colour is a
 * resource named after the company's first character, then the brand title, price, quantity and
 * company. A ViewHolder stored in each row's tag caches its five TextViews, so findViewById runs
 * once per inflated row. The layout's root must be a RelativeLayout.
 */
package com.pridanor.druggy.objects;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.druggy.R;

import java.util.List;

public class BrandAdapterNew extends ArrayAdapter<Brand> {
	private int resource;
	private LayoutInflater inflater;
	private int status;
	private Context context;
	
	public BrandAdapterNew(Context ctx, int resourceId, List<Brand> objects, int s) {
		super(ctx, resourceId, objects);
		this.context = ctx;
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		this.status = s;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        // A new row is inflated and its views are cached in the tag; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
        	convertView = (RelativeLayout)inflater.inflate(resource, null);
        	holder = new ViewHolder();
        	
        	holder.logo = (TextView) convertView.findViewById(R.id.imageview);
        	holder.txtName = (TextView) convertView.findViewById(R.id.brand_name_textview);
        	holder.price = (TextView) convertView.findViewById(R.id.price_textview);
        	holder.qty = (TextView) convertView.findViewById(R.id.qty_textview);
        	holder.company = (TextView) convertView.findViewById(R.id.company_textview);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
		
		Brand brand = getItem(position);
		
		// Uses the first character after trimming, in upper case, e.g. " zeta" gives "Z".
		String company = brand.getCompany().trim().substring(0,1).toUpperCase();
		
		try{
        	// A digit such as "7" parses, so the badge shows 7 and the colour name becomes "A7",
        	// since resource names cannot start with a digit; a letter throws and is used as it
        	// is.
        	Integer.parseInt(company);
        	holder.logo.setText(company);
        	company = "A" + company;
        }
		catch(NumberFormatException n){
        	holder.logo.setText(company);
        }
		// getIdentifier returns 0 when no color of that name exists, and 0 given to
		// setBackgroundResource leaves no background.
		int res = context.getResources().getIdentifier(company, "color", context.getPackageName());
		
		Log.v("COLOR", company+" res = "+res);
		holder.logo.setBackgroundResource(res);
    	holder.company.setText(brand.getCompany());
    	
		holder.txtName.setText("Brand: "+brand.getTitle());
		
		holder.price.setText("Rs. "+brand.getPrice());
		
		holder.qty.setText(brand.getQuantity());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView logo;
    	TextView txtName;
    	TextView company;
    	TextView price;
    	TextView qty;
    }
}
