/*
 * Keeps one shared object that binds to FloatBallService, forwards floating-ball display calls to
 * it, and caches the logo images named in an InitResult. init stores the Activity and binds the
 * service; once the connection callback delivers the service, it is initialized with that
 * Activity. Until then every forwarding method does nothing, and isDisappear reports true. load
 * and reload record where each logo will be cached and start background downloads into a temporary
 * file that is renamed to the final .png name on completion; reload also asks a connected service
 * to reload. destroy unbinds through the Activity stored by init, so init must run first.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.lm.sdk.download.SmallFileDownLoader;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.util.EncoderUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;

public class FlyingBall {

    /**
     * The shared instance; destroy clears it only when a service is bound, so the next getInstance
     * builds a fresh object.
     */
    private static FlyingBall flyingBall = null;
    /**
     * Set in onServiceConnected and cleared on disconnect; every forwarding method checks it for
     * null first.
     */
    private FloatBallService flyingBallService = null;
    /**
     * Activity from the latest init, used both to initialize the service on connect and to unbind
     * in destroy.
     */
    private Activity mContext = null;
    private Intent intent = null;
    /**
     * Set to true by load or reload only when isdisplay is "1"; nothing in this class sets it back
     * to false.
     */
    private boolean hasOnlineLogo;
    /**
     * Each logo path is the absolute path where the .png will appear. It is set before the
     * download finishes, so the file may not exist yet.
     */
    private String lightLogoPath;
    private String darkLogoPath;
    private String leftLogoPath;
    private String rightLogoPath;

    public String getDarkLogoPath() {
        return darkLogoPath;
    }

    public String getLightLogoPath() {
        return lightLogoPath;
    }

    public String getLeftLogoPath() {
        return leftLogoPath;
    }

    public String getRightLogoPath() {
        return rightLogoPath;
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            flyingBallService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder from the bound service is cast to reach the service object, which is then
            // initialized with the Activity stored by init.
            flyingBallService = ((FloatBallService.FlyingBallServiceBinder) service).getService();
            flyingBallService.init(mContext);
        }
    };

    private FlyingBall() {

    }

    private File buildFile(File imgDir, String logoUrl) {

        if (TextUtils.isEmpty(logoUrl) || !logoUrl.endsWith("png")) {
            return null;
        }
        String fileName = EncoderUtil.encodeByMD5(logoUrl);
        return new File(imgDir, fileName + ".png");

    }


    /**
     * Creates the instance lazily on first use and again after destroy has cleared it.
     */
    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    /**
     * Names the files the same way buildFile does, so the finished download lands at the path
     * stored by load. The download runs on ThreadManager, and only the rename in onComplete
     * produces the .png, so a reader of that path never sees a partial file.
     */
    private void loadImage(Activity mContext, String logoUrl) {

        if (TextUtils.isEmpty(logoUrl) || !logoUrl.endsWith("png")) {
            return;
        }

        String fileName = EncoderUtil.encodeByMD5(logoUrl);

        File imgDir = new File(mContext.getCacheDir(), "imgcache");
        if (!imgDir.exists()) {
            imgDir.mkdir();
        }

        File imgPng = new File(imgDir, fileName + ".png");
        // A cached file with the same hashed name means this URL was already fetched, so it is not
        // downloaded again even if the content behind the URL changed.
        if (imgPng.exists()) {
            return;
        }

        // A leftover temporary file from an earlier interrupted run is removed so the new download
        // starts empty.
        File tmpl = new File(imgDir, fileName + ".tmpl");
        if (tmpl.exists()) {
            tmpl.delete();
        }

        SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(logoUrl, tmpl.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
            @Override
            public void onComplete() {
                LmGameLogger.d("download onComplete:");
                // The rename moves the finished file to the name the stored logo paths point at.
                tmpl.renameTo(imgPng);
            }

            @Override
            public void onFailure() {
                // Dropping the partial file lets a later call retry from scratch.
                tmpl.delete();
            }

            @Override
            public void progress(int progress) {
                LmGameLogger.d("progress:" + progress);
            }
        });

        ThreadManager.getInstance().execute(smallFileDownLoader);
    }

    /**
     * Follows the same steps as loadImage, and also logs the URL and whether the cached file
     * already exists.
     */
    private void reloadImage(Activity mContext, String logoUrl) {


        LmGameLogger.d("logoUrl:" + logoUrl);

        if (TextUtils.isEmpty(logoUrl) || !logoUrl.endsWith("png")) {
            return;
        }

        String fileName = EncoderUtil.encodeByMD5(logoUrl);

        File imgDir = new File(mContext.getCacheDir(), "imgcache");
        if (!imgDir.exists()) {
            imgDir.mkdir();
        }

        File imgPng = new File(imgDir, fileName + ".png");
        LmGameLogger.d("imgPng.exists():"+imgPng.exists());

        if (imgPng.exists()) {
            return;
        }

        File tmpl = new File(imgDir, fileName + ".tmpl");
        if (tmpl.exists()) {
            tmpl.delete();
        }

        SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(logoUrl, tmpl.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
            @Override
            public void onComplete() {
                LmGameLogger.d("download onComplete:");
                tmpl.renameTo(imgPng);
            }

            @Override
            public void onFailure() {
                tmpl.delete();
            }

            @Override
            public void progress(int progress) {
                LmGameLogger.d("progress:" + progress);
            }
        });

        ThreadManager.getInstance().execute(smallFileDownLoader);
    }

    public void addShowFlyingBallFunction(Activity mContext) {
        if (flyingBallService != null) {
            flyingBallService.addShowFlyingBallFunction(mContext);
        }
    }

    /**
     * Does nothing unless a service is bound. Otherwise it tears the service down, unbinds from
     * the Activity passed to init, and drops the shared instance.
     */
    public void destroy() {
        if (flyingBallService != null) {
            flyingBallService.destroy();
            mContext.unbindService(serviceConnection);
            flyingBall = null;
        }
    }

    /**
     * Hides the ball and then destroys, so afterwards the ball needs getInstance and init again.
     */
    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.disappear();
            destroy();
        }
    }

    public void displayFull(Activity mContext) {
        if (flyingBallService != null) {
            flyingBallService.displayFull(mContext);
        }
    }

    public void displayRedDot(boolean redDot, boolean newRedDot) {
        if (flyingBallService != null) {
            flyingBallService.displayRedDot(redDot, newRedDot);
        }
    }

    public void displaySmall() {
        if (flyingBallService != null) {
            flyingBallService.displaySmall();
        }
    }

    public boolean hasOnlineLogo() {
        return hasOnlineLogo;
    }

    public void hidePopupWindow() {
        if (flyingBallService != null) {
            flyingBallService.hidePopupWindow();
        }
    }

    public void hideRedDot() {
        if (flyingBallService != null) {
            flyingBallService.hideRedDot();
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously, so
     * display calls made right after init are dropped until onServiceConnected runs. The Activity
     * is replaced on every call, but binding happens only while no service is held.
     */
    public void init(Activity mContext) {
        this.mContext = mContext;
        if (flyingBallService == null) {
            synchronized (FlyingBall.class) {
                intent = new Intent(mContext, FloatBallService.class);
                mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }


    }

    /**
     * Reports true while no service is bound.
     */
    public boolean isDisappear() {
        if (flyingBallService != null) {
            return flyingBallService.isDisappear();
        } else {
            return true;
        }
    }

    /**
     * Only an isdisplay of exactly "1" does anything; any other value, including null, leaves the
     * paths and hasOnlineLogo unchanged. A logo whose URL is empty or does not end in "png" keeps
     * its previous path and is not downloaded.
     */
    public void load(Activity mContext, final InitResult initResult) {

        File imgDir = new File(mContext.getCacheDir(), "imgcache");
        if (!imgDir.exists()) {
            imgDir.mkdir();
        }

        if ("1".equals(initResult.getIsdisplay())) {
            hasOnlineLogo = true;
            File file = buildFile(imgDir, initResult.getLight_logo());
            if (file != null) {
                lightLogoPath = file.getAbsolutePath();
                loadImage(mContext, initResult.getLight_logo());
            }

            file = buildFile(imgDir, initResult.getDark_logo());
            if (file != null) {
                darkLogoPath = file.getAbsolutePath();
                loadImage(mContext, initResult.getDark_logo());
            }

            file = buildFile(imgDir, initResult.getLeft_logo());
            if (file != null) {
                leftLogoPath = file.getAbsolutePath();
                loadImage(mContext, initResult.getLeft_logo());
            }

            file = buildFile(imgDir, initResult.getRight_logo());
            if (file != null) {
                rightLogoPath = file.getAbsolutePath();
                loadImage(mContext, initResult.getRight_logo());
            }

            // The login logo is downloaded into the cache, but no path is kept for it.
            loadImage(mContext, initResult.getLogin_logo());

        }

    }

    public void reload(Activity mContext, final InitResult initResult) {

        // Paths are built under the cache directory that reloadImage downloads into, as in load.
        File imgDir = new File(mContext.getCacheDir(), "imgcache");
        if (!imgDir.exists()) {
            imgDir.mkdir();
        }
        LmGameLogger.d("imgDir="+imgDir.getAbsolutePath());

        if ("1".equals(initResult.getIsdisplay())) {
            hasOnlineLogo = true;
            File file = buildFile(imgDir, initResult.getLight_logo());
            if (file != null) {
                lightLogoPath = file.getAbsolutePath();
                reloadImage(mContext, initResult.getLight_logo());
            }

            file = buildFile(imgDir, initResult.getDark_logo());
            if (file != null) {
                darkLogoPath = file.getAbsolutePath();
                reloadImage(mContext, initResult.getDark_logo());
            }

            file = buildFile(imgDir, initResult.getLeft_logo());
            if (file != null) {
                leftLogoPath = file.getAbsolutePath();
                reloadImage(mContext, initResult.getLeft_logo());
            }

            file = buildFile(imgDir, initResult.getRight_logo());
            if (file != null) {
                rightLogoPath = file.getAbsolutePath();
                reloadImage(mContext, initResult.getRight_logo());
            }

            // The downloads are only queued at this point, so the service may reload before the
            // new files exist.
            reloadImage(mContext, initResult.getLogin_logo());
            if (flyingBallService != null) {
                flyingBallService.reload(mContext);
            }
        }

    }
}
