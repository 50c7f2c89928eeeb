/*
 * Pins BigDecimalUtils' results value by value, including rounding direction, grouping and
 * trailing zeros, and checks AppConfig against objects stored through SPUtils under "app_config"
 * and "yx_user_info". AppConfig loads the stored config when first asked after an event 10005 and
 * keeps that copy until the next one, which is why a second store is invisible until the event is
 * sent. store() is the only path by which these tests put a config in place.
 */
package com.cyrenix.project_base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cyrenix.project_base.http.bean.AppConfigInfo;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.google.gson.Gson;
import com.quavilio.anpin.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** F2: BigDecimalUtils' rounding and formats; AppConfig's defaults, stored values and reload. */
public class BigDecimalUtilsAndConfigTest extends AppTestBase {

    @Test
    public void roundingModes() {
        assertEquals(2.68, BigDecimalUtils.format(2.675, 2), 0); // HALF_UP of the decimal value
        // Half-even keeps the even neighbour: 0.125 has 2 before the tie, so it stays 0.12.
        assertEquals("0.12", BigDecimalUtils.format(0.125)); // HALF_EVEN
        assertEquals("1.00", BigDecimalUtils.format(1));
        assertEquals(0.13, BigDecimalUtils.formatRoundUp(0.125, 2), 0);
        assertEquals(1234.57, BigDecimalUtils.formatRoundUp(1234.567, 2), 0);
        assertEquals("1,234.56", BigDecimalUtils.moneyFormat(1234.567)); // FLOOR
        // Floor goes toward negative infinity, so -1.231 becomes -1.24, not -1.23.
        assertEquals("-1.24", BigDecimalUtils.moneyFormat(-1.231));
        // Fraction digits are optional here: 2.0 prints as "2" with no decimal point.
        assertEquals("2", BigDecimalUtils.moneyFormat(2.0));
        // Quotients keep ten decimals; a zero divisor throws instead of giving Infinity.
        assertEquals(0.3333333333, BigDecimalUtils.divide(1, 3), 0);
        assertThrows(ArithmeticException.class, () -> BigDecimalUtils.divide(1, 0));
    }

    @Test
    public void formatsAndExactArithmetic() {
        assertEquals("1,000.00", BigDecimalUtils.format2(1000));
        // Whole values print with no fraction and no grouping: 10000.0 gives "10000".
        assertEquals("10000", BigDecimalUtils.doubleTrans(10000.0));
        assertEquals("1.5", BigDecimalUtils.doubleTrans(1.5));
        assertEquals("3", BigDecimalUtils.doubleTrans(Double.valueOf(3)));
        // Plain doubles would give 0.30000000000000004, 0.09999999999999998 and 3.3000000000000003
        // for these three; the helpers give the exact decimal results.
        assertEquals(0.3, BigDecimalUtils.add(0.1, 0.2), 0);
        assertEquals(0.1, BigDecimalUtils.subtract(1.0, 0.9), 0);
        assertEquals(3.3, BigDecimalUtils.multiply(1.1, 3), 0);
        assertEquals(0, BigDecimalUtils.compare(1.0, 1.00));
        assertEquals(-1, BigDecimalUtils.compare(1, 2));
        // main prints to System.out, so the stream is swapped for a buffer and restored in finally
        // even if main throws, leaving later output going to the console.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            BigDecimalUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("10000", buf.toString().trim());
    }

    @Test
    public void appConfigDefaultsWithoutStoredConfig() {
        // Nothing stored: four switches default off and two default on.
        assertFalse(AppConfig.isOpenFind() || AppConfig.isOpenP2pRed() || AppConfig.isOpenAliInvest() || AppConfig.isOpenRegist());
        assertTrue(AppConfig.isOpenGroupRed() && AppConfig.isOpenAccount());
        double[] limits = {AppConfig.redFeeMin(), AppConfig.redFeeMax(), AppConfig.groupRedFeeMax(), AppConfig.groupRedPersonMax(),
                AppConfig.transferRate(), AppConfig.transferTax(), AppConfig.cashOutMin(), AppConfig.cashOutMax(),
                AppConfig.aliRate(), AppConfig.aliBaseTax(), AppConfig.aliCashOutNum(), AppConfig.getAli_recharge_max()};
        // Arrays.toString pins all twelve defaults, in the order listed above, in a single
        // comparison.
        assertEquals("[0.01, 200.0, 999.0, 50.0, 0.001, 0.01, 10.0, 5000.0, 1.0, 1.0, 3.0, 5000.0]", java.util.Arrays.toString(limits));
    }

    @Test
    public void appConfigReadsTheStoredConfigAndReloadsOnEvent10005() {
        store("{\"yxswitch\":{\"findswitch\":1,\"ordinary_red_switch\":1},\"redconfig\":{\"ordinaryred_fee_max\":300},"
                + "\"payconfig\":{\"withdraw_min\":20,\"ali_rate\":0.006}}");
        assertTrue(AppConfig.isOpenFind() && AppConfig.isOpenP2pRed());
        assertFalse(AppConfig.isOpenAliInvest());
        assertEquals(300, AppConfig.redFeeMax(), 0);
        assertEquals(0, AppConfig.redFeeMin(), 0); // a section present but its key absent reads 0
        assertEquals(20, AppConfig.cashOutMin(), 0);
        assertEquals(0.006, AppConfig.aliRate(), 0);

        store("{\"yxswitch\":{\"findswitch\":0}}");
        assertTrue(AppConfig.isOpenFind()); // cached until the event
        NotifyUtil.getInstance().notifyUI(10005);
        assertFalse(AppConfig.isOpenFind());
        // The new config has no redconfig section at all, so the default 200 comes back; contrast
        // the 0 above, where the section existed without the key.
        assertEquals(200, AppConfig.redFeeMax(), 0);
    }

    @Test
    public void accountGettersReadTheStoredUser() {
        SPUtils.setObjectToShare("yx_user_info", new Gson().fromJson("{\"yxuser\":{\"isOpenAccount\":1,"
                + "\"address_book_status\":\"1\"},\"serviceList\":[\"k1\"],\"assistantList\":[\"h1\"]}", YxUserInfo.class));
        assertEquals("k1", AppConfig.getKefuAcc());
        assertTrue(AppConfig.isKefu("k1") && AppConfig.isGuanFang("h1") && AppConfig.isService("h1") && AppConfig.isPayHelper("h1"));
        assertFalse(AppConfig.isKefu("h1") || AppConfig.isPayHelper("k1") || AppConfig.isGuanFang("x"));
        assertTrue(AppConfig.isAuth() && AppConfig.isHideAddFriend());

        SPUtils.setObjectToShare("yx_user_info", new Gson().fromJson("{\"yxuser\":{},\"serviceList\":[\"k1\"]}", YxUserInfo.class));
        // Any id in serviceList counts as official, but isService is true only for assistantList
        // ids, and with an empty yxuser both isAuth and isHideAddFriend read false.
        assertTrue(AppConfig.isGuanFang("k1"));
        assertFalse(AppConfig.isService("k1") || AppConfig.isAuth() || AppConfig.isHideAddFriend());
    }

    private static void store(String json) {
        // Goes through Gson so the stored object has AppConfigInfo's shape, with keys absent from
        // the JSON left at the fields' default values.
        SPUtils.setObjectToShare("app_config", new Gson().fromJson(json, AppConfigInfo.class));
    }
}
