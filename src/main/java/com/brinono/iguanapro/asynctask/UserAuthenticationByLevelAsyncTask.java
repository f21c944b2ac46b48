/*
 * Checks on a background thread whether the stored user's access token meets a required access
 * level and is active. Back on the main thread, it marks the user as logged in on success and
 * tells the delegate whether authentication succeeded or failed.
 */
package com.brinono.iguanapro.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.network.UniversalAccessToken;

public class UserAuthenticationByLevelAsyncTask extends AsyncTask<AccessLevel, Void, Boolean> {

    public interface AuthenticationByLevelDelegate{
        void onSuccessfullAuthentication();
        void onFailedAuthentication();
    }

    private UserInfoDao userInfoDao;
    private AuthenticationByLevelDelegate authenticationListener;

    public UserAuthenticationByLevelAsyncTask(AuthenticationByLevelDelegate authenticationListener){
        this.authenticationListener = authenticationListener;
        userInfoDao = UserInfoDao.getInstance();
    }

    @Override
    protected Boolean doInBackground(AccessLevel... params) {

        UserInfo userInfo = userInfoDao.get();
        UniversalAccessToken accessToken = userInfo.getAccessToken();
        AccessLevel userLevel = (accessToken ==  null) ? null : accessToken.getAccessLevel();
        // Only the first level passed to execute is used, and at least one is needed. A missing
        // token or level fails the check. For example, a token whose level is 3 passes a
        // requirement of 2 or 3 but not 4, and only if the token is active.
        return ((userLevel != null) && userLevel.getLevel() >= params[0].getLevel() &&
                accessToken.isActive());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        UserInfo userInfo = userInfoDao.get();
        if(result){
            userInfo.setLogged(true);
            userInfoDao.setLogged(true);
            authenticationListener.onSuccessfullAuthentication();
        }
        else {
            Log.e("TelmeTiaPro", "Invalid authentication: " + userInfoDao.get().getEmail() + ".");
            authenticationListener.onFailedAuthentication();
        }
    }
}
