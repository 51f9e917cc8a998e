package com.garlero.sip;

import static com.lanvemex.TestSupport.listenToVoice;
import static com.lanvemex.TestSupport.location;
import static com.lanvemex.TestSupport.md5;
import static com.lanvemex.TestSupport.sipPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;


import com.lanvemex.common.Prefs;
import com.lanvemex.core.CoreListener;
import com.lanvemex.core.SIPCore;
import com.lanvemex.core.UCore;
import com.lanvemex.core.VoIPTimerReceiver;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * SIP against kamailio on loopback (.ci/kamailio.sh: subscribers 1001-1003, password MD5 of "pw" + number).
 * The app's side is SIPCore with its SipClient, driven by the core events the screens send; the called
 * side is a second phone: another SipClient with settings of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    final BlockingQueue<Object[]> appEvents = new LinkedBlockingQueue<Object[]>();
    final CoreListener recorder = (dispatcher, type, param) -> appEvents.add(new Object[] {type, param});
    final BlockingQueue<String> phoneEvents = new LinkedBlockingQueue<String>();
    SipClient phone;

    @Before
    public void setUp() {
        UCore.getInstance().addListener(recorder);
    }

    @After
    public void tearDown() {
        UCore.getInstance().removeListener(recorder);
        if (phone != null) {
            phone.teardown();
        }
    }

    /** The app after login as number: account in Prefs, then SIP login (core event 116) until registered (107). */
    void login(String number) throws Exception {
        Prefs.setNumber(number);
        Prefs.setPasswordMd5(md5("pw" + number));
        SIPCore.getInstance().handleCoreEvent(116, null);
        awaitApp(107);
    }

    Object awaitApp(int type) throws InterruptedException {
        for (Object[] event; (event = appEvents.poll(15, TimeUnit.SECONDS)) != null;) {
            if (event[0].equals(type)) {
                return event[1];
            }
        }
        throw new AssertionError("app: no event " + type);
    }

    void awaitPhone(String expected) throws InterruptedException {
        for (String event; (event = phoneEvents.poll(15, TimeUnit.SECONDS)) != null;) {
            if (event.equals(expected)) {
                return;
            }
        }
        throw new AssertionError("phone: no " + expected);
    }

    /** A second phone registered as number. */
    SipClient registerPhone(String number) throws Exception {
        phone = sipPhone(number, md5("pw" + number), phoneEvents);
        awaitPhone("registered");
        return phone;
    }

    /** Registered, the app sets an alarm before the granted time runs out; when it fires, kamailio keeps the contact longer. */
    @Test
    public void appRegistersAfterLoginAndRenewsBeforeItLapses() throws Exception {
        login("1001");
        assertEquals("sip:" + SipConfig.getInstance().sipUri, location("1001", "contact"));
        double expires = Double.parseDouble(location("1001", "julianday(expires)"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm renew = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(VoIPTimerReceiver.class.getName())) {
                renew = alarm;
            }
        }
        long left = renew.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(left > 0 && left < SipConfig.getInstance().grantedExpiry * 1000L);
        Thread.sleep(1500);
        shadowOf(alarms).fireAlarm(renew);
        shadowOf(Looper.getMainLooper()).idle();
        awaitApp(107);
        assertTrue(Double.parseDouble(location("1001", "julianday(expires)")) > expires);
    }

    @Test
    public void callRingsIsAnsweredCarriesVoiceBothWaysAndHangsUp() throws Exception {
        Set<Object> playing = listenToVoice();
        login("1001");
        SipClient peer = registerPhone("1002");

        SIPCore.getInstance().handleCoreEvent(140, "1002");
        awaitPhone("call from 1001");
        awaitApp(146);
        peer.answerIncoming();
        awaitApp(145);
        for (int i = 0; i < 50 && playing.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals("tracks playing the other side's voice", 2, playing.size());

        SIPCore.getInstance().handleCoreEvent(148, null);
        assertEquals(SipConfig.STATUS_OK, awaitApp(143));
        awaitPhone("ended " + SipConfig.STATUS_OK);
    }

    @Test
    public void callToUnregisteredNumberFailsWithItsMessage() throws Exception {
        login("1001");
        SIPCore.getInstance().handleCoreEvent(140, "1003");
        assertEquals("抱歉，您呼叫的号码不在线，请稍后再试。", SipConfig.ERROR_MESSAGES.get(awaitApp(143)));
    }
}
