/*
 * Runs a full-screen splash that starts location updates, applies a saved or device-derived UI
 * language, makes sure the data for CITY_ID is on disk, then hands over to MetroMap.
 * PositionThread writes the two coordinate fields, CopyAssetThread writes mbFileReady, and
 * CopyEndMonitorThread reads all three once a second to decide when to call openMapActivity. The
 * copy path sends its progress hint to the main thread through mHandler, and that hint also
 * changes how the back key behaves.
 */
package info.britenix.hkmtr.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.flurry.android.FlurryAgent;

import info.britenix.hkmtr.R;
import info.britenix.hkmtr.util.CityManager;
import info.britenix.hkmtr.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splash screen that starts location, picks the UI locale, prepares city data from assets, then
 * opens MetroMap. Three threads coordinate only through mbFileReady, mdLatitude and mdLongitude;
 * a failed copy closes the screen.
 */
public class BriteNixLoading extends Activity {

    public LocationClient mLocClient;
	/**
	 * -1 means no fix yet. It stays -1 if PositionThread gives up, and MetroMap then receives -1.
	 * It is volatile because worker threads write and read it.
	 */
	private volatile double mdLatitude = -1;
	private volatile double mdLongitude = -1;
	/**
	 * Set by CopyAssetThread, either directly or at the end of copyDataFromAssets, and read by
	 * CopyEndMonitorThread.
	 */
	private volatile boolean mbFileReady = false;
	/**
	 * Turned on through mHandler when a copy starts. onKeyDown uses it only to decide whether a
	 * swallowed back press also shows a hint.
	 */
	private boolean isCopyFile = false;
	/**
	 * Created in onCreate on the main thread, so its messages are handled there even when
	 * CopyAssetThread sends them.
	 */
	private static Handler mHandler;
	private static int CITY_ID;
	private CityManager mCM;
	
	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
        setContentView(R.layout.loading);

        // location
        mLocClient = ((MyLocation)getApplication()).mLocationClient;
        LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(5000);
		option.setPriority(2);
		option.disableCache(true);
		mLocClient.setLocOption(option);		
		mLocClient.start();
        
		// Update common variable under Constants
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tm.getDeviceId(); 
		Constants.setPhoneIMEI(szImei);
		// With 99 here, every data path below uses 99, and each CITY_ID test in the language
		// fallback picks Traditional Chinese.
		CITY_ID = 99;
		
		// check default language
        SharedPreferences sp_language = this.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE);
		// The default "null" string marks that no language was ever chosen. A stored value other
		// than ZHS, ZHT or that default leaves the configuration unchanged.
		String selected_language = sp_language.getString("language_key", "null");				
		Resources resources = getResources(); 
        Configuration config = resources.getConfiguration(); 
        DisplayMetrics dm = resources.getDisplayMetrics(); 
        
        if (selected_language.equals("ZHS")) {  	
    		config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
	    } else if (selected_language.equals("ZHT")) {
	    	config.locale = Locale.TRADITIONAL_CHINESE;
			resources.updateConfiguration(config, dm);
			} else if (selected_language.equals("null")) {
		    config.locale = Locale.getDefault(); 
		    // Example: a device locale of zh_CN becomes Simplified Chinese, zh_TW becomes
		    // Traditional Chinese, and en_US or fr_FR falls through to the CITY_ID test, which
		    // picks Traditional Chinese while CITY_ID is 99.
		    if (config.locale.equals(Locale.CHINA) || config.locale.equals(Locale.CHINESE) || config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			    config.locale = Locale.SIMPLIFIED_CHINESE; 
			    resources.updateConfiguration(config, dm);
		    } else if (config.locale.equals(Locale.TRADITIONAL_CHINESE) || config.locale.equals(Locale.TAIWAN)) {
				config.locale = Locale.TRADITIONAL_CHINESE; 
				resources.updateConfiguration(config, dm);
			} else if (config.locale.equals(Locale.ENGLISH) || config.locale.equals(Locale.TRADITIONAL_CHINESE) || 
					config.locale.equals(Locale.TAIWAN) || config.locale.equals(Locale.US)) {
					if (CITY_ID == 99 || CITY_ID == 98 || CITY_ID == 97) {
						config.locale = Locale.TRADITIONAL_CHINESE; 
						resources.updateConfiguration(config, dm);
					} else { 	
						config.locale = Locale.SIMPLIFIED_CHINESE;
						resources.updateConfiguration(config, dm);
					}
		    }
			else { 	
				if (CITY_ID == 99 || CITY_ID == 98 || CITY_ID == 97) {
					config.locale = Locale.TRADITIONAL_CHINESE; 
					resources.updateConfiguration(config, dm);
				} else { 	
					config.locale = Locale.SIMPLIFIED_CHINESE;
					resources.updateConfiguration(config, dm);
				}
			}		    
        }	
		
		// copy file hint
		mHandler =  new Handler() {
			   public void handleMessage (Message msg) {//handle msg
			       Toast.makeText(BriteNixLoading.this, R.string.copyfilewaitnotify, Toast.LENGTH_LONG).show();
			       isCopyFile = true;
			   }
		};

		mCM = CityManager.getSingleton();

		PositionThread pt = new PositionThread();
		pt.start();
        
        CopyAssetThread ct = new CopyAssetThread();
        ct.start();
        
        CopyEndMonitorThread cemt = new CopyEndMonitorThread();
        cemt.start();
	}    
	
	/** Blocks the back key while loading; shows a hint while data is being copied. */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed in both cases during loading. The hint toast appears only after a copy
        // has begun.
        if (keyCode == KeyEvent.KEYCODE_BACK  && isCopyFile) {
	        Toast.makeText(BriteNixLoading.this, R.string.copyfilebacknotify, Toast.LENGTH_LONG).show();
	        return (true);
        } else if (keyCode == KeyEvent.KEYCODE_BACK  && !isCopyFile) {
   			return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }   
	
	@Override
    protected void onStart() {
    	super.onStart();
	    // Starts the analytics session that onStop closes, then logs a plain "loading" event and a
	    // timed "loading" event with parameters.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY" );	 
	    FlurryAgent.getPhoneId();
	    FlurryAgent.logEvent("loading");

	    String szKey = "loading" ;
	    Map<String, String> articleParams = new HashMap<String, String>();
	    articleParams.put("Author", "John Q" );
	    articleParams.put("User_Status", "Registered" );  // Capture user status
	    FlurryAgent.logEvent(szKey, articleParams, true);	
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }
    @Override
    public void onPause() {
        super.onPause();
    }
   
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    } 
	
	private void openMapActivity(){
		// The coordinates may still be -1 if no fix arrived. Finishing here keeps the splash out
		// of the back stack.
		Intent intent = new Intent().setClass(this, MetroMap.class);

        Bundle bundle = new Bundle();    
        bundle.putDouble("latitude", mdLatitude);
        bundle.putDouble("longitude", mdLongitude);

        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}
	
	private void copyDataFromAssets(){
        // Example: with CITY_ID 99, the assets 99.zip.3h0 through 99.zip.3h5 are read in order and
        // appended into <data path>/99.zip.
        File cityZipfile = new File(Constants.getDataPath(this)+"/" + CITY_ID + ".zip");
        String assetsZip = CITY_ID + ".zip.3h";

        // show copy hint
        mHandler.sendEmptyMessage(0);
        
        AssetManager am = getAssets();
        
        try {        	
        	File dir = new File(cityZipfile.getParent());
		    // Creates the data directory on first run so that the FileOutputStream below can open
		    // the zip.
		    if (!dir.exists())
		    	dir.mkdirs();
        	try (OutputStream out = new FileOutputStream(cityZipfile)) {
        	
            byte[] buf=new byte[1024];

            // the zip is split into six asset parts
            for (int i=0; i<6; i++) {
            	try (InputStream zipIn = am.open(assetsZip+i)) {
            	
	            int readedBytes;
	            // read returns -1 at the end of each part, which ends the loop. Bytes are appended
	            // in order, so parts 0 to 5 form one continuous file.
	            while ((readedBytes = zipIn.read(buf)) > 0) {
	                out.write(buf,0,readedBytes);
	            }
            	}
            }
        	}
            
        	// Extraction and parsing run only after the output stream has closed, so the whole zip
        	// is on disk. mbFileReady is set only after both succeed.
        	Constants.extractStationFile(this, CITY_ID);
            mCM.parseLocationCityList(this, CITY_ID);
            mbFileReady = true;
        } catch (IOException e) {
        	// called from a worker thread, so the toast is shown and the screen closed on the UI thread
        	runOnUiThread(new Runnable() {
        		public void run() {
        			Toast.makeText(BriteNixLoading.this, "Error occured while preparing data.", Toast.LENGTH_LONG).show();
        			finish();
        		}
        	});
        }
	}
	
	class PositionThread extends Thread {
		@Override
		public void run() {
			int time = 0;
			Looper.prepare();
			// Both coordinates on the application object must be positive. Example: with no fix,
			// checks happen at 0, 0.5, 1 and 1.5 s, and then the thread returns with both fields
			// still -1. An interrupted sleep does not count toward time.
			while ((!(((MyLocation)getApplication()).latitude > 0)) || (!(((MyLocation)getApplication()).lontitude > 0))) {
				if(time > 2)
					return;
				try {
					sleep(500);
					time++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Read again after the loop, so the values copied are the ones current at this moment.
			mdLatitude = ((MyLocation)getApplication()).latitude;
		    mdLongitude = ((MyLocation)getApplication()).lontitude;
		}
	}

	class CopyEndMonitorThread extends Thread {
		
		private int mSleptTime;
		
        @Override
        public void run() {
            mSleptTime = 0;

            while(true) {
            	// After five one-second waits the position is no longer required. From then on
            	// only mbFileReady is checked, once a second, until a failed copy closes the screen.
            	if(mSleptTime > 4) {  // each step sleeps 1000 ms
                    if(!mbFileReady) {
                    	// Lets the thread end when the screen is closing, for example after
                    	// copyDataFromAssets reports a failure.
                    	if(isFinishing())
                    		return;
                    	try {
                    		sleep(1000);
                    	} catch (InterruptedException e) {
                    	}
                    	continue;
                    }
                    openMapActivity();
            		return;
            	}
                // Before the fifth wait, the map needs both the data and a location. Each failed
                // check adds one to mSleptTime.
                if(!mbFileReady || mdLatitude == -1 || mdLongitude == -1) {  // File is not ready
                    try {                	
						sleep(1000);
	                	mSleptTime++;
					} catch (InterruptedException e) {
					}
					continue;
                }
                
                // A one-second pause always precedes opening the map.
                try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
                openMapActivity();
                
                break;
            }
        }
    }
    
    class CopyAssetThread extends Thread {
    	 @Override
         public void run() {
    		 // All four paths under <data path>/99 must exist before the existing data is reused.
    		 // If any is missing, the assets are copied.
    		 File briteNixBDFile = new File(Constants.getDataPath(BriteNixLoading.this)+"/" + CITY_ID +"/" + CITY_ID + ".rgd");
    		 File htmFile = new File(Constants.getDataPath(BriteNixLoading.this)+"/" + CITY_ID +"/" + CITY_ID + "_b/route_map_v5.htm");
    		 File htm_zht_File = new File(Constants.getDataPath(BriteNixLoading.this)+"/" + CITY_ID +"/" + CITY_ID + "_b/route_map_v5_zht.htm");
    		 File dataVerInfo = new File(Constants.getDataPath(BriteNixLoading.this)+"/" + CITY_ID +"/6.36");

    		 if (briteNixBDFile.exists() && htmFile.exists() && htm_zht_File.exists() && dataVerInfo.exists()) {
    			 mCM.parseLocationCityList(BriteNixLoading.this, CITY_ID);    			 
    			 // The local version from the parsed city list is read as a float and passed to
    			 // Constants.isNewVer. A false result recopies the assets; true marks the data
    			 // ready without copying.
    			 if(!Constants.isNewVer(BriteNixLoading.this, CITY_ID, Float.parseFloat(mCM.getLocalVersion())))
    			 {
    				 copyDataFromAssets();
    			 }
    			 else
    			 {
    				 mbFileReady = true;
    			 }			 
    		 }
    		 else
    		 {
    			 copyDataFromAssets();
    		 }
    	 }
    }
}
