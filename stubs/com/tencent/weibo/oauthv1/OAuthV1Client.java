// Stand-in for the Tencent Weibo SDK's OAuthV1Client (the SDK is served by no registry here and
// its sign-in service is not rebuilt): it hands out new tokens locally, without a connection.
package com.tencent.weibo.oauthv1;

import com.tencent.weibo.utils.QHttpClient;

import java.util.UUID;

public class OAuthV1Client {

	private static QHttpClient qHttpClient = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return qHttpClient;
	}

	public static void setQHttpClient(QHttpClient client) {
		qHttpClient = client;
	}

	/** Gives the client a new request token and secret. */
	public static OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		oAuth.setOauthToken(newValue());
		oAuth.setOauthTokenSecret(newValue());
		return oAuth;
	}

	/** Exchanges an authorized request token, one with a verifier, for new access values. */
	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		if (oAuth.getOauthVerifier() == null)
			throw new Exception("the request token was not authorized");
		oAuth.setOauthToken(newValue());
		oAuth.setOauthTokenSecret(newValue());
		return oAuth;
	}

	private static String newValue() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
