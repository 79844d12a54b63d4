/*
 * Profile editing form: it loads the current profile into spinners and text fields, then saves it
 * and moves on to the next page or the main screen. onCreate fills the lookup maps and the
 * birth-year list before GetUserTask starts, because that task's onPostExecute reads
 * countryPositions and the year adapter's count. Each button sets bselect and starts
 * SaveProfileTask, which puts every field in the URL path. Its onPostExecute reads bselect to pick
 * the destination and forwards the returned Contacts pairs as intent extras.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ProfileOneActivity extends Activity implements View.OnClickListener{

	private Spinner birthyear,sex,country,elevel,goal;
	private EditText nickname,userdesc;
	private String strnick,strdesc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_one);
		birthyear=(Spinner) findViewById(R.id.spiner_birthday_year);
		sex=(Spinner) findViewById(R.id.spiner_sex);
		country=(Spinner) findViewById(R.id.spiner_country);
		elevel=(Spinner) findViewById(R.id.spiner_level);
		goal=(Spinner) findViewById(R.id.spiner_goal);
		
		nickname=(EditText) findViewById(R.id.edittext_full_name);
		userdesc=(EditText) findViewById(R.id.edittext_desc);
		countryNames= new HashMap<String,String>();
		// Both maps are keyed by country code: countryNames gives the display name and
		// countryPositions the spinner index. They are built from parallel arrays matched by
		// index.
		countryPositions= new HashMap<String,Integer>();
		String []  countryname=getResources().getStringArray(R.array.country_arrays);
		String []  countrycodes=getResources().getStringArray(R.array.country1_arrays);
		for(int i=0;i<countryname.length;i++){
			countryNames.put(countrycodes[i],countryname[i]);
			countryPositions.put(countrycodes[i],i);
			
		}
		// "--" for no year, then the last 99 years starting with last year
		List <String> list =new ArrayList<String>(); 
       	Calendar calendar = Calendar.getInstance();
       	list.add("--");
        	// If the current year is Y, the list holds "--" followed by Y-1 down to Y-99, 100
        	// entries in all. Position p >= 1 therefore means year Y-p, and both loading and
        	// saving rely on this mapping.
        	for(int i= (calendar.get(Calendar.YEAR)-1); i>(calendar.get(Calendar.YEAR)-100); i--)
        		list.add(String.valueOf(i));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		birthyear.setAdapter(dataAdapter);
		
		new GetUserTask().execute();
		
		Button btn_main = (Button) findViewById(R.id.button_main_page);
		Button btn_next = (Button) findViewById(R.id.button_page_two);

		btn_main.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.button_main_page) {
			// A value of 1 sends the user to the main screen after saving; 0 sends them to page
			// two.
			bselect = 1;
			new SaveProfileTask().execute();

		} else if (arg0.getId() == R.id.button_page_two) {
			bselect = 0;
			new SaveProfileTask().execute();

		}
	}
	private List<Contacts> contactsList=new ArrayList<Contacts>();
	private int bselect=0;
	private HashMap<String,String> countryNames;
	private HashMap<String,Integer> countryPositions;
	private class SaveProfileTask extends AsyncTask<Void, Void, Contacts[]> {
		private ProgressDialog progress = null;
		@Override
		protected Contacts[] doInBackground(Void... params) {
			int TryCheck=0;
			// Up to four attempts are made with the counter running 0 through 3. Every field is
			// reread and re-encoded on each try.
			while(TryCheck<=3){
				TryCheck++;
				try {
					strnick="";
					strdesc="";
					// Each apostrophe is doubled before URL encoding; for example, it's becomes
					// it''s.
					strnick=nickname.getText().toString().replaceAll("[']","''");
					strdesc=userdesc.getText().toString().replaceAll("[']","''");
					// An empty value becomes one space so the path segment is never empty.
					// URLEncoder then sends that space as +.
					if(strnick.isEmpty())
						strnick=" ";
					if(strdesc.isEmpty())
						strdesc=" ";
					strnick= URLEncoder.encode(strnick, "utf-8");
					strdesc = URLEncoder.encode(strdesc, "utf-8");
	        		String s;
	        		// Position 0 is the "--" entry and is sent as 0, which GetUserTask maps back
	        		// to position 0.
	        		if(birthyear.getSelectedItemPosition()==0)
	        			s="0";
	        		else
	        			s=(String) birthyear.getSelectedItem();
	        		// Sex, level and goal go out as spinner positions, the same numbers
	        		// GetUserTask feeds back into setSelection, so both sides depend on the array
	        		// order.
	        		String strsex=String.valueOf(sex.getSelectedItemPosition());
	        		String [] countrycodes=getResources().getStringArray(R.array.country1_arrays);
	        		// Country goes out as the code at the selected spinner position, the inverse
	        		// of the countryPositions lookup on load.
	        		String strcountry=countrycodes[country.getSelectedItemPosition()];
	        		String strelevel=String.valueOf( elevel.getSelectedItemPosition());
	        		String strgoal=String.valueOf(goal.getSelectedItemPosition());
					final String url = "http://www.partner-service.example/ENP/p2/"+Utils.GetEncAndroidId(ProfileOneActivity.this)+"/"+Utils.GetAndroidId(ProfileOneActivity.this)+"/"+strnick+"/"+s+"/"+strsex+"/"+strelevel+"/"+strcountry+"/"+strgoal+"/"+strdesc;
				    RestTemplate restTemplate = new RestTemplate();
				    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
				    Contacts[] contacts=  restTemplate.getForObject(url, Contacts[].class);
				    for( Contacts contact : contacts ){
						contactsList.add(contact);
					}
				    return contacts;
				} catch (Exception e) {
				}
				}
	  	  	// After four failures the toast is posted to the UI thread and the main screen is
	  	  	// started. The null result makes onPostExecute only dismiss the dialog.
	  	  	runOnUiThread(new Runnable() {
	  	  		public void run() {
	  	  			Toast.makeText(ProfileOneActivity.this,"an error happened, please Try again", Toast.LENGTH_LONG).show();
	  	  		}
	  	  	});
  	  	startActivity(new Intent(ProfileOneActivity.this, MainActivity.class));
	  	return null;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(ProfileOneActivity.this, null, "Please wait ...");
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final Contacts[] contacts) {
			   if(contacts==null){
				   progress.dismiss();
				   super.onPostExecute(contacts);
				   return;
			   }
			   Intent intent; 
			   if(bselect==0)
			   		intent = new Intent(ProfileOneActivity.this, ProfileTwoActivity.class);
			   else
				   intent = new Intent(ProfileOneActivity.this, MainActivity.class);
			  // Each returned pair becomes an extra keyed by contact type; if a type repeats, only
			  // its last description is kept.
			  for( Contacts contact : contacts )
					intent.putExtra(contact.getContacttype(), contact.getContactdesc());
		   startActivity(intent);
			progress.dismiss();
			super.onPostExecute(contacts);
		}			
	}
	private class GetUserTask extends AsyncTask<Void, Void, User> {
		private ProgressDialog progress = null;
		@Override
		protected User doInBackground(Void... params) {
			int TryCheck=0;
			// This is the same four-attempt loop. On total failure the user is sent to the main
			// screen, and the null result leaves the form untouched.
			while(TryCheck<=3){
				TryCheck++;
				try {
					final String url = "http://www.partner-service.example/ENP/p1/"+Utils.GetEncAndroidId(ProfileOneActivity.this)+"/"+Utils.GetAndroidId(ProfileOneActivity.this);
				    RestTemplate restTemplate = new RestTemplate();
				    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
				    return restTemplate.getForObject(url, User.class);
				} catch (Exception e) {
					
				}
			}
	  	runOnUiThread(new Runnable() {
	  		public void run() {
	  			Toast.makeText(ProfileOneActivity.this,"an error happened, please Try again", Toast.LENGTH_LONG).show();
	  		}
	  	});
	  	startActivity(new Intent(ProfileOneActivity.this, MainActivity.class));
	  	  
		  return null;
			
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(ProfileOneActivity.this, null, "Please wait ...");
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final User user) {
			if(user !=null){
				if(user.getBirthyear()!=null){
			  		if(user.getBirthyear().equals("0"))
			  			birthyear.setSelection(0);
			  		else{
			    		Calendar calendar = Calendar.getInstance();
			    		// The position is the current year minus the birth year; for example,
			    		// someone born 30 years ago lands on position 30. It is applied only when
			    		// below the item count, so years before Y-99 are skipped. A birth year
			    		// equal to the current year lands on the "--" entry.
			    		if((calendar.get(Calendar.YEAR)-Integer.parseInt(user.getBirthyear()))<birthyear.getCount())
			  				birthyear.setSelection(calendar.get(Calendar.YEAR)-Integer.parseInt(user.getBirthyear()));
			  		}
				}
				// These values must be numeric strings, since they are parsed straight into
				// spinner positions.
				if(user.getSex()!=null)
			  		sex.setSelection(Integer.parseInt(user.getSex()));
				if(user.getFullname()!=null)
					nickname.setText(user.getFullname());
			  	if(user.getElevel()!=null)
			 		elevel.setSelection(Integer.parseInt(user.getElevel()));
			  	if(user.getGoal()!=null)
			 		goal.setSelection(Integer.parseInt(user.getGoal()));
			  	if(user.getUserdesc()!=null)
			  		userdesc.setText(user.getUserdesc());
			  	// An unknown country code leaves the spinner at its current choice.
			  	if(user.getCountry()!=null && countryPositions.containsKey(user.getCountry())){
			  		country.setSelection(countryPositions.get(user.getCountry()));
			  	}	
			}
			  progress.dismiss();
			  super.onPostExecute(user);
			}
		
	}

}
