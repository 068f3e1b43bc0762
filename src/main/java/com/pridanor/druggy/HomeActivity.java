/*
 * Builds the home screen: a sliding side menu, buttons that open other screens with a "click" code
 * in the intent extras, and a list of brands for one generic. That generic is picked at random
 * from the searches stored in the default preferences. onCreate seeds those searches on first
 * launch, picks one entry, and starts FetchData with its id before wiring the buttons. FetchData
 * fills interestedBrandList, attaches brandAdapter and opens a brand's detail screen when a row is
 * tapped. If the result is empty, it starts over with the seeded generic.
 */
package com.pridanor.druggy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridanor.druggy.objects.Brand;
import com.pridanor.druggy.objects.BrandAdapterNew;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends SlidingFragmentActivity {

	private SlidingMenu menu;
	public Context context;
	public JSONArray list;

	public Button brands, generic, manufacturer, pharmacological, therapeutic;
	public Button genericInterestedButton, genericInterestedSeeMore;

	public TextView titleTextBox;
	public BrandAdapterNew brandAdapter;
	public ListView interestedListView;

	public String recentGenericName;
	public int recentGenericId;
	public ProgressBar pb;
	public FetchData fetchData;

	public int press = 0;

	/**
	 * Holds the first-run seed only until it is serialized into the default preferences.
	 */
	JSONArray userSearches = new JSONArray();

	public String titleText = "Druggy";
	public List<Brand> interestedBrandList = new ArrayList<Brand>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Home");
		context = getApplicationContext();

		// The first-launch flag lives in its own preferences file. It is committed as false before
		// the seed is written, so the seed block runs on one launch only.
		boolean isFirstRun = getSharedPreferences("BOOT_PREF", MODE_PRIVATE)
				.getBoolean("firstboot", true);
		if (isFirstRun) {
			getSharedPreferences("BOOT_PREF", MODE_PRIVATE).edit()
					.putBoolean("firstboot", false).commit();
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);

			// seed the stored searches with a default generic
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("id", 534);
				jObj.put("name", "Abacavir");
				userSearches.put(jObj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			SharedPreferences.Editor editor = settings.edit();
			// Stored as a JSON array string of objects with "id" and "name", the same shape that
			// is read back below.
			editor.putString("userSearch", userSearches.toString());
			editor.putInt("count", 0);

			editor.commit();// commits the changes written to the preferences

		}

		// feature a randomly chosen stored search
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		try {
			// Falls back to an empty array string when nothing is stored under "userSearch".
			JSONArray jArray = new JSONArray(settings.getString("userSearch",
					"[]"));

			int len = jArray.length();
			Random rn = new Random();
			// nextInt throws for a length of 0. The catch below then leaves recentGenericId at 0
			// and recentGenericName null, so the featured fetch further down asks for id 0.
			int id = rn.nextInt(len);

			JSONObject jObj = jArray.getJSONObject(id);

			recentGenericId = jObj.getInt("id");
			recentGenericName = jObj.getString("name");
		} catch (Exception e) {
			// no stored searches to pick from
			e.printStackTrace();
		}

		// The side menu sits behind the main content, with an offset of 100 set on the menu.
		setBehindContentView(R.layout.menu_side);

		getSlidingMenu().setBehindOffset(100);
		setContentView(R.layout.home_new);
		titleTextBox = (TextView) findViewById(R.id.title_text);
		titleTextBox.setText(titleText);

		generic = (Button) findViewById(R.id.generic_button);
		manufacturer = (Button) findViewById(R.id.company_button);
		pharmacological = (Button) findViewById(R.id.pharma_button);
		brands = (Button) findViewById(R.id.brand_button);

		interestedListView = (ListView) findViewById(R.id.interested_list);

		genericInterestedButton = (Button) findViewById(R.id.generic_interested_button);
		// Shows the picked name, which is null when no stored search could be read.
		genericInterestedButton.setText(recentGenericName);

		genericInterestedSeeMore = (Button) findViewById(R.id.see_more_generic_button);

		pb = (ProgressBar) findViewById(R.id.progress);
		pb.setVisibility(View.INVISIBLE);

		// Opens the detail screen for the featured generic, with its id as an int under "pk".
		// FetchData's empty-result branch can replace recentGenericId before this tap.
		genericInterestedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("pk", recentGenericId);
			Intent i = new Intent(HomeActivity.this,DrugDetailActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		// Sends click code 3, the same code the brands button and menu item4 send to MainActivity.
		genericInterestedSeeMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 3);
				Intent i = new Intent(HomeActivity.this,MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		// Must come after recentGenericId is set above, because its value is built into the
		// request path here.
		fetchData = new FetchData(
				"http://www.drugdata.example/get_brands/generic_endless/"
						+ recentGenericId + "/page/0/");
		fetchData.execute();

		generic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 0);
				Intent i = new Intent(HomeActivity.this, GenericAlbhabetActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		manufacturer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 4);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		pharmacological.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 1);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		brands.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 3);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		// Looks up the same view as titleTextBox. Tapping the title toggles the side menu open or
		// closed.
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getSlidingMenu().toggle();

			}
		});

		ImageButton search = (ImageButton) findViewById(R.id.search_button2);
		search.setBackgroundResource(R.drawable.blue_button);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(HomeActivity.this, SearchActivity.class);

				startActivity(i);
			}
		});

		TextView item1 = (TextView) findViewById(R.id.item1);
		// The menu entries repeat the main buttons' targets and click codes and also toggle the
		// menu. item1 starts its activity before toggling, while the others toggle first.
		item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 0);
				Intent i = new Intent(HomeActivity.this, GenericAlbhabetActivity.class);
				i.putExtras(bundle);
				startActivity(i);

				getSlidingMenu().toggle();

			}
		});
		TextView item2 = (TextView) findViewById(R.id.item2);
		item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 1);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				getSlidingMenu().toggle();
				startActivity(i);
			}
		});
		TextView item4 = (TextView) findViewById(R.id.item4);
		item4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 3);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				getSlidingMenu().toggle();
				startActivity(i);
			}
		});
		TextView item5 = (TextView) findViewById(R.id.item5);
		item5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("click", 4);
				Intent i = new Intent(HomeActivity.this, MainActivity.class);
				i.putExtras(bundle);
				getSlidingMenu().toggle();
				startActivity(i);
			}
		});

	}

	/**
	 * Shows a cancelable dialog on this activity with a single OK button, whose listener does
	 * nothing beyond the dialog's own dismissal.
	 */
	public void alert(String TitleMessage, String ContentMessage) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(TitleMessage);
		alertDialog.setCancelable(true);
		alertDialog.setMessage(ContentMessage);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.show();
	}

	/**
	 * Fetches page 0 of brands for one generic, parses them into interestedBrandList and attaches
	 * the list adapter and click handler.
	 */
	private class FetchData extends AsyncTask<String, Integer, String> {
		String URL;

		public FetchData(String URL) {
			this.URL = URL;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			// The offline check only shows an alert and hides the spinner. It does not stop
			// doInBackground from sending the request.
			if (!Utils.isOnline(HomeActivity.this)) {
				alert("Resource Required",
						"This app needs internet connection and you dont have one!  Please switch it on and try again");
				pb.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		protected String doInBackground(String... params) {

			RestClient client = new RestClient(URL);

			publishProgress(0);
			try {
				// A refused connection is dropped without a trace, and other failures only print
				// one. The response is returned regardless, and onPostExecute's JSON check decides
				// whether it can be used.
				client.Execute(RestClient.RequestMethod.GET);

			} catch (ConnectException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isCancelled()) {
				publishProgress(1);
				return null;
			} else {

				return client.getResponse();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... errorCode) {
			// Only a default branch exists, so neither code 0 nor code 1 changes the UI here, and
			// the spinner is left as it is.
			switch (errorCode[0]) {


			default:
				break;
			}
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(String response) {

			// A reply that is not JSON, or no parsed array, ends with an alert. Only the
			// empty-array case below tries again.
			if (!Utils.isJson(response)) {
				alert("Network Error", "Could not Fetch the data");
				pb.setVisibility(View.INVISIBLE);
				Log.e("jsonFile", "It is not a JSON");
				pb.setVisibility(View.INVISIBLE);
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
					Log.e("jsonFile", "It is null");
					pb.setVisibility(View.INVISIBLE);
				} else {
					// Replaces fetchData with a new task for the seeded id, 534. It also updates
					// recentGenericId and the button text, so a later tap on the button opens that
					// generic.
					if (list.length() == 0) {
						// nothing for the featured generic; fall back to the default one
						Log.e("jsonFile", "It is null");
						pb.setVisibility(View.INVISIBLE);
						fetchData = new FetchData(
								"http://www.drugdata.example/get_brands/generic_endless/"
										+ 534 + "/page/0/");
						recentGenericId = 534;
						fetchData.execute();
						genericInterestedButton.setText("Abacavir");
					}

					else {
						try {
							// Each element needs pk, plus fields holding name, price, quantity and
							// a company array whose first entry becomes the company. An empty
							// company array or a missing key ends the loop, and the rows parsed
							// before it are kept.
							for (int i = 0; i < list.length(); i++) {
								JSONObject entry = list.getJSONObject(i);
								Integer pk = entry.getInt("pk");
								JSONObject fields = entry
										.getJSONObject("fields");
								String title = fields.getString("name");
								String price = fields.getString("price");
								String qty = fields.getString("quantity");
								JSONArray companyArray = fields
										.getJSONArray("company");
								String company = companyArray.get(0).toString();
								Brand brand = new Brand();
								brand.setTitle(title);
								brand.setPk(pk);
								brand.setCompany(company);
								brand.setQuantity(qty);
								brand.setPrice(price);
								interestedBrandList.add(brand);
							}
						} catch (JSONException e) {
							Log.e("jsonFile", "1:error while parsing json");
						}
						if (isCancelled()) {
							publishProgress(1);
						} else {

							pb.setVisibility(View.INVISIBLE);
							// The adapter wraps the same list the loop filled, so a click position
							// indexes interestedBrandList directly.
							brandAdapter = new BrandAdapterNew(context, R.layout.brand_template_new,
									interestedBrandList, 0);
							interestedListView.setAdapter(brandAdapter);
							interestedListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long rowId) {
											view.getFocusables(position);
											view.setSelected(true);
											Brand entry = interestedBrandList
													.get(position);
											Integer pk = entry.getPk();
											Bundle bundle = new Bundle();
											// The pk is passed as a string here, unlike the int
											// "pk" that the featured generic button sends to its
											// detail screen.
											bundle.putString("pk",
													pk.toString());
											Intent i = new Intent(
													HomeActivity.this,
													BrandDetailActivity.class);
											i.putExtras(bundle);
											startActivity(i);

										}
									});

						}
					}
				}
			}
		}
	}

}
