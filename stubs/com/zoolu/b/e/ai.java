package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Via header "SIP/2.0/UDP host:port;branch=...".
 */
public class ai extends o {
    public ai(String value) {
        super("Via", value);
    }

    /** Sets the branch. */
    public void d(String branch) {
        setParam("branch", branch);
    }

    public String getBranch() {
        return getParam("branch");
    }

    /** Host of the sent-by part. */
    public String getHost() {
        String sentBy = sentBy();
        int colon = sentBy.indexOf(':');
        return colon < 0 ? sentBy : sentBy.substring(0, colon);
    }

    /** Port of the sent-by part, 5060 when none is given. */
    public int getPort() {
        String sentBy = sentBy();
        int colon = sentBy.indexOf(':');
        return colon < 0 ? 5060 : Integer.parseInt(sentBy.substring(colon + 1).trim());
    }

    private String sentBy() {
        String head = value.split(";")[0].trim();
        return head.substring(head.lastIndexOf(' ') + 1);
    }
}
