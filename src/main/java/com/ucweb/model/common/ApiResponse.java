/*
 * Gson-mapped reply envelope, generic over the data type. The class has getters only, so its
 * fields are filled only by deserialization.
 */
package com.ucweb.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope: a result code (0 means accepted), a message and the reply data,
 * which is null when the reply has none.
 */
public final class ApiResponse<T> {
	@SerializedName(value = "code")
	private int code;

	@SerializedName(value = "message")
	private String message;

	@SerializedName(value = "data")
	private T data;

	public final int getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}

	public final T getData() {
		return this.data;
	}
}
