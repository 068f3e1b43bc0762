/*
 * Renders each Company as a recycled row, with a badge coloured by the first character of its
 * title followed by the full title. A ViewHolder kept in the row's tag caches the two TextViews,
 * so lookups run only when a row is first inflated. The layout's root must be a RelativeLayout
 * that contains the imageview and company_name_textview ids.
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

public class CompanyAdapter extends ArrayAdapter<Company> {
	private int resource;
	private LayoutInflater inflater;
	private int status;
	private Context context;
	
	public CompanyAdapter(Context ctx, int resourceId, List<Company> objects, int s) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		this.status = s;
		this.context = ctx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        // A null convertView means a new row, so it is inflated and its holder is stored;
        // otherwise the cached holder is reused.
        if (convertView == null) {
        	convertView = (RelativeLayout)inflater.inflate(resource, null);
        	holder = new ViewHolder();
        	
        	holder.logo = (TextView) convertView.findViewById(R.id.imageview);
        	holder.txtName = (TextView) convertView.findViewById(R.id.company_name_textview);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        Company company = getItem(position);
        
        // Takes the first non-space character in upper case, e.g. "  delta labs" gives "D".
        String companyName = company.getTitle().trim().substring(0,1).toUpperCase();
        
        try{
        	// A leading digit such as "3" becomes the colour name "A3", since resource names
        	// cannot start with a digit; the badge text stays "3".
        	Integer.parseInt(companyName);
        	holder.logo.setText(companyName);
        	companyName = "A"+companyName;
        }
        catch(NumberFormatException n){
        	holder.logo.setText(companyName);
        }
        
        // Returns 0 when no color of that name exists, which leaves the badge with no background.
        int res = context.getResources().getIdentifier(companyName, "color", context.getPackageName());
        
        holder.logo.setBackgroundResource(res);        
		holder.txtName.setText(company.getTitle());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView logo;
    	TextView txtName;
    }
}
