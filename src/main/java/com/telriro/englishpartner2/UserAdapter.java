/*
 * Binds a list of User objects to rows of a list view, filling each row with the user's name, a
 * sex icon, level, age, country flag and up to seven contact icons. The constructor keeps the same
 * list it passes to the ArrayAdapter, and getCount, getItem and getView all read from that stored
 * list. getView reuses a recycled row when one is supplied and inflates user_list_row only
 * otherwise. Country and contact drawables are looked up by name at runtime, so each value must
 * match a drawable resource name.
 */
package com.telriro.englishpartner2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * @title UserAdapter.java : realize the list view of user info
 */

public class UserAdapter extends ArrayAdapter<User>{

	/**
	 * Kept so getView can obtain the layout inflater service.
	 */
	private Context context;
	/**
	 * The same list instance given to the superclass, so changes to it show up in getCount and
	 * getView.
	 */
	private List<User> userList = null;
    
    public UserAdapter(Context context, int resource, List<User> userlist) {
        super(context, resource, userlist);
        
        this.context = context;
        this.userList = userlist;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return (this.userList != null) ? this.userList.size() : 0;
    }
 
	@Override
	public User getItem(int position) {
	    return (this.userList != null) ? this.userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
	    // The id is just the position, so the third row has id 2.
	    return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
	
	    if(convertView == null) {
	    	LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
			v = layoutInflater.inflate(R.layout.user_list_row, null);
		}
	    
		// The item is read straight from the stored list; a null user leaves the row with whatever
		// the inflated or recycled view already showed.
		User user = this.userList.get(position);
		if (user != null) {
            TextView nick = (TextView) v.findViewById(R.id.textview_nick);
            nick.setText(user.getFullname());
            
            ImageView sexImage = (ImageView) v.findViewById(R.id.imageview_sex);
            String sex = user.getSex();
            // Code "1" picks the male icon, "2" the female icon, and any other value the combined
            // icon.
            if( sex.equals("1") ){
            	sexImage.setImageResource(R.drawable.male_s);
            } else if( sex.equals("2") ){
            	sexImage.setImageResource(R.drawable.female_s);
            } else {
            	sexImage.setImageResource(R.drawable.male_female);
            }

            TextView level = (TextView) v.findViewById(R.id.textview_level);
            // A level of "0" is shown as "--" instead of the raw number.
            if("0".equals(user.getElevel())){
            	level.setText("--");
            } else {
            	level.setText(user.getElevel());
            }
            
            TextView age = (TextView) v.findViewById(R.id.textview_age);
            age.setText(user.getAge());
            
            ImageView countryImage = (ImageView) v.findViewById(R.id.imageview_country);
            // A null or "--" country clears the flag, so a recycled row does not keep the previous
            // user's flag.
            if(user.getCountry()!=null && !"--".equals(user.getCountry()) ){
                String imageName = user.getCountry();
                // country flag drawable is named after the country code
                int id = v.getResources().getIdentifier(imageName, "drawable", parent.getContext().getPackageName());
                
                countryImage.setImageResource(id);
            } else {
                countryImage.setImageDrawable(null);
            }
            
            
            String mess = user.getMsg();
            // Splits on commas with any surrounding spaces, so "a , b,c" gives [a, b, c]; an empty
            // message still gives one empty item.
            List<String> contactitems = Arrays.asList(mess.split("\\s*,\\s*"));
            int cntct = 0;
            TextView etc = (TextView) v.findViewById(R.id.textview_etc);
            // Rows are recycled through convertView, so every contact icon and the "etc" label are
            // hidden first; otherwise icons from the previously shown user
            // would remain.
            etc.setVisibility(View.INVISIBLE);
            ImageView cntactImage01 = (ImageView) v.findViewById(R.id.imageview_cntct1);
            cntactImage01.setVisibility(View.INVISIBLE);
            ImageView cntactImage02 = (ImageView) v.findViewById(R.id.imageview_cntct2);
            cntactImage02.setVisibility(View.INVISIBLE);
            ImageView cntactImage03 = (ImageView) v.findViewById(R.id.imageview_cntct3);
            cntactImage03.setVisibility(View.INVISIBLE);
            ImageView cntactImage04 = (ImageView) v.findViewById(R.id.imageview_cntct4);
            cntactImage04.setVisibility(View.INVISIBLE);
            ImageView cntactImage05 = (ImageView) v.findViewById(R.id.imageview_cntct5);
            cntactImage05.setVisibility(View.INVISIBLE);
            ImageView cntactImage06 = (ImageView) v.findViewById(R.id.imageview_cntct6);
            cntactImage06.setVisibility(View.INVISIBLE);
            
            ImageView cntactImage07 = (ImageView) v.findViewById(R.id.imageview_cntct7);
            cntactImage07.setVisibility(View.INVISIBLE);
            
            // show up to seven contact icons; any further ones are indicated by the "etc" label
            for (String temp : contactitems) {
            	cntct++;
            	// With nine items, items 1 to 7 each fill one icon slot, and items 8 and 9 only
            	// make the "etc" label visible.
            	if (cntct <= 7){
            		String resname = "imageview_cntct"+String.valueOf(cntct);
            		// The slot view is found by building its id name, so n = 3 gives
            		// imageview_cntct3, one of the seven views hidden above.
            		int resourceId = v.getResources().getIdentifier(resname, "id", parent.getContext().getPackageName());
        	        ImageView cntactImage1 = (ImageView) v.findViewById(resourceId);
            		int resID = v.getResources().getIdentifier(temp, "drawable", parent.getContext().getPackageName());
        	        cntactImage1.setImageResource(resID);
        	        cntactImage1.setVisibility( View.VISIBLE );
            	} else {
            		etc.setVisibility( View.VISIBLE );
            	}
            }
        }
		return v;
	}
}
