/*
 * Fetches a JSON array of subsystems from the URL given to newInstance, groups consecutive entries
 * that share a system name, and shows them in an ExpandableListView, one group per system with its
 * subsystems as children. onAttach captures the host as the callback listener, and
 * onActivityCreated reads the URL argument and starts FetchData. onPostExecute parses the response
 * into System objects, turns them back into JSON with getJson and hands that to SetStandardGroups,
 * which builds the groups for the adapter. Tapping a child sends its pk to subsystemClickKiyaRe,
 * and onDetach cancels a fetch still running.
 */
package com.pridanor.druggy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridanor.druggy.objects.ExpandListAdapter;
import com.pridanor.druggy.objects.ExpandListChild;
import com.pridanor.druggy.objects.ExpandListGroup;
import com.pridanor.druggy.objects.System;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsystemListFragment extends Fragment{
	
	private ArrayList<ExpandListGroup> expListItems;
	private ExpandableListView expandList;
	public ArrayList<ExpandListGroup> groupList; 
	private ExpandListAdapter expAdapter;
	public Integer pk;
	public FetchData task;
	public String[] tags;
	private JSONArray list = null;
	public ProgressBar pb;
	public String url;
	public String catPK;
	public String heading;
	public String content; 
	public String dateTime;
	public String summary;
	public int flag;
	public RelativeLayout relative;
	public TextView head;
	public Button save;
	public ScrollView scroll;
	public LinearLayout linDate;
	public LinearLayout linHead;
	public WebView contentText;
	public String pKey;
	SubsystemFragmentInterface listener;
	public Context context;

	/**
	 * The URL goes into the arguments bundle so that it survives recreation; onActivityCreated
	 * reads it back under the same "URL" key.
	 */
	public static SubsystemListFragment newInstance(String URL) {
		SubsystemListFragment f = new SubsystemListFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("URL", URL);
		f.setArguments(bdl);
		return f;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root gets no layout params from the
		// container.
		return inflater.inflate(R.layout.pharma, null);
	}
	public interface SubsystemFragmentInterface{
		public void subsystemClickKiyaRe(int s);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance survives configuration changes, but onActivityCreated runs again for
		// each new activity and starts a fresh fetch each time.
		setRetainInstance(true);
		context = getActivity().getApplicationContext();
		pb = (ProgressBar) getView().findViewById(R.id.progress);
		url=getArguments().getString("URL");
		task=new FetchData(url);
		task.execute();

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that container activity implement the callback interface
		try{
			listener=(SubsystemFragmentInterface)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + "must implement CategoryFragment.FromFragmentInterface");
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// A fetch that lands once the fragment has left its activity has no view or activity to
		// show in, so it is cancelled here; a re-attached instance fetches again.
		if(task!=null){
			task.cancel(true);
		}
	}

	/**
	 * Expects each element to carry pk, category and a subcategory array of pk/title objects, so
	 * System.getJson must produce that shape. It also replaces the groupList field, which the
	 * child-click listener reads. On a JSONException parsing stops and the groups built so far are
	 * returned; if the third element is malformed, two groups come back.
	 */
	public ArrayList<ExpandListGroup> SetStandardGroups(JSONArray jsonArray){
		groupList = new ArrayList< ExpandListGroup>();
		try{
			for(int i=0;i<jsonArray.length();i++){
				ExpandListGroup group = new ExpandListGroup();
				JSONObject jObject = jsonArray.getJSONObject(i);
				int pk = jObject.getInt("pk");
				group.setPk(Integer.toString(pk));
				group.setTitle(jObject.getString("category"));
				JSONArray jArray = jObject.getJSONArray("subcategory");
				ArrayList<ExpandListChild> childList = new ArrayList<ExpandListChild>();
				for(int j=0;j<jArray.length();j++){
					JSONObject jO = jArray.getJSONObject(j);
					int pkChild = jO.getInt("pk");
					ExpandListChild child = new ExpandListChild();
					child.setPk(Integer.toString(pkChild));
					child.setTitle(jO.getString("title"));
					childList.add(child);
				}
				group.setItems(childList);
				groupList.add(group);
			}
		}catch(JSONException e){
			Log.e("jsonFile", "error while parsing json");
		}
		return groupList;
	}
	
	/**
	 * Gets its URL through the constructor; the execute varargs are unused. Progress value 1 hides
	 * the progress bar, and any other value does nothing.
	 */
	private class FetchData extends AsyncTask<String, Integer, String>{

		String URL;
		public FetchData(String url) {
			URL = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... arg0) {

			RestClient client = new RestClient(URL);
			publishProgress(0);
			try {
				// Connection and other failures are swallowed here, so getResponse returns
				// whatever the client holds and onPostExecute decides from that whether the fetch
				// succeeded.
				client.Execute(RestClient.RequestMethod.GET);

			} catch(ConnectException e){
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(isCancelled()){
				publishProgress(1);
				return null;
			}
			return client.getResponse();
		}

		@Override
		protected void onProgressUpdate(Integer... errorCode){

			switch(errorCode[0]){
			case 1: if(pb!=null){
				pb.setVisibility(View.INVISIBLE);
			}
			break;

			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String response) {
			// A non-JSON response, which includes a failed request, ends with an alert and a
			// hidden progress bar.
			if(!Utils.isJson(response)){
				alert("Network Error", "Could not Fetch the data");
				pb.setVisibility(View.INVISIBLE);
			}
			else{
				try {
					// On a parse failure list keeps its earlier value, which is null on a first
					// fetch and leads to the error alert below.
					list = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(list==null){
					alert("Error", "Oops!! There is some network problem. Please try " +
							"again in some time");
					pb.setVisibility(View.INVISIBLE);
				}
				else{
					// An empty array only hides the progress bar; no message is shown.
					if(list.length()==0){
						Log.e("jsonFile", "It is null");
						pb.setVisibility(View.INVISIBLE);
					}
					else{
						// Group consecutive subsystems that belong to the same system
						ArrayList<System> systemArrayList = new ArrayList<System>();
						try{
							for(int i=0;i<list.length();i++){
								JSONObject l = list.getJSONObject(i);
								Integer pk = l.getInt("pk");
								JSONObject field = l.getJSONObject("fields");
								String title = field.getString("name");
								JSONArray j = field.getJSONArray("system");
								// Only the first system named for a subsystem is used for
								// grouping.
								String system = j.getString(0);
								// Only the last group is compared, ignoring case, so systems A, a,
								// B, A yield three groups: A with two subsystems, B with one and A
								// again with one.
								if(systemArrayList.size()==0){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("pk", Integer.toString(pk));
									map.put("title", title);
									ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
									al.add(map);
									systemArrayList.add(new System(system,al));
								}
								else{
									System sys = systemArrayList.get(systemArrayList.size()-1);
									String compareString = sys.getSystemName();
									if(compareString.equalsIgnoreCase(system)){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("pk", Integer.toString(pk));
										map.put("title", title);
										ArrayList<HashMap<String, String>> al = sys.getHashMap();
										al.add(map);
										sys.putHashMap(al);
									}
									else{
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("pk", Integer.toString(pk));
										map.put("title", title);
										ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
										al.add(map);
										systemArrayList.add(new System(system,al));
									}
								}
							}
						}catch(JSONException e){
							// Parsing stops at the first bad element, but the systems gathered so
							// far are still shown.
							Log.e("jsonFile", "1:error while parsing json");
						}
						if(isCancelled()){
							publishProgress(1);
							return;
						}
						JSONArray jArray = new JSONArray();
						for(int i=0;i<systemArrayList.size();i++){
							jArray.put(systemArrayList.get(i).getJson());
						}
						// Building the list needs the fragment's view, which the cancel check
						// above guards against once the fragment has detached.
						expandList = (ExpandableListView) getView().findViewById(R.id.ExpList);
						expListItems = SetStandardGroups(jArray);
						expAdapter = new ExpandListAdapter(context, expListItems);
						expandList.setAdapter(expAdapter);
						expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
								// groupList is the same list the adapter was given, so group and
								// child positions line up with what is shown.
								ExpandListGroup groupclicked = groupList.get(groupPosition);
								ArrayList<ExpandListChild> childClicked = groupclicked.getItems();
								String pk = childClicked.get(childPosition).getPk();
								// The child pk was made by Integer.toString, so parsing it back
								// gives the server's integer key.
								listener.subsystemClickKiyaRe(Integer.parseInt(pk));
								return true;
							}
						});
						pb.setVisibility(View.INVISIBLE);
					}
				}
			}

		}
	}
	public void alert(String title, String message){
		// Uses the host activity, since a dialog needs a window context rather than the stored
		// application context.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton ("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
}
