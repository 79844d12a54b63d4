/*
 * Second profile page where the user edits contact handles for thirteen services, prefilled from
 * intent extras whose keys are the same string resources later used as request keys. The main-page
 * and next-page buttons both start SaveContactsTask. That task joins the non-blank fields into an
 * encoded key=value& string and sends it as the last path segment of a GET request. It then copies
 * six fields of the returned Partner into extras for the next screen. The field bselect, set in
 * onClick before the task starts, is the only thing that decides whether that screen is
 * ProfileThreeActivity or MainActivity.
 */
package com.telriro.englishpartner2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ProfileTwoActivity extends Activity implements View.OnClickListener {

    private EditText eln_email;
    private EditText eln_yahoo;
    private EditText eln_skype;
    private EditText eln_gmail;
    private EditText eln_viber;
    private EditText eln_line;
    private EditText eln_tango;
    private EditText eln_kakao;
    private EditText eln_msn;
    private EditText eln_facebook;
    private EditText eln_wechat;
    private EditText eln_whatsapp;
    private EditText eln_phone;
    /**
     * Rebuilt from an empty string at the start of every attempt in doInBackground, so a retry
     * never carries pairs over from an earlier try.
     */
    private String contacts;
    /**
     * 0 means continue to ProfileThreeActivity after saving and 1 means return to MainActivity; it
     * is written in onClick and read only in onPostExecute.
     */
    private int bselect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_two);

        // The three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        Button btn_main = (Button) findViewById(R.id.button_main_page);
        Button btn_pre = (Button) findViewById(R.id.button_page_one);
        Button btn_next = (Button) findViewById(R.id.button_page_two);

        btn_main.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        eln_email = (EditText) findViewById(R.id.edittext_email);
        eln_yahoo = (EditText) findViewById(R.id.edittext_yahoo);
        eln_gmail = (EditText) findViewById(R.id.edittext_gmail);
        eln_msn = (EditText) findViewById(R.id.edittext_msn);
        eln_viber = (EditText) findViewById(R.id.edittext_viber);
        eln_skype = (EditText) findViewById(R.id.edittext_skype);
        eln_line = (EditText) findViewById(R.id.edittext_line);
        eln_tango = (EditText) findViewById(R.id.edittext_tango);
        eln_facebook = (EditText) findViewById(R.id.edittext_facebook);
        eln_kakao = (EditText) findViewById(R.id.edittext_kakao);
        eln_phone = (EditText) findViewById(R.id.edittext_cellphone);
        eln_wechat = (EditText) findViewById(R.id.edittext_wechat);
        eln_whatsapp = (EditText) findViewById(R.id.edittext_whatsapp);

        // Each field is filled only when its extra exists and holds a non-null String, so an
        // absent key leaves the layout's own text. The extra keys are read from string resources,
        // so a caller must put values under those same resource strings for them to appear.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_email)) && (extras.getString(getResources().getString(R.string.cntct_email)) != null)) {
                eln_email.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_email)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_yahoo)) && (extras.getString(getResources().getString(R.string.cntct_yahoo)) != null)) {
                eln_yahoo.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_yahoo)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_gmail)) && (extras.getString(getResources().getString(R.string.cntct_gmail)) != null)) {
                eln_gmail.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_gmail)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_msn)) && (extras.getString(getResources().getString(R.string.cntct_msn)) != null)) {
                eln_msn.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_msn)));
            }


            if (getIntent().hasExtra(getResources().getString(R.string.cntct_viber)) && (extras.getString(getResources().getString(R.string.cntct_viber)) != null)) {
                eln_viber.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_viber)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_skype)) && (extras.getString(getResources().getString(R.string.cntct_skype)) != null)) {
                eln_skype.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_skype)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_line)) && (extras.getString(getResources().getString(R.string.cntct_line)) != null)) {
                eln_line.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_line)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_tango)) && (extras.getString(getResources().getString(R.string.cntct_tango)) != null)) {
                eln_tango.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_tango)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_facebook)) && (extras.getString(getResources().getString(R.string.cntct_facebook)) != null)) {
                eln_facebook.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_facebook)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_kakao)) && (extras.getString(getResources().getString(R.string.cntct_kakao)) != null)) {
                eln_kakao.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_kakao)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_phone)) && (extras.getString(getResources().getString(R.string.cntct_phone)) != null)) {
                eln_phone.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_phone)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_wechat)) && (extras.getString(getResources().getString(R.string.cntct_wechat)) != null)) {
                eln_wechat.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_wechat)));
            }

            if (getIntent().hasExtra(getResources().getString(R.string.cntct_whatsapp)) && (extras.getString(getResources().getString(R.string.cntct_whatsapp)) != null)) {
                eln_whatsapp.setText(getIntent().getExtras().getString(getResources().getString(R.string.cntct_whatsapp)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both save buttons set bselect before starting the task, because onPostExecute runs later
        // and uses it to choose where to go.
        if (view.getId() == R.id.button_main_page) {
            bselect = 1;
            new SaveContactsTask().execute();
        } else if (view.getId() == R.id.button_page_one) {
            // Closes this screen without sending anything, so edits made here are discarded and
            // the activity below it in the back stack is shown again.
            finish();
        } else if (view.getId() == R.id.button_page_two) {
            bselect = 0;
            new SaveContactsTask().execute();
        }
    }

    /**
     * Sends the contacts off the UI thread while a progress dialog covers the screen; its result
     * is the Partner parsed from the server's reply, or null when every attempt failed.
     */
    private class SaveContactsTask extends AsyncTask<Void, Void, Partner> {

        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            // Shown here so it is on screen before doInBackground starts; both branches of
            // onPostExecute dismiss it.
            progress = ProgressDialog.show(ProfileTwoActivity.this, null,
                    "Please wait ...");
            super.onPreExecute();
        }

        @Override
        protected Partner doInBackground(Void... args) {

            // TryCheck takes the values 0, 1, 2 and 3, so there are up to four attempts. An
            // exception in any attempt is swallowed and the next one starts, and null is returned
            // only after the fourth fails.
            for (int TryCheck = 0; TryCheck <= 3; TryCheck++) {
                try {
                    contacts = "";

                    // Only fields with non-whitespace text are sent; trim is used just for this
                    // check, so the value sent keeps its surrounding spaces, which URLEncoder
                    // turns into +. Each value has every apostrophe doubled and is then
                    // URL-encoded, so o'neil becomes o%27%27neil. Every pair keeps its trailing &,
                    // so a non-empty string always ends with &.
                    if ((eln_email.getText().toString() != null) && (!eln_email.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_email).concat("=").concat(URLEncoder.encode(eln_email.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_yahoo.getText().toString() != null) && (!eln_yahoo.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_yahoo).concat("=").concat(URLEncoder.encode(eln_yahoo.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_skype.getText().toString() != null) && (!eln_skype.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_skype).concat("=").concat(URLEncoder.encode(eln_skype.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_gmail.getText().toString() != null) && (!eln_gmail.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_gmail).concat("=").concat(URLEncoder.encode(eln_gmail.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_viber.getText().toString() != null) && (!eln_viber.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_viber).concat("=").concat(URLEncoder.encode(eln_viber.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_line.getText().toString() != null) && (!eln_line.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_line).concat("=").concat(URLEncoder.encode(eln_line.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_tango.getText().toString() != null) && (!eln_tango.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_tango).concat("=").concat(URLEncoder.encode(eln_tango.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_kakao.getText().toString() != null) && (!eln_kakao.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_kakao).concat("=").concat(URLEncoder.encode(eln_kakao.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_msn.getText().toString() != null) && (!eln_msn.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_msn).concat("=").concat(URLEncoder.encode(eln_msn.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_facebook.getText().toString() != null) && (!eln_facebook.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_facebook).concat("=").concat(URLEncoder.encode(eln_facebook.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_wechat.getText().toString() != null) && (!eln_wechat.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_wechat).concat("=").concat(URLEncoder.encode(eln_wechat.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_whatsapp.getText().toString() != null) && (!eln_whatsapp.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_whatsapp).concat("=").concat(URLEncoder.encode(eln_whatsapp.getText().toString().replaceAll("[']", "''"))).concat("&");
                    if ((eln_phone.getText().toString() != null) && (!eln_phone.getText().toString().trim().isEmpty()))
                        contacts += getResources().getString(R.string.cntct_phone).concat("=").concat(URLEncoder.encode(eln_phone.getText().toString().replaceAll("[']", "''"))).concat("&");

                    // With every field blank, a single space keeps the final path segment from
                    // being empty, so the URL keeps the same number of segments.
                    if (contacts.length() == 0)
                        contacts = " ";

                    // The path carries the two id values from Utils followed by the already
                    // encoded contact string.
                    String url = "http://www.partnerapp.example/ENP/p3/" + Utils.GetEncAndroidId(ProfileTwoActivity.this) + "/" + Utils.GetAndroidId(ProfileTwoActivity.this) + "/" + contacts;
                    RestTemplate restTemplate = new RestTemplate();
                    // The added Jackson converter is what lets getForObject map the JSON reply
                    // onto Partner; the template is rebuilt on every attempt.
                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                    // Returning here ends the retry loop on the first reply that parses.
                    return restTemplate.getForObject(url, Partner.class);
                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Partner result) {
            // All attempts failed: report on the UI thread and go back to the main page
            if (result == null) {
                // The failure path starts MainActivity without finishing this screen, so it stays
                // underneath in the back stack.
                progress.dismiss();
                Toast.makeText(ProfileTwoActivity.this, "an error happened, please Try again", Toast.LENGTH_LONG).show();
                startActivity(new Intent(ProfileTwoActivity.this, MainActivity.class));
                return;
            }

            Intent i;
            // bselect 0 (next-page button) leads to ProfileThreeActivity and 1 (main-page button)
            // leads to MainActivity; both receive the same six extras.
            if (bselect == 0) {
                i = new Intent(ProfileTwoActivity.this, ProfileThreeActivity.class);
            } else {
                i = new Intent(ProfileTwoActivity.this, MainActivity.class);
            }

            // The extra names do not follow the getter names (Pfrom comes from getPafrom, Pto from
            // getPato, Plevel from getPelevel), so renaming either side needs care.
            i.putExtra("Ptype", result.getPtype());
            i.putExtra("Psex", result.getPsex());
            i.putExtra("Pfrom", result.getPafrom());
            i.putExtra("Pto", result.getPato());
            i.putExtra("Plevel", result.getPelevel());
            i.putExtra("Pgoal", result.getPgoal());
            startActivity(i);
            // The dialog is dismissed only after the next activity has been started, and this
            // screen is not finished, so Back returns to it.
            progress.dismiss();
            super.onPostExecute(result);
        }
    }
}
