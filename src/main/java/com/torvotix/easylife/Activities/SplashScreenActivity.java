/*
 * Shows a splash screen that fades in the logo after one second and, after three seconds, sends
 * the user onward. For a logged-in session it loads the stored member and configuration first;
 * with a network it runs CheckStatus, which fetches the member's status and updates globals and
 * the database before opening MainActivity, and offline it opens MainActivity directly. Without a
 * session, logoutUser clears the login and opens LoginActivity. Every delayed step is posted on
 * mHandler, and onDestroy removes them.
 */
package com.torvotix.easylife.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.SessionManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.MainActivity;
import com.torvotix.easylife.R;

public class SplashScreenActivity extends AppCompatActivity{
    private SessionManager mSession;
    private SOAPHelper mSOAPHelper;
    private DataHelper mDataHelper;
    /**
     * Written on the background thread by CheckStatus; onPostExecute works from its own parameter
     * instead.
     */
    private String mResponse;
    // Holds the delayed steps, so that leaving the screen cancels them
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.Fade;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which is the order kept here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        try{
            mSession = new SessionManager(getApplicationContext());

            final ImageView iImgLogo =  findViewById(R.id.imgLogo);
            mDataHelper = new DataHelper(getApplicationContext());
            mSOAPHelper = new SOAPHelper();

            // Both delays count from onCreate: the logo fades in from 1 s over 1.5 s, ending at
            // 2.5 s, before the 3 s routing step runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // this code will be executed after 1 seconds
                    final Animation transAnimation = new AlphaAnimation(0.0f, 1.0f);
                    transAnimation.setInterpolator(new DecelerateInterpolator());
                    transAnimation.setDuration(1500);
                    iImgLogo.setAnimation(transAnimation);
                    iImgLogo.setVisibility(View.VISIBLE);
                }
            }, 1000);

            if(mSession.isLoggedIn())
            {
                // Read Logged in User details from Db
                mDataHelper.LoadLoggedInMemberInfo();

                // Read Configuration details from db
                mDataHelper.LoadConfiguration();

                // User is already logged in. Take him to main activity
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // this code will be executed after 3 seconds
                        if (Utils.isNetworkStatusAvailable(SplashScreenActivity.this)) {
                            // Logged in user membership status
                            new CheckStatus().execute();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 3000);
            }
            else
            {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // this code will be executed after 3 seconds
                        logoutUser();
                    }
                }, 3000);
            }
        }catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message, so a screen closed early opens
        // no further activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Logging out the user. Will set isLoggedIn flag to false in shared
     * preferences and opens the login screen
     * */
    private void logoutUser() {
        try{
            // Clears the login flag and resets the global member id before opening LoginActivity;
            // finish keeps the splash out of the back stack.
            mSession.setLogin(false);
            Utils.gMemberID = "0";
            // Launching the login activity
            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    private class CheckStatus extends AsyncTask<String, String, String>{
        private String iRequestString;

        public CheckStatus(){
            // Built on the main thread when the task is created, from the global phone number as
            // it stands then.
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.CheckStatus.ordinal(), Utils.gPhoneNumber);
        }

        @Override
        protected  String doInBackground(String... params){
            // The server call runs off the main thread; its result is handed to onPostExecute.
            mResponse = mSOAPHelper.Call(iRequestString);
            return mResponse;
        }

        protected void onPostExecute(String response){
            try{
                // An empty result from ProcessAPIResponse is treated as no reply from the server.
                response = Utils.ProcessAPIResponse(response,getApplicationContext());

                if(response != ""){
                    // Without a limit, split drops trailing empty fields, unlike the -1 split used
                    // in ShopListActivity.
                    final String[] iSplitResponse = response.split("[|]");
                    if(Integer.parseInt(iSplitResponse[0]) == Utils.APIResponseEnum.Success.ordinal()){
                        // After updating the details go to main activity
                        final String[] iGetData = iSplitResponse[3].split("[~]");
                        // Empty member fields become "NA", e.g. "5~Ann~~x" gives index 2 as "NA".
                        // The last element is skipped, and an "NA" in a numeric field makes the
                        // parsing below throw, which lands in the catch.
                        for(int i = 0; i < iGetData.length-1; i++){
                            if(iGetData[i].isEmpty()){
                                iGetData[i] = "NA";
                            }
                        }

                        // Field 11 holds the member status; a suspended member is logged out
                        // instead of being let in.
                        if(Integer.parseInt(iGetData[11]) == Utils.MemberStatusEnum.Suspended.ordinal())
                        {
                            Utils.ShowInfoToast(getApplicationContext(),"You are suspended from Easylife!!!");
                            logoutUser();
                        }
                        else {
                            // User is already logged in. Take him to main activity
                            Utils.gMemberID = iGetData[0];
                            Utils.gMemberName = iGetData[1];
                            Utils.gRetailerID = Integer.parseInt(iGetData[5]);
                            Utils.gUserType = Integer.parseInt(iGetData[6]);
                            Utils.gUPIID = iGetData[12];
                            Utils.gCurrency = iGetData[13];

                            // Update Member Details in Db
                            mDataHelper.UpdateMstMember(Integer.parseInt(iGetData[0]), iGetData[1], iGetData[2], iGetData[3], iGetData[4],
                                    Integer.parseInt(iGetData[5]), Integer.parseInt(iGetData[6]), iGetData[7],
                                    Integer.parseInt(iGetData[8]), Float.parseFloat(iGetData[9]),Float.parseFloat(iGetData[10]),
                                    Integer.parseInt(iGetData[11]), true );

                            // Update Configuration table
                            mDataHelper.UpdateConfiguration(iGetData[12], iGetData[13]);
                            // Take user to MainActivity
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else{
                        // A server-side failure shows the message field and closes the splash
                        // without opening another screen.
                        Utils.ShowErrorToast(getApplicationContext(),iSplitResponse[1]);
                        finish();
                    }
                }
                else{
                    Utils.ShowErrorToast(getApplicationContext(),"Server Not Responding...");
                    finish();
                }
            }catch (Exception e){
                // Only a toast is shown here; the splash stays open.
                Utils.ShowErrorToast(getApplicationContext(),e.toString());
            }
        }
    }
}
