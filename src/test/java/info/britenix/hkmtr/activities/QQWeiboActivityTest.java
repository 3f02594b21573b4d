/*
 * Robolectric tests of the share screen: with no parsed city it hands over to the loading screen;
 * otherwise it authorizes once through the OAuth 1.0 stubs, keeps the access values in the QQWeibo
 * preferences, and posts the edited text through the TAPI stub, whose in-memory list the tests
 * read.
 */
package info.britenix.hkmtr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import info.britenix.hkmtr.R;
import info.britenix.hkmtr.util.CityManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQWeiboActivityTest {

	private QQWeiboActivity share() {
		// The content extra is expected to prefill the text field.
		Intent intent = new Intent(LoadingRun.app(), QQWeiboActivity.class).putExtra("content", "Route from Central");
		return Robolectric.buildActivity(QQWeiboActivity.class, intent).setup().get();
	}

	private SharedPreferences saved() {
		return LoadingRun.app().getSharedPreferences("QQWeibo", Context.MODE_PRIVATE);
	}

	@Test
	public void withoutCityItOpensTheLoadingScreen() throws Exception {
		// Static fields outlive a single test in this process, so the singleton is set to null by
		// reflection to drop any city parsed earlier; the next getSingleton then builds an empty
		// one.
		Field singleton = CityManager.class.getDeclaredField("mSingleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		QQWeiboActivity share = share();
		assertEquals(BriteNixLoading.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(share.isFinishing());
	}

	@Test
	public void authorizesOnceAndSavesTheAccessValues() throws Exception {
		// Parsing a city first keeps the screen from handing over to the loading screen.
		LoadingRun.runWithFix(null);
		QQWeiboActivity share = share();
		assertEquals(OAuthV1AuthorizeWebView.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		// Request code 1 is expected; the stub authorize screen answers with result code 1 and a
		// verifier on the OAuthV1 it was given.
		ShadowActivity.IntentForResult request = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		Activity authorize = Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, request.intent).setup().get();
		assertEquals(1, shadowOf(authorize).getResultCode());
		Intent result = shadowOf(authorize).getResultIntent();
		// The saved access values are expected only once this result is passed back.
		shadowOf(share).receiveResult(request.intent, 1, result);

		assertNotEquals("-1", saved().getString("accessToken", "-1"));
		assertNotEquals("-1", saved().getString("accessSecret", "-1"));
		// The stub's verifier is 100000 plus a number below 900000, so it always has six digits.
		assertTrue(saved().getString("verifier", "-1").matches("\\d{6}"));
		// With the values saved, a new share screen must start no authorization.
		assertEquals(null, shadowOf(share()).getNextStartedActivity());
	}

	@Test
	public void sendPostsTheEditedText() throws Exception {
		LoadingRun.runWithFix(null);
		// Seeded access values let the screen skip authorization.
		saved().edit().putString("accessToken", "t").putString("accessSecret", "s").putString("verifier", "123456").commit();
		QQWeiboActivity share = share();
		EditText text = (EditText) share.findViewById(R.id.edtContent);
		assertEquals("Route from Central", text.getText().toString());
		// TAPI's list is static and keeps posts from earlier tests, so only growth past this count
		// is checked.
		int posted = TAPI.getPosted().size();

		// Empty text must post nothing and leave the screen open.
		text.setText("");
		share.findViewById(R.id.btnSend).performClick();
		assertEquals(posted, TAPI.getPosted().size());
		assertFalse(share.isFinishing());

		text.setText("Central to Admiralty");
		share.findViewById(R.id.btnSend).performClick();
		assertEquals("Central to Admiralty", TAPI.getPosted().get(posted));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		LoadingRun.runWithFix(null);
		QQWeiboActivity share = share();
		// Both the layout's back button and the system back key must close the screen; a fresh
		// screen is built for each.
		share.findViewById(R.id.btnBack).performClick();
		assertTrue(share.isFinishing());
		share = share();
		share.onBackPressed();
		assertTrue(share.isFinishing());
	}
}
