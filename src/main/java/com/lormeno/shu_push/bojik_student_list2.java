/*
 * Activity that lists rows of the local SQLite table jido_student, one row per course, with
 * attendance counts, a bar image and a status label chosen by the row's gubun value. onCreate
 * binds the list and back button, and onResume calls listshow, so the list is rebuilt from the
 * database each time the screen comes to the foreground. listshow reads every row into SFeed
 * objects and hands them to FeedAdapter, whose getView draws each row. The views, adapter and list
 * sit in static fields that each new instance overwrites. get_internet reports missing
 * connectivity with a toast, and onCreateDialog builds a spinner dialog for id 1.
 */
package com.lormeno.shu_push;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class bojik_student_list2 extends Activity implements View.OnTouchListener{
    /**
     * Static fields are shared by every instance of this activity and are reassigned in onCreate
     * and listshow.
     */
    static  String  sugang_student_id="";
    static ListView mylistview;
    static FeedAdapter m_adapter;
    static ArrayList<SFeed> m_orders;
    static Button backbutton;
    static Button pushbutton;
    static int ppos;
    static boolean[] checkpv;
    static CheckBox secheck1;
    kisa shinc;
    ProgressDialog dlgProgress;
    Toast t;
    /**
     * Reuses one Toast, so a new message replaces the visible text instead of queueing a second
     * toast.
     */
    public void toastshow(String msg) {
		if(t == null){
			t = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();	
	}
    
  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.allchlist);
    	
    	// The back button only finishes this activity; the list is filled later in onResume.
    	backbutton =findViewById(R.id.backbutton);  
    	
    	shinc = new kisa();
    
      	mylistview = findViewById(R.id.mlist);		
	    mylistview.setOnItemClickListener(itemClickListener);
	    
	    backbutton.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {        	
        		finish();    	    	
    	    }
    	}); 
	    
    }

    /**
     * Rebuilds m_orders and the adapter from scratch on each call, so rows removed from the table
     * also disappear from the list.
     */
    public void listshow()
    {
    	        m_orders = new ArrayList<SFeed>(1);
                if (m_orders != null) {
                    m_orders.clear();
                }
        
            // Database name is xid_menu; it is created if absent, and the create-table statement
            // below keeps the query from failing on a fresh install.
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

            // Column order matters: the cursor below reads by index, with sun at 0 and gubun at
            // 10.
            String sql = "create table if not exists jido_student(";
            sql = sql + "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
            sql = sql + "sugang_dcode TEXT,";
            sql = sql + "sugang_code TEXT,";
            sql = sql + "sugang_name TEXT,";
            sql = sql + "sugang_professor_name TEXT,";
            sql = sql + "totsu TEXT,";
            sql = sql + "chsu TEXT,";
            sql = sql + "ggsu TEXT,";
            sql = sql + "ghsu TEXT,";
            sql = sql + "misu TEXT,";
            sql = sql + "gubun TEXT)";
            sql = sql + ";";
            db.execSQL(sql);
            
            SFeed feed;
            Cursor results;
            
           
        		// gubun is TEXT, so this sorts by string, which for the single digits "0" to "4"
        		// puts "4" rows first.
        		results = db.rawQuery("select * from jido_student order by gubun DESC", null);                		
                results.moveToFirst();                             
                
                // With an empty table the loop is skipped and the adapter gets an empty list.
                if(results.getCount()>0)
                {
		             for (int i=0; i<results.getCount(); i++)
		             {        	    	
		            	   // Indexes 1 and 3 to 10 map to sugang_dcode, sugang_name,
		            	   // sugang_professor_name, totsu, chsu, ggsu, ghsu, misu and gubun; index
		            	   // 2 (sugang_code) is not read, so SFeed's sugang_code holds
		            	   // sugang_dcode.
		            	   feed = new SFeed(results.getString(1),results.getString(3),results.getString(4),results.getString(5),results.getString(6),results.getString(7),results.getString(8),results.getString(9),results.getString(10));
		            	   m_orders.add(feed);              	   
		            	   results.moveToNext();                  
		             }                                                                      	
                }                  
                // Cursor and database are both closed before the adapter is built, since the SFeed
                // objects already hold copied strings.
                results.close();  
            
            db.close();
        
        
        // A new adapter is attached on each call rather than refilling the old one.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item2, m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);

        		
        		m_adapter.notifyDataSetChanged();
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
   	 
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            if (m_adapter == null) {
            }
        }
    };
    /**
     * Runs after onCreate and on every return to this screen, so the table is read again each
     * time.
     */
    @Override
    public void onResume() {
            super.onResume();	
        	Log.e("start3", "start3");	
        	listshow();
        	
    }
    
    
    /**
     * Draws rows from the list passed in; items is the same ArrayList as m_orders, not a copy.
     */
    private class FeedAdapter extends ArrayAdapter<SFeed> {

        private ArrayList<SFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<SFeed> items) {
                super(context, textViewResourceId, items);
                this.items = items;

        }

        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                
                SFeed o = items.get(position);
                
                if (v == null) {

                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.bojik_student_list_item2, null);
                
                }
                // The row is inflated afresh on every call, so each row starts from the layout's
                // defaults before the fields below are set.
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bojik_student_list_item2, null);

                if (o != null) {
                    TextView subject = v.findViewById(R.id.nametext);                                       
                    TextView tv3 = v.findViewById(R.id.subtext1);
                    ImageView comimage = v.findViewById(R.id.comimage); 
                    
                    TextView tvch = v.findViewById(R.id.chtext);  
                    // Only a found nametext view lets the other views be filled; the rest are
                    // assumed present in the same layout.
                    if (subject != null) {
                		subject.setText(o.getsugang_name());
                		// Joins the five counts into one line, each after its own Korean label,
                		// with two spaces between entries.
                		tv3.setText("총교시" + o.gettotsu() + "  출석" + o.getchsu() + "  지각" + o.getggsu() + "  결석" + o.getghsu() + "  미출결" + o.getmisu());
                		tvch.setText("");
                	
                        // All five bar bitmaps are decoded for every row, though only one is
                        // shown.
                        Bitmap barEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.bar_empty);
                        Bitmap bar1 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_01);
                        Bitmap bar2 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_02);
                        Bitmap bar3 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_03);
                        Bitmap bar4 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_04);
                        
                        // The gubun checks are separate ifs with distinct values, so at most one
                        // matches; any other value keeps the layout's image and an empty label.
                        if (o.getgubun().equals("0"))                                                                                                       
                        {                                                                                                               
                            comimage.setImageBitmap(barEmpty);                                                                                                                                
                            tvch.setText("");
                        }
                        
                        if (o.getgubun().equals("1"))                                                                                                       
                        {                                                                                                               
                            comimage.setImageBitmap(bar1);                                                                                               
                            tvch.setText("");
                        }
                        
                        // Values "2", "3" and "4" also set a label and a text colour, while "0"
                        // and "1" show only the bar.
                        if (o.getgubun().equals("2"))                                                                                                       
                        {                                                                                                               
                            comimage.setImageBitmap(bar2);                                                                                               
                            tvch.setText("주의");                            
                            tvch.setTextColor(Color.parseColor("#616161"));                            
                        }
                        
                        if (o.getgubun().equals("3"))                                                                                                       
                        {                                                                                                               
                            comimage.setImageBitmap(bar3);                                   
                            tvch.setText("경고"); 
                            tvch.setTextColor(Color.parseColor("#3F51B5"));
                        }
                        
                        if (o.getgubun().equals("4"))                                                                                                       
                        {                                                                                                               
                            comimage.setImageBitmap(bar4);
                            
                            tvch.setText("위험");    
                            tvch.setTextColor(Color.parseColor("#F50057"));
                        }                       
                  }                                               
                }
                return v;

        }

}public boolean get_internet()
	  {
	   // Returns true when neither mobile nor Wi-Fi is connected, showing chmsg_str4 first;
	   // returns false when either is connected or when any check throws.
	   try{
	      ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	         // Checks whether the device reports mobile network info with a state; if not, only
	         // Wi-Fi decides the result.
	         if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
	             && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
	         {
	          
	          // Offline only when both are not CONNECTED; for example, mobile disconnected with
	          // Wi-Fi connected returns false.
	          if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED
	              && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
	        	  toastshow(getText(R.string.chmsg_str4).toString());
	        	  return true;
	              }else
	              {
	            	  return false;
	              }
	         }
	         else
	         {
	          // A device that reports no mobile network relies on Wi-Fi alone: connected gives
	          // false, anything else gives the toast and true.
	          if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
	          {
	           return false;
	          }
	          else
	          {
	        	  toastshow(getText(R.string.chmsg_str4).toString());
	           return true;
	          }
	         }
	   }catch(Exception ex)
	   {
		   // Any exception, such as a null Wi-Fi info, is treated as connected, with no toast.
		   return false;
	   }    
	  }
       /**
        * Holds fourteen string fields for one student's attendance record, each set through the
        * constructor or a setter.
        */
       class Feed {
                
                private String chul_mi_percentage;
            	private String week_cnt;
            	private String sugang_student_name;
            	private String sugang_student_id;
            	private String sugang_bundle_code;
            	private String sugang_sub_code;
            	private String chul_mi_num;
            	private String absent_cnt;
            	private String sugang_class;
            	private String student_absent_status_num;
            	private String honam_Student_AttendList;
            	private String week_total_cnt;
            	private String sugang_semester_num;
            	private String sugang_gubu;
            	
            	
                /**
                 * Parameter names do not match the fields; values are assigned by position, so the
                 * first argument becomes chul_mi_percentage and the last sugang_gubu.
                 */
                public Feed(String data, String level, String recommend, String thumbnail, String name, String tstamp,String somi,String count8,String count9,String count12,String count13,String count14,String count1,String count11) {
                        
                  	this.chul_mi_percentage = data;
                	this.week_cnt = level;
                	this.sugang_student_name = recommend;
                	this.sugang_student_id = thumbnail;
                	this.sugang_bundle_code = name;
                	this.sugang_sub_code = tstamp;
                	this.chul_mi_num = somi;
                	this.absent_cnt = count8;
                	this.sugang_class = count9;
                	this.student_absent_status_num =count12;
                	this.honam_Student_AttendList =count13;
                	this.week_total_cnt =count14;
                	this.sugang_semester_num =count1;
                	this.sugang_gubu =count11;
                }

                
                
        		/**
        		 * Getters return the stored strings as they are, with no parsing, so null or empty
        		 * values pass through.
        		 */
        		public String getchul_mi_percentage() {
					return chul_mi_percentage;
				}
             
				public String getweek_cnt() {
					return week_cnt;
				}
				public String getsugang_student_name() {
					return sugang_student_name;
				}
				public String getsugang_student_id() {
					return sugang_student_id;
				}
				public String getsugang_bundle_code() {
					return sugang_bundle_code;
				}
				public String getsugang_sub_code() {
					return sugang_sub_code;
				}
				public String getchul_mi_num() {
					return chul_mi_num;
				}
	
				public String getabsent_cnt() {
					return absent_cnt;
				}
		
				public String getsugang_class() {
					return sugang_class;
				}
		
				public String getstudent_absent_status_num() {
					return student_absent_status_num;
				}
	
				public String gethonam_Student_AttendList() {
					return honam_Student_AttendList;
				}
			
				public String getweek_total_cnt() {
					return week_total_cnt;
				}
		
				public String getsugang_semester_num() {
					return sugang_semester_num;
				}
		
				public String getsugang_gubu() {
					return sugang_gubu;
				}    	
		
                
		/**
		 * Setters replace one field each and do not touch the others.
		 */
		public void setchul_mi_percentage(String data) {
			chul_mi_percentage = data;
		}
		
		public void setweek_cnt(String level) {
			week_cnt = level;
		}
		public void setsugang_student_name(String recommend) {
			sugang_student_name = recommend;
		}
		public void setsugang_student_id(String thumbnail) {
			sugang_student_id = thumbnail;
		}
		public void setsugang_bundle_code(String name) {
			sugang_bundle_code = name;
		}
		public void setsugang_sub_code(String tstamp) {
			sugang_sub_code = tstamp;
		}
		public void setchul_mi_num(String somi) {
			chul_mi_num = somi;
		}
		
		public void setabsent_cnt(String count8) {
			absent_cnt = count8;
		}
		
		public void setsugang_class(String count9) {
			sugang_class = count9;
		}
		
		public void setstudent_absent_status_num(String count12) {
			student_absent_status_num = count12;
		}
		public void sethonam_Student_AttendList(String count13) {
			honam_Student_AttendList = count13;
		}
		public void setweek_total_cnt(String count14) {
			week_total_cnt = count14;
		}
	
		public void setsugang_semester_num(String count1) {
			sugang_semester_num = count1;
		}
	
		public void setsugang_gubu(String count11) {
			sugang_gubu = count11;
		}
     }
     
    /**
     * Holds one row of jido_student as strings; the counts stay as text and are shown without
     * parsing.
     */
    class SFeed {
                
              private String sugang_code;
          	private String sugang_name;
          	private String professor_name;
          	private String totsu;
          	private String chsu;
          	private String ggsu;
          	private String ghsu;
          	private String misu;
          	private String gubun;
          	
          	
              /**
               * Argument order follows the cursor indexes used in listshow, ending with gubun,
               * which getView uses to choose the bar and label.
               */
              public SFeed(String sugang_code, String sugang_name, String professor_name, String totsu, String chsu, String ggsu, String ghsu, String misu, String gubun) {
                      
                	this.sugang_code = sugang_code;
              	this.sugang_name = sugang_name;            	
              	this.professor_name = professor_name;
              	this.totsu = totsu;
              	this.chsu = chsu;
              	this.ggsu = ggsu;
              	this.ghsu = ghsu;
              	this.misu = misu;
              	this.gubun = gubun;
               
              }
              
              
           
			/**
			 * Getters return the stored strings unchanged; getView calls getsugang_name, the five
			 * count getters and getgubun.
			 */
			public String getsugang_code() {
				return sugang_code;
			}
         
			public String getsugang_name() {
				return sugang_name;
			}
			public String getprofessor_name() {
				return professor_name;
			}
			public String gettotsu() {
				return totsu;
			}
			public String getchsu() {
				return chsu;
			}
			public String getggsu() {
				return ggsu;
			}
			public String getghsu() {
				return ghsu;
			}
	
			public String getmisu() {
				return misu;
			}
	
			public String getgubun() {
				return gubun;
			}    	
	
                 
	   /**
	    * Setters change one field each; a changed gubun shows only when getView next draws that
	    * row.
	    */
	   public void setsugang_code(String sugang_code) {
		   this.sugang_code = sugang_code;
	   }
	
	   public void setsugang_name(String sugang_name) {
		   this.sugang_name = sugang_name;
	   }
	   public void setprofessor_name(String professor_name) {
		   this.professor_name = professor_name;
	   }
	   public void settotsu(String totsu) {
		   this.totsu = totsu;
	   }
	   public void setchsu(String chsu) {
		   this.chsu = chsu;
	   }
	   public void setggsu(String ggsu) {
		   this.ggsu = ggsu;
	   }
	   public void setghsu(String ghsu) {
		   this.ghsu = ghsu;
	   }
	   
	   public void setmisu(String misu) {
		   this.misu = misu;
	   }
	   
	   public void setgubun(String gubun) {
		   this.gubun = gubun;
	   }
     
  }   

	/**
	 * Returning false leaves the touch unconsumed, so it goes on to the other handlers.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	/**
	 * Dialog id handled by onCreateDialog below.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Builds the dialog once for id 1; every other id falls through to the Activity default.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        //네트워크 테스크 진행상황 다이얼로그 메세지
        case DEFAULT_PROGRESS_BAR:
            dlgProgress = new ProgressDialog(this);
            
            // Message text comes from the all_message3 string resource.
            dlgProgress.setMessage(getText(R.string.all_message3).toString()); 
            dlgProgress.setIndeterminate(true); //작업이 언제끝날지 명확하지 않을때
     
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);    //스타일: 원형
            dlgProgress.setCancelable(true);    //취소키 설정
            return dlgProgress;
            
    }
    // Reached only for ids other than DEFAULT_PROGRESS_BAR, since that case returns directly.
    return super.onCreateDialog(id);
}
}
