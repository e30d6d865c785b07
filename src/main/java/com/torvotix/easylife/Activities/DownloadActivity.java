/*
 * Runs a fixed chain of nine table downloads, one after another, while a progress bar fills and a
 * continue button is finally revealed. onCreate starts the first request. Each reply arrives in
 * OnDownloadComplete, which either hands the table data to a SaveDataManager or, on a failure
 * status, records the message and starts the next request itself. When a save finishes,
 * OnSaveComplete starts the request that follows the saved command, so steps never overlap and
 * their order is set by these two if-chains. The counter mCount, shared by both callbacks and
 * pPublishProgress, drives the percentage shown.
 */
package com.torvotix.easylife.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.SessionManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.MainActivity;
import com.torvotix.easylife.R;

/**
 * Receives the download and save completion callbacks through MyListener; OnUploadComplete is
 * required by the interface but does nothing here.
 */
public class DownloadActivity extends AppCompatActivity implements MyListener {

    /**
     * Replaced with a new instance before every request after the first one.
     */
    DownloadManager mDownloadManager;
    SaveDataManager mSaveDataManager;
    DataHelper mDataHelper;
    ProgressBar pbDownload;
    Button btnContinue;
    /**
     * Request built by Utils.GetAPIURLString for whichever command is currently being downloaded.
     */
    String mRequestString;
    /**
     * Collects the server message of every failed step, one per line. It is set to an empty string
     * in onCreate so the first append does not start with the text null.
     */
    String mErrorMsg;
    SessionManager mSession;
    /**
     * Number of download replies received so far. It starts at zero and goes up once per
     * OnDownloadComplete call, whatever the reply's status.
     */
    int mCount;
    TextView tvDownloadPercentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download);
        try
        {
            mDataHelper=new DataHelper(getApplicationContext());
            pbDownload=(ProgressBar)findViewById(R.id.pbDownload);
            btnContinue=(Button)findViewById(R.id.btnContinue);
            tvDownloadPercentage=(TextView)findViewById(R.id.tvDownloadPercentage);
            mErrorMsg="";
            mDownloadManager=new DownloadManager(this,getApplicationContext());
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login flag is set only when the user continues from this screen, after
                    // every download step has reported back.
                    mSession=new SessionManager(getApplicationContext());
                    //Creating session
                    mSession.setLogin(true);

                    Intent i=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(i);
                    // finish removes this screen from the back stack, so Back from MainActivity
                    // does not return to the download.
                    finish();
                }
            });
            // The chain always begins with the card type command. DataHelper supplies the download
            // date it holds for that command, which becomes the request argument.
            mRequestString= Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadCardType.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadCardType.ordinal()));
            mDownloadManager.setRequestString(mRequestString);
            mDownloadManager.execute();

        }
        catch (Exception ex)
        {
            // If setup throws before execute, the chain never starts and the user sees only this
            // toast.
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
    }

    /**
     * Handles one server reply laid out as status|message|commandID|tableData. The command ID
     * selects the branch. A success status passes the table field to a fresh SaveDataManager, and
     * OnSaveComplete continues the chain once that save is done. Any other status refreshes
     * progress, appends the message to mErrorMsg and starts the next command directly. For
     * example, a failed ShopperCategory reply moves straight on to Shoppers.
     */
    @Override
    public void OnDownloadComplete(String result) {
        try
        {
            // Counted before the status is checked, so failed steps also move progress toward
            // 100%.
            mCount=mCount+1;
            mSaveDataManager=new SaveDataManager(this,mDataHelper);
            // The -1 limit keeps trailing empty fields, so data[3] still exists when the table
            // part is empty; for example "a|b|c|" splits into four entries, the last one empty.
            String data[]=result.split("[|]", -1);
            // The command ID arrives as text, so it is compared against the string form of each
            // enum ordinal.
            if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadCardType.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal())))
                {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                }
                else
                {
                    pPublishProgress();
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShopperCategory.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()));
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    // The failure is only recorded, so one failing table does not stop the
                    // remaining downloads.
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadShopperCategory.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShoppers.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShoppers.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadBillingGroup.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadBillingGroup.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadMemberMaster.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadMemberMaster.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadProduct.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadProduct.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadProduct.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadSlider.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadSlider.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadSlider.ordinal())))
            {
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                } else {
                    pPublishProgress();
                    mDownloadManager = new DownloadManager(this, getApplicationContext());
                    // The configuration request passes an empty argument instead of a stored
                    // download date.
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadConfiguration.ordinal(),"");
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg = mErrorMsg + data[1] + "\n";
                }
            }
            else if(data[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadConfiguration.ordinal())))
            {
                // Last step of the chain: on failure nothing further is requested and progress is
                // only refreshed.
                if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal())))
                {
                    mSaveDataManager.setCommandID(data[2]);
                    mSaveDataManager.setTableData(data[3]);
                    mSaveDataManager.execute();
                }
                else {
                    pPublishProgress();
                }
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
    }

    /**
     * Called with the ID of the command whose data has just been saved. It refreshes progress and
     * starts the download that follows that command, in this fixed order: CardType,
     * ShopperCategory, Shoppers, BillingGroup, MemberMaster, LuckydipMaster, Product, Slider,
     * Configuration. After Configuration nothing more is requested.
     */
    @Override
    public void OnSaveComplete(String commandID) {
        try
        {
            // Most branches call this again. mCount only changes in OnDownloadComplete, so both
            // calls show the same percentage.
            pPublishProgress();
            // Built before the branch so every step gets its own manager; in the Configuration
            // branch it is not executed, because the chain ends there.
            mDownloadManager = new DownloadManager(this, getApplicationContext());
            if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadCardType.ordinal()))) {
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShopperCategory.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShoppers.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShoppers.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadBillingGroup.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadMemberMaster.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadProduct.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadProduct.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadProduct.ordinal()))) {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadSlider.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadSlider.ordinal()));
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            } else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadSlider.ordinal())))
            {
                pPublishProgress();
                mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadConfiguration.ordinal(),"");
                mDownloadManager.setRequestString(mRequestString);
                mDownloadManager.execute();
            }
            else if (commandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadConfiguration.ordinal())))
            {
                pPublishProgress();
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
    }

    @Override
    public void OnUploadComplete(String requestString) {

    }

    /**
     * Turns mCount into a whole percentage with integer division and shows it in the bar and the
     * label. For example, 4 replies give 400/9 = 44, and only the ninth reply gives exactly 100.
     */
    private void pPublishProgress()
    {
        try
        {
            // nine download steps in total
            int percentage=(mCount*100)/9;
            pbDownload.setProgress(percentage);
            tvDownloadPercentage.setText(String.valueOf(percentage) + "%");
            // The continue button is shown only at exactly 100, one second later through a
            // Handler, so the user cannot leave before every step has replied.
            if(percentage==100)
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setVisibility(View.VISIBLE);
                    }
                },1000);

            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
    }
}
