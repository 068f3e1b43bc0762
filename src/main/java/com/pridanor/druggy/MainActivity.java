/*
 * Hosts a sliding side menu and one content frame, and swaps list fragments into that frame in
 * response to menu taps, an optional "click" extra on the launch intent, and callbacks from the
 * fragments it hosts. onCreate first checks connectivity. When offline it only shows an alert and
 * wires no listeners. Otherwise it applies a font across the view tree, picks the first screen
 * from the extra, and wires the title, the search button and the menu items. Fragment callbacks
 * either open a detail activity with the pk in its extras, or stack a nested list fragment with a
 * back-stack entry so that Back returns to the previous list.
 */
package com.pridanor.druggy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity implements 
GenericListFragment.GenericFragmentInterface, PharmacologicalFragment.PharmaFragmentInterface, BrandListFragment.BrandFragmentInterface, TherapeuticListFragment.TherapeuticFragmentInterface,SubsystemListFragment.SubsystemFragmentInterface, CompanyListFragment.CompanyFragmentInterface {
	private SlidingMenu menu;
	public TextView titleTextBox;
	PharmacologicalFragment ph;
	BrandListFragment bd;
	TherapeuticListFragment th;
	GenericListFragment gt;
	CompanyListFragment cf;
	public Context context;
	public int press = 0;
	public String titleText = "Druggy";
	public Integer clickTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        setTitle("Fragments");

        menu = new SlidingMenu(this);
        context = this.getApplicationContext();
        
        setBehindContentView(R.layout.menu_side);
        
        //Here we set the size of the menu 
		getSlidingMenu().setBehindOffset(100);
		
        setContentView(R.layout.content_frame);
        
        

        titleTextBox = (TextView) this.findViewById(R.id.title_text);
    	titleTextBox.setText(titleText);
    	
		// In the offline branch the title keeps its default text and no click listeners are set,
		// so the menu items do nothing until the activity is recreated.
		if(! Utils.isOnline(this))
		{
			alert("Resource Required", "This app needs internet connection and you dont have one!  Please switch it on and try again");
		}
		else {
			ViewGroup vg = (ViewGroup)getWindow().getDecorView();
			 // The font is loaded once onto the title, and then that same typeface is passed down
			 // to every TextView found under the window's decor view.
			 titleTextBox.setTypeface(Typeface.createFromAsset(getAssets(),"font/Roboto-Regular.ttf"));
			 setTypeFace(titleTextBox.getTypeface(), vg);
			 
	        try { 
	        	// A missing "click" key in present extras reads as 0, which opens the alphabet
	        	// activity. A launch with no extras at all makes getExtras() return null, so the
	        	// call throws and the catch shows the pharmacological list instead. Values outside
	        	// 0 to 4 match no case and leave the frame empty.
	        	clickTracker = getIntent().getExtras().getInt("click");
	    		
	    		switch(clickTracker)
	    		{
	    		case 0:
	    			Intent i = new Intent(this, GenericAlbhabetActivity.class);
	    			// With CLEAR_TOP, if GenericAlbhabetActivity is already in the task, the
	    			// activities above it are removed rather than a second copy being stacked.
	    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		    startActivity(i);
	    			break;
	    		case 1:
	    			ph = new PharmacologicalFragment();
		            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ph).commit();
		            // Cases 1 to 4 toggle the menu after swapping the fragment. The fallback in
		            // the catch neither toggles the menu nor changes the title.
		            getSlidingMenu().toggle();
		            titleTextBox.setText("Pharmacological Index");
		            
	    			break;
	    		case 2:
	    			th=TherapeuticListFragment.newInstance("http://api.example/get_therapeutics_endless/page/");
	    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, th).commit();
	    			getSlidingMenu().toggle();
	    			titleTextBox.setText("Therapeutic Index");
	    			break;
	    		case 3:
	    			bd=BrandListFragment.newInstance("http://api.example/get_brands_endless/page/");
	    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bd).commit();
	    			getSlidingMenu().toggle();
	    			titleTextBox.setText("Brands Index");
	    			break;
	    		case 4:
	    			cf=CompanyListFragment.newInstance("http://api.example/get_companies_endless/page/");
	    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cf).commit();
	    			getSlidingMenu().toggle();
	    			titleTextBox.setText("Companies Index");
	    			break;
	    		}
	        }catch(Exception e){
	        	// This is the default screen when no extras were passed to the launch intent.
	        	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PharmacologicalFragment()).commit();
	        }
	        
	        // Tapping the title opens or closes the side menu, whichever state it is in now.
	        titleTextBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getSlidingMenu().toggle();
					
				}
			});
	        
			ImageButton search = (ImageButton) findViewById(R.id.search_button2);
			search.setBackgroundResource(R.drawable.blue_button);
			search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this, SearchActivity.class);
					startActivity(i);
				}
			});
			TextView item1 = (TextView) findViewById(R.id.item1);//generic fragment on click do this
			item1.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v) {
				
					    
					  gt = GenericListFragment.newInstance("http://api.example/get_generics/");
					  // Menu selections use replace with no back-stack entry, so Back does not
					  // return to the index shown before.
					  getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, gt).commit();
					getSlidingMenu().toggle();
					titleTextBox.setText("Generic Index");
			}});
			
	
			
			TextView item2 = (TextView) findViewById(R.id.item2);//pharma fragment on click do this
			item2.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v) {
				ph = new PharmacologicalFragment();
		        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ph).commit();
				getSlidingMenu().toggle();
				titleTextBox.setText("Pharmacological Index");
			}});
			
			TextView item4 = (TextView) findViewById(R.id.item4);//brand fragment fetch on click do this
			item4.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v) {
				bd=BrandListFragment.newInstance("http://api.example/get_brands_endless/page/");
    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bd).commit();
				getSlidingMenu().toggle();
				titleTextBox.setText("Brands Index");

			}});
			TextView item5 = (TextView) findViewById(R.id.item5);//company fragment on click do this
			item5.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v) {
				cf=CompanyListFragment.newInstance("http://api.example/get_companies_endless/page/");
    			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cf).commit();
				getSlidingMenu().toggle();
				titleTextBox.setText("Companies Index");

			}});
		
		}
	}
	
	/**
	 * Walks the tree depth-first. Containers are only recursed into, and only leaf TextViews,
	 * including subclasses such as Button, are restyled. The sub-pixel flag is ORed in, so the
	 * view's other paint flags are kept.
	 */
	public static void setTypeFace(Typeface typeFace,ViewGroup parent)
	{	
    	for(int i = 0 ; i < parent.getChildCount();i++)
    	{
    		View v = parent.getChildAt(i);
    		if(v instanceof ViewGroup)
    		{
    			setTypeFace(typeFace , (ViewGroup)v);
    		}
    		else
    		{
    			if(v instanceof TextView)
    			{
    				TextView tv = (TextView) v;
    				tv.setTypeface(typeFace);
    				tv.setPaintFlags(tv.getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
    			}
    		}
    		
    	}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	/**
	 * Shows a cancelable dialog whose OK button only dismisses it. Nothing waits on the result.
	 */
	public void alert(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);
		alertDialog.setMessage(message);
		 
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,int which) {}
		            });
		 
		alertDialog.show();

	}


	@Override
	public void clickKiyaRe(int pk) {
		Bundle b = new Bundle();
		b.putInt("pk", pk);
		Intent i = new Intent(this, DrugDetailActivity.class);
		i.putExtras(b); //Put your id to your next Intent
		startActivity(i);
		
	}
	
	@Override
	public void bachchaClickKiyaRe(String pk) {
		
		// The pk string is inserted as it is, so "12" gives .../subsystem/12/page/.
		String Url = "http://api.example/get_generics_endless/subsystem/" + pk + "/page/";
		// Using add with addToBackStack stacks the generic list over the pharmacological list in
		// the same container, and Back pops it off again.
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, GenericListFragment.newInstance(Url)).addToBackStack(null).commit();
	}
	
////////////brandfragment
	@Override
	public void brandClickKiyaRe(int pk) {
		//starts the brand detail activity
		// The pk travels as a String under "pk", so 42 becomes "42".
		Bundle bundle = new Bundle();
		bundle.putString("pk", Integer.toString(pk));
		Intent i = new Intent(this, BrandDetailActivity.class);
		i.putExtras(bundle);
		startActivity(i);
		
	}
	
//////////////therapeutic fragment
	@Override
	public void therapeuticClickKiyaRe(int pk) {
		// For pk 7 this gives .../therapeutic/7/. A tap in the resulting subsystem list then
		// stacks a generic list on top (see below), so Back unwinds therapeutic, then subsystem,
		// then generic.
		String Url = "http://api.example/get_subsystems/therapeutic/" + pk + "/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, SubsystemListFragment.newInstance(Url)).addToBackStack(null).commit();
	}
	
	
	
/////////////subsystem fragment
	@Override
	public void subsystemClickKiyaRe(int pk) {
		
		// Like the therapeutic step, this adds the list to the back stack instead of replacing the
		// current one.
		String Url = "http://api.example/get_generics/subsystem/"+ Integer.toString(pk) + "/";
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, GenericListFragment.newInstance(Url)).addToBackStack(null).commit();
	
	}
	  
	  
	////////////company listview clicks
		@Override
	public void companyClickKiyaRe(int pk) {
			// This has the same String-typed "pk" hand-off as the brand callback, sent to the
			// company detail activity.
			Bundle bundle = new Bundle();
			bundle.putString("pk", Integer.toString(pk));
			Intent i = new Intent(this, CompanyDetailActivity.class);
			i.putExtras(bundle);
			startActivity(i);
	}	
}
