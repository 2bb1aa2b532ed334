/*
 * Turns a JSON object of per-field server errors into a map from field name to message list, then
 * flattens that map into display text. The Gson deserializer builds the map. getAsString walks the
 * map and gets a localized label for each field key from getErrorLabel. getErrorsAsStringList then
 * appends one line per field, and it can also be used on its own with any builder.
 */
package com.gallabex.accessbox.models;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Generic server validation error response.
 */
public class ServerErrorResponse {
    /**
     * Takes effect once registered with a Gson builder for this type. A non-object root yields a
     * response whose map stays null. Example:
     * {"email":["taken",null,"invalid"],"error_description":"Bad"} gives email mapped to [taken,
     * invalid] and error_description mapped to [Bad].
     */
    public static JsonDeserializer<ServerErrorResponse> ERROR_DESERIALIZER = new JsonDeserializer<ServerErrorResponse>() {
        @Override
        public ServerErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {

            ServerErrorResponse response = new ServerErrorResponse();

            if (json.isJsonObject())
            {
                // Object of all errors
                JsonObject errors = (JsonObject) json;

                // Populate error data
                response.mErrorsAsMap = new ArrayMap<String, ArrayList<String>>();

                for (Map.Entry<String, JsonElement> en : errors.entrySet())
                {
                    String field = en.getKey();
                    JsonElement errorJson = en.getValue();

                    // Either caught exception abandons the whole field, so a field whose messages
                    // can't all be read as strings is left out of the map even if some were read.
                    try
                    {
                        //Array of messages for a field
                        ArrayList<String> messages = new ArrayList<String>();

                        // A JSON null or object value matches neither branch, so the field maps to
                        // an empty list.
                        if (errorJson.isJsonArray())
                        {
                            JsonArray messageArr = errorJson.getAsJsonArray();

                            for (int m = 0; m < messageArr.size(); m++)
                            {
                                JsonElement message = messageArr.get(m);

                                // Even displaying Null causes hassles ..so don't use it
                                if (!message.isJsonNull())
                                    messages.add(message.getAsString());
                            }
                        }
                        else if (errorJson.isJsonPrimitive())
                            //if its a single String message instead of an array
                            messages.add(errorJson.getAsString());

                        response.mErrorsAsMap.put(field, messages);
                    }
                    catch (ClassCastException ex)
                    {
                        // In case of some IllegalStateException: Not a primitive error
                        // skip them as we are not interested in such errors
                    }
                    catch (IllegalStateException ex)
                    {

                    }

                }

            }

            return response;
        }
    };


    /**
     * Null until the deserializer sees a JSON object; getErrorsAsMap returns it as is, and
     * getAsString needs it to be set.
     */
    ArrayMap<String, ArrayList<String>> mErrorsAsMap;

    public ArrayMap<String, ArrayList<String>> getErrorsAsMap() {
        return mErrorsAsMap;
    }

    public String getAsString()
    {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ArrayList<String>> en : mErrorsAsMap.entrySet())
        {
            // Each non-empty field adds its own line; getErrorLabel returns null for
            // error_description, so that message shows without a label prefix.
            builder = getErrorsAsStringList(builder, getErrorLabel(en.getKey()), en.getValue());
        }
        return builder.toString();
    }

    //Appends a field's errors to the builder after prepending a label if provided
    public static StringBuilder getErrorsAsStringList(StringBuilder builder, String name, ArrayList<String> errors)
    {
        // A null or empty list appends nothing, not even the newline, so empty fields leave no
        // blank lines. Example: builder "A: x", name "B", errors [y, z] gives "A: x", a newline,
        // then "B: y, z".
        if (errors != null && errors.size() > 0)
        {
            if (builder.length() > 0)
                builder.append("\n");

            if (!TextUtils.isEmpty(name))
                builder.append(name + ": ");

            for (int i = 0; i < errors.size(); i++)
            {
                if (i > 0)
                    builder.append(", ");
                builder.append(errors.get(i));
            }
        }
        return builder;
    }

    /**
     * Listed keys map to string resources read through the application context. error_description
     * maps to null to drop the label, and any other key is returned unchanged as its own label.
     */
    private static String getErrorLabel(String name)
    {
        switch (name)
        {
            case "first_name":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_first_name);
                break;
            case "last_name":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_last_name);
                break;
            case "phone":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_phone_number);
                break;
            case "email":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_email_address);
                break;
            case "password":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_pass_placeholder);
                break;
            case "confirm_password":
                name = AccessBoxApplication.getAppContext().getString(R.string.field_confirm_password);
                break;
            case "birthdate":
                name = AccessBoxApplication.getAppContext().getString(R.string.birthdate);
                break;

            case "error_description":
                name = null;
                break;

        }
        return name;
    }

}
