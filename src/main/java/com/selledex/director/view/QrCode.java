/*
 * Shows a full-screen scanning dialog and routes each recognized QR text according to the
 * QrSendMsg held by sendCallback. Index 0 treats the text as an organization entry of the form
 * name|CODE: it saves both parts to preferences, broadcasts them over EventBus and asks for an app
 * restart. Indices 1 to 6 forward the raw text as a QrRecvMsg. Whatever the branch, scanning is
 * stopped and the dialog dismissed. sendCallback must be set, with a MainActivity target and a
 * QrSendMsg payload, before a result arrives, or the field reads and casts fail.
 */
package com.selledex.director.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import android.widget.Toast;

import com.blankj.molihuan.utilcode.util.SPUtils;
import com.google.zxing.Result;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.bean.QrRecvMsg;
import com.selledex.director.bean.QrSendMsg;
import com.zhangke.qrcodeview.QRCodeView;
import com.zhangke.qrcodeview.ViewfinderView;

import java.lang.ref.Reference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import unnamed.DialogClickListener;
import unnamed.PrivacyDisagreeClickListener;
import unnamed.QrSendCallback;

public class QrCode extends Dialog {
    public QRCodeView qrCodeView;
    /**
     * Read only when a code is recognized, so it can be assigned after construction as long as it
     * is set before the first scan.
     */
    public QrSendCallback sendCallback;

    public QrCode(@NonNull Context context) {
        super(context);
    }


    public interface Callback {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_qrcode);
        // Clearing the decor padding lets the MATCH_PARENT window size reach the screen edges, so
        // the scanner view fills the dialog.
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        qrCodeView = findViewById(R.id.qrcode_view);
        qrCodeView.setOnQRCodeListener(new QRCodeView.OnQRCodeRecognitionListener() {
            @Override
            public void a(Result result) {
                QrSendCallback context = QrCode.this.sendCallback;
                String value = result.getText();
                MainActivity activity = (MainActivity) context.target;
                QrSendMsg msg = (QrSendMsg) context.payload;
                int last_index = MainActivity.defaultIndex;
                switch (msg.index){
                    case 0:
                        // The whole text must match: any text, a bar, then 10 to 20 uppercase
                        // letters or digits. For example, Studio A|ABC1234567 passes, while Studio
                        // A|abc1234567 or a 9-character code fails.
                        if (!Pattern.matches("^(.*?)\\|([A-Z0-9]{10,20})$", value)){
                            String message = activity.getResources().getString(R.string.invalid_org_code_qrcode);
                            // The toast is shown only while the activity is alive and its
                            // activityRef still holds a referent; otherwise the failure is silent,
                            // and the dialog is still dismissed below.
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                Reference reference = activity.activityRef;
                                if ((reference != null ? (Context) reference.get() : null) != null) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        }
                        // 保存机构名称与机构代码
                        Pattern pattern = Pattern.compile("^(.*?)\\|([A-Z0-9]{10,20})$");
                        Matcher matcher = pattern.matcher(value);
                        // find succeeds here because the same pattern already matched the whole
                        // text. The code group cannot contain a bar, so the split falls at the
                        // last bar: a|b|ABC1234567 gives name a|b and code ABC1234567.
                        if (matcher.find()) {
                            String  org_name = matcher.group(1);
                            String  org_code = matcher.group(2);
                            SPUtils.a("").a.edit().putString("org:org_name", org_name).apply();
                            SPUtils.a("").a.edit().putString("org:org_code", org_code).apply();
                            // The name goes out with code 1 and the full scanned text with code 0.
                            EventBus.getDefault().post(new OrgMsg(1, org_name));
                            EventBus.getDefault().post(new OrgMsg(0, value));

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.dialog_title);
                            builder.setMessage(R.string.please_restart_app);
                            // The restart prompt cannot be cancelled, so the user must choose one
                            // of the two buttons.
                            builder.setNegativeButton(R.string.dialog_cancel_button, new PrivacyDisagreeClickListener(0))
                                    .setPositiveButton(R.string.dialog_confirm_button, new DialogClickListener(activity, 2))
                                    .setCancelable(false)
                                    .show();
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Indices 1 to 6 pass the raw text on unchanged with their index; any
                        // other index does nothing here but still stops the scan and closes the
                        // dialog.
                        EventBus.getDefault().post(new QrRecvMsg(msg.index, value));
                        break;
                    default:
                        break;
                }
                QRCodeView view = QrCode.this.qrCodeView;
                // This block runs only while s is set and clears s first, so a repeated result
                // does not call stopPreview on i again.
                if (view.s) {
                    view.s = false;
                    view.i.stopPreview();
                    if (view.a && view.c) {
                        ViewfinderView finder = view.h;
                        if (finder != null) {
                            finder.k = view.l;
                            finder.l = view.m;
                            finder.o = null;
                            finder.invalidate();
                        }
                    }
                }
                // Dismissal follows every branch, including an invalid organization code.
                QrCode.this.dismiss();
            }
        });
        return;
    }
}
