/*
 * State of the text generator: the dialog that shows it and the TextImageMeta being edited.
 */
package com.selledex.director.view.util;

import com.selledex.director.dao.TextImageMeta;
import com.selledex.director.view.dialog.TextGenDialog;

public class TextGenVM {
    public TextGenDialog dialog;
    public final TextImageMeta meta = new TextImageMeta();
}
