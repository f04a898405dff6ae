/*
 * Shows a full-screen editor where the user types text, styles its colours and places up to three
 * cropped picture icons over a preview, with one shared set of size and position seek bars. A
 * click on the text label or on an icon slot points targetView and selectedIcon at one item. The
 * seek bar listeners then move that item and write the bar values back through saveCurrentValues
 * into either the text fields or the icon slot's fields. An empty icon slot opens the media
 * selector, and TargetCallback later fills the slot with the cropped bitmap and its CropInfo. The
 * dialog registers itself with its TextGenVM in both constructors.
 */
package com.selledex.director.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.skydoves.colorpickerview.ColorPickerView;
import com.selledex.director.R;
import com.selledex.director.common.Utils;
import com.selledex.director.dao.TextImageMeta;
import com.selledex.director.fragment.TextFragment;
import com.selledex.director.view.MediaFileSelector;
import com.selledex.director.view.util.CropInfo;
import com.selledex.director.view.util.TextGenVM;
import com.selledex.director.view.util.TextGenView;

public class TextGenDialog extends Dialog implements TextGenView {
    public interface Callback {
        void onResult(Bitmap icon, TextImageMeta meta, boolean needGen, String text);
    }

    public final TextFragment fragment;
    public Callback callback;
    /**
     * The view model holds a back-reference to this dialog, which both constructors set before
     * onCreate runs.
     */
    public final TextGenVM viewModel = new TextGenVM();

    /**
     * Only the constructor that takes an existing meta and text sets this to true; the plain
     * constructor leaves it false.
     */
    public boolean hasMeta;

    public TextGenDialog(Context context, TextFragment fragment) {
        super(context);
        //去除dialog的默认背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.fragment = fragment;
        viewModel.dialog = this;
        // Back presses and outside touches cannot dismiss the dialog, so it only closes through
        // its own buttons.
        this.setCancelable(false);
    }
    public TextGenDialog(Context context, TextFragment fragment, TextImageMeta meta, String text) {
        super(context);
        //去除dialog的默认背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.fragment = fragment;
        viewModel.dialog = this;
        // The caller's meta object is not kept; its contents are copied into the view model's own
        // meta instead.
        viewModel.meta.deepCopyBy(meta);
        hasMeta = true;
        this.text = text;
        this.setCancelable(false);
    }

    public TextView textView, iconTextView, sizeLabel, positionLabel;
    public EditText textEdit;
    public TextView previewText;
    public SeekBar sizeSeekBar;
    public SeekBar posXSeekBar;
    public SeekBar posYSeekBar;
    public ImageView returnView;
    public ImageView okView;
    public Button returnButton;
    public Button okButton;
    public ImageView addIconView1;
    public ImageView addIconView2;
    public ImageView addIconView3;
    public ImageView clearIconView1;
    public ImageView clearIconView2;
    public ImageView clearIconView3;
    public ImageView iconView1;
    public ImageView iconView2;
    public ImageView iconView3;
    public GridLayout colorGrid;
    /**
     * This initializer runs before onCreate binds previewText, so targetView starts as null until
     * onCreate assigns it again.
     */
    public View targetView = previewText;
    public ConstraintLayout showLayout;
    public GridLayout colorGrid2;
    public LinearLayout iconAddLayout;
    public MediaFileSelector mediaSelector;

    /**
     * bgColors and textColors are read in pairs by index, so both arrays must keep the same length
     * and order (seven entries each).
     */
    public int[] bgColors;

    public int[] textColors;
    public int[] colorPalette;

    /**
     * These values are in seek bar units. The position bars multiply progress by 0.01 into a
     * constraint bias, so 50 becomes 0.5 and centres the view. textSize is turned into a text size
     * in onCreate.
     */
    public int textSize = 20;
    public int textPosX = 50;
    public int textPosY = 50;
    public int iconSize1 = 100;
    public int iconSize2 = 100;
    public int iconSize3 = 100;
    public int iconPosX1 = 50;
    public int iconPosX2 = 50;
    public int iconPosX3 = 50;
    public int iconPosY1 = 50;
    public int iconPosY2 = 50;
    public int iconPosY3 = 50;

    public String text;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setPadding(0,0,0,0);

        // Both branches of the tablet check load the same portrait layout, so only the first flag
        // changes which layout is used.
        boolean isLandscape = SPStaticUtils.a();
        boolean isTablet = Utils.isTablet(getContext());
        if (isLandscape){
            if (isTablet){
                this.setContentView(R.layout.dialog_text_gen_portrait);
            }else {
                this.setContentView(R.layout.dialog_text_gen_portrait);
            }
        }else {
            this.setContentView(R.layout.dialog_text_gen);
        }

        Configuration configuration = getContext().getResources().getConfiguration();
        // In landscape the root view is sized to the activity display's pixel size. Otherwise the
        // window itself is stretched to match its parent in both directions.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 判断屏幕方向
            //设置dialog的宽高为屏幕的宽高
            DisplayMetrics d = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
            int deviceWidth = d.widthPixels;
            int deviceHeight = d.heightPixels;
            View root = findViewById(R.id.root);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.width = deviceWidth;
            layoutParams.height =deviceHeight;
            root.setLayoutParams(layoutParams);
        }else {
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        bgColors = new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#eb4025"),
                Color.parseColor("#f19737"),
                Color.parseColor("#3f8b2f"),
                Color.parseColor("#3d97f7"),
                Color.parseColor("#b4b4b4"),

        };

        textColors = new int[]{
                Color.parseColor("#000000"),
                Color.parseColor("#FF0000"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#000000"),
        };

        colorPalette = new int[]{
                Color.parseColor("#000000"),
                Color.parseColor("#FF0000"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#FF8C00"),
                Color.parseColor("#008000"),
                Color.parseColor("#0000FF"),
                Color.parseColor("#808080"),
        };

        showLayout = findViewById(R.id.cl_show);
        returnView = findViewById(R.id.iv_return);
        okView = findViewById(R.id.iv_ok);

        returnButton = findViewById(R.id.btn_return);
        okButton = findViewById(R.id.btn_ok);
        textEdit = findViewById(R.id.edit);
        previewText = findViewById(R.id.text);
        textView = findViewById(R.id.tv_text);
        iconTextView = findViewById(R.id.tv_text_icon);
        ColorPickerView colorPickerView = findViewById(R.id.colorPickerView);
        posXSeekBar = findViewById(R.id.sb_tv_text_posl);
        sizeLabel = findViewById(R.id.tv_text_size);
        sizeSeekBar = findViewById(R.id.sb_tv_text_size);
        TextView posLabel = findViewById(R.id.tv_text_pos);
        positionLabel = findViewById(R.id.tv_text_posl);
        posYSeekBar = findViewById(R.id.sb_tv_text_pos);

        iconView1 = findViewById(R.id.iv_icon1);
        iconView2 = findViewById(R.id.iv_icon2);
        iconView3 = findViewById(R.id.iv_icon3);
        colorGrid = findViewById(R.id.gv_color);
        colorGrid2 = findViewById(R.id.gv_color2);
        iconAddLayout = findViewById(R.id.ll_icon_add);
        LinearLayout iconAddLayout1 = findViewById(R.id.ll_icon_add1);
        LinearLayout iconAddLayout2 = findViewById(R.id.ll_icon_add2);
        LinearLayout iconAddLayout3 = findViewById(R.id.ll_icon_add3);
        addIconView1 = findViewById(R.id.iv_icon_add1);
        addIconView2 = findViewById(R.id.iv_icon_add2);
        addIconView3 = findViewById(R.id.iv_icon_add3);
        clearIconView1 = findViewById(R.id.iv_icon_clear1);
        clearIconView2 = findViewById(R.id.iv_icon_clear2);
        clearIconView3 = findViewById(R.id.iv_icon_clear3);
        addIconView1.setOnClickListener(iconClickListener);
        addIconView2.setOnClickListener(iconClickListener);
        addIconView3.setOnClickListener(iconClickListener);
        clearIconView1.setOnClickListener(iconClickListener);
        clearIconView2.setOnClickListener(iconClickListener);
        clearIconView3.setOnClickListener(iconClickListener);

        mediaSelector = findViewById(R.id.media_file_selector);

        // The cells are built in a posted runnable so the grid has been laid out and getWidth and
        // getHeight are no longer zero.
        colorGrid.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bgColors.length; i++) {
                    final int index = i;
                    TextView colorView = new TextView(getContext());
                    colorView.setText("T");
                    colorView.setGravity(Gravity.CENTER);
                    colorView.setBackgroundColor(bgColors[i]);
                    colorView.setTextColor(textColors[i]);
                    colorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler captures the cell's index, so one click applies the
                            // matching background and text colour pair to the preview.
                            previewText.setBackgroundColor(bgColors[index]);
                            previewText.setTextColor(textColors[index]);
                        }
                    });

                    // Each cell is one eighth of the grid's width and its full height. For an 800
                    // px grid that gives 100 px cells, and seven cells fill 700 px.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(colorGrid.getWidth() / 8, colorGrid.getHeight());
                    colorGrid.addView(colorView, params);
                }
            }
        });
        colorGrid2.post(new TextGenDialogClosure2(this));

        previewText.setTextColor(Color.WHITE);
        textEdit.addTextChangedListener(new TextGenDialogClosure3(this));


        // The text watcher is already attached here, so clearing the field also goes through it.
        textEdit.setText("");
        textEdit.setHint("请输入文字");
        textEdit.setHintTextColor(Color.WHITE);

        // The image-based return and OK views are hidden; the two buttons handled below take their
        // place.
        returnView.setVisibility(View.INVISIBLE);
        okView.setVisibility(View.INVISIBLE);

        returnButton.setOnClickListener(new TextGenDialogClosure4(this));
        okButton.setOnClickListener(new TextGenDialogClosure5(this));

        // The text preview is the first target. The working values start from the text's values so
        // the seek bars and saveCurrentValues agree from the start.
        targetView = previewText;
        currentSize = textSize;
        currentPosX = textPosX;
        currentPosY = textPosY;
        textView.setOnClickListener(new TextGenDialogClosure6(this));

        iconTextView.setOnClickListener(new TextGenDialogClosure7(this));

        // Each bar gets its progress before its listener is attached, so these first values do not
        // run the listeners or call saveCurrentValues.
        posXSeekBar.setProgress(textPosX);
        posXSeekBar.setOnSeekBarChangeListener(new TextGenDialogClosure8(this));

        sizeSeekBar.setProgress(textSize);
        float density = getContext().getResources().getDisplayMetrics().density;
        // textSize is divided by the screen density and passed in sp. For example, 20 at density
        // 2.0 gives 10 sp, which is 20 px at the default font scale.
        float sizeText = 1f * textSize / density;
        previewText.setTextSize(sizeText);
        sizeSeekBar.setOnSeekBarChangeListener(new TextGenDialogClosure9(this));

        posYSeekBar.setProgress(textPosY);
        posYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (targetView == null) return;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
                // Progress becomes a vertical constraint bias; for example, 75 gives 0.75, three
                // quarters of the way down the free space.
                layoutParams.verticalBias = progress * 0.01f;
                targetView.setLayoutParams(layoutParams);
                currentPosY = progress;
                // The new value is saved at once into the text fields or the selected icon's slot,
                // so switching targets later keeps this position.
                saveCurrentValues(TextGenDialog.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textEdit.postDelayed(new TextGenDialogClosure11(this), 50);
    }

    /**
     * These are the working values that all three seek bars edit for whichever item targetView
     * points at. saveCurrentValues copies them back, and loadIconValues refills them.
     */
    public int currentSize = 0;
    public int currentPosX = 0;
    public int currentPosY = 0;
    /**
     * Icon slot number 1 to 3. It only decides where values are stored while targetView is not the
     * text preview.
     */
    public int selectedIcon = 1;

    public enum SelectType{
        TEXT,
        ICON
    }
    public final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_icon_add1) {
                // A null tag means no cropped picture is in this slot yet, so the click opens the
                // picker instead of selecting the icon.
                if (addIconView1.getTag() == null) {
                    pickMedia(TextGenDialog.this, addIconView1, iconView1);
                    return;
                }
                // The cropped picture sits in the add view's background. The marker image is drawn
                // over the chosen slot and cleared from the other two, which shows which slot is
                // selected.
                addIconView1.setImageResource(R.drawable.fg_icon_add);
                addIconView2.setImageBitmap(null);
                addIconView3.setImageBitmap(null);
                iconView1.setVisibility(View.VISIBLE);
                // targetView must change before loadIconValues runs. Otherwise the seek bar
                // listeners it triggers would move the previously selected item.
                targetView = iconView1;
                selectedIcon = 1;
            } else if (v.getId() == R.id.iv_icon_add2) {
                if (addIconView2.getTag() == null) {
                    pickMedia(TextGenDialog.this, addIconView2, iconView2);
                    return;
                }
                addIconView2.setImageResource(R.drawable.fg_icon_add);
                addIconView1.setImageBitmap(null);
                addIconView3.setImageBitmap(null);
                iconView2.setVisibility(View.VISIBLE);
                targetView = iconView2;
                selectedIcon = 2;
            } else if (v.getId() == R.id.iv_icon_add3) {
                if (addIconView3.getTag() == null) {
                    pickMedia(TextGenDialog.this, addIconView3, iconView3);
                    return;
                }
                addIconView3.setImageResource(R.drawable.fg_icon_add);
                addIconView1.setImageBitmap(null);
                addIconView2.setImageBitmap(null);
                iconView3.setVisibility(View.VISIBLE);
                targetView = iconView3;
                selectedIcon = 3;
            } else if (v.getId() == R.id.iv_icon_clear1) {
                // Clearing resets the slot to its empty placeholder and nulls both tags, so the
                // next add click opens the picker again. These branches return early and leave
                // targetView and selectedIcon unchanged.
                addIconView1.setImageBitmap(null);
                addIconView1.setBackgroundResource(R.drawable.bg_icon_add);
                addIconView1.setTag(null);
                iconView1.setTag(null);
                iconView1.setImageBitmap(null);
                return;
            } else if (v.getId() == R.id.iv_icon_clear2) {
                addIconView2.setImageBitmap(null);
                addIconView2.setBackgroundResource(R.drawable.bg_icon_add);
                addIconView2.setTag(null);
                iconView2.setTag(null);
                iconView2.setImageBitmap(null);
                return;
            } else if (v.getId() == R.id.iv_icon_clear3) {
                addIconView3.setImageBitmap(null);
                addIconView3.setBackgroundResource(R.drawable.bg_icon_add);
                addIconView3.setTag(null);
                iconView3.setTag(null);
                iconView3.setImageBitmap(null);
                return;
            } else return;

            // Only the three select branches reach here. Other view ids and the clear branches
            // have already returned.
            loadIconValues(TextGenDialog.this);
        }
    };

    // Loads the stored size and position of the selected icon into the seek bars
    public static void loadIconValues(TextGenDialog dialog) {
        // Any selectedIcon value other than 1, 2 or 3 leaves the working values as they were.
        switch (dialog.selectedIcon) {
            case 1:
                dialog.currentSize = dialog.iconSize1;
                dialog.currentPosX = dialog.iconPosX1;
                dialog.currentPosY = dialog.iconPosY1;
                break;
            case 2:
                dialog.currentSize = dialog.iconSize2;
                dialog.currentPosX = dialog.iconPosX2;
                dialog.currentPosY = dialog.iconPosY2;
                break;
            case 3:
                dialog.currentSize = dialog.iconSize3;
                dialog.currentPosX = dialog.iconPosX3;
                dialog.currentPosY = dialog.iconPosY3;
                break;
        }

        // Each setProgress that changes a bar's value runs that bar's listener, which applies the
        // value to targetView and saves it back.
        dialog.posXSeekBar.setProgress(dialog.currentPosX);
        dialog.sizeSeekBar.setProgress(dialog.currentSize);
        dialog.posYSeekBar.setProgress(dialog.currentPosY);
        // The size label is set directly because a bar whose progress is already equal to
        // currentSize does not report a change.
        dialog.sizeLabel.setText("大小：" + dialog.currentSize);
    }

    // Stores the current size and position for the text or the selected icon
    public static void saveCurrentValues(TextGenDialog dialog) {
        // The check compares object identity with the preview view. Any other target, including
        // null, is stored in the slot given by selectedIcon.
        if (dialog.targetView == dialog.previewText) {
            dialog.textSize = dialog.currentSize;
            dialog.textPosX = dialog.currentPosX;
            dialog.textPosY = dialog.currentPosY;
            return;
        }
        dialog.storeValues(dialog.selectedIcon, dialog.currentSize, dialog.currentPosX, dialog.currentPosY);
    }

    /**
     * The selector only offers png, jpg and jpeg files. It is refreshed before being shown so it
     * lists the current files, and its callback keeps the slot's two views for when a file is
     * chosen.
     */
    public static void pickMedia(TextGenDialog dialog, ImageView targetAddView, ImageView targetIconView) {
        dialog.mediaSelector.setFilter("png", "jpg", "jpeg");
        dialog.mediaSelector.refresh();
        dialog.mediaSelector.setVisibility(View.VISIBLE);
        dialog.mediaSelector.setCallback(new TextGenDialogClosure13(dialog, targetAddView, targetIconView));
    }

    public final void storeValues(int index, int size, int posX, int posY) {
        // An index other than 1, 2 or 3 stores nothing.
        switch (index) {
            case 1:
                iconSize1 = size;
                iconPosX1 = posX;
                iconPosY1 = posY;
                break;
            case 2:
                iconSize2 = size;
                iconPosX2 = posX;
                iconPosY2 = posY;
                break;
            case 3:
                iconSize3 = size;
                iconPosX3 = posX;
                iconPosY3 = posY;
                break;

        }
    }

    /**
     * Remembers which add view and icon view belong to one slot, so the cropped result fills that
     * slot and selects it.
     */
    public class TargetCallback implements PictureCropDialog.Callback {
        public final ImageView addView;
        public final ImageView iconView;

        public TargetCallback(ImageView addView, ImageView iconView) {
            this.addView = addView;
            this.iconView = iconView;
        }

        @Override
        public final void onCropped(Bitmap bitmap, String file, int x, int y, int width, int height) {
            CropInfo cropInfo = new CropInfo(file, x, y, width, height);
            // Putting the same CropInfo on both views marks the slot as filled. iconClickListener
            // uses this to select the slot instead of opening the picker.
            addView.setTag(cropInfo);
            iconView.setTag(cropInfo);
            addView.setBackground(new BitmapDrawable(bitmap));
            iconView.setImageBitmap(bitmap);
            targetView = iconView;
            // The slot is found by identity. Any icon view other than the first two counts as slot
            // 3.
            selectedIcon = iconView == iconView1 ? 1 : iconView == iconView2 ? 2 : 3;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
            // The ratio keeps the crop's shape. For example, a 300 by 150 crop gives "300:150", so
            // the icon is drawn twice as wide as tall.
            layoutParams.dimensionRatio = width + ":" + height;
            // Placement and size come from the seek bars as they are now, not from the stored
            // iconSize and iconPos fields. A size progress of 40 makes the icon 40 percent of the
            // parent's width.
            layoutParams.horizontalBias = 0.01f * posXSeekBar.getProgress();
            layoutParams.verticalBias = 0.01f * posYSeekBar.getProgress();
            layoutParams.matchConstraintPercentWidth = 0.01f * sizeSeekBar.getProgress();
            targetView.setLayoutParams(layoutParams);
            iconView.setVisibility(View.VISIBLE);
        }
    }
}
