/*
 * Shows one partner's profile from intent extras and loads that partner's contacts into a list.
 * onCreate starts GetContactsTask before filling the text views, so the request runs while the
 * fields are populated. The task appends results to contactsList on the background thread and
 * builds the single ContactAdapter over that list. onPostExecute then attaches the adapter to the
 * ListView and dismisses the progress dialog.
 */
package com.telriro.englishpartner2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class PartnerDetailActivity extends Activity {
	private List<Contacts> contactsList=new ArrayList<Contacts>();
	private String userid;
	private ContactAdapter	contactListAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_partner);
		// The userid extra is required: getExtras returns null when the intent carries no extras,
		// and this line would then throw.
		userid=getIntent().getExtras().getString("userid");
		new GetContactsTask().execute();

		Button button_back=(Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PartnerDetailActivity.this.finish();
			}
		});
		Button button_main_page=(Button) findViewById(R.id.button_main_page);
		button_main_page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			// Starts a new main screen on top without finishing this one.
			startActivity(new Intent(PartnerDetailActivity.this, MainActivity.class));

			}
		});
		TextView usernick=(TextView) findViewById(R.id.textview_desc_nickname);
		TextView usersex=(TextView) findViewById(R.id.textview_desc_sex);
		TextView userage=(TextView) findViewById(R.id.textview_desc_age);
		TextView usercountry=(TextView) findViewById(R.id.textview_desc_country);
		TextView userlevel=(TextView) findViewById(R.id.textview_desc_level);
		TextView usergoal=(TextView) findViewById(R.id.textview_desc_goal);
		TextView userdesc=(TextView) findViewById(R.id.textview_desc_userdesc);
		
		if(getIntent().getExtras().getString("usernick")!=null)
			usernick.setText(getIntent().getExtras().getString("usernick"));
		// The sex, level and goal extras are index strings into their string arrays; for example,
		// "1" picks the second entry. A non-numeric or out-of-range value throws.
		if(getIntent().getExtras().getString("usersex")!=null){
			String[] strsex=getResources().getStringArray(R.array.sex_arrays);
			usersex.setText(strsex[Integer.parseInt(getIntent().getExtras().getString("usersex"))]);
		}
		if(getIntent().getExtras().getString("userage")!=null)
			userage.setText(getIntent().getExtras().getString("userage"));
		if(getIntent().getExtras().getString("usercntry")!=null){
			// maps country codes to display names
			HashMap<String,String> country = new HashMap<String,String>();
			 String[] countryname=getResources().getStringArray(R.array.country_arrays);
			 // Names and codes are parallel arrays matched by index, so country1_arrays must have
			 // at least as many entries as country_arrays.
			 String[] countrycodes=getResources().getStringArray(R.array.country1_arrays);
			 for(int i=0;i<countryname.length;i++){
				 country.put(countrycodes[i],countryname[i]);
			 }
			usercountry.setText(country.get(getIntent().getExtras().getString("usercntry")));
		}
		if(getIntent().getExtras().getString("userlevel")!=null){
			 String[] strlevel=getResources().getStringArray(R.array.level_arrays);
			userlevel.setText(strlevel[Integer.parseInt(getIntent().getExtras().getString("userlevel"))]);
		}
		if(getIntent().getExtras().getString("usergoal")!=null){
			String[] strgoal=getResources().getStringArray(R.array.goal_arrays);
			usergoal.setText(strgoal[Integer.parseInt(getIntent().getExtras().getString("usergoal"))]);
		}
		if(getIntent().getExtras().getString("userdesc")!=null)
			userdesc.setText(getIntent().getExtras().getString("userdesc"));
	}
	private class GetContactsTask extends AsyncTask<Void, Void, Contacts[]> {
		private ProgressDialog progress = null;
		@Override
		protected Contacts[] doInBackground(Void... params) {
			int TryCheck=0;
			// Up to four attempts are made. A failed request or a null body throws inside the try,
			// and the loop retries.
			while(TryCheck<=3){
				TryCheck++;
				try {
					final String url = "http://www.partner-service.example/ENP/s2/"+Utils.GetEncAndroidId(PartnerDetailActivity.this)+"/"+Utils.GetAndroidId(PartnerDetailActivity.this)+"/"+userid;
				    RestTemplate restTemplate = new RestTemplate();
				    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
				    Contacts[] contacts=  restTemplate.getForObject(url, Contacts[].class);
				    // Results are appended to the existing list rather than replacing it.
				    for( Contacts contact : contacts ){
						contactsList.add(contact);
					}
			          // The adapter is created once over contactsList itself, so the rows just
			          // appended are what it shows.
			          if(contactListAdapter ==null)
			          		contactListAdapter = new ContactAdapter(PartnerDetailActivity.this, R.layout.contact_list_row, contactsList);
				    return contacts;
				} catch (Exception e) {
				}
				}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(PartnerDetailActivity.this, null, "Please wait ...");
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final Contacts[] contact) {
			   
			ListView lv = (ListView) findViewById(R.id.listContacts);
	        // The adapter is set even after failure; it is then still null, so the list stays
	        // empty and only the toast appears.
	        lv.setAdapter(contactListAdapter);
			if(contact==null)
				Toast.makeText(PartnerDetailActivity.this, "an error happened, please Try again", Toast.LENGTH_LONG).show();
			progress.dismiss();
			super.onPostExecute(contact);
		}			
	}
}
