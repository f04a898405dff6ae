/*
 * What a QR scan answers to: MainActivity posts it with the activity as target and the QrSendMsg
 * that asked for the scan as payload, and QrCode reads both when a code is decoded.
 */
package unnamed;

import com.selledex.director.view.QrCode;

public final class QrSendCallback implements QrCode.Callback {
    public final int kind;
    public final Object target;
    public final Object payload;

    public QrSendCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
