/*
 * Formats a price for display in the first locale of the current configuration, always with
 * exactly two decimals and at least one integer digit.
 */
package valvoza.net.paginaeandroid.util;

import android.content.Context;

import java.math.RoundingMode;
import java.text.NumberFormat;

/*Classe che formatta i prezzi*/
public class Formatter {
    public static String formatPrezzo(Context context, Double prezzo) {
        NumberFormat formatter = NumberFormat.getInstance(context.getResources().getConfiguration().getLocales().get(0));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        formatter.setMinimumIntegerDigits(1);
        // Ties round away from zero: 3.125 becomes "3,13" in an Italian locale, and 0.5 becomes
        // "0,50".
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(prezzo);
    }
}
