package cc.bralator.vr3dcamera.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

/**
 * Alert dialog whose button labels can count down and then press the button themselves, driven by
 * CountdownHandler.
 */
public class CountdownDialog {
    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * Seconds left for each button. At 0 the handler clicks the button, and the -1 set when the
     * dialog is dismissed, by dismiss or by a button press, ends the loop.
     */
    int positiveCountdown = 0;
    int negativeCountdown = 0;

    private Context context;
    private AlertDialog dialog = null;
    Handler handler = new CountdownHandler(this);

    public CountdownDialog(Context context)
    {
        this.context = context;

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface d)
            {
                negativeCountdown = positiveCountdown = -1;
            }
        });
    }

    /**
     * Adds or replaces a "(Ns)" suffix. "OK" with 5 gives "OK(5s)", and "OK(5s)" with 4 gives
     * "OK(4s)". A null or empty label, or a countdown of 0 or less, comes back unchanged. A label
     * that starts with "(" gets the suffix appended.
     */
    final String appendCountdown(String button, int countdown)
    {
        if(button != null && button.length() > 0 && countdown > 0)
        {
            int index = button.indexOf("(");
            if(index > 0)
            {
                button = button.substring(0, index) + "(" + countdown + "s)";
            }
            else
            {
                button += "(" + countdown + "s)";
            }
        }

        return button;
    }

    public void show()
    {
        dialog.show();
    }

    /**
     * getButton returns null until the dialog has been shown, so call this after show(). Seconds
     * of 0 or less, or any other button type, do nothing. The first tick comes after 200 ms.
     * With disableButton the button is disabled until 0, and then enabled instead of pressed.
     */
    public void startCountdown(int type, int second, boolean disableButton)
    {
        if(second > 0)
        {
            if(type == DialogInterface.BUTTON_POSITIVE)
            {
                positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if(disableButton && positiveButton != null)
                    positiveButton.setEnabled(false);

                positiveCountdown = second;
                handler.sendEmptyMessageDelayed(1, 200);
            }
            else if(type == DialogInterface.BUTTON_NEGATIVE)
            {
                negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(disableButton && negativeButton != null)
                    negativeButton.setEnabled(false);

                negativeCountdown = second;
                handler.sendEmptyMessageDelayed(2, 200);
            }
        }
    }

    public void setTitle(String title)
    {
        dialog.setTitle(title);
    }

    public void setPositiveButton(String button, DialogInterface.OnClickListener listener, int countdown)
    {
        button = appendCountdown(button, countdown);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, listener);
    }

    public void dismiss()
    {
        negativeCountdown = positiveCountdown = -1; //stop countdown loop before dismiss dialog.

        dialog.dismiss();
    }

    public void setNegativeButton(String button, DialogInterface.OnClickListener listener, int countdown)
    {
        button = appendCountdown(button, countdown);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, button, listener);
    }
}
