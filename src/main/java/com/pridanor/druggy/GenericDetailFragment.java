/*
 * Shows one generic drug's full record. onActivityCreated looks up the text and section views,
 * hides the content and starts FetchData with the URL from the arguments; the task downloads
 * through RestClient off the main thread, and onPostExecute parses a JSON array of records, each
 * with a pk and a fields object. Each text section is trimmed by removeNewLine, and a trailing
 * parenthesised reference moves into its title as a superscript. A drug whose title is not "Not
 * Available" is also written to a ten-slot recent history in the default SharedPreferences. The
 * views are then filled and the sections animate in one after another; onDetach cancels the task.
 */
package com.pridanor.druggy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericDetailFragment extends Fragment{

    public String url;
    public TextView nameText;
    public TextView systemText;
    public TextView subSystemText;
    public TextView overviewText;
    public TextView overviewTitle;
    public TextView indicationText;
    public TextView indicationTextTitle;
    public TextView CIText;
    public TextView CITextTitle;
    public TextView ADRText;
    public TextView ADRTextTitle;
    public TextView drugInteractionText;
    public TextView drugInteractionTextTitle;
    public TextView SPText;
    public TextView SPTextTitle;
    public TextView dosageText;
    public TextView dosageTextTitle;
    public TextView pregnancyText;
    public TextView scheduleText;
    public TextView ReferenceText;
    public ScrollView scroll;
    public LinearLayout linearOverview;
    public LinearLayout linearIndications;
    public LinearLayout linearCI;
    public LinearLayout linearADR;
    public LinearLayout linearDI;
    public LinearLayout linearISP;
    public LinearLayout linearDosage;
    public LinearLayout linearPregnancy;
    public LinearLayout linearSchedule;
    public LinearLayout linearReference;
    public LinearLayout linearTitles;

    public FetchData task;
    public Context context;
    public WebView contentText;
    /**
     * Holds the parsed response and stays null if parsing fails, which onPostExecute reports as an
     * error.
     */
    private JSONArray list = null;
    public ProgressBar pb;
    public String catPK;
    public TextView therapeuticText;


    /**
     * The URL travels in the arguments bundle, so it survives the system re-creating the fragment;
     * onActivityCreated reads it back under the key "URL".
     */
    public static GenericDetailFragment newInstance(String URL) {
        GenericDetailFragment f = new GenericDetailFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("URL", URL);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is not attached here.
        return inflater.inflate(R.layout.generic_detail, null);

    }


    /**
     * Runs after onCreateView, so getView() is set here, and every lookup below depends on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        pb= (ProgressBar) getView().findViewById(R.id.progress);
        pb.setVisibility(View.INVISIBLE);
        context =   getActivity().getApplicationContext();

        nameText = (TextView) getView().findViewById(R.id.title);
        systemText = (TextView) getView().findViewById(R.id.system);
        subSystemText = (TextView) getView().findViewById(R.id.subSystem);
        overviewText = (TextView) getView().findViewById(R.id.overview);
        overviewTitle = (TextView) getView().findViewById(R.id.overviewtitle);
        indicationText = (TextView) getView().findViewById(R.id.indication);
        indicationTextTitle = (TextView) getView().findViewById(R.id.indicationtitle);
        CIText = (TextView) getView().findViewById(R.id.contraIndication);
        CITextTitle = (TextView) getView().findViewById(R.id.contraIndicationtitle);
        ADRText = (TextView) getView().findViewById(R.id.AdverseReaction);
        ADRTextTitle = (TextView) getView().findViewById(R.id.AdverseReactionTitle);
        drugInteractionText = (TextView) getView().findViewById(R.id.DrugInteraction);
        drugInteractionTextTitle = (TextView) getView().findViewById(R.id.DrugInteractionTitle);
        SPText = (TextView) getView().findViewById(R.id.SpecialInstruction);
        SPTextTitle = (TextView) getView().findViewById(R.id.SpecialInstructionTitle);
        dosageText = (TextView) getView().findViewById(R.id.dosage);
        dosageTextTitle = (TextView) getView().findViewById(R.id.dosageTitle);
        pregnancyText = (TextView) getView().findViewById(R.id.pregnant);
        scheduleText = (TextView) getView().findViewById(R.id.schedule);
        ReferenceText = (TextView) getView().findViewById(R.id.References);

        linearOverview= (LinearLayout)getView().findViewById(R.id.linearoverview);
        linearIndications= (LinearLayout) getView().findViewById(R.id.linearindication);
        linearCI= (LinearLayout) getView().findViewById(R.id.linearcontra);
        linearADR= (LinearLayout)getView().findViewById(R.id.linearADR);
        linearDI= (LinearLayout)getView().findViewById(R.id.linearDI);
        linearISP= (LinearLayout)getView().findViewById(R.id.linearISP);
        linearDosage= (LinearLayout)getView().findViewById(R.id.lineardosage);
        linearPregnancy= (LinearLayout)getView().findViewById(R.id.linearpregnant);
        linearSchedule= (LinearLayout)getView().findViewById(R.id.linearschedule);
        linearReference= (LinearLayout)getView().findViewById(R.id.linearreference);
        linearTitles= (LinearLayout)getView().findViewById(R.id.titles);
        // Titles and content stay hidden until a record arrives, so a failed fetch shows nothing
        // but the progress bar and any alert.
        linearTitles.setVisibility(View.INVISIBLE);

        scroll=(ScrollView)getView().findViewById(R.id.scroll);
        scroll.setVisibility(View.INVISIBLE);



        url = getArguments().getString("URL");
        // The task is built only after all views are looked up because its callbacks write to
        // these fields; onPreExecute uses pb at once on the main thread.
        task= new FetchData(url);
        task.execute();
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

    /**
     * Each call loads a fresh copy of corner_grow_in so every section gets its own start delay,
     * given in milliseconds.
     */
    Animation getAnimation(long offset) {
        Animation animation
                = AnimationUtils.loadAnimation(context, R.anim.corner_grow_in);
        animation.setStartOffset(offset);
        return animation;
    }

    /**
     * Strips at most one trailing line feed and then at most one carriage return, so "abc\r\n"
     * becomes "abc" and "abc\n\n" becomes "abc\n". Only an input that is empty from the start
     * becomes "NA"; "\n" alone returns an empty string.
     */
    String removeNewLine(String s) {

        int len = s.length();
        if (len != 0) {
            if (s.substring(len - 1).equalsIgnoreCase("\n")) {
                s = s.substring(0, len - 1);

            }
            len = s.length();
            // len is re-read because the first strip may have shortened s; the zero check covers
            // an input that was only "\n".
            if (len != 0 && s.substring(len - 1).equalsIgnoreCase("\r")) {
                s = s.substring(0, len - 1);

            }

        } else {
            s = "NA";
        }
        return s;

    }
    /**
     * Built on getActivity() because a dialog needs an activity context, not the application
     * context kept in the field.
     */
    public void alert(String title ,String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }


    /**
     * Fetches one URL taken in the constructor; the String arguments of execute are not read.
     * Progress code 0 is sent when the request starts and code 1 hides the bar.
     */
    private class FetchData extends AsyncTask<String, Integer, String> {

        String URL;
        public FetchData(String url) {

            URL = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);

        }

        @Override

        protected String doInBackground(String... arg0) {
            RestClient client =new RestClient(URL);
            // Code 0 has no case in onProgressUpdate, so it changes nothing on screen.
            publishProgress(0);
//download the JSON file from the web server with RestClient

            try {

                // A ConnectException is swallowed and any other exception is only logged. Either
                // way the client's response is returned, and onPostExecute's Utils.isJson check
                // decides whether it is usable.
                client.Execute(RestClient.RequestMethod.GET);   //EXECUTE RESTCLIENT
            }catch(ConnectException e1){}catch (Exception e) {
                e.printStackTrace();
            }

            // On cancellation the bar is hidden through code 1 and null is returned in place of
            // the response.
            if(isCancelled()){
                publishProgress(1);
                return null ;
            }else
                return(client.getResponse());
        }

        /** Update view Progress**/
        @Override
        protected void onProgressUpdate(Integer... errorCode) {

            // Only code 1 is handled, hiding the bar when pb is set.
            switch(errorCode[0])
            {
                case 1:
                    if (pb != null) {
                        pb.setVisibility(View.INVISIBLE);
                    }
                    break;


            }
        }

        /**
         * Now the resulting jsonfile is parsed and the result is bound to the views
         */

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(final String response) {
            // Anything Utils.isJson rejects ends in an alert and a hidden bar, and the content
            // stays invisible.
            if(!Utils.isJson(response)){
                alert("Network Error", "Could not Fetch the data");
                pb.setVisibility(View.INVISIBLE);
            }


            else {
                try {
                    // A parse failure is only logged, leaving list null on this fragment's first
                    // fetch, so the null check below reports it.
                    list = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list == null) {

                    alert("Error","Oops!! There is some network problem. Please try again in some time");

                    pb.setVisibility(View.INVISIBLE);
                } else if (list.length() == 0) {
                    // An empty array is only logged and the bar hidden; no alert and no content
                    // are shown.
                    Log.e("jsonFile", "It is null");
                    pb.setVisibility(View.INVISIBLE);

                } else {
                    try {
                        // Every record overwrites the same views and adds a history entry, so with
                        // several records the last one stays on screen.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject l = list.getJSONObject(i);
                            // pk is stored with the name in the recent-search history below.
                            Integer pk=l.getInt("pk");

                            JSONObject field = l.getJSONObject("fields");
                            String title = field.getString("name");
                            // The value is discarded, but a missing max_dosage key still throws
                            // and sends processing to the catch at the end.
                            field.getString("max_dosage");
                            String CI = field.getString("CI");
                            CI = removeNewLine(CI);
                            int x;
                            String c;
                            // Example for this and the six blocks like it: for "Text (12)" len is
                            // 9 and the last character is ")". lastIndexOf('(', 6) finds index 5,
                            // so x is 6. The title gets superscript "[12]" and the text becomes
                            // substring(0, 5), "Text " with its trailing space.
                            int len = CI.length();
                            // a trailing "(...)" reference is moved into the section title as superscript
                            if (len != 0) {
                                c = CI.substring(len - 1);
                                // Searching back from len - 3 needs at least one character between
                                // the brackets. "ab()" gives x = 0 and is left unchanged, as is
                                // text with no "(" at all.
                                x = CI.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = CI.substring(x, len - 1);

                                    // When no reference is found, the title keeps the text the
                                    // layout gave it.
                                    CITextTitle.setText(Html.fromHtml("Contra-Indications<sup><small> [" + superScript + "]</small></sup>"));
                                    CI = CI.substring(0, x - 1);

                                }
                            }

                            // Same trim and reference split as CI, feeding the Adverse Drug
                            // Reactions title.
                            String ADR = field.getString("ADR");
                            ADR = removeNewLine(ADR);
                            len = ADR.length();
                            if (len != 0) {
                                c = ADR.substring(len - 1);
                                x = ADR.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = ADR.substring(x, len - 1);

                                    ADRTextTitle.setText(Html.fromHtml("Adverse Drug Reactions<sup><small> [" + superScript + "]</small></sup>"));
                                    ADR = ADR.substring(0, x - 1);

                                }
                            }

                            // Same split again, here for the indication text and its title.
                            String I = field.getString("I");
                            I = removeNewLine(I);
                            len = I.length();
                            if (len != 0) {
                                c = I.substring(len - 1);
                                x = I.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = I.substring(x, len - 1);

                                    indicationTextTitle.setText(Html.fromHtml("Indication<sup><small> [" + superScript + "]</small></sup>"));
                                    I = I.substring(0, x - 1);

                                }
                            }

                            String overview = field.getString("overview");
                            overview = removeNewLine(overview);
                            len = overview.length();
                            if (len != 0) {
                                c = overview.substring(len - 1);
                                x = overview.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = overview.substring(x, len - 1);


                                    overviewTitle.setText(Html.fromHtml("Overview<sup><small> [" + superScript + "]</small></sup>"));
                                    overview = overview.substring(0, x - 1);

                                }
                            }

                            String ISP = field.getString("ISP");
                            ISP = removeNewLine(ISP);
                            len = ISP.length();
                            if (len != 0) {
                                c = ISP.substring(len - 1);
                                x = ISP.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = ISP.substring(x, len - 1);


                                    SPTextTitle.setText(Html.fromHtml("Instruction for Special Population<sup><small> [" + superScript + "]</small></sup>"));
                                    ISP = ISP.substring(0, x - 1);

                                }
                            }

                            String dosage = field.getString("dosage");
                            dosage = removeNewLine(dosage);
                            len = dosage.length();
                            if (len != 0) {
                                c = dosage.substring(len - 1);
                                x = dosage.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = dosage.substring(x, len - 1);


                                    dosageTextTitle.setText(Html.fromHtml("Dosage<sup><small> [" + superScript + "]</small></sup>"));
                                    dosage = dosage.substring(0, x - 1);

                                }
                            }

                            String INT = field.getString("INT");
                            INT = removeNewLine(INT);
                            len = INT.length();
                            if (len != 0) {
                                c = INT.substring(len - 1);
                                x = INT.lastIndexOf('(', len - 3) + 1;
                                if (c.equalsIgnoreCase(")") && x > 0) {
                                    String superScript = INT.substring(x, len - 1);


                                    drugInteractionTextTitle.setText(Html.fromHtml("Drug Interaction<sup><small> [" + superScript + "]</small></sup>"));
                                    INT = INT.substring(0, x - 1);

                                }
                            }

                            // An empty preg_cat or schedule shows "N/A" after its label instead of
                            // a blank.
                            String pregnancyIndicator = field.getString("preg_cat");
                            if (pregnancyIndicator.length() == 0) {
                                pregnancyIndicator = "Pregnancy Indicator : N/A";
                            } else
                                pregnancyIndicator = "Pregnancy Indicator : " + pregnancyIndicator;

                            String schedule = field.getString("schedule");
                            if (schedule.length() == 0) {
                                schedule = "Drug Schedule : N/A";
                            } else
                                schedule = "Drug Schedule : " + schedule;

                            String ref = field.getString("ref");
                            // Brackets and double quotes are stripped from each entry, so a string
                            // entry ["Cardio"] reads Cardio. An empty array gets a placeholder, so
                            // the get(0) at display time always finds an element.
                            JSONArray subS = field.getJSONArray("subsystem");
                            List<String> subSystem = new ArrayList<String>();
                            for (int j = 0; j < subS.length(); j++) {
                                String ss = subS.getString(j);
                                ss = ss.replace("[", "");
                                ss = ss.replace("]", "");
                                ss = ss.replace("\"", "");
                                subSystem.add(ss);
                            }
                            if (subSystem.size() == 0) {
                                subSystem.add("To be added");
                            }
                            // Same cleanup for system; the placeholder here is lower-case.
                            JSONArray Sys = field.getJSONArray("system");
                            List<String> system = new ArrayList<String>();
                            for (int j = 0; j < Sys.length(); j++) {
                                String s = Sys.getString(j);
                                s = s.replace("[", "");
                                s = s.replace("]", "");
                                s = s.replace("\"", "");
                                system.add(s);
                            }
                            if (system.size() == 0) {
                                system.add("to be added");
                            }

                            // Records titled "Not Available", in any letter case, are shown but
                            // not added to history.
                            JSONArray jArray = null;
                            int position = 0;
                            // remember the viewed drug in the recent-search history kept in preferences
                            if (title.compareToIgnoreCase("Not Available") != 0) {


                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                try {
                                    // History is a JSON array under "userSearch", and "count"
                                    // holds the last slot written; the defaults are an empty array
                                    // and 0.
                                    jArray = new JSONArray(prefs.getString("userSearch", "[]"));
                                    position = prefs.getInt("count", 0);

                                    // A count past 9 wraps to 0, and the increment below makes the
                                    // next slot 1. Entries therefore cycle through indices 1 to
                                    // 10, and index 0 is not written here. Example: count 9 writes
                                    // index 10 and stores 10; the next view reads 10, wraps to 0
                                    // and overwrites index 1.
                                    if ((position > 9)) {
                                        position = 0;
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                JSONObject jObj = new JSONObject();

                                try {

                                    jObj.put("id", pk);
                                    jObj.put("name", title);
                                    position = position + 1;


                                    // Putting at an index past the array's end pads the gap with
                                    // nulls, so the first entry on an empty array leaves null at
                                    // index 0.
                                    jArray.put(position, jObj);


                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("userSearch", jArray.toString());
                                editor.putInt("count", position);
                                // commit writes synchronously, and the stored count is the slot
                                // just filled.
                                editor.commit();
                            }
                            // The bar is hidden and the content shown before the texts are set;
                            // all of this runs on the main thread.
                            pb.setVisibility(View.INVISIBLE);
                            scroll.setVisibility(View.VISIBLE);
                            nameText.setText(title);
                            // Only the first entry of each of the system and subsystem lists is
                            // shown.
                            systemText.setText(system.get(0));
                            subSystemText.setText(subSystem.get(0));
                            overviewText.setText(overview);
                            indicationText.setText(I);
                            CIText.setText(CI);
                            ADRText.setText(ADR);
                            drugInteractionText.setText(INT);
                            SPText.setText(ISP);
                            dosageText.setText(dosage);
                            pregnancyText.setText(pregnancyIndicator);
                            scheduleText.setText(schedule);
                            ReferenceText.setText(ref);

                            // Sections are staggered 100 ms apart, from the titles at 0 to the
                            // references at 1000 ms. setAnimation only attaches each animation,
                            // which starts when its view is next drawn.
                            Animation titleAnimation = getAnimation(0);
                            // linearTitles was hidden in onActivityCreated and is made visible
                            // only here.
                            linearTitles.setVisibility(View.VISIBLE);
                            linearTitles.setAnimation(titleAnimation);

                            Animation overviewAnimation = getAnimation(100);
                            linearOverview.setAnimation(overviewAnimation);

                            Animation indicationsAnimation = getAnimation(200);
                            linearIndications.setAnimation(indicationsAnimation);

                            Animation ciAnimation = getAnimation(300);
                            linearCI.setAnimation(ciAnimation);

                            Animation adrAnimation = getAnimation(400);
                            linearADR.setAnimation(adrAnimation);

                            Animation diAnimation = getAnimation(500);
                            linearDI.setAnimation(diAnimation);

                            Animation ispAnimation = getAnimation(600);
                            linearISP.setAnimation(ispAnimation);

                            Animation dosageAnimation = getAnimation(700);
                            linearDosage.setAnimation(dosageAnimation);

                            Animation pregAnimation = getAnimation(800);
                            linearPregnancy.setAnimation(pregAnimation);

                            Animation scheduleAnimation = getAnimation(900);
                            linearSchedule.setAnimation(scheduleAnimation);

                            Animation refAnimation = getAnimation(1000);
                            linearReference.setAnimation(refAnimation);

                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type in any record lands here, after earlier
                        // records may already have been displayed and recorded in history.
                        Log.e("jsonFile", "1:error while parsing json");
                        alert("Error","Oops!! There is some network problem. Please try again in some time");
                        pb.setVisibility(View.INVISIBLE);
                    }
                    if (isCancelled()) {
                        publishProgress(1);
                    }


                }
            }
        }

    }
    }
