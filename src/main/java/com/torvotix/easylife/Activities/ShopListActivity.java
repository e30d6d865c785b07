/*
 * Lists shops read from the local database, with pull-to-refresh to download fresh shop data and a
 * search box that filters by name, phone or address. onCreate wires the views and calls pRefresh,
 * which reads the whole list from DataHelper into a new adapter. A swipe runs pDownloadData; the
 * reply comes back in OnDownloadComplete, which hands the command id and table data to a
 * SaveDataManager, and OnSaveComplete then stops the spinner and reloads the list. Each change of
 * search text re-reads the database and passes the matching subset to the adapter's setFilter.
 */
package com.torvotix.easylife.Activities;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Classes.ShopMasterRecyclerAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity  extends AppCompatActivity implements SearchView.OnQueryTextListener, MyListener {
    private RecyclerView rvShop;
    /**
     * Replaced, not refilled, by pRefresh and onQueryTextChange, so an adapter only ever sees the
     * list it was built with.
     */
    ArrayList<ShopMaster> mShopMasterArrList = new ArrayList<ShopMaster>();
    private ShopMasterRecyclerAdapter mShopMasterRecyclerAdapter;

    private DataHelper mDataHelper;
    SwipeRefreshLayout srRefreshShop;
    /**
     * Assigned in pDownloadData and again in OnDownloadComplete; only the one built in
     * OnDownloadComplete is executed.
     */
    private SaveDataManager mSaveDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        // The Up arrow shown here is handled by onOptionsItemSelected, which treats any item other
        // than search as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try{
            mDataHelper = new DataHelper(getApplicationContext());

            srRefreshShop = (SwipeRefreshLayout)findViewById(R.id.srRefreshShop);
            srRefreshShop.setColorSchemeResources(R.color.colorAccent);
            rvShop = (RecyclerView) findViewById(R.id.rvShop);

            final LinearLayoutManager llm = new LinearLayoutManager(this);
            rvShop.setLayoutManager(llm);
            rvShop.setHasFixedSize(true);

            // Offline, the spinner is stopped here because no download callback will follow;
            // online, it keeps spinning until OnSaveComplete or a failure branch in
            // OnDownloadComplete stops it.
            srRefreshShop.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Check Network status
                    if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        // Download Shop Data from server
                        pDownloadData();
                    }
                    else
                    {
                        Utils.ShowWarningToast(getApplicationContext(),"No Internet Connection...!");
                        srRefreshShop.setRefreshing(false);
                    }
                }
            });

            // The first fill comes only from the local database, with no network call.
            pRefresh();

        }catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    /**
     * Builds a fresh adapter over the full list each time, so any search filter in force before
     * the call is dropped.
     */
    private void pRefresh(){
        try{
            mShopMasterArrList = mDataHelper.getShopMasterList();

            mShopMasterRecyclerAdapter = new ShopMasterRecyclerAdapter(mShopMasterArrList,this);
            rvShop.setAdapter(mShopMasterRecyclerAdapter);
            mShopMasterRecyclerAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    private void pDownloadData(){
        DownloadManager mDownloadManager;
        try{
            mDownloadManager = new DownloadManager(this,getApplicationContext());
            mSaveDataManager = new SaveDataManager(this, mDataHelper);

            // The request carries the command's ordinal and the download date that DataHelper
            // holds for that same command.
            mDownloadManager.setRequestString(Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShoppers.ordinal(),mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShoppers.ordinal())));
            // Runs asynchronously; this activity was passed to DownloadManager as its listener,
            // and the reply is taken up in OnDownloadComplete.
            mDownloadManager.execute();
        }
        catch (Exception e)
        {
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            // Clears the list the previous adapter held before the reference is pointed at a newly
            // read one.
            mShopMasterArrList.clear();
            mShopMasterArrList = mDataHelper.getShopMasterList();
            mShopMasterRecyclerAdapter = new ShopMasterRecyclerAdapter(mShopMasterArrList,this);
            rvShop.setAdapter(mShopMasterRecyclerAdapter);
            final List<ShopMaster> filteredSMModelList = filter(mShopMasterArrList, query);
            // The toast is only a notice; the empty list is still passed to setFilter, so the list
            // shows no rows.
            if(filteredSMModelList.size() == 0){
                Utils.ShowInfoToast(getApplicationContext(),"No details found");
            }
            mShopMasterRecyclerAdapter.setFilter(filteredSMModelList);
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each text change, so submit is left to the SearchView's
        // default handling.
        return false;
    }

    /**
     * Matches case-insensitively on name and address and as-is on phone number, e.g. query "Main"
     * becomes "main" and matches address "12 MAIN Rd". An exception part way through, such as a
     * null field, stops the loop and returns the matches found so far.
     */
    private List<ShopMaster> filter(List<ShopMaster> pShopList, String query) {
        final List<ShopMaster> filteredModelList = new ArrayList<>();
        try {
            query = query.toLowerCase();
            for (ShopMaster model : pShopList) {
                final String text = model.getShopName().toLowerCase();
                final String callNo = model.getPhoneNo();
                final String addrs = model.getAddress().toLowerCase();
                boolean selected = text.contains(query) || callNo.contains(query) || addrs.contains(query);
                if (selected) {
                    filteredModelList.add(model);
                }
            }
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
        return filteredModelList;
    }

    @Override
    public void OnDownloadComplete(String pResponse)
    {
        String[] iSplitResponse;

        try
        {
            // The -1 limit keeps trailing empty fields, e.g. "0|msg|5|" gives four elements with
            // "" last rather than three.
            iSplitResponse = pResponse.split("[|]", -1);

            // Fields are read as status code, message, command id and table data; the status is
            // compared as text with the Success ordinal.
            if(iSplitResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal())))
            {
                // Save downloaded data to db
                mSaveDataManager = new SaveDataManager(this, mDataHelper);

                mSaveDataManager.setCommandID(iSplitResponse[2]);
                mSaveDataManager.setTableData(iSplitResponse[3]);

                mSaveDataManager.execute();
            }
            else
            {
                // No save follows a failed reply, so the spinner must be stopped here.
                srRefreshShop.setRefreshing(false);
                Utils.ShowErrorToast(getApplicationContext(),iSplitResponse[1]);
            }
        }
        catch (Exception e)
        {
            // A response with too few fields lands here, stops the spinner and shows the error.
            srRefreshShop.setRefreshing(false);
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    @Override
    public void OnSaveComplete(String resp){
        try{
            // The save has written the downloaded rows, so reloading from the database shows them.
            srRefreshShop.setRefreshing(false);
            pRefresh();
        }catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    @Override
    public  void OnUploadComplete(String resp){
        //Empty method
    }

    //================================================Search====================================

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        try{
            super.onPrepareOptionsMenu(menu);

            menu.clear();
            getMenuInflater().inflate(R.menu.menu_search, menu);

            final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            // The font tag makes the hint text white.
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + "Search.." + "</font>"));
            searchView.setOnQueryTextListener(this);

            // Returning true from both callbacks lets the search item expand and collapse.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item){
                    return true;
                }
            });}
        catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            getMenuInflater().inflate(R.menu.menu_search, menu);
            final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + "Search.." + "</font>"));
            searchView.setOnQueryTextListener(this);

            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });
        }catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. Any item other than
        // search (e.g. Home/Up) goes back.
        int id = item.getItemId();

        // Every id other than search, including the Up button, calls onBackPressed and then passes
        // the item to the superclass.
        if (id != R.id.action_search) {
            try {
                onBackPressed();
            }catch (Exception e)
            {
                Utils.ShowErrorToast(getApplicationContext(),e.toString());
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
