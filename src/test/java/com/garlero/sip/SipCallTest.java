package com.garlero.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlero.voice.VoiceEngine;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.CoreListener;
import com.lanvemex.core.SIPCore;
import com.lanvemex.core.UCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * SIP against kamailio on loopback (.ci/kamailio.sh: subscribers 1001-1003, password MD5 of "pw" + number).
 * The app's side is SIPCore with its SipClient, driven by the core events the screens send; the called
 * side is a second phone: another SipClient with settings of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    static final String DB = (System.getenv("KAM_DIR") != null ? System.getenv("KAM_DIR") : "/tmp/lanvemex-kamailio") + "/kamailio.db";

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

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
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

    /** A second phone registered as number: its own SipConfig (account, RTP ports) and VoiceEngine. */
    SipClient registerPhone(String number) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Constructor<SipClient> client = SipClient.class.getDeclaredConstructor(Context.class, SipListener.class);
        client.setAccessible(true);
        phone = client.newInstance(context, new SipListener() {
            public void onRegisterStart() { phoneEvents.add("registered"); }
            public void onRegisterFailedCode(int code) { phoneEvents.add("register failed " + code); }
            public void onCallStarted(String caller) { phoneEvents.add("call from " + caller); }
            public void onCallAnswered() { phoneEvents.add("ringing"); }
            public void onMessage(String message) { phoneEvents.add("message " + message); }
            public void onError(int status) { }
            public void onCallAccepted() { phoneEvents.add("accepted"); }
            public void onCallEnded(int code) { phoneEvents.add("ended " + code); }
        });
        SipConfig config = new SipConfig(context);
        config.rtpPortBase += 1000;
        Constructor<VoiceEngine> engine = VoiceEngine.class.getDeclaredConstructor(Context.class);
        engine.setAccessible(true);
        set(phone, "config", config);
        set(phone, "voiceEngine", engine.newInstance(context));
        assertTrue(phone.login(number, md5("pw" + number)));
        assertTrue(phone.register());
        awaitPhone("registered");
        return phone;
    }

    static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The contact kamailio's location table holds for number (read with the sqlite3 of .ci/kamailio.sh). */
    static String registeredContact(String number) throws Exception {
        Process p = new ProcessBuilder("sqlite3", "-cmd", ".param set :user " + number, DB,
                "SELECT contact FROM location WHERE username = :user").start();
        String contact = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
        assertEquals(0, p.waitFor());
        return contact;
    }

    @Test
    public void appRegistersAfterLogin() throws Exception {
        login("1001");
        assertEquals("sip:" + SipConfig.getInstance().sipUri, registeredContact("1001"));
    }

    @Test
    public void callRingsIsAnsweredCarriesVoiceBothWaysAndHangsUp() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) {
                    buf[off + i] = (short) (8000 * Math.sin(i / 3.0));
                }
                return len;
            }
        });
        Set<Object> playing = ConcurrentHashMap.newKeySet();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (byte b : data) {
                if (b != 0) {
                    playing.add(track);
                    return;
                }
            }
        });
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
