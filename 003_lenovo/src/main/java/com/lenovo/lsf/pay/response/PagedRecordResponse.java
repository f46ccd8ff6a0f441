/*
 * Parses one page of DeductRecord items with the paging metadata that comes with it. The base
 * parse runs first, and on resultCode 0 a missing body throws. Each paging value is copied only
 * when present and not null, so absent values stay 0 or false. Only the elements, totalElements
 * and lastPageNumber fields can be read from outside.
 */
package com.lenovo.lsf.pay.response;

import com.lenovo.lsf.pay.model.DeductRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PagedRecordResponse extends BaseResponse2 {

    /**
     * Null when the reply has no elements key, and an empty list for an empty array.
     */
    private ArrayList<DeductRecord> elements;
    private int totalElements;
    private int pageNumber;
    private int pageSize;
    private int previousPageNumber;
    private int nextPageNumber;
    private int lastPageNumber;
    private boolean firstPage;
    private boolean lastPage;
    /**
     * Is taken from the reply as is and not compared with the list size.
     */
    private int elementsSize;
    private int thisPageFirstElementNumber;
    private int thisPageLastElementNumber;

    /**
     * Returned without an element type, so its entries come back typed as Object.
     */
    public List getElements() {
        return elements;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getLastPageNumber() {
        return lastPageNumber;
    }

    /**
     * Creates one DeductRecord per array entry in array order. A non-object entry makes
     * getJSONObject throw, so the whole parse fails.
     */
    private ArrayList<DeductRecord> parseElements(JSONArray jsonElements) throws JSONException {
        if (jsonElements == null) {
            throw new JSONException("JSONArray is null");
        }
        ArrayList<DeductRecord> elementList = new ArrayList<DeductRecord>();
        DeductRecord element = null;
        int len = jsonElements.length();
        for (int i = 0; i < len; i++) {
            element = new DeductRecord();
            element.parseJson(jsonElements.getJSONObject(i));
            elementList.add(element);

        }

        return elementList;
    }

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
        // On a non-zero resultCode, nothing in this class is read or reset.
        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("elementsSize")) {
                elementsSize = body.getInt("elementsSize");
            }
            if (!body.isNull("totalElements")) {
                totalElements = body.getInt("totalElements");
            }
            if (!body.isNull("firstPage")) {
                firstPage = body.getBoolean("firstPage");
            }
            if (!body.isNull("lastPage")) {
                lastPage = body.getBoolean("lastPage");
            }
            if (!body.isNull("pageSize")) {
                pageSize = body.getInt("pageSize");
            }
            if (!body.isNull("pageNumber")) {
                pageNumber = body.getInt("pageNumber");
            }
            if (!body.isNull("previousPageNumber")) {
                previousPageNumber = body.getInt("previousPageNumber");
            }
            if (!body.isNull("nextPageNumber")) {
                nextPageNumber = body.getInt("nextPageNumber");
            }

            if (!body.isNull("lastPageNumber")) {
                lastPageNumber = body.getInt("lastPageNumber");
            }

            if (!body.isNull("thisPageFirstElementNumber")) {
                thisPageFirstElementNumber = body
                        .getInt("thisPageFirstElementNumber");
            }

            if (!body.isNull("thisPageLastElementNumber")) {
                thisPageLastElementNumber = body
                        .getInt("thisPageLastElementNumber");
            }

            // An explicit null under elements passes the has check, and getJSONArray then throws.
            if (body.has("elements")) {
                JSONArray jsonElements = body.getJSONArray("elements");
                elements = parseElements(jsonElements);
            }

        }
    }

}
