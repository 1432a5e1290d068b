// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf, only on Google's
// Maven): no monitoring; hands back the connection it is given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
