package com.evlavo.hbpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.WebView.FinancingActivity;
import com.altarix.mobile.kdjz.modules.WebView.WebPagesTest;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.tools.HBUtils;
import com.evlavo.hbpwd.tools.RsaKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

import server.Server;

/**
 * The fund page's trade-password step, from the app's start (发现 > 基金): the page's bridge opens the keypad,
 * the request is encrypted and signed by the native library, the partner's server (stand-in) answers and the
 * result goes back to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

    private static final int[] KEYS = {R.id.hbpwd_key_0, R.id.hbpwd_key_1, R.id.hbpwd_key_2, R.id.hbpwd_key_3,
            R.id.hbpwd_key_4, R.id.hbpwd_key_5, R.id.hbpwd_key_6, R.id.hbpwd_key_7, R.id.hbpwd_key_8, R.id.hbpwd_key_9};

    private Server server;

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
        HBUtils.setResult(null);
        RsaKeys.cachedKey = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    private ActivityController<FinancingActivity> page;

    /** From the app's start: the 发现 tab's fund page, whose button calls its bridge, which opens the keypad. */
    private HbPwdActivity openKeypad() throws Exception {
        if (page == null) page = WebPagesTest.fundPage();
        // pwBrigde.openPassWordDialog(applyId, userId, corpId, opType, openType)
        WebPagesTest.bridgeCall(page.get().mWebView, "openPassWordDialog", 10001.0, "u1", "fund-corp", "SET", 0);
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(HbPwdActivity.class.getName(), started.getComponent().getClassName());
        page.pause();
        return Robolectric.buildActivity(HbPwdActivity.class, started).setup().get();
    }

    /** Back on the fund page: what it hands the page's script. */
    private String backOnThePage() {
        page.resume();
        return shadowOf(page.get().mWebView).getLastLoadedUrl();
    }

    private HBPwdResult awaitResult() throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (HBUtils.getResult() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return HBUtils.getResult();
    }

    private void type(HbPwdActivity keypad, String digits) {
        for (char c : digits.toCharArray()) {
            keypad.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static boolean signedByThePartner(String password, String sign) throws Exception {
        String pem = Files.readString(new File("stubs/server/data/hbpwd/server_public.pem").toPath());
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))));
        check.update(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512")
                .digest(("10001|u1|fund-corp|SET|" + password).getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
        return check.verify(Base64.getDecoder().decode(sign));
    }

    @Test
    public void sixDigitsGoEncryptedToThePartnerAndItsSignatureComesBack() throws Exception {
        HbPwdActivity keypad = openKeypad();
        type(keypad, "12345");
        TextView input = keypad.findViewById(R.id.hbpwd_input);
        assertEquals(5, input.length());
        // the field shows mask characters, not the digits
        assertFalse(input.getLayout().getText().toString().contains("1234"));
        type(keypad, "6");

        HBPwdResult result = awaitResult();
        assertEquals("0000", result.getResCode());
        assertTrue(keypad.isFinishing());
        String call = backOnThePage();
        assertTrue(call, call.startsWith("javascript:setPasswordSign('0000','成功','"));

        // the partner signed applyId|userId|corpId|opType|password with its key
        assertTrue(signedByThePartner("123456", result.getPasswordSign()));

        // the bundled certificate (version 1) was replaced by the one the partner sent (C001, then a retry)
        assertEquals("2", RsaKeys.getVersion());
        String kept = Files.readString(new File(server.stateDir(), "collected-tradepassword.jsonl").toPath());
        assertTrue(kept.contains("\"applyId\":\"10001\""));
        assertFalse(kept.contains("123456"));
    }

    @Test
    public void cancelAndForgottenPasswordAnswerWithoutTheServer() throws Exception {
        HbPwdActivity keypad = openKeypad();
        type(keypad, "12");
        keypad.findViewById(R.id.hbpwd_cancel).performClick();
        assertEquals("HB11", HBUtils.getResult().getResCode());

        backOnThePage();
        HBUtils.setResult(null);
        keypad = openKeypad();
        keypad.findViewById(R.id.hbpwd_forget).performClick();
        assertEquals("HB15", HBUtils.getResult().getResCode());
        assertEquals("javascript:forgetTradePass()", backOnThePage());
        assertFalse(new File(server.stateDir(), "collected-tradepassword.jsonl").exists());
    }

    @Test
    public void deleteTakesBackTheLastDigit() throws Exception {
        HbPwdActivity keypad = openKeypad();
        type(keypad, "123");
        keypad.findViewById(R.id.hbpwd_key_delete).performClick();
        type(keypad, "4567");
        assertTrue(signedByThePartner("124567", awaitResult().getPasswordSign()));
    }

    @Test
    public void thePagesOneParameterCallOpensTheKeypadForThePartnersLiveServer() throws Exception {
        page = WebPagesTest.fundPage();
        // pwBrigde.openPassWordDialog_oneParam(json)
        WebPagesTest.bridgeCall(page.get().mWebView, "openPassWordDialog_oneParam",
                "{\"applyId\":10001,\"userId\":\"u1\",\"corpId\":\"fund-corp\",\"opType\":\"SET\",\"openType\":0}");
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(HbPwdActivity.class.getName(), started.getComponent().getClassName());
        page.pause();
        Robolectric.buildActivity(HbPwdActivity.class, started).setup();
        assertEquals("https://pwd.partner.example", PwdConfig.getBaseUrl());
    }
}
