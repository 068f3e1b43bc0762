/*
 * Plain data holder for one brand: a pk, title, generic, company, type, composition, price,
 * quantity and strength, all as text, plus two flags. The fields are package-private, so classes
 * in this package can read them directly as well as through the getters and setters. The
 * no-argument constructor leaves the strings null and both flags false.
 */
package com.pridanor.druggy.objects;

public class Brand {
	String _title, _generic, _company, _type, _composition, _price, _quantity, _strength;
	boolean _newly_launched = false, _is_client = false;
	int _pk;
	public Brand() {
		
	}
	
	/**
	 * Price, quantity and strength stay as text, so callers format them; BrandAdapterNew, for
	 * example, puts "Rs. " before the price.
	 */
	public Brand(int pk, String title, String generic, String company, String type, String composition, String price, String quantity, String strength, boolean newly_launched, boolean is_client) {
		this._pk = pk;
		this._title = title;
		this._generic = generic;
		this._company = company;
		this._type = type;
		this._composition = composition;
		this._price = price;
		this._quantity = quantity;
		this._strength = strength;
		this._newly_launched = newly_launched;
		this._is_client = is_client;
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
	
	public String getGeneric(){
		return this._generic;
	}
	
	public void setGeneric(String generic){
		this._generic = generic;
	}
	
	public String getCompany(){
		return this._company;
	}
	
	public void setCompany(String company){
		this._company = company;
	}
	
	public String getType(){
		return this._type;
	}
	
	public void setType(String type){
		this._type = type;
	}
	
	public String getComposition(){
		return this._composition;
	}
	
	public void setComposition(String composition){
		this._composition = composition;
	}
	
	public String getPrice(){
		return this._price;
	}
	
	public void setPrice(String price){
		this._price = price;
	}
	
	public String getQuantity(){
		return this._quantity;
	}
	
	public void setQuantity(String quantity){
		this._quantity = quantity;
	}
	
	public String getStrength(){
		return this._strength;
	}
	
	public void setStrength(String strength){
		this._strength = strength;
	}
	
	public boolean getNewlyLaunched(){
		return this._newly_launched;
	}
	
	public void setNewlyLaunched(boolean newLaunched){
		this._newly_launched = newLaunched;
	}
	
	public boolean getIsClient(){
		return this._is_client;
	}
	
	public void setIsClient(boolean isClient){
		this._is_client = isClient;
	}
}
