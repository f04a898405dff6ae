package com.selledex.director;

import android.widget.Toast;

// Type 0 forwards the message to the activity's message view; any other type shows it as a toast.
public final class ItemActionRunnable implements Runnable {
    public final MainActivity owner;
    public final String message;
    public final int type;

    public ItemActionRunnable(MainActivity owner, String message, int type) {
        this.type = type;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                owner.uiController.messageView.showMessage(message);
                break;
            default:
                Toast.makeText(owner, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
