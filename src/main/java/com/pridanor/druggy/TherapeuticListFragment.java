/*
 * Shows a paged list of names fetched as JSON from the URL passed in the arguments, adding the
 * page index and "/" to it. FetchData loads page 0 when the activity is created, builds the
 * adapter and installs the click and scroll listeners. Scrolling near the end starts
 * FetchDataEndless for the next page, which appends to the same listCategory and refreshes the
 * adapter. The tasks share pageNumber, list, listCategory and the adapter. A click passes the
 * row's pk to the host activity, which onAttach requires to implement
 * TherapeuticFragmentInterface.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridanor.druggy.objects.Generic;
import com.pridanor.druggy.objects.GenericAdapter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TherapeuticListFragment  extends Fragment {
	/**
	 * Set in onAttach; the row click listener reports the selected pk through it.
	 */
	private TherapeuticFragmentInterface listener;
	
	public View v = null;
	
	public String url;
	public String dateTime;
    public TextView head;
    public String[] tags;
    public WebView contentText;
    public ScrollView scroll;
    public int flag;
    public LinearLayout noResults;
    public ProgressBar pb;
    public ProgressBar footer;
    public Button save;
    public LinearLayout linHead;
    public LinearLayout linDate;
    public RelativeLayout relative;
    
    /**
     * Holds the last parsed page only; each task overwrites it before reading it.
     */
    private JSONArray list = null;
	/**
	 * Page index appended to url; the scroll listener advances it and a failed endless fetch moves
	 * it back.
	 */
	private Integer pageNumber = 0;
	
    
    public String heading;
    public String pKey;
    public String summary;
    public String content;
    public Integer pk;
    
	/**
	 * Grows across pages; the adapter wraps this same list, so rows appended later appear after
	 * notifyDataSetChanged.
	 */
	private List<Generic> listCategory = null;
	private GenericAdapter categoryAdapter = null;
	private ListView categoryList = null;
	public String catPK;
	public Context context;

	/**
	 * The base URL is stored under "URL" and must end so that appending the page and "/" forms a
	 * request, e.g. a base ending in "/list/" gives "/list/0/" for the first page.
	 */
	public static TherapeuticListFragment newInstance(String URL) {
		TherapeuticListFragment f = new TherapeuticListFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("URL", URL);
		f.setArguments(bdl);
        return f;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.category_list, null);
		return v;
	}
    
    @Override public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The instance survives a configuration change, but this method still runs again, so the
    	// list and page counter below are reset and page 0 is fetched anew.
    	setRetainInstance(true);

   		listCategory = new ArrayList<Generic>();
   		pageNumber = 0;
		
    	categoryList = (ListView)getView().findViewById(R.id.categoryList);
    	
    	pb = (ProgressBar)getView().findViewById(R.id.progress);
    	pb.setVisibility(View.INVISIBLE);
    	noResults = (LinearLayout) getView().findViewById(R.id.linearNoResults);
    	noResults.setVisibility(View.INVISIBLE);
    	
    	// The adapter is built with the application context rather than the activity.
    	context = getActivity().getApplicationContext();
    	url = getArguments().getString("URL");
    	// The first request always asks for page 0, also when a retained instance is re-created.
    	task = new FetchData(url+pageNumber.toString()+"/");
		task.execute();
	}
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity without the interface fails at once with ClassCastException.
		if (activity instanceof TherapeuticFragmentInterface) {
			listener = (TherapeuticFragmentInterface) activity;
		} else
			throw new ClassCastException(activity.toString()
					+ "must implement CategoryFragment.FromFragmentInterface");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A fetch that lands once the fragment has left its activity has no view or activity to
		// show in, so both tasks are cancelled here; a re-attached instance fetches again.
		if(task!=null)
			task.cancel(true);
		if(taskEndless!=null)
			taskEndless.cancel(true);
	}
    
	public interface TherapeuticFragmentInterface {
		public void therapeuticClickKiyaRe(int pk);

	}
	
	/**
	 * Both tasks are kept in fields so that onDetach can cancel them.
	 */
	public FetchData task;
	public FetchDataEndless taskEndless = null;

	
	/**
	 * Loads the first page with the spinner visible and, on success, builds the adapter and the
	 * row listeners.
	 */
	private class FetchData extends AsyncTask<String, Integer, String> {
		String URL;
		public FetchData(String url) {
			this.URL=url;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);

		}
        
		
		@Override
		protected String doInBackground(String... urls) {
			RestClient client = new RestClient(URL);
			// Only code 1 has an effect in onProgressUpdate, so 0 changes nothing on screen.
			publishProgress(0);
			
			// Both catches fall through, so whatever getResponse then holds reaches onPostExecute,
			// where Utils.isJson decides between the error path and parsing.
			try {
				client.Execute(RestClient.RequestMethod.GET);
			}
			catch(ConnectException e){
				
			}
			catch(Exception e){
				e.printStackTrace();
			}

			if(isCancelled()){
				publishProgress(1);
				return null;
			}
			else
			return client.getResponse();
		}
		
		@Override
		protected void onProgressUpdate(Integer... errorCode){
			// Code 1 hides the spinner; any other code is ignored.
			switch(errorCode[0]){
				case 1: if(pb!=null)
							pb.setVisibility(View.INVISIBLE);
						break;
			}
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String response){
			// A null or non-JSON response shows an alert and the no-results panel instead of a
			// list.
			if(!Utils.isJson(response)){
				alert("Network Error", "Could not Fetch the data");
				noResults.setVisibility(View.VISIBLE);
				pb.setVisibility(View.INVISIBLE);
			}
			else{
				
				try {
					// On JSONException list keeps its previous value; on the first fetch that is
					// the initial null, which the next check reports as an error.
					list = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				if(list==null){
					alert("Error", "Oops!! There is some network problem. Please try again in some time");
					noResults.setVisibility(View.VISIBLE);
					pb.setVisibility(View.INVISIBLE);
				}
				else if(list.length()==0){
					Log.e("jsonFile","It is null");
					noResults.setVisibility(View.VISIBLE);
					pb.setVisibility(View.INVISIBLE);
				}
				else{
					try {
						// Each element must look like {"pk": int, "fields": {"name": string}}; a
						// parse error ends the loop but keeps the rows added before it.
						for (int i = 0; i < list.length(); i++) {
							JSONObject c = list.getJSONObject(i);
		
							Integer pk = c.getInt("pk");
						
							JSONObject f = c.getJSONObject("fields");
							
							String title = f.getString("name");
							
							Generic category =new Generic(pk, "", title, "0");
							listCategory.add(category);	
						}
					} catch (JSONException e) {
						Log.e("jsonFile", "1:error while parsing json");
					}
					if(isCancelled()){
						publishProgress(1);
					}
					else{
						pb.setVisibility(View.INVISIBLE);
						
						// Status 0 and the row layout go to GenericAdapter, which only reads the
						// title of each row.
						categoryAdapter = new GenericAdapter(context,R.layout.category_template,listCategory,0);
						categoryList.setAdapter(categoryAdapter);
						
						categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
								itemClicked.getFocusables(position);
								itemClicked.setSelected(true);	

								Generic category = listCategory.get(position);
								// This assigns the fragment's pk field, which is then passed to
								// the host.
								pk = category.getPk();	
								listener.therapeuticClickKiyaRe(pk);

							}
			
						});
						
						//---endless scrolling---
						categoryList.setOnScrollListener(new AbsListView.OnScrollListener(){
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState){
							// The check assumes 20 rows per page: on page
							// 0 it fires once the last visible position reaches 18, on page 1 once
							// it reaches 38.
							if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
							if(view.getLastVisiblePosition() >= pageNumber*20+20-2){
							// The counter advances before the request, and goes back if it fails.
							pageNumber=pageNumber+1;
							// The next page's request is built the same way as the first, e.g.
							// page 1 gives url + "1/".
							taskEndless = new FetchDataEndless(url+pageNumber.toString()+"/");
							taskEndless.execute();
							}}}
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
							}
							});
					}
				}
			}
		}
	}
	
	/**
	 * Loads later pages without a spinner or alert and appends them to the rows already shown.
	 */
	private class FetchDataEndless extends AsyncTask<String, Void, String> {
		String URL;
		public FetchDataEndless(String url) {
			this.URL=url;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
        
		
		@Override
		protected String doInBackground(String... urls) {
			RestClient client = new RestClient(URL);
			// With no arguments and an empty onProgressUpdate, this call has no visible effect.
			publishProgress();
			
			try {
				client.Execute(RestClient.RequestMethod.GET);
			}
			catch(ConnectException e){
				
			}
			catch(Exception e){
				e.printStackTrace();
			}

			if(isCancelled()){
				return null;
			}
			else
			return client.getResponse();
		}
		
		@Override
		protected void onProgressUpdate(Void... errorCode){

		}
		
		@Override
		protected void onPostExecute(String response){
			// Undoing the increment makes the next idle scroll request the same page again: page 1
			// failing sets the counter back to 0, and reaching position 18 asks for page 1 once
			// more.
			if(!Utils.isJson(response)){
				pb.setVisibility(ProgressBar.INVISIBLE);
				pageNumber=pageNumber-1;
			}
			else{
				
				try {
					list = new JSONArray(response);
				} catch (JSONException e1) {
					// Cleared explicitly so that a bad body is caught below instead of
					// re-appending the previous page.
					list = null;
					e1.printStackTrace();
				}
				
				if(list==null){
					pb.setVisibility(ProgressBar.INVISIBLE);
					pageNumber=pageNumber-1;
				}
				else if(list.length()!=0){
					try {
						for (int i = 0; i < list.length(); i++) {
							JSONObject c = list.getJSONObject(i);
		
							Integer pk = c.getInt("pk");
							
							JSONObject f = c.getJSONObject("fields");
							
							String title = f.getString("name");
							
							Generic category =new Generic(pk, "", title, "0");
							listCategory.add(category);	
						}
					} catch (JSONException e) {
						Log.e("jsonFile", "error while parsing json");
					}
					
					// The adapter wraps listCategory, so this redraws the list with the rows just
					// appended.
					categoryAdapter.notifyDataSetChanged();
				}
			}
		}
	}

    /**
     * Needs an attached activity for the builder; the OK button only closes the dialog.
     */
    public void alert(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);
		
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		alertDialog.show();
	}
	
}
