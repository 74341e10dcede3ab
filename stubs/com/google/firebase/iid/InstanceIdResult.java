// Stand-in for Firebase Instance ID (cannot run here): the result holding the instance-id token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
