/*
 * Lets the user edit the text passed in the "content" extra and post it to Tencent Weibo through
 * OAuth 1.0. When no token is saved in the QQWeibo preferences, onCreate starts authorization.
 * Otherwise it rebuilds the OAuth object from the saved token, secret and verifier. The authorize
 * web view returns through onActivityResult, which exchanges the request token for an access token
 * and saves the three values for later launches. The send button posts the edited text using the
 * OAuth object held in oAuth.
 */
package info.britenix.hkmtr.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.utils.QHttpClient;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import info.britenix.hkmtr.R;
import info.britenix.hkmtr.util.CityManager;

import org.json.JSONObject;

public class QQWeiboActivity extends Activity {
	
	private OAuthV1 oAuth;
	private String oauthCallback ="null";
	private String oauthConsumeKey ="YOUR_CONSUMER_KEY";
	private String oauthConsumerSecret ="YOUR_CONSUMER_SECRET";
	private String content;
	private CityManager mCM;
	private EditText editTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mCM = CityManager.getSingleton();
		// Without a city, control passes to BriteNixLoading and this screen finishes, so none of the
		// views or OAuth state below are set up.
		if (mCM.getCityName(QQWeiboActivity.this) == null) {
			Intent intent = new Intent(); 
			intent.setClass(QQWeiboActivity.this, BriteNixLoading.class); 
			startActivity(intent); 
			finish();
		} 
		else {
            setContentView(R.layout.weibo_share);            
            
            Bundle extras = getIntent().getExtras();
            content = extras.getString("content");
            
            SharedPreferences sp_IsAccess = getSharedPreferences("QQWeibo", Context.MODE_PRIVATE);
            // -1 is the default for a value never saved. onActivityResult writes these three keys
            // after a successful exchange.
            String accessToken = sp_IsAccess.getString("accessToken", "-1");
            String accessSecret = sp_IsAccess.getString("accessSecret", "-1");
            String verfier = sp_IsAccess.getString("verifier", "-1");
  
            //三个值都为负1时，跳转到授权页面
            if (accessToken.equals("-1") && accessSecret.equals("-1") && verfier.equals("-1")) {
            	oAuth = new OAuthV1(oauthCallback);
        		oAuth.setOauthConsumerKey(oauthConsumeKey);
        		oAuth.setOauthConsumerSecret(oauthConsumerSecret);
        		
        		// Closes the shared HTTP client's connection and installs a fresh client before
        		// the request-token call.
        		OAuthV1Client.getQHttpClient().shutdownConnection();
                OAuthV1Client.setQHttpClient(new QHttpClient());  
                    
                try {
                	oAuth = OAuthV1Client.requestToken(oAuth);
                } catch (Exception e) {
                	e.printStackTrace();
                }
               
        		Intent intent = new Intent(QQWeiboActivity.this,OAuthV1AuthorizeWebView.class);
        		intent.putExtra("oauth", oAuth);
        		// Request code 1 is the value onActivityResult checks for.
        		startActivityForResult(intent,1);
            }
            else { 
            	oAuth = new OAuthV1("null");
            	oAuth.setOauthConsumerKey(oauthConsumeKey);
        		oAuth.setOauthConsumerSecret(oauthConsumerSecret);
        		
        		// A request token is fetched on this path too, but the saved verifier, token and
        		// secret set just after it overwrite those fields. They are applied even if this
        		// call throws.
        		try {
                	oAuth = OAuthV1Client.requestToken(oAuth);
                } catch (Exception e) {
                	e.printStackTrace();
                }
        		
        		oAuth.setOauthVerifier(verfier);
        		oAuth.setOauthToken(accessToken);
        		oAuth.setOauthTokenSecret(accessSecret);
            }  
            
		    Button btn=(Button)this.findViewById(R.id.btnSend);
	        btn.setOnClickListener(new View.OnClickListener(){
	    		public void onClick(View v){
	    			TAPI tAPI= new TAPI("1.0");			
		    		try{
		    			// Sends the current text of editTxt in JSON format. editTxt is assigned
		    			// later in onCreate, but before any click can reach this listener.
		    			String response= tAPI.add(oAuth,"json",editTxt.getText().toString(),"127.0.0.1");
		    			JSONObject objOfResp = new JSONObject(response);				
		    			
		    			// The screen closes only when msg is "ok" and ret is the integer 0. Any
		    			// other reply, or an exception, leaves it open for another try.
		    			if(objOfResp.get("msg").equals("ok") && objOfResp.get("ret").equals(0)) {
		    				Toast.makeText(QQWeiboActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
		    				finish();
		    			}
		    		}catch(Exception e)	{
		    			e.printStackTrace();
		    		}
		    		// Runs whether or not the post succeeded.
		    		tAPI.shutdownConnection();
	            }
	        });   
	    
	        Button btnCancel=(Button)this.findViewById(R.id.btnBack);
	        btnCancel.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    finish();
                }
            });
            
	        editTxt = (EditText) this.findViewById(R.id.edtContent);
	        editTxt.setText(content);
		}
	}
		
	@Override
    public void onBackPressed() {
		// Closes the shared HTTP client's connection before leaving the screen.
		OAuthV1Client.getQHttpClient().shutdownConnection();
	    finish();
    }
	
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		// Result code 1 is expected from the authorize web view, carrying the authorized OAuth
		// object in its "oauth" extra.
		if(requestCode == 1 && resultCode == 1){
			Bundle extras = data.getExtras();
			this.oAuth = (OAuthV1) extras.getSerializable("oauth"); 
			try{
				// If the exchange throws, nothing is saved, so the next launch still finds the -1
				// defaults and authorizes again.
				oAuth = OAuthV1Client.accessToken(oAuth);

				SharedPreferences sp_IsAccess = getSharedPreferences("QQWeibo", Context.MODE_PRIVATE);//分卷名称与模式
				SharedPreferences.Editor edAccessInfo = sp_IsAccess.edit(); 
				edAccessInfo.putString("accessToken", oAuth.getOauthToken());
				edAccessInfo.putString("accessSecret", oAuth.getOauthTokenSecret());
				edAccessInfo.putString("verifier", oAuth.getOauthVerifier());
				edAccessInfo.commit();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}	
}
