package com.facebook.android;

import org.json.JSONObject;

/**
 * The signed-in user as the graph's "me" answer gives it; json is that answer, kept to be stored.
 */
public final class FacebookUser {
	public final String id, firstName, lastName, gender;
	public final JSONObject json;

	public FacebookUser(JSONObject json) {
		this.json = json;
		// A missing key reads as an empty string, never null.
		this.id = json.optString("id");
		this.firstName = json.optString("first_name");
		this.lastName = json.optString("last_name");
		this.gender = json.optString("gender");
	}
}
