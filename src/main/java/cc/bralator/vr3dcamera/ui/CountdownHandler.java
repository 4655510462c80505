/*
 * Runs on the looper of the thread that built the dialog, handling message 1 for the positive
 * button and 2 for the negative one. While a counter is above zero each tick lowers it, rewrites
 * the button's countdown suffix and schedules the next tick; the tick that finds it at zero acts
 * once and schedules nothing, and a negative counter drops the message.
 */
package cc.bralator.vr3dcamera.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final CountdownDialog owner;

    CountdownHandler(CountdownDialog dialog) {
        owner = dialog;
    }

    public void handleMessage(Message msg) {
        switch(msg.what)
        {
            //positive button countdown
            case 1:
                if(owner.positiveCountdown > 0)
                {
                    owner.positiveCountdown -= 1;
                    if(owner.positiveButton != null)
                    {
                        String text = (String)owner.positiveButton.getText();
                        // Text "OK(3s)" with the counter now 2 becomes "OK(2s)"; when the counter
                        // drops to 0, appendCountdown returns the text unchanged, so "OK(1s)"
                        // stays until the click.
                        owner.positiveButton.setText(owner.appendCountdown(text, owner.positiveCountdown));
                    }
                    // The first tick comes 200 ms after start, so for 3 seconds the ticks at 200,
                    // 1200 and 2200 ms count down and the one at 3200 ms clicks or enables the
                    // button.
                    owner.handler.sendEmptyMessageDelayed(1, 1000);
                }
                else if(owner.positiveCountdown == 0 && owner.positiveButton != null)
                {
                    if(owner.positiveButton.isEnabled())
                        owner.positiveButton.performClick();
                    else
                        owner.positiveButton.setEnabled(true);
                }
                break;

            //negative button countdown
            case 2:
                if(owner.negativeCountdown > 0)
                {
                    owner.negativeCountdown -= 1;
                    if(owner.negativeButton != null)
                    {
                        String text = (String)owner.negativeButton.getText();
                        owner.negativeButton.setText(owner.appendCountdown(text, owner.negativeCountdown));
                    }
                    owner.handler.sendEmptyMessageDelayed(2, 1000);
                }
                else if(owner.negativeCountdown == 0 && owner.negativeButton != null)
                {
                    if(owner.negativeButton.isEnabled())
                        owner.negativeButton.performClick();
                    else
                        owner.negativeButton.setEnabled(true);
                }
                break;
        }
    }
}
