/*
 * Holds one shared instance with an untyped cache map and an item list.
 */
package com.selledex.director.core;

import java.util.ArrayList;
import java.util.HashMap;

public class TextRenderManager {
    public static final TextRenderManager instance = new TextRenderManager();
    public HashMap cache = new HashMap();
    public ArrayList items = new ArrayList();
}
