/*
 * Shows a list of Contacts rows. Each row uses the contact type as its label and as the name of
 * its icon, shows the description as text, and has a button that copies the description to the
 * clipboard. The adapter keeps the very list it was given, so getCount and getItem reflect
 * whatever that list holds when the view is refreshed. getView reuses recycled row views and
 * rebinds every widget on each call.
 */
package com.telriro.englishpartner2;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Contacts> {  
    private Context context;
    /**
     * This is the same list handed to the superclass. A null list makes the adapter report zero
     * rows.
     */
    private List<Contacts> contactList=null; 
  
    public ContactAdapter(Context context, int textViewResourceId, List<Contacts> objects) {  
        super(context, textViewResourceId, objects);  
  
        this.context = context;
        this.contactList=objects;
    }  


	@Override
	public int getCount() {
		return this.contactList != null ? this.contactList.size() : 0;
	}

	@Override
	public Contacts getItem(int position) {
		return this.contactList != null ? this.contactList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    if (view == null) {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new row is inflated only when the list has no recycled view to hand back.
	        view = vi.inflate(R.layout.contact_list_row, null);
	    }
	    final Contacts contact= contactList.get(position);
	    if (contact != null) {
	        TextView cntcttyp = (TextView) view.findViewById(R.id.textview_contact_type);
	        cntcttyp.setText(contact.getContacttype());
	         
	        TextView cntactdesc = (TextView) view.findViewById(R.id.textview_contact_info);
	        cntactdesc.setText(contact.getContactdesc());
	        
	        // the contact type doubles as the name of its drawable icon
	        ImageView cntactImage = (ImageView) view.findViewById(R.id.imageview_contact);
	        // getIdentifier returns 0 when no drawable matches the type string.
	        int resID = view.getResources().getIdentifier(contact.getContacttype(), "drawable", parent.getContext().getPackageName());
	        cntactImage.setImageResource(resID);
	        
	        Button copyBtn=(Button) view.findViewById(R.id.button_copy);
	        copyBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					  // Below API level 11 only the older text clipboard class exists, and it
					  // takes a bare string. From API 11 on, the content clipboard takes a
					  // labelled ClipData instead.
					  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
						    clipboard.setText(contact.getContactdesc());
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
							ClipData clip = ClipData.newPlainText("Copied Text", contact.getContactdesc());
						    clipboard.setPrimaryClip(clip);
						}
					  Toast.makeText(context, contact.getContactdesc()+" Copied in clipboard", Toast.LENGTH_SHORT).show();
				}
			});
	    }
	    return view;
	}
}
