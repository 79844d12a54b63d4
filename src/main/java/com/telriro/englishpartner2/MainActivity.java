/*
 * Start screen that opens partner search or profile editing only while the network is available.
 * On creation it fetches a server config whose message is shown either as a toast or as a
 * rate-the-app prompt. GetConfigTask runs its request off the main thread and shows a progress
 * dialog from onPreExecute until onPostExecute dismisses it on every outcome. The exit button goes
 * to the home screen without finishing this activity, so the activity stays in the back stack.
 */
package com.telriro.englishpartner2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();
		
		Button button_search_partner=(Button) findViewById(R.id.button_search_partner);
		button_search_partner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(MainActivity.this)) {
					startActivity(new Intent(MainActivity.this, SearchPartnerActivity.class));
				} else
					Toast.makeText(MainActivity.this, "internet is not connecting", Toast.LENGTH_LONG).show();
			}
		});
		Button button_edit_profile=(Button) findViewById(R.id.button_edit_profile);
		button_edit_profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(MainActivity.this)) {
					startActivity(new Intent(MainActivity.this, ProfileOneActivity.class));
				} else
					Toast.makeText(MainActivity.this, "internet is not connecting", Toast.LENGTH_LONG).show();
			}
		});
		// The config fetch is skipped entirely when offline, so no dialog or message appears then.
		if (Utils.isNetworkAvailable(MainActivity.this)) {
			new GetConfigTask().execute();
		}
		Button button_exit=(Button) findViewById(R.id.exit);
		button_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			}
		});
	}
	private class GetConfigTask extends AsyncTask<Void, Void, Cnfg> {
		private ProgressDialog progress = null;
		@Override
		protected Cnfg doInBackground(Void... params) {
			int TryCheck=0;
			// The counter starts at 0 and the check is <=3, so up to four requests are made. The
			// first one that parses returns at once, and any exception just moves on to the next
			// try.
			while(TryCheck<=3){
				TryCheck++;
				try {
					// The path carries the two Utils device values and a fixed trailing segment.
					final String url = "http://www.partner-service.example/ENP/m2/"+Utils.GetEncAndroidId(MainActivity.this)+"/"+Utils.GetAndroidId(MainActivity.this)+"/13";
				    RestTemplate restTemplate = new RestTemplate();
				    // The Jackson converter is added so the JSON body can be mapped onto Cnfg.
				    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
				    return restTemplate.getForObject(url, Cnfg.class);
				} catch (Exception e) {
				}
			}
			// After four failures null is returned, which onPostExecute treats as nothing to show.
			return null;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MainActivity.this, null, "Please wait ...");
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final Cnfg cnfg) {
			if (cnfg != null){
				if(cnfg.getMsg()!=null && !cnfg.getMsg().isEmpty()){
					// this marker message asks the user to rate the app
					if(cnfg.getMsg().equals("$$$$$")){
						 new AlertDialog.Builder(MainActivity.this)
						    .setTitle("Rate English Speaking Partner")
						    .setMessage("Would you like to rate this app now?")
						    .setIcon(android.R.drawable.ic_dialog_info)
						    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						    
								    // Opens this package's store page. When no app can handle that
								    // URI, the exception is caught and the dialog simply closes.
								    Uri uri = Uri.parse("market://details?id=" + getPackageName());
								    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								    try {
								        startActivity(goToMarket);
								    } catch (ActivityNotFoundException e) {
	
								    } 
						        }})
						    .setNegativeButton("No", null)
						    .show();
					}else
						Toast.makeText(MainActivity.this,  cnfg.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			progress.dismiss();
			super.onPostExecute(cnfg);
		}			
	}	

}
