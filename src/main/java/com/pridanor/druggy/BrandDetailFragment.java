package com.pridanor.druggy;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.ConnectException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of one brand fetched from the "URL" argument. Every element of the response
 * writes into the same views, so the last element parsed is the one displayed.
 */
public class BrandDetailFragment extends Fragment {
    public TextView strengthText; //JSONObject field STRENGTH
    public TextView brandNameText; //JSONObject field NAME
    public TextView companyText; //JSONObject field COMPANY
    public TextView genericText; //JSONObject field GENERIC
    public TextView compositionText; //JSONObject field COMPOSITION
    public TextView priceText; //JSONObject field PRICE
    public TextView quantityText; //JSONObject field QUANTITY
    public TextView typeText; //JSONObject field FORM_TYPE
    public WebView contentText;

    public ProgressBar pb; //progress bar
    public FetchData task;

    // Holds the pk for the category being fetched.
    public String catPK;

    // Context of the application
    public Context context;

    // Url for the particular category
    public String url;

    // objects inside JSONArray will be accessed from here.
    private JSONArray list = null;

    /**
     * The URL travels in the arguments bundle so it is still available when the framework
     * re-creates the fragment.
     */
    public static BrandDetailFragment newInstance(String URL) {
        BrandDetailFragment f = new BrandDetailFragment();

        // Supply the URL as an argument.
        Bundle bdl = new Bundle(1);
        bdl.putString("URL", URL);
        f.setArguments(bdl);
        return f;
    }

    /**
     * On create view gets executed. XML layout is linked to the fragment here
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's own layout parameters are not
        // applied.
        View v = inflater.inflate(R.layout.brand_detail, null);
        return v;
    }

    /**
     * This method gets executed after onCreateView. It is useful to initialize
     * objects used in the activity and start an AsyncTask to retrieve JSON for further actions
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress bar stays hidden until onPreExecute shows it.
        pb = (ProgressBar) getView().findViewById(R.id.progress);
        pb.setVisibility(View.INVISIBLE);

        //Initialise context
        context = getActivity().getApplicationContext();

        //Initialise textViews
        //Brand Name Text
        brandNameText = (TextView) getView().findViewById(R.id.brandTitle);
        //Company Name Text
        companyText = (TextView) getView().findViewById(R.id.brandCompany);
        //Generic Name Text
        genericText = (TextView) getView().findViewById(R.id.brandGeneric);
        //Composition Text
        compositionText = (TextView) getView().findViewById(R.id.brandComposition);
        //Strength Text
        strengthText = (TextView) getView().findViewById(R.id.brandStrength);
        //Type Text
        typeText = (TextView) getView().findViewById(R.id.brandType);
        //Quantity Text
        quantityText = (TextView) getView().findViewById(R.id.brandQuantity);
        //Price Text
        priceText = (TextView) getView().findViewById(R.id.brandPrice);


        getArguments().getInt("pk");
        url = getArguments().getString("URL");
        // Start the AsyncTask for fetching the data
        task = new FetchData(url);
        // A new fetch starts every time onActivityCreated runs, including after the fragment is
        // re-created.
        task.execute(); //start asynchronous task.
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A fetch that lands once the fragment has left its activity has no view or activity to
        // show in, so it is cancelled here.
        if (task != null) {
            task.cancel(true);
        }
    }

    //Alert Dialog
    public void alert(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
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

    private class FetchData extends AsyncTask<String, Integer, String> {

        String URL;
        public FetchData(String url){
            URL = url;
        }
        /**
         * This method is executed before doInBackground()
         */
        protected void onPreExecute() {
            // This runs on the UI thread. Every path through onPostExecute hides the bar again.
            super.onPreExecute();
            //Show progress bar before initiating the HTTP request
            pb.setVisibility(View.VISIBLE);
        }

        /**
         * This method runs on non UI thread
         * @param params
         * @return
         */
        @Override
        protected String doInBackground(String... params) {
            RestClient client = new RestClient(URL);
            publishProgress(0);
            // Communicate with the server to fetch Json Response
            try {
                client.Execute(RestClient.RequestMethod.GET);
            }
            catch(ConnectException e){

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (isCancelled()) {
                publishProgress(1);
                return null;
            }
            else {
                return client.getResponse();
            }
        }

        protected void onProgressUpdate(Integer... errorCode) {
            switch(errorCode[0]){

                case 0:
                    break;

                case 1:
                    // pb is checked for null before it is hidden on the cancel path.
                    if (pb != null) {
                        pb.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        /**
         * This method runs on UI thread after HTTP request is fetched
         * @param response
         */
        @SuppressLint("NewApi")
        protected void onPostExecute(String response) {
            //Check if Json response is valid
            boolean isJson = Utils.isJson(response);
            if(!isJson) {
                alert("Network Error","Could not Fetch the data");
                // The bar is hidden on the error path as well, so it does not keep spinning behind
                // the alert.
                pb.setVisibility(View.INVISIBLE); //Hide the progress bar
            } else {


                try {
                    //Create a new Json Array out of the string
                    list = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list == null) {
                    alert("Error","Oops!! There is some network problem. Please try again in some time");
                    pb.setVisibility(View.INVISIBLE); //Hide the progress bar
                } else {
                    if (list.length() != 0) {
                        //Traversing through all the items in the array

                        try {
                            // Each element overwrites the same views. With three elements, the
                            // third one's values are what the user sees.
                            for (int i = 0; i < list.length(); i++) {
                                //getting object from the jsonArray
                                JSONObject l = list.getJSONObject(i);

                                //Check the PK is present
                                l.getInt("pk");

                                //Pick Name
                                JSONObject field = l.getJSONObject("fields");
                                String title = field.getString("name");
                                String strength = field.getString("strength");
                                String price = field.getString("price"); //PRICE
                                String type = field.getString("form_type"); //TYPE
                                String composition = field.getString("composition"); //COMPOSITION
                                String quantity = field.getString("quantity");
                                //Company Array
                                JSONArray comp = field.getJSONArray("company");
                                String[] company = new String[comp.length()];
                                // Each company entry has brackets and quotes stripped, but only
                                // company[0] is displayed.
                                for (int j = 0; j < company.length; j++) {
                                    company[j] = comp.getString(j);
                                    company[j] = company[j].replace("[", "");
                                    company[j] = company[j].replace("]", "");
                                    company[j] = company[j].replace("\"", "");
                                }
                                if (company.length == 0) {
                                    company = new String[]{"To be added"};
                                }
                                //Generic Array
                                JSONArray gen = field.getJSONArray("generic");
                                String[] generic = new String[gen.length()];
                                for (int j = 0; j < generic.length; j++) {
                                    generic[j] = gen.getString(j);
                                    generic[j] = generic[j].replace("[", "");
                                    generic[j] = generic[j].replace("]", "");
                                    generic[j] = generic[j].replace("\"", "");
                                }
                                // An empty generic array gets a placeholder so that generic[0]
                                // exists.
                                if (generic.length == 0) {
                                    generic = new String[]{"to be added"};
                                }

                                brandNameText.setText(title);
                                companyText.setText(company[0]);
                                genericText.setText(generic[0]);
                                compositionText.setText(composition);
                                strengthText.setText(strength);
                                typeText.setText(type);
                                quantityText.setText(quantity);
                                // The price is prefixed with the rupee sign, for example "120" is
                                // shown as "₹. 120".
                                priceText.setText("\u20B9. " +price);



                            }
                        } catch (JSONException e) {
                            // A parse error stops the loop. Views keep the values from the
                            // elements parsed before it, and the bar is still hidden below.
                            Log.e("jsonFile", "1:error while parsing json");
                        }

                        if (isCancelled()) {
                            // On cancellation, code 1 hides the bar through onProgressUpdate.
                            publishProgress(1);
                        } else {
                            //hide progress bar
                            pb.setVisibility(View.INVISIBLE);
                        }
                    }
                    else{
                        Log.e("jsonFile", "It is null");
                        // For an empty array, the error is only logged and the bar is hidden.
                        pb.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
