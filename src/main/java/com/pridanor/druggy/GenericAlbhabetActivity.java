/*
 * Shows the generic-drug index: a sliding side menu behind a layout that holds a letter picker and
 * a paged drug list. onCreate gives the window's text views a Roboto font. Only when
 * Utils.isOnline reports a connection does it wire the search button and, on a fresh start, add
 * AlphabetFragment and a GenericListFragment for letter a. The fragments call back through the two
 * interfaces: a chosen letter swaps in a new list fragment for that letter, and a drug's pk opens
 * DrugDetailActivity.
 */
package com.pridanor.druggy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class GenericAlbhabetActivity extends SlidingFragmentActivity implements GenericListFragment.GenericFragmentInterface, AlphabetFragment.AlphabetFragmentInterface {

  public AlphabetFragment af;
  public GenericListFragment gt;
  private SlidingMenu menu;
  public TextView titleTextBox;
  public Context context;
  public int press=0;
  public String titleText="Druggy";


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setTitle("Generic List");
    menu = new SlidingMenu(this);
    context = getApplicationContext();
    setBehindContentView(R.layout.menu_side);
    getSlidingMenu().setBehindOffset(100);
    setContentView(R.layout.generic_albhabet);

    titleTextBox=(TextView) findViewById(R.id.title_text);
    titleTextBox.setText("Generic Index");


    // The decor view is the root of the whole window. The walk below reaches every text view
    // inflated so far, but fragment views are attached after this, so they keep their own fonts.
    ViewGroup vg = (ViewGroup) this.getWindow().getDecorView();

    Typeface myFont = Typeface.createFromAsset(this.getAssets(),"font/Roboto-Regular.ttf");
    titleTextBox.setTypeface(myFont);
    setTypeFace(titleTextBox.getTypeface(),vg);

//check for Network
    if(!Utils.isOnline(this)) {
      // When offline only this dialog is shown: the search button gets no listener and no
      // fragments are added, so both frames stay empty.
      alert("Resource Required", "This app needs internet connection and you dont have one!  Please switch it on and try again");
    }


    else {
      ImageButton search = (ImageButton) findViewById(R.id.search_button2);
      search.setBackgroundResource(R.drawable.blue_button);
      search.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent i = new Intent(GenericAlbhabetActivity.this, SearchActivity.class);
          startActivity(i);
        }
      });

      // A re-created activity gets its fragments back from the saved state, so they are added once.
      if (savedInstanceState == null) {
        af = new AlphabetFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.alphabet_frame, af).commit();

        String URL = "http://api.example/get_generics_endless/letter/a/page/";

        gt = GenericListFragment.newInstance(URL);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.generic_frame, gt).commit();
      }
    }

  }


  /**
   * Walks the tree depth first, recursing into nested ViewGroups. Each other TextView, buttons
   * included since Button extends TextView, gets the font, and other view kinds are left alone.
   */
  public static void setTypeFace(Typeface typeFace,ViewGroup parent){

    for(int i=0;i<parent.getChildCount();i++){
      View v=parent.getChildAt(i);
      if(v instanceof ViewGroup)
        setTypeFace(typeFace,(ViewGroup)v);
      else if(v instanceof TextView) {
        TextView tv = (TextView) v;
        tv.setTypeface(typeFace);
        // OR-ing keeps the view's existing paint flags and only adds subpixel text positioning.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
     }
  }


  //alert code for warning of the user

  public void alert(String title ,String message){
    // The OK listener is empty, but clicking the button still dismisses the dialog, and being
    // cancelable it also closes on back.
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
   * Called by GenericListFragment with a drug's primary key, which is passed to DrugDetailActivity
   * under the extra "pk".
   */
  @Override
  public void clickKiyaRe(int pk) {
    Bundle b = new Bundle();
    b.putInt("pk", pk);
    Intent i = new Intent(GenericAlbhabetActivity.this, DrugDetailActivity.class);
    i.putExtras(b);
    startActivity(i);

  }

  @Override
  public void alphabetClickKiyaRe(String letter) {
    String URL = "http://api.example/get_generics_endless/letter/" +letter+"/page/";
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // replace removes whatever list fragment is in the frame, and with no back stack entry, back
    // leaves the activity instead of returning to the previous letter.
    ft.replace(R.id.generic_frame, GenericListFragment.newInstance(URL)).commit();
  }

}
