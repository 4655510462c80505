/*
 * Drives CountdownDialog on Robolectric's paused main looper, moving its clock forward by fixed
 * amounts. The dialog shows the remaining seconds in a button label and either presses that button
 * or enables it when the count reaches zero. Dismissing the dialog or pressing the button by hand
 * stops the count. Every press reaches the shared listener, which records which button was
 * pressed.
 */
package cc.bralator.vr3dcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CountdownDialogTest {
    private final List<Integer> pressed = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> pressed.add(which);

    /**
     * The order is the same for every test: buttons, then show, then startCountdown.
     */
    private CountdownDialog showDialog(int type, int second, boolean disableButton) {
        CountdownDialog dialog = new CountdownDialog(Robolectric.setupActivity(Activity.class));
        dialog.setTitle("Delete?");
        dialog.setPositiveButton("OK", listener, second);
        dialog.setNegativeButton("Cancel", listener, second);
        dialog.show();
        dialog.startCountdown(type, second, disableButton);
        return dialog;
    }

    /**
     * idleFor moves the looper's clock and runs the delayed posts that fall due, with no real
     * waiting.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void labelCountsDownAndTheButtonPressesItselfAtZero() {
        CountdownDialog dialog = showDialog(DialogInterface.BUTTON_POSITIVE, 2, false);
        Button ok = dialog.positiveButton;
        assertEquals("OK(2s)", ok.getText().toString());
        assertTrue(ok.isEnabled());

        // 200 ms in, the label already shows one second left, so the first tick comes within that
        // time.
        wait(200);
        assertEquals("OK(1s)", ok.getText().toString());
        // Nothing is pressed at 1.2 s. By 2.2 s the positive button has pressed itself once and
        // the dialog is gone.
        wait(1000);
        assertTrue(pressed.isEmpty());
        wait(1000);
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), pressed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDisabledButtonIsEnabledAtZeroInsteadOfPressed() {
        CountdownDialog dialog = showDialog(DialogInterface.BUTTON_NEGATIVE, 1, true);
        Button cancel = dialog.negativeButton;
        // With disableButton the button starts disabled. It is still disabled at 1.2 s, is enabled
        // by 2.2 s, and is never pressed.
        assertFalse(cancel.isEnabled());

        wait(1200);
        assertFalse(cancel.isEnabled());
        wait(1000);
        assertTrue(cancel.isEnabled());
        wait(3000);
        assertTrue(pressed.isEmpty());
    }

    @Test
    public void dismissOrAPressEndsTheCountdown() {
        CountdownDialog dialog = showDialog(DialogInterface.BUTTON_POSITIVE, 2, false);
        Button ok = dialog.positiveButton;
        wait(200);
        // After dismiss the label stays at 1s and nothing is pressed, even 5 s later.
        dialog.dismiss();
        wait(5000);
        assertEquals("OK(1s)", ok.getText().toString());
        assertTrue(pressed.isEmpty());

        ok = showDialog(DialogInterface.BUTTON_POSITIVE, 2, false).positiveButton;
        wait(200);
        // A press by hand ends the count, so only that one press is recorded.
        ok.performClick();
        wait(5000);
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), pressed);
    }
}
