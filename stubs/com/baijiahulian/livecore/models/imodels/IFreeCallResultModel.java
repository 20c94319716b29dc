// Stand-in for the live SDK's free-call answer interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface IFreeCallResultModel {
    int getCode();
}
