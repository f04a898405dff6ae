/*
 * Gson type token that keeps the List<String> type through erasure, so fromJson yields a typed
 * list of paths.
 */
package com.selledex.director.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PictureFragment$3$1 extends TypeToken<List<String>> {}
