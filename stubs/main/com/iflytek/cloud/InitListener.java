// Stand-in for the iFlytek speech SDK's InitListener (the engine is not rebuilt).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
