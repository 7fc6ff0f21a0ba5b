// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves: a failed request.
package com.android.volley;

public class HttpError extends Exception {
	private static final long serialVersionUID = 1L;

	/** Library codes: negative and never -1 (-1 is a server answer callers test for). */
	public static final int UNKNOWN = -1000;
	public static final int NO_CONNECTION = -1001;
	public static final int TIMEOUT = -1002;
	public static final int PARSE = -1003;

	private final boolean serverResponded;
	private final int errorCode;
	private final String causeMessage;

	/** An answer of the server whose head carries a code other than 0. */
	public HttpError(boolean serverResponded, int errorCode, String causeMessage) {
		super(causeMessage);
		this.serverResponded = serverResponded;
		this.errorCode = errorCode;
		this.causeMessage = causeMessage;
	}

	/** A transport, HTTP status or parse failure. */
	public HttpError(int errorCode, String causeMessage, Throwable cause) {
		super(causeMessage, cause);
		this.serverResponded = false;
		this.errorCode = errorCode;
		this.causeMessage = causeMessage;
	}

	public boolean isServerRespondedError() {
		return serverResponded;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getCauseMessage() {
		return causeMessage;
	}

	public static boolean isHttpStateCode(int code) {
		return code >= 100 && code <= 599;
	}
}
