/*
 * Pairs a system name with a list of maps, each read through its "pk" and "title" keys, and can
 * turn both into one JSON object. Inside this package the simple name System refers to this class,
 * not to java.lang.System.
 */
package com.pridanor.druggy.objects;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class System {
	String _system;
    ArrayList<HashMap<String, String>> _map;
    
    public System() {
    	
	}
	
	public System(String system, ArrayList<HashMap<String, String>> list) {
		this._system = system;
		this._map = list;
	}
	
	public String getSystemName(){
		return this._system;
	}
	
	public void putSystemName(String system){
		this._system = system;
	}
	
	public ArrayList<HashMap<String, String>> getHashMap(){
		return this._map;
	}
	
	public void putHashMap(ArrayList<HashMap<String, String>> list){
		this._map = list;
	}
	
	/**
	 * Builds {"pk": 1, "category": name, "subcategory": [{"pk", "title"}, ...]} with pk always 1.
	 * A map missing a key gives an entry without that key. On JSONException the object built so
	 * far is returned.
	 */
	public JSONObject getJson(){
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("pk", 1);
			jObject.put("category", this._system);	
			ArrayList<HashMap<String, String>> arrayList = this._map;
			JSONObject j;
			JSONArray jArray = new JSONArray();
			for(int i=0;i<arrayList.size();i++){
				j = new JSONObject();
				HashMap<String, String> hm = arrayList.get(i);
				j.put("pk", hm.get("pk"));
				j.put("title", hm.get("title"));
				jArray.put(j);
			}
			jObject.put("subcategory", jArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
}
