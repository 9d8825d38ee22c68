/*
 * Runs startup in a fixed order: early singletons, then network service registration, then late
 * singletons.
 */
package com.meituan.android.singleton;

public class SingletonInitializer {
  
  /**
   * 初始化所有的Singleton变量
   * @param disableFailOver 是否禁用Failover
   */
  public static void initAll(boolean disableFailOver) {
    EarlySingletons.init();
    
    //初始化网络服务
    NetworkServiceFactory.installNetworkService(disableFailOver);
    
    LateSingletons.init();
  }
}
