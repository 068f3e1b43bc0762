/*
 * Static helpers: a cheap shape check on response text before JSON parsing, and a query for an
 * active or connecting network.
 */
package com.pridanor.druggy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	
	public static boolean isJson(String jsonString){
		if(jsonString==null)
			return false;
		if(jsonString.length()==0)
			return false;
		else{
			// Only the first and second-to-last characters are checked, so "[...]\n" with a
			// trailing newline passes; nothing is parsed here.
			if((jsonString.charAt(0)=='[' && jsonString.charAt(jsonString.length()-2)==']'))
				return true;
			else if((jsonString.charAt(0)=='{' && jsonString.charAt(jsonString.length()-2)=='}'))
				return true;
			else
				return false;
		}	
	}
	
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
