/*
 * Drives the login, registration, verification, password-change and charge screens under
 * Robolectric against the store server started before each test. It checks the outcome of each
 * step through toasts, started intents and UserSession state. signUp is shared by all three tests:
 * it registers a numbered user, reads the mailed verification code from the server log and
 * verifies it, which leaves that user logged in. The static counter keeps user names distinct
 * because the server keeps its in-memory accounts for the whole JVM.
 */
package com.valrovo.reader.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrovo.reader.ChargeActivity;
import com.valrovo.reader.R;
import com.valrovo.stub.StoreServer;
import com.valrovo.user.UserSession;
import com.valrovo.user.view.LoginActivity;
import com.valrovo.user.view.UserInfoActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Incremented before use, so the first name is reader1. It is never reset, so a later test
	 * never asks to register a name the server already holds, which the server would refuse.
	 */
	static int users;

	@Before
	public void server() throws Exception {
		// StoreServer.start returns at once when a server is already running, so only the first
		// test pays for starting it.
		Net.start();
		// Logging out first means a session left by an earlier test cannot change which screen or
		// result a test sees.
		UserSession.getInstance(RuntimeEnvironment.getApplication()).logout();
	}

	/**
	 * Resolves a string resource through the application context so the test can compare it with
	 * toast text.
	 */
	static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Registers, verifies with the mailed code and returns the user name (password "secret1"). */
	public static String signUp(LoginActivity a) throws Exception {
		String user = "reader" + (++users);
		// Switches to the registration form, where editText5, editText3 and editText4 take the
		// mail address, name and password typed below.
		a.findViewById(R.id.button_register_choise).performClick();
		Net.type(a, R.id.editText5, user + "@mail.example");
		Net.type(a, R.id.editText3, user);
		Net.type(a, R.id.editText4, "secret1");
		a.findViewById(R.id.button_register).performClick();
		// nextToast waits for a toast newer than the ones already shown, because the request runs
		// off the main thread and toast() alone could return an older text.
		assertEquals(s(R.string.msg033), Net.nextToast());
		Matcher m = Pattern.compile(user + "@mail.example: verification code (\\d+)").matcher(StoreServer.log());
		assertTrue(m.find());
		Net.type(a, R.id.editText_verify, m.group(1));
		a.findViewById(R.id.button_verify).performClick();
		// Verification finishes the activity asynchronously, so this waits up to 200 rounds of 25
		// ms (about 5 s) before failing with "timed out".
		Net.until(() -> a.isFinishing());
		return user;
	}

	@Test
	public void registerVerifyAndLogin() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		String user = signUp(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		UserSession session = UserSession.getInstance(a);
		assertTrue(session.isLoggedIn() && user.equals(session.userName));
		// A fresh LoginActivity after logout checks that the new account can log in with its
		// password, not just through verification.
		session.logout();
		LoginActivity b = Robolectric.setupActivity(LoginActivity.class);
		b.findViewById(R.id.button_login_choice).performClick();
		Net.type(b, R.id.editText1, user);
		Net.type(b, R.id.editText2, "secret1");
		b.findViewById(R.id.button_login).performClick();
		assertEquals(s(R.string.msg032), Net.nextToast());
		assertTrue(b.isFinishing() && session.getSessionId().length() > 0);
	}

	@Test
	public void loginAndRegisterErrors() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		String user = signUp(a);
		UserSession.getInstance(a).logout();
		a = Robolectric.setupActivity(LoginActivity.class);
		a.findViewById(R.id.button_login_choice).performClick();
		a.findViewById(R.id.button_login).performClick(); // empty fields: the screen's own message, nothing sent
		// Empty fields are rejected on the screen itself, so toast() is read at once without
		// waiting for a request.
		assertEquals("User and Pass should not be null", Net.toast());
		a.findViewById(R.id.button_resetpass).performClick();
		assertEquals(s(R.string.msg020), Net.toast());
		// A name containing a space is refused locally as well, again without waiting.
		Net.type(a, R.id.editText1, "a b");
		a.findViewById(R.id.button_resetpass).performClick();
		assertEquals(s(R.string.msg021), Net.toast());
		// An unknown name reaches the server, which answers resetpass with error_code 3 when it
		// has no such account.
		Net.type(a, R.id.editText1, "nobody");
		a.findViewById(R.id.button_resetpass).performClick();
		assertEquals(s(R.string.msg024), Net.nextToast());
		Net.type(a, R.id.editText1, user);
		Net.type(a, R.id.editText2, "wrong");
		a.findViewById(R.id.button_login).performClick();
		assertEquals(s(R.string.msg035), Net.nextToast());
		// The server replaces the password with a random six-digit number and logs it, so
		// "secret1" no longer works for this user after this step.
		a.findViewById(R.id.button_resetpass).performClick();
		assertEquals(s(R.string.msg022), Net.nextToast());
		assertTrue(StoreServer.log().contains(user + "@mail.example: new password"));
		a.onBackPressed();
		a.findViewById(R.id.button_register_choise).performClick();
		a.findViewById(R.id.button_register).performClick();
		assertEquals(s(R.string.msg026), Net.toast());
		// The mail address is new but the name is taken, and the server's register refuses a name
		// already in its accounts.
		Net.type(a, R.id.editText5, "other@mail.example");
		Net.type(a, R.id.editText3, user);
		Net.type(a, R.id.editText4, "x");
		a.findViewById(R.id.button_register).performClick();
		assertEquals(s(R.string.msg027), Net.nextToast());
		// The new name and the new address both pass, so registration succeeds. Its toast is only
		// awaited, which keeps a later nextToast from counting it.
		Net.type(a, R.id.editText3, "fresh" + user);
		a.findViewById(R.id.button_register).performClick();
		Net.nextToast();
		a.findViewById(R.id.button_verify).performClick();
		assertEquals(s(R.string.msg026), Net.toast());
		// Server codes run from 10000 to 99999, so "1" never matches and verify answers error_code
		// 2.
		Net.type(a, R.id.editText_verify, "1");
		a.findViewById(R.id.button_verify).performClick();
		assertEquals(s(R.string.msg029), Net.nextToast());
		// The server finds the account by its id and password "x" and logs a fresh code.
		a.findViewById(R.id.button_verify_refresh).performClick();
		assertEquals(s(R.string.msg030), Net.nextToast());
	}

	@Test
	public void accountPasswordAndCredit() throws Exception {
		String user = signUp(Robolectric.setupActivity(LoginActivity.class));
		// Net.fromMenu selects menu item 8 on a new SlideActivity and returns the intent it
		// started, which opens the account screen as the app would.
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, Net.fromMenu(8)[0]).setup().get();
		// textView2 has to show the name signUp registered.
		assertTrue(((android.widget.TextView) a.findViewById(R.id.textView2)).getText().toString().contains(user));
		a.findViewById(R.id.reader_font_size_minus).performClick();
		// The two new-password fields differ here, and the screen rejects this before sending
		// anything.
		Net.type(a, R.id.editText1, "secret1");
		Net.type(a, R.id.editText2, "new1");
		Net.type(a, R.id.editText3, "new2");
		a.findViewById(R.id.button3).performClick();
		assertEquals(s(R.string.msg044), Net.toast());
		// Both new fields now read "new1", but the old password is wrong, so the server's
		// changepass answers error_code 2.
		Net.type(a, R.id.editText1, "bad");
		Net.type(a, R.id.editText3, "new1");
		a.findViewById(R.id.button3).performClick();
		assertEquals(s(R.string.msg047), Net.nextToast());
		// With the right old password the change succeeds, and the account's password becomes
		// "new1".
		Net.type(a, R.id.editText1, "secret1");
		a.findViewById(R.id.button3).performClick();
		assertEquals(s(R.string.msg045), Net.nextToast());
		// charge: the payment page adds nothing; only the test's own call gives credit
		a.findViewById(R.id.reader_font_size_plus).performClick();
		Intent charge = shadowOf(a).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<ChargeActivity> cc = Robolectric.buildActivity(ChargeActivity.class, charge).setup();
		ChargeActivity c = cc.get();
		c.findViewById(R.id.button_logout).performClick();
		Intent web = shadowOf(c).getNextStartedActivity();
		// The browser intent must carry the current session id in the buycredit request.
		assertTrue(web.getDataString().contains("soap/buycredit&session=" + UserSession.getInstance(c).getSessionId()));
		// Pausing and resuming, as when returning from the browser, makes the screen report msg056
		// while the account still has 0 credit.
		cc.pause().resume();
		assertEquals(s(R.string.msg056), Net.nextToast());
		// giveCredit adds 5000 straight to the server's account record, so the refresh on the next
		// line reads a credit of 5000.
		StoreServer.giveCredit(user, 5000);
		c.findViewById(R.id.reader_font_size_plus).performClick();
		assertEquals(s(R.string.msg055), Net.nextToast());
		assertEquals(5000, UserSession.getInstance(c).credit);
		a.findViewById(R.id.button_logout).performClick();
		assertTrue(!UserSession.getInstance(a).isLoggedIn() && a.isFinishing());
		// logged out: the charge button sends to login and stays usable for the return
		ChargeActivity out = Robolectric.buildActivity(ChargeActivity.class, charge).setup().get();
		out.findViewById(R.id.button_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.findViewById(R.id.button_logout).isEnabled());
	}
}
