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

import com.pridanor.druggy.objects.Brand;
import com.pridanor.druggy.objects.BrandAdapterNew;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a paged list of brands fetched from the URL given to
 * newInstance, loading further pages as the user scrolls to the end.
 */
public class BrandListFragment extends Fragment {

	public String catPK;
	public String content;
	public String dateTime;
	public String pKey;
	public String summary;
	public String[] tags;
	public int flag;
	public Button save;
	public String heading;
	private BrandFragmentInterface listener;
	public Context context;
	public ProgressBar pb;
	public LinearLayout noResults;
	public LinearLayout linHead;
	public LinearLayout linDate;
	public FetchData task;
	public FetchDataEndless taskEndless;
	public String url;
	private JSONArray list = null;
	public Integer pk;
	public Integer pageNumber = 0;

	private List<Brand> listBrand = null;
	private BrandAdapterNew brandAdapter = null;
	private ListView brandList = null;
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
	public static BrandListFragment newInstance(String URL) {
		BrandListFragment f = new BrandListFragment();
		Bundle bdl = new Bundle(1);
		// The URL is kept in the arguments bundle, and onActivityCreated reads it back from there.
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
		// listBrand is created before the first fetch, and both tasks append to this same list.
		listBrand = new ArrayList<Brand>();
		brandList = (ListView) getView().findViewById(R.id.categoryList);
		pb = (ProgressBar) getView().findViewById(R.id.progress);
		pb.setVisibility(View.INVISIBLE);

		noResults = (LinearLayout) getView().findViewById(R.id.linearNoResults);
		noResults.setVisibility(View.INVISIBLE);
		// The application context is kept for the adapter, while alert prefers the activity when
		// one is attached.
		context = this.getActivity().getApplicationContext();
		url = getArguments().getString("URL");
		Log.v("URL", "" + url + pageNumber.toString() + "/");
		// The first request asks for page 0, e.g. url + "0/".
		task = new FetchData(url + pageNumber.toString() + "/");
		task.execute();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement BrandFragmentInterface, so attaching fails at once
		// rather than at the first click.
		if (!(activity instanceof BrandFragmentInterface)) {
			throw new ClassCastException(activity.toString()
					+ "must implement BrandListFragment.BrandFragmentInterface");
		}
		listener = (BrandFragmentInterface) activity;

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
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Loads page 0, fills listBrand, and only then installs the adapter, the click listener and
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

			// Connection failures are caught and not rethrown; onPostExecute judges the outcome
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
			// Three outcomes show the no-results panel instead of a list: a response Utils.isJson
			// rejects, a response that cannot become a JSONArray, and an empty array.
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

							// A JSONException on any row ends the loop, and rows already added
							// stay in listBrand.
							for (int i = 0; i < list.length(); i++) {

								JSONObject ob = list.getJSONObject(i);

								Integer pk = ob.getInt("pk");
								JSONObject fields = ob.getJSONObject("fields");

								String title = fields.getString("name");
								String price = fields.getString("price");
								String quantity = fields.getString("quantity");
								JSONArray array = fields.getJSONArray("company");
								// Only the first company of the array is kept. An empty array
								// throws here and ends the loop.
								String company = array.get(0).toString();
								Brand b = new Brand();
								b.setTitle(title);
								b.setPk(pk);

								b.setCompany(company);
								b.setQuantity(quantity);
								b.setPrice(price);

								listBrand.add(b);

							}
						} catch (JSONException e) {

							Log.e("jsonFile", "1:error while parsing json");
						}

						if (isCancelled()) {
							publishProgress(1);
							return;
						}

						// The progress bar shown in onPreExecute is hidden here; FetchDataEndless
						// never shows it.
						pb.setVisibility(View.INVISIBLE);

						brandAdapter = new BrandAdapterNew(context,
								R.layout.brand_template_new, listBrand,0);

						brandList.setAdapter(brandAdapter);

						brandList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View itemClicked, int position, long id) {

										itemClicked.getFocusables(position);
										itemClicked.setSelected(true);
										// position indexes listBrand, which holds the rows of all
										// loaded pages in parse order.
										Brand b = listBrand.get(position);
										pk = b.getPk();
										listener.brandClickKiyaRe(pk);
									}
								});

						brandList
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
										// end, at 20 rows a page. For example, with pageNumber 0
										// the threshold is position 18, and with pageNumber 1 it
										// is 38.
										if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
												&& view.getLastVisiblePosition() >= ((pageNumber * 20) + 20) - 2) {

											// The page number is raised before the request, so the
											// URL names the next page, e.g. url + "1/" after the
											// first page.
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
	 * Loads one later page and appends its rows to listBrand, with no progress bar and no alerts.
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
			// Failed or empty later pages are dropped without an alert, and rows already shown
			// stay. A failed page is asked for again at the next scroll to the end.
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

								String title = fields.getString("name");
								String price = fields.getString("price");
								String quantity = fields.getString("quantity");
								JSONArray array = fields.getJSONArray("company");
								String company = array.get(0).toString();
								Brand b = new Brand();
								b.setTitle(title);
								b.setPk(pk);

								b.setCompany(company);
								b.setQuantity(quantity);
								b.setPrice(price);

								listBrand.add(b);

							}
						} catch (JSONException e) {

							Log.e("jsonFile", "error while parsing json");
						}

						// brandAdapter is never null here, because this task starts only from the
						// scroll listener, and FetchData installs that listener after creating the
						// adapter.
						brandAdapter.notifyDataSetChanged();

					}

				}
			}
		}

	}

	/*
	 * Implemented by the parent activity to handle a click on a brand
	 */
	public interface BrandFragmentInterface {

		/**
		 * Called with the pk of the brand the user tapped.
		 */
		public void brandClickKiyaRe(int pk);
	}
	
	

}
