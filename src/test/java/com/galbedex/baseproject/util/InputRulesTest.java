/*
 * Unit tests of the input and reply checks in StringUtils and SMTextUtils. They cover password
 * hashing, mobile numbers, ID numbers, nickname length, bank card numbers, the no-data test on
 * server replies, and full-width to half-width conversion.
 */
package com.galbedex.baseproject.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 登录注册与提现所依赖的输入校验，以及服务器返回数据的判空
 */
public class InputRulesTest {

    @Test
    public void passwordIsSentAsLowercaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5("123456"));
    }

    @Test
    public void mobileNumberRule() {
        assertTrue(StringUtils.isMobileNO("13812345678"));
        // A second digit of 2 is refused, and so is a number with only ten digits.
        assertFalse(StringUtils.isMobileNO("12812345678"));
        assertFalse(StringUtils.isMobileNO("1381234567"));
    }

    @Test
    public void serverReplyWithoutDataIsNoData() {
        assertFalse(StringUtils.HasData(null));
        // Blank text, "[]" and the literal "null" all count as no data. HasData, hasDatas and
        // HasDatas are three separate methods.
        assertFalse(StringUtils.hasDatas(" "));
        assertFalse(StringUtils.HasDatas("[]"));
        assertFalse(StringUtils.HasData("null"));
        assertTrue(StringUtils.hasDatas("1"));
    }

    @Test
    public void idNumberNickNameAndBankCard() {
        assertTrue(StringUtils.isIDNum("11010519491231002X"));
        assertFalse(StringUtils.isIDNum("1101051949123100"));
        assertTrue(StringUtils.nickNameRegExMatches("小明_01", 2, 10));
        assertFalse(StringUtils.nickNameRegExMatches("a", 2, 10));
        assertTrue(SMTextUtils.checkBankCard("6222600260001072444"));
        assertFalse(SMTextUtils.checkBankCard("6222600260001072445"));
        // Full-width digits and full-width spaces become ASCII, while <br/> is left as it is.
        assertEquals("第1行<br/>第 2 行", SMTextUtils.ToDBC("第１行<br/>第　２　行"));
    }
}
