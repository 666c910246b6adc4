/*
 * Handles instance-ID token refresh with an empty body, so a refreshed token is not acted on here.
 */
package com.ixvetec.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class vBulletFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }
}
