/*
 * Writes one server reply into the local database on a background thread and chooses the tables by
 * CommandID, which holds the ordinal of a Utils.APICommandsEnum value as text. Set CommandID and
 * TableData before execute. Most download replies have the form "first~rows", where rows are split
 * on '^' and fields on '`'. Each row replaces the stored record with the same key, and the first
 * part is then stored as that command's date info. onPostExecute reports any error and passes
 * CommandID to OnSaveComplete.
 */
package com.torvotix.easylife.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class SaveDataManager extends AsyncTask<Integer, Integer, String> {
    MyListener mMyListener;
    DataHelper mDataHelper;

    /**
     * The raw reply text for CommandID; its layout depends on the command.
     */
    String TableData;

    public String getTableData() {
        return TableData;
    }

    public void setTableData(String tableData) {
        TableData = tableData;
    }

    /**
     * Compared as text with String.valueOf of an enum ordinal, so if DownloadCardType were ordinal
     * 3, CommandID would have to be "3". A value that matches no branch writes nothing and still
     * completes with no error.
     */
    String CommandID;
    // The error that stopped the last save, shown to the user when it completes
    String SaveError;

    public String getCommandID() {
        return CommandID;
    }

    public void setCommandID(String commandID) {
        CommandID = commandID;
    }

    /**
     * The DataHelper is supplied by the caller, so this task writes to whatever database that
     * helper opens.
     */
    public SaveDataManager(MyListener myListener, DataHelper dataHelper) {
        this.mMyListener = myListener;
        mDataHelper = dataHelper;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // Everything runs in one try, so an exception stops the save at that row, and the rows
        // already written stay in the database.
        try {
            if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadCardType.ordinal()))) {
                String[] arrTemp;
                String[] arr;

                // Both splits use regex character classes. For example "S~1`a^2`b" gives arrTemp
                // ["S", "1`a^2`b"], then arr ["1`a", "2`b"], then rows ["1","a"] and ["2","b"].
                arrTemp=TableData.split("[~]");
                arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    // Deleting by ID before inserting means a record downloaded again replaces the
                    // old one instead of adding a duplicate. Each card type row needs eight
                    // fields: an integer ID, a name and six floats.
                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstCardType,DataHelper.col_MstCardType_CardTypeID,arrRow[0]);

                    mDataHelper.InsertMstCardType(Integer.parseInt(arrRow[0]),arrRow[1],
                            Float.parseFloat(arrRow[2]),Float.parseFloat(arrRow[3]),
                            Float.parseFloat(arrRow[4]),Float.parseFloat(arrRow[5]),
                            Float.parseFloat(arrRow[6]),Float.parseFloat(arrRow[7]));

                }

                // Deleting first keeps one date entry per command. If a row throws, these lines
                // are skipped and the earlier stored value remains.
                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    // Shop category rows need two fields: an integer ID and a name.
                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstShopCategory,DataHelper.col_MstShopCategory_ShopCategoryID,arrRow[0]);

                    mDataHelper.InsertMstShopCategory(Integer.parseInt(arrRow[0]),arrRow[1]);
                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");

                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    // Shop rows need ten fields; fields 0 and 9 are integers and fields 5 and 6
                    // are floats.
                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstShoppers,DataHelper.col_MstShoppers_ShopID,arrRow[0]);

                    mDataHelper.InsertMstShoppers(Integer.parseInt(arrRow[0]),arrRow[1],arrRow[2],arrRow[3],arrRow[4],
                            Float.parseFloat(arrRow[5]), Float.parseFloat(arrRow[6]),arrRow[7],arrRow[8], Integer.parseInt(arrRow[9]));


                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");

                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    // A billing group is keyed by its first two fields together, so it is deleted
                    // by that pair rather than through DeleteMasterData.
                    mDataHelper.DeleteBillingGroup(arrRow[0],arrRow[1]);

                    mDataHelper.InsertMstBillingGroup(Integer.parseInt(arrRow[0]), Integer.parseInt(arrRow[1]), arrRow[2],
                            Float.parseFloat(arrRow[3]), Float.parseFloat(arrRow[4]));
                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstMember, DataHelper.col_MstMember_MemberID, arrRow[0]);
                    // The last two fields go in swapped order: field 11 is passed as an integer
                    // before the constant false, and field 10 is passed as a float at the end. A
                    // row needs at least twelve fields.
                    mDataHelper.InsertMstMember(Integer.parseInt(arrRow[0]), arrRow[1], arrRow[2], arrRow[3], arrRow[4],
                            Integer.parseInt(arrRow[5]), Integer.parseInt(arrRow[6]), arrRow[7], Integer.parseInt(arrRow[8]),
                            Float.parseFloat(arrRow[9]), Integer.parseInt(arrRow[11]), false, Float.parseFloat(arrRow[10]));

                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadLuckydipMaster.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstLuckydip, DataHelper.col_MstLuckydip_LuckydipID, arrRow[0]);
                    mDataHelper.InsertMstLuckydip(Integer.parseInt(arrRow[0]),arrRow[1],Float.parseFloat(arrRow[2]),
                            Float.parseFloat(arrRow[3]),Float.parseFloat(arrRow[4]),arrRow[5]);

                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.UploadTransaction.ordinal()))) {
                // The reply is one record, not "first~rows". NextID is taken before the insert and
                // used as the key of the point row and of every point-transaction row below, which
                // links them.
                int NextID = mDataHelper.GetNextMaxID(DataHelper.tbl_TrnPoint,DataHelper.col_TrnPoint_TranID);

                String[] arrTemp=TableData.split("[~]");

                // Fields 2 and 3 must parse as longs, and fields 5 and 6 as floats.
                mDataHelper.InsertTrnPoint(NextID,Long.parseLong(arrTemp[2]),Long.parseLong(arrTemp[3]),
                        arrTemp[4],Float.parseFloat(arrTemp[5]),Float.parseFloat(arrTemp[6]));

                //Get Transaction Points Array
                String[] arr = arrTemp[7].split("[\\^]");

                // Each entry of field 7 needs an integer and three floats.
                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.InsertTrnPointTran(NextID,Integer.parseInt(arrRow[0]),Float.parseFloat(arrRow[1]),
                            Float.parseFloat(arrRow[2]),Float.parseFloat(arrRow[3]));

                }


                //Deduct Available Amount
                mDataHelper.UpdateAvailablePointAmount(Float.parseFloat(arrTemp[0]), Float.parseFloat(arrTemp[1]), arrTemp[2]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.AddLuckydip.ordinal()))) {
                String[] arrTemp = TableData.split("[~]");

                // A single '~'-separated record of at least fifteen fields; fields 6 and 7 are not
                // used.
                mDataHelper.InsertTrnLuckydip(arrTemp[0], Integer.parseInt(arrTemp[1]), Integer.parseInt(arrTemp[2]), arrTemp[3],
                        arrTemp[4], Long.parseLong(arrTemp[5]), Long.parseLong(arrTemp[8]), Long.parseLong(arrTemp[9]),
                        Float.parseFloat(arrTemp[10]), Float.parseFloat(arrTemp[11]), Float.parseFloat(arrTemp[12]),
                        Float.parseFloat(arrTemp[13]), arrTemp[14]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadProduct.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstProduct, DataHelper.col_MstProduct_ProductID, arrRow[0]);
                    mDataHelper.InsertMstProduct(Integer.parseInt(arrRow[0]),arrRow[1],arrRow[2],
                            Float.parseFloat(arrRow[3]),arrRow[4]);

                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadSlider.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");
                String[] arr=arrTemp[1].split("[\\^]");


                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.DeleteMasterData(DataHelper.tbl_MstSlider, DataHelper.col_MstSlider_SliderID, arrRow[0]);
                    mDataHelper.InsertMstSlider(Integer.parseInt(arrRow[0]),Integer.parseInt(arrRow[1]),arrRow[2]);
                }

                mDataHelper.DeleteDateInfo(CommandID);
                mDataHelper.InsertTrnDateInfo(CommandID,arrTemp[0]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadConfiguration.ordinal()))) {
                String[] arrTemp=TableData.split("[~]");

                // The first two parts are inserted as a pair, with no delete first and no date
                // info.
                mDataHelper.InsertMstConfiguration(arrTemp[0],arrTemp[1]);
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadTranList.ordinal()))) {
                // The whole list is replaced: the table is emptied first, and the reply carries
                // only '^'-separated rows of six fields with no '~' part.
                mDataHelper.DeleteTransaction();

                String[] arr=TableData.split("[\\^]");

                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.InsertTrnTran(arrRow[0],arrRow[1],arrRow[2],arrRow[3],arrRow[4],arrRow[5]);
                }
            }
            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadLuckDrawResult.ordinal()))) {
                mDataHelper.DeleteLuckyDrawResult();

                String[] arr=TableData.split("[\\^]");

                for(int i=0; i< arr.length; i++) {
                    // Trailing marker keeps empty last fields from being dropped by split
                    String[] arrRow = (arr[i] + "`!").split("[`]");

                    mDataHelper.InsertTrnLuckyDrawResult(arrRow[0],arrRow[1],arrRow[2],arrRow[3],arrRow[4],arrRow[5],arrRow[6],
                            arrRow[7],arrRow[8],arrRow[9],arrRow[10],arrRow[11],arrRow[12],arrRow[13],arrRow[14],arrRow[15],
                            arrRow[16],arrRow[17],arrRow[18],arrRow[19],arrRow[20]);
                }
            }

            else if (CommandID.equals(String.valueOf(Utils.APICommandsEnum.DownloadDistributorCommission.ordinal()))) {
                // Replaced as a whole list, like the transaction list, with six fields per row.
                mDataHelper.DeleteDistributorEarnings();

                String[] arr=TableData.split("[\\^]");

                for(int i=0; i< arr.length; i++) {
                    String[] arrRow = arr[i].split("[`]");

                    mDataHelper.InsertTrnDistributorEarnings(arrRow[0],arrRow[1],arrRow[2],arrRow[3],arrRow[4],arrRow[5]);
                }
            }
        }
        catch(Exception e) {
            // The error is logged whether or not it is later reported.
            Log.e("SaveError:", e.toString());
            // Empty table data (a success reply with no rows) stops at its first field and is
            // no error: the lists were emptied, and the masters have nothing new.
            if (!TableData.isEmpty()) SaveError = e.toString();
        }

        // CommandID is returned whether or not the save failed, so the listener knows which
        // command finished.
        return CommandID;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Every listener is the screen that started the save
        if (SaveError != null) Utils.ShowErrorToast((Context) mMyListener, "Data not saved: " + SaveError);
        // This is called after a failed save as well as after a successful one.
        mMyListener.OnSaveComplete(result);
    }
}
