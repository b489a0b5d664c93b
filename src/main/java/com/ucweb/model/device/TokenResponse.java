/*
 * Response holding the user token that Gson parses from JSON; getUserToken returns null if the key
 * is absent.
 */
package com.ucweb.model.device;

import com.google.gson.annotations.SerializedName;

public final class TokenResponse {
	@SerializedName(value = "user_token")
	private String user_token;

	public final String getUserToken() {
		return this.user_token;
	}
}
