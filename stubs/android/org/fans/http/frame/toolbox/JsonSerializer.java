// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// JSON (de)serialisation of requests and answers over gson.
package org.fans.http.frame.toolbox;

import com.android.volley.HttpError;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Map;

import org.fans.http.frame.packet.Name;

/**
 * Keys come from {@link Name}, else the Java field name; transient and static fields are skipped,
 * nulls omitted, unknown keys ignored. Fields typed by an interface are written by their runtime
 * class; read, they become null (no concrete class to make).
 */
public class JsonSerializer {
	public static final JsonSerializer DEFAULT = new JsonSerializer();

	private final Gson gson;

	public JsonSerializer() {
		gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
			@Override
			public String translateName(Field f) {
				Name name = f.getAnnotation(Name.class);
				return name != null ? name.value() : f.getName();
			}
		}).excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
				.registerTypeAdapterFactory(new AbstractTypeFactory())
				.registerTypeAdapter(int.class, new NumberAdapter(Integer.class))
				.registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class))
				.registerTypeAdapter(long.class, new NumberAdapter(Long.class))
				.registerTypeAdapter(Long.class, new NumberAdapter(Long.class))
				.registerTypeAdapter(float.class, new NumberAdapter(Float.class))
				.registerTypeAdapter(Float.class, new NumberAdapter(Float.class))
				.registerTypeAdapter(double.class, new NumberAdapter(Double.class))
				.registerTypeAdapter(Double.class, new NumberAdapter(Double.class)).create();
	}

	public String serialize(Object object) {
		return gson.toJson(object);
	}

	public Object deserialize(String json, Type type) throws HttpError {
		try {
			return gson.fromJson(json, concrete(type));
		} catch (JsonParseException | IllegalStateException | IllegalArgumentException | ClassCastException e) {
			throw new HttpError(HttpError.PARSE, "bad answer: " + e.getMessage(), e);
		}
	}

	/**
	 * A raw generic class or one with wildcard arguments gets each argument's bound instead, so a
	 * field of the type variable reads as that bound (e.g. FansApiResponse -> its ResponseBody bound).
	 */
	private static Type concrete(Type type) {
		if (type instanceof Class && ((Class<?>) type).getTypeParameters().length > 0) {
			TypeVariable<?>[] vars = ((Class<?>) type).getTypeParameters();
			Type[] args = new Type[vars.length];
			for (int i = 0; i < vars.length; i++) {
				args[i] = vars[i].getBounds()[0];
			}
			return TypeToken.getParameterized(type, args).getType();
		}
		if (type instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) type;
			Class<?> raw = (Class<?>) p.getRawType();
			Type[] args = p.getActualTypeArguments().clone();
			boolean changed = false;
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof WildcardType) {
					Type upper = ((WildcardType) args[i]).getUpperBounds()[0];
					args[i] = upper != Object.class ? upper : raw.getTypeParameters()[i].getBounds()[0];
					changed = true;
				}
			}
			return changed ? TypeToken.getParameterized(raw, args).getType() : type;
		}
		return type;
	}

	/** Interfaces and abstract classes of the app: written by runtime class, read as null. */
	private static class AbstractTypeFactory implements TypeAdapterFactory {
		@Override
		public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
			Class<?> raw = type.getRawType();
			if (!(raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) || raw.isPrimitive() || raw.isArray()
					|| Collection.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)
					|| raw.getName().startsWith("java") || raw.getName().startsWith("android.")) {
				return null;
			}
			return new TypeAdapter<T>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					if (value == null) {
						out.nullValue();
					} else {
						((TypeAdapter) gson.getAdapter(value.getClass())).write(out, value);
					}
				}

				@Override
				public T read(JsonReader in) throws IOException {
					in.skipValue();
					return null;
				}
			};
		}
	}

	/** Numbers also read from strings; an empty string or null reads as 0 (null for boxed types). */
	private static class NumberAdapter extends TypeAdapter<Number> {
		private final Class<?> kind;

		NumberAdapter(Class<?> kind) {
			this.kind = kind;
		}

		@Override
		public void write(JsonWriter out, Number value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value);
			}
		}

		@Override
		public Number read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.BOOLEAN) {
				return convert(in.nextBoolean() ? "1" : "0");
			}
			String text = in.nextString().trim();
			return convert(text.length() == 0 ? "0" : text);
		}

		private Number convert(String text) {
			try {
				if (kind == Integer.class) {
					return text.matches("-?\\d+") ? Integer.valueOf(text) : Integer.valueOf((int) Double.parseDouble(text));
				}
				if (kind == Long.class) {
					return text.matches("-?\\d+") ? Long.valueOf(text) : Long.valueOf((long) Double.parseDouble(text));
				}
				if (kind == Float.class) {
					return Float.valueOf(text);
				}
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				throw new JsonParseException("not a number: " + text, e);
			}
		}
	}
}
