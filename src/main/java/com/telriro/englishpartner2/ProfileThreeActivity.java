/*
 * Collects partner-search preferences: an all/customize choice, a sex index, an age range from 1
 * to 100, six level flags and four goal flags. onCreate finds the views, fills both age spinners
 * from one 1–100 list, and pre-fills the controls from the optional string extras Ptype, Psex,
 * Pfrom, Pto, Plevel and Pgoal. Choosing "all" hides the detailed controls through InVisibleAll,
 * and choosing customize shows them. Saving runs SavePartnerTask, which reads the controls, packs
 * them into URL path segments for a GET request, retries on failure and then moves to MainActivity
 * whatever the outcome.
 */
package com.telriro.englishpartner2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileThreeActivity extends Activity implements View.OnClickListener {

	/**
	 * The six level flags; their order sets the order of the characters in the Plevel extra and in
	 * the plevel segment that SavePartnerTask sends.
	 */
	private CheckBox chk_level1;
	private CheckBox chk_level2;
	private CheckBox chk_level3;
	private CheckBox chk_level4;
	private CheckBox chk_level5;
	private CheckBox chk_level6;
	/**
	 * The four goal flags, encoded like the level flags but four characters long.
	 */
	private CheckBox chk_goal1;
	private CheckBox chk_goal2;
	private CheckBox chk_goal3;
	private CheckBox chk_goal4;
	/**
	 * Labels that InVisibleAll shows and hides together with their controls.
	 */
	private TextView txt_sex;
	private TextView txt_agefrom;
	private TextView txt_ageto;
	private TextView txt_level;
	private TextView txt_goal;
	private Spinner spiner_sex;
	private Spinner spiner_agefrom;
	private Spinner spiner_ageto;
	
	/**
	 * This pair decides ptype: customize checked sends 1, otherwise 0 is sent.
	 */
	private RadioButton rdio_all;
	private RadioButton rdio_customize;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_three);
		
		spiner_sex= (Spinner) findViewById(R.id.spiner_sex);
		spiner_agefrom= (Spinner) findViewById(R.id.spiner_age_from);
		spiner_ageto= (Spinner) findViewById(R.id.spiner_age_to);
		
		
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		// Spinner position i holds age i+1, so positions 0..99 map to ages 1..100; the -1 used
		// when restoring Pfrom and Pto relies on this.
		for (int i = 1; i <= 100; i++) {
			list.add(String.valueOf(i));
		}
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		spiner_agefrom.setAdapter(dataAdapter);
		// Both spinners share one adapter, which only supplies the items; each spinner keeps its
		// own selection.
		spiner_ageto.setAdapter(dataAdapter);
		
		spiner_agefrom.setSelection(0);
		// The defaults give the widest range, 1 to 100, until extras override them.
		spiner_ageto.setSelection(spiner_ageto.getCount()-1);
		
		Button btn_main= (Button)findViewById(R.id.button_main_page);
		Button btn_pre= (Button)findViewById(R.id.button_page_two);
		Button btn_finish= (Button)findViewById(R.id.button_finish);
		
		chk_level1= (CheckBox) findViewById(R.id.chk_level_1);
		chk_level2= (CheckBox) findViewById(R.id.chk_level_2);
		chk_level3= (CheckBox) findViewById(R.id.chk_level_3);
		chk_level4= (CheckBox) findViewById(R.id.chk_level_4);
		chk_level5= (CheckBox) findViewById(R.id.chk_level_5);
		chk_level6= (CheckBox) findViewById(R.id.chk_level_6);
		
		chk_goal1= (CheckBox) findViewById(R.id.chk_goal_1);
		chk_goal2= (CheckBox) findViewById(R.id.chk_goal_2);
		chk_goal3= (CheckBox) findViewById(R.id.chk_goal_3);
		chk_goal4= (CheckBox) findViewById(R.id.chk_goal_4);
		
		txt_sex=(TextView)findViewById(R.id.textview_sex);
		txt_agefrom=(TextView)findViewById(R.id.textview_age_from);
		txt_ageto=(TextView)findViewById(R.id.textview_age_to);
		txt_level=(TextView)findViewById(R.id.textview_english_level);
		txt_goal=(TextView)findViewById(R.id.textview_goal);
		
		rdio_all=(RadioButton)findViewById(R.id.radioall);
		rdio_customize=(RadioButton)findViewById(R.id.radiocustomize);
		
		btn_main.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		rdio_all.setOnClickListener(this);
		rdio_customize.setOnClickListener(this);
		
		// Start in the "all" state with details hidden; a Ptype extra below may switch to
		// customize.
		InVisibleAll(true);
		rdio_all.setSelected(true);
		
		Bundle extras = getIntent().getExtras();
		
		String strTmp;
		if (extras != null) {
			
			if(getIntent().hasExtra("Ptype"))
				if (extras.getString("Ptype")!=null){
					// Only exactly "0" means all; any other non-null value, such as "1", shows the
					// details and checks customize.
					if(extras.getString("Ptype").equals("0")){
						InVisibleAll(true);
						rdio_customize.setChecked(false);
						rdio_all.setChecked(true);
					}
					else{
						InVisibleAll(false);
						rdio_all.setChecked(false);
						rdio_customize.setChecked(true);
					}
				}
			
			// Psex is a spinner position, the same index that SavePartnerTask sends as psex.
			if(getIntent().hasExtra("Psex"))
				if (extras.getString("Psex")!=null)
					spiner_sex.setSelection(Integer.parseInt(extras.getString("Psex")));
			
			if(getIntent().hasExtra("Pfrom"))
				if (extras.getString("Pfrom")!=null)
					spiner_agefrom.setSelection(Integer.parseInt(extras.getString("Pfrom"))-1);
			
			if(getIntent().hasExtra("Pto"))
				if (extras.getString("Pto")!=null)
					spiner_ageto.setSelection(Integer.parseInt(extras.getString("Pto"))-1);
			
			if(getIntent().hasExtra("Plevel"))
				if (extras.getString("Plevel")!=null){
					strTmp=extras.getString("Plevel");
					// Padding with ones keeps substring in range for short values and makes
					// missing characters count as checked; e.g. "101" becomes "1011111111111", so
					// only level 2 ends up unchecked, and an empty string checks all six.
					strTmp+="1111111111";
					// Any character other than '0' checks the box.
					if(strTmp.substring(0, 1).equals("0")) chk_level1.setChecked(false);
					else chk_level1.setChecked(true);
					if(strTmp.substring(1, 2).equals("0")) chk_level2.setChecked(false);
					else chk_level2.setChecked(true);
					if(strTmp.substring(2, 3).equals("0")) chk_level3.setChecked(false);
					else chk_level3.setChecked(true);
					if(strTmp.substring(3, 4).equals("0")) chk_level4.setChecked(false);
					else chk_level4.setChecked(true);
					if(strTmp.substring(4, 5).equals("0")) chk_level5.setChecked(false);
					else chk_level5.setChecked(true);
					if(strTmp.substring(5, 6).equals("0")) chk_level6.setChecked(false);
					else chk_level6.setChecked(true);
					
				}
			
			if(getIntent().hasExtra("Pgoal"))
				if (extras.getString("Pgoal")!=null){
					strTmp=extras.getString("Pgoal");
					// Same padding as for Plevel; only the first four characters are used.
					strTmp+="1111111111";
					if(strTmp.substring(0, 1).equals("0")) chk_goal1.setChecked(false);
					else chk_goal1.setChecked(true);
					if(strTmp.substring(1, 2).equals("0")) chk_goal2.setChecked(false);
					else chk_goal2.setChecked(true);
					if(strTmp.substring(2, 3).equals("0")) chk_goal3.setChecked(false);
					else chk_goal3.setChecked(true);
					if(strTmp.substring(3, 4).equals("0")) chk_goal4.setChecked(false);
					else chk_goal4.setChecked(true);
					
				}
		}
		
	}
	
	/**
	 * Applies one visibility to every detail control and label. INVISIBLE keeps their layout
	 * space, so the screen does not reflow when switching between all and customize. Checked
	 * states and selections are left as they are, so hidden choices are still sent on save.
	 */
	public void InVisibleAll(boolean binvisible)
	{
		spiner_sex.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		spiner_agefrom.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		spiner_ageto.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level1.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level2.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level3.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level4.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level5.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_level6.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_goal1.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_goal2.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_goal3.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		chk_goal4.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		txt_sex.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		txt_agefrom.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		txt_ageto.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		txt_level.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
		txt_goal.setVisibility(binvisible?View.INVISIBLE:View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Main page and finish both save and then end on MainActivity; the previous-page button
		// closes this screen without saving.
		if(view.getId()==R.id.button_main_page)
		{
			new SavePartnerTask().execute();
		}
		else if(view.getId()==R.id.button_page_two)
		{
			finish();
		}
		else if(view.getId()==R.id.button_finish)
		{
			new SavePartnerTask().execute();
		}
		else if(view.getId()==R.id.radioall)
		{
			InVisibleAll(true);
		}
		else if(view.getId()==R.id.radiocustomize)
		{
			InVisibleAll(false);
		}
		
	}
	
	/**
	 * Sends the current preferences off the UI thread while a progress dialog is shown; it returns
	 * "1" on success and null once every attempt has failed.
	 */
	private class SavePartnerTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progress = null;
		
		@Override
		protected String doInBackground(Void... params) {
			
			int TryCheck=0;
			// The post-increment test passes for TryCheck 0, 1, 2 and 3, so the request is tried
			// up to four times; any exception simply starts the next attempt.
			while(TryCheck++<=3)
			{
				try{
					// All values are read again from the controls on each attempt.
					String ptype="0";
					if(rdio_customize.isChecked()) ptype="1";
					
					String psex =String.valueOf(spiner_sex.getSelectedItemPosition());
					String pfrom =(String) spiner_agefrom.getSelectedItem();
					String pto =(String) spiner_ageto.getSelectedItem();
					// The sent pto is always above pfrom: from 30 to 25 sends 30 and 31, and 40 to
					// 40 sends 40 and 41.
					if(Integer.parseInt(pfrom)>=Integer.parseInt(pto))
						pto=String.valueOf(Integer.parseInt(pfrom)+1);
					
					// Same six-character layout as the Plevel extra read in onCreate; e.g. only
					// levels 1 and 3 checked gives "101000".
					String plevel=(chk_level1.isChecked()?"1":"0")+
							(chk_level2.isChecked()?"1":"0")+
							(chk_level3.isChecked()?"1":"0")+
							(chk_level4.isChecked()?"1":"0")+
							(chk_level5.isChecked()?"1":"0")+
							(chk_level6.isChecked()?"1":"0");
					
					String pgoal=(chk_goal1.isChecked()?"1":"0")+
							(chk_goal2.isChecked()?"1":"0")+
							(chk_goal3.isChecked()?"1":"0")+
							(chk_goal4.isChecked()?"1":"0");
					
					
					// Segment order is two values from Utils, then ptype, psex, pfrom, pto, plevel
					// and pgoal.
					String url ="http://www.partner-api.example/ENP/p4/"
						+ Utils.GetEncAndroidId(ProfileThreeActivity.this)+"/"+
						Utils.GetAndroidId(ProfileThreeActivity.this)
						+"/"+ptype+"/"+psex+"/"+pfrom+"/"+pto+"/"+plevel+"/"+pgoal;
					
					HttpGet httpGet = new HttpGet(url);
					// Each attempt builds its own client and shuts its connection manager down
					// after use.
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					// The body is opened and closed without being read; getting this far without
					// an exception is what counts as success.
					InputStream instream = entity.getContent();
					instream.close();
					httpclient.getConnectionManager().shutdown();
					
					
					return "1";
					}
				
				catch(Exception e){
					
				}
			}
			// Toasts must be shown from the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ProfileThreeActivity.this, "an error happened, please Try again",Toast.LENGTH_LONG).show();
				}
			});
			// The null return below keeps onPostExecute from starting MainActivity a second time.
			startActivity(new Intent(ProfileThreeActivity.this, MainActivity.class));
			return null;
		}
		@Override
		protected void onPreExecute(){
			// The dialog exists before the background work starts and is dismissed in
			// onPostExecute on both outcomes.
			progress = ProgressDialog.show(ProfileThreeActivity.this, null,"Please wait ..." );
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			Intent closeintent = new Intent(
					ProfileThreeActivity.this, MainActivity.class);
			// on failure doInBackground has already gone to the main screen
			if(result!=null)
				startActivity(closeintent);
			progress.dismiss();
			
			super.onPostExecute(result);
		}
	}
}
