/*
 * Exports the device contacts as plain text. A tap on the backup button queries every contact and
 * builds one line per contact in contactsText, then writes the whole text to contacts_apkol.txt in
 * the external storage root. onClick reads contactsText for the write only after collectContacts
 * returns.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;

import java.io.File;
import java.io.FileOutputStream;

public class BackActivity extends Activity implements View.OnClickListener{
	
	private Button backupButton;
	private EditText editText;
	public String contactsText;
	
	private void initViews()
	{
		
		editText= (EditText)findViewById(R.id.etBack);
		backupButton = (Button)findViewById(R.id.btnBackUp);
		backupButton.setOnClickListener(this);
	}
	
	public void collectContacts(){
		// Reset so that repeated taps rebuild the text instead of appending to the previous
		// export.
		contactsText = "";
		
		Cursor c = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
		
		 if (c.moveToFirst()) {
			 
			 int idColumn = c.getColumnIndex(Contacts._ID);
			 int nameColumn = c.getColumnIndex(Contacts.DISPLAY_NAME);
			 
			  do {
				   String contactId = c.getString(idColumn);
				   String name = c.getString(nameColumn);
				   
					contactsText +=name;
				   // HAS_PHONE_NUMBER gates the nested Phone query; contacts without a number get
				   // only their name.
				   int phoneCount = c.getInt(c.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				     if (phoneCount > 0) {
				      // 里面嵌套了一个对Phone表的查询Cursor
				    Cursor phones = this.getContentResolver()
				     .query(Phone.CONTENT_URI, null, Phone.CONTACT_ID +" = "+ contactId, null, null);
				    int i=0;
				       if (phones.moveToFirst()) {
				    	  
				           do {
				        	   	i++;
							    String phone = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
								// Only the first number is appended, and later rows are just
								// printed to standard output. Example: name A with numbers 1 and 2
								// gives the line "A,1", and a contact with no number gives "A".
								if(i==1){
									contactsText +=","+phone;
								}
								
								System.out.println(phone);
				        	   
				        	   }while (phones.moveToNext());
				           
				           }
				    
				     }
				   // Every contact line ends with CR LF, whether or not a number was found.
				   contactsText +="\r\n";
				    
				    
			  }while (c.moveToNext());
			  
			 }
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		setTitle("ok");
		setTitle(contactsText);
		collectContacts();
		
		File file = new File(Environment.getExternalStorageDirectory(), "contacts_apkol.txt");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes() uses the platform default charset, so names are written in that encoding.
			fos.write(contactsText.getBytes()); 
			
			fos.close();
		} catch (Exception e) {
			// A failed write only shows the exception in the title; the completion toast below
			// still appears.
			setTitle(e.toString());
		}
		Toast toast = Toast.makeText(this, "亲，你备份完成,请返回首页,继续别的操作！", Toast.LENGTH_LONG);
		toast.show();
        
		
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     
        setContentView(R.layout.back);
        
     
        
        MyApplication.getInstance().addActivity(this);     
        	initViews();
        
    }
     
    
}
