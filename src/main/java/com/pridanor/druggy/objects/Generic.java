/*
 * Holds the pk, slug and title of one list entry; the constructor's fourth argument is not kept in
 * any field.
 */
package com.pridanor.druggy.objects;

public class Generic {
	String _slug, _title;
	int _pk;
	public Generic() {
		
	}
	
	public Generic(int pk, String slug, String title, String notification) {
		this._pk = pk;
		this._slug = slug;
		this._title = title;
	}
	
	public int getPk(){
		return this._pk;
	}
	
	public void setPk(int pk){
		this._pk = pk;
	}
	
	public String getSlug(){
		return this._slug;
	}
	
	public void setSlug(String slug){
		this._slug = slug;
	}
	
	public String getTitle(){
		return this._title;
	}
	
	public void setTitle(String title){
		this._title = title;
	}
}
