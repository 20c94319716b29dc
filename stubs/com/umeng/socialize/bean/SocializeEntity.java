// Stand-in for the Umeng share SDK's SocializeEntity (share service; plain stand-in: posts nothing, every share answers
// cancelled): the share service's record, named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
