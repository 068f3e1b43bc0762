package com.pridanor.druggy.objects;

import java.util.ArrayList;

/**
 * One group of an expandable list: a pk kept as a string, a title and its child rows.
 */
public class ExpandListGroup {
	String _pk, _title;
	ArrayList<ExpandListChild> _items;

	public void setPk(String pk){
		this._pk = pk;
	}

	public String getTitle(){
		return this._title;
	}

	public void setTitle(String title){
		this._title = title;
	}

	public ArrayList<ExpandListChild> getItems(){
		return this._items;
	}

	public void setItems(ArrayList<ExpandListChild> items){
		this._items = items;
	}
}
