package com.garlero.voice.codec;

/**
 * The codecs the Java voice path (SimpleVoice) can run: G.711 u-law (payload 0) and A-law
 * (payload 8), 8000 Hz, one byte per sample. Map is the codec chosen for a call.
 */
public class Codecs {
    public abstract static class Codec {
        private final int number;
        private final String name;

        Codec(int number, String name) {
            this.number = number;
            this.name = name;
        }

        /** RTP payload type. */
        public int number() {
            return number;
        }

        /** Name in an SDP rtpmap. */
        public String name() {
            return name;
        }

        public abstract byte encode(short sample);

        public abstract short decode(byte code);
    }

    /** The codec of a call. */
    public static class Map {
        public final Codec codec;

        public Map(Codec codec) {
            this.codec = codec;
        }
    }

    public static final Codec PCMU = new Codec(0, "PCMU") {
        public byte encode(short sample) {
            int s = sample;
            int sign = s < 0 ? 0x80 : 0;
            s = Math.min(Math.abs(s), 32635) + 0x84;
            int exp = 7;
            for (int mask = 0x4000; (s & mask) == 0 && exp > 0; mask >>= 1) {
                exp--;
            }
            return (byte) ~(sign | (exp << 4) | ((s >> (exp + 3)) & 0x0F));
        }

        public short decode(byte code) {
            int u = ~code & 0xFF;
            int exp = (u >> 4) & 0x07;
            int s = ((((u & 0x0F) << 3) + 0x84) << exp) - 0x84;
            return (short) ((u & 0x80) != 0 ? -s : s);
        }
    };

    public static final Codec PCMA = new Codec(8, "PCMA") {
        public byte encode(short sample) {
            int s = sample >> 3;
            int mask = 0xD5;
            if (s < 0) {
                mask = 0x55;
                s = -s - 1;
            }
            int seg = 0;
            while (seg < 8 && s >= (0x20 << seg)) {
                seg++;
            }
            if (seg >= 8) {
                return (byte) (0x7F ^ mask);
            }
            int a = (seg << 4) | ((seg < 2 ? s >> 1 : s >> seg) & 0x0F);
            return (byte) (a ^ mask);
        }

        public short decode(byte code) {
            int a = (code ^ 0x55) & 0xFF;
            int t = (a & 0x0F) << 4;
            int seg = (a & 0x70) >> 4;
            t = seg == 0 ? t + 8 : (t + 0x108) << (seg - 1);
            return (short) ((a & 0x80) != 0 ? t : -t);
        }
    };

    /** The codec of a payload type, null when there is none here. */
    public static Codec get(int number) {
        return number == 0 ? PCMU : number == 8 ? PCMA : null;
    }

    /** The first codec of priorities that is offered and known here, null when none is. */
    public static Map select(int[] priorities, int[] offered) {
        for (int p : priorities) {
            for (int o : offered) {
                if (p == o && get(p) != null) {
                    return new Map(get(p));
                }
            }
        }
        return null;
    }
}
