/*
 * Shared base for payment service providers: the payment type ids and refund codes they report,
 * and the card brand mapping that subclasses use to set a payment's type.
 */
package com.tormetra.android.pos.payment;

import java.util.Locale;

public abstract class PaymentServiceProviderBase implements IPaymentServiceProvider {

    /**
     * Cashless label of a payment whose card type the provider does not report.
     */
    public static final String CARD_TYPE_UNKNOWN = "Karte";

    public static final long PAYMENTTYPE_ID_CARD = 3;
    public static final long PAYMENTTYPE_ID_DEBITCARD = 4;
    public static final long PAYMENTTYPE_ID_CREDITCARD = 5;

    private static final String[] DEBIT_BRANDS = {"girocard", "maestro", "v pay", "vpay", "electron"};
    private static final String[] CREDIT_BRANDS = {"visa", "mastercard", "amex", "american express", "diners", "jcb", "discover", "unionpay"};

    public enum PSPRefundResponseCodes {
        SUCCESS,
        FAILED
    }

    /**
     * Maps a card brand to a payment type id: debit brands to PAYMENTTYPE_ID_DEBITCARD, credit card
     * brands to PAYMENTTYPE_ID_CREDITCARD, a missing or unknown brand to PAYMENTTYPE_ID_CARD.
     */
    protected long evaluatePaymenttypeByString(String cardBrand) {
        if (cardBrand == null) {
            return PAYMENTTYPE_ID_CARD;
        }
        // Lower-cased with Locale.ROOT so the match does not depend on the device language, and
        // matched with contains, so a brand with extra words still hits its entry.
        final String brand = cardBrand.toLowerCase(Locale.ROOT);
        // Debit is checked first, so a brand string that contains an entry of each list maps to
        // PAYMENTTYPE_ID_DEBITCARD.
        for (String debitBrand : DEBIT_BRANDS) {
            if (brand.contains(debitBrand)) {
                return PAYMENTTYPE_ID_DEBITCARD;
            }
        }
        for (String creditBrand : CREDIT_BRANDS) {
            if (brand.contains(creditBrand)) {
                return PAYMENTTYPE_ID_CREDITCARD;
            }
        }
        return PAYMENTTYPE_ID_CARD;
    }
}
