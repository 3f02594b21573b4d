// Stand-in for the Tencent Weibo SDK's authorize screen (the SDK's sign-in service is not rebuilt):
// it answers as the real screen does once the user allows access, with a new verifier on the
// OAuthV1 of the "oauth" extra and result code 1.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv1.OAuthV1;

import java.util.Random;

public class OAuthV1AuthorizeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV1 oAuth = (OAuthV1) getIntent().getSerializableExtra("oauth");
		oAuth.setOauthVerifier(String.valueOf(100000 + new Random().nextInt(900000)));
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(1, data);
		finish();
	}
}
