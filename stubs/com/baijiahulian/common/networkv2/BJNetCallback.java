// Stand-in for com.baijiahulian.common.networkv2.BJNetCallback: interface as its callers use it.
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
