/*
 * Shows an ID card screen for the signed-in user, whose identity is kept in static fields of
 * Xidstory_main. onResume refreshes those fields from the first row of the local xid_log2 table
 * and picks a title image and captions by the user's category. It then draws a Code 39 barcode
 * into pv1 and downloads the profile photo into pv. A main-thread Handler can instead redraw pv1
 * as a QR code of the ID once per second, and onPause cancels that loop. Tapping the photo clears
 * the loader cache and fetches it again, and get_internet reports when neither mobile nor Wi-Fi is
 * connected.
 */
package com.lormeno.shu_push;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class studentcard extends Activity{


	
	/**
	 * pv shows the downloaded profile photo, and pv1 is the one target for both the Code 39
	 * barcode and the QR code, so whichever draws last is what the user sees.
	 */
	ImageView pv,pv1,pv2;
	static ImageView id_title;
	static ImageView proimage1,proimage2;
	TextView usertext,datetext,so1text,netext,so1text1,netext1,tttext;
	static TextView maintext,gtext;
	 /**
	  * Static and final, so every instance of this screen shares one downloader.
	  */
	 private static final ImageDownloader imageDownloader = new ImageDownloader();
	 /**
	  * Reassigned in each onCreate, so it refers to the loader of the most recently created
	  * instance.
	  */
	 public  static ImageLoader imageLoader;
		static String xidd="";	kisa shinc; static String wcfnum;
	static Button backbutton;
	Handler realtimehandler;
	Toast t=null;
	/**
	 * The screen's one Toast is reused, so rapid calls replace its text instead of queuing several
	 * toasts.
	 */
	public void toastshow( String st)
	{
		if(t==null)
		{
			t=Toast.makeText(this,st, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(st);
		}
		t.show();
	}
	
	

 	@Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			setContentView(R.layout.studentcard4);
			
			
			usertext=findViewById(R.id.nametext);
			so1text=findViewById(R.id.sosoktext);
			netext=findViewById(R.id.snumtext);
			so1text1=findViewById(R.id.sosoktext1);
			netext1=findViewById(R.id.snumtext1);
			maintext=findViewById(R.id.maintext);
			
			datetext=findViewById(R.id.maintext2);
			
			pv=findViewById(R.id.profileimage);
			id_title=findViewById(R.id.comimage);
			pv1=findViewById(R.id.logo);
			
			 // Built from the application context, so the loader does not keep this activity
			 // alive.
			 imageLoader = new ImageLoader(getApplicationContext());		
			 pv.setOnClickListener(new View.OnClickListener() {
				 
					@Override
					public void onClick(View v) {
						imageLoader.clearCache();
						
						// The photo URL is the imageurl resource followed by the ID and ".jpg";
						// for an ID of A123 it ends in "A123.jpg".
						String p=getResources().getString(R.string.imageurl)+Xidstory_main.xidid+".jpg";
						Log.e("cardimage",p);
						imageDownloader.setMode(ImageDownloader.Mode.CORRECT);		
						imageDownloader.download(p, pv);
								
					}
				}); 
				
			shinc= new kisa();
		
			
			
// Created on the main thread without an explicit Looper, so messages are handled on the UI thread,
// where pv1 may be updated.
realtimehandler=new Handler(){
			 	
				@Override
				public void handleMessage(Message msg) {
					 
					Log.e("er","QRCode");
					QRCodeWriter writer = new QRCodeWriter();
					
					

					long now = System.currentTimeMillis();   
				    Date date = new Date(now);
				     
				    SimpleDateFormat nf2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);      
				     
				    String cdxg2 = nf2.format(date);
				    
					
					
					String codeText=    Xidstory_main.xidid;
			
					try {
						// Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes one char;
						// ASCII IDs pass through unchanged, and any other character reaches the
						// writer as its raw UTF-8 bytes.
						String finalData = new String(codeText.getBytes("UTF-8"), "ISO-8859-1");
						
						
						BitMatrix bm = writer.encode(finalData, BarcodeFormat.QR_CODE, 300, 300);						
						   
						  final int WIDTH = bm.getWidth();
						        final int HEIGHT = bm.getHeight();
						        // Pixels are row-major: cell (x, y) lands at y * WIDTH + x, so in
						        // a 300-wide matrix cell (5, 2) is index 605.
						        final int[] pixels = new int[WIDTH * HEIGHT];
						        for (int y = 0; y < HEIGHT; y++) {
						            final int offset = y * WIDTH;
						            for (int x = 0; x < WIDTH; x++) {
						                pixels[offset + x] = bm.get(x, y) ? Color.BLACK
						                        : Color.WHITE;
						            }
						        }
							
							Bitmap bitmap =Bitmap.createBitmap(WIDTH, HEIGHT,
						                Bitmap.Config.ARGB_8888);
					    bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
							
							
							// Scales to a fixed 300x300 in case the matrix came back at a
							// different size.
							Bitmap bit =Bitmap.createScaledBitmap(bitmap,300,300,true);
							pv1.setImageBitmap(bit);
						} catch (UnsupportedEncodingException e) {
							Log.e("test", e.getMessage());
						}catch (WriterException e) {
							Log.e("test", e.getMessage());
						}

					 
				
					// Clearing pending messages before posting keeps at most one tick queued, so
					// the loop does not speed up if a message is sent while another is waiting.
					realtimehandler.removeMessages(0);
					realtimehandler.sendEmptyMessageDelayed(0, 1000);// 1초마다 업데이트
				}
			
			 	};
			 
			 	
			 	
			 
		}
 		
 		@Override
 		protected void onDestroy() {
 			super.onDestroy();
 			
 			// Resets the shared card flag held by Xidstory_main once this screen is gone.
 			Xidstory_main.cardchk=0;
 		}
 		
 		
		@Override
		public void onResume() {
			super.onResume();
			
	
			// Opens the private xid_menu database on every resume, creating it if absent.
			SQLiteDatabase db = openOrCreateDatabase(
					"xid_menu", MODE_PRIVATE 
					, null);
			
			   	// Starts empty and stays empty when the table has no rows; the Xidstory_main
			   	// fields then keep whatever they already held.
			   	String jwaseok="";
					Cursor cursor = db.rawQuery(
				"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,jwaseok from xid_log2", null);
				
				// Only the first row is read, with columns taken by index in the order of the
				// select list; xid_gubun is selected but not read.
				cursor.moveToFirst();					
			
				if (cursor.getCount() > 0) {
					
					Xidstory_main.xidid= cursor.getString(0);
					Xidstory_main.xidpass=cursor.getString(1);
					Xidstory_main.xidname=cursor.getString(2);
					Xidstory_main.did=cursor.getString(3);
					jwaseok=cursor.getString(5);
					
				} 
				
				cursor.close();
				
				long now = System.currentTimeMillis();   
			    Date date = new Date(now);
			     
			    SimpleDateFormat nf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);      
			     
			    String cdxg = nf.format(date);
				
				
	Bitmap titleImage = BitmapFactory.decodeResource(getResources(),R.drawable.id_title); 
	Bitmap titleImage2 = BitmapFactory.decodeResource(getResources(),R.drawable.id_title2); 
	
	// Category 1 gets the first title image, a student caption and department/student-number
	// labels. Category 2 gets the second image, a faculty caption and affiliation/employee-number
	// labels. Any other value is treated as staff, with the same image and labels as 2.
	if(Xidstory_main.studentgubun==1){
    	id_title.setImageBitmap(titleImage);
    	maintext.setText("위 사람은 예시학교 학생임을 증명합니다.");
    	so1text1.setText("학과");
		netext1.setText("학번");
    }else if(Xidstory_main.studentgubun==2){
    	id_title.setImageBitmap(titleImage2);	
    	

    	maintext.setText("위 사람은 예시학교 교원임을 증명합니다.");

		so1text1.setText("소속");
		netext1.setText("사번");
    }else{
    
    	id_title.setImageBitmap(titleImage2);
    	maintext.setText("위 사람은 예시학교 직원임을 증명합니다.");

		so1text1.setText("소속");
		netext1.setText("사번");
    }
    
    
    Code39Writer writer = new Code39Writer();
    // The barcode content is the ID with jwaseok appended directly, with no separator.
    String codeText= Xidstory_main.xidid+jwaseok;
  
	// Skips the barcode when jwaseok is null or the literal text "null", leaving pv1 unchanged. An
	// empty value still passes, and the barcode then encodes the ID alone.
	if  (jwaseok!=null&&!(jwaseok.equals("null")) ) {
    	
    	

		try {
			String finalData = new String(codeText.getBytes("UTF-8"), "ISO-8859-1");
			Log.e("text",finalData);
			BitMatrix bm = writer.encode(finalData, BarcodeFormat.CODE_39, 900, 200);
			
			   final int WIDTH = bm.getWidth();
		        final int HEIGHT = bm.getHeight();
		        final int[] pixels = new int[WIDTH * HEIGHT];
		        for (int y = 0; y < HEIGHT; y++) {
		            final int offset = y * WIDTH;
		            for (int x = 0; x < WIDTH; x++) {
		                pixels[offset + x] = bm.get(x, y) ? Color.BLACK
		                        : Color.WHITE;
		            }
		        }
		        
		        //Now I am going to write pixels on the bitmap 

		        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT,
		                Bitmap.Config.ARGB_8888);
		        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT); 
			
			
			// Scales to a fixed 900x200 in case the encoder returned a different size.
			Bitmap bit =Bitmap.createScaledBitmap(bitmap,900,200,true);
			pv1.setImageBitmap(bit);
		} catch (UnsupportedEncodingException e) {
			Log.e("test", e.getMessage());
		}catch (WriterException e) {
			Log.e("test", e.getMessage());
		}
		
 	}
	
	String xidname=Xidstory_main.xidname;
    // The department name is not loaded from the database here; it is whatever Xidstory_main
    // already held.
    String xiddeptnm=Xidstory_main.xiddeptnm;
    String xidid=Xidstory_main.xidid;
	
	usertext.setText(xidname);
	so1text.setText(xiddeptnm);
	netext.setText(xidid);
		// Closed only after the cursor is closed and all database reads are done.
		db.close();
		String p=getResources().getString(R.string.imageurl)+Xidstory_main.xidid+".jpg";
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);		
		
				imageDownloader.download(p, pv);
				
			}
		
		
		
		@Override
		protected void onPause() {
			super.onPause();
			
			// Stops the once-per-second QR refresh while the screen is not in the foreground;
			// without this the handler keeps posting to itself after pause.
			realtimehandler.removeMessages(0);
			
		}
		
		



		public void sublistshow(){
			
        Code39Writer writer = new Code39Writer();
        // Upper-cases the ID because Code 39's basic character set has no lowercase letters.
        // Unlike onResume, it appends no jwaseok.
        String codeText=  Xidstory_main.xidid.toUpperCase();
  

		try {
			String finalData = new String(codeText.getBytes("UTF-8"), "ISO-8859-1");
			BitMatrix bm = writer.encode(finalData, BarcodeFormat.CODE_39, 900, 200);
			
			   final int WIDTH = bm.getWidth();
		        final int HEIGHT = bm.getHeight();
		        final int[] pixels = new int[WIDTH * HEIGHT];
		        for (int y = 0; y < HEIGHT; y++) {
		            final int offset = y * WIDTH;
		            for (int x = 0; x < WIDTH; x++) {
		                pixels[offset + x] = bm.get(x, y) ? Color.BLACK
		                        : Color.WHITE;
		            }
		        }
		        
		        //Now I am going to write pixels on the bitmap 

		        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT,
		                Bitmap.Config.ARGB_8888);
		        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT); 
			
			
			Bitmap bit =Bitmap.createScaledBitmap(bitmap,900,200,true);
			pv1.setImageBitmap(bit);
		} catch (UnsupportedEncodingException e) {
			Log.e("test", e.getMessage());
		}catch (WriterException e) {
			Log.e("test", e.getMessage());
		}
		
 	
	
	
		// Refreshes the same three text fields that onResume fills.
		String xidname=Xidstory_main.xidname;
	    String xiddeptnm=Xidstory_main.xiddeptnm;
	    String xidid=Xidstory_main.xidid;
		
		usertext.setText(xidname);
		so1text.setText(xiddeptnm);
		netext.setText(xidid);
	

			
		}
			



	

		
		
		// 모바일·와이파이 모두 연결되지 않았으면 안내 후 true
		public boolean get_internet() {
			
			// Starts as true, meaning no connection, and is cleared only when a connected state is
			// found.
			boolean update_ch =true;
			
			try{
				
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				
				// Mobile state is checked only when the mobile NetworkInfo and its state are both
				// non-null; otherwise Wi-Fi alone decides.
				if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
					
					if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null){
						
						if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
								|| (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
							
							update_ch =false;
						}else{
							String msga= getText(R.string.chmsg_str4).toString();
							
							toastshow(msga);
							update_ch =true;
						}
						
					}else{
						if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
							
							update_ch =false;
						}else{
							update_ch =true;
							String msga= getText(R.string.chmsg_str4).toString();
							toastshow(msga);
							
						}
					}
					
				}else{
					if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
						
						update_ch =false;
					}else{
						update_ch =true;
						String msga= getText(R.string.chmsg_str4).toString();
						toastshow(msga);
						
					}
				}
				
			}catch(Exception ex){
				
				// Any exception during the lookups, including a missing Wi-Fi NetworkInfo, yields
				// false, the same result as a working connection.
				update_ch =false;
			}
			
			return update_ch;
		}


}
