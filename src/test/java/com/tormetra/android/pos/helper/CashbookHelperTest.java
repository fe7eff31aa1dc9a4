/*
 * Checks CashbookHelper's creation of a cash book and its state predicates, using values the tests
 * set.
 */
package com.tormetra.android.pos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormetra.base.pojo.Cashbook;
import com.tormetra.base.pojo.Customer;
import com.tormetra.base.pojo.Principal;

import org.junit.Test;

public class CashbookHelperTest {

    private final CashbookHelper helper = new CashbookHelper();

    @Test
    public void newCashbookIsOpenAndTakesTheUsersCustomer() {
        Customer customer = new Customer();
        customer.setName("Café Rot");
        customer.setTaxnumber("12/345/67890");
        Principal user = new Principal();
        user.setId(9L);
        user.setCustomer(customer);

        // The new cash book copies the user's id and the customer's name and tax number, leaves
        // the start receipt number unset and gets a start time above 0.
        Cashbook cashbook = helper.createNewCashBook(1, false, 2, "EUR", user, 3);

        assertEquals(Long.valueOf(9), cashbook.getPrincipal_id());
        assertEquals("Café Rot", cashbook.getPrincipalname());
        assertEquals("12/345/67890", cashbook.getTaxnumber());
        assertEquals("8.0.11.1-RC-02(3055)", cashbook.getAppversion());
        assertNull(cashbook.getStartreceiptnumber());
        assertTrue(cashbook.getStarttime() > 0);
        assertTrue(helper.isOpen(cashbook));
        assertTrue(helper.isOpenAndUncorrectedCashbook(cashbook));
        assertTrue(helper.isCashbookInStateForLogout(cashbook));
        assertFalse(helper.isOldPractisemodeCashbook(cashbook));
    }

    @Test
    public void stateChecks() {
        // A null cash book is neither open nor closed, yet allows logout.
        assertFalse(helper.isOpen(null));
        assertFalse(helper.isClosed(null));
        assertTrue(helper.isCashbookInStateForLogout(null));

        // Created with no user and with true in place of false, it counts as old practise mode
        // while open.
        Cashbook cashbook = helper.createNewCashBook(1, true, 2, "EUR", null, 3);
        // An end time of 0 still counts as open.
        cashbook.setEndtime(0L);
        assertTrue(helper.isOpen(cashbook));
        assertTrue(helper.isOldPractisemodeCashbook(cashbook));

        // A start receipt number on an open cash book blocks logout.
        cashbook.setStartreceiptnumber(100L);
        assertFalse(helper.isCashbookInStateForLogout(cashbook));
        cashbook.setCorrectionText("Korrektur");
        assertFalse(helper.isOpenAndUncorrectedCashbook(cashbook));

        // A nonzero end time, with endreceiptnumber and zbonnumber set, makes the cash book
        // closed, allows logout and ends the old practise mode state.
        cashbook.setEndtime(1_700_000_000_000L);
        cashbook.setEndreceiptnumber(120L);
        cashbook.setZbonnumber(5L);
        assertTrue(helper.isClosed(cashbook));
        assertFalse(helper.isOpen(cashbook));
        assertTrue(helper.isCashbookInStateForLogout(cashbook));
        assertFalse(helper.isOldPractisemodeCashbook(cashbook));
    }
}
