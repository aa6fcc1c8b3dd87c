/*
 * Lazily creates and caches one CommonInterface implementation whose class name comes from the
 * manifest meta-data key "fusion_lm_userimp". getChannelModule first fills supportedModules from
 * the manifest when it is empty. It then has loadModule look up that class, call its no-argument
 * constructor and record the name through IModule.setModuleName. Lookup and construction failures
 * are logged and give null, and getChannelModule passes that null on to its caller.
 */
package fusion.lm.means.module;

import android.content.Context;
import android.text.TextUtils;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class ModuleFactory {
    /**
     * volatile lets the double-checked locking in getInstance avoid handing another thread a
     * partly built instance.
     */
    private static volatile ModuleFactory instance = null;
    /**
     * Maps a module type to a fully qualified class name; only loadModuleInfo adds to it, and only
     * the MODULE_TYPE entry.
     */
    private Map<Integer, String> supportedModules = new HashMap<>();
    CommonInterface channelModule;

    private ModuleFactory(){

    }

    public static ModuleFactory getInstance(){
        if (instance == null){
            synchronized (ModuleFactory.class){
                if (instance == null){
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }
    /**
     * 获取取对应的模块名称
     *
     * @param moduleType 模块类型
     * @return 模块全称，包含包名和类名
     */
    private String getModuleName(int moduleType) {
        return supportedModules.containsKey(moduleType) ? supportedModules.get(moduleType) : null;
    }

    /**
     * 判断是否支持对应的模块
     *
     * @param moduleType 模块类型
     * @return 模块支持
     */
    private boolean isSupportModule(int moduleType) {
        return supportedModules.containsKey(moduleType);
    }

    /**
     * 加载模块
     *
     * @param moduleType 模块类型
     * @param <T>        模块
     * @return 对应模块
     */
    private <T extends IModule> Object loadModule(int moduleType) {
        try {
            //判断是否支持对应的模块
            if (!isSupportModule(moduleType)) {
                LmGameLogger.e("lmgame_sdk", "The config of the naf is not support module typeCode:" + moduleType);
                return null;
            }
            //获取模块名称
            String moduleName = getModuleName(moduleType);
            if (TextUtils.isEmpty(moduleName)) {
                LmGameLogger.e("lmgame_sdk", "the module type is exist ,but the name is not find in list");
                return null;
            }
            // A missing class, an absent or inaccessible no-argument constructor, or a class that
            // is not an IModule all throw here or on the next line. Each ends in the catch below
            // and returns null.
            Class<IModule> iModuleClass = (Class<IModule>) Class.forName(moduleName);
            IModule module = iModuleClass.getDeclaredConstructor().newInstance();
            module.setModuleName(moduleName);
            return module;
        }catch (Exception e){
            LmGameLogger.Ex("lmgame_sdk",e);
            return null;
        }
    }

    private void loadModuleInfo(Context context){
        String  userImpClass= ManifestUtil.getMetaString(context,"fusion_lm_userimp");
        if (!TextUtils.isEmpty(userImpClass)) {
            supportedModules.put(CommonInterface.MODULE_TYPE, userImpClass);
            LmGameLogger.d("lmgame_sdk","Cur Supported Module type: "+CommonInterface.MODULE_TYPE+", name:"+userImpClass);
        } else {
            LmGameLogger.w("lmgame_sdk","meta naf_userimp has not declare in manifest ? ");
        }
    }

    public CommonInterface getChannelModule(Context context) {
        //加载渠道模块信息
        if (supportedModules.isEmpty()){
            // Runs only while the map is empty, so if the manifest has no class name, the metadata
            // is read again on every call.
            loadModuleInfo(context);
        }
        if (channelModule == null){
            // A null result is not cached, so the next call tries again. A loaded class that does
            // not implement CommonInterface fails this cast with ClassCastException, which lies
            // outside loadModule's catch.
            channelModule = (CommonInterface) ModuleFactory.getInstance().loadModule(CommonInterface.MODULE_TYPE);
        }
        return channelModule;
    }
}
