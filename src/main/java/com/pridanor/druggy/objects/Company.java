/*
 * Plain data holder for one company: a pk and text fields for title, website, contact, address and
 * email. The fields are package-private and have matching getters and setters. The no-argument
 * constructor leaves every string null.
 */
package com.pridanor.druggy.objects;

public class Company {
	String _title, _website, _contact, _address, _email;
	int _pk;
	public Company() {
		
	}
	
	public Company(int pk, String title, String website, String contact, String address, String email) {
		this._pk = pk;
		this._title = title;
		this._website = website;
		this._contact = contact;
		this._address = address;
		this._email = email;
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
	
	public String getWebsite(){
		return this._website;
	}
	
	public void setWebsite(String website){
		this._website = website;
	}
	
	public String getContact(){
		return this._contact;
	}
	
	public void setContact(String contact){
		this._contact = contact;
	}
	
	public String getAddress(){
		return this._address;
	}
	
	public void setAddress(String address){
		this._address = address;
	}
	
	public String getEmail(){
		return this._email;
	}
	
	public void setEmail(String email){
		this._email = email;
	}
}
