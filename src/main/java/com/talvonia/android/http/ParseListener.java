package com.talvonia.android.http;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Hands a server answer to its parser, then to onParse.
 */
public abstract class ParseListener implements Response.Listener<JSONObject> {

    protected JsonParser parser;

    public ParseListener(JsonParser parser) {
        this.parser = parser;
    }

    @Override
    public void onResponse(JSONObject response) {
        parser.parse(response);
        onParse(parser);
    }

    public abstract void onParse(JsonParser parser);
}
