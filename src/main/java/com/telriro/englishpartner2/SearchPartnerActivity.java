/*
 * Partner search screen that fetches a list of users as soon as it is created and shows them in a
 * ListView. GetUsersTask tries the request up to four times, appends the users to userList and
 * builds the adapter over that list on the background thread. onPostExecute then attaches the
 * adapter to the list. Tapping a row copies eight of that user's fields into extras for
 * PartnerDetailActivity.
 */
package com.telriro.englishpartner2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SearchPartnerActivity extends Activity {

    private List<User> userList = new ArrayList<>();
    /**
     * Stays null until the first successful fetch, and is created only once over userList.
     */
    private UserAdapter userListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_partner);

        // Started before the listeners are wired; rows exist only after the task has set the
        // adapter, so item clicks always find userListAdapter set.
        new GetUsersTask().execute();

        Button button_more = (Button) findViewById(R.id.button_more);
        button_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this same screen, which runs its own fetch; the current
                // one stays in the back stack.
                Intent intent = new Intent(SearchPartnerActivity.this, SearchPartnerActivity.class);
                startActivity(intent);
            }
        });

        Button button_main_page = (Button) findViewById(R.id.button_main_page);
        button_main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchPartnerActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        ListView listview = (ListView) findViewById(R.id.listUser);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // position indexes the adapter, whose items are the users in userList.
                User n = userListAdapter.getItem(position);
                Intent i = new Intent(SearchPartnerActivity.this, PartnerDetailActivity.class);
                i.putExtra("userid", n.getUserid());
                i.putExtra("usernick", n.getFullname());
                i.putExtra("userage", n.getAge());
                i.putExtra("usercntry", n.getCountry());
                i.putExtra("userlevel", n.getElevel());
                i.putExtra("usergoal", n.getGoal());
                i.putExtra("usersex", n.getSex());
                i.putExtra("userdesc", n.getUserdesc());
                startActivity(i);
            }
        });
    }

    private class GetUsersTask extends AsyncTask<Void, Void, User[]> {

        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(SearchPartnerActivity.this, null,
                    "Please wait ...");
            super.onPreExecute();
        }

        @Override
        protected User[] doInBackground(Void... args) {
            // Four attempts (TryCheck 0 to 3); exceptions are swallowed and the loop retries,
            // returning null only when all of them fail.
            for (int TryCheck = 0; TryCheck <= 3; TryCheck++) {
                try {
                    String url = "http://www.partnerapp.example/ENP/s4/" + Utils.GetEncAndroidId(SearchPartnerActivity.this) + "/" + Utils.GetAndroidId(SearchPartnerActivity.this);
                    RestTemplate restTemplate = new RestTemplate();
                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                    User[] users = restTemplate.getForObject(url, User[].class);

                    // Users are added only after getForObject has returned, so a failed request
                    // adds nothing; a null reply throws here and counts as a failed attempt.
                    for (User user : users)
                        userList.add(user);
                    if (userListAdapter == null)
                        userListAdapter = new UserAdapter(SearchPartnerActivity.this, R.layout.user_list_row, userList);
                    return users;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(User[] result) {
            ListView lv = (ListView) findViewById(R.id.listUser);
            // The adapter is attached even when result is null; after a failed fetch it is still
            // null, so the list shows nothing.
            lv.setAdapter(userListAdapter);
            if (result == null)
                Toast.makeText(SearchPartnerActivity.this, "an error happened, please Try again", Toast.LENGTH_LONG).show();

            progress.dismiss();
            super.onPostExecute(result);
        }
    }
}
