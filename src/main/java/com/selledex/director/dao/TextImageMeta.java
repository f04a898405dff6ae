package com.selledex.director.dao;

import android.graphics.Color;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class TextImageMeta {
    @Id
    public Long id;
    public String item_name;
    public String txt_content;
    public int txt_content_color = Color.WHITE;
    public int txt_content_bg_color;
    public float txt_content_font_size;
    public float txt_content_vertical_value = 0.85f;
    public float txt_content_horizontal_value = 0f;
    public float img1_percent_width;
    public float img1_vertical_value;
    public float img1_horizontal_value;
    public String img1_path = null;
    public int img1_crop_x = 0;
    public int img1_crop_y = 0;
    public int img1_crop_w = 0;
    public int img1_crop_h = 0;
    public float img2_percent_width;
    public float img2_vertical_value;
    public float img2_horizontal_value;
    public String img2_path = null;
    public int img2_crop_x = 0;
    public int img2_crop_y = 0;
    public int img2_crop_w = 0;
    public int img2_crop_h = 0;
    public float img3_percent_width;
    public float img3_vertical_value;
    public float img3_horizontal_value;
    public String img3_path = null;
    public int img3_crop_x = 0;
    public int img3_crop_y = 0;
    public int img3_crop_w = 0;
    public int img3_crop_h = 0;
    @Generated(hash = 1680081291)
    public TextImageMeta(Long id, String item_name, String txt_content, int txt_content_color,
            int txt_content_bg_color, float txt_content_font_size, float txt_content_vertical_value,
            float txt_content_horizontal_value, float img1_percent_width, float img1_vertical_value,
            float img1_horizontal_value, String img1_path, int img1_crop_x, int img1_crop_y,
            int img1_crop_w, int img1_crop_h, float img2_percent_width, float img2_vertical_value,
            float img2_horizontal_value, String img2_path, int img2_crop_x, int img2_crop_y,
            int img2_crop_w, int img2_crop_h, float img3_percent_width, float img3_vertical_value,
            float img3_horizontal_value, String img3_path, int img3_crop_x, int img3_crop_y,
            int img3_crop_w, int img3_crop_h) {
        this.id = id;
        this.item_name = item_name;
        this.txt_content = txt_content;
        this.txt_content_color = txt_content_color;
        this.txt_content_bg_color = txt_content_bg_color;
        this.txt_content_font_size = txt_content_font_size;
        this.txt_content_vertical_value = txt_content_vertical_value;
        this.txt_content_horizontal_value = txt_content_horizontal_value;
        this.img1_percent_width = img1_percent_width;
        this.img1_vertical_value = img1_vertical_value;
        this.img1_horizontal_value = img1_horizontal_value;
        this.img1_path = img1_path;
        this.img1_crop_x = img1_crop_x;
        this.img1_crop_y = img1_crop_y;
        this.img1_crop_w = img1_crop_w;
        this.img1_crop_h = img1_crop_h;
        this.img2_percent_width = img2_percent_width;
        this.img2_vertical_value = img2_vertical_value;
        this.img2_horizontal_value = img2_horizontal_value;
        this.img2_path = img2_path;
        this.img2_crop_x = img2_crop_x;
        this.img2_crop_y = img2_crop_y;
        this.img2_crop_w = img2_crop_w;
        this.img2_crop_h = img2_crop_h;
        this.img3_percent_width = img3_percent_width;
        this.img3_vertical_value = img3_vertical_value;
        this.img3_horizontal_value = img3_horizontal_value;
        this.img3_path = img3_path;
        this.img3_crop_x = img3_crop_x;
        this.img3_crop_y = img3_crop_y;
        this.img3_crop_w = img3_crop_w;
        this.img3_crop_h = img3_crop_h;
    }
    @Generated(hash = 1054315089)
    public TextImageMeta() {
    }

    public TextImageMeta deepCopy(){
        TextImageMeta retVal = new TextImageMeta();
        retVal.txt_content = txt_content;
        retVal.txt_content_color = txt_content_color;
        retVal.txt_content_bg_color = txt_content_bg_color;
        retVal.txt_content_font_size = txt_content_font_size;
        retVal.txt_content_vertical_value = txt_content_vertical_value;
        retVal.txt_content_horizontal_value = txt_content_horizontal_value;
        retVal.img1_percent_width = img1_percent_width;
        retVal.img1_vertical_value = img1_vertical_value;
        retVal.img1_horizontal_value = img1_horizontal_value;
        retVal.img1_path = img1_path;
        retVal.img1_crop_x = img1_crop_x;
        retVal.img1_crop_y = img1_crop_y;
        retVal.img1_crop_w = img1_crop_w;
        retVal.img1_crop_h = img1_crop_h;
        retVal.img2_percent_width = img2_percent_width;
        retVal.img2_vertical_value = img2_vertical_value;
        retVal.img2_horizontal_value = img2_horizontal_value;
        retVal.img2_path = img2_path;
        retVal.img2_crop_x = img2_crop_x;
        retVal.img2_crop_y = img2_crop_y;
        retVal.img2_crop_w = img2_crop_w;
        retVal.img2_crop_h = img2_crop_h;
        retVal.img3_percent_width = img3_percent_width;
        retVal.img3_vertical_value = img3_vertical_value;
        retVal.img3_horizontal_value = img3_horizontal_value;
        retVal.img3_path = img3_path;
        retVal.img3_crop_x = img3_crop_x;
        retVal.img3_crop_y = img3_crop_y;
        retVal.img3_crop_w = img3_crop_w;
        retVal.img3_crop_h = img3_crop_h;
        return retVal;
    }
    public void deepCopyBy(TextImageMeta textImageMeta){
        this.txt_content = textImageMeta.txt_content;
        this.txt_content_color = textImageMeta.txt_content_color;
        this.txt_content_bg_color = textImageMeta.txt_content_bg_color;
        this.txt_content_font_size = textImageMeta.txt_content_font_size;
        this.txt_content_vertical_value = textImageMeta.txt_content_vertical_value;
        this.txt_content_horizontal_value = textImageMeta.txt_content_horizontal_value;
        this.img1_percent_width = textImageMeta.img1_percent_width;
        this.img1_vertical_value = textImageMeta.img1_vertical_value;
        this.img1_horizontal_value = textImageMeta.img1_horizontal_value;
        this.img1_path = textImageMeta.img1_path;
        this.img1_crop_x = textImageMeta.img1_crop_x;
        this.img1_crop_y = textImageMeta.img1_crop_y;
        this.img1_crop_w = textImageMeta.img1_crop_w;
        this.img1_crop_h = textImageMeta.img1_crop_h;
        this.img2_percent_width = textImageMeta.img2_percent_width;
        this.img2_vertical_value = textImageMeta.img2_vertical_value;
        this.img2_horizontal_value = textImageMeta.img2_horizontal_value;
        this.img2_path = textImageMeta.img2_path;
        this.img2_crop_x = textImageMeta.img2_crop_x;
        this.img2_crop_y = textImageMeta.img2_crop_y;
        this.img2_crop_w = textImageMeta.img2_crop_w;
        this.img2_crop_h = textImageMeta.img2_crop_h;
        this.img3_percent_width = textImageMeta.img3_percent_width;
        this.img3_vertical_value = textImageMeta.img3_vertical_value;
        this.img3_horizontal_value = textImageMeta.img3_horizontal_value;
        this.img3_path = textImageMeta.img3_path;
        this.img3_crop_x = textImageMeta.img3_crop_x;
        this.img3_crop_y = textImageMeta.img3_crop_y;
        this.img3_crop_w = textImageMeta.img3_crop_w;
        this.img3_crop_h = textImageMeta.img3_crop_h;

    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getItem_name() {
        return this.item_name;
    }
    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
    public String getTxt_content() {
        return this.txt_content;
    }
    public void setTxt_content(String txt_content) {
        this.txt_content = txt_content;
    }
    public int getTxt_content_color() {
        return this.txt_content_color;
    }
    public void setTxt_content_color(int txt_content_color) {
        this.txt_content_color = txt_content_color;
    }

    public int getTxt_content_bg_color() {
        return this.txt_content_bg_color;
    }
    public void setTxt_content_bg_color(int txt_content_bg_color) {
        this.txt_content_bg_color = txt_content_bg_color;
    }
    public float getTxt_content_font_size() {
        return this.txt_content_font_size;
    }
    public void setTxt_content_font_size(float txt_content_font_size) {
        this.txt_content_font_size = txt_content_font_size;
    }
    public float getTxt_content_vertical_value() {
        return this.txt_content_vertical_value;
    }
    public void setTxt_content_vertical_value(float txt_content_vertical_value) {
        this.txt_content_vertical_value = txt_content_vertical_value;
    }
    public float getTxt_content_horizontal_value() {
        return this.txt_content_horizontal_value;
    }
    public void setTxt_content_horizontal_value(float txt_content_horizontal_value) {
        this.txt_content_horizontal_value = txt_content_horizontal_value;
    }
    public float getImg1_percent_width() {
        return this.img1_percent_width;
    }
    public void setImg1_percent_width(float img1_percent_width) {
        this.img1_percent_width = img1_percent_width;
    }
    public float getImg1_vertical_value() {
        return this.img1_vertical_value;
    }
    public void setImg1_vertical_value(float img1_vertical_value) {
        this.img1_vertical_value = img1_vertical_value;
    }
    public float getImg1_horizontal_value() {
        return this.img1_horizontal_value;
    }
    public void setImg1_horizontal_value(float img1_horizontal_value) {
        this.img1_horizontal_value = img1_horizontal_value;
    }
    public String getImg1_path() {
        return this.img1_path;
    }
    public void setImg1_path(String img1_path) {
        this.img1_path = img1_path;
    }
    public int getImg1_crop_x() {
        return this.img1_crop_x;
    }
    public void setImg1_crop_x(int img1_crop_x) {
        this.img1_crop_x = img1_crop_x;
    }
    public int getImg1_crop_y() {
        return this.img1_crop_y;
    }
    public void setImg1_crop_y(int img1_crop_y) {
        this.img1_crop_y = img1_crop_y;
    }
    public int getImg1_crop_w() {
        return this.img1_crop_w;
    }
    public void setImg1_crop_w(int img1_crop_w) {
        this.img1_crop_w = img1_crop_w;
    }
    public int getImg1_crop_h() {
        return this.img1_crop_h;
    }
    public void setImg1_crop_h(int img1_crop_h) {
        this.img1_crop_h = img1_crop_h;
    }
    public float getImg2_percent_width() {
        return this.img2_percent_width;
    }
    public void setImg2_percent_width(float img2_percent_width) {
        this.img2_percent_width = img2_percent_width;
    }
    public float getImg2_vertical_value() {
        return this.img2_vertical_value;
    }
    public void setImg2_vertical_value(float img2_vertical_value) {
        this.img2_vertical_value = img2_vertical_value;
    }
    public float getImg2_horizontal_value() {
        return this.img2_horizontal_value;
    }
    public void setImg2_horizontal_value(float img2_horizontal_value) {
        this.img2_horizontal_value = img2_horizontal_value;
    }
    public String getImg2_path() {
        return this.img2_path;
    }
    public void setImg2_path(String img2_path) {
        this.img2_path = img2_path;
    }
    public int getImg2_crop_x() {
        return this.img2_crop_x;
    }
    public void setImg2_crop_x(int img2_crop_x) {
        this.img2_crop_x = img2_crop_x;
    }
    public int getImg2_crop_y() {
        return this.img2_crop_y;
    }
    public void setImg2_crop_y(int img2_crop_y) {
        this.img2_crop_y = img2_crop_y;
    }
    public int getImg2_crop_w() {
        return this.img2_crop_w;
    }
    public void setImg2_crop_w(int img2_crop_w) {
        this.img2_crop_w = img2_crop_w;
    }
    public int getImg2_crop_h() {
        return this.img2_crop_h;
    }
    public void setImg2_crop_h(int img2_crop_h) {
        this.img2_crop_h = img2_crop_h;
    }
    public float getImg3_percent_width() {
        return this.img3_percent_width;
    }
    public void setImg3_percent_width(float img3_percent_width) {
        this.img3_percent_width = img3_percent_width;
    }
    public float getImg3_vertical_value() {
        return this.img3_vertical_value;
    }
    public void setImg3_vertical_value(float img3_vertical_value) {
        this.img3_vertical_value = img3_vertical_value;
    }
    public float getImg3_horizontal_value() {
        return this.img3_horizontal_value;
    }
    public void setImg3_horizontal_value(float img3_horizontal_value) {
        this.img3_horizontal_value = img3_horizontal_value;
    }
    public String getImg3_path() {
        return this.img3_path;
    }
    public void setImg3_path(String img3_path) {
        this.img3_path = img3_path;
    }
    public int getImg3_crop_x() {
        return this.img3_crop_x;
    }
    public void setImg3_crop_x(int img3_crop_x) {
        this.img3_crop_x = img3_crop_x;
    }
    public int getImg3_crop_y() {
        return this.img3_crop_y;
    }
    public void setImg3_crop_y(int img3_crop_y) {
        this.img3_crop_y = img3_crop_y;
    }
    public int getImg3_crop_w() {
        return this.img3_crop_w;
    }
    public void setImg3_crop_w(int img3_crop_w) {
        this.img3_crop_w = img3_crop_w;
    }
    public int getImg3_crop_h() {
        return this.img3_crop_h;
    }
    public void setImg3_crop_h(int img3_crop_h) {
        this.img3_crop_h = img3_crop_h;
    }
    
}
