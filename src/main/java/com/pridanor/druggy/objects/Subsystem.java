/*
 * Plain data holder for one subsystem: a pk plus title, system and description text, with getters
 * and setters; the no-argument constructor leaves the strings null.
 */
package com.pridanor.druggy.objects;

public class Subsystem {
	String _title, _system, _description;
	int _pk;
	public Subsystem() {
		
	}
	
	public Subsystem(int pk, String title, String system, String description) {
		this._pk = pk;
		this._title = title;
		this._system = system;
		this._description = description;
	}
	
	public int getPk(){
		return this._pk;
	}
	
	public void setPk(int pk){
		this._pk = pk;
	}
	
	public String getTitle(){
		return this._title;
	}
	
	public void setTitle(String title){
		this._title = title;
	}
	
	public String getSystem(){
		return this._system;
	}
	
	public void setSystem(String system){
		this._system = system;
	}
	
	public String getDescription(){
		return this._description;
	}
	
	public void setDescription(String description){
		this._description = description;
	}
}
