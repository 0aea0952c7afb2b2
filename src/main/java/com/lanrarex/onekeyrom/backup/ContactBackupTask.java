/*
 * Backs up all contacts to contacts.xml in a given folder and restores them into ContactsContract,
 * on a worker thread started through run(). Export loads contacts through ContactSource and writes
 * Contact elements with Name, Starred, PhoneList and EmailList by hand. Import first groups the
 * device's current contacts by display name in contactsByName. It then pull-parses the file,
 * builds a ContactInfo per Contact element and passes it to importContact at the end tag. A new
 * name becomes a new raw contact in one batch, and a name already on the device only gets the
 * phone numbers it lacks. Progress is posted as 10001 and failures as 10004.
 */
package com.lanrarex.onekeyrom.backup;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactBackupTask implements Runnable {

	/**
	 * Operations for one new contact. importContact clears the list before building each batch, so
	 * a batch never spans two contacts.
	 */
	ArrayList operations = new ArrayList();

	/**
	 * Device contacts present when the restore starts, keyed by display name, with nullName used
	 * for an empty name. Each value is a list of the ContactInfo sharing that name. Contacts
	 * inserted during the restore are not added.
	 */
	Dictionary contactsByName = new Hashtable();

	private OutputStreamWriter writer;
	private int importedCount;
	private int exportedCount;
	private Message message;
	protected Handler handler;
	public Context context;
	/**
	 * 2001 exports and 2002 imports; any other value makes run() do nothing.
	 */
	public int mode;
	public String path;

	public ContactBackupTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Writes one parsed contact and returns true, or returns false if anything throws. The display
	 * name is URL-decoded first, which reverses the encoding exportContacts applies, so it matches
	 * the plain names used as keys in contactsByName. Example: John+Smith in the file decodes to
	 * John Smith and is looked up under that key.
	 */
	private boolean importContact(ContactInfo contactInfo) {
		try {
			ArrayList phoneList;
			phoneList = contactInfo
					.getPhones();
			String displayName;
			displayName = URLDecoder.decode(contactInfo
					.getDisplayName(), "UTF-8");
		
			ArrayList sameName;
			sameName = (ArrayList) contactsByName
					.get(displayName);
			if (sameName == null) {
				operations.clear();
				ContentProviderOperation.Builder builder;
				builder = ContentProviderOperation
						.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI);
				// A null account type and name insert the raw contact with no account.
				builder.withValue(
						android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
						null);
				builder.withValue(
						android.provider.ContactsContract.RawContacts.ACCOUNT_NAME,
						null);
				operations.add(builder.build());
				builder = ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
				// Back reference 0 takes the id returned by the raw contact insert, the first
				// operation in the batch, so every data row attaches to the new contact.
				builder.withValueBackReference(
						android.provider.ContactsContract.Data.RAW_CONTACT_ID, 0);
				builder.withValue(
						android.provider.ContactsContract.Data.MIMETYPE,
						android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				builder.withValue(
						android.provider.ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						displayName);
				// An unnamed contact is restored unnamed, not under the nullName placeholder.
				if (!"nullName".equals(displayName)) {
					operations.add(builder.build());
				}
				if (phoneList != null) {
					for (int i = 0; i < phoneList.size(); i++) {
						builder = ContentProviderOperation
								.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
						builder.withValueBackReference(
								android.provider.ContactsContract.Data.RAW_CONTACT_ID,
								0);
						builder.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						builder.withValue(
								android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
								((PhoneInfo) phoneList.get(i)).getNumber());
						builder.withValue(
								android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
								((PhoneInfo) phoneList.get(i)).getType());
						operations.add(builder.build());
					}
				}
				ArrayList emailList;
				emailList = contactInfo.getEmails();
				if (emailList != null) {
					for (int i = 0; i < emailList.size(); i++) {
						builder = ContentProviderOperation
								.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
						builder.withValueBackReference(
								android.provider.ContactsContract.Data.RAW_CONTACT_ID,
								0);
						builder.withValue(
								android.provider.ContactsContract.Data.MIMETYPE,
								android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
						builder.withValue(
								android.provider.ContactsContract.CommonDataKinds.Email.DATA,
								((EmailInfo) emailList.get(i)).getAddress());
						builder.withValue(
								android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
								((EmailInfo) emailList.get(i)).getType());
						operations.add(builder.build());
					}
				}
				// All rows for this contact are applied together in one batch under the contacts
				// authority.
				context.getContentResolver().applyBatch(
						android.provider.ContactsContract.AUTHORITY,
						operations);
			} else {
				// a contact with this name exists: only add the numbers it lacks
				if (phoneList != null) {
					// Holds numbers already inserted in this call. A repeated missing number is
					// skipped, and the remaining numbers are still processed.
					ArrayList addedNumbers = new ArrayList();
					// A number counts as present when any phone of any same-name contact equals it
					// exactly as text. Numbers formatted differently, such as with and without
					// spaces, are treated as missing.
					for (int i = 0; i < phoneList.size(); i++) {
						boolean isChecked = false;						
						for (int j = 0; j < sameName.size(); j++) {
							ArrayList existingPhones;
							existingPhones = ((ContactInfo) sameName
									.get(j)).getPhones();
							if (existingPhones == null) {
								continue;
							}
							for (int k = 0; k < existingPhones.size(); k++) {
								if (((PhoneInfo) existingPhones
										.get(k)).getNumber()
										.equals( 
												((PhoneInfo) phoneList
														.get(i)).getNumber())) {
									isChecked = true;
									break;
								}
								if (isChecked) {
									break;
								}
							}
						}							
						if (!isChecked) {
							boolean alreadyAdded = false;											
							String name = ((PhoneInfo) phoneList
									.get(i)).getNumber();							
							for (int n = 0; n < addedNumbers
									.size(); n++) {
								String addedNumber = (String) addedNumbers.get(n);
								if(addedNumber.equals(name)) {
									alreadyAdded = true;
									break;
								}
							}												
							if (alreadyAdded) {
								continue;
							}else {
								addedNumbers.add(name);
							}							 	
							// Missing numbers go to the first same-name contact: its id is parsed
							// as an integer and used as the RAW_CONTACT_ID of the new data row.
							int id = Integer.parseInt(((ContactInfo) sameName
								    .get(0)).getId());													
							ContentValues contentvalues = new ContentValues();
							contentvalues
									.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
											Integer.valueOf(id));
							contentvalues
									.put(android.provider.ContactsContract.Data.MIMETYPE,
											android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
							contentvalues
									.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
											((PhoneInfo) phoneList
													.get(i))
													.getNumber());
							contentvalues
									.put(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
											((PhoneInfo) phoneList
													.get(i))
													.getType());
							// Each missing number is inserted on its own, outside any batch.
							context.getContentResolver()
									.insert(android.provider.ContactsContract.Data.CONTENT_URI,
											contentvalues);
						}
					}
				}				
			}
			return true;
		} catch (Exception e) {
			// Returns false on any exception, and importContacts then stops with an error.
			return false;
		}
	}
	/**
	 * Builds the XML by hand. The name is URL-encoded and every other value is HTML-escaped.
	 * Throws if the file cannot be opened or written, and run() reports it.
	 */
	public void exportContacts(Context mContext,String path) {
		Log.i("test","____________");
		File file = new File(path, "contacts.xml");
		try {
			FileOutputStream fileoutputstream;
			fileoutputstream = new FileOutputStream(file);
			writer = new OutputStreamWriter(fileoutputstream,
					"UTF-8");
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		try {
			// The shared ContactSource is given this context's resolver before loading, because
			// loadContacts queries through it.
			ContactSource csource = ContactSource.getInstance();
			csource.setContentResolver(mContext.getContentResolver());
			ContactList contactList = csource.loadContacts();
			String name;
			String starred;
			ArrayList phones;
			ArrayList emails;
			Iterator in;
			Iterator out;
			writer.write("<?xml version='1.0' encoding='utf-8'?>");
			writer.write("<Contacts>");
			// Contacts are written in the order loadContacts returned them.
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				writer.write("<Contact>");
				name = ((ContactInfo) contactList.getContacts().get(i))
						.getDisplayName();
				starred = ((ContactInfo) contactList.getContacts().get(i))
						.getStarred();
				// An empty name is written as nullName, which importContact treats as having no
				// name.
				if (name == null || name.equals("")) {
					name = "nullName";					
				}
				try{
					// URL-encoding turns spaces into + and escapes characters such as < and &. If
					// encoding throws, the name is written unencoded.
					name = URLEncoder.encode(name, "UTF-8");
				}catch (Exception e) {
				}				
				if (starred == null) {
					starred = "";
				}
				writer.write("<Name>"+name+"</Name>");
				// Starred is written as the text the source returned, escaped, or as empty text
				// when it is null.
				writer.write("<Starred>"+TextUtils.htmlEncode(starred)+"</Starred>");	
				phones = ((ContactInfo) contactList.getContacts().get(i))
						.getPhones();
				if (phones != null && phones.size() > 0) {
					writer.write("<PhoneList>");
					// The loop's update clause writes </Phone> after each body, so every Phone
					// element is closed. The number is written in a Name tag, and importContacts
					// tells it apart by its current list state.
					for (in = phones.iterator(); in.hasNext(); writer.write("</Phone>")) {
						PhoneInfo pi = (PhoneInfo) in.next();						
						String type = pi.getType();
						String number = pi.getNumber();
						if(type==null) {
							type = "";
						}
						if(number==null){
							number = "";
						}
						writer.write("<Phone>");
						writer.write("<Type>"+TextUtils.htmlEncode(type)+"</Type>");
						writer.write("<Name>"+TextUtils.htmlEncode(number)+"</Name>");
					}
					writer.write("</PhoneList>");
				}
				emails = ((ContactInfo) contactList.getContacts().get(i))
						.getEmails();
				if (emails != null && emails.size() > 0) {
					writer.write("<EmailList>");
					// The email list follows the same pattern: </Email> is written after each body
					// and the address goes in a Name tag.
					for (out = emails.iterator(); out.hasNext(); writer
							.write("</Email>")) {
						EmailInfo emailItem = (EmailInfo) out.next();
						String type = emailItem.getType();
						String email = emailItem.getAddress();
						if(type==null){
							type = "";
						}
						if(email==null){
							email = "";
						}
						writer.write("<Email>");
						writer.write("<Type>"+TextUtils.htmlEncode(type)+"</Type>");
						writer.write("<Name>"+TextUtils.htmlEncode(email)+"</Name>");
					}
					writer.write("</EmailList>");
				}
				writer.write("</Contact>");
				// Each contact written sends 10001 with the running count, then waits 200 ms.
				exportedCount++;
				// progress update for contacts
				message = new Message();
				message.what = 10001;
				message.obj = exportedCount;
				handler.sendMessage(message);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}	       
			writer.write("</Contacts>");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Restores contacts from path/contacts.xml. When the file is missing, posts 10004 and returns.
	 * Parse, I/O, interrupt and import failures propagate to run(), which posts 10004.
	 */
	public void importContacts(Context context,
			String path) throws IOException, InterruptedException, XmlPullParserException {
		ContactInfo contactInfo = null;
		ArrayList phones = null;
		PhoneInfo phoneInfo = null;
		ArrayList emails = null;
		EmailInfo emailItem = null;
		// 1: contact, 2: phone list, 3: email list
		int index = 0;	
		if (operations == null) {
			operations = new ArrayList();
		} else {
			operations.clear();
		}
		File file = new File(path + "/" + "contacts.xml");
		if (!file.exists()) {
			// The handler shows the message on the main thread, and nothing is restored.
			handler.obtainMessage(10004, "备份文件不在sd卡中").sendToTarget();
			return;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();			
		try {
			FileInputStream in = new FileInputStream(file);
			xpp.setInput(in, "UTF-8");
			// Rebuilt on every import, so it reflects the device as it is at that moment.
			contactsByName = new Hashtable();
			ContactSource csource;
			csource = ContactSource.getInstance();
			csource.setContentResolver(context.getContentResolver());
			ContactList contactList = csource.loadContacts();
			// For example, two device contacts both named Ann end up in one list under the key
			// Ann, and a contact with no name goes under nullName.
			for (int i = 0; i < contactList.getContacts().size(); i++) {
				String name = ((ContactInfo) contactList
						.getContacts().get(i)).getDisplayName();
				if (name == null || name.equals("")) {
					name = "nullName";					
				}
				ArrayList sameName;
				sameName = (ArrayList) contactsByName
						.get(name);
				if (sameName == null) {
					ArrayList contacts = new ArrayList();
					contacts
							.add((ContactInfo) contactList
									.getContacts().get(i));
					contactsByName
							.put(name,
									contacts);
				} else {
					sameName
							.add((ContactInfo) contactList
									.getContacts().get(i));
				}
			} 
			int eventType;
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A Contact start tag resets the state to 1, so the first Name inside it is
					// read as the display name.
					if ("Contact".equals(xpp.getName())) {
						contactInfo = new ContactInfo();
						index = 1;
					} else if ("Name".equals(xpp.getName())) {
						if (index == 1) {
							String displayName = xpp.nextText();
							if(displayName == null || displayName.equals("")) {
								displayName = "nullName";
							}
							contactInfo.setDisplayName(displayName);
						} else if(index == 2) {
							phoneInfo.setNumber(xpp.nextText());
						}else if(index == 3) {
							emailItem.setAddress(xpp.nextText());
						}
					} else if ("Starred".equals(xpp.getName())) {
						contactInfo.setStarred(xpp.nextText());
					} else if ("PhoneList".equals(xpp.getName())) {
						phones = new ArrayList();
						index = 2;
					} else if ("EmailList".equals(xpp.getName())) {
						emails = new ArrayList();
						index = 3;
					} else if ("Phone".equals(xpp.getName())) {
						// A new PhoneInfo is created for each Phone element; its Type and Name
						// children fill it before the end tag adds it to the list.
						phoneInfo = new PhoneInfo();
					} else if ("Type".equals(xpp.getName())) {
						if (index == 2) {
							phoneInfo.setType(xpp.nextText());
						}else if (index == 3) {
							emailItem.setType(xpp.nextText());
						}
					} else if ("Email".equals(xpp.getName())) {
						emailItem = new EmailInfo();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Phone".equals(xpp.getName())) {
						// Phone and Email entries are collected at their end tags, and each list
						// is attached to the contact at its list end tag.
						phones.add(phoneInfo);
					} else if ("PhoneList".equals(xpp.getName())) {
						contactInfo.setPhones(phones);
					} else if ("Email".equals(xpp.getName())) {
						emails.add(emailItem);
					} else if ("EmailList".equals(xpp.getName())) {
						contactInfo.setEmails(emails);
					}else if("Contact".equals(xpp.getName())){
						// One contact per batch. A contact that fails ends the restore with an error.
						if (!importContact(contactInfo)) {
							throw new IOException("contact not imported: " + contactInfo.getDisplayName());
						}
						importedCount++;
						message = new Message();
						message.what = 10001;
						message.obj = importedCount;
						handler.sendMessage(message);	
						Thread.sleep(200);
					}
					break;
				}
				eventType = xpp.next();
			}
			in.close();
		} catch (FileNotFoundException e) {			
			e.printStackTrace();			
			handler.obtainMessage(10004, "联系人恢复出错").sendToTarget();
		}	
	}

	@Override
	public void run() {
		// 2001 backs up, 2002 restores
		switch (mode) {
		case 2001:
			try {
				exportContacts(context,path);
			} catch (Exception e) {
				handler.obtainMessage(10004, "联系人备份出错").sendToTarget();
			}
			break;
		// A failure of either is reported to the handler as 10004 with the text to show.
		case 2002:
			try {
				importContacts(context,path);
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(10004, "联系人恢复出错").sendToTarget();
			}
			break;
		default:
			break;
		}
	}
}
