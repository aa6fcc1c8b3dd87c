/*
 * Turns a server UpdateResult into an in-app APK update. goSetting builds an UpdateConfig,
 * initialises AppUpdateUtils with the SDK context, and builds a DownloadInfo from the result's URL
 * and message. It then changes several fields on the config held by AppUpdateUtils and registers
 * listeners. Last, it starts checkUpdate. Any exception on this path is only printed.
 */
package fusion.lm.communal.update.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import fusion.lm.communal.bean.UpdateResult;
import fusion.lm.communal.update.interfaces.AppDownloadListener;
import fusion.lm.communal.update.interfaces.AppUpdateInfoListener;
import fusion.lm.communal.update.interfaces.MD5CheckListener;
import fusion.lm.communal.update.model.DownloadInfo;
import fusion.lm.communal.update.model.UpdateConfig;
import fusion.lm.communal.update.model.UpdateModel;
import fusion.lm.communal.update.ui.CustomActivity;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.proxy.FusionCommonSdk;

public class SDKUpdateSettting {

    public void goSetting(UpdateResult updateResult) {
        try {
            // A null updateResult throws here, and the catch below absorbs it, so no update
            // starts.
            String url =updateResult.getUpdate_url();
            String msg=updateResult.getUpdate_msg();


            // Sets debug on, an empty base URL, notifications with the SDK's download icon, no
            // extra headers or params, and no background auto-download. It also sets
            // CustomActivity as the dialog UI, MD5 checking off and an UpdateModel instance as the
            // model.
            UpdateConfig updateConfig = new UpdateConfig()
                    .setDebug(true)
                    .setBaseUrl("")
                    .setMethodType(20)
                    .setDataSourceType(11)
                    .setShowNotification(true)      //下载apk时是否显示通知
                    .setNotificationIconRes(ResUtils.getInstance().getDrawableResIDByName("jgsdk_download_icon"))     //通知栏icon资源Id
                    .setUiThemeType(300)            //设置通用弹出框的ui主题
                    .setRequestHeaders(null)        //下载url携带的header
                    .setRequestParams(null)         //下载url携带的请求参数
                    .setAutoDownloadBackground(false)   //是否后台自动下载
                    .setCustomActivityClass(CustomActivity.class)  //自定义的ui类
                    .setNeedFileMD5Check(false)         //是否需要MD5检测文件完整性
                    .setModelClass(new UpdateModel());          //自定义的modelclass
            // The later AppUpdateUtils.getInstance() calls act on the config passed here, so this
            // init comes first.
            AppUpdateUtils.init(FusionCommonSdk.getInstance().getContext(), updateConfig);

            // The version code is fixed at 25, the version name at "0" and the force flag at 1,
            // and the size is 0. Only the URL and the log come from the server result.
            DownloadInfo updateInfo = new DownloadInfo()
                    .setApkUrl(url)                 //下载url
                    .setFileSize(0)             //文件大小
                    .setProdVersionCode(25)       //目前最新的版本号
                    .setProdVersionName("0")      //目前最新的版本名称
                    .setMd5Check("")            //md5校验文件内容
                    .setForceUpdateFlag(1)      //是否强制更新
                    .setUpdateLog(TextUtils.isEmpty(msg)?"1、优化细节和体验，更加稳定\n2、修复已知bug" : msg);                 //布局样式里面的更新日志的内容

            // These calls edit the config fetched back from AppUpdateUtils after init. Most of
            // them set the same values again.
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setUiThemeType(300);           //设置通用弹出框的ui主题
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setNeedFileMD5Check(false);

            // Data source type changes from the 11 given at construction to 10, so 10 is what
            // checkUpdate sees.
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setDataSourceType(10);

            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setAutoDownloadBackground(false);

            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setShowNotification(true);         //是否显示通知

            // Each add call returns the same chainable object, so all listeners are in place
            // before checkUpdate runs at the end.
            AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {  //检测更新结果回调
                @Override
                public void isLatestVersion(boolean b) {
                    Log.e("jgsdk_download","isLatest:"+b);
                }
            }).addAppDownloadListener(new AppDownloadListener() {    //下载进度的回调
                @Override
                public void downloading(int progress) {
                    Log.e("jgsdk_download","downloading,progress:"+progress);
                }
                @Override
                public void downloadFail(String msg) {
                    Log.e("jgsdk_download","downloadFail,msg:"+msg);
                }
                @Override
                public void downloadComplete(String path) {
                    Log.e("jgsdk_download","path:"+path);
                }
                @Override
                public void downloadStart() {
                    Log.e("jgsdk_download","downloadStart,start");
                }
                @Override
                public void reDownload() {
                }
                @Override
                public void pause() {
                }
            }).addMd5CheckListener(new MD5CheckListener() {   //MD5校验
                @Override
                public void fileMd5CheckFail(String originMD5, String localMD5) {
                    Toast.makeText(FusionCommonSdk.getInstance().getContext(),"检验失败 ---> originMD5："+originMD5+"  localMD5："+localMD5,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void fileMd5CheckSuccess() {
                    Toast.makeText(FusionCommonSdk.getInstance().getContext(),"文件MD5校验成功",Toast.LENGTH_SHORT).show();
                }
            }).checkUpdate(updateInfo);   // 更新软件的具体信息

        }catch (Exception e){
            // The error is printed, not rethrown, so the caller cannot tell that the update did
            // not start.
            e.printStackTrace();
        }
    }


}
