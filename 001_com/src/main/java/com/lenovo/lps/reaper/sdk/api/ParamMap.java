package com.lenovo.lps.reaper.sdk.api;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class param map.
 *
 */
public class ParamMap
{
    /** Special extra parameter key for the token. */
    public static final String SPECIAL_EXTRA_PARAM_TOKEN = "SPECIAL_TOKEN";

    /** Special extra parameter key for the channel. */
    public static final String SPECIAL_EXTRA_PARAM_CHANNEL = "SPECIAL_CHANNEL";

    /** Special extra parameter key for the app version name. */
    public static final String SPECIAL_EXTRA_PARAM_VNAME = "SPECIAL_V_NAME";
    
    /** Special extra parameter key for the app version code. */
    public static final String SPECIAL_EXTRA_PARAM_VCODE = "SPECIAL_V_CODE";
    
    /** The Constant PARAM_INDEX_1. */
    public static final int PARAM_INDEX_1 = 1;

    /** The Constant PARAM_INDEX_2. */
    public static final int PARAM_INDEX_2 = 2;

    /** The Constant PARAM_INDEX_3. */
    public static final int PARAM_INDEX_3 = 3;

    /** The Constant PARAM_INDEX_4. */
    public static final int PARAM_INDEX_4 = 4;
    
    /** The Constant PARAM_INDEX_5. */
    public static final int PARAM_INDEX_5 = 5;

    /** The log tag. */
    public static final String TAG = "ParamMap";

    /** The params' name. */
    public String[] name = new String[5];

    /** The params' value. */
    public String[] value = new String[5];
    
    public Map extraParams = new LinkedHashMap();

    /**
     * Instantiates a new param map.
     */
    public ParamMap()
    {
        super();
        for (int i = 0; i<5; i++)
        {
            name[i] = "";
            value[i] = "";
        }
    }

    /**
     * Check the parameter of Param Map.
     *
     * @param index
     *            the location of the param that will be set.
     * @param name
     *            the name of the param.
     * @param value
     *            the value of the param.
     *
     * @return true if the index is in range and name and value are not null.
     */
    private boolean check(int index, String name, String value)
    {
        if (index < PARAM_INDEX_1 || index > PARAM_INDEX_5)
        {
            Logger.debug(TAG, String.format("index of custom parameter should greater than %s and less than %s.", PARAM_INDEX_1 - 1, PARAM_INDEX_5 + 1));
            return false;
        }
        if (name == null)
        {
            Logger.debug(TAG, "name of custom parameter should not be null or empty.");
            return false;
        }
        if (value == null)
        {
            Logger.debug(TAG, "value of custom parameter should not be null or empty.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Revise the parameter of Param Map.
     * @param str the text to revise
     * @param max the maximum length
     * @return the text, cut to at most max characters
     */
    private String revise(String str, int max)
    {
        String result = str;
        
        try{
            if (str.length() > max)
            {
                Log.e(TAG, "Each length of parameters value should less than 128 character, or will be CUT");
                
                result = str.substring(0, max);
            }
        } catch (Exception e){}
        
        return result;

    }

    private String buildParamtoString(ParamMap paramMap)
    {
        JSONObject json = new JSONObject();
        JSONArray name = new JSONArray();
        JSONArray value = new JSONArray();
        JSONArray extra = new JSONArray();
        
        for (int i = 1; i <= 5; i++)
        {
            putString(name, paramMap.getName(i));
            putString(value, paramMap.getValue(i));
        }
        try
        {
            json.put("name", name);
            json.put("value", value);
            json.put("extra", extra);
            
            Set<Map.Entry> s = paramMap.getExtraParams().entrySet();
            for (Map.Entry map : s)
            {
                buildJSONArray(extra, map);
            }
        }
        catch (JSONException e)
        {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
        
        return json.toString();
    }

    private void buildJSONArray(JSONArray extra, Map.Entry map) throws JSONException
    {
        JSONObject jsonValue = new JSONObject();
        
        jsonValue.put("key", map.getKey());

        jsonValue.put("name", map.getValue());
        
        extra.put(jsonValue);
    }

    private void putString(JSONArray array, String value)
    {
        if (value != null)
            array.put(value);
    }

    public static ParamMap buildStringtoParam(String source)
    {
        ParamMap newParam = new ParamMap();
        try
        {
            JSONObject json = new JSONObject( source);
            JSONArray name = json.getJSONArray("name");
            JSONArray value = json.getJSONArray("value");
            if ( name != null && value != null)
            {
                int len = 5;
                if (5 < name.length())
                    len = 5;
                else
                    len = name.length();
                for (int i = 1; i <= len; i++)
                {
                    newParam.put(i, name.getString(i-1), value.getString(i-1));
                }
            }
            
            JSONArray extra = json.getJSONArray("extra");
            
            if (extra != null){
                int len = extra.length();
                for (int i = 0; i < len; i++)
                {
                    JSONObject child = (JSONObject)extra.get(i);
                    
                    newParam.putExtra(child.getString("key"), child.getString("name"));
                }
            }
        }
        catch(JSONException e)
        {
            Logger.error(TAG, e.getMessage(), e);
        }

        return newParam;
    }
   
    /**
     * Copy the Param Map.
     *
     */
    public ParamMap copy()
    {
        ParamMap newParam = new ParamMap();
        for (int i = 0; i < 5; i++)
        {
            if (name[i] != null && name[i].length() != 0)
            {
                newParam.put(i + PARAM_INDEX_1, name[i], value[i]);
            }
        }
        
        for (Map.Entry map : (Set<Map.Entry>)extraParams.entrySet())
        {
            newParam.putExtra((String) map.getKey(), (String) map.getValue());
        }
        
        return newParam;
    }

    /**
     * Puts the param into the map.
     *
     * @param index
     *            the location of the param that will be set.
     * @param name
     *            the name of the param.
     * @param value
     *            the value of the param.
     *
     * @return true if the param was stored, false otherwise.
     */
    public boolean put(int index, String name, String value)
    {
        try
        {
            if (!check(index, name, value))
            {
                return false;
            }

            this.name[index - 1] = revise(name, 128);
            this.value[index - 1] = revise(value, 8192);
            
            return true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "ParamMap.put Exception: " + e.getMessage(), e);
            return false;
        }
    }
    
    public String putExtra(String key, String value)
    {
        key = revise(key, 128);
        value = revise(value, 8192);
        return (String)extraParams.put(key, value);
    }
    
    public void putExtras(Map map)
    {
        if (map == null)
            return;
        
        Set<Map.Entry> s = map.entrySet();
        for (Map.Entry item : s)
        {
            putExtra((String) item.getKey(), (String) item.getValue());
        }
    }

    /**
     * Clear all the params in the map.
     *
     */
    public void clear()
    {
        name = new String[5];
        value = new String[5];
        
        extraParams.clear();
    }

    /**
     * check if all the params are empty, return false if we find one param is not emtpy
     *
     */
    public boolean isEmpty()
    {
        for (int i = 0; i < 5; i++)
        {
            if (name[i] != null && name[i].length() != 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the name of the param.
     *
     * @param index
     *            the location of the param whose name is needed.
     *
     */
    public String getName(int index)
    {
        if (index >= PARAM_INDEX_1 && index <= PARAM_INDEX_5)
        {
            return name[index - 1] == null ? "" : name[index - 1];
        }
        else
        {
            return "";
        }
    }

    /**
     * Gets the value of the param.
     *
     * @param index
     *            the location of the param whose value is needed.
     *
     */
    public String getValue(int index)
    {
        if (index >= PARAM_INDEX_1 && index <= PARAM_INDEX_5)
        {
            return value[index - 1] == null ? "" : value[index - 1];
        }
        else
        {
            return "";
        }
    }
    
    public Map getExtraParams()
    {
        return extraParams;
    }

    @Override
    public String toString() 
    {
        return buildParamtoString(this);
    }
}
