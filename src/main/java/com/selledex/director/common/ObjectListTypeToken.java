/*
 * Captures the generic type List<Object> so that Gson can deserialize JSON arrays into it.
 */
package com.selledex.director.common;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListTypeToken extends TypeToken<List<Object>> {
    ObjectListTypeToken() {
    }
}
