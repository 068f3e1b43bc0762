package com.pridanor.druggy.objects;

/**
 * One child row of an expandable list: a pk kept as a string and a title.
 */
public class ExpandListChild {
	String _pk, _title;

	public String getPk(){
		return this._pk;
	}

	public void setPk(String pk){
		this._pk = pk;
	}

	public String getTitle(){
		return this._title;
	}

	public void setTitle(String title){
		this._title = title;
	}
}
