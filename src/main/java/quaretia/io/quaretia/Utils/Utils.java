/*
 * Holds two helpers: a two-button dialog, which needs an instance, and a static rounding to at
 * most two decimals.
 */
package quaretia.io.quaretia.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * Shows a dialog whose positive button opens the system's network settings and whose
     * negative button closes it (type 1 is the no-internet dialog, the only one the app shows).
     */
    public void alertDialog(int type, final Context context, String title, String message,
                            String positive, String negative) {
        // With setCancelable(false), the back key and taps outside do not close the dialog; only
        // its buttons do.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog still closes after this click, since AlertDialog buttons
                        // dismiss it by default, and the settings screen opens over the app.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public static double roundTwoDecimals(double d) {
        // Locale.US keeps the decimal separator a point, so Double.valueOf can parse the text in
        // any device locale. "#.##" drops trailing zeros and has no grouping, e.g. 3.14159 gives
        // "3.14" and 1234567.891 gives "1234567.89".
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }
}
