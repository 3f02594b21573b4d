// Stand-in for the Tencent Weibo SDK's QHttpClient (the SDK is served by no registry here): the
// stand-in service is local, so there is no connection to shut.
package com.tencent.weibo.utils;

public class QHttpClient {

	public void shutdownConnection() {
	}
}
