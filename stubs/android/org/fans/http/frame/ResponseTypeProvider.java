// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// the Java type of the answer to each method code.
package org.fans.http.frame;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseTypeProvider {
	private static final ResponseTypeProvider INSTANCE = new ResponseTypeProvider();

	private final ConcurrentHashMap<String, Type> types = new ConcurrentHashMap<String, Type>();
	private volatile Type defaultType;

	public static ResponseTypeProvider getInstance() {
		return INSTANCE;
	}

	public void setDefaultType(Type type) {
		defaultType = type;
	}

	/** A later registration of the same method replaces the earlier one. */
	public void registerResponseType(String method, Type type) {
		types.put(method, type);
	}

	public Type getApiResponseType(String method) {
		Type type = method == null ? null : types.get(method);
		return type != null ? type : defaultType;
	}
}
