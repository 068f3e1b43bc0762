/*
 * Runs a search screen inside a sliding-menu activity. The user picks one of four radio-button
 * domains and types a query; the keyboard's search action or the search button then fills the
 * content frame with a list fragment built for that domain and query. The list fragments call back
 * into this activity through the implemented interfaces. The company, therapeutic, subsystem and
 * bachcha callbacks stack another list fragment with a back-stack entry, while the brand and plain
 * click callbacks open detail activities. The listeners are wired only when Utils.isOnline reports
 * a connection; otherwise an alert is the only thing shown.
 */
package com.pridanor.druggy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Each implemented callback interface is needed because the list fragments cast their host
 * activity to it when attached; SubsystemListFragment, for one, throws ClassCastException if the
 * cast fails.
 */
public class SearchActivity extends SlidingFragmentActivity implements GenericListFragment.GenericFragmentInterface, PharmacologicalFragment.PharmaFragmentInterface, BrandListFragment.BrandFragmentInterface, TherapeuticListFragment.TherapeuticFragmentInterface, SubsystemListFragment.SubsystemFragmentInterface, CompanyListFragment.CompanyFragmentInterface {

	public ProgressBar pb;
	public LinearLayout noResults;
	public Context context;
	private RadioButton radioA ;
	private RadioButton radioB ;
	private RadioButton radioC ;
	private RadioButton radioD ;
	private RadioButton radio ;
	private ImageButton search;
	private EditText searchString;
	private RadioGroup radioGroup ;
	GenericListFragment gt;
	BrandListFragment bd;
	TherapeuticListFragment th;
	CompanyListFragment cf;
	private FrameLayout fL;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Application context, used for the empty-query toast so the toast does not hold a
		// reference to this activity.
		context = getApplicationContext();
		setBehindContentView(R.layout.menu_side);
		getSlidingMenu().setBehindOffset(100);
		setContentView(R.layout.search);
		pb = (ProgressBar) findViewById(R.id.progress);
		noResults=(LinearLayout)findViewById(R.id.linearNoResults);
		// The progress bar and the no-results panel both start hidden, whatever the layout
		// declares.
		pb.setVisibility(View.INVISIBLE);
		noResults.setVisibility(View.INVISIBLE);
		fL=(FrameLayout)findViewById(R.id.content_frame);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioA = (RadioButton) findViewById(R.id.radioButton1);
		radioB = (RadioButton) findViewById(R.id.radioButton2);
		radioC = (RadioButton) findViewById(R.id.radioButton3);
		radioD = (RadioButton) findViewById(R.id.radioButton4);
		// When offline, none of the search or menu listeners below are attached, so the screen
		// shows only the alert and stays inert.
		if(Utils.isOnline(this)==false){
			alert("Resource Required","This app needs internet connection and you dont have" +
					" one! " +
					" Please switch it on and try again");
		}else{
			searchString=(EditText)findViewById(R.id.searchText);
			// Tapping the text field brings the domain choices back and hides the results frame;
			// running a search reverses this.
			searchString.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					radioGroup.setVisibility(View.VISIBLE);
					fL.setVisibility(View.INVISIBLE);

				}
			});
			
			searchString.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Stays false unless a fragment was committed, so other IME actions, a missing
					// domain or an empty query leave the event to default handling.
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						// The radio group is hidden before validation, so after a failed search
						// the user taps the text field to see the choices again.
						radioGroup.setVisibility(View.INVISIBLE);
						fL.setVisibility(View.VISIBLE);
						// RadioGroup reports -1 when no button is checked.
						if(radioGroup.getCheckedRadioButtonId()==-1){
							Toast.makeText(getApplicationContext(), "Please select any one of the options or you may skip the question", Toast.LENGTH_LONG).show();

						}else{
							
							// get selected radio button from radioGroup
							int selectedId = radioGroup.getCheckedRadioButtonId();
							// find the radiobutton by returned id
							radio = (RadioButton) findViewById(selectedId);
							// The button's label, lower-cased, becomes a path segment of the
							// request URL, so renaming the label changes the URL. For example,
							// domain "x" and text "abc" give ".../search_pagewise/x/abc/". The text
							// goes percent-encoded, so "a b?" is sent as "a%20b%3F".
							String domain=(String) radio.getText();
							domain=domain.toLowerCase();
							String searchText=Uri.encode(searchString.getText().toString());

							// Encoding only lengthens non-empty text, so this catches just a truly
							// empty field; a query of one space becomes "%20" and is still sent.
							if(searchText.length()==0){
								Toast.makeText(context, "please enter some string to search", Toast.LENGTH_LONG).show();
							}else{
								// Button ids map to fragment types: 1 to GenericListFragment, 2 to
								// TherapeuticListFragment, 3 to BrandListFragment, 4 to
								// CompanyListFragment. Replace swaps out whatever fragments occupy
								// content_frame, and the search itself records no back-stack
								// entry.
								switch(selectedId){
								case R.id.radioButton1:
									gt = GenericListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, gt).commit();

									break;
								case R.id.radioButton2:
									th = TherapeuticListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, th).commit();
									break;
								case R.id.radioButton3:
									bd = BrandListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bd).commit();
									break;
								case R.id.radioButton4:
									cf = CompanyListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cf).commit();
									break;
								} 
								handled=true;
							}
						}

					}
					return handled;
				}
			});
			
			
			search=(ImageButton)findViewById(R.id.search_button1);
			search.setBackgroundResource(R.drawable.blue_button);
			// Repeats the editor-action search path step by step, so a change to either path has
			// to be made in both places to keep them in step.
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					radioGroup.setVisibility(View.INVISIBLE);
					fL.setVisibility(View.VISIBLE);
					if(radioGroup.getCheckedRadioButtonId()==-1){
						Toast.makeText(getApplicationContext(), "Please select any one of the options or you may skip the question", Toast.LENGTH_LONG).show();

					}else{
						// get selected radio button from radioGroup
						int selectedId = radioGroup.getCheckedRadioButtonId();
						// find the radiobutton by returned id
						radio = (RadioButton) findViewById(selectedId);
						String domain=(String) radio.getText();
						domain=domain.toLowerCase();
						String searchText=Uri.encode(searchString.getText().toString());

						// With an empty query the switch is skipped entirely and the current
						// results stay in place.
						if(searchText.length()==0){
							Toast.makeText(context, "please enter some string to search", Toast.LENGTH_LONG).show();
						}else switch(selectedId){
						case R.id.radioButton1:
							gt = GenericListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
							getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, gt).commit();

							break;
						case R.id.radioButton2:
							th = TherapeuticListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
							getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, th).commit();
							break;
						case R.id.radioButton3:
							bd = BrandListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
							getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bd).commit();
							break;
						case R.id.radioButton4:
							cf = CompanyListFragment.newInstance("http://drugindex.example/search_pagewise/"+domain+"/"+searchText+"/");
							getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cf).commit();
							break;
						} 
					}

				}
			});
			TextView item1=(TextView)findViewById(R.id.item1);
			// The side-menu items reopen MainActivity with a "click" index: item1 sends 0, item2
			// sends 1, item4 sends 3 and item5 sends 4. CLEAR_TOP closes the activities above an
			// existing MainActivity in the task, this one included.
			item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					b.putInt("click",0);
					Intent i= new Intent(SearchActivity.this, MainActivity.class);
					i.putExtras(b);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);

				}
			});
			TextView item2=(TextView)findViewById(R.id.item2);
			item2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					b.putInt("click",1);
					Intent i= new Intent(SearchActivity.this, MainActivity.class);
					i.putExtras(b);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);

				}
			});

			TextView item4=(TextView)findViewById(R.id.item4);
			item4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					b.putInt("click",3);
					Intent i= new Intent(SearchActivity.this, MainActivity.class);
					i.putExtras(b);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			TextView item5=(TextView)findViewById(R.id.item5);
			item5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					b.putInt("click",4);
					Intent i= new Intent(SearchActivity.this, MainActivity.class);
					i.putExtras(b);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});

		}
	}
	//Function to Display Dialog
	public void alert(String title, String message){
		// Built on the activity rather than the application context, since a dialog needs a
		// window; it is cancelable, and its OK button does nothing beyond dismissing it.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);

		alertDialog.setMessage(message);
		alertDialog.setPositiveButton ("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}


	@Override
	public void companyClickKiyaRe(int pk) {
		// add plus addToBackStack lays the brand list for this company over the current list in
		// content_frame, so Back pops it and reveals the previous list.
		String Url = "http://drugindex.example/get_brands/company/"+Integer.toString(pk)+"/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, BrandListFragment.newInstance(Url)).addToBackStack(null).commit();

	}
	@Override
	public void brandClickKiyaRe(int pk) {
		// The brand key travels as a String under "pk", while clickKiyaRe sends an int under the
		// same key, so each detail activity must read it with the matching type.
		Bundle bundle=new Bundle();
		bundle.putString("pk",Integer.toString(pk));
		Intent i= new Intent(this, BrandDetailActivity.class);
		i.putExtras(bundle);
		startActivity(i);

	}
	@Override
	public void clickKiyaRe(int pk) {
		Bundle b=new Bundle();
		b.putInt("pk",pk);
		Intent i= new Intent(this, DrugDetailActivity.class);
		i.putExtras(b);
		startActivity(i);
	}
	@Override
	public void therapeuticClickKiyaRe(int pk) {
		// Pushes the subsystem list for the tapped therapeutic entry; its child taps come back
		// through subsystemClickKiyaRe.
		String Url = "http://drugindex.example/get_subsystems/therapeutic/"+pk+"/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, SubsystemListFragment.newInstance(Url)).addToBackStack(null).commit();

	}
	@Override
	public void bachchaClickKiyaRe(String pk) {
		// Takes the key as a String and builds the same generics-by-subsystem request as
		// subsystemClickKiyaRe, also stacked with a back-stack entry.
		String Url = "http://drugindex.example/get_generics/subsystem/"+pk+"/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, GenericListFragment.newInstance(Url)).addToBackStack(null).commit();

	}
	@Override
	public void subsystemClickKiyaRe(int pk) {
		String Url = "http://drugindex.example/get_generics/subsystem/"+Integer.toString(pk)+"/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, GenericListFragment.newInstance(Url)).addToBackStack(null).commit();


	}

}
