/*
 * Shares one format that prints prices with two decimals, so 5 prints as 5.00.
 */
package unnamed;

import java.text.DecimalFormat;

public class PriceFormatter {

    public static final DecimalFormat priceFormat = new DecimalFormat("#0.00");

}
