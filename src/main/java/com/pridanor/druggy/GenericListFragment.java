/*
 * Shows a paged list of entries fetched as JSON from the URL given to newInstance, and reports the
 * pk of a tapped entry to the hosting activity. onActivityCreated reads the URL, adds page 0 and a
 * slash, and runs FetchData. FetchData fills listCategory, builds the adapter and installs the
 * click and scroll listeners. Each scroll that stops near the end increments pageNumber and runs
 * FetchDataEndless, which appends the next page to the same list and refreshes the same adapter.
 * The host must implement GenericFragmentInterface, which onAttach checks, and onDetach cancels
 * both tasks.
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

public class GenericListFragment extends Fragment {
	/**
	 * Holds the last parsed reply. Both fetch tasks write to it, so each new page overwrites the
	 * previous array.
	 */
	private JSONArray list = null;
	public FetchData task ;
	public  Context context;
	public View v = null;
	public Button save ;
	public LinearLayout linHead ;
	public RelativeLayout relative ;
	public ScrollView scroll ;
	public ProgressBar footer, pb ;
	public TextView head ;
	public LinearLayout linDate ;
	public WebView contentText;
	public String heading, dateTime, summary ;
	public String content ; 
	public String url ;
	public String[] tags ;
	public int flag ;
	public String pKey, catPK ;
	public Integer pk ;
	/**
	 * Zero-based page index. It is appended to url with a trailing slash to form each request, and
	 * scrolling moves it forward while a failed page moves it back.
	 */
	private Integer pageNumber = 0 ;
	public LinearLayout noResults ;
	
	/**
	 * Backing list for categoryAdapter. The first page fills it and later pages append to it, so a
	 * row position in the click listener indexes it directly.
	 */
	private List<Generic> listCategory = null;
	private GenericAdapter categoryAdapter = null;
	
	private ListView categoryList = null;
	/**
	 * Stores the base URL in the arguments bundle under the key "URL", which onActivityCreated
	 * reads back before the first fetch.
	 */
	public static GenericListFragment newInstance(String URL){
		GenericListFragment f = new GenericListFragment();
		Bundle bndl = new Bundle(1);
		bndl.putString("URL", URL);
		f.setArguments(bndl);
		return f ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.category_list, null);
		categoryList = (ListView) root.findViewById(R.id.categoryList);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = layoutInflater.inflate(R.layout.footer_view, null, false);
		return root;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listCategory = new ArrayList< Generic>();
		categoryList = (ListView) getView().findViewById(R.id.categoryList);
		pb = (ProgressBar) getView().findViewById(R.id.progress) ;
		pb.setVisibility(View.INVISIBLE);
		noResults = (LinearLayout) getView().findViewById(R.id.linearNoResults) ;
		noResults.setVisibility(View.INVISIBLE);
		context = getActivity().getApplicationContext() ;
		categoryList.removeFooterView(v);
		Bundle bndl = getArguments();
		url = bndl.getString("URL");
		// The first request is for page 0, so a base URL that ends in a slash gets "0/" added.
		task = new FetchData(url+pageNumber.toString()+"/");
		task.execute();
	}
	public FetchDataEndless taskEndless = null ;
	/**
	 * Loads the first page. It shows the spinner, runs a GET off the UI thread, then on the UI
	 * thread parses the reply into listCategory and wires the list's adapter and listeners.
	 */
	private class FetchData extends AsyncTask<String, Integer, String> {
		String URL ;
		
		public FetchData(String URL) {
			this.URL = URL ;
		}

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}
		protected String doInBackground(String... params) {
			RestClient client = new RestClient(URL);

			Log.v("URL", URL);
			publishProgress(0);
			// A refused connection is dropped without a trace, and other failures only print one.
			// In either case the response is still returned below, and the JSON check in
			// onPostExecute decides whether it can be used.
			try {
				client.Execute(RestClient.RequestMethod.GET);
				
			}catch (ConnectException e) {
						}	
			catch (Exception e) {
				e.printStackTrace();
			}
			
			if (isCancelled()) {
				publishProgress(1 );
				return null;} 
			else {
				
				return client.getResponse();
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... errorCode ) {
			switch (errorCode[0]) 
			{
			case 1:
				if (pb != null)
				{
					pb.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(String response) {

			// The no-results panel shows in three cases: a reply that is not JSON (with an alert),
			// no parsed array (with an alert), and an empty array (with no alert).
			if(!Utils.isJson(response)){
				alert("Network Error", "Could not Fetch the data");
				Log.e("jsonFile", "It is not a JSON");
				pb.setVisibility(View.INVISIBLE);
				noResults.setVisibility(View.VISIBLE);
			}
			else
			{
				try {
					list = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (list == null) {
					alert("Error", "Oops!! There is some network problem. Please try again in some time");		
					Log.e("jsonFile", "It is null");
					pb.setVisibility(View.INVISIBLE);
					noResults.setVisibility(View.VISIBLE);
				} 

				else {
					if (list.length() == 0) {
						Log.e("jsonFile", "It is null");
						pb.setVisibility(View.INVISIBLE);
						noResults.setVisibility(View.VISIBLE);
					}

					else {
						try {
							// Each element must have the form {"pk": int, "fields": {"name":
							// string}}. A malformed element ends the loop, but the rows added
							// before it are kept and still shown.
							for (int i = 0; i < list.length(); i++) {
								JSONObject entry = list.getJSONObject(i);
								Integer pk = entry.getInt("pk");
								JSONObject fields = entry
										.getJSONObject("fields");
								String title = fields.getString("name");
								listCategory.add(new Generic(pk, "",
										title, "0"));
							}
						} 
						catch (JSONException e) {
							Log.e("jsonFile", "1:error while parsing json");
						}
							if (isCancelled()) {
								publishProgress(1 );
							} else {
								
								pb.setVisibility(View.INVISIBLE);
								categoryAdapter = new GenericAdapter(context, R.layout.category_template, listCategory,
										0);
								categoryList.setAdapter(categoryAdapter);
								categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long rowId) {
										view.getFocusables(position);
										view.setSelected(true);
										Generic entry = listCategory
												.get(position);
										// Stores the tapped row's pk in the fragment's pk field,
										// then passes it to the listener that onAttach set.
										pk = entry.getPk();
										listener.clickKiyaRe(pk);
									}
								});
								
								categoryList .setOnScrollListener(new AbsListView.OnScrollListener() {
									
									@Override
									public void onScrollStateChanged(AbsListView view,
											int scrollState) {
										// pages hold 20 items; load the next one once the list stops near the end
										if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
											// With pageNumber 0, the next page is requested once
											// the last visible row reaches position 18. After
											// that, pageNumber is 1 and the threshold becomes 38.
											// The increment happens before the fetch, and
											// FetchDataEndless steps it back if the reply is
											// unusable.
											if(view.getLastVisiblePosition()>=pageNumber*20+20-2){
												pageNumber ++ ;
												taskEndless = new FetchDataEndless(url+pageNumber.toString()+"/");
												taskEndless.execute();
										}
								}
									}
									
									@Override
									public void onScroll(AbsListView view, int firstVisibleItem,
											int visibleItemCount, int totalItemCount) {
									}
								});
							}
						}
					}
				}
			}
	}
	/**
	 * Loads one more page without showing the spinner, appends its rows to listCategory and tells
	 * the existing adapter to redraw. It depends on FetchData having already created
	 * categoryAdapter.
	 */
	private class FetchDataEndless extends AsyncTask<String, Void , String>{

		String URL ;
		
		public FetchDataEndless(String URL) {
			this.URL = URL ;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			RestClient client = new RestClient(URL);
			publishProgress();
			try {
				client.Execute(RestClient.RequestMethod.GET);
			} catch (ConnectException e) {
			}	
			catch (Exception e) {
				e.printStackTrace();
			}
			if (isCancelled()) {
				return null;}
			else
				return client.getResponse();
		}
		protected void onProgressUpdate(Void... progress ) {    		
				
	    }
		protected void onPostExecute(String response) {

			// Failures here only hide the spinner and show no alert. pageNumber goes back, so the
			// failed page is asked for again at the next scroll to the end.
			if(!Utils.isJson(response)){
				pb.setVisibility(View.INVISIBLE);
				pageNumber -- ;
			}
			else
			{
				try {
					list = new JSONArray(response);
				} catch (JSONException e1) {
					list = null;
					e1.printStackTrace();
				}

				if (list == null) {
					pb.setVisibility(View.INVISIBLE);
					pageNumber -- ;
				} 
				else {
					// An empty page adds nothing and leaves pageNumber advanced. The threshold
					// then lies beyond the last row, so further scrolling requests no more pages,
					// provided earlier pages held 20 rows each.
					if (list.length() != 0) {
						try {
							for (int i = 0; i < list.length(); i++) {
								JSONObject entry = list.getJSONObject(i);
								Integer pk = entry.getInt("pk");
								JSONObject fields = entry
										.getJSONObject("fields");
								String title = fields.getString("name");
								listCategory.add(new Generic(pk, "",
										title, "0"));
							}
						} 
						catch (JSONException e) {
							Log.e("jsonFile", "error while parsing json");
						}
						// Runs after the rows are appended, so the redraw covers the old and new
						// rows together.
						categoryAdapter.notifyDataSetChanged();
					}}
		}}}
	/**
	 * Callback the host activity must implement. It receives the pk of the tapped row.
	 */
	public interface GenericFragmentInterface
	{
		void clickKiyaRe( int pk);
	}
	private GenericFragmentInterface listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, so a host without the callback is caught before any row can be
		// tapped.
		if (!(activity instanceof GenericFragmentInterface)) {
            throw new ClassCastException(activity.toString()
                    + "must implement CategoryFragment.FromFragmentInterface");
        } else
            listener = (GenericFragmentInterface) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// A fetch that lands once the fragment has left its activity has no view or activity to
		// show in, so both tasks are cancelled here.
		if (task != null)
			task.cancel(true);
		if (taskEndless != null)
			taskEndless.cancel(true);
	}
	/**
	 * Shows a cancelable dialog on the current activity with a single OK button, whose listener
	 * does nothing beyond the dialog's own dismissal.
	 */
	public void alert(String TitleMessage, String ContentMessage) {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		 alertDialog.setTitle(TitleMessage);
		 alertDialog.setCancelable(true);
		 alertDialog.setMessage(ContentMessage);
		 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {}});
		 alertDialog.show();
}
}
