/*
 * Shows one brand's details, fetched as JSON for the pk in the launching intent, above a single
 * "Alternatives" tab whose ViewPager page is a BrandListFragment. onCreate starts FetchData, binds
 * the header views, then builds the tab and the pager. The tab and the page keep each other
 * selected through onTabChanged and onPageSelected. brandClickKiyaRe, called from the list,
 * repeats the fetch and the pager rebuild for a new pk. FetchData gets the JSON on a worker thread
 * through RestClient and fills the header on the UI thread. It also appends the brand's generic to
 * a short recent-search list in the default shared preferences.
 */
package com.pridanor.druggy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing the details of a brand together with its alternatives
 */
public class BrandDetailActivity extends FragmentActivity implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener, BrandListFragment.BrandFragmentInterface {
    /**
     * Replaced with a new adapter each time initialiseViewPager runs.
     */
    private PagerAdapter mPagerAdapter;
    private TabHost mTabHost;
    private ViewPager mViewPager;

    public TextView brandNameTextBox; //JSONObject field NAME
    public TextView companyNameTextBox; //JSONObject field COMPANY
    public TextView compositionTextBox; //JSONObject field COMPOSITION
    public TextView priceTextBox; //JSONObject field PRICE
    public TextView brandQtyTextBox; //JSONObject field QUANTITY
    public ImageView imageView;      //JSONObject field FORM_TYPE

    //to hold the pk of the tablet sent by previous activity
    public String pKey;

    // Context of this activity
    public Context context;


    /**
     * Per-tab record stored in mapTabInfo under its tag; initialiseTabHost creates the only one,
     * passing the saved-state bundle as args.
     */
    private class TabInfo {
        private String tag;
        private Class<?> clss;
        private Bundle args;
        private Fragment fragment;
        TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }
    }

    /**
     * Serves pages straight from the list it is given: list order is page order and list size is
     * the page count. This makes a pager index equal to the tab index that onTabChanged and
     * onPageSelected pass back and forth.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }

    // Supplies empty tab content views; the pages are shown by the ViewPager
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        /**
         * Returns the same zero-size placeholder for any tag, because the visible content is the
         * ViewPager page, not the TabHost content area.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    // Hash-map to keep track of tags
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();

    // objects inside JSONArray will be accessed from here.
    private JSONArray list = null;

    /**
     * Holds only the most recently started fetch, so onDestroy cancels only that one.
     */
    public FetchData task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_detail_activity);
        this.context = this;

        Intent intent = getIntent();
        // The launching intent must carry extras with a "pk" string; getExtras() returns null when
        // no extras were added, and this call would then throw.
        pKey = intent.getExtras().getString("pk");

        // Start the AsyncTask for fetching the data
        task = new FetchData("http://api.example/get_brands/" + pKey + "/");
        // onPostExecute is posted to this UI thread, so it cannot run before onCreate returns; by
        // then the view lookups below have filled the fields it writes to.
        task.execute(); //start asynchronous task.

        brandNameTextBox = (TextView) findViewById(R.id.brandName);
        brandQtyTextBox = (TextView) findViewById(R.id.brandQty);
        companyNameTextBox = (TextView) findViewById(R.id.brandCompany);
        compositionTextBox = (TextView) findViewById(R.id.compositionText);
        priceTextBox = (TextView) findViewById(R.id.priceText);
        imageView = (ImageView) findViewById(R.id.brandImage);

        //set the click listener for search button
        ImageButton searchButton;
        searchButton = (ImageButton) findViewById(R.id.search_button2);
        searchButton.setBackgroundResource(R.drawable.blue_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BrandDetailActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });

        // initialize the TabHost
        this.initialiseTabHost(savedInstanceState);
        // The saved tag is applied only after initialiseTabHost, because setCurrentTabByTag needs
        // the tab to exist already.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Initialize ViewPager
        this.initialiseViewPager(pKey);
        // Tab title views exist only after addTab, so the colouring must follow initialiseTabHost.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.BLACK); //set default tab color.
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch that lands after the activity is gone could only alert on a finished window.
        task.cancel(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current tag under "tab", which onCreate reads back after the tab is rebuilt.
        outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize ViewPager
     */
    private void initialiseViewPager(String pk) {

        List<Fragment> fragments = new Vector<Fragment>();
        // Exactly one page is added, for the alternatives of pk, matching the single tab at index
        // 0.
        fragments.add(BrandListFragment.newInstance("http://api.example/get_brands_alternatives/" + pk + "/page/"));

        // A fresh adapter over the support FragmentManager is built on every call, so the pager's
        // old page is replaced when brandClickKiyaRe calls this again.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
        this.mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // Page selection is reported back to this activity, which selects the matching tab.
        this.mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Initialize the Tab Host
     */
    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        TabInfo tabInfo = null;
        // The tag "Tab1" is both the mapTabInfo key and the value saved under "tab" in
        // onSaveInstanceState.
        TabHost.TabSpec spec = mTabHost.newTabSpec("Tab1");
        spec.setIndicator("Alternatives");
        BrandDetailActivity.AddTab(this, this.mTabHost, spec,
                (tabInfo = new TabInfo("Tab1", BrandListFragment.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Add Tab content to the Tabhost
     *
     * @param activity
     * @param tabHost
     * @param tabSpec
     * @param tabInfo
     */
    private static void AddTab(BrandDetailActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec,
                               TabInfo tabInfo) {
        // Attach a Tab view factory to the spec
        tabSpec.setContent(activity.new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        // The tab index is used directly as the page index. This is valid here because tab 0 and
        // page 0 are the only entries.
        int pos = mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Mirrors onTabChanged in the other direction, so a swipe or a tab tap leaves both on the same
     * index.
     */
    @Override
    public void onPageSelected(int position) {
        // on changing the page
        // make respected tab selected
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.brand_detail, menu);
        return true;
    }


    /**
     * Called through BrandListFragment.BrandFragmentInterface with the clicked brand's pk. It
     * refetches the header and rebuilds the alternatives page, but pKey keeps the pk from the
     * intent.
     */
    @Override
    public void brandClickKiyaRe(int pk) {
        // The new task takes over the task field; onDestroy cancels whichever task is held there
        // last.
        task = new FetchData("http://api.example/get_brands/" + Integer.toString(pk) + "/");
        task.execute(); //start asynchronous task.

        // re initialize ViewPager
        this.initialiseViewPager(Integer.toString(pk));

        // set tabs color
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.BLACK); //set default tab color.
        }
    }

    //Alert Dialog
    public void alert(String title, String message) {
        // The activity itself is the builder's context because the dialog needs an activity window
        // to appear in.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog message
        alertDialog.setCancelable(true);
        alertDialog.setMessage(message);

        //Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * One-shot fetch of a brand JSON array from the URL given to the constructor. Its result
     * updates the header views and the recent-search preferences.
     */
    private class FetchData extends AsyncTask<String, Integer, String> {

        String URL;
        public FetchData(String url){
            URL = url;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL comes from the constructor; execute() is called with no params and params is
            // not read.
            RestClient client = new RestClient(URL);
            publishProgress(0);
            // Communicate with the server to fetch Json Response
            try {
                // A ConnectException is dropped without output and other exceptions are only
                // printed. Either way control falls through to getResponse.
                client.Execute(RestClient.RequestMethod.GET);
            }
            catch(ConnectException e){

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // On cancellation null is returned, and AsyncTask then calls onCancelled instead of
            // onPostExecute, so the views are not touched.
            if (isCancelled()) {
                publishProgress(1);
                return null;
            }
            else {
                return client.getResponse();
            }
        }

        /**
         * Both codes 0 and 1 are no-ops in this activity.
         */
        protected void onProgressUpdate(Integer... errorCode) {
            switch(errorCode[0]){

                case 0:
                    break;

                case 1:
                    break;
            }
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(String response) {
            //Check if Json response is valid
            boolean isJson = Utils.isJson(response);
            // A non-JSON response shows an alert and ends here, leaving the header views as they
            // were.
            if(!isJson) {
                alert("Network Error","Could not Fetch the data");
            } else {


                try {
                    //Create a new Json Array out of the string
                    list = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // list is a field and keeps its earlier value when parsing throws. This branch is
                // reached only if no fetch in this activity has parsed yet.
                if (list == null) {
                    alert("Error","Oops!! There is some network problem. Please try again in some time");
                } else {
                    // An empty array "[]" is only logged; the header stays unchanged.
                    if (list.length() != 0) {
                        try {
                                //getting object from the jsonArray
                            JSONObject l = list.getJSONObject(0);

                                //Pick Name
                            JSONObject field = l.getJSONObject("fields");
                            // A missing key makes getString throw, which jumps to the catch below;
                            // text views set before that point keep their new values.
                            String title = field.getString("name");
                            String price = field.getString("price"); //PRICE
                            String type = field.getString("form_type"); //TYPE
                            String composition = field.getString("composition"); //COMPOSITION
                            String quantity = field.getString("quantity");

                            brandNameTextBox.setText(title);
                            brandQtyTextBox.setText(quantity);
                            // For example, a price of "45" is shown as "Rs. 45".
                            priceTextBox.setText("Rs. " + price);
                            compositionTextBox.setText(composition);
                             //Company Array
                            JSONArray comp = field.getJSONArray("company");
                            String[] company = new String[comp.length()];
                            // Each element is read as a string and its brackets and quotes are
                            // removed. For example, a value ["X"] becomes X.
                            for (int j = 0; j < company.length; j++) {
                                company[0] = comp.getString(0);
                                company[0] = company[0].replace("[", "");
                                company[0] = company[0].replace("]", "");
                                company[0] = company[0].replace("\"", "");
                            }
                            // An empty company array would otherwise leave nothing to show, so "To
                            // be added" is displayed.
                            if (company.length == 0) {
                                company = new String[]{"To be added"};
                            }
                            companyNameTextBox.setText(company[0]);
                                             //Generic Array
                            JSONArray gen = field.getJSONArray("generic");
                            String[] generic = new String[gen.length()];
                            for (int j = 0; j < generic.length; j++) {
                                generic[0] = gen.getString(0);
                                generic[0] = generic[0].replace("[", "");
                                generic[0] = generic[0].replace("]", "");
                                generic[0] = generic[0].replace("\"", "");
                            }
                            if (generic.length == 0) {
                                generic = new String[]{"to be added"};
                            }

                            // The match ignores case, so "TABLET" picks the tablet drawable. Any
                            // form other than tablet or capsule leaves the previous image.
                            if (type.compareToIgnoreCase("tablet") == 0)
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tablet));
                            else if (type.compareToIgnoreCase("capsule") == 0)
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.capsule));

                            // The second array element is taken as the generic record. With a
                            // one-element array, getJSONObject(1) throws after the header is
                            // already shown, and nothing is saved.
                            JSONObject lGeneric = list.getJSONObject(1);
                            int genPk = lGeneric.getInt("pk");
                            JSONObject jObject = lGeneric.getJSONObject("fields"); // Generic description of given element follows.
                            String genericName = jObject.getString("name");

                            //Save this generic name for future use
                            final String PREFS_NAME = "userSearch";
                            final String PREFS_COUNT = "count";
                            SharedPreferences pref;
                            SharedPreferences.Editor editor;
                            JSONArray jArray = null;
                            int count = 0;
                            // A generic named "Not Available", in any case, is not recorded.
                            if (genericName.compareToIgnoreCase("Not Available") != 0) {
                                pref = PreferenceManager.getDefaultSharedPreferences(context);
                                try {
                                    // The list is stored as a JSON array string under
                                    // "userSearch", defaulting to "[]". "count" holds the index
                                    // written last.
                                    jArray = new JSONArray(pref.getString(PREFS_NAME, "[]"));
                                    count = pref.getInt(PREFS_COUNT, 0);
                                    // Worked example: a stored count of 10 resets to 0, and the
                                    // entry is then written at index 1 with count saved as 1. A
                                    // stored count of 3 writes index 4.
                                    if (count > 9) { //Save most 10 searches.
                                        count = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //Save this data to shared prefs:- We need 2 fields, GenericName and its ID
                                JSONObject jObj = new JSONObject();
                                try {
                                    jObj.put("id", genPk);
                                    jObj.put("name", genericName);
                                    count = count + 1;
                                    // JSONArray.put(index, value) pads the array with nulls up to
                                    // the index. A first save into "[]" therefore writes index 1
                                    // and leaves index 0 null.
                                    jArray.put(count,jObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                editor = pref.edit();
                                editor.putString(PREFS_NAME, jArray.toString());
                                editor.putInt(PREFS_COUNT, count);
                                // commit writes the preferences synchronously on the UI thread,
                                // before onPostExecute returns.
                                editor.commit();

                            }

                        }catch (JSONException e) {
                            // This single catch covers every field read from the first and second
                            // elements, so any missing key ends the whole update at that point.
                            Log.e("jsonFile", "1:error while parsing json");
                        }


                        // AsyncTask does not call onPostExecute for a cancelled task, so this
                        // check finds nothing to do on that path.
                        if (isCancelled()) {
                            publishProgress(1);
                        }
                    }
                    else{
                        Log.e("jsonFile", "It is null");
                    }
                }
            }
        }
    }

}
