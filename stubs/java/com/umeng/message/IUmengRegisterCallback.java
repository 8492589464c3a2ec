/* Stand-in for the push SDK's registration callback: PushAgent.enable hands the device token to it. */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
