/*
 * Holds the cashier's process-wide settings as static fields, along with the reflection code that
 * maps bean classes to and from JSON. fromJson and toJson wrap read and write and turn any
 * exception into null, so a caller gets either a whole result or nothing. read builds a bean
 * through its no-argument constructor and fills its public fields by name, recursing into nested
 * beans and lists. write walks the same fields the other way. createParamMap and logEvent feed
 * event parameters to the analytics tracker, and the resource helpers find ids by name in the
 * app's package.
 */
package app.pay.flow;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cashier's settings (set by IntermodalClient.doInit) and its shared helpers: JSON to and from
 * the bean classes (a field's name is its key), event parameters, resources looked up by name.
 */
public class PayApi {
    /**
     * IntermodalClient.doInit sets this from the caller's application context; HttpRequest.address
     * skips its server lookup while it is null.
     */
    public static Context context;
    public static String appId;
    public static String mchId;
    public static String privateKey;
    public static String signKey;
    public static String orderPrefix = "";
    public static String oaid;

    /**
     * Returns null when the text is no JSON object of that shape.
     */
    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            // Every failure below ends in the catch and yields null, from malformed text to a
            // field whose type read cannot handle, so a half-filled bean is never returned.
            return cls.cast(read(cls, new JSONObject(json)));
        } catch (Exception e) {
            return null;
        }
    }

    public static Object read(Class<?> cls, JSONObject json) throws Exception {
        // Needs a public no-argument constructor; fields absent from the JSON keep whatever value
        // that constructor gives them.
        Object bean = cls.newInstance();
        for (Field f : cls.getFields()) {
            // getFields sees only public fields, inherited ones included; explicit JSON nulls are
            // skipped just like missing keys.
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !json.has(f.getName())
                    || json.isNull(f.getName())) {
                continue;
            }
            String name = f.getName();
            Class<?> type = f.getType();
            if (type == int.class) {
                f.setInt(bean, json.getInt(name));
            } else if (type == long.class) {
                f.setLong(bean, json.getLong(name));
            } else if (type == boolean.class) {
                f.setBoolean(bean, json.getBoolean(name));
            } else if (type == String.class) {
                f.set(bean, json.getString(name));
            } else if (type == List.class) {
                // The element class comes from the field's declared type argument, so List<Item>
                // gives Item. Each element is read as text when that class is String, and as a
                // nested bean object otherwise.
                Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(item == String.class ? array.getString(i) : read(item, array.getJSONObject(i)));
                }
                f.set(bean, list);
            } else {
                // Every other type is read as a nested JSON object. A field of a type with no case
                // above, such as a double, therefore fails here, and the whole parse returns null.
                f.set(bean, read(type, json.getJSONObject(name)));
            }
        }
        return bean;
    }

    /**
     * Puts the bean's fields into the given object; returns its text, or null.
     */
    public static String toJson(JSONObject json, Object bean) {
        try {
            // An exception from any nested bean gives null, even though some keys may already be
            // in the given object.
            return write(json, bean).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject write(JSONObject json, Object bean) throws Exception {
        for (Field f : bean.getClass().getFields()) {
            // Primitive fields come back boxed and never null, so an int that is 0 is still
            // written as 0; only null object fields are left out.
            Object value = f.get(bean);
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || value == null) {
                continue;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    // String elements go in as they are; every other element is written out as a
                    // nested object.
                    array.put(item instanceof String ? item : write(new JSONObject(), item));
                }
                value = array;
            } else if (!(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                value = write(new JSONObject(), value);
            }
            // put replaces a key of the same name that the caller's object already had.
            json.put(f.getName(), value);
        }
        return json;
    }

    /**
     * Adds the parameters to the map: into its five numbered slots in turn when indexed, else as
     * extras.
     */
    public static ParamMap createParamMap(Map<String, ?> params, ParamMap paramMap, boolean indexed) {
        // The first indexed slot; each further entry takes the next index, in the map's iteration
        // order.
        int index = ParamMap.PARAM_INDEX_1;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // String.valueOf turns a null value into the text "null".
            String value = String.valueOf(e.getValue());
            if (indexed) {
                paramMap.put(index++, e.getKey(), value);
            } else {
                paramMap.putExtra(e.getKey(), value);
            }
        }
        return paramMap;
    }

    public static void logEvent(String category, String action, ParamMap params) {
        AnalyticsTracker.getInstance().trackEvent(category, action, params);
    }

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when the package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }
}
