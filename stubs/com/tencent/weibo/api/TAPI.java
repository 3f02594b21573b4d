// Stand-in for the Tencent Weibo SDK's TAPI (the SDK is served by no registry here and its posting
// service is not rebuilt): posts are kept in memory and answered as the service's JSON replies.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TAPI {

	private static final List<String> mPosted = new ArrayList<String>();

	public TAPI(String version) {
	}

	/** Posts content; the reply has ret 0 and msg "ok" when signed and not empty. */
	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		JSONObject reply = new JSONObject();
		if (oAuth.getOauthToken() == null || oAuth.getOauthTokenSecret() == null) {
			reply.put("ret", 3).put("msg", "check sign error");
		} else if (content == null || content.length() == 0) {
			reply.put("ret", 1).put("msg", "content is empty");
		} else {
			synchronized (mPosted) {
				mPosted.add(content);
			}
			reply.put("ret", 0).put("msg", "ok");
		}
		return reply.toString();
	}

	/** What was posted in this process, oldest first. */
	public static List<String> getPosted() {
		synchronized (mPosted) {
			return new ArrayList<String>(mPosted);
		}
	}

	/**
	 * Does nothing here, unlike the SDK's TAPI, which shuts its HTTP client down.
	 */
	public void shutdownConnection() {
	}
}
