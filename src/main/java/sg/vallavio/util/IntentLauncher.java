/*
 * Turns URIs and mail fields into Android intents and starts them, returning true only when an
 * activity was started. launchUri dispatches by scheme to the dialer, SMS, mail or browser
 * helpers. The mail path parses a mailto URI into fields for an ACTION_SEND intent. A missing
 * activity is logged and reported as false.
 */
package sg.vallavio.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;

public final class IntentLauncher {
	
	/**
	 * Returns false for anything unmatched, leaving the caller to handle it; for example, "tel:
	 * 12345 " is stripped and trimmed to 12345. The mailto check has no colon, and openMailTo adds
	 * one when it is absent.
	 */
	public static boolean launchUri(String url, Context ctx) {
		if(url.startsWith("tel:")){
			 return dialNumber(url.substring(4).trim(), ctx);
		} else if(url.startsWith("sms:")) {
			return sendSms(url.substring(4).trim(), ctx);
		} else if(url.startsWith("mailto")) {
			return openMailTo(url, ctx);
		} else if(url.contains("youtube.com")) {
			return openUrl(url, ctx);
		}
		
		return false;
	}
	
	
	public static boolean sendEmail(String address, String cc, String subject,
			String text, Context ctx) {

		try {
			// startEmailIntent catches the exception itself and returns false.
			return startEmailIntent(new String[] { address }, cc, subject, text, ctx);
		} catch (ActivityNotFoundException e) {
			Log.w(RadioactiveApp.logTag, e.getMessage());
			return false;
		}
	}

	/**
	 * Only non-null fields become extras, and the single cc is wrapped in an array because
	 * EXTRA_CC takes a String array. The message/rfc822 type limits the choice to apps that handle
	 * email.
	 */
	private static boolean startEmailIntent(String[] to, String cc, String subject,
			String body, Context ctx) {
		Intent res = new Intent(Intent.ACTION_SEND);

		if (to != null && to.length > 0) {
			res.putExtra(Intent.EXTRA_EMAIL, to);
		}
		if (body != null) {
			res.putExtra(Intent.EXTRA_TEXT, body);
		}
		if (subject != null) {
			res.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (cc != null) {
			res.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}

		res.setType("message/rfc822");
		try {
			ctx.startActivity(res);

			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(RadioactiveApp.logTag, e.getMessage());
			return false;
		}
	}

	public static boolean openUrl(String url, Context ctx) {

		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RadioactiveApp.instance.expandTemplate(url))));
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(RadioactiveApp.logTag, e.getMessage());
		}
		return false;
	}

	/**
	 * Without telephony it returns false and launches nothing; the number is URI-encoded, and
	 * ACTION_DIAL only opens the dialer with the number filled in.
	 */
	public static boolean dialNumber(String number, Context ctx) {
		if (!RadioactiveApp.hasTelephony) {
			return false;
		}

		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", Uri.encode(number))));

			ctx.startActivity(intent);

			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(RadioactiveApp.logTag, e.getMessage());

			return false;
		}
	}

	public static boolean sendSms(String number, Context context) {
		if (!RadioactiveApp.hasTelephony) {
			return false;
		}

		// Strips an sms: prefix left on the number, so both forms give the same address extra.
		if(number.startsWith("sms:")) {
			number = number.substring(4).trim();
		}
		
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("address", number);
		sendIntent.setType("vnd.android-dir/mms-sms");

		try {
			context.startActivity(sendIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(RadioactiveApp.logTag, e.getMessage());

			return false;
		}
	}

	/**
	 * The recipient text from MailTo is passed to sendEmail as a single array entry.
	 */
	public static boolean openMailTo(String mailTo, Context context) {

		if (!mailTo.startsWith("mailto:")) {
			mailTo = "mailto:" + mailTo;
		}

		MailTo mt = MailTo.parse(mailTo);

		return sendEmail(mt.getTo(), mt.getCc(), mt.getSubject(), mt.getBody(), context);
	}
}
