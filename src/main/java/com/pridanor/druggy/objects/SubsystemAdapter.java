/*
 * ArrayAdapter over Subsystem items that only stores the layout, inflater and status; without its
 * own getView, ArrayAdapter fills the layout with each item's toString().
 */
package com.pridanor.druggy.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

public class SubsystemAdapter extends ArrayAdapter<Subsystem> {
	private int resource;
	private LayoutInflater inflater;
	private int status;
	
	public SubsystemAdapter(Context ctx, int resourceId, List<Subsystem> objects, int s) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		this.status = s;
	}
}
