/*
 * Builds new cashbook records and answers state questions about existing ones. The checks read
 * only a Cashbook's end time, receipt numbers, Z-bon number, practise flag and correction text.
 * They share no state. A null cashbook makes the open, closed, old-practise and open-uncorrected
 * checks false and the logout check true.
 */
package com.tormetra.android.pos.helper;

import com.tormetra.android.pos.BuildConfig;
import com.tormetra.android.pos.util.WicashDatetimeUtils;
import com.tormetra.base.pojo.Cashbook;
import com.tormetra.base.pojo.Principal;

public class CashbookHelper {

    private final static String LOGTAG = CashbookHelper.class.getName();

    /**
     * Fills a fresh cashbook for a shift. The start time is the current UTC millis and no start
     * receipt number is set yet. The app version is stamped as the version name followed by the
     * code in parentheses: name 1.2 and code 34 give 1.2(34). Principal data is filled only when a
     * user is given. Tax and name data are filled only when that user also has a customer.
     */
    public Cashbook createNewCashBook(long cashdeskId, boolean practisemode, long locationId, String currencyIso3Letter, Principal user, long shiftId){
        Cashbook cashbook = new Cashbook();
        cashbook.setCashdesk_id(cashdeskId);
        cashbook.setStartreceiptnumber(null);
        cashbook.setStarttime(WicashDatetimeUtils.currentTimeMillisUTC());
        cashbook.setPractisemode(practisemode);
        cashbook.setLocation_id(locationId);
        cashbook.setCurrencyisocode(currencyIso3Letter);
        cashbook.setAppversion(BuildConfig.VERSION_NAME + '(' + BuildConfig.VERSION_CODE + ')');
        if (user != null) {
            cashbook.setPrincipal_id(user.getId());
            if (user.getCustomer() != null) {
                cashbook.setTaxnumber(user.getCustomer().getTaxnumber());
                cashbook.setTaxregistration(user.getCustomer().getTaxregistration());
                cashbook.setPrincipalname(user.getCustomer().getName());
            }
        }
        cashbook.setShift_id(shiftId);
        return cashbook;
    }

    /**
     * A null end time and an end time of 0 both count as still open. So isOpen and isClosed are
     * exact opposites for any non-null cashbook, and both are false for null.
     */
    public boolean isOpen(Cashbook cashbook){
        return cashbook != null && (cashbook.getEndtime() == null || cashbook.getEndtime().longValue() == 0);
    }

    public boolean isClosed(Cashbook cashbook){
        return cashbook != null && (cashbook.getEndtime() != null && cashbook.getEndtime().longValue() != 0);
    }

    /**
     * Logout is allowed with no cashbook, before any start receipt number is recorded, or once an
     * end receipt number exists. A start number without an end number blocks it.
     */
    public boolean isCashbookInStateForLogout(Cashbook cashbook){
        return cashbook == null || cashbook.getStartreceiptnumber() == null || cashbook.getEndreceiptnumber() != null;
    }

    /**
     * A practise-mode cashbook counts as old when it has no Z-bon number, with null and 0 treated
     * alike.
     */
    public boolean isOldPractisemodeCashbook(Cashbook cashbook){
        return cashbook != null && cashbook.isPractisemode() && (cashbook.getZbonnumber() == null || cashbook.getZbonnumber() == 0);
    }

    /**
     * Check if a cashbook is an unchanged and currently open standard cashbook
     *
     * @param cashbook
     * @return true if cashbook is open and standard cashbook
     */
    public boolean isOpenAndUncorrectedCashbook(Cashbook cashbook){
        // Null already fails in isOpen, so the getters below are never reached for it. An end
        // receipt number of 0 counts as absent, like null, and an empty correction text counts as
        // no correction.
        return  isOpen(cashbook)
                && (cashbook.getEndreceiptnumber() == null  || cashbook.getEndreceiptnumber() == 0)
                && (cashbook.getCorrectionText() == null || cashbook.getCorrectionText().isEmpty());

    }
}
