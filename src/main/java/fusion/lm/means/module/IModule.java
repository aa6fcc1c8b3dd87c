/*
 * Naming contract for reflectively loaded modules; ModuleFactory sets the class name.
 */
package fusion.lm.means.module;

/***
 * 基础接口
 * **/
public interface IModule {

    void setModuleName(String name);

    String getModuleName();
}
