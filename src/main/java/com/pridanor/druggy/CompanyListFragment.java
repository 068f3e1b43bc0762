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

import com.pridanor.druggy.objects.Company;
import com.pridanor.druggy.objects.CompanyAdapter;

import java.net.ConnectException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a paged list of companies fetched from the URL given to
 * newInstance, loading further pages as the user scrolls to the end.
 */
public class CompanyListFragment extends Fragment {

	public String catPK;
	public String content;
	public String dateTime;
	public String pKey;
	public String summary;
	public String[] tags;
	public int flag;
	public Button save;
	public String heading;
	CompanyFragmentInterface listener;
	public Context context;
	public ProgressBar pb;
	public LinearLayout noResults;
	public LinearLayout linHead;
	public LinearLayout linDate;
	public FetchData task;
	public FetchDataEndless taskEndless = null;
	public String url;
	private JSONArray list = null;
	public Integer pk;
	public Integer pageNumber = 0;

	private ArrayList<Company> listCompany = null;
	private CompanyAdapter companyAdapter = null;
	private ListView companyList = null;
	public ScrollView scroll;
	public RelativeLayout relative;
	public WebView contentText;
	public TextView head;

	/**
	 * Creates and instance of the fragment
	 * 
	 * @param URL
	 *            the api URL to fetch from; the page number and "/" are
	 *            appended to it
	 * @return the new fragment
	 */
	public static CompanyListFragment newInstance(String URL) {
		CompanyListFragment f = new CompanyListFragment();
		Bundle bdl = new Bundle(1);
		// The URL travels in the arguments bundle, and onActivityCreated reads it back.
		bdl.putString("URL", URL);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listCompany is created before the first fetch, and both tasks append to this one list.
		listCompany = new ArrayList<Company>();
		companyList = (ListView) getView().findViewById(R.id.categoryList);
		pb = (ProgressBar) getView().findViewById(R.id.progress);
		pb.setVisibility(View.INVISIBLE);

		noResults = (LinearLayout) getView().findViewById(R.id.linearNoResults);
		noResults.setVisibility(View.INVISIBLE);
		// The application context is kept for the adapter, while alert prefers the activity when
		// one is attached.
		context = this.getActivity().getApplicationContext();
		url = getArguments().getString("URL");

		// The first request asks for page 0, e.g. url + "0/".
		task = new FetchData(url + pageNumber.toString() + "/");
		Log.v("URL", "" + url + pageNumber.toString() + "/");
		task.execute();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CompanyFragmentInterface, so attaching fails at once
		// rather than at the first tap.
		if (!(activity instanceof CompanyFragmentInterface)) {
			throw new ClassCastException(
					activity.toString()
							+ "must implement CategoryFragment.CompanyFragmentInterface");
		}
		listener = (CompanyFragmentInterface) activity;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A fetch that lands once the fragment has left its activity has no view or activity to
		// show in, so both tasks are cancelled here.
		if (task != null) {
			task.cancel(true);
		}
		if (taskEndless != null) {
			taskEndless.cancel(true);
		}
	}

	/**
	 * Alert Dialog making method
	 * 
	 * @param heading
	 *            title for the alert
	 * @param message2
	 *            content for the alert
	 */
	public void alert(String heading, String message2) {
		// Dialogs need an activity context; the application context cannot show them
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				getActivity() != null ? getActivity() : context);

		// Setting Dialog Title
		alertDialog.setTitle(heading);
		alertDialog.setCancelable(true);

		alertDialog.setMessage(message2);

		// Setting "OK" Button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Loads page 0, fills listCompany, and only then installs the adapter, the click listener and
	 * the scroll listener that asks for later pages.
	 */
	private class FetchData extends AsyncTask<String, Integer, String> {

		String URL;

		public FetchData(String URL) {
			this.URL = URL;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress bar
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			RestClient client = new RestClient(URL);

			publishProgress(0);// Executes onProgressUpdate(int status) with 0

			// Connection failures are caught and not rethrown; onPostExecute judges the result
			// from client.getResponse() through Utils.isJson.
			try {
				// Execute HTTP GET with given URL
				client.Execute(RestClient.RequestMethod.GET);

			} catch (ConnectException connectException) {

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cancelled
			if (isCancelled()) {
				publishProgress(1);// Executes onProgressUpdate(int status) with 1
				return null;
			}

			// Returns response of server request
			return client.getResponse();
		}

		@Override
		protected void onProgressUpdate(Integer... status) {

			// Only status 1 acts; the 0 published at the start changes nothing.
			switch (status[0]) {

			// Cancelled: hide the progress bar
			case 1:
				if (pb != null) {
					pb.setVisibility(View.INVISIBLE);
				}

				break;

			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String response) {
			// The no-results panel is shown for a response Utils.isJson rejects, for one that
			// cannot become a JSONArray, and for an empty array.
			if (Utils.isJson(response) == false) {
				alert("Network Error", "Could not Fetch the data");
				pb.setVisibility(View.INVISIBLE);
				noResults.setVisibility(View.VISIBLE);
			} else {
				try {
					list = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (list == null) {
					alert("Error",
							"Oops!! There is some network problem. Please try again in some time");
					pb.setVisibility(View.INVISIBLE);
					noResults.setVisibility(View.VISIBLE);
				} else {

					if (list.length() == 0) {
						Log.e("jsonFile", "It is null");
						pb.setVisibility(View.INVISIBLE);
						noResults.setVisibility(View.VISIBLE);
					} else {
						try {

							// A JSONException on any row ends the loop, and rows added before it
							// stay in listCompany.
							for (int i = 0; i < list.length(); i++) {

								JSONObject ob = list.getJSONObject(i);

								Integer pk = ob.getInt("pk");
								JSONObject fields = ob.getJSONObject("fields");

								// All five fields must be present as strings. If any one is
								// missing, this row and every later row are skipped.
								String name = fields.getString("name");

								String website = fields.getString("website");
								String contact = fields.getString("contact");
								String address = fields.getString("address");
								String email = fields.getString("email");

								Company c = new Company(pk, name, website,
										contact, address, email);

								listCompany.add(c);

							}
						} catch (JSONException e) {

							Log.e("jsonFile", "1:error while parsing json");
						}

						if (isCancelled()) {
							publishProgress(1);
							return;
						}

						// The progress bar from onPreExecute is hidden here; later pages never
						// show it.
						pb.setVisibility(View.INVISIBLE);
						

						companyAdapter = new CompanyAdapter(context,
								R.layout.company_template, listCompany, 0);

						companyList.setAdapter(companyAdapter);

						companyList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View itemClicked, int position, long id) {

										itemClicked.getFocusables(position);
										itemClicked.setSelected(true);
										// position indexes listCompany, which holds the rows of
										// all loaded pages in parse order.
										Company com = listCompany
												.get(position);
										pk = com.getPk();

										listener.companyClickKiyaRe(pk);
									}
								});

						companyList
								.setOnScrollListener(new AbsListView.OnScrollListener() {

									// this unused function is required
									public void onScroll(AbsListView view,
											int firstVisibleItem,
											int visibleItemCount,
											int totalItemCount) {
									}

									// this fn is where you ask for more data from the server
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {
										// This fires only when scrolling stops
										// and the last visible row is within two of the loaded
										// end, at 20 rows a page. For example, pageNumber 0 gives
										// threshold 18 and pageNumber 2 gives 58.
										if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
												&& view.getLastVisiblePosition() >= ((pageNumber * 20) + 20) - 2) {

											// The page number is raised before the request, so
											// after the first page the URL ends in "1/".
											pageNumber += 1;

											taskEndless = new FetchDataEndless(
													url + pageNumber.toString()
															+ "/");

											taskEndless.execute();

										}

									}

								});

					}

				}
			}
		}
	}

	/**
	 * Loads one later page and appends its rows to listCompany, with no progress bar and no
	 * alerts.
	 */
	private class FetchDataEndless extends AsyncTask<String, Void, String> {

		String URL;

		public FetchDataEndless(String URL) {
			this.URL = URL;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {

			RestClient client = new RestClient(URL);
			publishProgress();

			try {
				// Execute HTTP GET with given URL
				client.Execute(RestClient.RequestMethod.GET);

			} catch (ConnectException connectException) {

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cancelled
			if (isCancelled()) {
				return null;
			}

			// Returns response of server request
			return client.getResponse();
		}

		@Override
		protected void onProgressUpdate(Void... status) {
			
		}

		@Override
		protected void onPostExecute(String response) {
			// Failed or empty later pages are dropped silently, and the rows already listed stay. A
			// failed page is asked for again at the next scroll to the end.
			if (Utils.isJson(response) == false) {

				pb.setVisibility(View.INVISIBLE);
				pageNumber -= 1;
			} else {
				try {
					list = new JSONArray(response);
				} catch (JSONException e1) {
					list = null;
					e1.printStackTrace();
				}

				if (list == null) {

					pb.setVisibility(View.INVISIBLE);
					pageNumber -= 1;
				} else {

					if (list.length() != 0) {

						try {

							for (int i = 0; i < list.length(); i++) {

								JSONObject ob = list.getJSONObject(i);

								Integer pk = ob.getInt("pk");
								JSONObject fields = ob.getJSONObject("fields");

								String name = fields.getString("name");

								String website = fields.getString("website");
								String contact = fields.getString("contact");
								String address = fields.getString("address");
								String email = fields.getString("email");

								Company c = new Company(pk, name, website,
										contact, address, email);

								listCompany.add(c);

							}
						} catch (JSONException e) {

							Log.e("jsonFile", "error while parsing json");
						}

						// companyAdapter is never null here, because only the scroll listener
						// starts this task, and FetchData installs that listener after creating
						// the adapter.
						companyAdapter.notifyDataSetChanged();

					}

				}
			}
		}

	}

	/*
	 * Implemented by the parent activity to handle a click on a company
	 */
	public interface CompanyFragmentInterface {

		/**
		 * Called with the pk of the company the user tapped.
		 */
		public void companyClickKiyaRe(int pk);
	}

}
