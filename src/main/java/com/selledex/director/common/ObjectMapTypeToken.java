/*
 * Captures Map<Object, Object> as a Gson type token for deserializing JSON objects.
 */
package com.selledex.director.common;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ObjectMapTypeToken extends TypeToken<Map<Object, Object>> {
    ObjectMapTypeToken() {
    }
}
