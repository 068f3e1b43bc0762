/*
 * Shows a two-level expandable list of pharmacological categories read from a bundled raw JSON
 * resource, and reports the pk of a tapped subcategory to the host activity. onAttach stores the
 * activity as the listener and throws if it lacks the callback interface. onActivityCreated then
 * builds the groups with SetStandardGroups and attaches the adapter and the child-click handler.
 * The parser expects an array of objects, each with pk, category and a subcategory array of
 * pk/title objects, and it title-cases every name. Parse errors are only logged, and the groups
 * finished before the error are still returned.
 */
package com.pridanor.druggy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pridanor.druggy.objects.ExpandListAdapter;
import com.pridanor.druggy.objects.ExpandListChild;
import com.pridanor.druggy.objects.ExpandListGroup;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PharmacologicalFragment extends Fragment{
	private PharmaFragmentInterface listener;
    /**
     * Sends the subcategory pk as a string, as it was stored when parsed.
     */
    public interface PharmaFragmentInterface {
    	
    	public void bachchaClickKiyaRe(String pk);
	}
    
    /**
     * This is the same list object the adapter receives through expListItems. The click handler
     * indexes into it by groupPosition, so the two stay in step.
     */
    public ArrayList<ExpandListGroup> groupList;
    public int click=0;
	public Context context;
	private ProgressBar pb;
	

	private ExpandableListView expandList;
	private ArrayList<ExpandListGroup> expListItems;
	private ExpandListAdapter expAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.pharma, null);
		
		return v;
	}

		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is usable here because onActivityCreated runs after onCreateView has returned
		// the inflated layout.
		context = getActivity().getApplicationContext();
		pb = (ProgressBar) getView().findViewById(R.id.progress);
        // The list below loads synchronously from a local resource, and nothing in this class
        // shows the progress bar again.
        pb.setVisibility(View.INVISIBLE);
        
        // Load and display expandable list view items
		expandList = (ExpandableListView) getView().findViewById(R.id.ExpList);
		expListItems = SetStandardGroups();
		expAdapter = new ExpandListAdapter(context , expListItems);
		expandList.setAdapter(expAdapter);

		
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	@Override
            public boolean onChildClick(ExpandableListView parent,
                                View v, int groupPosition, int childPosition, final long id) {
            	ExpandListGroup groupclicked = groupList.get(groupPosition);
    			ArrayList<ExpandListChild> childClicked = groupclicked.getItems();
            	String pk = childClicked.get(childPosition).getPk();
            	listener.bachchaClickKiyaRe(pk);
            	// Returning true marks the click as handled.
            	return true;
                }
            
        	});

	}
	
	
	 @Override
	 public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        if (!(activity instanceof PharmaFragmentInterface)) {
            throw new ClassCastException(activity.toString() + "must implement CategoryFragment.FromFragmentInterface");
        }
        listener = (PharmaFragmentInterface) activity;
    }
	
	 
	 public ArrayList<ExpandListGroup> SetStandardGroups()
	 {
		 groupList = new ArrayList<ExpandListGroup>();
		 
			int resId = getResources().getIdentifier("pharmacological","raw", context.getPackageName()); // get resource int value from the file 
			
			String jsonLine = "";
			
					 
			try {
				BufferedReader jsonReader = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId)));
				StringBuilder jsonBuilder = new StringBuilder();
				// readLine strips line terminators, so a newline is added back after each line
				// before the text is tokenized.
				while ((jsonLine = jsonReader.readLine())!= null) {
				    jsonBuilder.append(jsonLine).append("\n");
				}
				jsonReader.close();
				
				 JSONTokener tokener = new JSONTokener(jsonBuilder.toString());
				 // The top-level value must be a JSON array. Anything else throws JSONException,
				 // and an empty list is returned.
				 JSONArray jsonArray = new JSONArray(tokener);
				
				   for(int i=0; i < jsonArray.length(); i++) {
					   ExpandListGroup group = new ExpandListGroup();
					   JSONObject jObject = jsonArray.getJSONObject(i);
					   
					   // The numeric pk is stored as text, so 5 becomes "5".
					   group.setPk(Integer.toString(jObject.getInt("pk")));
					   
					   String title = jObject.getString("category");
					   //capitalize the first letter of each word
					   char[] ctitle = title.toLowerCase().toCharArray();
						
					   // For example, "ANTI INFECTIVE agents" becomes "Anti Infective Agents".
					   // Only a space starts a new word, so "beta-blockers" becomes
					   // "Beta-blockers". An empty title stays empty, and a trailing space is kept.
					   for(int x=0;x<ctitle.length;x++){
							if(x==0)  ctitle[x]=Character.toUpperCase(ctitle[x]);
							if(ctitle[x]==' ' && x+1<ctitle.length) ctitle[x+1]=Character.toUpperCase(ctitle[x+1]);
							}
					   title = new String(ctitle);
					   group.setTitle(title);
					   
					   // A group without a "subcategory" array throws here. That aborts every
					   // later group, but the groups already added to groupList are kept.
					   JSONArray jArray = jObject.getJSONArray("subcategory");
					   
				       ArrayList<ExpandListChild> childList = new ArrayList<ExpandListChild>();

				       for(int j= 0; j<jArray.length(); j++) {
				       JSONObject jO = jArray.getJSONObject(j);
				       
				       int pkChild = jO.getInt("pk");
				       ExpandListChild child = new ExpandListChild();
				       
				       child.setPk(Integer.toString(pkChild));
				       
				       String category= jO.getString("title");
						 //capitalize the first letter of each word
						 char[] cCategory= category.toLowerCase().toCharArray();
							// This applies the same space-only capitalisation rule to each
							// subcategory title.
							for(int x=0;x<cCategory.length;x++){
								if(x==0)  cCategory[x]=Character.toUpperCase(cCategory[x]);
								if(cCategory[x]==' ' && x+1<cCategory.length) cCategory[x+1]=Character.toUpperCase(cCategory[x+1]);
								}
							category = new String(cCategory);
				       child.setTitle(category);
				       childList.add(child);
				       }
				       group.setItems(childList);
				       groupList.add(group);

				   }
				   
			}
			catch(FileNotFoundException e)
			{
				// FileNotFoundException extends IOException, so it must be caught before the
				// IOException clause, or Java rejects it as unreachable.
				Log.e("jsonFile", "file not found");
			}
			catch(IOException e)
			{
				Log.e("jsonFile", "ioerror");
			}
			catch(JSONException e)
			{
				Log.e("jsonFile", "error while parsing json");
			}
		 
		 return groupList;
		 
	 }
}
