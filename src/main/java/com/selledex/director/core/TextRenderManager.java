package com.selledex.director.core;

import android.graphics.Bitmap;

import com.selledex.director.core.render.ImageRender;

import java.util.ArrayList;
import java.util.HashMap;

public class TextRenderManager {
    public static final TextRenderManager instance = new TextRenderManager();
    public HashMap<Bitmap, ImageRender> cache = new HashMap<>();
    public ArrayList<Bitmap> items = new ArrayList<>();
}
