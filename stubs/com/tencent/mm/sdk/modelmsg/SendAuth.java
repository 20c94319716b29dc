// Stand-in for the WeChat SDK's SendAuth (sign-in: plain stand-in).
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    /** A request to sign in with WeChat. */
    public static class Req {
        public String scope;
        public String state;
    }
}
