/*
 * Gson type token capturing List<String>, used to parse the saved path list.
 */
package com.selledex.director.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TextFragment$4$1 extends TypeToken<List<String>> {
    public TextFragment$4$1() {
    }
}
